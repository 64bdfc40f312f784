/*
 * Feeds a ViewPager from a fixed array of image names: getCount reports the array length and
 * getItem builds a fresh fragment for the name at that position, with no other state.
 */
package droids1.prasad.des.design.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import droids1.prasad.des.design.view.ImageDetailsFragmentPhoto;

/** One page per image name in assets/pics, each shown by an ImageDetailsFragmentPhoto. */
public class ImagePagerAdapter extends FragmentStatePagerAdapter {
    private final String[] mImages;

    public ImagePagerAdapter(FragmentManager fm, String[] images) {
        super(fm);
        mImages = images;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions run from 0 to mImages.length - 1; with an empty array getCount is 0 and no
        // page is asked for.
        return ImageDetailsFragmentPhoto.newInstance(mImages[position]);
    }

    @Override
    public int getCount() {
        return mImages.length;
    }
}
