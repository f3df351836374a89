// Stand-in for SmartRefreshLayout's RefreshLayout interface (com.scwang.smartrefresh, not served).
package com.scwang.smartrefresh.layout.api;

/** The refresh layout, as handed to the refresh and load-more listeners. */
public interface RefreshLayout {
}
