/*
 * Shows a timetable as a RecyclerView list. Each row inflated from the row layout gets a subject
 * name and a "from - to" time range, reformatted from hh:mm:ss to hh:mm. Every row except the
 * first also gets a top border. The constructor's list is kept as given and read by index on each
 * bind, so its size and order decide what is shown.
 */
package com.melnolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.model.PTTimeTableDetailsList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class PTAllTimeTableAdapter extends RecyclerView.Adapter<PTAllTimeTableAdapter.AllTimeViewHolder> {

    Context context;
    /**
     * Read by position in onBindViewHolder and sized by getItemCount; the adapter keeps the
     * caller's list rather than a copy.
     */
    ArrayList<PTTimeTableDetailsList.ItemList> allTimeTableList;

    public PTAllTimeTableAdapter(Context context, ArrayList<PTTimeTableDetailsList.ItemList> allTimeTableList) {
        this.context = context;
        this.allTimeTableList = allTimeTableList;
    }

    @Override
    public AllTimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_pt_all_time_table_row, parent, false);
        return new AllTimeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AllTimeViewHolder holder, int position) {

        // The first row hides its top border, so the border only appears as a separator between
        // rows.
        if (position == 0) {
            holder.borderTop.setVisibility(View.GONE);
        } else {
            holder.borderTop.setVisibility(View.VISIBLE);
        }

        holder.textSubjectname.setText(allTimeTableList.get(position).getSubjectName());
        SimpleDateFormat fmt = new SimpleDateFormat("hh:mm:ss");
        SimpleDateFormat fmtOut = new SimpleDateFormat("hh:mm");
        String formatedTime="";
        String formatedToTime="";
        try
        {
            // Drops the seconds, e.g. "09:15:00" parses and formats as "09:15". Both parses share
            // one try, so a bad start time skips the end and the row shows " - ", while a bad end
            // alone shows "09:15 - ".
            formatedTime= fmtOut.format(fmt.parse(allTimeTableList.get(position).getFromTime()));
            formatedToTime= fmtOut.format(fmt.parse(allTimeTableList.get(position).getToTime()));
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        holder.textTime.setText(formatedTime+" - "+formatedToTime);
    }

    @Override
    public int getItemCount() {
        return allTimeTableList.size();
    }

    /**
     * Looks up the row's subject, time and border views once per inflated row.
     */
    class AllTimeViewHolder extends RecyclerView.ViewHolder {
        TextView textSubjectname;
        TextView textTime;
        View borderTop;

        public AllTimeViewHolder(View v) {
            super(v);
            textSubjectname = v.findViewById(R.id.textSubjectname);
            textTime = v.findViewById(R.id.textTime);
            borderTop = v.findViewById(R.id.borderTop);
        }
    }
}
