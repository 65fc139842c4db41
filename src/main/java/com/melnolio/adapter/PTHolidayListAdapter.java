/*
 * Lists holiday or event entries, one row per PTAddEvent.ItemList, each with a date-range line and
 * a description line. Binding reads the given list directly by position and keeps no other state.
 */
package com.melnolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.model.PTAddEvent;
import com.melnolio.utils.Utils;

import java.util.ArrayList;

public class PTHolidayListAdapter extends RecyclerView.Adapter<PTHolidayListAdapter.HolidayViewHolder> {

    Context context;
    ArrayList<PTAddEvent.ItemList> eventList;

    public PTHolidayListAdapter(Context context, ArrayList<PTAddEvent.ItemList> eventList) {
        this.context = context;
        this.eventList = eventList;
    }

    @NonNull
    @Override
    public HolidayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HolidayViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_stholiday_list_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HolidayViewHolder holder, int position) {
        // The type is capitalized through Utils; if that throws, the exception is printed and the
        // raw type is kept.
        String eventType=eventList.get(position).getType();

        if (eventType!=null) {
            try {
                if (!eventType.isEmpty()) {
                    eventType = Utils.getFirstLatterCapital(eventType);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The type is added in parentheses only when present, giving "from To to (Type)"; a null
        // or empty type leaves just the range.
        if (eventType!=null && !eventType.isEmpty()) {
            holder.textDate.setText(eventList.get(position).getFromDate() + " To " + eventList.get(position).getToDate() + " (" + eventType.trim() + ")");
        } else {
            holder.textDate.setText(eventList.get(position).getFromDate() + " To " + eventList.get(position).getToDate());
        }
        holder.textEvent.setText(eventList.get(position).getDescription());
    }

    @Override
    public int getItemCount() {
        return eventList.size();
    }

    class HolidayViewHolder extends RecyclerView.ViewHolder {
        private TextView textDate, textEvent;

        public HolidayViewHolder(@NonNull View itemView) {
            super(itemView);
            textDate = itemView.findViewById(R.id.textDate);
            textEvent = itemView.findViewById(R.id.textEvent);
        }
    }
}
