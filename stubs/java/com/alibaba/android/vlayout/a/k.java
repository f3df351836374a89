// Stand-in for vlayout's LinearLayoutHelper (com.alibaba.android.vlayout, not served), under the name
// the app calls it by: a section of full-width items, one under another.
package com.alibaba.android.vlayout.a;

import com.alibaba.android.vlayout.LayoutHelper;

public class k extends LayoutHelper {

    /** Left margin of the section's items. */
    public void h(int marginLeft) {
        edges[0] = marginLeft;
    }

    /** Right margin of the section's items. */
    public void i(int marginRight) {
        edges[2] = marginRight;
    }
}
