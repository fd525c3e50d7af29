/*
 * Builds two-button notice dialogs whose title, message, button texts and listener come from
 * DialogBuilder, the only way to create one. The two build paths differ only in that create() also
 * colours the confirm text white. Either button first notifies the listener and then dismisses the
 * dialog. showDeclineNotice uses this to show a fixed notice whose buttons report back through
 * PrivacyCallback.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorverel.photoa.R;

/**
 * 用于弹窗提示的dialog
 */

public class PrivacyDialog extends Dialog implements View.OnClickListener {
    /**
     * Static record of the outside-touch flag passed to the most recent build. It is shared by
     * every instance.
     */
    public static boolean outsideTouchEnabled = true;

    private ConfirmListener listener;

    private Button confirmButton;
    /**
     * Assigned in initViews(). The builders change its visibility right after construction.
     */
    public TextView cancelButton;

    private TextView content;

    private TextView title;

    @Override
    public void onClick(View v) {
        // With no listener, a tap on either button throws NullPointerException. The builders copy
        // whatever listener was set, which may be null.
        if (listener != null) {
            switch (v.getId()) {
                case R.id.btn_confirm:
                    listener.confirm();
                    // The listener runs before dismiss, so it sees the dialog still showing.
                    dismiss();
                    break;
                case R.id.btn_cancel:
                    listener.cancel();
                    dismiss();
                    break;
            }
        } else {
            throw new NullPointerException("not found onDialogClickListener");
        }
    }


    private PrivacyDialog(Context context) {
        super(context, R.style.myDialogTheme);
        initViews();
    }

    private void setConfirmColor() {
        // Applied only on the create() path. The other build path keeps the layout's colour.
        confirmButton.setTextColor(getContext().getResources().getColor(R.color.white));
    }

    private void initViews() {
        setContentView(R.layout.dialog_provacy);
        confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        content = findViewById(R.id.content);
        title = findViewById(R.id.title);
    }

    private void setContent(CharSequence text) {
        content.setText(text);
        // Lets ClickableSpans inside the message respond to taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setTitleText(CharSequence text) {
        title.setText(text);
    }

    private void setConfirmText(CharSequence text) {
        confirmButton.setText(text);
    }

    private void setCancelText(CharSequence text) {
        cancelButton.setText(text);
    }

    public interface PrivacyCallback {

        void onSuccess();

        void onCancel();
    }

    public interface ConfirmListener {
        void confirm();

        void cancel();
    }

    /**
     * Built with create(false), so neither the back key nor an outside touch closes it and only
     * the two buttons end it. Confirm reports onSuccess and cancel reports onCancel.
     */
    public static void showDeclineNotice(Context mContext, PrivacyCallback callback) {

        String message = "我们严格按照法律要求，采取一系列安全措施，保护您的个人权益和信息安全。\n" +
                " 您若不同意隐私，我们将无法为您提供证件照服务";
        PrivacyDialog mPrivacyDialog = new DialogBuilder(mContext)
                .setTitle("温馨提示")
                .setMessage(new SpannableString(message))
                .setConfirmText("再次查看")
                .setCancelText("确认退出")
                .setListener(new ConfirmListener() {
                    @Override
                    public void confirm() {
                        callback.onSuccess();
                    }

                    @Override
                    public void cancel() {
                        callback.onCancel();
                    }
                })
                .create(false);

        mPrivacyDialog.show();
    }


    /**
     * Collects texts and a listener, then constructs a new dialog on each build call. Nothing is
     * shown until the caller shows it.
     */
    public static class DialogBuilder {
        private Context context;

        private CharSequence message;

        private String title;

        private String confirmText;

        private String cancelText;

        private ConfirmListener listener;

        public DialogBuilder(Context context) {
            this.context = context;
        }



        public DialogBuilder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }
        public DialogBuilder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public DialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public DialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DialogBuilder setListener(ConfirmListener listener) {
            this.listener = listener;
            return this;
        }




        /**
         * Allows closing by an outside touch.
         */
        public PrivacyDialog build() {
            return  buildDialog(true);
        }
        /**
         * Goes through buildWhiteConfirm, so the confirm text becomes white.
         */
        public PrivacyDialog create(boolean canTouchOutside) {
            return  buildWhiteConfirm(canTouchOutside);
        }

        /*
            可以选择是否点击屏幕空白处关闭对话框
         */
        public PrivacyDialog buildWithTouchOption(boolean outsideTouchEnabled) {

            return buildDialog(outsideTouchEnabled);
        }

        public PrivacyDialog buildDialog(boolean canTouchOutside) {
            PrivacyDialog dialog = new PrivacyDialog(context);
            dialog.setTitleText(title);
            // Cancelable is switched off first, but setCanceledOnTouchOutside(true) later makes
            // the dialog cancelable again. With that flag the back key also closes it; with false,
            // neither does.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContent(message);
            dialog.setConfirmText(confirmText);
            dialog.setCancelText(cancelText);
            // A null or empty cancel text hides the cancel button entirely, leaving only confirm.
            if(TextUtils.isEmpty(cancelText)){
                dialog.cancelButton.setVisibility(View.GONE);
            }else {
                dialog.cancelButton.setVisibility(View.VISIBLE);
            }
            PrivacyDialog.outsideTouchEnabled = canTouchOutside;
            dialog.setCanceledOnTouchOutside(canTouchOutside);
            dialog.listener = listener;
            return dialog;
        }


        /**
         * Same steps as buildDialog, plus the white confirm colour.
         */
        public PrivacyDialog buildWhiteConfirm(boolean canTouchOutside) {
            PrivacyDialog dialog = new PrivacyDialog(context);
            dialog.setTitleText(title);
            dialog.setContent(message);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setConfirmText(confirmText);
            dialog.setCancelText(cancelText);

            dialog.setConfirmColor();
            if(TextUtils.isEmpty(cancelText)){
                dialog.cancelButton.setVisibility(View.GONE);
            }else {
                dialog.cancelButton.setVisibility(View.VISIBLE);
            }
            PrivacyDialog.outsideTouchEnabled = canTouchOutside;
            dialog.setCanceledOnTouchOutside(canTouchOutside);
            dialog.listener = listener;
            return dialog;
        }
    }


}
