/*
 * Lists Remark items in a RecyclerView, drawing remarks whose sender type is "School" with the
 * self layout and all others with the other layout. Each row shows the description and the
 * creation date.
 */
package com.melnolio.adapter.remark;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.model.remark.Remark;

import java.util.ArrayList;

public class PTRemarkListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ArrayList<Remark> list;

    /**
     * Keeps the caller's list by reference, so the adapter reads its current contents.
     */
    public PTRemarkListAdapter(Context context, ArrayList<Remark> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemViewType(int position) {

        // The match is exact and case-sensitive, so any other sender type, in any spelling,
        // becomes type 1.
        if (list.get(position).getSenderType().equals("School")) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 0) {
            return new SelfViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_remark_self, parent, false));
        } else {
            return new OtherViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_remark_other, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // This repeats the test in getItemViewType instead of reading the holder's type, so the
        // two tests must check the same value or the cast below fails.
        if (list.get(position).getSenderType().equals("School")) {
            ((SelfViewHolder) holder).remark.setText(list.get(position).getDescription());
            ((SelfViewHolder) holder).remarkDate.setText(list.get(position).getCreated());
        } else {
            ((OtherViewHolder) holder).remark.setText(list.get(position).getDescription());
            ((OtherViewHolder) holder).remarkDate.setText(list.get(position).getCreated());
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Both holder classes look up the same two view ids, so they differ only in the layout
     * inflated for them.
     */
    public class OtherViewHolder extends RecyclerView.ViewHolder
    {
        TextView remark, remarkDate;
        public OtherViewHolder(View itemView) {
            super(itemView);
            remark = itemView.findViewById(R.id.remark_message);
            remarkDate = itemView.findViewById(R.id.remark_date);
        }
    }

    public class SelfViewHolder extends RecyclerView.ViewHolder
    {
        TextView remark, remarkDate;
        public SelfViewHolder(View itemView) {
            super(itemView);
            remark = itemView.findViewById(R.id.remark_message);
            remarkDate = itemView.findViewById(R.id.remark_date);
        }
    }
}
