/*
 * Home screen that lists categories and, on tablets, shows the chosen category's image grid beside
 * the list. Both fragments are created once in the constructor and reused. onCreate adds the
 * category fragment and, on tablets only, the grid fragment seeded with the first category's
 * title; on phones it hides the grid container. On tablets a category tap updates the grid in
 * place, and on phones it opens GroupViewActivity at position 0. Image taps open GroupViewActivity
 * with "category" and "position" extras. The stored IS_INTRO_SHOWN flag decides whether the intro
 * starts on create and whether the agreement shows on resume.
 */
package com.dorvano.gallerylibrary.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.dorvano.gallerylibrary.GalleryApplication;
import com.dorvano.gallerylibrary.R;
import com.dorvano.gallerylibrary.provider.DataProvider;
import com.dorvano.tablet.datastore.SharedDataStore;
import com.dorvano.tablet.handler.ActionMenuHandler;

public class HomeActivity extends BaseActivity implements CategoryFragment.OnCategorySelectedListener, GroupViewFragment.OnImageSelectedListener {
    /**
     * Final and built in the constructor, so onNewIntent and the listener callbacks reach the same
     * instances that onCreate places in the layout.
     */
    private final CategoryFragment categoryFragment;
    private final GroupViewFragment groupFragment;
    private DataProvider dataProvider;
    private ActionMenuHandler menuHandler;

    public HomeActivity() {
        super();
        groupFragment = new GroupViewFragment();
        categoryFragment = new CategoryFragment();
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_home;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; the menu handler's exit prompt runs only when no
        // drawer exists or it is already closed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer != null && drawer.isDrawerOpen(Gravity.START))
            drawer.closeDrawer(Gravity.START);
        else menuHandler.onExitAskRating();
    }

    @Override
    public void onCategorySelected(String category, View view) {
        // On phones the tap goes through onImageSelected with position 0, so the category opens at
        // its first image.
        if (isTablet()) groupFragment.updateCategory(category);
        else onImageSelected(category, 0, view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GalleryApplication application = (GalleryApplication) getApplication();
        dataProvider = application.getDataProvider();
        menuHandler = getMenuHandler();
        setTitle(getIntent().getStringExtra("title"));

        getSupportFragmentManager().beginTransaction().replace(R.id.category_container, categoryFragment).commit();

        if (isTablet()) {
            Bundle arg = new Bundle();
            // Needs at least one category, because get(0) throws on an empty list.
            arg.putString("category", dataProvider.getCategory().get(0).getCategoryTitle());
            groupFragment.setArguments(arg);
            getSupportFragmentManager().beginTransaction().replace(R.id.grid_container, groupFragment).commit();
        } else

            findViewById(R.id.grid_container).setVisibility(View.GONE);

        // Starts on every create until IntroActivity stores the flag as true.
        if (!SharedDataStore.getBoolean("IS_INTRO_SHOWN", false)) {
            Intent i = new Intent(this, IntroActivity.class);
            startActivity(i);
        }
    }

    @Override
    public void onImageSelected(String category, int position, View view) {
        Intent i = new Intent(this, GroupViewActivity.class);
        i.putExtra("position", position);
        i.putExtra("category", category);
        startActivity(i);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed because getIntent would otherwise return the original extras, and
        // the title is read from it.
        setIntent(intent);
        setTitle(getIntent().getStringExtra("title"));
        categoryFragment.updateCategory();
        // Resets the grid to the first category. On phones the grid fragment was never added, so
        // its gridView is null and updateCategory only stores the title.
        groupFragment.updateCategory(dataProvider.getCategory().get(0).getCategoryTitle());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The agreement appears only after the intro has been completed, so a first launch shows
        // the intro instead.
        if (SharedDataStore.getBoolean("IS_INTRO_SHOWN", false))
            menuHandler.showAgreement();
    }
}
