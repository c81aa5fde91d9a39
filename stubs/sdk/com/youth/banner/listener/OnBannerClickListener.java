// Stand-in for the youth Banner SDK (com.youth.banner 1.4.x), which no registry here serves.
package com.youth.banner.listener;

public interface OnBannerClickListener {
    /** position is 1-based: the first image is 1. */
    void OnBannerClick(int position);
}
