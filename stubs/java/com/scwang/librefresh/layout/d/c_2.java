// Stand-in for SmartRefreshLayout's refresh listener (com.scwang.librefresh, not served), under the
// name the app calls it by.
package com.scwang.librefresh.layout.d;

import com.scwang.librefresh.layout.a.h;

/** Called when the user pulls down at the top of the content. */
public interface c_2 {
    void a_(h refreshLayout);
}
