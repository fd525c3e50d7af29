/*
 * Shows a centred, full-width phone login dialog. The user types an 11-character phone number,
 * requests a verification code through LoginNavigator, ticks the agreement box and submits the
 * code. Creating the dialog also shows it and builds the tappable agreement and privacy links. The
 * code button is clickable only at exactly 11 characters, and a successful send starts a 60-second
 * countdown on it that dismissal stops. Login goes ahead only with the box ticked, and on success
 * the dialog closes before the caller's callback runs.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorverel.photoa.R;
import com.lorverel.photoa.activity.MyApplication;
import com.lorverel.photoa.module.about.H5Activity;
import com.lorverel.photoa.module.login.LoginNavigator;
import com.lorverel.photoa.utils.AppSettings;
import com.lorverel.photoa.utils.CodeCountDownTimer;
import com.lorverel.photoa.utils.AppEnvironment;
import com.lorverel.photoa.utils.ToastUtils;

/*
快速登录界面
 */
public class FastLoginDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    /**
     * Host activity, used for text colours, for starting the agreement page and for getting the
     * input-method service.
     */
    private Activity activity;

    private String title;

    private TextView titleView;
    private TextView getCodeButton;
    private TextView loginButton;

    private EditText codeInput;
    private EditText phoneInput;
    private ImageView checkBox;
    private LoginCallback callback;
    /**
     * Agreement checkbox state. It starts unticked, so login is refused until the box is tapped
     * once.
     */
    private boolean agreed = false;
    /**
     * Created only after a code is sent successfully. It is null otherwise, and set back to null
     * on dismiss.
     */
    private CodeCountDownTimer countDownTimer;

    private LoginNavigator loginModel = new LoginNavigator();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mTvGetCode:
                // Guards the click as well, although the watcher already keeps the button
                // unclickable below 11 characters. A short number returns with no message.
                if (phoneInput.length() < 11) {
                    return;
                }
                loginModel.sendCode(phoneInput.getText().toString(), new LoginNavigator.LoginCallback() {

                    @Override
                    public void onSuccess() {
                        // Counts down 60000 ms in 1000 ms ticks on the code button itself, which
                        // is 60 ticks. A failed send leaves the button as it was.
                        countDownTimer = new CodeCountDownTimer(getCodeButton, 60000, 1000);
                        countDownTimer.start();
                    }

                    @Override
                    public void onFailure() {
                    }
                });
                break;
            case R.id.mTvLogin:
                // A short phone number or a code under 4 characters is ignored silently. Only a
                // missing agreement shows a toast.
                if (phoneInput.length() < 11 || codeInput.length() < 4) {
                    return;
                }
                if (!agreed) {
                    ToastUtils.show("请先同意协议后继续登录");
                    return;
                }
                loginModel.login(phoneInput.getText().toString(), codeInput.getText().toString(), new LoginNavigator.LoginCallback() {
                    @Override
                    public void onSuccess() {
                        // Dismisses first, which also stops any countdown through onDismiss, and
                        // then notifies the caller.
                        dismiss();
                        callback.callback();
                    }

                    @Override
                    public void onFailure() {
                    }
                });
                break;
            case R.id.mRlClose:
                dismiss();
                hideKeyboard();
                break;
            case R.id.login_user_argreenment:
                Intent intent = new Intent(activity, H5Activity.class);
                activity.startActivity(intent);
                break;
            case R.id.mFlCheckBox:
                // The icon is chosen from the old value before flipping it. From unticked, the
                // selected icon is shown and agreed becomes true.
                checkBox.setImageResource(agreed ? R.mipmap.select_not_icon : R.mipmap.select_icon);
                agreed = !agreed;
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        // After cancel, onFinish is called explicitly so the timer's finish handling also runs
        // when the dialog closes mid-countdown.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
            countDownTimer = null;
        }

    }

    /**
     * Link span for the agreement text. The flag picks which page URL and title are passed to
     * H5Activity.
     */
    static class PolicyLinkSpan extends ClickableSpan {

        private boolean isPrivacy; // 用于区分是用户协议还是隐私政策
        private Context context;


        public PolicyLinkSpan(Context context, boolean isPrivacy) {
            this.context = context;
            this.isPrivacy = isPrivacy;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(context, H5Activity.class);
            intent.putExtra("h5_activity_url", isPrivacy?"http://docs.example/privacy.html" : "http://docs.example/agreement.html");
            intent.putExtra("h5_activity_title", isPrivacy?"隐私政策":"用户协议");
            context.startActivity(intent);
        }

        /**
         * Does not call super, so this span only underlines. The link colour comes from the
         * separate ForegroundColorSpan over the same range.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(true);
        }

    }


    public interface LoginCallback {
        void callback();
    }


    /**
     * The content view must be set before initViews looks up the widgets. The dialog shows itself
     * during setup, so callers only construct it.
     */
    public FastLoginDialog(Activity context, String title, LoginCallback callback) {
        super(context, R.style.fn_fullsreen_dialog_tra);
        activity = context;
        this.title = title;
        this.callback = callback;
        setContentView(R.layout.dialog_fast_login);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window win = this.getWindow();
        win.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        initViews();
        TextView userAgreement = (TextView) findViewById(R.id.login_user_argreenment);

        // Registered before show() so that a dismissal by any path, including touch outside or
        // back, cancels the countdown.
        setOnDismissListener(this);
        this.show();
        // Each span covers one bracketed title. With 6 characters per title plus one joining
        // character, the user agreement spans 0 to 6 and the privacy policy spans 7 to 13.
        String finalText = "《用户协议》" + "和" + "《隐私政策》";
        SpannableString ss = new SpannableString(finalText);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#1E27DC")), findStart(finalText, "《隐私政策》"), findEnd(finalText, "《隐私政策》"), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(new PolicyLinkSpan(context, true), findStart(finalText, "《隐私政策》"), findEnd(finalText, "《隐私政策》"), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#1E27DC")), findStart(finalText, "《用户协议》"), findEnd(finalText, "《用户协议》"), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(new PolicyLinkSpan(context, false), findStart(finalText, "《用户协议》"), findEnd(finalText, "《用户协议》"), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        userAgreement.setText(ss);
        // Without LinkMovementMethod the ClickableSpans would be drawn but would ignore taps.
        userAgreement.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Returns -1 when the target is absent. The constructor only passes substrings of the text it
     * builds.
     */
    private int findStart(String fullText, String targetText) {
        return fullText.indexOf(targetText);
    }

    /**
     * True only when no user is logged in and the current channel equals the fixed channel string.
     */
    public static boolean isVivoChannel() {
        String channel = AppEnvironment.getInstance(MyApplication.getInstance()).getChannel();
        return !AppSettings.getInstance().isLogin() && "channelvivo".equals(channel);
    }

    /**
     * Exclusive end index for setSpan, which is the start plus the target length. For the privacy
     * title this is 7 + 6 = 13.
     */
    private int findEnd(String fullText, String targetText) {
        return fullText.indexOf(targetText) + targetText.length();
    }

    private void initViews() {
        checkBox = (ImageView) findViewById(R.id.mCheckBox);
        findViewById(R.id.mFlCheckBox).setOnClickListener(this);
        getCodeButton = (TextView) findViewById(R.id.mTvGetCode);
        titleView = (TextView) findViewById(R.id.mTvTitle);
        loginButton = (TextView) findViewById(R.id.mTvLogin);
        codeInput = (EditText) findViewById(R.id.mEtCode);
        phoneInput = (EditText) findViewById(R.id.mEtPhone);
        getCodeButton.setOnClickListener(this);
        getCodeButton.setTextColor(ContextCompat.getColor(activity,R.color.text_color_6));
        loginButton.setOnClickListener(this);
        // Starts disabled and greyed out. The watcher below toggles it as the phone length
        // changes.
        getCodeButton.setClickable(false);
        titleView.setText(title);
        findViewById(R.id.mRlClose).setOnClickListener(this);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly 11 characters enables the button with the darker colour. Any other
                // length, shorter or longer, disables it and greys it out.
                if (phoneInput.getText().length() == 11) {
                    getCodeButton.setClickable(true);
                    getCodeButton.setTextColor(ContextCompat.getColor(activity,R.color.text_color_3));
                } else {
                    getCodeButton.setClickable(false);
                    getCodeButton.setTextColor(ContextCompat.getColor(activity,R.color.text_color_6));
                }
            }
        });
    }

    /**
     * 隐藏弹出的软键盘
     */
    protected void hideKeyboard() {
        // peekDecorView returns null when the window has no decor yet, and then there is no
        // keyboard to hide.
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getWindow().peekDecorView();
        if (view != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


}
