// Stand-in for Banner's OnBannerListener (com.youth.banner, not served).
package com.youth.banner.listener;

/** Called with the index of the tapped banner image. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
