/*
 * Lists student queries by student and class, with a count badge shown only when the count is
 * above zero. Tapping a row clears that row's count locally and redraws the list. It then opens
 * PTQueryActivity for that class and student from the hosting PTClassStudentQueryActivity.
 */
package com.melnolio.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.activity.PTClassStudentQueryActivity;
import com.melnolio.activity.PTQueryActivity;
import com.melnolio.model.QueryDatum;

import java.util.List;

public class QueryListAdapter extends RecyclerView.Adapter<QueryListAdapter.Holder> {


    /**
     * Held by reference, so the count reset in a click writes into the caller's objects.
     */
    List<QueryDatum> list;
    PTClassStudentQueryActivity ptClassStudentQueryActivity;

    public QueryListAdapter(PTClassStudentQueryActivity ptClassStudentQueryActivity, List<QueryDatum> data) {
        this.list = data;
        this.ptClassStudentQueryActivity = ptClassStudentQueryActivity;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.query_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        final QueryDatum data = list.get(position);
        holder.name.setText(data.stuName);
        holder.className.setText(data.className);
        // Zero or negative counts hide the badge with GONE, so it takes no space in the row.
        if (data.count > 0) {
            holder.counter.setVisibility(View.VISIBLE);
            holder.counter.setText(data.count + "");
        } else {
            holder.counter.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset happens before the next screen opens. It changes only this in-memory
                // item and is not sent anywhere from here.
                data.count = 0;
                notifyDataSetChanged();
                Intent intent = new Intent(ptClassStudentQueryActivity, PTQueryActivity.class);
                intent.putExtra("classId", data.classId);
                intent.putExtra("userId", data.stuId);
                intent.putExtra("className", data.className);
                // The student name goes in twice, under StuName and as the title of the next
                // screen.
                intent.putExtra("StuName", data.stuName);
                intent.putExtra("title", data.stuName);
                ptClassStudentQueryActivity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public class Holder extends RecyclerView.ViewHolder {
        TextView name, className, counter;

        public Holder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            className = itemView.findViewById(R.id.className);
            counter = itemView.findViewById(R.id.counter);
        }
    }
}
