/*
 * Builds one pager page per image: newInstance stores the name in the fragment's argument bundle,
 * and onCreateView reads it back, decodes that asset into a plain ImageView and passes each tap,
 * with the name, to the host through OnClickListener.
 */
package droids1.prasad.des.design.view;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;

import java.io.IOException;
import java.io.InputStream;

/** Shows one image of assets/pics; a tap on it is handed to the activity. */
public class ImageDetailsFragmentPhoto extends Fragment {
    /**
     * Bundle key written by newInstance and read by onCreateView.
     */
    private static final String IMAGE_NAME = "imageName";

    /** Implemented by the activity that holds the pager. */
    public interface OnClickListener {
        void onClickImagePhoto(String imageName);
    }

    public static ImageDetailsFragmentPhoto newInstance(String imageName) {
        ImageDetailsFragmentPhoto fragment = new ImageDetailsFragmentPhoto();
        Bundle args = new Bundle();
        args.putString(IMAGE_NAME, imageName);
        // The framework restores arguments when it recreates the fragment, so the name survives
        // rotation and state restore, which a constructor field would not.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final String imageName = getArguments().getString(IMAGE_NAME);
        ImageView imageView = new ImageView(getActivity());
        try (InputStream in = getActivity().getAssets().open("pics/" + imageName)) {
            imageView.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            // If the read fails, the page stays an empty ImageView that still passes taps on.
            Crashlytics.logException(e);
        }
        // The host activity must implement OnClickListener; the cast is made on each tap, and a
        // host that does not implement it throws ClassCastException.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((OnClickListener) getActivity()).onClickImagePhoto(imageName);
            }
        });
        return imageView;
    }
}
