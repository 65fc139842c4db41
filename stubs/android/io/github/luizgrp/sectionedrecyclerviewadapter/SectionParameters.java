// Stand-in for luizgrp's SectionedRecyclerViewAdapter, written from the app's callers: the layout
// resources of a section's header and items.
package io.github.luizgrp.sectionedrecyclerviewadapter;

public final class SectionParameters {
    final Integer itemResourceId;
    final Integer headerResourceId;

    private SectionParameters(Builder builder) {
        itemResourceId = builder.itemResourceId;
        headerResourceId = builder.headerResourceId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Integer itemResourceId;
        private Integer headerResourceId;

        public Builder itemResourceId(int resId) {
            itemResourceId = resId;
            return this;
        }

        public Builder headerResourceId(int resId) {
            headerResourceId = resId;
            return this;
        }

        /**
         * Builds even with no item layout set, whereas the library throws IllegalArgumentException
         * then.
         */
        public SectionParameters build() {
            return new SectionParameters(this);
        }
    }
}
