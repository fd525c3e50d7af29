/*
 * Builds and shows a two-button confirmation dialog. ConfirmDialogBuilder collects the message,
 * button texts and an OnDialogClickListener. A create method then constructs the dialog, which
 * inflates R.layout.dialog in its constructor, fills in the texts, hides the cancel button when no
 * cancel text was given and stores the listener. A click on either button calls the matching
 * listener method and then dismisses the dialog. The static cancelOnTouchOutside flag is shared by
 * every instance and holds whatever the last create call passed.
 */
package com.lorverel.photoa.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorverel.photoa.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private TextView contentView;
    private Button confirmButton;
    /**
     * Public, unlike the other views; the builder sets its visibility from the cancel text, and it
     * is null until initViews runs in the constructor.
     */
    public Button cancelButton;
    private OnDialogClickListener listener;
    /**
     * Static, so building a new dialog with false also changes the value seen for dialogs built
     * earlier.
     */
    public static boolean cancelOnTouchOutside = true;

    /**
     * Private, so instances come only from ConfirmDialogBuilder, which sets the listener after
     * construction.
     */
    private ConfirmDialog(Context context) {
        super(context, R.style.myDialogTheme);
        this.initViews();
    }

    private void setConfirmTextColor() {
        this.confirmButton.setTextColor(this.getContext().getResources().getColor(R.color.white));
    }

    private void setContentText(CharSequence text) {
        this.contentView.setText(text);
    }

    private void setConfirmText(CharSequence text) {
        this.confirmButton.setText(text);
    }

    private void ignoreText(CharSequence text) {
    }

    private void setCancelText(CharSequence text) {
        cancelButton.setText(text);
    }

    private void initViews() {
        // The views must be looked up after setContentView, and the ids must exist in this layout,
        // or the setter methods below have nothing to write to.
        this.setContentView(R.layout.dialog);
        this.confirmButton = findViewById(R.id.btn_confirm);
        this.confirmButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        this.contentView = findViewById(R.id.content);
    }

    @Override
    public void onClick(View v) {
        // A dialog built without setListener throws here on the first button click, not at build
        // time.
        if (this.listener == null) {
            throw new NullPointerException("not found onDialogClickListener");
        } else {
            switch (v.getId()) {
                case R.id.btn_confirm:
                    this.listener.confirm();
                    this.dismiss();
                    break;
                case R.id.btn_cancel:
                    this.listener.cancel();
                    this.dismiss();
            }

        }
    }

    public interface OnDialogClickListener {
        void confirm();

        void cancel();
    }

    public static class ConfirmDialogBuilder {
        private Context context;
        private CharSequence contentText;
        private String confirmText;
        private String cancelText;
        private String ignoredText;
        private OnDialogClickListener listener;

        public ConfirmDialogBuilder(Context context) {
            this.context = context;
        }

        public ConfirmDialogBuilder setContentText(CharSequence text) {
            this.contentText = text;
            return this;
        }

        public ConfirmDialogBuilder setConfirmText(String text) {
            this.confirmText = text;
            return this;
        }

        public ConfirmDialogBuilder setIgnoredText(String text) {
            this.ignoredText = text;
            return this;
        }

        /**
         * Same as createCancelableDialog: the one flag governs both touch-outside and back-key
         * cancelling.
         */
        public ConfirmDialog createSimple(boolean oncancel) {
            return this.createCancelableDialog(oncancel);
        }

        public ConfirmDialogBuilder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public ConfirmDialog createDialog(boolean canceledOnTouchOutside) {
            ConfirmDialog dialog = new ConfirmDialog(this.context);
            dialog.ignoreText(this.ignoredText);
            dialog.setContentText(this.contentText);
            dialog.setConfirmText(this.confirmText);
            dialog.setCancelText(this.cancelText);
            // TextUtils.isEmpty covers both null and "", so a builder without setCancelText shows
            // only the confirm button.
            if (TextUtils.isEmpty(this.cancelText)) {
                dialog.cancelButton.setVisibility(View.GONE);
            } else {
                dialog.cancelButton.setVisibility(View.VISIBLE);
            }

            // Overwrites the static flag shared by all dialogs, then applies the same value to
            // this one.
            cancelOnTouchOutside = canceledOnTouchOutside;
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.listener = this.listener;
            return dialog;
        }

        public ConfirmDialog createCancelableDialog(boolean oncancel) {
            ConfirmDialog dialog = new ConfirmDialog(this.context);
            dialog.ignoreText(this.ignoredText);
            dialog.setContentText(this.contentText);
            dialog.setConfirmText(this.confirmText);
            dialog.setCancelText(this.cancelText);
            // Only this path recolours the confirm text white; createDialog keeps the layout's
            // colour.
            dialog.setConfirmTextColor();
            if (TextUtils.isEmpty(this.cancelText)) {
                dialog.cancelButton.setVisibility(View.GONE);
            } else {
                dialog.cancelButton.setVisibility(View.VISIBLE);
            }

            cancelOnTouchOutside = oncancel;
            dialog.setCanceledOnTouchOutside(oncancel);
            // When false this also blocks the back key, unlike createDialog, which leaves the
            // default cancelable state.
            dialog.setCancelable(oncancel);
            dialog.listener = this.listener;
            return dialog;
        }

        public ConfirmDialogBuilder setListener(OnDialogClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Shorthand for createDialog(true): tapping outside closes the dialog.
         */
        public ConfirmDialog build() {
            return this.createDialog(true);
        }

        public ConfirmDialog buildWithOutsideCancel(boolean canceledOnTouchOutside) {
            return this.createDialog(canceledOnTouchOutside);
        }
    }
}
