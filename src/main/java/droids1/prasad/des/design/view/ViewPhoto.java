/*
 * Shows the images from the "pics" asset folder full screen in a swipeable pager, with buttons to
 * go back and forward with wraparound, save, set as wallpaper, and run a slideshow. The slideshow
 * works through the Handler: a dialog picks the interval, then the Runnable moves one page and
 * posts itself again until the last image. A tap on the image, the toggle menu item or onPause
 * removes the pending callback. The isShowButtons flag plus invalidateOptionsMenu keep the toggle
 * item's title in step with the button row. Sharing and saving ask for storage permission with
 * request codes 101 and 201, and onRequestPermissionsResult finishes the action.
 */
package droids1.prasad.des.design.view;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdView;

import droids1.prasad.des.design.R;
import droids1.prasad.des.design.adapter.ImagePagerAdapter;
import droids1.prasad.des.design.util.DialogHelper;
import droids1.prasad.des.design.util.Helper;
import droids1.prasad.des.design.util.WallpaperImageWorker;

import java.io.File;

public class ViewPhoto extends FragmentActivity implements View.OnClickListener,
        ImageDetailsFragmentPhoto.OnClickListener {
	Menu menu;
	/**
	 * Row of control buttons. The toggle hides it as INVISIBLE and the slideshow start hides it as
	 * GONE; either state counts as not VISIBLE in toggleButtonsVisibility.
	 */
	LinearLayout buttonArea;
    /** Image Pager */
    private ViewPager mPager;
    /** Array of photo images */
    String mImages[];
    /**
     * Created in onCreate before initSlideshow can post to it; every slideshow step runs through
     * it.
     */
    Handler handler;
    /**
     * Screen size in pixels, read once in onCreate and handed to WallpaperImageWorker.
     */
    private int height;
    private int width;
    /** Slideshow mode enabled, show images in a slideshow or not */
    private SlideShowState slideShowMode = SlideShowState.SLIDE_SHOW_DISABLED;
    /**  Slideshow status enum*/
	enum SlideShowState {
        SLIDE_SHOW_DISABLED,
        SLIDE_SHOW_RUNNING
    }
	ImagePagerAdapter mAdapter;
	/**
	 * Seconds between slideshow pages, multiplied by 1000 for postDelayed; starts at 2 until the
	 * interval dialog replaces it.
	 */
	private int slideTime = 2;
    private boolean showAds = true;
    /**
     * Each run advances one page and posts itself again. With 5 images and a 3-second interval it
     * moves 0→1→2→3→4, then at index 4 shows the toast and does not post again. slideShowMode
     * stays SLIDE_SHOW_RUNNING there, so the play button does nothing until a tap on the image or
     * the toggle resets it.
     */
    Runnable runnable = new Runnable() {
    	public void run() {
            int currentPosition = mPager.getCurrentItem();
            if(currentPosition == mImages.length - 1) {
                Toast.makeText(getApplicationContext(), getApplicationContext()
                    .getResources().getString(R.string.
                            strReachedEndPositionMovingToFirstImageStartSlideShowAgain), 
                    Toast.LENGTH_SHORT).show();
                handler.removeCallbacks(runnable);
            } else if(currentPosition >= 0 && currentPosition < mImages.length - 1) {
                mPager.setCurrentItem(currentPosition + 1);
                handler.postDelayed(runnable, slideTime * 1000);
            }
        }
    };
	/**
	 * Order matters: the layout must be set before initializeViews looks up views, and mImages and
	 * handler must exist before the adapter and a possible slideshow start use them.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.viewphoto);
        Helper.goFullScreen(this);
        Helper.keepScreenOn(this);
    	initializeViews();
        // The order of this array defines every pager index used by navigation, sharing, saving
        // and wallpaper.
        mImages = Helper.getFileNamesFromAssetFolder(getApplicationContext(), "pics");
    	handler = new Handler();
    	DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;
    	
        mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), mImages);
        
        mPager = findViewById(R.id.viewPhotoPager);
        mPager.setAdapter(mAdapter);
        try {
    		// The resId extra is a pager index, not a resource id. -1 means the extra is absent,
    		// and the pager keeps its default page.
    		int imageIndex = getIntent().getIntExtra("resId", -1);
    		if(imageIndex!=-1) mPager.setCurrentItem(imageIndex);
    	} catch (Exception e) {
    		mPager.setCurrentItem(0);
    		Crashlytics.logException(e);
    	}
    	// A true "slideshowmode" extra opens the interval dialog at once; any exception there only
    	// produces a toast and a Crashlytics log.
    	try {
    		if(getIntent().getBooleanExtra("slideshowmode",false)) {
                initSlideshow(true);
    		}
    	} catch (Exception e) {
    		Toast.makeText(getApplicationContext(), "Unable to start slideshow",
                Toast.LENGTH_SHORT).show();
    		Crashlytics.logException(e);
    	}
    	
        // When ads are off the whole ad container is removed from layout; otherwise only the
        // AdView loads a request.
        showAds = Helper.isAdsDisplay(this);
        if(!showAds) {
            findViewById(R.id.layout_viewphoto_adview).setVisibility(View.GONE);
        } else {
            AdView adView = findViewById(R.id.adViewPhoto);
            adView.loadAd(Helper.getAdRequest());
        }
    }
	
	/**
	 * True while the buttons are hidden, so onPrepareOptionsMenu titles the toggle item "show";
	 * false titles it "hide".
	 */
	private boolean isShowButtons = false;
	/**
	 * Hiding leaves the slideshow alone, while showing the buttons again also stops a running
	 * slideshow, since the user is taking back manual control.
	 */
	private void toggleButtonsVisibility() {
		if(buttonArea.getVisibility()==View.VISIBLE){
			buttonArea.setVisibility(View.INVISIBLE);
            isShowButtons = true;
            invalidateOptionsMenu();
		}else{
			buttonArea.setVisibility(View.VISIBLE);
            isShowButtons = false;
            invalidateOptionsMenu();
			if(slideShowMode != SlideShowState.SLIDE_SHOW_DISABLED) {
				handler.removeCallbacks(runnable);
                slideShowMode = SlideShowState.SLIDE_SHOW_DISABLED;
				Toast.makeText(getApplicationContext(), getApplicationContext()
                    .getResources().getString(R.string.strSlideShowEnded), 
                    Toast.LENGTH_SHORT).show();
			}
		}
	}
    private void shareIntent() {
        final String imageName = mImages[mPager.getCurrentItem()];
        Helper.saveImage(getApplicationContext(), imageName);
        String path = Environment.getExternalStorageDirectory().toString();
        File folder = new File(path, "bedroom_designs");
        File file = new File(folder,imageName);
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/jpeg");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+ file.getAbsolutePath()));
        startActivity(Intent.createChooser(sharingIntent, " "));
    }

    /**
     * Request code 101 comes from the share menu item and 201 from the save button. Only
     * grantResults[0] is checked, because each request asks for the single write-storage
     * permission.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 101:
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    shareIntent();
                    break;
                } else {
                    Toast.makeText(getApplicationContext(),
                            "Permission to Storage denied. Cannot proceed !",
                            Toast.LENGTH_LONG).show();
                }
                break;
            case 201:
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    Helper.saveImage(getApplicationContext(),
                            mImages[mPager.getCurrentItem()]);
                    break;
                } else {
                    Toast.makeText(getApplicationContext(),
                            "Permission to Storage denied. Cannot proceed !",
                            Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Below Android M, permissions are granted at install time, so only M and later need the
     * runtime check.
     */
    public boolean isStoragePermissionGranted() {
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                || (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED);
    }

	/**
	 * Handled items still return the superclass result, the same as unhandled ones.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_rate:
			 // A device without a market app makes startActivity throw; the catch logs it and
			 // shows a toast instead of crashing.
			 try {
		            Intent rateIntent = new Intent(Intent.ACTION_VIEW);
		            rateIntent.setData(Uri.parse("market://details?id=" + getPackageName()));
		            startActivity(rateIntent);
		        } catch (Exception e){
		            Log.e(getPackageName(), "Exception :" + e.getMessage());
		            Toast.makeText(getApplicationContext(), "Unable to load Market activity",
                        Toast.LENGTH_LONG).show();
		        }
			break;
		case R.id.menu_toggle_buttons:
			toggleButtonsVisibility();
			break;
		case R.id.vwphotodisclaimer:
			DialogHelper.displayDisclaimer(this);
			break;
		case R.id.menu_share:
			if(!isStoragePermissionGranted()) {
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        101);
            } else {
                shareIntent();
            }
			break;

		default:
			return super.onOptionsItemSelected(item);
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * A tap on the image during a slideshow ends it and restores the buttons and the menu title;
	 * when no slideshow runs the tap does nothing.
	 */
	@Override
	public void onClickImagePhoto(String imageName) {
        if(slideShowMode != SlideShowState.SLIDE_SHOW_DISABLED) {
            if(slideShowMode == SlideShowState.SLIDE_SHOW_RUNNING) {
                handler.removeCallbacks(runnable);
                buttonArea.setVisibility(View.VISIBLE);
                slideShowMode = SlideShowState.SLIDE_SHOW_DISABLED;
                isShowButtons = false;
                invalidateOptionsMenu();
                Toast.makeText(getApplicationContext(),
                    getApplicationContext().getResources().getString(R.string.
                        strSlideShowEnded), Toast.LENGTH_SHORT).show();
            }
        }
	}
    /**
     * Removing the pending step keeps pages from advancing while the activity is not in front;
     * slideShowMode itself is left as it was.
     */
    @Override
    protected void onPause() {
        handler.removeCallbacks(runnable);
        super.onPause();
    }
    /**
     * Any pending step is removed first, so the new post after a pick cannot run alongside an old
     * one.
     */
    void showDialog(){
		handler.removeCallbacks(runnable);
		final String strSec = getApplicationContext().getResources().getString(R.string.strSec);
		final CharSequence[] items = {"1 " +strSec, "2 " +strSec, 
				"3 " +strSec, "5 " +strSec, "10 " +strSec};

	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    builder.setTitle(getApplicationContext().getResources().
            getString(R.string.strPickTransitionTime));
	    builder.setItems(items, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int item) {
	        	Toast.makeText(getApplicationContext(), getApplicationContext().
                    getResources().getString(R.string.strSlideShowTransitionTimeSet)
                    + String.valueOf(items[item]), Toast.LENGTH_SHORT).show();
	        	slideShowMode = SlideShowState.SLIDE_SHOW_RUNNING;
	        	// The item index maps to seconds: 0→1, 1→2, 2→3, 3→5, 4→10. Picking "5" (index 3)
	        	// gives a 5000 ms delay. Closing the dialog without a pick leaves the mode
	        	// disabled.
	        	switch (item) {
				case 0:
					slideTime = 1;
					break;
				case 1:
					slideTime = 2;
					break;
				case 2:
					slideTime = 3;
					break;
				case 3:
					slideTime = 5;
					break;
				case 4:
					slideTime = 10;
					break;

				default:
					break;
				}
		        handler.postDelayed(runnable, slideTime * 1000);
				// GONE here, unlike the toggle's INVISIBLE, lets the pager take the row's space
				// during the slideshow.
				buttonArea.setVisibility(View.GONE);
		        Toast.makeText(getApplicationContext(), getApplicationContext().
                    getResources().getString(R.string.strSlideShowStarted),
                    Toast.LENGTH_LONG).show();
                // Marks the buttons as hidden so the refreshed menu offers to show them.
                isShowButtons = true;
                invalidateOptionsMenu();
	        }
	    });
	    builder.create().show();
	
	}
	/**
	 * Runs again after each invalidateOptionsMenu call, which is how the toggle title follows
	 * isShowButtons.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem toggleItem = menu.findItem(R.id.menu_toggle_buttons);
        if(isShowButtons) {
            toggleItem.setTitle(getResources().getString(R.string.strShowButtons));
        } else {
            toggleItem.setTitle(getResources().getString(R.string.strHideButtons));
        }
		return super.onPrepareOptionsMenu(menu);
	}
    /**
     * Opens the interval dialog only when no slideshow is marked running; otherwise the call has
     * no effect.
     */
    void initSlideshow(boolean status) {

        if(slideShowMode == SlideShowState.SLIDE_SHOW_DISABLED) {
            showDialog();
        }
    }
    /**
     * A new worker is built for each request with the image name and screen size, but it runs only
     * if the user confirms with Yes; No just closes the dialog.
     */
    void setWallpaper(final int imageNumber){
    	final WallpaperImageWorker worker = new WallpaperImageWorker(this,
                WallpaperManager.getInstance(this),mImages[imageNumber],width,height);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which){
				case DialogInterface.BUTTON_POSITIVE:
					worker.execute(mImages[imageNumber]);
				    break;
				case DialogInterface.BUTTON_NEGATIVE:
					break;
				}
			}
		};
		builder.setMessage(getApplicationContext().getResources().
            getString(R.string.strSetThisImageAsHomeWallPaper))
    		    .setPositiveButton(getApplicationContext().getResources().
                    getString(R.string.strYes), dialogClickListener)
    		    .setNegativeButton(getApplicationContext().getResources().
                    getString(R.string.strNo), dialogClickListener).show();
	}
    /**
     * Wraps at the end: with 5 images, index 4 goes to 0 with a toast, and any other valid index
     * goes to index + 1.
     */
    public void moveRight(){
    	int currentPosition = mPager.getCurrentItem();
        if(currentPosition == mImages.length - 1) {
            mPager.setCurrentItem(0);
            Toast.makeText(getApplicationContext(), getApplicationContext().
                getResources().getString(R.string.
                    strReachedEndPositionMovingToFirstImage), Toast.LENGTH_SHORT).show();
        } else if(currentPosition >= 0 && currentPosition < mImages.length - 1) {
            mPager.setCurrentItem(currentPosition + 1);
        }
    }
    /**
     * Wraps at the start: index 0 jumps to the last image with a toast, and any later index steps
     * back by one.
     */
    public void moveLeft(){
    	int currentPosition = mPager.getCurrentItem();
        if(currentPosition == 0) {
            mPager.setCurrentItem(mImages.length - 1);
            Toast.makeText(getApplicationContext(), getApplicationContext().
                getResources().getString(R.string.
                    strReachedStartingPositionMovingToLastImage), Toast.LENGTH_SHORT).show();
        } else if(currentPosition > 0) {
            mPager.setCurrentItem(currentPosition - 1);
        }
    	
    }
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
			case R.id.btnwallpaper:
				setWallpaper(mPager.getCurrentItem());
				break;
			case R.id.btnLeft:
				moveLeft();
				break;
			case R.id.btnplay:
				initSlideshow(true);
				break;
			case R.id.btnRight:
				moveRight();
				break;
		    // Without permission the save waits for onRequestPermissionsResult under request code
		    // 201.
		    case R.id.btnSave:
				if(!isStoragePermissionGranted()) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            201);
                } else {
                    Helper.saveImage(getApplicationContext(), mImages[mPager.getCurrentItem()]);
                }
				break;
		}
	}
	/**
	 * The menu is kept in a field, and returning true makes the menu show.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.view_photo_menu, menu);
		this.menu = menu;
		return true;
	}


    private void initializeViews() {
		// buttonArea must be assigned here, before the toggle or slideshow code touches it.
		// onCreate calls this right after setContentView.
		buttonArea = findViewById(R.id.llPhotoButtonArea);
		findViewById(R.id.btnwallpaper).setOnClickListener(this);
		findViewById(R.id.btnLeft).setOnClickListener(this);
		findViewById(R.id.btnRight).setOnClickListener(this);
		findViewById(R.id.btnSave).setOnClickListener(this);
		findViewById(R.id.btnplay).setOnClickListener(this);
		
    }
	
}
