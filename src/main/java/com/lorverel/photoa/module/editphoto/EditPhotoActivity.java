/*
 * Builds a vertical list of preview images at runtime from the PreviewPhotoListBean passed in the
 * intent. For each photo it adds a full-width, fixed-height SimpleDraweeView to the
 * edit_photo_list layout and hands the image address to ImageLoader. Nothing is kept after
 * onCreate, and the back button only finishes the screen.
 */
package com.lorverel.photoa.module.editphoto;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lorverel.photoa.R;
import com.lorverel.photoa.base.BaseActivity;
import com.lorverel.photoa.bean.preview.PreviewPhotoListBean;
import com.lorverel.photoa.utils.DensityUtils;
import com.lorverel.photoa.utils.ImageLoader;

/**
 * Shows the preview photos the backend made from the uploaded photo ("previewphotolist"), one
 * under the other.
 */
public class EditPhotoActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_photo);
        findViewById(R.id.edit_photo_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayout listLayout = (LinearLayout) findViewById(R.id.edit_photo_list);
        PreviewPhotoListBean bean = (PreviewPhotoListBean) getIntent().getSerializableExtra("previewphotolist");
        // A missing extra or a null list leaves the layout empty instead of throwing, and an empty
        // list adds nothing.
        if (bean == null || bean.getPhotoList() == null) {
            return;
        }
        // The sizes are converted from dp, so every image has the same physical height on any
        // screen density.
        int height = DensityUtils.dpToPx(this, 360);
        int margin = DensityUtils.dpToPx(this, 8);
        for (PreviewPhotoListBean.PreviewPhoto photo : bean.getPhotoList()) {
            SimpleDraweeView photoView = new SimpleDraweeView(this);
            // FIT_CENTER keeps the whole picture visible inside the 360 dp box and leaves empty
            // bands when its aspect ratio differs.
            photoView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            params.setMargins(margin, margin, margin, margin);
            listLayout.addView(photoView, params);
            ImageLoader.getInstance().load(photoView, photo.getImage());
        }
    }
}
