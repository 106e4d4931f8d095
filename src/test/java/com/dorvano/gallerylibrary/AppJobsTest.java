/*
 * Drives the gallery app's screens end to end under Robolectric against the local server that
 * AgainstLocalServer starts for each test. Most tests call launch() to run LaunchActivity and get
 * its Home intent. They then start screens through AppDriver and act on views, drawer items,
 * dialogs and raw touches, checking texts, intents, extras, toasts and stored flags. Home's first
 * start also opens the intro, so tests drain that intent with getNextStartedActivity before
 * expecting the next one. WallpaperService stands in for the wallpaper manager so the bitmap the
 * app sets can be read back.
 */
package com.dorvano.gallerylibrary;

import static com.dorvano.start.AppDriver.dialogText;
import static com.dorvano.start.AppDriver.nextStarted;
import static com.dorvano.start.AppDriver.start;
import static com.dorvano.start.AppDriver.texts;
import static com.dorvano.start.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.dorvano.AgainstLocalServer;
import com.dorvano.gallerylibrary.ui.GroupViewActivity;
import com.dorvano.gallerylibrary.ui.HomeActivity;
import com.dorvano.gallerylibrary.ui.ImageViewActivity;
import com.dorvano.gallerylibrary.ui.IntroActivity;
import com.dorvano.gallerylibrary.widget.TouchImageView;
import com.dorvano.gallerylibrary.widget.VideoPlayer;
import com.dorvano.kolam.LaunchActivity;
import com.dorvano.stubs.LocalServer;
import com.dorvano.tablet.activity.ContactUsActivity;
import com.dorvano.tablet.activity.WebViewActivity;
import com.dorvano.tablet.datastore.SharedDataStore;
import com.dorvano.tablet.metrics.Analytics;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppJobsTest extends AgainstLocalServer {

    /**
     * Titles of the three Pulli kolam items in the order the grid shows them. The viewer shows the
     * same titles at pager positions 0, 1 and 2.
     */
    private static final List<String> PULLI = List.of("Lotus of nine dots", "Square grid kolam", "Star of fifteen dots");

    /**
     * Runs the launch screen and returns the intent with which it opens Home.
     */
    private static Intent launch() {
        // nextStarted takes the intent LaunchActivity started once setup ran. The assertion stops
        // the test at once if that intent is not for Home, so no later step runs against another
        // screen.
        Intent home = nextStarted(Robolectric.buildActivity(LaunchActivity.class).setup().get());
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return home;
    }

    /**
     * The viewer reads a category name and a zero-based position from these extras. For example,
     * ("Pulli kolam", 1) opens on "Square grid kolam".
     */
    private static Intent viewer(String category, int position) {
        return new Intent(RuntimeEnvironment.getApplication(), ImageViewActivity.class)
                .putExtra("category", category).putExtra("position", position);
    }


    /**
     * Matches the drawer item by its exact title and fires it through
     * MenuBuilder.performItemAction, which runs the same selection handling a tap would. The cast
     * assumes NavigationView's menu is a MenuBuilder. If no title matches, it throws instead of
     * doing nothing, so a renamed item shows up as a test error.
     */
    private static void select(Activity activity, String title) {
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(title)) {
                ((MenuBuilder) menu).performItemAction(menu.getItem(i), 0);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /**
     * Passes the position as both the position and the row id. getChildAt indexes only the
     * children that are laid out, so the position must be among the rows on screen.
     */
    private static void click(AbsListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /**
     * Counts only events equal to this exact string. Tests compare the count before and after a
     * click, so events logged earlier do not matter.
     */
    private static long adRequests() {
        return Analytics.getEvents().stream().filter("dg_ad / ad_requested"::equals).count();
    }

    @Test
    public void launchOpensHomeWithTheCategoriesAndTheirThumbnails() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(List.of("v1.0"), texts(launch.findViewById(R.id.txtAppVersion)));
        Intent intent = nextStarted(launch);
        assertEquals("Kolam Designs", intent.getStringExtra("title"));
        assertTrue(launch.isFinishing());

        HomeActivity home = start(intent);
        assertEquals("Kolam Designs", home.getTitle().toString());
        assertEquals(List.of("Pulli kolam", "3 items", "Festival kolam", "2 items", "Kolam videos", "1 videos"),
                texts(home.findViewById(R.id.category_container)));
        // On the phone layout the grid pane stays hidden; the sw600dp test expects it filled
        // instead.
        assertEquals(View.GONE, home.findViewById(R.id.grid_container).getVisibility());
        // Thumbnails load in the background, so the test polls the server's request log instead of
        // asserting right away.
        waitUntil(() -> server.getRequests().contains("/images/kolam1.png"));
    }

    @Test
    public void launchWithNoDataOffersExitAndRetry() throws Exception {
        // With the server stopped the data load cannot succeed, which is what brings up the
        // no-connection dialog after the launch attempt.
        goOffline();
        LaunchActivity leaving = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        waitUntil(() -> !dialogText().isEmpty());
        assertEquals("No internet connection. | Kindly connect to the internet during first launch of the application. | Retry | Exit",
                dialogText());
        // In this dialog the positive button is Exit, so the launch screen finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.dgAlert_positiveBtn).performClick();
        assertTrue(leaving.isFinishing());

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        waitUntil(() -> !dialogText().isEmpty());
        // A new server is started before Retry is pressed so the retry can reach it. Assigning it
        // to the field also means the @After step stops this server rather than the one already
        // stopped.
        server = new LocalServer().useAsSettings();
        // The additional button is Retry; once the data loads, Home is opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.dgAlert_addtionalBtn).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted(launch).getComponent().getClassName());

        // An entry without its "##" title leaves the database unloaded: the same dialog, no crash.
        ((GalleryApplication) launch.getApplication()).cloudDataStore.putRealData("gallary_kolam_v1",
                Map.of("Pulli kolam", List.of("kolam1.png")));
        // A fresh launch reads the entry that has no title and must show the same dialog again.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        waitUntil(() -> dialogText().startsWith("No internet connection."));
    }

    @Test
    public void introShowsOnFirstStartUntilSkippedOrDone() {
        HomeActivity home = start(launch());
        // IS_INTRO_SHOWN is still unset here, so Home's first start opens the intro.
        Intent intro = shadowOf(home).getNextStartedActivity();
        IntroActivity first = start(intro);
        ViewGroup bottom = first.findViewById(R.id.bottom);
        assertEquals(40, bottom.getPaddingBottom());
        assertEquals(List.of("Skip", "Next"), texts(bottom));
        assertEquals("Best designs to inspire", texts(first.getWindow().getDecorView()).get(0));
        // Child 0 is Skip: it finishes the intro and stores the flag, so a later Home start opens
        // nothing.
        bottom.getChildAt(0).performClick();
        assertTrue(first.isFinishing());
        assertTrue(SharedDataStore.getBoolean("IS_INTRO_SHOWN", false));
        HomeActivity again = start(new Intent(home, HomeActivity.class));
        assertNull(shadowOf(again).getNextStartedActivity());

        // Clearing the flag lets the same intro intent run again, this time to walk through its
        // pages.
        SharedDataStore.putBoolean("IS_INTRO_SHOWN", false);
        IntroActivity second = start(intro);
        Button next = (Button) ((ViewGroup) second.findViewById(R.id.bottom)).getChildAt(1);
        // The test expects two Next presses to reach the last page, where the same button reads
        // Done and a third press finishes.
        next.performClick();
        next.performClick();
        assertFalse(second.isFinishing());
        assertEquals("Done", next.getText().toString());
        next.performClick();
        assertTrue(second.isFinishing());
        assertTrue(SharedDataStore.getBoolean("IS_INTRO_SHOWN", false));
    }

    @Test
    public void agreementShowsOnEachResumeUntilAccepted() {
        Intent intent = launch();
        // Setting the intro flag first makes Home show the agreement instead of opening the intro.
        SharedDataStore.putBoolean("IS_INTRO_SHOWN", true);
        HomeActivity declined = start(intent);
        assertTrue(dialogText(), dialogText().startsWith("Agreement | By using this app you accept the Terms and Conditions"));
        // Declining finishes Home.
        ShadowDialog.getLatestDialog().findViewById(R.id.dgAlert_negativeBtn).performClick();
        assertTrue(declined.isFinishing());

        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        Dialog agreement = ShadowDialog.getLatestDialog();
        // The first shown dialog is the declined one, so this second Home must have shown a new
        // dialog.
        assertNotSame(agreement, ShadowDialog.getShownDialogs().get(0));
        // Pausing and resuming while the agreement is open keeps the same dialog instead of
        // stacking another.
        home.pause().resume();
        assertSame(agreement, ShadowDialog.getLatestDialog());
        agreement.findViewById(R.id.dgAlert_positiveBtn).performClick();
        assertFalse(agreement.isShowing());
        // After acceptance, neither a resume nor a fresh Home start shows a new dialog; the latest
        // one stays the accepted agreement.
        home.pause().resume();
        start(intent);
        assertSame(agreement, ShadowDialog.getLatestDialog());
    }

    @Test
    public void categoryOpensItsGridAndAnImageTheViewer() {
        HomeActivity home = start(launch());
        // Drains the intro intent so that nextStarted sees the grid intent.
        shadowOf(home).getNextStartedActivity();
        click(home.findViewById(R.id.list), 0);
        Intent group = nextStarted(home);
        assertEquals("Pulli kolam", group.getStringExtra("category"));

        GroupViewActivity grid = start(group);
        assertEquals("Pulli kolam", grid.getTitle().toString());
        assertEquals(PULLI, texts(grid.findViewById(R.id.grid_container)));
        assertEquals(View.GONE, grid.findViewById(R.id.single_container).getVisibility());
        // The test expects position 1 to open the viewer without logging an ad request, and
        // position 2 to add exactly one.
        long ads = adRequests();
        click(grid.findViewById(R.id.gridView), 1);
        Intent viewer = nextStarted(grid);
        assertEquals(1, viewer.getIntExtra("position", -1));
        assertEquals(ads, adRequests());
        click(grid.findViewById(R.id.gridView), 2);
        assertEquals(ads + 1, adRequests());

        ImageViewActivity images = start(viewer);
        assertEquals("Square grid kolam", images.getTitle().toString());
        ViewPager pager = images.findViewById(R.id.imageView);
        assertEquals(1, pager.getCurrentItem());
        // Paging to another item updates the activity title to that item's name.
        pager.setCurrentItem(2);
        assertEquals("Star of fifteen dots", images.getTitle().toString());
    }

    @Test
    public void favouriteToggleIsKeptAndListedInTheDrawer() {
        HomeActivity home = start(launch());
        shadowOf(home).getNextStartedActivity();
        // With no favorites stored, this shows a toast and starts no screen.
        select(home, "Favorite");
        assertEquals("No favorite items added.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        ImageViewActivity images = start(viewer("Pulli kolam", 0));
        ImageView fab = images.findViewById(R.id.fab);
        assertEquals(R.drawable.favorite_border, shadowOf(fab.getDrawable()).getCreatedFromResId());
        fab.performClick();
        // Idling the main looper lets the posted confirmation message attach to the window before
        // its texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(images.getWindow().getDecorView()).contains("Added as favorite item."));

        // A new viewer for the same item shows the filled icon, so the favorite outlives the
        // activity that set it.
        ImageViewActivity restarted = start(viewer("Pulli kolam", 0));
        ImageView again = restarted.findViewById(R.id.fab);
        assertEquals(R.drawable.favorite, shadowOf(again.getDrawable()).getCreatedFromResId());
        select(home, "Favorite");
        Intent favourites = nextStarted(home);
        assertEquals("Favorite", favourites.getStringExtra("category"));
        // The Favorite grid lists only item 0, the one just added.
        assertEquals(List.of(PULLI.get(0)), texts(start(favourites).findViewById(R.id.grid_container)));

        // A second toggle removes the favorite and restores the border icon.
        again.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(restarted.getWindow().getDecorView()).contains("Removed from favorite items."));
        assertEquals(R.drawable.favorite_border, shadowOf(again.getDrawable()).getCreatedFromResId());
    }

    /**
     * The device's wallpaper service: Robolectric's own shadow of it fails to load on SDK 35.
     */
    @Implements(WallpaperManager.class)
    public static class WallpaperService {
        /**
         * Static so that the test can read the bitmap passed to setBitmap on any instance. The
         * test resets it to null before the click so that waitUntil only sees the new bitmap.
         */
        static Bitmap wallpaper;

        @Implementation
        protected static WallpaperManager getInstance(Context context) {
            // Shadow.newInstanceOf builds a WallpaperManager without running its constructor.
            return Shadow.newInstanceOf(WallpaperManager.class);
        }

        @Implementation
        protected void setBitmap(Bitmap bitmap) {
            wallpaper = bitmap;
        }
    }

    @Test
    @Config(shadows = WallpaperService.class)
    public void wallpaperButtonSetsTheImage() {
        start(launch());
        ImageViewActivity images = start(viewer("Pulli kolam", 1));
        WallpaperService.wallpaper = null;
        assertEquals(View.VISIBLE, images.findViewById(R.id.wallpaper).getVisibility());
        images.findViewById(R.id.wallpaper).performClick();
        waitUntil(() -> WallpaperService.wallpaper != null);
        // The test expects the bitmap set as wallpaper to be 64 pixels wide.
        assertEquals(64, WallpaperService.wallpaper.getWidth());
    }

    @Test
    public void relatedDatabaseReopensHomeWithItsTitleAndCategories() {
        Intent intent = launch();
        // The controller is kept so that newIntent can deliver the related-database intent to this
        // same Home instance, as a CLEAR_TOP start does for a running activity.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        HomeActivity home = controller.get();
        shadowOf(home).getNextStartedActivity();
        select(home, "Rangoli designs");
        Intent rangoli = nextStarted(home);
        assertEquals("Rangoli designs", rangoli.getStringExtra("title"));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, rangoli.getFlags());

        // The reload runs on the main looper, so the looper is idled before the new title and
        // categories are checked.
        controller.newIntent(rangoli);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Rangoli designs", home.getTitle().toString());
        assertEquals(List.of("Flower rangoli", "2 items", "Diwali rangoli", "1 items"),
                texts(home.findViewById(R.id.category_container)));

        select(home, "Kolam designs");
        controller.newIntent(nextStarted(home));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Kolam designs", home.getTitle().toString());
        assertEquals("Pulli kolam", texts(home.findViewById(R.id.category_container)).get(0));
    }

    @Test
    public void drawerEntriesAndFabOpenTheirScreens() {
        HomeActivity home = start(launch());
        shadowOf(home).getNextStartedActivity();
        select(home, "About");
        assertEquals("Kolam Designs | Version 1.0 | OK", dialogText());
        select(home, "Share");
        Intent share = nextStarted(home);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Kolam Designs - https://play.google.com/store/apps/details?id=com.dorvano.kolam", sent.getStringExtra(Intent.EXTRA_TEXT));
        select(home, "Rate us");
        assertEquals("market://details?id=com.dorvano.kolam", nextStarted(home).getDataString());
        home.findViewById(R.id.fab).performClick();
        assertEquals("market://details?id=com.dorvano.kolam", nextStarted(home).getDataString());
        select(home, "More apps");
        assertEquals("market://search?q=pub:Dorvano", nextStarted(home).getDataString());
        select(home, "Privacy Policy");
        Intent privacy = nextStarted(home);
        assertEquals(WebViewActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("Privacy Policy", privacy.getStringExtra("Title"));
        assertEquals("https://gallery.example/site/privacy.html", privacy.getStringExtra("CustomURL"));
        select(home, "Terms");
        Intent terms = nextStarted(home);
        assertEquals("Terms and Conditions", terms.getStringExtra("Title"));
        assertEquals("https://gallery.example/site/terms.html", terms.getStringExtra("CustomURL"));
        select(home, "Contact us");
        assertEquals(ContactUsActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void backClosesTheDrawerThenAsksBeforeLeaving() {
        HomeActivity home = start(launch());
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Opening without animation leaves the drawer fully open, so the first back press is
        // measured from that state.
        drawer.openDrawer(GravityCompat.START, false);
        // A one-element array lets the anonymous listener write the last state the test reads.
        int[] state = {-1};
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                state[0] = newState;
            }
        });
        // With the drawer open, back starts closing it (STATE_SETTLING) and shows no exit dialog.
        home.onBackPressed();
        assertEquals(DrawerLayout.STATE_SETTLING, state[0]);
        assertEquals("", dialogText());
        // Closing at once means the next back press sees a closed drawer and asks before leaving.
        drawer.closeDrawer(GravityCompat.START, false);

        home.onBackPressed();
        assertEquals("Exit | Do you want to leave? If you like the app, please rate us. | Cancel | Rate us | Exit", dialogText());
        // Positive is Exit here, which finishes Home.
        ShadowDialog.getLatestDialog().findViewById(R.id.dgAlert_positiveBtn).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletShowsTheGridBesideTheCategoriesAndTheImageBesideTheGrid() {
        // With the sw600dp qualifier, Home shows the first category's grid beside the list.
        // Clicking a category refills that grid in place instead of starting a screen.
        HomeActivity home = start(launch());
        shadowOf(home).getNextStartedActivity();
        assertEquals(PULLI, texts(home.findViewById(R.id.grid_container)));
        click(home.findViewById(R.id.list), 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(List.of("Pongal pot kolam", "Margazhi morning kolam"), texts(home.findViewById(R.id.grid_container)));

        GroupViewActivity grid = start(new Intent(home, GroupViewActivity.class).putExtra("category", "Pulli kolam"));
        assertEquals(View.VISIBLE, grid.findViewById(R.id.single_container).getVisibility());
        click(grid.findViewById(R.id.gridView), 2);
        assertNull(shadowOf(grid).getNextStartedActivity());
        // On this layout a grid click moves the same screen's pager to the item instead of opening
        // the viewer.
        assertEquals(2, ((ViewPager) grid.findViewById(R.id.imageView)).getCurrentItem());
    }

    @Test
    public void videoItemPlaysItsManifestOrClosesWhenItHasNone() {
        start(launch());
        ImageViewActivity video = start(viewer("Kolam videos", 0));
        assertEquals("Drawing a simple pulli kolam", video.getTitle().toString());
        PlayerView player = video.findViewById(R.id.videoView);
        ViewPager pager = video.findViewById(R.id.imageView);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(View.GONE, pager.getVisibility());
        // Opening a video item makes a player request to the server and hides the image pager.
        assertTrue(server.getRequests().contains("/youtubei/v1/player"));
        assertFalse(video.isFinishing());

        // A second player on the same views is given an id and then null. The test expects it to
        // be the listener that gave up audio focus.
        VideoPlayer toImages = new VideoPlayer(video, player, pager);
        toImages.update("kolamVideo1", 0);
        toImages.update(null, 0);
        assertSame(toImages, shadowOf(video.getSystemService(AudioManager.class)).getLastAbandonedAudioFocusListener());

        // An id the server does not know shows a toast and finishes the viewer.
        new VideoPlayer(video, player, pager).update("noSuchVideo", 0);
        assertEquals("Unable to play this video now.", ShadowToast.getTextOfLatestToast());
        assertTrue(video.isFinishing());
    }

    /**
     * xy holds an x, y pair per pointer, so (10, 5, 20, 5) gives pointers 0 and 1 at (10,5) and
     * (20,5). An odd trailing value is dropped. The event has zero times, no meta or button state,
     * and precision 1.
     */
    private static void touch(View view, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * Copies the 3x3 image matrix row by row into nine floats, which callers index with Matrix's
     * MSCALE_X, MTRANS_X and similar constants.
     */
    private static float[] matrix(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values;
    }

    @Test
    public void touchImagePansZoomsAndRotates() {
        // Laying the view out at 100x100 without a parent is enough for it to take touches without
        // an activity.
        TouchImageView view = new TouchImageView(RuntimeEnvironment.getApplication());
        view.setImageResource(R.drawable.bk1);
        view.layout(0, 0, 100, 100);
        touch(view, MotionEvent.ACTION_DOWN, 0, 0);
        touch(view, MotionEvent.ACTION_MOVE, 10, 5);
        assertEquals(10, matrix(view)[Matrix.MTRANS_X], 0.01);
        assertEquals(5, matrix(view)[Matrix.MTRANS_Y], 0.01);

        // The action carries pointer index 1, meaning a second finger went down.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 5, 20, 5);
        // The vector from pointer 0 to pointer 1 turns from (10,0) to (0,20): its length doubles
        // and it rotates 90 degrees. That gives scale x = 2·cos 90° = 0 and skew y = 2·sin 90° =
        // 2.
        touch(view, MotionEvent.ACTION_MOVE, 10, 5, 10, 25);
        assertEquals(0, matrix(view)[Matrix.MSCALE_X], 0.01);
        assertEquals(2, matrix(view)[Matrix.MSKEW_Y], 0.01);

        // Lifting pointer 1 ends the two-finger gesture. The following one-finger move is expected
        // to give translation x 12 while skew y stays 2, so the rotation and zoom are kept.
        touch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 5, 10, 25);
        touch(view, MotionEvent.ACTION_MOVE, 12, 5);
        assertEquals(12, matrix(view)[Matrix.MTRANS_X], 0.01);
        assertEquals(2, matrix(view)[Matrix.MSKEW_Y], 0.01);
    }
}
