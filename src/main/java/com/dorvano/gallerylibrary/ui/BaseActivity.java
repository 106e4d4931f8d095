/*
 * Common shell for the gallery screens: each subclass gives a layout, and onCreate inflates it,
 * links the toolbar to a navigation drawer, sets up the floating buttons and fills the drawer
 * menu. Drawer choices open menu-handler dialogs, web pages, the contact screen or the favorites
 * group, or switch the shared DataProvider to a related cloud key and reopen the home screen. The
 * provider comes from the application and is shared by all screens, so a key switched here changes
 * what every screen reads.
 */
package com.dorvano.gallerylibrary.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dorvano.gallerylibrary.GalleryApplication;
import com.dorvano.gallerylibrary.R;
import com.dorvano.gallerylibrary.provider.DataProvider;
import com.dorvano.tablet.activity.ContactUsActivity;
import com.dorvano.tablet.activity.WebViewActivity;
import com.dorvano.tablet.handler.ActionMenuHandler;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    private boolean tabletMode;

    private DrawerLayout drawerLayout;
    private ActionMenuHandler menuHandler;
    private DataProvider dataProvider;

    /**
     * Subclasses may override this; here the main button opens the rate prompt and the wallpaper
     * button, which a layout may lack, is hidden.
     */
    protected void fabAction() {
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(view -> menuHandler.showRateUs());

        FloatingActionButton wpFab = findViewById(R.id.wallpaper);
        if(wpFab != null) {
            wpFab.setVisibility(View.GONE);
        }
    }

    /**
     * Passed to setContentView; the layout must hold the toolbar, drawer_layout and nav_view
     * views, and the fab view unless fabAction is overridden.
     */
    protected abstract int getActivityLayout();

    protected ActionMenuHandler getMenuHandler() {
        return menuHandler;
    }

    protected boolean isTablet() {
        return tabletMode;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and leaves the screen only when the drawer is already
        // closed.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());

        GalleryApplication application = (GalleryApplication)getApplication();
        menuHandler = new ActionMenuHandler(this);
        dataProvider = application.getDataProvider();
        // A null provider means initDataSore has not run in this process; the process ends rather
        // than building screens with no data.
        if(dataProvider == null) {
            System.exit(0);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Read from a boolean resource; subclasses use it through isTablet to choose between a
        // split and a single-pane flow.
        tabletMode = getResources().getBoolean(R.bool.isTablet);

        // Runs after the layout and action bar are set, so an override can find views and the
        // toolbar.
        fabAction();

        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar
                , R.string.nav_header_open, R.string.nav_header_close);

        drawerLayout.addDrawerListener(toggle);
        // syncState draws the toggle icon to match the drawer's current open or closed state.
        toggle.syncState();

        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.R && Build.MANUFACTURER.startsWith("Amazon")){
            drawerLayout.setPadding(0,0,0,0);
        }

        updateNavigationMenu();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if (id == R.id.nav_aboutus) {
            menuHandler.showAbout();
        } else if (id == R.id.nav_share) {
            menuHandler.showSocialSharing();
        } else if (id == R.id.nav_rateus) {
            menuHandler.showRateUs();
        } else if (id == R.id.nav_privacy) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("Title","Privacy Policy");
            intent.putExtra("CustomURL", "https://gallery.example/site/privacy.html");
            startActivity(intent);
        } else if (id == R.id.nav_favorite) {
            // Opens only when favorites exist; the category "Favorite" makes getImageList return
            // the stored favorites, and CLEAR_TOP closes screens above an existing
            // GroupViewActivity.
            if (dataProvider.getFavInstance().getItems().size() > 0) {
                Intent intent = new Intent(this, GroupViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("position", 0);
                intent.putExtra("category", "Favorite");
                startActivity(intent);
            } else {
                Toast.makeText(this, "No favorite items added.", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.nav_moreapps) {
            menuHandler.showMoreApps();
        } else if (id == R.id.nav_terms) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("Title","Terms and Conditions");
            intent.putExtra("CustomURL", "https://gallery.example/site/terms.html");
            startActivity(intent);
        }else if (id == R.id.nav_contactus) {
            Intent intent = new Intent(this, ContactUsActivity.class);
            startActivity(intent);
        }

        // Every choice, including one not matched above, closes the drawer and is reported as
        // handled.
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * Adds one drawer entry per related item, titled by its key; calling it again adds the same
     * entries a second time.
     */
    protected void updateNavigationMenu() {
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        Menu menu = navigationView.getMenu();
        for (Map.Entry<String, String> related : dataProvider.getRelatedItems().entrySet()) {
            // All entries share item id 0 and order 11, so they are told apart only by their own
            // click listeners, not by onNavigationItemSelected.
            MenuItem item = menu.add(R.id.grp1, 0, 11, related.getKey());
            item.setIcon(R.drawable.related);

            item.setOnMenuItemClickListener(menuItem -> {
                // Changes the key for every screen sharing the provider, not just the new home
                // screen.
                dataProvider.setRemoteDb(related.getValue());
                Intent intent = new Intent(getBaseContext(), HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("title", related.getKey());
                startActivity(intent);
                drawerLayout.closeDrawer(GravityCompat.START);
                return true;
            });
        }

        // Set App Icon
        View header = navigationView.getHeaderView(0);
        ImageView icon = header.findViewById(R.id.nav_icon);
        // The header shows the app's own launcher icon, loaded through the package manager.
        icon.setImageDrawable(getApplicationInfo().loadIcon(getPackageManager()));
    }
}
