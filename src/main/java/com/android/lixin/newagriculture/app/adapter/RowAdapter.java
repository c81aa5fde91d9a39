/*
 * Holds the adapter plumbing shared by the package's list adapters. A subclass supplies its row
 * layout and a bind step; getView inflates the layout only when there is no recycled view, then
 * calls bind with the item at that position. All reads go through items(), which returns the
 * package-private list field unless a subclass overrides it. Static text and image helpers fill a
 * child view found by its id.
 */
package com.android.lixin.newagriculture.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.lixin.newagriculture.app.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Base of the plain list adapters: each one inflates its own row layout and binds the bean at a
 * position into it. A null list counts as empty.
 */
abstract class RowAdapter<T> extends BaseAdapter {

    /**
     * Package-private, so subclasses in this package assign it in their constructors or setters.
     */
    List<T> list;

    /** The list shown now; read on every call, so a subclass may show a list it keeps itself. */
    List<T> items() {
        return list;
    }

    abstract int rowLayout();

    abstract void bind(View row, T item);

    @Override
    public int getCount() {
        // The null check lets an adapter be attached before any data arrives.
        return items() == null ? 0 : items().size();
    }

    @Override
    public Object getItem(int position) {
        return items().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against the parent with attachToRoot false gives the row the parent's
            // layout params without adding it to the parent.
            convertView = LayoutInflater.from(parent.getContext()).inflate(rowLayout(), parent, false);
        }
        // bind runs on every call, so it must set every field the row shows, or a recycled row
        // keeps values from an earlier item.
        bind(convertView, items().get(position));
        return convertView;
    }

    static void text(View row, int id, CharSequence text) {
        ((TextView) row.findViewById(id)).setText(text);
    }

    static void image(View row, int id, String url) {
        ImageLoader.getInstance().displayImage(url, (ImageView) row.findViewById(id), ImageLoaderUtil.DIO());
    }
}
