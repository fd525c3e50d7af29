/*
 * Shows the user's account screen: login state, avatar, nickname, an unpaid-order marker, and
 * entries for orders, feedback, help, about, permissions, privacy, sharing, exit and logout.
 * onCreate builds the views first and then creates MinePresenterImpl, which hands itself back
 * through setPresenter, so presenter is set before any tap can reach requestShare. The presenter
 * calls back into showLoading, hideLoading and showShare, and showShare feeds the ShareDialog,
 * which also receives onActivityResult. refreshUi reads AppSettings, UserManager and
 * OrderPayManager on create, on every resume and after logout, so changes made on other screens
 * show up when the user returns.
 */
package com.lorverel.photoa.module.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dialog.LoadingDialog;
import app.order.pay.OrderPayManager;
import app.share.ui.ShareDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.lorverel.photoa.R;
import com.lorverel.photoa.activity.MyApplication;
import com.lorverel.photoa.base.BaseActivity;
import com.lorverel.photoa.bean.share.ShareAppBean;
import com.lorverel.photoa.bean.share.ShareContent;
import com.lorverel.photoa.config.Constants;
import com.lorverel.photoa.module.about.AboutActivity;
import com.lorverel.photoa.module.about.H5Activity;
import com.lorverel.photoa.module.help.HelpActivity;
import com.lorverel.photoa.module.login.LoginActivity;
import com.lorverel.photoa.module.message.FeedBackActivity;
import com.lorverel.photoa.module.orderlist.OrderListActivity;
import com.lorverel.photoa.module.search.SearchActivity;
import com.lorverel.photoa.utils.AppSettings;
import com.lorverel.photoa.utils.ConfirmDialog;
import com.lorverel.photoa.utils.DialogUtils;
import com.lorverel.photoa.utils.UserManager;
import com.lorverel.photoa.utils.ImageLoader;

public class MineActivity extends BaseActivity implements View.OnClickListener, MineContract.MineView {
    /**
     * The same string goes to onPageStart and onPageEnd so both calls name one page.
     */
    private static final String PAGE_NAME = "我的";
    private RelativeLayout orderLayout;
    private RelativeLayout feedbackLayout;
    private RelativeLayout aboutLayout;
    private RelativeLayout logoutLayout;
    private RelativeLayout shareLayout;
    private RelativeLayout helpLayout;
    private LinearLayout loginStatusLayout;
    private ImageView backButton;
    private SimpleDraweeView headImage;
    private TextView nicknameText;
    private ImageView tipImage;

    /**
     * Filled in by setPresenter, which the MinePresenterImpl constructor calls, not assigned by
     * this class directly.
     */
    private MineContract.MinePresenter presenter;

    /**
     * Also receives every activity result of this screen through onActivityResult, whatever its
     * requestCode.
     */
    private ShareDialog shareManager;
    private LoadingDialog loadingDialog;
    /**
     * Kept so onDestroy can unregister the same instance that initViews registered.
     */
    private RestartReceiver restartReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        MyApplication.addActivity(this);
        initViews();
        // Must follow initViews, because refreshUi at the end of initPresenter uses the views
        // found there.
        initPresenter();
    }

    private void initPresenter() {
        // The instance is not kept here; its constructor calls setPresenter, which stores it in
        // presenter.
        new MinePresenterImpl(this);
        shareManager = new ShareDialog(this);
        refreshUi();
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        tipImage = (ImageView) findViewById(R.id.iv_tip);
        orderLayout = (RelativeLayout) findViewById(R.id.mine_order_layout);
        loginStatusLayout = (LinearLayout) findViewById(R.id.activity_mine_loginstatus_layout);
        feedbackLayout = (RelativeLayout) findViewById(R.id.mine_feedback_layout);
        aboutLayout = (RelativeLayout) findViewById(R.id.mine_about_layout);
        logoutLayout = (RelativeLayout) findViewById(R.id.mine_logout_layout);
        shareLayout = (RelativeLayout) findViewById(R.id.mine_share_layout);
        backButton = (ImageView) findViewById(R.id.mine_back);
        headImage = (SimpleDraweeView) findViewById(R.id.mine_user_head);
        nicknameText = (TextView) findViewById(R.id.mine_nickname);
        helpLayout = (RelativeLayout) findViewById(R.id.mine_help_layout);

        findViewById(R.id.mRLPermission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionActivity.start(MineActivity.this);
            }
        });

        findViewById(R.id.mine_logExit_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showExitDialog(MineActivity.this);
            }
        });

        findViewById(R.id.mRlProvacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MineActivity.this, H5Activity.class);
                intent.putExtra("h5_activity_url", "http://www.privacy-policy.example/policy/photo-policy.html");
                intent.putExtra("h5_activity_title", "隐私政策");
                startActivity(intent);
            }
        });

        // All of these views share this activity's onClick, which dispatches on the view id.
        orderLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        headImage.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        loginStatusLayout.setOnClickListener(this);

        // Any broadcast with action ONE_MORE_ACTION opens SearchActivity and closes this
        // screen. It is unregistered in onDestroy, and the pair must stay balanced or
        // unregisterReceiver throws.
        restartReceiver = new RestartReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ONE_MORE_ACTION");
        registerReceiver(restartReceiver, filter);
    }

    private void refreshUi() {
        // Both flags are read fresh on each call, so nothing here is cached between resumes.
        boolean isHasUnpaidOrder = OrderPayManager.getInstance().hasUnpaid();
        boolean isLogin = AppSettings.getInstance().isLogin();
        if (isLogin) {
            logoutLayout.setVisibility(View.VISIBLE);
        } else {
            logoutLayout.setVisibility(View.GONE);
        }

        if (isHasUnpaidOrder) {
            tipImage.setVisibility(View.VISIBLE);
        } else {
            tipImage.setVisibility(View.GONE);
        }

        // The avatar is loaded whether or not the user is logged in, with default_avatar as the
        // placeholder.
        ImageLoader.getInstance().loadImage(headImage, UserManager.getInstance().getAvatar(), R.mipmap.default_avatar);
        if (AppSettings.getInstance().isLogin()) {
            nicknameText.setText(UserManager.getInstance().getNickname());
        }else{
            nicknameText.setText("未登录");
        }
    }


    @Override
    public void showLoading() {
        // The isShowing check means a second showLoading while the dialog is already up does
        // nothing, so two dialogs never stack.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showMessage(String content) {
        // Both handlers are empty, so neither button triggers any further work here.
        DialogUtils.showMessageDialog(this, content, new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void confirm() {

            }

            @Override
            public void cancel() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareManager != null) {
            // Every result is forwarded, whatever requestCode it carries.
            shareManager.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_order_layout:
                startActivity(new Intent(MineActivity.this, OrderListActivity.class));
                break;
            case R.id.activity_mine_loginstatus_layout:
                // Tapping the login area or the avatar opens LoginActivity only when logged out;
                // when logged in, both taps do nothing.
                if ((AppSettings.getInstance().isLogin() == false)) {
                    Intent loginIntent = new Intent(MineActivity.this, LoginActivity.class);
                    startActivity(loginIntent);
                }
                break;
            case R.id.mine_feedback_layout:
                startActivity(new Intent(MineActivity.this, FeedBackActivity.class));
                break;
            case R.id.mine_about_layout:
                startActivity(new Intent(MineActivity.this, AboutActivity.class));
                break;
            case R.id.mine_logout_layout:
                DialogUtils.showLogoutDialog(MineActivity.this, new ConfirmDialog.OnDialogClickListener() {
                    @Override
                    public void confirm() {
                        // Orders are saved before the login flag and user data are reset, and
                        // reloaded after, from the logged-out store. The token falls back to
                        // Constants.TOKEN.
                        OrderPayManager.getInstance().save();
                        AppSettings.getInstance().setLogin(false);
                        UserManager.getInstance().clear();
                        OrderPayManager.getInstance().reload();
                        AppSettings.getInstance().setToken(Constants.TOKEN);
                        // refreshUi then reads the cleared state: it hides the logout row, shows
                        // the not-logged-in nickname and recomputes the unpaid marker from the
                        // reloaded orders.
                        refreshUi();
                        logoutLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void cancel() {
                    }
                });
                break;
            case R.id.mine_share_layout:
                // Starts the asynchronous share lookup; showShare runs later only if the server
                // returns share data.
                presenter.requestShare();
                break;
            case R.id.mine_back:
                finish();
                break;
            case R.id.mine_user_head:
                if ((AppSettings.getInstance().isLogin() == false)) {
                    Intent loginIntent = new Intent(MineActivity.this, LoginActivity.class);
                    startActivity(loginIntent);
                }
                break;
            case R.id.mine_help_layout:
                startActivity(new Intent(MineActivity.this, HelpActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with registerReceiver in initViews, which onCreate always reaches, so the
        // receiver is registered by the time this runs.
        unregisterReceiver(restartReceiver);
    }

    @Override
    public void showShare(ShareAppBean bean) {
        // Called by the presenter on the main thread once share data arrives; bean is non-null
        // here because requestShare filters out null.
        ShareContent shareContent = new ShareContent();
        shareContent.setIcon(bean.getIcon());
        shareContent.setLinkUrl(bean.getUrl());
        shareContent.setSummary(bean.getSummary());
        shareContent.setTitle(bean.getTitle());
        shareManager.show(shareContent, "");
    }

    @Override
    public void setPresenter(MineContract.MinePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPageEnd comes before onPause, the reverse of onResume, where onPageStart comes first.
        MobclickAgent.onPageEnd(PAGE_NAME);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PAGE_NAME);
        MobclickAgent.onResume(this);
        // Refreshing on every resume picks up login, logout or payment changes made elsewhere,
        // such as after LoginActivity returns.
        refreshUi();
    }

    private class RestartReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver's context starts SearchActivity, and finish closes the enclosing
            // MineActivity, not the receiver.
            context.startActivity(new Intent(context, SearchActivity.class));
            finish();
        }
    }
}
