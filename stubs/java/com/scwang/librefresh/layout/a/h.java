// Stand-in for SmartRefreshLayout's RefreshLayout interface (com.scwang.librefresh, not served),
// under the name the app calls it by.
package com.scwang.librefresh.layout.a;

/** The refresh layout, as handed to the refresh and load-more listeners. */
public interface h {
}
