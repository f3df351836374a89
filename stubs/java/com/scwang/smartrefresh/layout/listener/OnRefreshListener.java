// Stand-in for SmartRefreshLayout's OnRefreshListener (com.scwang.smartrefresh, not served).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Called when the user pulls down at the top of the content. */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
