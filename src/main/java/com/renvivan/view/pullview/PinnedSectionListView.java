package com.renvivan.view.pullview;

/**
 * Lists with section headers (date titles) among their rows.
 */
public final class PinnedSectionListView {

    private PinnedSectionListView() {
    }

    /** Implemented by adapters whose rows include section headers. */
    public interface PinnedSectionListAdapter {
        /** Whether the row at itemPosition is a section header. */
        boolean isSectionHeader(int diviPosition, int itemPosition);
    }
}
