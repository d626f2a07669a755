/*
 * Shows a full-screen, swipeable guide of two images and closes it through a button on the last
 * image or a leftward swipe on that image. The guide is due while the stored guide version is
 * below 1. setupPagerTouchListener writes 1, so the guide counts as seen as soon as it is set up.
 * The pager adapter builds plain fitted images for every page but the last, which gets an inflated
 * layout with a button. Both exits go through finishGuiding, which also sets a process-wide flag
 * read by shouldShowGuiding.
 */
package com.evrovan.se.sogouhotspot.mainUI.guiding;

import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.Util.DisplayUtil;
import com.evrovan.se.sogouhotspot.Util.config.ConfigStore;
import com.evrovan.se.sogouhotspot.delegate.ActivityDelegate;
import com.evrovan.se.sogouhotspot.mainUI.BaseActivity;

public class GuidingActivity extends BaseActivity {

    @BindView(R.id.guiding_imgs)
    protected ViewPager mGuidingImagesPager;

    /**
     * One pager page per entry; the last entry is the page that gets the close button.
     */
    private static final int[] guidingImageIds = new int[]{
        R.drawable.guiding1,
        R.drawable.guiding2
    };
    /**
     * Both slops are cached in statics by the first initData, with 0 meaning not yet read.
     */
    private static int touchSlop = 0;
    private static int pagingTouchSlop = 0;
    // Button area on the last guiding image, as fractions of the image: left, top, right, bottom
    private static float[] hotspotRatios = new float[]{0.2778f, 0.7812f, 0.7222f, 0.8724f};
    // Width / height of the guiding images
    private static float aspectRatio = 0.5625f;
    /**
     * Set only by finishGuiding; being static, it lasts for the whole process rather than one
     * activity instance.
     */
    private static boolean guidingFinished = false;

    /**
     * True until a guide version of at least 1 has been stored; setupPagerTouchListener stores 1.
     */
    public static boolean isGuidingNeeded() {
        return ConfigStore.getInstance().getInt(ConfigStore.ConfigKey.Conf_Guiding_Version) < 1;
    }

    /**
     * False only while the stored version is below 1 and the guide has not been closed in this
     * process.
     */
    public static boolean shouldShowGuiding() {
        return guidingFinished || !isGuidingNeeded();
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guiding;
    }

    @Override
    protected ActivityDelegate createPresenter() {
        return null;
    }

    @Override
    protected void initData() {
        super.initData();

        // Hides the status and navigation bars on top of the full-screen window flag set in
        // beforeOnCreate.
        hideSystemUi();

        // Both slops are read together, so a nonzero touchSlop means pagingTouchSlop is set as
        // well.
        if (touchSlop == 0) {
            ViewConfiguration configuration = ViewConfiguration.get(this);
            pagingTouchSlop = configuration.getScaledPagingTouchSlop();
            touchSlop = configuration.getScaledTouchSlop();
        }

        mGuidingImagesPager = (ViewPager) findViewById(R.id.guiding_imgs);
        mGuidingImagesPager.setAdapter(new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return (view == object);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return guidingImageIds.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view;
                // The last position gets the layout with the close button; with two images that is
                // position 1.
                if (position == getCount() - 1) {
                    FrameLayout layout = (FrameLayout) LayoutInflater.from(GuidingActivity.this).inflate(R.layout.guiding_view_with_button, null);
                    view = layout;
                    View button = layout.findViewById(R.id.guiding_btn);
                    ImageView imageView = (ImageView) layout.findViewById(R.id.guiding_img);
                    imageView.setImageResource(guidingImageIds[position]);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finishGuiding();
                        }
                    });
                    container.addView(view);
                } else {
                    // Every other page is a plain image filling the pager, letterboxed on black by
                    // FIT_CENTER so the whole picture stays visible.
                    ViewPager.LayoutParams params = new ViewPager.LayoutParams();
                    params.height = ViewPager.LayoutParams.MATCH_PARENT;
                    params.width = ViewPager.LayoutParams.MATCH_PARENT;
                    ImageView imageView = new ImageView(GuidingActivity.this);
                    view = imageView;
                    imageView.setImageResource(guidingImageIds[position]);
                    imageView.setLayoutParams(params);
                    imageView.setBackgroundColor(Color.BLACK);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    container.addView(view);
                }
                return view;
            }
        });
        // No edge glow is drawn when dragging past either end, so the leftward swipe on the last
        // page shows no overscroll effect.
        mGuidingImagesPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mGuidingImagesPager.setPageMargin((int) DisplayUtil.dpToPx(30.0f));
        setupPagerTouchListener();
    }

    @Override
    protected void beforeOnCreate() {
        // requestWindowFeature only works before the content view is set, so the title bar is
        // removed in this pre-create hook.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    public void hideSystemUi() {
        // Below Honeycomb there are no system UI visibility flags to set, so nothing is done.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }

        int uiOptions = 0;
        // From Jelly Bean on, content is laid out under the bars and the status bar is hidden; the
        // sticky immersive flag lets a swipe show the bars briefly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        // From Ice Cream Sandwich on, the navigation bar is hidden too; on newer versions this
        // adds to the flags above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    private void setupPagerTouchListener() {
        mGuidingImagesPager.setVisibility(View.VISIBLE);
        // The listener only watches: onTouch always returns false, so the pager still pages
        // normally and this adds a swipe-to-close gesture on the last page.
        mGuidingImagesPager.setOnTouchListener(new View.OnTouchListener() {

            private float[] hotspotBounds = new float[]{0f, 0f, 0f, 0f};
            private boolean tracking;
            private float downX;
            private float downY;
            private boolean moved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A gesture is tracked only if it starts on the last page; starting
                        // elsewhere clears tracking, so the later MOVE and UP events are ignored.
                        if (mGuidingImagesPager.getCurrentItem() == mGuidingImagesPager.getAdapter().getCount() - 1) {
                            tracking = true;
                            moved = false;
                            downX = event.getRawX();
                            downY = event.getRawY();
                            if (hotspotBounds[0] == 0f) {
                                // Size of the image fitted into the pager, keeping its aspect ratio
                                int width = mGuidingImagesPager.getWidth();
                                int height = mGuidingImagesPager.getHeight();
                                float actualWidth = 0f;
                                float actualHeight = 0f;
                                if (height * aspectRatio > width) {
                                    actualWidth = width;
                                    actualHeight = width / aspectRatio;
                                } else {
                                    actualHeight = height;
                                    actualWidth = actualHeight * aspectRatio;
                                }
                                float paddingX = (width - actualWidth) / 2f;
                                float paddingY = (height - actualHeight) / 2f;
                                int[] location = new int[2];
                                mGuidingImagesPager.getLocationInWindow(location);
                                hotspotBounds[0] = actualWidth * hotspotRatios[0] + paddingX + location[0];
                                hotspotBounds[1] = actualHeight * hotspotRatios[1] + paddingY + location[1];
                                hotspotBounds[2] = actualWidth * hotspotRatios[2] + paddingX + location[0];
                                hotspotBounds[3] = actualHeight * hotspotRatios[3] + paddingY + location[1];
                            }
                        } else {
                            tracking = false;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (tracking) {
                            float x = event.getRawX();
                            float y = event.getRawY();
                            float distanceX = x - downX;
                            float distanceY = y - downY;
                            // A move beyond touchSlop on either axis marks the gesture as a drag
                            // rather than a tap.
                            if (Math.abs(distanceX) > touchSlop || Math.abs(distanceY) > touchSlop) {
                                moved = true;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // A leftward swipe on the last page closes the guide
                        if (tracking && moved) {
                            float x = event.getRawX();
                            float y = event.getRawY();
                            float distanceX = x - downX;
                            float distanceY = y - downY;
                            // Example: down at x=900 and up at x=600 with y shifted by 40 gives
                            // distanceX=-300, which is mostly horizontal; with a paging slop of 16
                            // px, -300 < -16, so the guide closes. A rightward swipe never closes
                            // it.
                            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                                if (distanceX < -pagingTouchSlop) {
                                    finishGuiding();
                                }
                            }
                        }
                        break;
                }
                return false;
            }
        });
        // Marks the guide as seen as soon as the listener is in place, before the user closes it.
        ConfigStore.getInstance().setInt(ConfigStore.ConfigKey.Conf_Guiding_Version, 1);
    }

    private void finishGuiding() {
        // The transition override comes right after finish so it replaces the default exit
        // animation.
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.activity_left_out);
        guidingFinished = true;
    }
}
