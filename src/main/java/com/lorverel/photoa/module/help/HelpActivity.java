/*
 * Help screen whose two clickable views share one click handler: the back view closes the
 * activity, and the image view opens a full-screen preview of a bundled example picture.
 */
package com.lorverel.photoa.module.help;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import app.dialog.ImagePreviewDialog;

import com.lorverel.photoa.R;

/**
 * Help page: a few usage lines and the shooting example, which opens full screen in
 * ImagePreviewDialog (a tap on the preview closes it).
 */
public class HelpActivity extends Activity implements View.OnClickListener {
    /**
     * Created and loaded on the first tap on the image only, so later taps show the same instance
     * again without a second image request.
     */
    private ImagePreviewDialog previewDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        findViewById(R.id.help_back).setOnClickListener(this);
        findViewById(R.id.help_image).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.help_back:
                finish();
                break;
            case R.id.help_image:
                if (previewDialog == null) {
                    previewDialog = new ImagePreviewDialog(this);
                    // Fresco reads app resources through res:///<resource id>.
                    previewDialog.loadImage("res:///" + R.mipmap.camera_guide1);
                }
                previewDialog.show();
                break;
        }
    }
}
