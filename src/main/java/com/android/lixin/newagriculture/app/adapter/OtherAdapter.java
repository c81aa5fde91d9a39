/*
 * Hides at most two cells while a channel moves: the last cell while isVisible is false, and the
 * cell at remove_position. addItem and remove both set isListChanged, which DragAdapter reports so
 * that a changed order can be saved.
 */
package com.android.lixin.newagriculture.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.lixin.newagriculture.R;

import java.util.List;

/**
 * Channel names in a grid of SortActivity. A channel tapped in one grid is added to the other
 * with addItem and marked with setRemove in its own; both stay hidden while the moving copy
 * flies, then setVisible(true) shows the new one and remove() drops the old one.
 */
public class OtherAdapter extends RowAdapter<String> {

    /** false hides the last item, the one just added, until its move lands */
    private boolean isVisible;
    /** the item waiting to be removed, hidden meanwhile; -1 for none */
    private int remove_position = -1;
    /**
     * Set by addItem and remove and never cleared in this class; protected so DragAdapter can
     * expose it.
     */
    protected boolean isListChanged;

    public OtherAdapter(Context context, List<String> channelList, boolean isVisible) {
        this.list = channelList;
        this.isVisible = isVisible;
    }

    public void setListDate(List<String> channelList) {
        this.list = channelList;
    }

    @Override
    public String getItem(int position) {
        // A typed override of RowAdapter.getItem that reads the list field directly.
        return list.get(position);
    }

    @Override
    int rowLayout() {
        return R.layout.item_channel;
    }

    @Override
    void bind(View row, String channel) {
        text(row, R.id.text_item, channel);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View text_item = super.getView(position, convertView, parent);
        // With 5 channels and isVisible false, position 4 is hidden; after setRemove(1), position
        // 1 is hidden too. INVISIBLE keeps the cell's space, so its neighbours don't shift during
        // the animation.
        boolean hidden = (!isVisible && position == list.size() - 1) || position == remove_position;
        // Visibility is set both ways on every call because convert views are recycled between
        // positions.
        text_item.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        return text_item;
    }

    public void setVisible(boolean visible) {
        // Does not call notifyDataSetChanged, so the cell appears only at the next refresh, such
        // as the one remove() triggers.
        isVisible = visible;
    }

    public void addItem(String channel) {
        list.add(channel);
        isListChanged = true;
        notifyDataSetChanged();
    }

    public void setRemove(int position) {
        remove_position = position;
        notifyDataSetChanged();
    }

    public void remove() {
        // List.remove(int) removes by index. It needs a prior setRemove, and that index must still
        // be valid when this runs.
        list.remove(remove_position);
        // Reset so that no later cell stays hidden.
        remove_position = -1;
        isListChanged = true;
        notifyDataSetChanged();
    }
}
