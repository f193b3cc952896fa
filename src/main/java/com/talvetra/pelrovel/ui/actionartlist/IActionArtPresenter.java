package com.talvetra.pelrovel.ui.actionartlist;

/**
 * Loads the action-art list for its view, page by page.
 */
public interface IActionArtPresenter {
    void loadList(int page);
}
