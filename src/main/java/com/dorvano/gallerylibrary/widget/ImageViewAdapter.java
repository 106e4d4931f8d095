/*
 * Pages a ViewPager through ImageItem entries, one zoomable full-screen image per page. Each page
 * inflates the fullimage layout, loads the item's URL into its TouchImageView with Glide using one
 * shared set of request options, and is added to the pager container; destroyItem removes it
 * again. The page view itself is the key object the pager tracks, which isViewFromObject checks by
 * identity.
 */
package com.dorvano.gallerylibrary.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dorvano.gallerylibrary.R;
import com.dorvano.gallerylibrary.types.ImageItem;

import java.util.List;

/**
 * Image Viewer Adaptor for View Pager.
 */
public class ImageViewAdapter extends PagerAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private final List<ImageItem> items;
    private final RequestOptions options;

    public ImageViewAdapter(Activity activity, List<ImageItem> items) {
        this.activity = activity;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.options = createRequestOptions();
    }

    /**
     * Builds the options once per adapter: a spinning progress ring as placeholder, the error
     * drawable on failure, and disk caching of the fetched source data.
     */
    private RequestOptions createRequestOptions() {
        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(activity);
        circularProgressDrawable.setStrokeWidth(5f);
        circularProgressDrawable.setCenterRadius(30f);
        circularProgressDrawable.start();
        return new RequestOptions ()
                .fitCenter()
                .placeholder(circularProgressDrawable)
                .error(R.drawable.error)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .priority(Priority.HIGH);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is cast to RelativeLayout, so the root of the fullimage layout must be one or
        // this throws ClassCastException.
        container.removeView((RelativeLayout) object);
    }

    // Override Methods
    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View viewLayout = inflater.inflate(R.layout.fullimage, container, false);
        TouchImageView touchImageView = viewLayout.findViewById(R.id.imgDisplay);
        Glide.with(activity).load(items.get(position).getImageUrl()).apply(options).into(touchImageView);
        // The page must be attached to the container before it is returned, and the returned view
        // is the key later handed to destroyItem and isViewFromObject.
        container.addView(viewLayout);
        return viewLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
