/*
 * Lists the current key's categories from the shared DataProvider and passes a tapped category's
 * title to the hosting activity, which must implement OnCategorySelectedListener. updateCategory
 * refills the list after the provider's key changes and works only after onCreateView has built
 * the adapter.
 */
package com.dorvano.gallerylibrary.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorvano.gallerylibrary.GalleryApplication;
import com.dorvano.gallerylibrary.R;
import com.dorvano.gallerylibrary.provider.DataProvider;
import com.dorvano.gallerylibrary.widget.ListViewAdaptor;
import com.dorvano.tablet.util.LogUtil;

public class CategoryFragment extends Fragment {

	private DataProvider dataProvider;
	private OnCategorySelectedListener listener;

	private ListViewAdaptor adapter;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// Casting here makes a host without the interface fail when attached rather than at
			// the first tap.
			listener = (OnCategorySelectedListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		GalleryApplication thumbViewApp = (GalleryApplication) getActivity().getApplication();
		dataProvider = thumbViewApp.getDataProvider();

		View view = inflater.inflate(R.layout.fragment_category, container, false);

		ListView grid = view.findViewById(R.id.list);

		adapter = new ListViewAdaptor(getActivity(), thumbViewApp.getImageLoader());
		// If filling the adapter throws, such as when getCategory returns null, the error is
		// logged with the category list and the process ends.
		try {
			adapter.addAll(dataProvider.getCategory());
			grid.setAdapter(adapter);
		} catch (Exception e) {
			LogUtil.print(e, "SetAdaptor failed+" + dataProvider.getCategory());
			System.exit(0);
		}

		// CategoryItem selection
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// handle with interface
				String category = ((TextView) view.findViewById(R.id.txttitle)).getText().toString();
				listener.onCategorySelected(category, view);
			}
		});

		return view;
	}

	public void updateCategory() {
		adapter.clear();
		adapter.addAll(dataProvider.getCategory());
	}

	public interface OnCategorySelectedListener {
		void onCategorySelected(String category, View view);
	}
}
