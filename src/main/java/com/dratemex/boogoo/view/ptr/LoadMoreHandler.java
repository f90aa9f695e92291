package com.dratemex.boogoo.view.ptr;

/**
 * Called when the wrapped list has been scrolled to its end and more pages are expected.
 */
public interface LoadMoreHandler {
    public void onLoadMore(LoadMoreContainer container);
}
