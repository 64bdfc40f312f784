/*
 * Drives the ViewPhoto activity under Robolectric and checks what a user sees: wrap-around paging,
 * the timed slideshow, the button toggle, the wallpaper, saving and sharing behind a storage
 * permission, rating, the disclaimer and the ad area. Each test first calls launch, which fills
 * the controller, activity and pager fields that the helpers read. The main looper is paused, so
 * posted work and delayed slideshow steps run only at the idle calls. The tests expect exactly
 * three images in assets/pics, as the wrap from 0 to index 2 shows.
 */
package droids1.prasad.des.design.view;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import droids1.prasad.des.design.R;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ViewPhotoTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<ViewPhoto> controller;
    private ViewPhoto activity;
    private ViewPager pager;

    private void launch(Intent intent) {
        // setup takes the activity through create, start, resume and visible, so views and the
        // options menu exist before a test uses them.
        controller = Robolectric.buildActivity(ViewPhoto.class, intent).setup();
        activity = controller.get();
        pager = activity.findViewById(R.id.viewPhotoPager);
    }

    private void launch() {
        launch(new Intent(app, ViewPhoto.class));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling for zero runs the tasks already due, such as posted toasts and dialog callbacks,
        // without moving the clock.
        idle(Duration.ZERO);
    }

    private void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private void chooseMenu(int id) {
        // The menu is read from the activity's menu field, so ViewPhoto must keep the menu it
        // inflated there.
        activity.menu.performIdentifierAction(id, 0);
        idle(Duration.ZERO);
    }

    private String menuTitle() {
        return activity.menu.findItem(R.id.menu_toggle_buttons).getTitle().toString();
    }

    private int buttonBar() {
        return activity.findViewById(R.id.llPhotoButtonArea).getVisibility();
    }

    private String text(int id) {
        return app.getString(id);
    }

    private View page(int position) {
        // instantiateItem returns the fragment the adapter already holds for that position, or
        // makes one, so its view can be checked or clicked.
        return ((ImageDetailsFragmentPhoto) pager.getAdapter().instantiateItem(pager, position))
                .getView();
    }

    private File saved(String name) {
        return new File(new File(Environment.getExternalStorageDirectory(), "bedroom_designs"),
                name);
    }

    private String currentImage() {
        return activity.mImages[pager.getCurrentItem()];
    }

    private byte[] asset(String name) throws Exception {
        try (InputStream in = app.getAssets().open("pics/" + name)) {
            return in.readAllBytes();
        }
    }

    private void pickInterval(int item) {
        // Items are chosen by index in the interval list 1, 2, 3, 5 and 10 seconds, e.g. item 3 is
        // 5 seconds.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle(Duration.ZERO);
    }

    @Test
    public void opensAtTheGivenImage() throws Exception {
        // The resId extra picks the starting page, here index 2, the last image.
        launch(new Intent(app, ViewPhoto.class).putExtra("resId", 2));

        assertEquals(activity.getAssets().list("pics").length, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        assertNotNull(((ImageView) page(2)).getDrawable());
        assertEquals(View.VISIBLE, buttonBar());
    }

    @Test
    public void nextAndPreviousWrapAroundWithAToast() {
        launch();
        click(R.id.btnRight);
        assertEquals(1, pager.getCurrentItem());
        click(R.id.btnLeft);
        assertEquals(0, pager.getCurrentItem());

        // Left from page 0 wraps to the last page with a toast, and right from the last page wraps
        // back to 0.
        click(R.id.btnLeft);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(text(R.string.strReachedStartingPositionMovingToLastImage),
                ShadowToast.getTextOfLatestToast());
        click(R.id.btnRight);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(text(R.string.strReachedEndPositionMovingToFirstImage),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void slideshowAdvancesAtThePickedIntervalStopsAtTheEndAndEndsOnATap() {
        launch();
        // A tap on a page with no slideshow running must not toast.
        page(0).performClick();
        assertNull(ShadowToast.getLatestToast());

        click(R.id.btnplay);
        String sec = " " + text(R.string.strSec);
        assertArrayEquals(new CharSequence[] {"1" + sec, "2" + sec, "3" + sec, "5" + sec,
                "10" + sec}, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
        // The 5-second interval starts the show; the bar is hidden with GONE and the menu title
        // switches to the show-buttons text.
        pickInterval(3);
        assertEquals(View.GONE, buttonBar());
        assertEquals(text(R.string.strShowButtons), menuTitle());

        // Trace at 5 s: at 4 s the pager is still on 0, at 5 s it is on 1, by 15 s it is on 2 with
        // the end toast, and 10 more seconds leave it on 2, so the show stops instead of wrapping.
        idle(Duration.ofSeconds(4));
        assertEquals(0, pager.getCurrentItem());
        idle(Duration.ofSeconds(1));
        assertEquals(1, pager.getCurrentItem());
        idle(Duration.ofSeconds(10));
        assertEquals(2, pager.getCurrentItem());
        assertEquals(text(R.string.strReachedEndPositionMovingToFirstImageStartSlideShowAgain),
                ShadowToast.getTextOfLatestToast());
        idle(Duration.ofSeconds(10));
        assertEquals(2, pager.getCurrentItem());

        // A tap on a page during a slideshow ends it, shows the bar again and toasts.
        page(2).performClick();
        assertEquals(View.VISIBLE, buttonBar());
        assertEquals(text(R.string.strSlideShowEnded), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void slideshowAskedForAtStartStopsWhenPaused() {
        // The slideshowmode extra opens the interval dialog at launch; item 0 is 1 s, so one
        // second moves the pager to 1.
        launch(new Intent(app, ViewPhoto.class).putExtra("slideshowmode", true));
        pickInterval(0);
        idle(Duration.ofSeconds(1));
        assertEquals(1, pager.getCurrentItem());

        // Pausing must drop the pending steps, so five more seconds leave the pager on 1.
        controller.pause();
        idle(Duration.ofSeconds(5));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void toggleItemHidesAndShowsTheButtonsAndEndsASlideshow() {
        launch();
        chooseMenu(R.id.menu_toggle_buttons);
        // The toggle hides the bar with INVISIBLE, unlike the GONE used by a slideshow, and the
        // menu title follows the state.
        assertEquals(View.INVISIBLE, buttonBar());
        assertEquals(text(R.string.strShowButtons), menuTitle());
        chooseMenu(R.id.menu_toggle_buttons);
        assertEquals(View.VISIBLE, buttonBar());
        assertEquals(text(R.string.strHideButtons), menuTitle());

        click(R.id.btnplay);
        pickInterval(0);
        // While a slideshow runs, the toggle ends the show instead of hiding the bar, and no later
        // step moves the pager.
        chooseMenu(R.id.menu_toggle_buttons);
        assertEquals(View.VISIBLE, buttonBar());
        assertEquals(text(R.string.strSlideShowEnded), ShadowToast.getTextOfLatestToast());
        idle(Duration.ofSeconds(5));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void wallpaperIsSetToTheCurrentImageAtDisplaySizeOnlyOnYes() throws Exception {
        // AsyncTask work runs on the calling thread, so the wallpaper is set inside the click and
        // only the result toast waits for the looper idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        launch(new Intent(app, ViewPhoto.class).putExtra("resId", 1));
        WallpaperManager wallpapers = WallpaperManager.getInstance(app);

        click(R.id.btnwallpaper);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE)
                .performClick();
        idle(Duration.ZERO);
        assertNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));

        click(R.id.btnwallpaper);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text(R.string.strSetThisImageAsHomeWallPaper),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(Duration.ZERO);
        Bitmap wallpaper = shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // The wallpaper must be at the display size, and its top-left pixel must match the decoded
        // asset of the current page, index 1.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, wallpaper.getWidth());
        assertEquals(app.getResources().getDisplayMetrics().heightPixels, wallpaper.getHeight());
        byte[] image = asset(currentImage());
        assertEquals(BitmapFactory.decodeByteArray(image, 0, image.length).getPixel(0, 0),
                wallpaper.getPixel(0, 0));
        assertEquals(text(R.string.strWallpaperSet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveAsksForStorageAndCopiesTheImageOnlyWhenGranted() throws Exception {
        launch();
        String name = currentImage();
        // Compared as a literal, so it must match the activity's denial toast word for word.
        String denied = "Permission to Storage denied. Cannot proceed !";
        click(R.id.btnSave);
        // Save asks for storage with request code 201; share uses 101.
        assertEquals(201, shadowOf(activity).getLastRequestedPermission().requestCode);

        activity.onRequestPermissionsResult(201, new String[] {WRITE_EXTERNAL_STORAGE},
                new int[] {PERMISSION_DENIED});
        assertEquals(denied, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Empty result arrays, as when the request is interrupted, must also count as a denial.
        activity.onRequestPermissionsResult(201, new String[0], new int[0]);
        assertEquals(denied, ShadowToast.getTextOfLatestToast());
        assertFalse(saved(name).exists());

        activity.onRequestPermissionsResult(201, new String[] {WRITE_EXTERNAL_STORAGE},
                new int[] {PERMISSION_GRANTED});
        assertArrayEquals(asset(name), Files.readAllBytes(saved(name).toPath()));
        assertEquals(text(R.string.strImageSaved), ShadowToast.getTextOfLatestToast());

        // With the permission already granted, Save copies at once without asking; deleting the
        // file first shows that a new copy was written.
        saved(name).delete();
        shadowOf(activity).grantPermissions(WRITE_EXTERNAL_STORAGE);
        click(R.id.btnSave);
        assertArrayEquals(asset(name), Files.readAllBytes(saved(name).toPath()));
    }

    @Test
    public void shareAsksForStorageThenSendsTheSavedFile() throws Exception {
        launch();
        chooseMenu(R.id.menu_share);
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(101, new String[] {WRITE_EXTERNAL_STORAGE},
                new int[] {PERMISSION_GRANTED});

        // Share saves the current image first, then starts a chooser that wraps an ACTION_SEND of
        // type image/jpeg whose stream is a file URI to that copy.
        File file = saved(currentImage());
        assertArrayEquals(asset(currentImage()), Files.readAllBytes(file.toPath()));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void rateOpensTheMarketPageOrToastsWhenNoAppTakesIt() {
        launch();
        chooseMenu(R.id.menu_rate);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=droids1.prasad.des.design"),
                market.getData());

        // With checkActivities on, starting an intent that no activity resolves throws, and the
        // activity must catch that and toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        chooseMenu(R.id.menu_rate);
        assertEquals("Unable to load Market activity", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void disclaimerShowsItsText() {
        launch();
        chooseMenu(R.id.vwphotodisclaimer);
        assertEquals(text(R.string.strDisclaimer),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void adAreaShowsOnlyWithANetwork() {
        launch();
        assertEquals(View.VISIBLE,
                activity.findViewById(R.id.layout_viewphoto_adview).getVisibility());

        // With no active network, a fresh launch must hide the ad area with GONE.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        launch();
        assertEquals(View.GONE,
                activity.findViewById(R.id.layout_viewphoto_adview).getVisibility());
    }
}
