/*
 * Full-screen photo viewer. onCreate sets the fullscreen flag before inflating the layout, wires
 * the action bar's save and close buttons, then builds the pager from a SenderInfo list passed as
 * an intent extra. The title shows the current position as "n / total" and is updated on each page
 * change. adapter and pager are package-visible so the save listener can read the current photo.
 */
package com.garvarex.frontend.gallery;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import com.mivarex.uniuni.R;
import com.garvarex.frontend.conversation.model.SenderInfo;
import com.garvarex.model.utils.UIUtilities;
import com.garvarex.widget.ActionBarView;

import java.util.ArrayList;

public class GalleryViewActivity extends Activity {

    private ActionBarView actionBar;
    /**
     * Total number of photos from the intent extra, used as the title's denominator.
     */
    private int photoCount;
    GalleryPagerAdapter adapter;
    ViewPager pager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        enterFullscreen();

        setContentView(R.layout.galleryview_activity);

        setupActionBar();
        setupPager();
    }

    /**
     * ORs the fullscreen bit into the window flags; exitFullscreen clears the same bit with AND
     * NOT, leaving other flags as they were.
     */
    private void enterFullscreen() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(lp);
    }

    final void exitFullscreen() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(lp);
    }

    private void setupActionBar() {
        actionBar = (ActionBarView) findViewById(R.id.gallerViewActionBarView);
        actionBar.getRightButton().setText(getResources().getString(R.string.save));
        actionBar.getRightButton().setOnClickListener(
                new GallerySaveClickListener(this));

        // Starts blank; setupPager fills it only when photos are passed in.
        actionBar.getTitleView().setText(null);

        actionBar.getLeftButton().setOnClickListener(
                new GalleryCloseClickListener(this));
    }

    /**
     * Turns a zero-based page index into a one-based label: index 0 of 5 photos reads "1 / 5".
     */
    final void updateTitle(int cur) {
        actionBar.getTitleView().setText((cur + 1) + " / " + photoCount);
    }

    private void setupPager() {
        Point displaySize = new Point();
        getWindowManager().getDefaultDisplay().getSize(displaySize);

        pager = (ViewPager) findViewById(R.id.galleryViewPager);
        // Gap between pages, 30 converted to pixels through UIUtilities.getPixelValue.
        pager.setPageMargin(UIUtilities.getPixelValue(this, 30.0F));

        // Without this extra no adapter is set, adapter stays null and the title stays blank.
        if (getIntent().hasExtra(EXTRA_PhotoItems)) {
            @SuppressWarnings("unchecked")
            ArrayList<SenderInfo> items = (ArrayList<SenderInfo>) getIntent()
                    .getExtras().get(EXTRA_PhotoItems);
            this.photoCount = items.size();
            // Title shows the first photo before any jump to a selected index.
            this.updateTitle(0);
            this.adapter = new GalleryPagerAdapter(items, this, displaySize);
            pager.setAdapter(this.adapter);
            // Registered before setCurrentItem so that jumping to the selected page can update the
            // title as well.
            pager.setOnPageChangeListener(new GalleryPageChangeListener(this));

            if (getIntent().hasExtra(EXTRA_SelectPhotoItemIndex)) {
                int selected = getIntent().getIntExtra(EXTRA_SelectPhotoItemIndex, 0);
                // Index -1 means no selection, so the pager stays on the first page; a missing
                // value also defaults to 0.
                if (selected != -1) {
                    pager.setCurrentItem(selected);
                }
            }
        }
    }

    /**
     * Intent extra keys: the ArrayList of SenderInfo to show and the int index of the photo to
     * open first.
     */
    public static final String EXTRA_PhotoItems = "GalleryViewActivity.EXTRA_PhotoItems";
    public static final String EXTRA_SelectPhotoItemIndex = "GalleryViewActivity.EXTRA_SelectPhotoItemIndex";
}
