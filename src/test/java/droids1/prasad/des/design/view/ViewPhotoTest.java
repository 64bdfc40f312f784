package droids1.prasad.des.design.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import droids1.prasad.des.design.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewPhotoTest {

    private ViewPhoto launch(Intent intent) {
        return Robolectric.buildActivity(ViewPhoto.class, intent).setup().get();
    }

    @Test
    public void opensAtTheGivenImage() throws Exception {
        ViewPhoto activity = launch(new Intent(RuntimeEnvironment.getApplication(),
                ViewPhoto.class).putExtra("resId", 2));
        ViewPager pager = activity.findViewById(R.id.viewPhotoPager);
        int images = activity.getAssets().list("pics").length;

        assertEquals(images, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        ImageView page = (ImageView) ((ImageDetailsFragmentPhoto) pager.getAdapter()
                .instantiateItem(pager, 2)).getView();
        assertNotNull(page.getDrawable());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llPhotoButtonArea).getVisibility());
    }
}
