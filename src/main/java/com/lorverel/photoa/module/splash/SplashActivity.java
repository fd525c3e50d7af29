/*
 * Serves as the launch screen and holds back SDK setup until privacy consent is given. Without a
 * recorded agreement, onCreate opens the agreement dialog. Declining it shows a notice whose
 * confirm reopens the agreement and whose cancel exits the process, so the two dialogs can
 * alternate until one of those outcomes. Acceptance, or an earlier agreement, runs enterMain,
 * which sets up version info, login navigation, social sharing, analytics and the X5 web core,
 * then launches MainActivity and finishes. Analytics page timing is bracketed by onResume and
 * onPause.
 */
package com.lorverel.photoa.module.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;

import app.dialog.PrivacyDialog;
import app.dialog.PrivacyAgreementDialog;

import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.lorverel.photoa.R;
import com.lorverel.photoa.activity.MainActivity;
import com.lorverel.photoa.activity.MyApplication;
import com.lorverel.photoa.module.login.LoginNavigator;
import com.lorverel.photoa.utils.AppSettings;
import com.lorverel.photoa.utils.AppVersionUtils;
import com.lorverel.photoa.utils.PermissionUtil;

public class SplashActivity extends Activity {
    /**
     * onPageStart and onPageEnd receive the same label, so both calls refer to one page.
     */
    private static final String PAGE_NAME = "启动页";

    private void showDeclineNotice() {
        PrivacyDialog.showDeclineNotice(this, new PrivacyDialog.PrivacyCallback() {
            @Override
            public void onSuccess() {
                showAgreementDialog();
            }

            @Override
            public void onCancel() {
                // Cancelling the notice ends the process outright instead of returning to a
                // dialog.
                MyApplication.exitApp();
                System.exit(0);
            }
        });
    }

    private void showAgreementDialog() {
        PrivacyAgreementDialog.showPrivacyDialog(this, new PrivacyAgreementDialog.AgreementCallback() {
            @Override
            public void onSuccess() {
                enterMain();
            }

            @Override
            public void onCancel() {
                showDeclineNotice();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PermissionUtil.handleSettingsResult(requestCode,SplashActivity.this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back and Home are consumed by returning true, so the back key cannot dismiss the
            // splash; all other keys fall through to default handling.
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The consent check comes before enterMain, so no SDK is initialized until agreement.
        if (!AppSettings.getInstance().isPrivacyAgreed()){
            showAgreementDialog();
        }else {
            enterMain();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PAGE_NAME);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant results are passed on to PermissionUtil; this activity does nothing else with
        // them.
        PermissionUtil.onRequestPermissionsResult(requestCode,permissions,grantResults);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PAGE_NAME);
        MobclickAgent.onResume(this);
    }

    private void initX5Core() {
        // 在调用TBS初始化、创建WebView之前进行如下配置
        QbSdk.setDownloadWithoutWifi(true);
        // Both callbacks are empty, so this method does not act on the outcome of core loading.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Core) {
                // x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        // x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    private void enterMain() {
        AppVersionUtils.initVersionInfo();
        LoginNavigator navigator= new LoginNavigator();
        // isFirstStart is read before setFirstStart(false) below, so on a first launch
        // onFirstStart runs before the flag is cleared.
        if (AppSettings.getInstance().isFirstStart()) {
            navigator.onFirstStart();
        }else {
            navigator.onRegularStart();
        }
        // Registers credentials for the sharing platforms and the file provider authority each one
        // uses for file shares.
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        PlatformConfig.setWXFileProvider("com.lorverel.photoa.fileProvider");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setQQFileProvider("com.lorverel.photoa.fileProvider");
        AppSettings.getInstance().setFirstStart(false);
        // Analytics initialization happens only here, after consent, with logging turned on.
        UMConfigure.init(this,UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_APP_KEY");
        UMConfigure.setLogEnabled(true);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        initX5Core();
        // TextUtils.equals tolerates a missing extra. When the target is the pay screen, the
        // target and the serializable order are copied onto the MainActivity intent; otherwise
        // MainActivity starts with no extras.
        if (TextUtils.equals(getIntent().getStringExtra("key_intent_target"), "target_payactivity")) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("key_intent_target", "target_payactivity");
            intent.putExtra("order", getIntent().getSerializableExtra("order"));
            startActivity(intent);
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        // Finishing removes the splash from the back stack, so pressing back in MainActivity does
        // not return here.
        finish();
    }

    public void startMainAndFinish() {
        // Called by GuideController when the last guide page is tapped.
        enterMain();
        finish();
    }
}
