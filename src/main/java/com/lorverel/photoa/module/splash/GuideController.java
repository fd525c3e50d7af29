/*
 * Drives a three-page intro carousel. createView inflates the layout and wires a ViewPager to
 * GuidePagerAdapter, a Handler advances one page every 4000 ms, and page selection restyles the
 * indicator dots. The current index is kept as a view tag on the pager: setupViewPager and
 * onPageSelected write it, and the handler reads it. A touch flag set by onTouch pauses the ticks,
 * and a click on the last page hands control to the hosting SplashActivity.
 */
package com.lorverel.photoa.module.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.lorverel.photoa.R;

public class GuideController implements ViewPager.OnPageChangeListener, View.OnClickListener, View.OnTouchListener {

    GuidePagerAdapter adapter;
    private int[] guideImages = new int[]{
            R.mipmap.guide_one, R.mipmap.guide_two,
            R.mipmap.guide_three};
    private Context context;
    /**
     * Delay in milliseconds between auto-scroll ticks, used both for the first tick and for each
     * rescheduled one.
     */
    private final int autoScrollDelay = 4000;
    /**
     * Set on down or move and cleared on up or cancel; a tick that arrives while it is true
     * neither advances nor schedules another tick, so auto-scroll ends at that point.
     */
    private boolean touching = false;

    private LinearLayout pointLayout;
    private View point1;
    private View point2;
    private View point3;
    private Unbinder unbinder;
    ViewPager viewPager;


    private Handler autoScrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Advance one page per tick while the user is not touching, stopping at the last page
            if (viewPager != null && !touching) {
                // Compares the image count with the tagged index plus one: with 3 images, index 0
                // or 1 advances (3 > 1, 3 > 2), while index 2 stops (3 > 3 is false).
                if (guideImages.length > (int) viewPager.getTag(R.id.viewpage_postion)+1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    sendEmptyMessageDelayed(1001, autoScrollDelay);
                } else {
                    autoScrollHandler.removeMessages(1001);
                }
            }
        }
    };

    public GuideController(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // The position comes from the tag GuidePagerAdapter puts on each page, so only index 2 of
        // 3 leaves the guide; the context must be a SplashActivity or the cast throws.
        if ((int) v.getTag(R.id.lunbo_postion) == guideImages.length - 1) {
            ((SplashActivity) context).startMainAndFinish();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int postion) {
        // Stores the index where the auto-scroll handler reads it on its next tick.
        viewPager.setTag(R.id.viewpage_postion,postion);
        switch (postion){
            case 0:
                point1.setBackground(context.getResources().getDrawable(R.drawable.guide_point_back_select));
                point2.setBackground(context.getResources().getDrawable(R.drawable.guide_point_back));
                pointLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                point1.setBackground(context.getResources().getDrawable(R.drawable.guide_point_back));
                point2.setBackground(context.getResources().getDrawable(R.drawable.guide_point_back_select));
                pointLayout.setVisibility(View.VISIBLE);
                break;
            // On the last page the dot row is hidden instead of restyled.
            case 2:
                pointLayout.setVisibility(View.GONE);
                break;
        }
    }

    public void stopAutoScroll() {
        if (viewPager != null) {
            autoScrollHandler.removeMessages(1001);
        }
    }

    public View createView() {
        // Must run before setupViewPager and before any listener or handler callback, since it
        // assigns viewPager and the dot views those methods dereference.
        View topView = LayoutInflater.from(context).inflate(R.layout.guide_lunbo, null);
        viewPager = topView.findViewById(R.id.vp_guide);
        point1 = topView.findViewById(R.id.guide_point1);
        point2 = topView.findViewById(R.id.guide_point2);
        point3 = topView.findViewById(R.id.guide_point3);
        pointLayout = topView.findViewById(R.id.guide_point_layout);
        setupViewPager();
        return topView;
    }

    public void setupViewPager() {
        adapter = new GuidePagerAdapter(context, guideImages, this);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        // The tag is set directly so the handler has an index to read on its first tick, even if
        // no selection callback fires for page 0.
        viewPager.setCurrentItem(0);
        viewPager.setTag(R.id.viewpage_postion, 0);
        autoScrollHandler.sendEmptyMessageDelayed(1001, autoScrollDelay);
        viewPager.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touching = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touching = false;
                break;
        }
        // Returning false leaves the event to the ViewPager, so swiping still works while the flag
        // is tracked.
        return false;
    }
}
