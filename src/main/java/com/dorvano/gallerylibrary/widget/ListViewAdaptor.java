/*
 * Feeds CategoryItem entries into a list, each row showing the title, a count label and a
 * thumbnail loaded through the ImageLoader. Rows are recycled, with a holder caching the row's
 * child views as its tag so each bind skips the view lookups.
 */
package com.dorvano.gallerylibrary.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvano.gallerylibrary.R;
import com.dorvano.gallerylibrary.types.CategoryItem;
import com.dorvano.tablet.handler.ImageLoader;

public class ListViewAdaptor extends ArrayAdapter<CategoryItem> {
    private final Activity activity;
    private final ImageLoader imageLoader;

    public ListViewAdaptor(Activity activity, ImageLoader imageLoader) {
        // The list starts empty; entries arrive through ArrayAdapter's add methods.
        super(activity, R.layout.row_list);
        this.activity = activity;
        this.imageLoader = imageLoader;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemHolder holder;
        View rowView = convertView;
        // A null convertView means the list has no recycled row to reuse, so one is inflated and
        // its holder built once.
        if (rowView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(R.layout.row_list, parent, false);
            holder = new ListItemHolder();
            holder.title = rowView.findViewById(R.id.txttitle);
            holder.count = rowView.findViewById(R.id.txtcount);
            holder.thumbnail = rowView.findViewById(R.id.thumbimage);
            rowView.setTag(holder);
        } else {
            holder = (ListItemHolder) rowView.getTag();
        }
        holder.title.setText(getItem(position).getCategoryTitle());
        // Count and type are joined with a space, so a count of 12 with type Photos reads "12
        // Photos".
        holder.count.setText(getItem(position).getCount() + " " + getItem(position).getCategoryType());
        this.imageLoader.displayImage(holder.thumbnail, activity, R.drawable.no_internet, getItem(position).getImageUrl());
        return rowView;
    }

    static class ListItemHolder {
        TextView title;
        TextView count;
        ImageView thumbnail;
    }
}
