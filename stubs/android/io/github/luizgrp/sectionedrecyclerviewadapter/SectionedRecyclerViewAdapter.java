// Stand-in for luizgrp's SectionedRecyclerViewAdapter, written from the app's callers: one
// RecyclerView adapter showing the sections in the order added, each as its header then items.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_ITEM_LOADED = 1;

    private final List<Section> sections = new ArrayList<>();

    public void addSection(Section section) {
        sections.add(section);
    }

    public SectionAdapter getAdapterForSection(Section section) {
        return new SectionAdapter(this, section);
    }

    /** Adapter position of the section's first row. */
    int getSectionStart(Section section) {
        int start = 0;
        for (Section s : sections) {
            if (s == section) return start;
            start += s.getSectionItemsTotal();
        }
        throw new IllegalArgumentException("Section is not in this adapter");
    }

    /** The section index holding the adapter position, with the position within its rows. */
    private int[] locate(int position) {
        int start = 0;
        for (int i = 0; i < sections.size(); i++) {
            int total = sections.get(i).getSectionItemsTotal();
            if (position < start + total) return new int[]{i, position - start};
            start += total;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    /** VIEW_TYPE_HEADER or VIEW_TYPE_ITEM_LOADED for the row at the adapter position. */
    public int getSectionItemViewType(int position) {
        return getItemViewType(position) % 2;
    }

    /** Index among the section's items (header not counted) of the item at the adapter position. */
    public int getPositionInSection(int position) {
        int[] at = locate(position);
        return at[1] - (sections.get(at[0]).hasHeader() ? 1 : 0);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section s : sections) count += s.getSectionItemsTotal();
        return count;
    }

    /** Section index * 2 plus the row type, so each section inflates its own layouts. */
    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        boolean header = sections.get(at[0]).hasHeader() && at[1] == 0;
        return at[0] * 2 + (header ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM_LOADED);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Section section = sections.get(viewType / 2);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType % 2 == VIEW_TYPE_HEADER) {
            return section.getHeaderViewHolder(inflater.inflate(section.headerResourceId, parent, false));
        }
        return section.getItemViewHolder(inflater.inflate(section.itemResourceId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        Section section = sections.get(at[0]);
        if (section.hasHeader() && at[1] == 0) {
            section.onBindHeaderViewHolder(holder);
        } else {
            section.onBindItemViewHolder(holder, at[1] - (section.hasHeader() ? 1 : 0));
        }
    }
}
