/*
 * Declares a RecyclerView adapter that only stores a Context. It reports a fixed count of eight,
 * binds nothing to its rows, and its view holder wraps a view without looking anything up.
 */
package com.melnolio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class PTExamScheduleAdapter extends RecyclerView.Adapter<PTExamScheduleAdapter.ExamAdapter> {
    Context context;
    public PTExamScheduleAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ExamAdapter onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(ExamAdapter holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 8;
    }

    class ExamAdapter extends RecyclerView.ViewHolder {
        public ExamAdapter(View v) {
            super(v);
        }
    }
}
