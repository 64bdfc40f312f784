/*
 * Groups static helpers for window flags, for listing and copying images from the app's assets,
 * for a connectivity check that decides whether ads show, and for building an ad request. Asset
 * reads and writes that fail are logged to Crashlytics and become an empty array or a toast, so no
 * IOException reaches the caller.
 */
package droids1.prasad.des.design.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.WindowManager;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;

import droids1.prasad.des.design.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Helper {

    /** Sets the window flag, since the content view is already set. */
    public static void goFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void keepScreenOn(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** The names of the files in assets/folder; none when it can't be read. */
    public static String[] getFileNamesFromAssetFolder(Context context, String folder) {
        try {
            return context.getAssets().list(folder);
        } catch (IOException e) {
            Crashlytics.logException(e);
            // An empty array rather than null lets callers take its length or loop over it without
            // a null check.
            return new String[0];
        }
    }

    /** Copies assets/pics/imageName to external storage's bedroom_designs/imageName. */
    public static void saveImage(Context context, String imageName) {
        File folder = new File(Environment.getExternalStorageDirectory(), "bedroom_designs");
        // The result of mkdirs is ignored; it is false when the folder already exists, and a
        // folder that truly could not be made shows up as the IOException from the
        // FileOutputStream below.
        folder.mkdirs();
        try (InputStream in = context.getAssets().open("pics/" + imageName);
             OutputStream out = new FileOutputStream(new File(folder, imageName))) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 only at end of stream, and only the bytes actually read are written,
            // so a short last chunk, e.g. 3000 of the 8192, is not padded.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            Toast.makeText(context, R.string.strImageSaved, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Crashlytics.logException(e);
            Toast.makeText(context, R.string.strImageNotSaved, Toast.LENGTH_SHORT).show();
        }
    }

    /** A banner can only load online, so ads show while a network is connected. */
    public static boolean isAdsDisplay(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, so ads stay off.
        return network != null && network.isConnected();
    }

    public static AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }
}
