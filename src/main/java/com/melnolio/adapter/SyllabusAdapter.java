/*
 * Shows one syllabus entry per row, rendering each entry's description as HTML in the textSyllabus
 * view.
 */
package com.melnolio.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.model.STSyllabus;

import java.util.ArrayList;

public class SyllabusAdapter extends RecyclerView.Adapter<SyllabusAdapter.SyllabusViewHolder> {

    ArrayList<STSyllabus.Datum> syllabusList;
    Context context;

    public SyllabusAdapter(Context context, ArrayList<STSyllabus.Datum> syllabusList) {
        this.context = context;
        this.syllabusList = syllabusList;
    }

    @NonNull
    @Override
    public SyllabusViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SyllabusViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_syllabus_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SyllabusViewHolder holder, int position) {
        // Html.fromHtml turns the description's tags into styled text, so markup such as <b> shows
        // as formatting rather than as literal tags.
        holder.textSyllabus.setText(Html.fromHtml(syllabusList.get(position).getDescription()));
    }

    @Override
    public int getItemCount() {
        // One row per entry, with no header row.
        return syllabusList.size();
    }

    class SyllabusViewHolder extends RecyclerView.ViewHolder {

        private TextView textSubjectName;
        private TextView textSyllabus;

        public SyllabusViewHolder(@NonNull View itemView) {
            super(itemView);

            textSubjectName = itemView.findViewById(R.id.textSubjectName);
            textSyllabus = itemView.findViewById(R.id.textSyllabus);

        }
    }
}
