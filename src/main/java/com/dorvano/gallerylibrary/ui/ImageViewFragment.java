/*
 * Pages through the items of one category with a ViewPager, plays the current item's video, and
 * drives the favourite and wallpaper buttons in the hosting activity's layout. onCreate reads
 * category and position and clamps position to the last index. When the list is non-empty, it also
 * sets the title and binds the buttons. onCreateView builds the pager and VideoPlayer, or finishes
 * the activity when the list was empty. Page swipes update position, title and buttons, while
 * selectImagePosition updates position and video only. Stop, pause and resume are forwarded to the
 * player from the fragment lifecycle.
 */
package com.dorvano.gallerylibrary.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.dorvano.gallerylibrary.GalleryApplication;
import com.dorvano.gallerylibrary.R;
import com.dorvano.gallerylibrary.provider.DataProvider;
import com.dorvano.gallerylibrary.types.ImageItem;
import com.dorvano.gallerylibrary.widget.ImageViewAdapter;
import com.dorvano.gallerylibrary.widget.VideoPlayer;
import com.dorvano.tablet.datastore.LocalDataStore;
import com.dorvano.tablet.metrics.Analytics;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

public class ImageViewFragment extends Fragment {
    private String category;
    /**
     * Read from R.bool.isTablet in onCreate; on tablets the activity title is never changed here.
     */
    private boolean isTablet;
    /**
     * Index into dataProvider.getImageList(category); after clamping, a negative value means
     * nothing can be shown.
     */
    private int position;
    private DataProvider dataProvider;
    private ViewPager viewPager;
    private PlayerView playerView;

    private VideoPlayer videoPlayer;

    public int getPosition() { return position; }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        category = getArguments().getString("category");
        position = getArguments().getInt("position", 0);
        dataProvider = ((GalleryApplication) getActivity().getApplication()).getDataProvider();

        // Example: a list of 5 with requested position 7 clamps to 4; an empty list yields -1.
        if (position >= dataProvider.getImageList(category).size())
            position = dataProvider.getImageList(category).size() - 1;

        // A negative position skips the title and button setup, and onCreateView then finishes the
        // activity.
        if (position < 0)
            return;

        isTablet = getResources().getBoolean(R.bool.isTablet);
        if (!isTablet)
            getActivity().setTitle(dataProvider.getImageList(category).get(position).getTitle());
        updateFabAction();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_imageview, container, false);

        viewPager = root.findViewById(R.id.imageView);
        playerView = root.findViewById(R.id.videoView);

        // Returns the inflated layout without an adapter, so the fragment still has a view while
        // the activity closes.
        if (position < 0) {
            getActivity().finish();
            return root;
        }

        ImageViewAdapter imageViewAdapter = new ImageViewAdapter(getActivity(), dataProvider.getImageList(category));
        viewPager.setAdapter(imageViewAdapter);
        // The listener is registered afterwards, so this initial selection does not reach
        // onPageSelected; onCreate already set the title and buttons for it.
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) { }

            @Override
            public void onPageSelected(int i) {
                // Page indexes at or past the provider's current list size are ignored and leave
                // position unchanged.
                if (i >= dataProvider.getImageList(category).size())
                    return;

                if (!isTablet)
                    getActivity().setTitle(dataProvider.getImageList(category).get(i).getTitle());
                position = i;
                updateFabAction();
            }

            @Override
            public void onPageScrollStateChanged(int i) { }
        });

        // updateVideoPlayer loads the video for the starting position right after the player is
        // built.
        videoPlayer = new VideoPlayer(getActivity(), playerView, viewPager);
        updateVideoPlayer();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // videoPlayer is null when onCreateView returned early or never ran, so each lifecycle
        // forward checks it first.
        if (videoPlayer != null)
            videoPlayer.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoPlayer != null)
            videoPlayer.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoPlayer != null)
            videoPlayer.onResume();
    }

    /**
     * Changes only the stored position and the video; the pager, title and buttons stay as they
     * were.
     */
    public void selectImagePosition(int position) {
        this.position = position;
        updateVideoPlayer();
    }

    @SuppressLint("MissingPermission")
    protected void updateFabAction() {
        // The buttons live in the activity layout, so a host without them skips the matching block
        // below.
        FloatingActionButton fab = getActivity().findViewById(R.id.fab);
        LocalDataStore<ImageItem> favInstance = dataProvider.getFavInstance();
        // Captured once, so both click handlers act on the item that was current when this method
        // last ran; every page change reruns it to rebind them.
        final ImageItem currentItem = dataProvider.getImageList(category).get(position);

        if (fab != null) {
            // The icon shows the stored favourite state at bind time and is flipped in the click
            // handler after each add or remove.
            if (favInstance.hasItem(currentItem))
                fab.setImageResource(R.drawable.favorite);
            else fab.setImageResource(R.drawable.favorite_border);

            fab.setOnClickListener(view -> {
                if (favInstance.hasItem(currentItem)) {
                    favInstance.removeItem(currentItem);
                    fab.setImageResource(R.drawable.favorite_border);
                    Snackbar.make(view, "Removed from favorite items.", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                } else {
                    favInstance.addItem(0, currentItem);
                    fab.setImageResource(R.drawable.favorite);
                    Snackbar.make(view, "Added as favorite item.", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            });
        }

        // This only makes the button visible; when the check fails, its visibility stays as the
        // layout declares.
        if (isWallpaperSettable()) {
            FloatingActionButton wallpaper = getActivity().findViewById(R.id.wallpaper);
            if (wallpaper != null) {
                wallpaper.setVisibility(View.VISIBLE);
                // Glide decodes the image URL into a bitmap tied to this fragment's lifecycle and
                // hands it to WallpaperTarget, which applies it.
                wallpaper.setOnClickListener(view -> Glide.with(this)
                        .asBitmap()
                        .load(currentItem.getImageUrl())
                        .into(new WallpaperTarget(this)));
            }
        }
    }

    private void updateVideoPlayer() {
        List<ImageItem> list = dataProvider.getImageList(category);
        // The view is reported before the bounds check, so an out-of-range position is still
        // logged, e.g. category "x" at 2 gives "[x] -> [2] item viewed.".
        Analytics.reportAction("dg_item", String.format("[%s] -> [%s] item viewed.",  category, position));
        // A position at or past the list size leaves the player unchanged.
        if (list.size() <= position) {
            return;
        }

        videoPlayer.update(list.get(position).getVideoId(), position);
    }

    /**
     * Needs the canSetWallpaper resource flag. Devices whose manufacturer string starts with the
     * checked prefix also need API level 21 or higher; all other devices need nothing more.
     */
    private boolean isWallpaperSettable() {
        boolean canSet = getResources().getBoolean(R.bool.canSetWallpaper);

        if (!canSet)
            return false;

        if (!Build.MANUFACTURER.startsWith("Amazon"))
            return true;

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
