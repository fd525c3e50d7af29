/*
 * Shows a list of photos full screen in a swipeable pager, with a page counter and a bottom bar
 * for saving the current photo. Callers set the photos and starting page, then call show(). Each
 * show() rebuilds one page view per photo and a fresh PhotoPagerAdapter. Page swipes keep
 * currentPage in step, a long press on a photo slides the bottom bar in, and saving or cancelling
 * slides it out. Dismissing resets the page to 0, so the start page must be set again before each
 * show.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorverel.photoa.R;
import com.lorverel.photoa.bean.picture.FkPhotosBean;
import com.lorverel.photoa.utils.ContextHelper;

import java.util.ArrayList;
import java.util.List;

import app.photo.preview.PhotoPagerAdapter;

public class ImagePagerDialog extends Dialog implements View.OnClickListener, PhotoPagerAdapter.LongClickListener {

    Context context;
    protected ContextHelper helper;
    private RelativeLayout root;
    private List<View> pageViews;
    private TextView pageNumber;
    private ViewPager viewPager;
    private FrameLayout container;
    private int currentPage = 0;
    private ArrayList<FkPhotosBean> photos;
    private PhotoPagerAdapter adapter;
    private LinearLayout bottomBar;
    private TextView cancelView, saveView;
    /**
     * Static flag set to true whenever an instance is constructed. It is shared by all instances.
     */
    public static boolean active;

    public ImagePagerDialog(Context context) {
        super(context, R.style.fk_nomal_dialog);
        this.context = context;
        setContentView(R.layout.fk_fm_pic_dialog);
        active = true;
        initViews();
        helper = ContextHelper.getInstance(context);
        pageViews = new ArrayList<View>();
        // Casts the context to Activity to read the display width, so the dialog must be built
        // with an Activity.
        Display defaultDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = defaultDisplay.getWidth();
        getWindow().setAttributes(lp);
        // This setLayout call makes both dimensions MATCH_PARENT, replacing the width set just
        // above.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    public void initViews() {
        root = (RelativeLayout) findViewById(R.id.gyb_picshow_layout);
        pageNumber = (TextView) findViewById(R.id.content_pic_number);
        viewPager = (ViewPager) findViewById(R.id.vp);
        container = (FrameLayout) findViewById(R.id.fl_layout);
        bottomBar = findViewById(R.id.ll_all);
        cancelView = findViewById(R.id.tv_cancel);
        saveView = findViewById(R.id.tv_save);
        bottomBar.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        saveView.setOnClickListener(this);
        findViewById(R.id.content_pic_back).setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        currentPage = 0;
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.content_pic_back:
                dismiss();
                break;
            // Tapping the bar background or the cancel text hides the bar with the slide-out
            // animation.
            case R.id.ll_all:
            case R.id.tv_cancel:
                bottomBar.setVisibility(View.GONE);
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.imagetext_anim_bottom);
                bottomBar.startAnimation(anim);
                break;
            case R.id.tv_save:
                // Saves the photo at the page last reported by onPageSelected or set through
                // setCurrentPage.
                adapter.saveImageAt(currentPage, photos.get(currentPage).getImage());
                bottomBar.setVisibility(View.GONE);
                Animation anim2 = AnimationUtils.loadAnimation(context, R.anim.imagetext_anim_bottom);
                bottomBar.startAnimation(anim2);
                break;
        }

    }

    @Override
    public void show() {
        super.show();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Calling show() without setPhotos gives an empty pager rather than a null list.
        if (photos == null) {
            photos = new ArrayList<FkPhotosBean>();
        }
        pageViews.clear();
        for (int i = 0; i < photos.size(); i++) {
            View view;
            // Image URLs containing ".gif" get the second page layout and all others get the
            // first. The adapter receives these views in photo order.
            if (photos.get(i).getImage().contains(".gif")) {
                view = View.inflate(context, R.layout.layout2, null);
            } else {
                view = View.inflate(context, R.layout.layout1, null);
            }
            pageViews.add(view);
        }
        // A new adapter is built on every show, so the previous one notified above is replaced
        // straight away.
        adapter = new PhotoPagerAdapter(context, photos, pageViews, this);
        viewPager.setAdapter(adapter);
        adapter.setLongClickListener(this);

        viewPager.setCurrentItem(currentPage);
        // The counter is written only when there are at least two photos; with one photo its text
        // is left as is. For example, currentPage 2 of 5 shows 3/5.
        if (1 < photos.size())
            pageNumber.setText(currentPage + 1 + "/" + photos.size());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Converts the zero-based position to the one-based counter and records it for
                // saving.
                pageNumber.setText(position + 1 + "/" + photos.size());
                currentPage = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }


    public int getCurrentPage() {
        return currentPage;
    }

    public void setPhotos(ArrayList<FkPhotosBean> photos) {
        this.photos = photos;
    }

    /**
     * Takes effect on the next show(), which passes this value to setCurrentItem.
     */
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Called by the adapter on a long press. Reveals the bottom bar with the slide-in animation.
     */
    @Override
    public void onLongPress() {
        bottomBar.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.imagetext_anim_top);
        bottomBar.startAnimation(anim);
    }
}
