/*
 * Binds each ChannelItem to a recycled or newly inflated row, handing the thumbnail to ImageLoader
 * and setting the title text.
 */
package com.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.ImageLoader;
import com.data.channel.model.ChannelItem;
import com.kanale24tv_v5.R;

import java.util.List;

/**
 * Shows each channel's thumbnail and title in the given row layout.
 */
public class ChannelAdapter extends ArrayAdapter<ChannelItem> {

    private final int layoutResourceId;
    private final ImageLoader imageLoader;

    public ChannelAdapter(Activity context, int layoutResourceId, List<ChannelItem> items) {
        super(context, layoutResourceId, items);
        this.layoutResourceId = layoutResourceId;
        // One loader per adapter, but its cache and threads are static, so adapters share them.
        imageLoader = new ImageLoader(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // Inflates only when the list offers no recycled row; the given layout must contain
        // imageView1 and textView1.
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        }
        ChannelItem item = getItem(position);
        // Retagging the recycled image view makes ImageLoader drop any slower download still
        // running for the row's previous item.
        imageLoader.displayImage(item.getThumbnail(), (ImageView) row.findViewById(R.id.imageView1));
        ((TextView) row.findViewById(R.id.textView1)).setText(item.getTitle());
        return row;
    }
}
