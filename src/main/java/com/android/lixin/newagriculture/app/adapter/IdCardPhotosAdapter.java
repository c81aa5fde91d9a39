/*
 * Adds nothing to ImageAddListAdapter, so the identity-card photo grid behaves exactly like it,
 * including the trailing add cell.
 */
package com.android.lixin.newagriculture.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.util.List;

/**
 * 提交资质时的证件照片网格，与 ImageAddListAdapter 相同
 */
public class IdCardPhotosAdapter extends ImageAddListAdapter {

    public IdCardPhotosAdapter(Context context, List<Bitmap> bitmapList, List<File> fileList) {
        super(context, bitmapList, fileList);
    }
}
