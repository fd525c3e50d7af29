/*
 * Supplies ViewPager pages built on demand, one SimpleDraweeView per image resource id, each
 * loaded through ImageLoader and tagged with its position. The page object handed to the pager is
 * the view itself, so isViewFromObject compares by identity and destroyItem simply removes that
 * view.
 */
package com.lorverel.photoa.module.splash;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorverel.photoa.R;
import com.lorverel.photoa.utils.ImageLoader;

public class GuidePagerAdapter extends PagerAdapter {
    private Context context;
    private int[] imageResIds;
    private View.OnClickListener clickListener;

    public GuidePagerAdapter(Context context, int[] resIds, View.OnClickListener clickListener) {
        this.context = context;
        this.imageResIds = resIds;
        this.clickListener = clickListener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return imageResIds.length;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        SimpleDraweeView imageView = new SimpleDraweeView(container.getContext());
        // GuideController.onClick reads this tag to detect a tap on the last page.
        imageView.setTag(R.id.lunbo_postion,position);
        ImageLoader.getInstance().loadResource(imageView, imageResIds[position]);
        // With a null listener the pages are still shown but do not react to taps.
        if (clickListener!=null){
            imageView.setOnClickListener(clickListener);
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
