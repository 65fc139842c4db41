/*
 * Defines one collapsible section for the sectioned RecyclerView adapter. The header shows the
 * title and an up or down arrow, and the items count only while expanded is true. Clicks on the
 * header and on items go to ClickListener together with the section title. expanded changes only
 * through setExpanded, and the view changes only when the owning adapter is told to refresh.
 */
package com.melnolio.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melnolio.R;
import com.melnolio.model.PTDashboardContent;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

import java.util.List;

/**
 * The item layout is used for list rows and the header layout for the title row.
 */
final class ExpandableSection extends Section {
    final String title;
    final List<PTDashboardContent> list;
    private boolean expanded = false;
    final ClickListener clickListener;

    ExpandableSection(String title, List<PTDashboardContent> list, ClickListener clickListener) {
        super(SectionParameters.builder()
                .itemResourceId(R.layout.layout_ptdashboard_row)
                .headerResourceId(R.layout.section_header)
                .build());

        this.title = title;
        this.list = list;
        this.clickListener = clickListener;
    }

    @Override
    public int getContentItemsTotal() {
        // A collapsed section reports zero items, so the library lays out only its header. With 5
        // items it reports 0 when collapsed and 5 when expanded.
        return expanded ? list.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        PTDashboardContent item = list.get(position);
        // A drawable of 0 means no icon. The image view is then left as it was.
        if (item.getDrawable() != 0) {
            itemHolder.imgIcon.setImageResource(item.getDrawable());
        }
        itemHolder.tvItem.setText(item.getItemName());
        // getAdapterPosition is read at click time. It is the row's position in the whole adapter,
        // headers included, not its index in list.
        itemHolder.rootView.setOnClickListener(v -> clickListener.onItemRootViewClicked(title, itemHolder.getAdapterPosition()));
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;

        headerHolder.tvTitle.setText(title);

        // The arrow points up while expanded and down while collapsed, and is set again on every
        // header bind.
        headerHolder.imgArrow.setImageResource(
                expanded ? R.drawable.ic_keyboard_arrow_up_white : R.drawable.ic_keyboard_arrow_down_white
        );

        // Passes the section itself so the listener can read and flip its expanded state.
        headerHolder.rootView.setOnClickListener(v ->
                clickListener.onHeaderRootViewClicked(title, this));
    }

    boolean isExpanded() {
        return expanded;
    }

    void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Implemented by the screen that owns the sections; both callbacks receive the section title,
     * so one listener can serve several sections.
     */
    interface ClickListener {
        void onItemRootViewClicked(@NonNull final String sectionTitle, final int itemAdapterPosition);

        void onHeaderRootViewClicked(@NonNull final String sectionTitle, @NonNull final ExpandableSection section);
    }
}
