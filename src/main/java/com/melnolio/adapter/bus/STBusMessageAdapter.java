/*
 * Lists bus messages, each row showing the message text and its date, from a list the owning
 * screen can reach through the public field.
 */
package com.melnolio.adapter.bus;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.model.bus.STBusMessage;

import java.util.ArrayList;

public class STBusMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    public ArrayList<STBusMessage.Data> list;

    public STBusMessageAdapter(Context context, ArrayList<STBusMessage.Data> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one row type, so every holder is a SelfViewHolder and the cast in
        // onBindViewHolder always holds.
        return new SelfViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_st_bus_message, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SelfViewHolder mHolder = (SelfViewHolder) holder;
        // Message and date are shown exactly as the model returns them, with no formatting.
        mHolder.remark.setText(list.get(position).getMessage());
        mHolder.remarkDate.setText(list.get(position).getDate());
    }

    @Override
    public int getItemCount() {
        // Logs the size at debug level on every call, and RecyclerView calls this often during
        // layout.
        Log.d("--------count---",""+list.size());
        return list.size();
    }

    public class SelfViewHolder extends RecyclerView.ViewHolder {
        TextView remark, remarkDate;

        public SelfViewHolder(View itemView) {
            super(itemView);
            remark = itemView.findViewById(R.id.remark_message);
            remarkDate = itemView.findViewById(R.id.remark_date);
        }
    }
}
