/*
 * Shows a single zoomable image in a full-screen dialog. A tap on the image, reported through the
 * view's own click interface, dismisses it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;

import com.lorverel.photoa.R;
import com.lorverel.photoa.utils.ImageLoader;
import com.lorverel.photoa.view.ZoomableDraweeView;

/**
 * 一个展示图片的对话框
 */
public class ImagePreviewDialog extends Dialog {

    private ZoomableDraweeView photoView;

    public ImagePreviewDialog(Context context) {
        super(context, R.style.fn_fullsreen_dialog_tra);
        setContentView(R.layout.dialog_help_image);
        photoView = findViewById(R.id.order_photo_dialog_photo);
        photoView.setOnClickListener(new ZoomableDraweeView.OnImageClickListener() {
            @Override
            public void onClick() {
                dismiss();
            }
        });
    }
    /**
     * The URL is loaded only into an existing view. Showing the dialog is left to the caller.
     */
    public void loadImage(String url) {

        //加载对应的图片
        if (photoView != null) {
            ImageLoader.getInstance().loadImage(photoView, url);
        }
    }

}
