// Stand-in for the youth Banner SDK (com.youth.banner 1.4.x), which no registry here serves:
// the image loader a Banner shows its images through.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
