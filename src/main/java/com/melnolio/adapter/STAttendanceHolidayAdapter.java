/*
 * Lists attendance events. Each one shows a date range with an optional type in brackets and an
 * HTML-formatted description.
 */
package com.melnolio.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.model.STAttendanceList;
import com.melnolio.utils.Utils;

import java.util.ArrayList;

public class STAttendanceHolidayAdapter extends RecyclerView.Adapter<STAttendanceHolidayAdapter.HolidayViewHolder> {
    Context context;
    ArrayList<STAttendanceList.Event> eventList;

    public STAttendanceHolidayAdapter(Context context, ArrayList<STAttendanceList.Event> eventList) {
        this.context = context;
        this.eventList = eventList;
    }

    @NonNull
    @Override
    public HolidayViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new HolidayViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_stholiday_list_row, viewGroup,false));
    }

    @Override
    public void onBindViewHolder(@NonNull HolidayViewHolder holder, int position) {
        String eventType = eventList.get(position).getType();
        try {
            if (eventType != null && !eventType.isEmpty()) {
                // The type is passed through Utils.getFirstLatterCapital. If that throws, the raw
                // type is kept and shown.
                eventType = Utils.getFirstLatterCapital(eventType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // This builds "from To to (type)". A null or empty type drops the bracket part, and since
        // the check runs on the transformed value, a result that comes back empty drops it too.
        if (eventType != null && !eventType.isEmpty())
            holder.textDate.setText(eventList.get(position).getFromDate() + " To " + eventList.get(position).getToDate() + " (" + eventType.trim() + ")");
        else
            holder.textDate.setText(eventList.get(position).getFromDate() + " To " + eventList.get(position).getToDate());
        // The description is parsed as HTML, so tags in it render as styling rather than as text.
        holder.textEvent.setText(Html.fromHtml(eventList.get(position).getDescription()));
    }

    @Override
    public int getItemCount() {
        return eventList.size();
    }

    class HolidayViewHolder extends RecyclerView.ViewHolder {
        private TextView textDate, textEvent;


        public HolidayViewHolder(@NonNull View view) {
            super(view);
            textDate = view.findViewById(R.id.textDate);
            textEvent = view.findViewById(R.id.textEvent);

        }
    }
}
