/* Stand-in for BaseRecyclerViewAdapterHelper 2.x's LoadMoreView (com.chad.library.adapter.base, not served):
   the list footer of a BaseQuickAdapter; a subclass names its layout and the ids of the children shown
   while loading, after a failed load and when there is nothing more to load. */
package com.chad.library.adapter.base.loadmore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class LoadMoreView {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    protected abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();

    /** Inflates the footer. */
    public View createView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
    }

    /** Shows the footer child that matches the status (the loading one before loading starts too). */
    public void convert(View footer, int loadMoreStatus) {
        boolean loading = loadMoreStatus == STATUS_DEFAULT || loadMoreStatus == STATUS_LOADING;
        show(footer, getLoadingViewId(), loading);
        show(footer, getLoadFailViewId(), loadMoreStatus == STATUS_FAIL);
        show(footer, getLoadEndViewId(), loadMoreStatus == STATUS_END);
    }

    private static void show(View footer, int id, boolean visible) {
        View child = footer.findViewById(id);
        if (child != null) {
            child.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
