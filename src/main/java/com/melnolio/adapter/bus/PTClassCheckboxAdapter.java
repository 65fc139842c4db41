/*
 * Shows one checkbox per class from PTClassAttendance.Datum items and tracks the ticked classes in
 * selectedClassSet by class id, for the owning screen to read. A row's listener adds or removes
 * its class id. setAllChecked adds or removes the ids of every listed class and rebinds. Rows are
 * redrawn from the set on each bind, so recycled checkboxes show the right state.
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
import com.melnolio.model.PTClassAttendance;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class PTClassCheckboxAdapter extends RecyclerView.Adapter<PTClassCheckboxAdapter.ClassViewHolder> {
    String title;
    /**
     * Holds class ids as strings. Duplicates collapse, so classes that share an id are ticked
     * together.
     */
    public Set<String> selectedClassSet;
    Context context;
    public ArrayList<PTClassAttendance.Datum> classList;

    public PTClassCheckboxAdapter(Context context, ArrayList<PTClassAttendance.Datum> classList) {
        selectedClassSet = new HashSet<>();
        this.context = context;
        this.classList = classList;
    }

    /**
     * With classes 1, 2 and 3 listed and id 9 already in the set, setAllChecked(false) leaves only
     * 9, since only listed ids are removed.
     */
    public void setAllChecked(boolean isChecked) {
        for (PTClassAttendance.Datum classItem : classList) {
            if (isChecked) {
                selectedClassSet.add(classItem.getClassId());
            } else {
                selectedClassSet.remove(classItem.getClassId());
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public ClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClassViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_check_box, null, false));
    }

    @Override
    public void onBindViewHolder(ClassViewHolder holder, final int position) {
        holder.checkbox.setText(classList.get(position).getClassName());
        // Drop the listener of a recycled row so restoring the state does not touch another class
        holder.checkbox.setOnCheckedChangeListener(null);
        // setChecked runs while the listener is detached, so this only shows the saved state.
        if (selectedClassSet.contains(classList.get(position).getClassId())) {
            holder.checkbox.setChecked(true);
        } else {
            holder.checkbox.setChecked(false);
        }
        // Captures the bound position; a later rebind of this holder replaces the listener with
        // one for the new position.
        holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedClassSet.add(classList.get(position).getClassId());
                } else {
                    selectedClassSet.remove(classList.get(position).getClassId());
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return classList.size();
    }

    class ClassViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkbox;

        public ClassViewHolder(View itemView) {
            super(itemView);
            checkbox = itemView.findViewById(R.id.checkbox);
        }
    }
}
