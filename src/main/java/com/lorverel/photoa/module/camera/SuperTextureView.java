/*
 * A TextureView whose shorter constructors pass null attributes and style 0 to the three-argument
 * one, with video width and height both starting at zero.
 */
package com.lorverel.photoa.module.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class SuperTextureView extends TextureView {
  private int videoWidth = 0;

  private int videoHeight = 0;

  public SuperTextureView(Context context) {
    this(context, null);
  }

  public SuperTextureView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SuperTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
}
