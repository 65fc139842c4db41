/*
 * Binds each PTHomeWork.Datum to a class-name row with the tick mark hidden. A tap opens
 * HomeworkAssignmentActivity only when the constructor's title equals the homework_assign string
 * after trimming, ignoring case; any other or null title makes the tap do nothing. The screen
 * receives the row's className and classId plus student set to false.
 */
package com.melnolio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.HomeworkAssignmentActivity;
import com.melnolio.R;
import com.melnolio.model.PTHomeWork;

import java.util.ArrayList;

/**
 * Class grid for the homework screens. Tapping a class name opens the class's homework and
 * assignments (title homework_assign) with the class name and id, as a staff member.
 */
public class PTStudentClassHomeWorkAdapter extends RecyclerView.Adapter<PTStudentClassHomeWorkAdapter.ClassViewHolder> {
    Context context;
    /**
     * Checked on every tap; a title that does not match homework_assign leaves every row inert.
     */
    String title;
    ArrayList<PTHomeWork.Datum> classList;

    public PTStudentClassHomeWorkAdapter(Context mCtx, String title, ArrayList<PTHomeWork.Datum> classList) {
        this.context = mCtx;
        this.title = title;
        this.classList = classList;
    }

    @Override
    public ClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClassViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_ptstudent_class_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ClassViewHolder holder, final int position) {
        holder.textClassName.setText(classList.get(position).getClassName());
        // Set on every bind because rows are recycled; this grid never shows the tick.
        holder.tick_mark.setVisibility(View.GONE);
        holder.textClassName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming and ignoring case lets " Homework " match a resource reading
                // "homework".
                if (title != null && title.trim().equalsIgnoreCase(context.getResources().getString(R.string.homework_assign))) {
                    Intent intent = new Intent(context, HomeworkAssignmentActivity.class);
                    intent.putExtra("className", classList.get(position).getClassName());
                    intent.putExtra("classId", classList.get(position).getClassId());
                    // Passed as a boolean extra, not a String, so the receiver must read it as a
                    // boolean.
                    intent.putExtra("student", false);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return classList.size();
    }

    class ClassViewHolder extends RecyclerView.ViewHolder {
        private TextView textClassName;
        private ImageView tick_mark;

        public ClassViewHolder(View itemView) {
            super(itemView);
            textClassName = itemView.findViewById(R.id.textClassName);
            tick_mark = itemView.findViewById(R.id.tick_mark);
        }
    }
}
