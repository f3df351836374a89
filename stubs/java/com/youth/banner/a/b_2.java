// Stand-in for Banner's OnBannerListener (com.youth.banner, not served), under the name the app calls it by.
package com.youth.banner.a;

/** Called with the index of the tapped banner image. */
public interface b_2 {
    void a(int position);
}
