/*
 * Fills a legend list: for each GraphModel, one row shows its color as a filled view and its level
 * as the title.
 */
package com.melnolio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.model.GraphModel;

import java.util.ArrayList;

public class ColorIndicatorAdapter extends RecyclerView.Adapter<ColorIndicatorAdapter.ColorViewHolder> {

    /**
     * Read only by position when binding, so it needs at least getItemCount() entries.
     */
    ArrayList<GraphModel> models;
    Context context;

    public ColorIndicatorAdapter(Context context, ArrayList<GraphModel> models) {
        this.models = models;
        this.context = context;
    }

    @NonNull
    @Override
    public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates from the stored context; attachToRoot is false because RecyclerView attaches
        // rows itself.
        return new ColorViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_color_title_indicator, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ColorViewHolder holder, int position) {
        // The model's color value is used directly as the view's background color.
        holder.viewColor.setBackgroundColor(models.get(position).getColor());
        holder.barTitle.setText(models.get(position).getLevel());
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    class ColorViewHolder extends RecyclerView.ViewHolder {
        View viewColor;
        TextView barTitle;

        public ColorViewHolder(@NonNull View itemView) {
            super(itemView);
            viewColor = itemView.findViewById(R.id.viewColor);
            barTitle = itemView.findViewById(R.id.barTitle);
        }
    }
}
