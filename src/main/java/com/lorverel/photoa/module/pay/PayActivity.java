/*
 * Payment screen for one order passed in the launching intent: it shows the photo, price, spec and
 * a countdown to the order's expiry, lets the user pick Alipay or WeChat, and starts the payment.
 * Tapping pay asks the presenter for prepay data, and onPrePayReady hands that data to the WeChat
 * SDK or to the Alipay SDK on a worker thread. Both routes end in a MSG_PAY_SUCCESS message on
 * PayHandler. For Alipay it comes from the worker thread, and for the other route from
 * PayResultReceiver. After two seconds the handler asks the presenter to confirm the order state,
 * and showPayResult then opens PaySuccessActivity or shows a failure toast.
 */
package com.lorverel.photoa.module.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.LoadingDialog;

import com.alipay.sdk.app.PayTask;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.lorverel.photoa.R;
import com.lorverel.photoa.bean.order.Order;
import com.lorverel.photoa.bean.order.OrderSpec;
import com.lorverel.photoa.bean.pay.PrePayInfoBean;
import com.lorverel.photoa.bean.pay.WechatPayParameter;
import com.lorverel.photoa.utils.CountdownTimer;
import com.lorverel.photoa.utils.ConfirmDialog;
import com.lorverel.photoa.utils.DialogUtils;
import com.lorverel.photoa.utils.ToastUtils;
import com.lorverel.photoa.utils.ImageLoader;
import app.api.request.ApiRequester;
import app.order.pay.OrderPayManager;

import java.lang.ref.WeakReference;
import java.util.Map;

public class PayActivity extends Activity implements View.OnClickListener, PayContract.View {
    private static final int MSG_PAY_SUCCESS = 1001;
    private static final String PAGE_NAME = "支付";
    private PayContract.Presenter presenter;
    /**
     * Starts at 2 to match the selectPayType(2) call in initData. It goes to the server as text
     * and to checkPayResult as an int.
     */
    private int payType = 2;//1为微信，2位支付宝
    private TextView payButton, amountText,
            orderNumText, specText, sizeText, minuteText, secondText, msecText, photoValueText, originValueText;
    private SimpleDraweeView photoView;
    private ImageView ivBack, ivAlipayChoice, ivWechatChoice;
    /**
     * Built in onCreate before initData runs, because the countdown timer and the Alipay thread
     * both post to it.
     */
    private Handler handler;
    private LinearLayout timeLayout, wechatLayout, alipayLayout;
    private Order order;
    /**
     * Registered in initData and unregistered in onDestroy, so the two calls must stay paired.
     */
    private PayResultReceiver payReceiver;
    private LoadingDialog loadingDialog;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pay:
                MobclickAgent.onEvent(this, "zm_preview_pay_photo");
                // The pay type is sent as text, so 2 becomes "2". The reply comes back through
                // onPrePayReady or onRequestFailed.
                presenter.requestPrePay(order.getOrderNumber(), "" + payType);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.submit_alipay_layout:
                MobclickAgent.onEvent(this, "zm_submit_order_zfb");
                selectPayType(2);
                break;
            case R.id.submit_wechat_layout:
                MobclickAgent.onEvent(this, " zm_sumbit_order_wx");
                selectPayType(1);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // The PayPresenter constructor calls setPresenter(this), so the presenter field is set
        // from this line on.
        new PayPresenter(this);
        handler = new PayHandler(this);
        // Views must be looked up before initData writes the order details into them.
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is null when the order had already expired in initData.
        if (countDown != null) {
            countDown.cancel();
        }
        // The flag is set only by a confirmed payment in showPayResult. This sends the same
        // closeactivity_action that PaySuccessActivity sends.
        if (paySucceeded) {
            Intent intent = new Intent();
            intent.setAction("closeactivity_action");
            sendBroadcast(intent);
        }
        unregisterReceiver(payReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PAGE_NAME);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PAGE_NAME);
        MobclickAgent.onResume(this);
        MobclickAgent.onEvent(this, "zm_submit_order");
    }

    @SuppressLint("HandlerLeak")
    private void initData() {
        payReceiver = new PayResultReceiver();
        // Broadcasts on the pay_broadcastreceiver action are handled by PayResultReceiver while
        // this screen exists.
        registerReceiver(payReceiver, new IntentFilter("pay_broadcastreceiver"));
        // The order must be in the intent under "order", because every following line reads from
        // it.
        order = (Order) getIntent().getSerializableExtra("order");
        ImageLoader.getInstance().load(photoView, order.getPhoto().getImage());

        selectPayType(2);
        amountText.setText("￥" + order.getAmount());
        photoValueText.setText("￥" + order.getAmount());
        OrderSpec spec = order.getSpec();
        orderNumText.setText(order.getOrderNumber());
        specText.setText(spec.getName());
        sizeText.setText(spec.getInstruction());
        // If the expiry is 90,000 ms away, remain is 89,999. Zero or less means the order has
        // expired, so the countdown row is hidden and countDown stays null.
        long remain = order.getExpireUtc() - System.currentTimeMillis() - 1;
        if (remain > 0) {
            countDown = new CountdownTimer(remain, handler);
        } else {
            timeLayout.setVisibility(View.GONE);
        }
        alipayLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ApiRequester.submit("payPage");
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        photoView = (SimpleDraweeView) findViewById(R.id.printsubmit_photo);
        timeLayout = (LinearLayout) findViewById(R.id.ll_time_aval);
        orderNumText = (TextView) findViewById(R.id.tv_order_num);
        specText = (TextView) findViewById(R.id.tv_spec);
        sizeText = (TextView) findViewById(R.id.tv_size);
        amountText = (TextView) findViewById(R.id.order_detail_amount);
        ivAlipayChoice = (ImageView) findViewById(R.id.submit_alipay_choice);
        ivWechatChoice = (ImageView) findViewById(R.id.submit_wechat_choice);
        alipayLayout = (LinearLayout) findViewById(R.id.submit_alipay_layout);
        wechatLayout = (LinearLayout) findViewById(R.id.submit_wechat_layout);
        minuteText = (TextView) findViewById(R.id.tv_minute);
        secondText = (TextView) findViewById(R.id.tv_second);
        msecText = (TextView) findViewById(R.id.tv_msec);
        photoValueText = (TextView) findViewById(R.id.tv_photo_value);
        originValueText = (TextView) findViewById(R.id.tv_orign_value);
        // adds the strike-through flag to the paint's own flags (anti-aliasing stays)
        originValueText.getPaint().setFlags(originValueText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        payButton = (TextView) findViewById(R.id.pay);
        payButton.setOnClickListener(this);
    }

    /**
     * Null when the order was already expired on entry; it is cancelled in onDestroy.
     */
    private CountdownTimer countDown;
    /**
     * Set only when showPayResult sees status 20. It is read in onDestroy.
     */
    private boolean paySucceeded = false;

    @Override
    public void showLoading() {
        // The isShowing checks make repeated showLoading and hideLoading calls harmless.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Any type other than 2 highlights WeChat, but payType keeps the exact value given. Callers
     * here pass only 1 and 2.
     */
    private void selectPayType(int type) {
        payType = type;
        if (type == 2) {//支付宝
            ivAlipayChoice.setImageResource(R.mipmap.submit_paychoice);
            ivWechatChoice.setImageResource(R.mipmap.submit_pay_unchoice);
        } else {
            ivAlipayChoice.setImageResource(R.mipmap.submit_pay_unchoice);
            ivWechatChoice.setImageResource(R.mipmap.submit_paychoice);
        }
    }

    @Override
    public void setPresenter(PayContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPrePayReady(PrePayInfoBean bean) {
        // Only 1 takes the WeChat branch, so any other value goes to Alipay.
        if (payType == 1) {//微信支付
            WechatPayParameter parameter = bean.getWeixinParameter();
            IWXAPI api = WXAPIFactory.createWXAPI(this, parameter.getAppid());
            // The app id from the server is registered before sending. The PayReq fields are
            // copied one to one from WechatPayParameter, and sendReq hands the request to WeChat.
            api.registerApp(parameter.getAppid());
            PayReq request = new PayReq();
            request.appId = parameter.getAppid();
            request.partnerId = parameter.getPartnerid();
            request.prepayId = parameter.getPrepayid();
            request.packageValue = parameter.getPackage1();
            request.nonceStr = parameter.getNoncestr();
            request.timeStamp = parameter.getTimestamp();
            request.sign = parameter.getSign();
            api.sendReq(request);
        } else {//支付宝
            startAlipay(bean.getAlipayParameter());
        }
    }

    public void startAlipay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayActivity.this);
                // payV2 blocks until the Alipay flow ends, which is why it runs on its own thread.
                // Results return through handler.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                // 9000 is the resultStatus the Alipay SDK reports for a successful payment. Any
                // other status shows a toast, run on the handler's thread.
                if ("9000".equals(result.get("resultStatus"))) {
                    Message msg = Message.obtain();
                    msg.what = MSG_PAY_SUCCESS;
                    msg.obj = result;
                    handler.sendMessage(msg);
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show("支付失败");
                        }
                    });
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void showPayResult(Order order) {
        // The server's copy replaces the local order, so later reads see the updated status.
        this.order = order;
        // status 20: the order has been paid
        if (order.getStatus() == 20) {
            // paySucceeded is set before finish so that onDestroy sends the close broadcast.
            OrderPayManager.getInstance().markPaid(order.getOrderNumber());
            paySucceeded = true;
            MobclickAgent.onEvent(this, "zm_order_success");
            PaySuccessActivity.start(this, order);
            finish();
        } else {
            ToastUtils.show("支付失败", true);
        }
    }

    @Override
    public void showError(@Nullable int orderId, @Nullable String orderNumber) {
        DialogUtils.showErrorDialog(this, new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void confirm() {

            }

            @Override
            public void cancel() {

            }
        });
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onRequestFailed() {

    }

    /**
     * Holds the activity weakly, so queued messages are ignored once the activity has been
     * collected.
     */
    private class PayHandler extends Handler {
        WeakReference<PayActivity> activityRef;
        String[] timeParts;
        String timeText;

        public PayHandler(PayActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final PayActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case CountdownTimer.MESSAGE_FINISHED:
                        // When the countdown runs out, the screen closes.
                        finish();
                        break;
                    case CountdownTimer.MESSAGE_TICK:
                        timeText = (String) msg.obj;
                        timeParts = null;
                        // A tick text such as "04:59:87" splits into minute "04", second "59" and
                        // msec "87". The text must have at least three parts.
                        timeParts = timeText.split(":");
                        minuteText.setText(timeParts[0]);
                        secondText.setText(timeParts[1]);
                        msecText.setText(timeParts[2]);
                        break;
                    case MSG_PAY_SUCCESS:
                        activity.showLoading();
                        // The loading dialog stays up for the 2000 ms wait and until the
                        // presenter's callback hides it.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                activity.presenter.checkPayResult(activity.order.getId(), activity.order.getOrderNumber(), activity.payType);
                            }
                        }, 2000);
                        break;
                }
            }
        }

    }

    /**
     * A status of 0 re-enters the same MSG_PAY_SUCCESS path as Alipay. A missing extra defaults to
     * -3 and counts as a failure.
     */
    public class PayResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int status = intent.getIntExtra("pay_order_status", -3);
            if (status == 0) {
                //支付成功回调
                Message msg = new Message();
                msg.what = MSG_PAY_SUCCESS;
                handler.sendMessage(msg);
            } else {
                ToastUtils.show("支付失败");
            }
        }

    }

}
