// Stand-in for SmartRefreshLayout's load-more listener (com.scwang.librefresh, not served), under the
// name the app calls it by.
package com.scwang.librefresh.layout.d;

import com.scwang.librefresh.layout.a.h;

/** Called when the user pulls up at the end of the content. */
public interface a_2 {
    void a(h refreshLayout);
}
