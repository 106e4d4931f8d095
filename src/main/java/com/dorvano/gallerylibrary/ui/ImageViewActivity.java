/*
 * Full-screen host for a single item. It copies the "category" and "position" extras, with
 * position defaulting to 0, into the arguments of an ImageViewFragment. It places that fragment in
 * the single container and hides the action bar.
 */
package com.dorvano.gallerylibrary.ui;

import android.os.Bundle;

import com.dorvano.gallerylibrary.R;

public class ImageViewActivity extends BaseActivity {
    private ImageViewFragment imageViewFragment;
    private int position;
    private String category;

    public ImageViewActivity() { imageViewFragment = new ImageViewFragment(); }

    @Override
    protected int getActivityLayout() { return R.layout.activity_imageview; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        category = getIntent().getStringExtra("category");
        position = getIntent().getIntExtra("position", 0);

        Bundle arg = new Bundle();
        arg.putString("category", category);
        arg.putInt("position", position);

        // getSupportActionBar() is dereferenced directly, so this activity's theme must supply an
        // action bar.
        getSupportActionBar().hide();

        imageViewFragment.setArguments(arg);
        getSupportFragmentManager().beginTransaction().replace(R.id.single_container, imageViewFragment).commit();
    }
}
