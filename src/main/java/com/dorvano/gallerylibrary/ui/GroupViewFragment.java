/*
 * Shows the images of one category in a grid and reports taps to the hosting activity. onAttach
 * casts the host to OnImageSelectedListener. onCreate reads the "category" argument and takes the
 * data provider and image loader from the application object. onCreateView fills a grid adapter
 * from the provider's list for that category. updateCategory later switches category in place by
 * refilling the same adapter, and touches the grid only after onCreateView has run. A "category"
 * argument must be set before onCreate, since getArguments() is dereferenced directly.
 */
package com.dorvano.gallerylibrary.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.dorvano.gallerylibrary.GalleryApplication;
import com.dorvano.gallerylibrary.R;
import com.dorvano.gallerylibrary.provider.DataProvider;
import com.dorvano.gallerylibrary.types.ImageItem;
import com.dorvano.gallerylibrary.widget.GridViewAdapter;
import com.dorvano.tablet.handler.ImageLoader;

public class GroupViewFragment extends Fragment {
    private String category;
    private DataProvider dataProvider;
    private ImageLoader imageLoader;
    private GridView gridView;
    /**
     * Set in onAttach; the grid's click handler calls it with the category and the tapped index.
     */
    private OnImageSelectedListener listener;

    // Container Activity must implement this interface
    public interface OnImageSelectedListener {
        void onImageSelected(String category, int position, View view);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast fails at attach time when the host does not implement the callback, instead
            // of on the first tap.
            listener = (OnImageSelectedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        category = getArguments().getString("category");
        GalleryApplication application = (GalleryApplication) getActivity().getApplication();

        dataProvider = application.getDataProvider();
        imageLoader = application.getImageLoader();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_groupview, container, false);

        gridView = root.findViewById(R.id.gridView);
        // The adapter is attached before it is filled, so the addAll below refreshes the grid
        // directly.
        ArrayAdapter<ImageItem> adapter = new GridViewAdapter(getContext(),  imageLoader);
        gridView.setAdapter(adapter);
        adapter.addAll(dataProvider.getImageList(category));

        // i is the adapter position, which equals the index in the provider's list because the
        // adapter is filled from that list in order.
        gridView.setOnItemClickListener((parent, view, i, l) -> listener.onImageSelected(category, i, view));

        return root;
    }

    @SuppressWarnings("unchecked")
    public void updateCategory(String category) {
        this.category = category;
        // gridView stays null until onCreateView runs, so an earlier call only stores the
        // category, and onCreateView then uses it.
        if (gridView != null) {
            // An empty category finishes the hosting activity; the adapter is still cleared and
            // refilled below.
            if (dataProvider.getImageList(category).size() == 0) {
                getActivity().finish();
            }
            final GridViewAdapter adapter = (GridViewAdapter) gridView.getAdapter();
            adapter.clear();
            adapter.addAll(dataProvider.getImageList(category));
        }
    }
}
