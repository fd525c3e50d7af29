/*
 * Shows an undimmed, full-screen loading indicator whose look depends on a type chosen at
 * construction. Both constructors set up the same window. The views are styled only in onCreate,
 * which runs when the dialog is first created. Type 1 plays one animation with its text visible.
 * Any other type uses a 100 dp box with a 50 dp second animation and no text.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorverel.photoa.R;
import com.lorverel.photoa.utils.DensityUtils;

public class LoadingDialog extends Dialog {
    //加载图片的ImageView
    private ImageView loadingImage ;

    private TextView loadingText ;

    private RelativeLayout loadingLayout;


    //默认
    private int type = 0;


    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.fk_nomal_dialog);
        setContentView(R.layout.dialog_loding);

        // A touch outside does not close the dialog, but the back key still cancels it.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        // A zero dim amount keeps the screen behind fully visible.
        getWindow().setDimAmount(0f);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        this.getWindow().setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingImage = findViewById(R.id.iv_loding);
        loadingText = findViewById(R.id.loading_text);
        loadingLayout = findViewById(R.id.loding_layout);
        if(type == 1) {
            // Glide loads the drawable resource so that an animated image can play in the
            // ImageView.
            Glide.with(getContext())
                    .load(R.drawable.loading_anim)
                    .into(loadingImage);
            loadingText.setVisibility(View.VISIBLE);
        }else{
            // The casts assume the layout puts both views in a RelativeLayout. DensityUtils
            // converts the dp sizes to pixels.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loadingLayout.getLayoutParams();
            layoutParams.width = DensityUtils.dpToPx(getContext(), 100f);
            layoutParams.height = DensityUtils.dpToPx(getContext(), 100f);
            loadingLayout.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) loadingImage.getLayoutParams();
            layoutParams2.width = DensityUtils.dpToPx(getContext(), 50f);
            layoutParams2.height = DensityUtils.dpToPx(getContext(), 50f);
            loadingImage.setLayoutParams(layoutParams2);
            Glide.with(getContext())
                    .load(R.drawable.loading_anim1)
                    .into(loadingImage);
            loadingText.setVisibility(View.GONE);
        }


    }

    public LoadingDialog(@NonNull Context context, int type) {
        super(context, R.style.fk_nomal_dialog);
        setContentView(R.layout.dialog_loding);

        setCanceledOnTouchOutside(false);
        setCancelable(true);
        getWindow().setDimAmount(0f);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        this.getWindow().setAttributes(lp);
        // Set before the dialog is first shown, which is when onCreate reads it.
        this.type = type;

    }
}
