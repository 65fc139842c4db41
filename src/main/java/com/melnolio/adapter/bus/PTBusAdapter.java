/*
 * Lists buses by name and opens PTBusDetailActivity for the tapped bus, passing its id, name and
 * list index as extras.
 */
package com.melnolio.adapter.bus;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.activity.PTBusDetailActivity;
import com.melnolio.model.bus.BusData;

import java.util.ArrayList;

public class PTBusAdapter extends RecyclerView.Adapter<PTBusAdapter.ClassViewHolder> {
    String title;
    Context context;
    /**
     * Public so the owning screen can read or replace the list; every element must have a non-null
     * getBus().
     */
    public ArrayList<BusData> busList;

    public PTBusAdapter(Context context, ArrayList<BusData> busList) {
        this.context = context;
        this.busList = busList;

    }

    @Override
    public ClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClassViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_pt_bus_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ClassViewHolder holder, int position) {
        holder.textClassName.setText(busList.get(position).getBus().getName());
        // Only the name text is clickable, not the whole row, and a new listener replaces the old
        // one on every bind.
        holder.textClassName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PTBusDetailActivity.class);
                // The captured position is used to index busList at click time, so the extras
                // describe whichever bus sits at that index then.
                intent.putExtra("busId", busList.get(position).getBus().getId());
                intent.putExtra("title", busList.get(position).getBus().getName());
                intent.putExtra("position",position);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return busList.size();
    }

    class ClassViewHolder extends RecyclerView.ViewHolder {
        private TextView textClassName;

        public ClassViewHolder(View itemView) {
            super(itemView);
            textClassName = itemView.findViewById(R.id.textClassName);
        }
    }
}
