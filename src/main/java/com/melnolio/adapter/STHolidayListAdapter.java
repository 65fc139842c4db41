/*
 * Binds holiday calendar items to rows, one per item: a date line built from the from date, the
 * literal " To " and the to date, with the item type in parentheses when it has one, and the
 * description below it.
 */
package com.melnolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.model.STEventCalendar;
import com.melnolio.utils.Utils;

import java.util.ArrayList;

public class STHolidayListAdapter extends RecyclerView.Adapter<STHolidayListAdapter.HolidayViewHolder> {

    Context context;
    ArrayList<STEventCalendar.ItemList> itemList;

    public STHolidayListAdapter(Context context, ArrayList<STEventCalendar.ItemList> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @Override
    public STHolidayListAdapter.HolidayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_stholiday_list_row, parent, false);
        return new HolidayViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final HolidayViewHolder holder, final int position) {

        String type = itemList.get(position).getType();

        // A null type skips the capitalising step; if Utils.getFirstLatterCapital throws, the
        // trace is printed and type keeps its uncapitalised value.
        if (type != null) {
            try {
                if (!type.isEmpty()) {
                    type = Utils.getFirstLatterCapital(type);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // An empty type, or one the helper returns empty, gets the plain date range with no
        // parentheses.
        if (type == null || type.isEmpty()) {
            holder.textDate.setText(itemList.get(position).getFromDate() + " To " + itemList.get(position).getToDate());
        } else {
            // Trimming keeps surrounding spaces out of the parentheses; a type of only spaces is
            // not empty, so it lands in this branch.
            holder.textDate.setText(itemList.get(position).getFromDate() + " To " + itemList.get(position).getToDate() + " (" + type.trim() + ")");
        }

        holder.textEvent.setText(itemList.get(position).getDescription());
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    class HolidayViewHolder extends RecyclerView.ViewHolder {
        private TextView textDate, textEvent;

        public HolidayViewHolder(View row) {
            super(row);
            textDate = row.findViewById(R.id.textDate);
            textEvent = row.findViewById(R.id.textEvent);
        }
    }
}
