package com.android.lixin.newagriculture.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.lixin.newagriculture.R;

import java.util.List;

/**
 * Channel names in a grid of SortActivity. A channel tapped in one grid is added to the other
 * with addItem and marked with setRemove in its own; both stay hidden while the moving copy
 * flies, then setVisible(true) shows the new one and remove() drops the old one.
 */
public class OtherAdapter extends BaseAdapter {

    private Context context;
    protected List<String> channelList;
    /** false hides the last item, the one just added, until its move lands */
    private boolean isVisible;
    /** the item waiting to be removed, hidden meanwhile; -1 for none */
    private int remove_position = -1;
    protected boolean isListChanged;

    public OtherAdapter(Context context, List<String> channelList, boolean isVisible) {
        this.context = context;
        this.channelList = channelList;
        this.isVisible = isVisible;
    }

    public void setListDate(List<String> channelList) {
        this.channelList = channelList;
    }

    @Override
    public int getCount() {
        return channelList.size();
    }

    @Override
    public String getItem(int position) {
        return channelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_channel, parent, false);
        }
        TextView text_item = (TextView) convertView.findViewById(R.id.text_item);
        text_item.setText(channelList.get(position));
        boolean hidden = (!isVisible && position == channelList.size() - 1) || position == remove_position;
        text_item.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public void addItem(String channel) {
        channelList.add(channel);
        isListChanged = true;
        notifyDataSetChanged();
    }

    public void setRemove(int position) {
        remove_position = position;
        notifyDataSetChanged();
    }

    public void remove() {
        channelList.remove(remove_position);
        remove_position = -1;
        isListChanged = true;
        notifyDataSetChanged();
    }
}
