/*
 * Feeds ImageItem entries into a grid, each cell showing the item's title and an image fetched by
 * the supplied ImageLoader. Cells are recycled: a row_grid view is inflated only when the grid
 * offers none to reuse, and its child views are cached in a holder stored as the view's tag.
 */
package com.dorvano.gallerylibrary.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvano.gallerylibrary.R;
import com.dorvano.gallerylibrary.types.ImageItem;
import com.dorvano.tablet.handler.ImageLoader;

public class GridViewAdapter extends ArrayAdapter<ImageItem> {
    private final int rowLayout = R.layout.row_grid;
    private final Context context;
    private final ImageLoader imageLoader;

    public GridViewAdapter(Context context, ImageLoader imageLoader) {
        // No list is passed, so the adapter starts empty and items must be added through
        // ArrayAdapter's add methods.
        super(context, R.layout.row_grid);
        this.context = context;
        this.imageLoader = imageLoader;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridItemHolder holder;
        View rowView = convertView;
        if (rowView == null) {
            // The context is cast to Activity to reach its inflater, so the adapter must be built
            // with an Activity.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            rowView = inflater.inflate(rowLayout, parent, false);
            holder = new GridItemHolder();
            holder.title = rowView.findViewById(R.id.text);
            holder.image = rowView.findViewById(R.id.image);
            rowView.setTag(holder);
        } else {
            holder = (GridItemHolder) rowView.getTag();
        }
        holder.title.setText(getItem(position).getTitle());
        this.imageLoader.displayImage(holder.image, context, R.drawable.no_internet, getItem(position).getImageUrl());
        return rowView;
    }

    static class GridItemHolder {
        TextView title;
        ImageView image;
    }
}
