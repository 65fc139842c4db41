/*
 * Shows one row per ShowVideoUser.Datum with its roll number and first name. The list arrives
 * later through setData.
 */
package com.melnolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.model.ShowVideoUser;

import java.util.List;

public class VideoUserAdapter extends RecyclerView.Adapter<VideoUserAdapter.Holder> {
    Context context;
    List<ShowVideoUser.Datum> list;

    /**
     * Takes the ShowVideoUser screen as context but leaves list null, so getItemCount reports 0
     * until setData is called.
     */
    public VideoUserAdapter(com.melnolio.activity.ShowVideoUser context) {
        this.context = context;
    }

    @Override
    public VideoUserAdapter.Holder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_video_user, viewGroup, false);
        return new Holder(
                view
        );
    }

    @Override
    public void onBindViewHolder(VideoUserAdapter.Holder holder, int position) {
        // onBindViewHolder only runs for positions below getItemCount, so list is non-null here.
        ShowVideoUser.Datum datum = list.get(position);
        holder.textRollNo.setText(datum.getRollno());
        holder.textStudentName.setText(datum.getFirstName());

    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * Only replaces the reference; nothing here notifies the RecyclerView that the list changed.
     */
    public void setData(List<ShowVideoUser.Datum> list) {
        this.list = list;
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView textRollNo, textStudentName;

        public Holder(View itemView) {
            super(itemView);
            textRollNo = itemView.findViewById(R.id.textRollNo);
            textStudentName = itemView.findViewById(R.id.textStudentName);
        }
    }
}
