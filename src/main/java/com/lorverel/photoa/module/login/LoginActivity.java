/*
 * Runs a two-step phone login. First the user types an 11-digit number and ticks the agreement
 * box. Then a verification panel appears, where typing four characters triggers the login.
 * onCreate builds a LoginPresenter with this view, but the presenter field is filled only through
 * setPresenter; later calls go to that presenter, and it answers through the LoginView callbacks.
 * One Timer runs a CountdownTask for the resend wait, and the countdown and pauseTime fields are
 * shared between the timer thread and UI-thread runnables.
 */
package com.lorverel.photoa.module.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.lorverel.photoa.R;
import com.lorverel.photoa.module.about.H5Activity;
import com.lorverel.photoa.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录页面
 */
public class LoginActivity extends Activity implements View.OnClickListener, LoginContract.LoginView {

    /**
     * Page name reported to analytics in onResume and onPause. Both calls use the same constant,
     * so each page start pairs with its end.
     */
    private static final String PAGE_NAME = "登录";

    private TextView digitText3;
    private ImageView backButton;
    private LoginContract.LoginPresenter presenter;
    /**
     * One Timer for the whole activity. Each sent code schedules a new CountdownTask on it, and
     * onDestroy cancels it and clears the field.
     */
    private Timer timer = new Timer();
    /**
     * Seconds left before resend is offered. onVerifySent writes it, CountdownTask decrements it
     * on the UI thread, and the task's finishing branch reduces it by whole elapsed seconds.
     */
    private int countdown = 60;
    private LinearLayout phoneLayout;
    private EditText phoneEdit;
    private ImageView nextButton;
    private TextView verifyPhoneText;
    private LinearLayout verifyLayout;
    private ImageView phoneDeleteButton;
    private EditText verifyCodeEdit;
    private TextView verifyTimeText;
    private TextView digitText1;
    private TextView digitText2;
    private TextView digitText4;
    private TextView agreementText;
    /**
     * Wall-clock millis of the last onPause. CountdownTask's finishing branch measures elapsed
     * time from it and advances it by the seconds it has used up.
     */
    private long pauseTime = 0;
    /**
     * Mirrors the agreement check box. It starts false, so the next button only shows a toast
     * until the box is tapped.
     */
    private boolean agreed = false;
    private ImageView checkBox;
    @Override
    public void onLoginSuccess() {
        ToastUtils.show("登录成功",false);
        MobclickAgent.onEvent(this, "zm_me_login_success");
        finish();
    }
    /**
     * The only place the presenter field is set. The sendVerifyCode and login calls in onClick and
     * in the code watcher use it without a null check.
     */
    @Override
    public void setPresenter(LoginContract.LoginPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Called when the presenter reports the code was sent. It swaps the phone panel for the code
     * panel, then posts the timer start and label reset through a Handler bound to the calling
     * thread's looper.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onVerifySent() {
        ToastUtils.show("验证码发送成功",false);
        phoneLayout.setVisibility(View.GONE);
        verifyLayout.setVisibility(View.VISIBLE);
        verifyPhoneText.setText("+86 "+phoneEdit.getText().toString());
        MobclickAgent.onEvent(this, "zm_me_verfy");
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Trace with 59: the label reads 59 at first and again after the first tick. It
                // reaches 1 after 59 ticks, and the 60th tick, about 60 s in, finds 0 and offers
                // resend.
                countdown = 59;
                verifyTimeText.setOnClickListener(null);
                // The first run comes after 1000 ms and then one every 1000 ms; each code sent
                // adds another task to the shared timer.
                timer.schedule(new CountdownTask(), 1000, 1000);
                verifyTimeText.setText(countdown + "秒后重新获取");
                verifyTimeText.setTextColor(getResources().getColor(R.color.login_hint));
            }
        });
    }

    @Override
    public void onVerifyFailed() {

    }

    /**
     * Routes taps by view id; ids not listed here do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.login_back:
                finish();
                break;
            case R.id.login_nextbtn:
                // The next button is clickable only with an 11-digit number (see the phone
                // watcher). This check adds the agreement requirement on top of that.
                if (!agreed){
                    ToastUtils.show("请先同意协议后继续登录");
                    return;
                }
                presenter.sendVerifyCode(phoneEdit.getText().toString());
                // Locks the number while a code is requested; onResendEnabled enables it again.
                phoneEdit.setEnabled(false);
                break;
            case R.id.mFlCheckBox:
                // The image is chosen from the old value before the flip, so tapping an unticked
                // box shows select_icon.
                checkBox.setImageResource(agreed?R.mipmap.select_not_icon:R.mipmap.select_icon);
                agreed = !agreed;
                break;
            case R.id.login_phone_delete:
                phoneEdit.setText("");
                break;
            case R.id.login_verify_time:
                // This case is reachable only while the resend listener is attached, which happens
                // after the countdown ends; it is detached until the answer, so one tap starts one countdown.
                verifyTimeText.setOnClickListener(null);
                presenter.sendVerifyCode(phoneEdit.getText().toString());
                phoneEdit.setEnabled(false);
                break;
            case R.id.login_user_argreenment:
                Intent intent = new Intent(this, H5Activity.class);
                startActivity(intent);

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The reference is not kept here; the presenter field is filled by setPresenter.
        new LoginPresenter(this);
        initViews();
        // Keeps the next button inert until the phone watcher sees 11 characters.
        disableNextButton();

        // Spans are placed by searching for the first occurrence of each bracketed title. For
        // example, 《用户协议》 covers offsets 0 to 6 and 《隐私政策》 covers 7 to 13.
        String agreementString = "《用户协议》" + "和《隐私政策》";
        SpannableString agreementSpan = new SpannableString(agreementString);
        // 设置《隐私政策》的点击事件
        agreementSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#5DD9F5")), indexOfText(agreementString, "《隐私政策》"), indexAfterText(agreementString, "《隐私政策》"), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        agreementSpan.setSpan(new AgreementSpan(this, true), indexOfText(agreementString, "《隐私政策》"), indexAfterText(agreementString, "《隐私政策》"), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // 设置《用户协议》的点击事件
        agreementSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#5DD9F5")), indexOfText(agreementString, "《用户协议》"), indexAfterText(agreementString, "《用户协议》"), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        agreementSpan.setSpan(new AgreementSpan(this, false), indexOfText(agreementString, "《用户协议》"), indexAfterText(agreementString, "《用户协议》"), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        agreementText.setText(agreementSpan);
        // Without LinkMovementMethod, the ClickableSpans would not receive taps.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Cancelling the timer stops scheduled CountdownTasks from touching views after the activity
     * is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null){
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Records when the screen left the foreground, for CountdownTask's elapsed-time branch.
     */
    @Override
    protected void onPause() {
        super.onPause();
        pauseTime = System.currentTimeMillis();
        MobclickAgent.onPageEnd(PAGE_NAME);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PAGE_NAME);
        MobclickAgent.onResume(this);
        MobclickAgent.onEvent(this, "zm_me_login");
    }

    /**
     * Start offset of the first occurrence, or -1 if absent, which setSpan would reject.
     */
    private int indexOfText(String agreementString, String text) {
        return agreementString.indexOf(text);
    }

    private void disableNextButton() {
        nextButton.setClickable(false);
    }

    /**
     * Must run after setContentView, since every lookup targets activity_login. It wires click
     * listeners for the phone step and text watchers for both steps; the resend label gets its
     * listener only later.
     */
    private void initViews(){
        checkBox = findViewById(R.id.mCheckBox);
        findViewById(R.id.mFlCheckBox).setOnClickListener(this);
        backButton = findViewById(R.id.login_back);
        phoneLayout = findViewById(R.id.login_login_layout);
        nextButton = findViewById(R.id.login_nextbtn);
        phoneEdit = findViewById(R.id.login_phone_edit);
        agreementText = findViewById(R.id.login_user_argreenment);
        phoneDeleteButton = findViewById(R.id.login_phone_delete);
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        phoneDeleteButton.setOnClickListener(this);

        verifyLayout = findViewById(R.id.login_verify_layout);
        verifyPhoneText = findViewById(R.id.login_verify_phone);
        verifyCodeEdit = findViewById(R.id.login_verifycode_edit);
        verifyTimeText = findViewById(R.id.login_verify_time);
        digitText1 = findViewById(R.id.login_verify_code1);
        digitText2 = findViewById(R.id.login_verify_code2);
        digitText3 = findViewById(R.id.login_verify_code3);
        digitText4 = findViewById(R.id.login_verify_code4);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                 // 11 is the only length that enables next. Any other length, including a longer
                 // paste, disables it again and hides the clear button.
                 if (phoneEdit.getText().length()==11){
                    nextButton.setClickable(true);
                    nextButton.setImageResource(R.mipmap.next_btn);
                    phoneDeleteButton.setVisibility(View.VISIBLE);
                }else {
                    nextButton.setClickable(false);
                    nextButton.setImageResource(R.mipmap.next_btn_un);
                    phoneDeleteButton.setVisibility(View.GONE);
                }
            }
        });
        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Login fires each time the text changes while it is 4 characters long; there is
                // no separate submit button.
                if (verifyCodeEdit.getText().length()==4){
                    presenter.login(phoneEdit.getText().toString(),verifyCodeEdit.getText().toString());
                }
                // Runs after the login call on every change, so the boxes mirror the field and all
                // clear once it passes 4 characters.
                showVerifyDigits(verifyCodeEdit.getText().toString());
            }
        });
    }
    /**
     * Presenter-driven path to the same resend-ready label the countdown sets at zero. Unlike the
     * countdown path, it also re-enables the phone field.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onResendEnabled() {
        phoneEdit.setEnabled(true);
        verifyTimeText.setTextColor(getResources().getColor(R.color.template_editphotoa_color_stroke));
        verifyTimeText.setText("重新获取");
        verifyTimeText.setOnClickListener(this);
    }

    /**
     * Spreads the first four characters over the four boxes, so "73" gives 7, 3, blank, blank. An
     * empty string or one longer than four clears all four.
     */
    private void showVerifyDigits(String s) {
        switch (s.length()) {
            case 1:
                digitText1.setText(s);
                digitText2.setText("");
                digitText3.setText("");
                digitText4.setText("");
                break;
            case 2:
                digitText1.setText(s.substring(0,1));
                digitText2.setText(s.substring(1,2));
                digitText3.setText("");
                digitText4.setText("");
                break;
            case 3:
                digitText1.setText(s.substring(0,1));
                digitText2.setText(s.substring(1,2));
                digitText3.setText(s.substring(2,3));
                digitText4.setText("");
                break;
            case 4:
                digitText1.setText(s.substring(0,1));
                digitText2.setText(s.substring(1,2));
                digitText3.setText(s.substring(2,3));
                digitText4.setText(s.substring(3,4));
                break;
            default:
                digitText1.setText("");
                digitText2.setText("");
                digitText3.setText("");
                digitText4.setText("");
                break;
        }
    }

    /**
     * Runs on the Timer thread, so every view change is posted with runOnUiThread. The countdown
     * field is read and written only inside those posted runnables.
     */
    class CountdownTask extends TimerTask{
        @Override
        public void run() {
            // While the activity is not finishing, each tick shows the current value and then
            // decrements it. At 0 it cancels this task and attaches the resend listener.
            if(!isFinishing()){
                runOnUiThread(new Runnable() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void run() {
                        if (countdown == 0){
                            CountdownTask.this.cancel();
                            verifyTimeText.setTextColor(getResources().getColor(R.color.template_editphotoa_color_stroke));
                            verifyTimeText.setText("重新获取");
                            verifyTimeText.setOnClickListener(LoginActivity.this);
                        }else {
                            verifyTimeText.setText(countdown + "秒后重新获取");
                            countdown--;
                        }
                    }
                });
            }else {
                // Once the activity is finishing, ticks subtract real elapsed time measured from
                // pauseTime instead of one per tick.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Subtracts the whole seconds since onPause not yet subtracted, e.g. 40 left
                        // and paused 15.4 s ago gives 25.
                        long gone = (System.currentTimeMillis()-pauseTime)/1000L;
                        countdown = (int) (countdown - gone);
                        // pauseTime moves by whole seconds only, keeping the fraction. After 15.4
                        // s it moves 15 s, so the next pass counts from 0.4 s.
                        pauseTime += gone * 1000L;
                        // The test is <= rather than == because a long gap can carry the value
                        // below zero; 10 left with 12 s gone gives -2.
                        if (countdown <= 0){
                            CountdownTask.this.cancel();
                            verifyTimeText.setTextColor(getResources().getColor(R.color.template_editphotoa_color_stroke));
                            verifyTimeText.setText("重新获取");
                            verifyTimeText.setOnClickListener(LoginActivity.this);
                        }else {
                            // This code already runs on the UI thread, so runOnUiThread applies
                            // this label update at once.
                            runOnUiThread(new Runnable() {
                                @SuppressLint("SetTextI18n")
                                @Override
                                public void run() {
                                    verifyTimeText.setText(countdown + "秒后重新获取");
                                }
                            });

                        }
                    }
                });

            }
        }
    }

    /**
     * One past the last character of the first occurrence: 《隐私政策》 at 7 with length 6 gives 13.
     */
    private int indexAfterText(String agreementString, String text) {
        return  agreementString.indexOf(text) + text.length();
    }

    /**
     * Static, so it holds no implicit reference to the outer activity beyond the context passed
     * in. The flag picks the privacy page or the user agreement page for H5Activity.
     */
    static class AgreementSpan extends ClickableSpan {
        private Context context;
        private boolean isPrivacy;

        public AgreementSpan(Context context, boolean isPrivacy) {
            this.context = context;
            this.isPrivacy = isPrivacy;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(context, H5Activity.class);
            // isPrivacy selects the address and the title together, so the two extras always
            // describe the same page.
            intent.putExtra("h5_activity_url",isPrivacy?"http://www.app-site.example/policy/privacy.html":"http://www.app-site.example/agreement/user.html");
            intent.putExtra("h5_activity_title",isPrivacy?"隐私政策":"用户协议");
            context.startActivity(intent);
        }

        /**
         * Sets the underline but does not call super, so the link color comes from the
         * ForegroundColorSpan set in onCreate rather than the default link color.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(true);
        }
    }
}
