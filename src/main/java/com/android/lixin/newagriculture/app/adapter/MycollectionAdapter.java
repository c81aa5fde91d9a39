/*
 * Shows the user's favourites in item_mycollection rows: a thumbnail, the article text as the
 * title, and the source and author on one line.
 */
package com.android.lixin.newagriculture.app.adapter;

import android.content.Context;
import android.view.View;

import com.android.lixin.newagriculture.R;
import com.android.lixin.newagriculture.app.bean.MycollectionBean;

import java.util.List;

/**
 * 我的收藏列表。
 */
public class MycollectionAdapter extends RowAdapter<MycollectionBean.DriverList> {

    public MycollectionAdapter(Context context, List<MycollectionBean.DriverList> list) {
        this.list = list;
    }

    @Override
    int rowLayout() {
        return R.layout.item_mycollection;
    }

    @Override
    void bind(View row, MycollectionBean.DriverList item) {
        image(row, R.id.iv_collection_image, item.getInformationImage());
        text(row, R.id.tv_collection_title, item.getArticleText());
        // Plain string concatenation with two spaces between, so a null source or author appears
        // as the text "null".
        text(row, R.id.tv_collection_source, item.getSource() + "  " + item.getAuthor());
    }
}
