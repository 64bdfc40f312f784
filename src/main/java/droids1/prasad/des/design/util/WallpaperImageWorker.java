/*
 * Sets a wallpaper in two steps: doInBackground opens the asset, decodes and scales it, hands it
 * to WallpaperManager and returns whether that worked. onPostExecute then turns that flag into a
 * toast on the UI thread. Every input comes from the constructor's fields.
 */
package droids1.prasad.des.design.util;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import droids1.prasad.des.design.R;

import java.io.IOException;
import java.io.InputStream;

/** Sets assets/pics/imageName, scaled to width x height, as the wallpaper off the UI thread. */
public class WallpaperImageWorker extends AsyncTask<String, Void, Boolean> {
    private final Context context;
    private final WallpaperManager wallpaperManager;
    private final String imageName;
    private final int width;
    private final int height;

    public WallpaperImageWorker(Context context, WallpaperManager wallpaperManager,
                                String imageName, int width, int height) {
        // The application context outlives the calling activity, so the toast can still be shown
        // after that activity has finished.
        this.context = context.getApplicationContext();
        this.wallpaperManager = wallpaperManager;
        this.imageName = imageName;
        this.width = width;
        this.height = height;
    }

    @Override
    protected Boolean doInBackground(String... imageNames) {
        try (InputStream in = context.getAssets().open("pics/" + imageName)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // The filtered scale stretches the image to exactly width x height without keeping its
            // aspect ratio, e.g. a 1000x750 asset becomes 1080x1920.
            wallpaperManager.setBitmap(Bitmap.createScaledBitmap(bitmap, width, height, true));
            return true;
        } catch (IOException e) {
            Crashlytics.logException(e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean set) {
        Toast.makeText(context, set ? R.string.strWallpaperSet : R.string.strWallpaperNotSet,
                Toast.LENGTH_SHORT).show();
    }
}
