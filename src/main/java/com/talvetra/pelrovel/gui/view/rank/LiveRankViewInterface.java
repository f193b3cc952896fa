package com.talvetra.pelrovel.gui.view.rank;

/**
 * A page of the live rank list. The pages name their own load and data checks differently, so
 * each check and load defaults to the next one that a page may have: loadData starts startRefresh,
 * which starts reload, which starts refresh.
 */
public interface LiveRankViewInterface {

    default boolean hasData() {
        return false;
    }

    default boolean hasRankData() {
        return hasData();
    }

    default void loadData() {
        startRefresh();
    }

    default void startRefresh() {
        reload();
    }

    default void reload() {
        refresh();
    }

    default void refresh() {
    }

    /**
     * True while the page can't take a new load now; no page is ever busy by default.
     */
    default boolean isBusy() {
        return false;
    }
}
