/*
 * Shows a single image in a full-screen dialog that closes when the image is tapped.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorverel.photoa.R;
import com.lorverel.photoa.utils.ImageLoader;

/**
 * 一个展示图片的对话框
 */
public class ImageDialog extends Dialog {

    private SimpleDraweeView imageView;

    public ImageDialog(Context context) {
        super(context, R.style.fn_fullsreen_dialog_tra);
        setContentView(R.layout.dialog_image);
        imageView = findViewById(R.id.order_photoa_dialog_photoa);
        // A tap on the image is the only dismiss action set up here.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageDialog.this.dismiss();
            }
        });
    }

    /**
     * Loads the URL through the shared ImageLoader. Showing the dialog is left to the caller.
     */
    public void loadImage(String url) {
        if (imageView != null) {
            ImageLoader.getInstance().loadImage(imageView, url);
        }
    }

}
