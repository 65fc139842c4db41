/*
 * Binds each PTClass.Datum to a row showing its class name, with the tick mark hidden. A tap picks
 * a target screen by comparing the constructor's title, trimmed and ignoring case, with the ptm,
 * quiz and st_remark string resources. A null or unmatched title makes taps do nothing. The chosen
 * screen receives className, title and classId from the tapped row.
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

import com.melnolio.PTBasicActivity2;
import com.melnolio.R;
import com.melnolio.activity.PTClassStudentRemarkActivity;
import com.melnolio.model.PTClass;

import java.util.ArrayList;

/**
 * Class grid of PTStudentClassActivity2. Tapping a class name opens the screen that matches the
 * title given to the constructor (PTM, quiz or student remark), with the class name and id.
 */
public class PTStudentClassAdapter extends RecyclerView.Adapter<PTStudentClassAdapter.ClassViewHolder> {
    Context context;
    /**
     * Decides the target screen for every row; it is fixed for the adapter's lifetime.
     */
    String title;
    /**
     * Read at bind time and again at tap time, so it must still hold the tapped position when the
     * click arrives.
     */
    ArrayList<PTClass.Datum> classList;

    public PTStudentClassAdapter(Context mCtx, String title, ArrayList<PTClass.Datum> classList) {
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
        // Only the class name text reacts to taps, not the rest of the row.
        holder.textClassName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays null when no title matches, which skips starting any screen.
                Class<?> target = null;
                if (title != null && (title.trim().equalsIgnoreCase(context.getResources().getString(R.string.ptm))
                        || title.trim().equalsIgnoreCase(context.getResources().getString(R.string.quiz)))) {
                    // PTM and Quiz share PTBasicActivity2, which tells them apart by the title.
                    target = PTBasicActivity2.class;
                } else if (title != null && title.trim().equalsIgnoreCase(context.getResources().getString(R.string.st_remark))) {
                    target = PTClassStudentRemarkActivity.class;
                }
                if (target != null) {
                    Intent intent = new Intent(context, target);
                    intent.putExtra("className", classList.get(position).getClassName());
                    // Reached only with a non-null title, since every match above checks title !=
                    // null first.
                    intent.putExtra("title", title + "");
                    intent.putExtra("classId", classList.get(position).getClassId());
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
