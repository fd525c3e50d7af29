/*
 * Builds the guide view from cameraguide_layout and routes its close tap to the hosting
 * CameraActivity's closeGuide.
 */
package com.lorverel.photoa.module.camera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorverel.photoa.R;

/**
 * des:相机预览页面用户操作指南
 */

public class CameraGuideLayout {

  private Context context;

  public CameraGuideLayout(Context context) {
    this.context = context;
  }

  public View createView() {
    View  root = LayoutInflater.from(context).inflate(R.layout.cameraguide_layout, null);

    TextView cameraGuideClose = (TextView) root.findViewById(R.id.close);
    cameraGuideClose.setOnClickListener(new View.OnClickListener() {

      @Override public void onClick(View v) {
        // The cast needs the Context passed to the constructor to be a CameraActivity; any other
        // Context throws ClassCastException on tap.
        CameraActivity activity = (CameraActivity) context;
        activity.closeGuide();
      }
    });

    return root;
  }
}
