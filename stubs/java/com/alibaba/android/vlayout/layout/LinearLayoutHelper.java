// Stand-in for vlayout's LinearLayoutHelper (com.alibaba.android.vlayout, not served): a section of
// full-width items, one under another.
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

public class LinearLayoutHelper extends LayoutHelper {

    /** Left margin of the section's items. */
    public void setMarginLeft(int marginLeft) {
        edges[0] = marginLeft;
    }

    /** Right margin of the section's items. */
    public void setMarginRight(int marginRight) {
        edges[2] = marginRight;
    }
}
