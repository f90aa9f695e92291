package com.dratemex.boogoo.view.ptr;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Wraps the ListView that is its first child in XML. The scroll watching, the footer and the
 * hasMore bookkeeping are cube-sdk's; this class only takes the app's own handler type.
 */
public class LoadMoreListViewContainer extends in.srain.cube.views.loadmore.LoadMoreListViewContainer
        implements LoadMoreContainer {

    public LoadMoreListViewContainer(Context context) {
        super(context);
    }

    public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadMoreHandler(final LoadMoreHandler handler) {
        setLoadMoreHandler(new in.srain.cube.views.loadmore.LoadMoreHandler() {
            @Override
            public void onLoadMore(in.srain.cube.views.loadmore.LoadMoreContainer container) {
                handler.onLoadMore(LoadMoreListViewContainer.this);
            }
        });
    }
}
