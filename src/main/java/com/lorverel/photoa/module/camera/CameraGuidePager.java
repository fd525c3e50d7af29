/*
 * Shows a five-image new-user guide in a ViewPager that advances by itself every four seconds
 * until it reaches the last image. createView inflates the layout, sizes the pager, wires the
 * close button, then calls initPager to install the adapter and post the first auto-scroll
 * message. createView must run before any page callback, because they all use viewPager and the
 * dot views. Selecting a page stores its index in the pager tag and highlights the matching dot,
 * and AutoScrollHandler reads that tag to decide whether to advance. Tapping the last image or the
 * close button calls the activity's closeGuide and rewinds to page 0.
 */
package com.lorverel.photoa.module.camera;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorverel.photoa.R;
import com.lorverel.photoa.utils.DensityUtils;

import java.lang.ref.WeakReference;

/**
 * des:相机界面-新人指引广告页
 */

public class CameraGuidePager
    implements ViewPager.OnPageChangeListener, View.OnClickListener, View.OnTouchListener {

  private Context context;

  private GuidePagerAdapter adapter;

  private ViewPager viewPager;

  private Handler handler;

  /**
   * Used both for the first auto-scroll message and for each one that is rescheduled after a page
   * advance.
   */
  private final int intervalMillis = 4000;//广告页切换间隔（毫秒）

  /**
   * The array length sets the page count, the index treated as last on click, and the point at
   * which auto-scroll stops.
   */
  private int[] imageResIds = {
      R.mipmap.camera_guide1, R.mipmap.camera_guide2, R.mipmap.camera_guide3,
      R.mipmap.camera_guide4, R.mipmap.camera_guide5
  };//广告页中的5张图片资源

  /**
   * While true, an auto-scroll tick is dropped and no next tick is posted, so scrolling does not
   * resume on its own after the touch ends.
   */
  private boolean userTouching = false;

  private View pointView1, pointView2, pointView3, pointView4, pointView5;

  private LinearLayout pointLayout;

  private ImageView closeButton;

  public CameraGuidePager(Context context) {
    this.context = context;
    // The handler is made here so that initPager and resetPosition can post or remove message
    // 1001.
    handler = new AutoScrollHandler(this);
  }

  @Override public void onClick(View v) {
    // The tag is the page index that instantiateItem attached to each image.
    int position = (int) v.getTag(R.id.lunbo_postion);
    // With five images only index 4 closes the guide; taps on other pages do nothing.
    if (position == imageResIds.length - 1) {
      //点击最后一张时触发关闭
      CameraActivity activity = (CameraActivity) context;
      activity.closeGuide();
      resetPosition();
    }
  }

  @Override public void onPageScrollStateChanged(int state) {

  }

  @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override public void onPageSelected(int position) {
    // The tag is the index AutoScrollHandler compares against the image count.
    viewPager.setTag(R.id.viewpage_postion, position);
    // Each case highlights one dot and resets the other four; an index outside 0–4 leaves the dots
    // unchanged.
    switch (position) {
      case 0:
        pointView1.setBackground(
            context.getResources().getDrawable(R.drawable.camera_lunbopoint_back_select));
        pointView2.setBackground(context.getResources().getDrawable(R.drawable.guide_point_back));
        pointView3.setBackground(context.getResources().getDrawable(R.drawable.guide_point_back));
        pointView4.setBackground(context.getResources().getDrawable(R.drawable.guide_point_back));
        pointView5.setBackground(context.getResources().getDrawable(R.drawable.guide_point_back));
        pointLayout.setVisibility(View.VISIBLE);
        break;
      case 1:
        pointView1.setBackground(context.getResources().getDrawable(R.drawable.guide_point_back));
        pointView2.setBackground(
            context.getResources().getDrawable(R.drawable.camera_lunbopoint_back_select));
        pointView3.setBackground(context.getResources().getDrawable(R.drawable.guide_point_back));
        pointView4.setBackground(context.getResources().getDrawable(R.drawable.guide_point_back));
        pointView5.setBackground(context.getResources().getDrawable(R.drawable.guide_point_back));
        pointLayout.setVisibility(View.VISIBLE);
        break;
      case 2:
        pointView1.setBackground(context.getResources().getDrawable(R.drawable.guide_point_back));
        pointView2.setBackground(context.getResources().getDrawable(R.drawable.guide_point_back));
        pointView3.setBackground(
            context.getResources().getDrawable(R.drawable.camera_lunbopoint_back_select));
        pointView4.setBackground(context.getResources().getDrawable(R.drawable.guide_point_back));
        pointView5.setBackground(context.getResources().getDrawable(R.drawable.guide_point_back));
        pointLayout.setVisibility(View.VISIBLE);
        break;
      case 3:
        pointView1.setBackground(context.getResources().getDrawable(R.drawable.guide_point_back));
        pointView2.setBackground(context.getResources().getDrawable(R.drawable.guide_point_back));
        pointView3.setBackground(context.getResources().getDrawable(R.drawable.guide_point_back));
        pointView4.setBackground(
            context.getResources().getDrawable(R.drawable.camera_lunbopoint_back_select));
        pointView5.setBackground(context.getResources().getDrawable(R.drawable.guide_point_back));
        pointLayout.setVisibility(View.VISIBLE);
        break;
      case 4:
        pointView1.setBackground(context.getResources().getDrawable(R.drawable.guide_point_back));
        pointView2.setBackground(context.getResources().getDrawable(R.drawable.guide_point_back));
        pointView3.setBackground(context.getResources().getDrawable(R.drawable.guide_point_back));
        pointView4.setBackground(context.getResources().getDrawable(R.drawable.guide_point_back));
        pointView5.setBackground(
            context.getResources().getDrawable(R.drawable.camera_lunbopoint_back_select));
        pointLayout.setVisibility(View.VISIBLE);
        break;
    }
  }

  /**
   * Touch tracking only: returning false lets the ViewPager still receive the events and handle
   * swipes.
   */
  @Override public boolean onTouch(View v, MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_MOVE:
        userTouching = true;
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        userTouching = false;
        break;
    }
    return false;
  }

  /**
   * Removes the pending tick, so auto-scroll stays stopped after the rewind until initPager posts
   * a new one; before createView this does nothing.
   */
  public void resetPosition() {
    if (viewPager != null) {

      handler.removeMessages(1001);
      viewPager.setCurrentItem(0);
    }
  }

  public View createView() {
    View view = LayoutInflater.from(context).inflate(R.layout.camera_guide, null);
    viewPager = (ViewPager) view.findViewById(R.id.vp_guide);
    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
    // Pager width is the screen width minus 60dp, with height in the 888:624 image ratio, e.g. a
    // 1080 px screen at density 3 gives 1080 − 180 = 900 wide and 900 × 888 / 624 = 1280 high by
    // integer division.
    lp.width = DensityUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 60.0f);
    lp.height = lp.width * 888 / 624;
    viewPager.setLayoutParams(lp);

    pointView1 = view.findViewById(R.id.guide_point1);
    pointView2 = view.findViewById(R.id.guide_point2);
    pointView3 = view.findViewById(R.id.guide_point3);
    pointView4 = view.findViewById(R.id.guide_point4);
    pointView5 = view.findViewById(R.id.guide_point5);

    pointLayout = (LinearLayout) view.findViewById(R.id.guide_point_layout);

    closeButton = (ImageView) view.findViewById(R.id.cameraguide_close);
    closeButton.setOnClickListener(new View.OnClickListener() {

      @Override public void onClick(View v) {
        CameraActivity activity = (CameraActivity) context;
        activity.closeGuide();
        resetPosition();
      }
    });

    // Runs last because it needs viewPager set, and a page change may reach onPageSelected, which
    // uses the dot views found above.
    initPager();
    return view;
  }

  public void initPager() {

    // Passing this routes every image tap to onClick above.
    adapter = new GuidePagerAdapter(context, imageResIds, this);
    viewPager.setAdapter(adapter);
    viewPager.setOnPageChangeListener(this);
    // Setting the item to 0 while it is already 0 need not fire onPageSelected, so the tag is
    // written here; the handler's int cast of the tag would throw on null.
    viewPager.setCurrentItem(0);
    viewPager.setTag(R.id.viewpage_postion, 0);
    //添加自动切页效果
    handler.sendEmptyMessageDelayed(1001, intervalMillis);
  }

  /**
   * Creates one image view per resource and removes it again when the pager drops the page.
   */
  private class GuidePagerAdapter extends PagerAdapter {

    private Context context;

    private int[] imageResIds;

    private View.OnClickListener clickListener;

    public GuidePagerAdapter(Context context, int[] imageResIds, View.OnClickListener clickListener) {
      super();
      this.context = context;
      this.imageResIds = imageResIds;
      this.clickListener = clickListener;
    }

    @Override public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }

    @Override public int getCount() {
      return imageResIds.length;
    }

    @Override public View instantiateItem(ViewGroup container, int position) {
      // 使用SimpleDraweeView  ，此View 支持文件的显示
      SimpleDraweeView imageView = new SimpleDraweeView(container.getContext());
      // Lets onClick tell which page was tapped.
      imageView.setTag(R.id.lunbo_postion, position);
      imageView.setImageResource(imageResIds[position]);
      if (clickListener != null) {
        imageView.setOnClickListener(clickListener);
      }
      // The view is added first because its layout params come from the container; before addView,
      // getLayoutParams would give null.
      container.addView(imageView);

      ViewGroup.LayoutParams lp = imageView.getLayoutParams();
      // Same size as the pager, so each image fills one page.
      lp.width = DensityUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 60.0f);
      lp.height = lp.width * 888 / 624;
      imageView.setLayoutParams(lp);

      return imageView;
    }

    @Override public boolean isViewFromObject(View view, Object object) {
      // The page key returned by instantiateItem is the view itself.
      return view == object;
    }
  }

  private class AutoScrollHandler extends Handler {

    WeakReference<CameraGuidePager> ownerRef;

    public AutoScrollHandler(CameraGuidePager owner) {
      this.ownerRef = new WeakReference<CameraGuidePager>(owner);
    }

    /**
     * Each tick advances one page and posts the next tick only if a later page exists. With tag 3:
     * 5 > 4, it moves to page 4 and reschedules. With tag 4: 5 > 5 is false, so it stops.
     */
    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
      CameraGuidePager owner = ownerRef.get();
      // If the owner is gone, there is no pager yet, or the user is touching, the tick ends
      // without posting another.
      if (owner != null && owner.viewPager != null && !owner.userTouching) {
        if (owner.imageResIds.length > (int) owner.viewPager.getTag(R.id.viewpage_postion) + 1) {
          // Advances from getCurrentItem rather than the tag; the resulting onPageSelected writes
          // the new tag.
          owner.viewPager.setCurrentItem(owner.viewPager.getCurrentItem() + 1);
          sendEmptyMessageDelayed(1001, intervalMillis);
        } else {
          owner.handler.removeMessages(1001);
        }
      }
    }
  }
}
