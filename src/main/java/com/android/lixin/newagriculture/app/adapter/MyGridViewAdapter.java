/*
 * Shows each URL as one image cell. The root of the row layout is itself the ImageView, so bind
 * casts the row directly instead of finding a child view.
 */
package com.android.lixin.newagriculture.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.app.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Arrays;

/**
 * A grid of images given by URL.
 */
public class MyGridViewAdapter extends RowAdapter<String> {

    public MyGridViewAdapter(Context context, String[] images) {
        // Rows of questions without images pass null.
        if (images != null) {
            // Arrays.asList wraps the array without copying, so the list has a fixed size and
            // reflects later writes to the array.
            this.list = Arrays.asList(images);
        }
    }

    @Override
    int rowLayout() {
        return R.layout.item_grid_image;
    }

    @Override
    void bind(View row, String image) {
        // Uses the same display options as RowAdapter.image.
        ImageLoader.getInstance().displayImage(image, (ImageView) row, ImageLoaderUtil.DIO());
    }
}
