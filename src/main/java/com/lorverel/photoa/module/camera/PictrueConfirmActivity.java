/*
 * Preview step for an album photo, offering back, cancel and confirm; back and cancel share one
 * case and only finish.
 */
package com.lorverel.photoa.module.camera;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorverel.photoa.R;
import com.lorverel.photoa.base.BaseActivity;
import com.lorverel.photoa.module.search.SearchActivity;
import com.lorverel.photoa.utils.ImageLoader;

/**
 * Shows the photo picked in the album ("imagepath", a local file). Confirming opens the size
 * screen with type 1 and the same path, which then uploads it.
 */
public class PictrueConfirmActivity extends BaseActivity implements View.OnClickListener {
    private String imagepath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pictrue_confirm);
        // A missing extra leaves imagepath null, and that null is passed on unchanged to both the
        // image view and SearchActivity.
        imagepath = getIntent().getStringExtra("imagepath");
        SimpleDraweeView photoView = (SimpleDraweeView) findViewById(R.id.pictrue_confirm_photo);
        ImageLoader.getInstance().display(photoView, 0, imagepath);
        findViewById(R.id.pictrue_confirm_back).setOnClickListener(this);
        findViewById(R.id.pictrue_confirm_cancel).setOnClickListener(this);
        findViewById(R.id.pictrue_confirm_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pictrue_confirm_back:
            case R.id.pictrue_confirm_cancel:
                finish();
                break;
            case R.id.pictrue_confirm_ok:
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("imagepath", imagepath);
                // There is no finish() after starting, so this screen stays on the back stack and
                // pressing back on the size screen returns here.
                startActivity(intent);
                break;
        }
    }
}
