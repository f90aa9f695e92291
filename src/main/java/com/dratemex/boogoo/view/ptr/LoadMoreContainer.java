package com.dratemex.boogoo.view.ptr;

/**
 * The container a LoadMoreHandler is called from. It is the cube-sdk container interface under the
 * app's own name, so a handler may call loadMoreFinish on it.
 */
public interface LoadMoreContainer extends in.srain.cube.views.loadmore.LoadMoreContainer {
}
