/*
 * Lists the chosen bitmaps and then one extra cell for adding a photo. A single row layout serves
 * both kinds of cell: the last cell has its bitmap cleared and its add label shown.
 */
package com.android.lixin.newagriculture.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.lixin.newagriculture.R;

import java.io.File;
import java.util.List;

/**
 * 已选图片的网格，末尾多一个"添加照片"格。图片和文件两个列表由调用方成对增加，这里只显示图片。
 */
public class ImageAddListAdapter extends BaseAdapter {

    private List<Bitmap> bitmapList;

    public ImageAddListAdapter(Context context, List<Bitmap> bitmapList, List<File> fileList) {
        this.bitmapList = bitmapList;
    }

    @Override
    public int getCount() {
        // One more than the bitmaps. With 3 bitmaps the grid has 4 cells and position 3 is the add
        // cell; with none it shows only the add cell.
        return bitmapList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no item behind it, so it returns null.
        return position < bitmapList.size() ? bitmapList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_add, parent, false);
        }
        // A recycled view may come from either kind of cell, so both the bitmap and the label
        // visibility are set on every call.
        boolean add = position == bitmapList.size();
        ((ImageView) convertView.findViewById(R.id.iv_photo)).setImageBitmap(add ? null : bitmapList.get(position));
        convertView.findViewById(R.id.tv_add).setVisibility(add ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
