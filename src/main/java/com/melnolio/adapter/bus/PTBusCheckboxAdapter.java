/*
 * Shows one checkbox per bus and keeps the ticked buses as a set of bus ids, which the owning
 * screen reads from selectedBusSet. Ticks change in two ways: a row's listener adds or removes its
 * own id, and setAllChecked adds or removes the ids of every listed bus, then rebinds all rows.
 * The state lives in the set rather than in the views, so recycled rows are redrawn from it on
 * each bind.
 */
package com.melnolio.adapter.bus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.model.bus.BusData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class PTBusCheckboxAdapter extends RecyclerView.Adapter<PTBusCheckboxAdapter.ClassViewHolder> {
    String title;
    /**
     * Keyed by bus id, so two buses that share an id share one tick. Ids stay in the set even if
     * their bus leaves busList.
     */
    public Set<String> selectedBusSet;
    Context context;
    public ArrayList<BusData> busList;

    public PTBusCheckboxAdapter(Context context, ArrayList<BusData> busList) {
        selectedBusSet = new HashSet<>();
        this.context = context;
        this.busList = busList;
    }

    /**
     * setAllChecked(false) removes only the ids of buses now in busList. notifyDataSetChanged
     * makes every visible checkbox show the new set.
     */
    public void setAllChecked(boolean isChecked) {
        for (BusData busItem : busList) {
            if (isChecked) {
                selectedBusSet.add(busItem.getBus().getId());
            } else {
                selectedBusSet.remove(busItem.getBus().getId());
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public PTBusCheckboxAdapter.ClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PTBusCheckboxAdapter.ClassViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_check_box, null, false));
    }

    @Override
    public void onBindViewHolder(PTBusCheckboxAdapter.ClassViewHolder holder, final int position) {
        holder.checkbox.setText(busList.get(position).getBus().getName());

        // Drop the listener of a recycled row so restoring the state does not touch another bus
        holder.checkbox.setOnCheckedChangeListener(null);
        if (selectedBusSet.contains(busList.get(position).getBus().getId())) {
            // setChecked runs while no listener is attached, so it only shows the saved state and
            // writes nothing back.
            holder.checkbox.setChecked(true);
        } else {
            holder.checkbox.setChecked(false);
        }
        // The listener captures this bind's position. With buses whose ids are "A", "B" and "C",
        // ticking row 1 adds "B" and unticking it removes "B".
        holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedBusSet.add(busList.get(position).getBus().getId());
                } else {
                    selectedBusSet.remove(busList.get(position).getBus().getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return busList.size();
    }

    class ClassViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkbox;

        public ClassViewHolder(View itemView) {
            super(itemView);
            checkbox = itemView.findViewById(R.id.checkbox);
        }
    }
}
