package com.dratemex.boogoo.view.ptr;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The grid variant of LoadMoreListViewContainer. Its first child in XML must be an
 * in.srain.cube.views.GridViewWithHeaderAndFooter (a GridView that takes the footer), as cube-sdk
 * requires.
 */
public class LoadMoreGridViewContainer extends in.srain.cube.views.loadmore.LoadMoreGridViewContainer
        implements LoadMoreContainer {

    public LoadMoreGridViewContainer(Context context) {
        super(context);
    }

    public LoadMoreGridViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadMoreHandler(final LoadMoreHandler handler) {
        setLoadMoreHandler(new in.srain.cube.views.loadmore.LoadMoreHandler() {
            @Override
            public void onLoadMore(in.srain.cube.views.loadmore.LoadMoreContainer container) {
                handler.onLoadMore(LoadMoreGridViewContainer.this);
            }
        });
    }
}
