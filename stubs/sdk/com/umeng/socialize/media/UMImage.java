// Stand-in for the Umeng social SDK 6.x (com.umeng.socialize), which no registry here serves:
// the picture attached to a share, kept as its URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public String toUrl() {
        return url;
    }
}
