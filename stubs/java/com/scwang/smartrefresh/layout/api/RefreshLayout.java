// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh.layout), which no registry
// serves: what a refresh listener may do with the layout that called it.
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

public interface RefreshLayout {

    /** The layout view itself. */
    ViewGroup getLayout();

    /** Ends the refresh that is showing. */
    RefreshLayout finishRefresh();

    /** Marks whether all data has been loaded. */
    RefreshLayout setNoMoreData(boolean noMoreData);
}
