/*
 * Binds a list of CategoryItem entries to rows inflated from the layout given to the constructor,
 * showing each entry's image through an ImageLoader and its name as text. Rows are reused: a new
 * row gets a ViewHolder stored as its tag, and every call looks up the two views again and fills
 * them from the item at that position.
 */
package com.valvarex.multi.sport;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.ImageLoader;
import com.data.model.items.CategoryItem;
import com.kanale24tv_v5.R;

import java.util.List;

public class SportCategoryAdapter extends ArrayAdapter<CategoryItem> {

    private Activity context;
    private List<CategoryItem> items;
    private int layoutResourceId;
    private CategoryItem item;
    public ImageLoader imageLoader;

    public SportCategoryAdapter(Activity context, int layoutResourceId, List<CategoryItem> items) {
        super(context, layoutResourceId, items);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.items = items;
        // One loader is made per adapter from the activity, and it serves every row this adapter
        // fills.
        imageLoader = new ImageLoader(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;

        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the root's layout_ attributes from the row XML are
            // not applied against the list.
            row = inflater.inflate(layoutResourceId, null);
            holder = new ViewHolder();
            row.setTag(holder);

        } else {
            holder = (ViewHolder) row.getTag();
        }

        if (items != null) {

            // A position past the end returns the row unfilled, as a null list does below.
            // Example: with 3 items, position 3 gives 3 + 1 > 3 and returns early.
            if (position + 1 > items.size()) {
                return row;

            } else {

                item = items.get(position);

                holder.thumbnailView = (ImageView) row.findViewById(R.id.imageView1);
                holder.title = (TextView) row.findViewById(R.id.textView1);
                holder.thumbnailView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageLoader.displayImage(item.getCategoryImage().toString(), holder.thumbnailView);
                holder.title.setText(item.getCategoryName().toString());
            }
        }

        return row;
    }

    public class ViewHolder {
        public ImageView thumbnailView;
        public TextView title;
    }

}
