// Stand-in for luizgrp's SectionedRecyclerViewAdapter, written from the app's callers: notifies
// the adapter about changes in one section, with positions inside that section.
package io.github.luizgrp.sectionedrecyclerviewadapter;

public class SectionAdapter {
    private final SectionedRecyclerViewAdapter adapter;
    private final Section section;

    SectionAdapter(SectionedRecyclerViewAdapter adapter, Section section) {
        this.adapter = adapter;
        this.section = section;
    }

    public void notifyHeaderChanged() {
        adapter.notifyItemChanged(adapter.getSectionStart(section));
    }

    public void notifyItemRangeRemoved(int positionStart, int itemCount) {
        adapter.notifyItemRangeRemoved(firstItemPosition() + positionStart, itemCount);
    }

    public void notifyAllItemsInserted() {
        adapter.notifyItemRangeInserted(firstItemPosition(), section.getContentItemsTotal());
    }

    private int firstItemPosition() {
        return adapter.getSectionStart(section) + (section.hasHeader() ? 1 : 0);
    }
}
