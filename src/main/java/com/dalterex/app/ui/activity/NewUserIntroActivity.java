/*
 * Shows a three-page welcome pager in which each page is a WelcomeFragment with its own
 * background, and the activity updates dots, title and description as pages are selected. The Next
 * button shows only on the last page; pressing it ends the intro, launching MainActivity first
 * when fromWhere marks a start from the splash flow. Swipes are also read in onTouchEvent, which
 * moves the pager one page. If the screen stops before Next has run, onStop triggers it.
 */
package com.dalterex.app.ui.activity;

import common.LogUtils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalterex.app.R;
import com.dalterex.base.ui.activity.BaseActivity;
import com.xiaojinzi.component.anno.RouterAnno;

import java.util.ArrayList;
import java.util.List;

@RouterAnno(host = "app", path = "new_user")
public class NewUserIntroActivity extends BaseActivity {
    // Indicator dots container
    public ViewGroup dotContainer;

    // Title and description text views
    public TextView titleView;
    public TextView descView;

    // ViewPager for swipeable pages
    public ViewPager viewPager;
    // Next page button
    public View nextButton;
    /**
     * Intent extra key read in onCreate; a value equal to FORM_SPLASH_VALUE makes Next open
     * MainActivity.
     */
    public static final String FORM_WHERE = "from_where";
    // Fragment list for each page
    public List<Fragment> fragments;
    // Number of pages
    public int pageCount;

    // Welcome feature image resources
    public List<Integer> backgroundResIds = null;
    public static final int FORM_SPLASH_VALUE = 1;

    // Page titles for each slide
    public static final int[] TITLE_RES_IDS = {
            R.string.NewPersonTips_FeatueName01,
            R.string.NewPersonTips_FeatueName02,
            R.string.NewPersonTips_FeatueName03
    };

    // Page descriptions for each slide
    public static final int[] DESC_RES_IDS = {
            R.string.NewPersonTips_FeatueDesc01,
            R.string.NewPersonTips_FeatueDesc02,
            R.string.NewPersonTips_FeatueDesc03
    };
    // Source activity where the app was launched from
    public int fromWhere = -1;
    // Whether the Next button was clicked (to prevent double handling on onStop)
    public boolean nextClicked = false;
    // Touch start X for swipe direction
    public float downX;
    // Current page position
    public int currentPage = 0;

    /**
     * pageCount must match the three entries in TITLE_RES_IDS, DESC_RES_IDS and the background
     * list, since page positions index into all of them.
     */
    public NewUserIntroActivity() {
        super();
        pageCount = 3;
        fragments = new ArrayList<>(pageCount);
    }

    /**
     * Creates the list of background resources for the pages.
     */
    private void initBackgroundResIds() {
        // The adapter's getCount returns this list's size, so it must exist before setAdapter in
        // onCreate.
        backgroundResIds = new ArrayList<>(java.util.Arrays.asList(R.drawable.welcome_feature_1, R.drawable.welcome_feature_2, R.drawable.welcome_feature_3));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Extras are read before super.onCreate; without the extra fromWhere stays -1, which
            // never equals FORM_SPLASH_VALUE.
            fromWhere = extras.getInt(FORM_WHERE, -1);
            LogUtils.info("NewUserIntroActivity", "from:" + fromWhere);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.newvalue_app_welcome_layout);

        dotContainer = findViewById(R.id.dots_txt);
        titleView = findViewById(R.id.txt_feature_name);
        descView = findViewById(R.id.txt_feature_desc);
        initBackgroundResIds();

        viewPager = findViewById(R.id.pagers);
        // initBackgroundResIds ran above because the adapter's getCount reads backgroundResIds.
        viewPager.setAdapter(new WelcomePagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Not used
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                updateIndicator(position);
                updateTexts(position);
                // Next is visible only on the last page: with three pages, position 2 shows it and
                // positions 0 and 1 hide it.
                nextButton.setVisibility(position == pageCount - 1 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Not used
            }
        });

        nextButton = findViewById(R.id.btn_next);
        // nextButton is assigned after the listener is attached; the listener touches it only when
        // a page is later selected.
        nextButton.setOnClickListener(this::onNextClick);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Request garbage collection
        System.gc();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!nextClicked) {
            // If the screen stops without Next having been pressed, the same handler runs, so the
            // intro ends the same way.
            nextButton.performClick(); // Simulate Next click if user didn't tap it
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                // Handle left or right swipe
                if (event.getX() - downX < 0) {
                    if (currentPage == pageCount - 1) return false;
                    currentPage++;
                    viewPager.setCurrentItem(currentPage);
                } else if (event.getX() - downX > 0) {
                    // A rightward swipe moves back one page, returning false on page 0.
                    if (currentPage == 0) return false;
                    currentPage--;
                    viewPager.setCurrentItem(currentPage);
                }
                break;
        }
        return true;
    }

    /**
     * Handles click on the Next button.
     * If from splash screen, goes to MainActivity, otherwise just finishes.
     */
    public final void onNextClick(View view) {
        // Set first so the onStop that follows finish does not run this handler a second time.
        nextClicked = true;

        if (fromWhere == FORM_SPLASH_VALUE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP with NEW_TASK starts MainActivity, then this activity finishes so back
            // does not return to the intro.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Updates indicator dots to reflect current page.
     */
    public final void updateIndicator(int position) {
        // Every child of dotContainer is cast to ImageView; child i gets the selected drawable
        // when i equals position.
        for (int i = 0; i < dotContainer.getChildCount(); i++) {
            ImageView dot = (ImageView) dotContainer.getChildAt(i);
            if (i == position) {
                dot.setImageResource(R.drawable.welcome_point_sel);
            } else {
                dot.setImageResource(R.drawable.cic_welcome_point);
            }
        }
    }

    /**
     * Updates the title and description text for current page.
     */
    public final void updateTexts(int position) {
        // position must be 0 to 2, the length of both text arrays.
        titleView.setText(getString(TITLE_RES_IDS[position]));
        descView.setText(getString(DESC_RES_IDS[position]));
    }

    // --------------------- Fragment and Adapter --------------------

    public class WelcomePagerAdapter extends FragmentPagerAdapter {

        public WelcomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return backgroundResIds.size();
        }

        @Override
        public synchronized Fragment getItem(int position) {
            // Returns the cached fragment for a position when present; otherwise it creates one
            // with that page's background and inserts it at that index.
            if (position < fragments.size() && fragments.get(position) != null) {
                return fragments.get(position);
            }
            WelcomeFragment fragment = new WelcomeFragment();
            fragment.setBackgroundRes(backgroundResIds.get(position));
            fragments.add(position, fragment);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }

    /**
     * WelcomeFragment displays one intro page with background.
     */
    public static class WelcomeFragment extends Fragment {
        public int backgroundRes;
        public View rootView = null;
        public View contentView;
        public ImageView backgroundView;
        public Bitmap bitmap = null;

        public void setBackgroundRes(int res) {
            this.backgroundRes = res;
        }

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container,
                                 Bundle savedInstanceState) {
            // Inflated without a parent, then the background passed to setBackgroundRes before the
            // view was created is applied to the image view.
            rootView = inflater.inflate(R.layout.newvalue_welcome_fragvent_item, null);
            contentView = rootView.findViewById(R.id.ll_item);
            backgroundView = rootView.findViewById(R.id.iv_bg);
            backgroundView.setBackgroundResource(backgroundRes);
            return rootView;
        }
    }
}
