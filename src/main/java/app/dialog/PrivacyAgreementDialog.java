/*
 * Builds a consent dialog for the privacy policy and user agreement, and also serves as a general
 * dialog with a title, content and two buttons. showPrivacyDialog puts colour, underline and
 * LinkSpan spans on the two bracketed titles in its text, passes the text and a listener to a
 * PrivacyDialogBuilder, and shows the tinted build at once. The builder copies its fields into a
 * new dialog whose views initViews has already found. Button taps reach onClick, which forwards
 * them to the builder's listener, and a LinkSpan tap starts H5Activity with a page address and a
 * title as extras.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorverel.photoa.R;
import com.lorverel.photoa.module.about.H5Activity;
import com.lorverel.photoa.utils.AppSettings;

/**
 * Dialog with a title, a content text whose links respond to taps, a confirm button and an
 * optional cancel button. Instances come only from PrivacyDialogBuilder.
 */
public class PrivacyAgreementDialog extends Dialog implements View.OnClickListener {
    /**
     * The view fields are assigned once in initViews, which the constructor runs, so the private
     * setters below use them without null checks.
     */
    private TextView contentView;
    private Button confirmButton;
    /**
     * Public, unlike the other views, and the builder sets its visibility after every build.
     */
    public TextView cancelView;
    private TextView titleView;
    /**
     * Assigned only at the end of a build, and onClick checks it for null before use.
     */
    private DialogClickListener listener;
    /**
     * Static and shared by all dialogs: each build writes it, so it holds the last built value,
     * not a per-dialog one.
     */
    public static boolean cancelOnTouchOutside = true;

    /**
     * dialog click listener
     */
    public interface DialogClickListener {
        void cancel();

        void confirm();
    }

    @Override
    public void onClick(View view) {
        // A dialog without a listener throws on the first button tap, so setListener must be
        // called before building.
        if (this.listener == null) {
            throw new NullPointerException("not found onDialogClickListener");
        } else {
            switch (view.getId()) {
                // Both buttons call the listener first and then dismiss; taps on other views do
                // nothing.
                case R.id.btn_cancel:
                    listener.cancel();
                    dismiss();
                    break;
                case R.id.btn_confirm:
                    listener.confirm();
                    dismiss();
                    break;
            }
        }
    }


    /**
     * Builds the dialog
     */
    public static class PrivacyDialogBuilder {
        /**
         * Builder fields start as null and are copied into each dialog at build time, so one
         * builder can build several dialogs with the same texts.
         */
        private Context context;
        private String title;
        private String confirmText;
        private String cancelText;
        private CharSequence content;
        /**
         * The same listener object is shared by every dialog built from this builder.
         */
        private DialogClickListener listener;

        /**
         * Only the context is required; every other field may stay null.
         */
        public PrivacyDialogBuilder(Context context) {
            this.context = context;
        }

        public PrivacyDialogBuilder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public PrivacyDialogBuilder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public PrivacyDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Tinted counterpart of build(boolean); apart from the button colour, both go through the
         * same steps.
         */
        public PrivacyAgreementDialog buildWithTint(boolean cancelOnTouchOutside) {
            return createTintedDialog(cancelOnTouchOutside);
        }

        public PrivacyDialogBuilder setListener(DialogClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Back-press cancel is turned off first. Android's setCanceledOnTouchOutside(true) also
         * turns cancelable back on, so build() and build(true) let Back close the dialog too.
         */
        public PrivacyAgreementDialog createDialog(boolean cancelOnTouchOutside) {
            // Constructing runs initViews, so every view exists before the setters below touch it.
            PrivacyAgreementDialog dialog = new PrivacyAgreementDialog(context);
            dialog.setTitleText(title);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentText(content);
            dialog.setConfirmText(confirmText);
            dialog.setCancelText(cancelText);
            // An empty or null cancel text hides this dialog's cancel button.
            if (TextUtils.isEmpty(cancelText)){
                dialog.cancelView.setVisibility(View.GONE);
            }else {
                dialog.cancelView.setVisibility(View.VISIBLE);
            }
            dialog.cancelOnTouchOutside = cancelOnTouchOutside;
            // This runs after the false set above, so the argument alone decides: true lets
            // outside taps and Back close the dialog, false leaves only the buttons.
            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
            dialog.listener = listener;
            return dialog;
        }

        /**
         * Same steps as createDialog, plus white text on the confirm button.
         */
        public PrivacyAgreementDialog createTintedDialog(boolean cancelOnTouchOutside) {
            // Sets the content before cancelable, the reverse of createDialog; neither step reads
            // the other, so the result is the same.
            PrivacyAgreementDialog dialog = new PrivacyAgreementDialog(context);
            dialog.setTitleText(title);
            dialog.setContentText(content);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setConfirmText(confirmText);
            dialog.setCancelText(cancelText);
            dialog.tintConfirmButton();
            // TextUtils.isEmpty treats only null and "" as empty, so a cancel text of a single
            // space still shows the button.
            if (TextUtils.isEmpty(cancelText)){
                dialog.cancelView.setVisibility(View.GONE);
            }else {
                dialog.cancelView.setVisibility(View.VISIBLE);
            }
            dialog.cancelOnTouchOutside = cancelOnTouchOutside;
            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
            dialog.listener = listener;
            return dialog;
        }

        public PrivacyDialogBuilder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        /**
         * Same as build(true).
         */
        public PrivacyAgreementDialog build() {
            return createDialog(true);
        }

        public PrivacyAgreementDialog build(boolean cancelOnTouchOutside) {
            return createDialog(cancelOnTouchOutside);
        }
    }

    /**
     * Fixes the dialog theme from resources and finds the views before any builder setter runs.
     */
    private PrivacyAgreementDialog(Context context) {
        super(context, R.style.myDialogTheme);
        initViews();
    }

    /**
     * Reads the colour through the dialog context's resources; only createTintedDialog calls this,
     * after initViews has set confirmButton.
     */
    private void tintConfirmButton() {
        confirmButton.setTextColor(getContext().getResources().getColor
                (R.color.white));
    }


    private void setContentText(CharSequence text) {
        contentView.setText(text);
        // Without this movement method, the ClickableSpans in the content would draw but ignore
        // taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setTitleText(CharSequence text) {
        titleView.setText(text);
    }


    private void setConfirmText(CharSequence text) {
        confirmButton.setText(text);
    }

    private void setCancelText(CharSequence text) {
        cancelView.setText(text);
    }


    private void initViews() {
        // The layout must be set first: before it is inflated, findViewById finds nothing and
        // every field below would be null.
        setContentView(R.layout.dialog_provacy);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        // Both buttons share this dialog as their click listener, and onClick tells them apart by
        // view id.
        confirmButton.setOnClickListener(this);
        cancelView = (TextView) findViewById(R.id.btn_cancel);
        cancelView.setOnClickListener(this);
        contentView = (TextView) findViewById(R.id.content);
        titleView = (TextView) findViewById(R.id.title);
    }

    /**
     * Outcome of showPrivacyDialog: onSuccess on agree, onCancel on disagree.
     */
    public interface AgreementCallback {
        void onSuccess();

        void onCancel();
    }

    /**
     * Uses buildWithTint(false) with a cancel text, so the dialog can only be closed with one of
     * the two buttons.
     */
    public static void showPrivacyDialog(Context context, final AgreementCallback callback) {
        // The app name is spliced in from resources, so the two markers' offsets shift with its
        // length; that is why they are searched for rather than written as fixed numbers.
        String charSequence = "　　尊敬的用户，感谢您使用" + context.getString(R.string.app_name) + "!在您使用前，" +
                "请您务必审阅《隐私政策》,《用户协议》的所有条款，我们会在协议允许的范围内合理安全地使用您的信息。";
        // The spans go on this copy, while the plain String is still used to find the marker
        // positions.
        SpannableString spannableString = new SpannableString(charSequence);
        // Each marker gets a colour span, an underline span and a LinkSpan over the same range.
        // LinkSpan's draw state does not set a link colour, so the colour span supplies it.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#3ec9b4")), indexOfText(charSequence,
                "《隐私政策》"), indexAfterText(charSequence, "《隐私政策》"), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), indexOfText(charSequence,
                "《隐私政策》"), indexAfterText(charSequence, "《隐私政策》"), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // true marks the privacy-policy span; the LinkSpan over the second marker gets false.
        spannableString.setSpan(new LinkSpan(context, true), indexOfText(charSequence,
                "《隐私政策》"), indexAfterText(charSequence, "《隐私政策》"), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#3ec9b4")), indexOfText(charSequence,
                "《用户协议》"), indexAfterText(charSequence, "《用户协议》"), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), indexOfText(charSequence,
                "《用户协议》"), indexAfterText(charSequence, "《用户协议》"), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new LinkSpan(context, false), indexOfText(charSequence,
                "《用户协议》"), indexAfterText(charSequence, "《用户协议》"), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // A cancel text is given, so the built dialog shows both buttons.
        PrivacyDialogBuilder privacyDialogBuilder = new PrivacyDialogBuilder(context).setTitle("用户隐私政策")
                .setContent(spannableString).setConfirmText("同意").setCancelText("不同意")
                .setListener(new DialogClickListener() {
                    @Override
                    public void cancel() {
                        // Declining only forwards to the callback; what follows is left to the
                        // caller.
                        callback.onCancel();
                    }

                    @Override
                    public void confirm() {
                        // Only agreement is stored; declining stores nothing, so the dialog can be
                        // shown again later.
                        AppSettings.getInstance().setPrivacyAgreed(true);
                        // Runs after the setting is written, so code in onSuccess already sees the
                        // agreement as stored.
                        callback.onSuccess();
                    }
                });
        // Built and shown in one step with no reference kept, so the caller cannot dismiss this
        // dialog itself.
        privacyDialogBuilder.buildWithTint(false).show();
    }

    /**
     * Returns the first match only, or -1 when the marker is absent.
     */
    private static int indexOfText(String content, String text) {
        return content.indexOf(text);
    }


    /**
     * Exclusive end of the first match. For a 6-character marker at index 20, this gives 26. The
     * text must contain the marker: otherwise the start is -1 and setSpan throws.
     */
    private static int indexAfterText(String content, String text) {
        return content.indexOf(text) + text.length();
    }


    /**
     * One instance per marker; the flag passed to the constructor fixes which page a tap opens.
     */
    static class LinkSpan extends ClickableSpan {
        private Context context;
        /**
         * The initial true never lasts, because the constructor always overwrites it.
         */
        private boolean isPrivacyPolicy = true;

        public LinkSpan(Context c, boolean policy) {
            this.context = c;
            this.isPrivacyPolicy = policy;
        }

        @Override
        public void onClick(View widget) {
            // The activity is started from the context given to the span, not from the tapped
            // widget's context.
            Intent intent = new Intent(context, H5Activity.class);
            // The flag picks both the page URL and the title passed to H5Activity.
            intent.putExtra("h5_activity_url", isPrivacyPolicy ?
                    "http://docs.example/policy/privacy.html" : "http://docs" +
                    ".example/agreement/android/user-agreement.html");
            intent.putExtra("h5_activity_title", isPrivacyPolicy ? "隐私政策"
                    : "用户协议");
            context.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(true);
        }
    }

}
