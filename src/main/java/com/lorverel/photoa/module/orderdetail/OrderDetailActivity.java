/*
 * Shows one order and runs the actions that follow from its state: paying, downloading the photo,
 * sharing, ordering prints and confirming receipt. The order comes in through the launching intent
 * and is reloaded by the presenter. Each reply lands in showOrder, where the order type and status
 * decide which layouts, texts and action button appear. For payment, presenter.prepay leads to
 * showPrePayInfo, which starts Alipay on a worker thread or sends a WeChat request. A reported
 * success, from the Alipay result or from PayResultReceiver, becomes PAY_SUCCESS_WHAT on the
 * handler. That triggers presenter.checkPayResult, whose outcome is shown in showPayResult.
 */
package com.lorverel.photoa.module.orderdetail;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dialog.ImageDialog;
import app.dialog.LoadingDialog;
import app.dialog.PayChoiceDialog;
import app.order.pay.OrderPayManager;

import com.alipay.sdk.app.PayTask;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.lorverel.photoa.R;
import com.lorverel.photoa.base.BaseActivity;
import com.lorverel.photoa.bean.login.ResultBean;
import com.lorverel.photoa.bean.order.Order;
import com.lorverel.photoa.bean.order.OrderPhoto;
import com.lorverel.photoa.bean.order.OrderSpec;
import com.lorverel.photoa.bean.pay.PayResult;
import com.lorverel.photoa.bean.pay.PrePayInfoBean;
import com.lorverel.photoa.bean.pay.PrintPayBean;
import com.lorverel.photoa.bean.pay.WechatPayParameter;
import com.lorverel.photoa.module.orderlist.OrderListActivity;
import com.lorverel.photoa.module.pay.PaySuccessActivity;
import com.lorverel.photoa.module.printsubmit.PrintSubmitActivity;
import com.lorverel.photoa.utils.AppSettings;
import com.lorverel.photoa.utils.ConfirmDialog;
import com.lorverel.photoa.utils.CountdownTimer;
import com.lorverel.photoa.utils.DialogUtils;
import com.lorverel.photoa.utils.PermissionUtil;
import com.lorverel.photoa.utils.PhotoSaver;
import com.lorverel.photoa.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

/**
 * 订单详情类对应的页面
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener, OrderDetailContract.OrderDetailView {

    /**
     * Shows the order photo; showOrder also stores the image URL in its tag, and a click opens
     * that URL in photoDialog.
     */
    private SimpleDraweeView photoImage;
    private SimpleDraweeView printPhotoImage;
    private LoadingDialog loadingDialog;
    /**
     * Nothing in this class assigns this except setPresenter, and every loading, payment and
     * receipt call goes through it.
     */
    private OrderDetailContract.OrderDetailPresenter presenter;
    private TextView titleText;
    private TextView statusText;
    private ImageView backButton;
    private TextView actionButton;
    private TextView printButton;
    private TextView photoNameText;
    private TextView photoInstructionText;
    private TextView orderNumText;
    private TextView createTimeText;
    private TextView payTimeText;
    private TextView refundTimeText;
    private TextView amountText;
    private TextView refundAmountText;
    private RelativeLayout payTimeLayout;
    private RelativeLayout refundTimeLayout;
    private RelativeLayout amountLayout;
    private RelativeLayout refundAmountLayout;
    private TextView payStatusText;
    /**
     * Full-size photo viewer, created once in initViews and reused for every tap on the photo.
     */
    private ImageDialog photoDialog;
    /**
     * minuteText, secondText and msecText are filled only by CountdownHandler, from the three
     * parts of each tick string.
     */
    private TextView minuteText;
    private TextView secondText;
    private TextView msecText;
    /**
     * Hidden when the countdown finishes, or at once when the order's expiry has already passed on
     * first load.
     */
    private LinearLayout timeAvailLayout;
    /**
     * Registered in loadOrderAndRegisterReceiver and unregistered in onDestroy, so the two must
     * stay paired.
     */
    private PayResultReceiver receiver;
    /**
     * Created only for a pending order on the first showOrder with time left; it stays null
     * otherwise, which is why onDestroy checks it.
     */
    private CountdownTimer countDownTimer;
    /**
     * A CountdownHandler built in onCreate on the main thread; the Alipay worker thread and the
     * countdown both post to it to reach the views.
     */
    private Handler handler;

    private static final String TITLE_TEXT = "订单详情";
    /**
     * Starts as the intent copy and is replaced by every showOrder; click handlers and delayed
     * payment checks read whatever is current.
     */
    private Order order;
    private LinearLayout addressLayout;
    private TextView nameText;
    private TextView mobileText;
    private TextView addressText;
    private TextView printCountText;
    private TextView includeCountText;
    private LinearLayout printCountLayout;
    private RelativeLayout expressCompanyLayout;
    private RelativeLayout expressNumberLayout;

    private TextView orderNumCopyButton;
    private TextView copyButton;
    private TextView expressCompanyText;
    private TextView expressNumberText;
    /**
     * Request code passed to the system permission request; permissionRequestCode below goes to
     * the rationale flow instead.
     */
    private final int defaultRequestCode = 13;
    private final int permissionRequestCode = 14;
    private ImageView saveWxButton;
    /**
     * Price breakdown text, shown only for a print order (type 2) that is still pending payment.
     */
    private TextView detailValueText;

    private LinearLayout payLayout;
    private LinearLayout albumButtonLayout;
    /**
     * photoValueText shows the real amount, while originValueText shows a fixed list price struck
     * through in initViews.
     */
    private TextView photoValueText;
    private TextView originValueText;
    /**
     * Payment method from the last PayChoiceDialog choice; 1 selects WeChat in showPrePayInfo, and
     * any other value selects Alipay. It is also passed to checkPayResult.
     */
    private int payType;

    /**
     * 倒计时只在首次显示待支付订单时启动
     */
    private boolean firstLoad = true;

    /**
     * Shares a switch with CountdownTimer's MESSAGE_TICK and MESSAGE_FINISHED in CountdownHandler,
     * so its value must differ from both.
     */
    private static final int PAY_SUCCESS_WHAT = 1001;

    /**
     * Registers the payment receiver before the load starts. The launching intent must carry a
     * Serializable "order" extra, or order.getId() throws a NullPointerException.
     */
    private void loadOrderAndRegisterReceiver() {
        receiver = new PayResultReceiver();
        // The action string must match the one used by whoever broadcasts the payment status read
        // in PayResultReceiver.
        registerReceiver(receiver, new IntentFilter("pay_broadcastreceiver"));

        // 加载订单详情
        order = (Order) getIntent().getSerializableExtra("order");
        // Only the id and order number of the intent copy are used; the full order shown on screen
        // is the one the presenter returns to showOrder.
        presenter.loadOrder(order.getId(), order.getOrderNumber());
    }

    /**
     * Binds every view field and wires click listeners; onCreate calls it before the first load
     * because showOrder writes into these fields.
     */
    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        timeAvailLayout = (LinearLayout) findViewById(R.id.ll_time_aval);
        titleText = (TextView) findViewById(R.id.order_detail_title);
        statusText = (TextView) findViewById(R.id.order_status);
        backButton = (ImageView) findViewById(R.id.order_detail_back);
        actionButton = (TextView) findViewById(R.id.order_detail_button);
        printButton = (TextView) findViewById(R.id.order_detail_button_print);
        photoImage = (SimpleDraweeView) findViewById(R.id.order_detail_photo);
        printPhotoImage = (SimpleDraweeView) findViewById(R.id.order_print_photo);
        photoNameText = (TextView) findViewById(R.id.order_detail_photoname);
        photoInstructionText = (TextView) findViewById(R.id.tv_photo_instruction);
        orderNumText = (TextView) findViewById(R.id.order_detail_ordernum);
        createTimeText = (TextView) findViewById(R.id.order_detail_createtime);
        payTimeText = (TextView) findViewById(R.id.order_detail_paytime);
        refundTimeText = (TextView) findViewById(R.id.order_detail_refundtime);
        amountText = (TextView) findViewById(R.id.order_detail_amount);
        refundAmountText = (TextView) findViewById(R.id.order_detail_refundAmout);
        payTimeLayout = (RelativeLayout) findViewById(R.id.order_detail_paytime_layout);
        refundTimeLayout = (RelativeLayout) findViewById(R.id.order_detail_refundtime_layout);
        amountLayout = (RelativeLayout) findViewById(R.id.order_detail_amout_layout);
        refundAmountLayout = (RelativeLayout) findViewById(R.id.order_detail_refundAmount_layout);
        payStatusText = (TextView) findViewById(R.id.order_detail_pay_status2);
        addressLayout = (LinearLayout) findViewById(R.id.printsubmit_addaddress_layout);
        nameText = (TextView) findViewById(R.id.order_detail_name);
        mobileText = (TextView) findViewById(R.id.order_detail_mobile);
        addressText = (TextView) findViewById(R.id.order_detail_address);
        printCountText = (TextView) findViewById(R.id.order_detail_printcount);
        includeCountText = (TextView) findViewById(R.id.order_detail_includecount);
        printCountLayout = (LinearLayout) findViewById(R.id.order_detail_printcountlayout);
        expressCompanyText = (TextView) findViewById(R.id.order_detail_expresscompany);
        expressCompanyLayout = (RelativeLayout) findViewById(R.id.order_detail_expresscompany_layout);
        expressNumberText = (TextView) findViewById(R.id.order_detail_expressnumber);
        expressNumberLayout = (RelativeLayout) findViewById(R.id.order_detail_expressnumber_layout);
        copyButton = (TextView) findViewById(R.id.order_detail_copy);
        saveWxButton = (ImageView) findViewById(R.id.saveto_wx);
        orderNumCopyButton = (TextView) findViewById(R.id.order_ordernum_copy);
        detailValueText = (TextView) findViewById(R.id.tv_order_detail_value);

        backButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        printButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        saveWxButton.setOnClickListener(this);
        orderNumCopyButton.setOnClickListener(this);
        photoDialog = new ImageDialog(this);

        payLayout = (LinearLayout) findViewById(R.id.ll_pay);
        albumButtonLayout = (LinearLayout) findViewById(R.id.album_button_layout);
        photoValueText = (TextView) findViewById(R.id.tv_photo_value);
        originValueText = (TextView) findViewById(R.id.tv_orign_value);
        minuteText = (TextView) findViewById(R.id.tv_minute);
        secondText = (TextView) findViewById(R.id.tv_second);
        msecText = (TextView) findViewById(R.id.tv_msec);
        // ORs the strike-through flag into the existing paint flags, so flags already set, such as
        // anti-aliasing, are kept.
        originValueText.getPaint().setFlags(originValueText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The preview pay button has no field; onClick recognises it by id.
        findViewById(R.id.preview_pay).setOnClickListener(this);
    }

    /**
     * Created in onCreate, so it uses the main looper and touches views only on the UI thread.
     * Every message is dropped once the weak reference to the activity is cleared.
     */
    private class CountdownHandler extends Handler {
        WeakReference<OrderDetailActivity> activityRef;
        String[] timeParts;

        public CountdownHandler(OrderDetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        String timeText;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OrderDetailActivity activity = activityRef.get();
            if (null != activity)
                switch (msg.what) {
                    // 倒计时刷新，格式为 分:秒:毫秒
                    case CountdownTimer.MESSAGE_TICK:
                        // The tick string must hold at least three colon-separated parts, or
                        // indexing throws. For example, "04:59:87" splits into "04", "59" and "87"
                        // for the minute, second and msec views.
                        timeText = (String) msg.obj;
                        timeParts = null;
                        timeParts = timeText.split(":");
                        minuteText.setText(timeParts[0]);
                        secondText.setText(timeParts[1]);
                        msecText.setText(timeParts[2]);
                        break;
                    // 倒计时结束
                    case CountdownTimer.MESSAGE_FINISHED:
                        timeAvailLayout.setVisibility(View.GONE);
                        break;
                    // Shows loading, then waits 2000 ms before asking the presenter to verify. Per
                    // the payment comments, the server's asynchronous notice is what counts, and
                    // the delay gives it time to arrive. Only hideLoading dismisses the dialog.
                    case PAY_SUCCESS_WHAT:
                        activity.showLoading();
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Reads order and payType when the delay ends, not when the
                                // message was sent, so it uses the latest values.
                                activity.presenter.checkPayResult(activity.order.getId(), activity.order.getOrderNumber(), activity.payType);
                            }
                        }, 2000);
                        break;
                }
        }
    }


    /**
     * 提示授权相机/存储权限
     */
    private void showPermissionRationale() {
        // Both callbacks are empty, so granting permission here does not save the photo; the user
        // has to press the button again.
        PermissionUtil.showPermissionRationale(this, "尊敬的用户！请先授权您的相机/存储权限后，在尝试下载您的证件照", new PermissionUtil.PermissionCheckListener() {
            @Override
            public void onPermissionsGranted() {
            }

            @Override
            public void onPermissionsMissing() {
            }
        }, permissionRequestCode);
    }

    /**
     * Decides between explaining, saving and asking. If a request was made before and permissions
     * are still denied, it shows the rationale. If all are granted, or the SDK is below M where
     * permissions are granted at install, it saves. Otherwise it asks the system.
     */
    private void checkStoragePermission() {
        List<String> deniedPermissions = PermissionUtil.getDeniedPermissions(this, PermissionUtil.REQUIRED_PERMISSIONS);
        // This branch must come first; once markPermissionRequested has run, a denial skips the
        // system dialog and goes straight to the rationale.
        if (AppSettings.getInstance().hasRequestedPermission() && !deniedPermissions.isEmpty()) {
            showPermissionRationale();
        } else if (deniedPermissions.isEmpty()) {
            saveOrderPhoto();
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            saveOrderPhoto();
        } else {
            // first time: the system asks; a refusal is remembered and explained (as AlbumActivity does)
            PermissionUtil.requestPermissions(this, PermissionUtil.REQUIRED_PERMISSIONS, defaultRequestCode, new PermissionUtil.PermissionResultListener() {
                @Override
                public void onGranted() {
                    saveOrderPhoto();
                }

                @Override
                public void onDenied() {
                    // Records the refusal before showing the rationale, so the next tap takes the
                    // first branch in this method.
                    AppSettings.getInstance().markPermissionRequested();
                    showPermissionRationale();
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes every result on to PermissionUtil, which holds the listener given to
        // requestPermissions in checkStoragePermission.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id for every button that registered this activity as its listener.
        switch (v.getId()) {
            case R.id.order_detail_back:
                finish();
                break;
            case R.id.order_detail_button_print:
                // Builds the print request from the current order: spec name, photo id as a
                // string, photos per sheet and image URL, with type 1. It then opens
                // PrintSubmitActivity with it, so the order must already be loaded.
                PrintPayBean printPayBean = new PrintPayBean();
                printPayBean.setPhotoname(order.getSpec().getName());
                printPayBean.setIdnumber(order.getPhoto().getId() + "");
                printPayBean.setIncludecount(order.getPhoto().getIncludeCount());
                printPayBean.setUrl(order.getPhoto().getImage());
                printPayBean.setType(1);
                Intent intent = new Intent(this, PrintSubmitActivity.class);
                intent.putExtra("printpay_bean", printPayBean);
                startActivity(intent);
                break;
            case R.id.order_detail_button:
                // Only this branch checks for a null order; the other branches dereference it
                // directly.
                if (order == null) {
                    return;
                }
                // 如果是待支付状态，请求服务器预支付
                if (order.getStatus() == 10) {
                    MobclickAgent.onEvent(this,"zm_order_detail_to_pay");
                    PayChoiceDialog dialog = new PayChoiceDialog(this, order, new PayChoiceDialog.PayChoiceListener() {
                        @Override
                        public void onPay(String orderNumber, int payType) {
                            MobclickAgent.onEvent(OrderDetailActivity.this,"zm_order_detail_dialog_pay");
                            presenter.prepay(orderNumber, payType + "");
                            OrderDetailActivity.this.payType = payType;
                        }

                        @Override
                        public void onCancel() {
                            MobclickAgent.onEvent(OrderDetailActivity.this,"zm_order_detail_dialog_cancle");
                        }
                    });
                    // 支付成功状态，下载图片
                } else if (this.order.getStatus() == 20) {
                    checkStoragePermission();
                    // 已发货状态，确认收货
                } else if (this.order.getStatus() == 22) {
                    DialogUtils.showConfirm(this, new ConfirmDialog.OnDialogClickListener() {
                        @Override
                        public void confirm() {
                            presenter.confirmReceipt(order.getOrderNumber());
                        }

                        @Override
                        public void cancel() {
                        }
                    });
                }
                break;
            case R.id.order_detail_photo:
                // The URL was stored in the tag by showOrder.
                String image = (String) v.getTag();
                if (photoDialog != null) {
                    photoDialog.loadImage(image);
                    photoDialog.show();
                }
                break;
            case R.id.order_detail_copy:
                ClipboardManager cmb = (ClipboardManager) getSystemService(this.CLIPBOARD_SERVICE);
                // Copies the trimmed tracking number from the screen, not from the order object.
                cmb.setText(expressNumberText.getText().toString().trim());
                ToastUtils.show("复制成功");
                break;
            case R.id.order_ordernum_copy:
                ClipboardManager orderNumClipboard = (ClipboardManager) getSystemService(this.CLIPBOARD_SERVICE);
                orderNumClipboard.setText(orderNumText.getText().toString().trim());
                ToastUtils.show("复制成功");
                break;
            case R.id.submit_pay_success_tomianpage:
                // Broadcasts closeactivity_action for any receiver listening for it, then closes
                // this screen.
                Intent closeIntent = new Intent();
                closeIntent.setAction("closeactivity_action");
                this.sendBroadcast(closeIntent);
                finish();
                break;
            case R.id.saveto_wx:
                // The share uses the photo URL both as the image and as its own thumbnail.
                UMImage shareImage = new UMImage(this, order.getPhoto().getImage());
                shareImage.setThumb(shareImage);
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(shareImage).setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {

                    }
                }).share();
                break;
            case R.id.preview_pay:
                MobclickAgent.onEvent(this,"zm_order_detail_to_pay");
                // Same pay flow as the status 10 branch, but it does not check the order status
                // first.
                PayChoiceDialog dialog = new PayChoiceDialog(this, order, new PayChoiceDialog.PayChoiceListener() {
                    @Override
                    public void onPay(String orderNumber, int payType) {
                        MobclickAgent.onEvent(OrderDetailActivity.this,"zm_order_detail_dialog_pay");
                        presenter.prepay(orderNumber, payType + "");
                        OrderDetailActivity.this.payType = payType;
                    }
                    @Override
                    public void onCancel() {
                        MobclickAgent.onEvent(OrderDetailActivity.this,"zm_order_detail_dialog_cancle");
                    }
                });
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // The presenter is built before the handler and views; initViews must run before
        // loadOrderAndRegisterReceiver because the load fills those views.
        new OrderDetailPresenterImpl(this);
        handler = new CountdownHandler(this);
        initViews();
        loadOrderAndRegisterReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer posts ticks to the handler after the views are gone.
        if (null != countDownTimer)
            countDownTimer.cancel();
        unregisterReceiver(receiver);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Page tracking is paired by TITLE_TEXT between onPause and onResume.
        MobclickAgent.onPageEnd(TITLE_TEXT);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TITLE_TEXT);
        MobclickAgent.onResume(this);
    }

    /**
     * 保存到本地
     */
    private void saveOrderPhoto() {
        // Uses the photo URL and the order id as a string; the success toast is shown right after
        // the save call returns.
        PhotoSaver.save(order.getPhoto().getImage(), order.getId() + "", this);
        ToastUtils.show(getString(R.string.download_success), false);
    }

    /**
     * 显示Loading
     */
    @Override
    public void showLoading() {
        // The isShowing check stops a second show when a load and a payment check overlap.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Renders an order, first by type, then by status. It resets the pay layout to hidden and the
     * album buttons to visible before the status switch. Each call ends by setting a result that
     * carries the latest order.
     */
    @Override
    public void showOrder(Order order) {
        this.order = order;
        //获取OrderPhoto OrderSpec等对象
        OrderPhoto orderPhoto = order.getPhoto();
        OrderSpec orderSpec = order.getSpec();
        // Loads both the photo and the print image; the print image is hidden for non-print orders
        // below.
        com.lorverel.photoa.utils.ImageLoader.getInstance().load(photoImage, orderPhoto.getImage());
        com.lorverel.photoa.utils.ImageLoader.getInstance().load(printPhotoImage, orderPhoto.getPrintImage());
        photoImage.setTag(order.getPhoto().getImage());
        photoImage.setOnClickListener(this);
        photoNameText.setText(orderSpec.getName());
        photoInstructionText.setText(orderSpec.getInstruction());
        orderNumText.setText(order.getOrderNumber());
        createTimeText.setText(order.getCreateTime());
        // Amounts are shown as the yuan sign plus the raw value; for example, amount 25 gives
        // "¥25".
        String realAmount = "¥" + order.getAmount();
        String refundAmount = "¥" + order.getRefundAmount();
        photoValueText.setText(realAmount);
        //判断是证件照还是打印订单
        if (order.getType() == 2) {
            addressLayout.setVisibility(View.VISIBLE);
            printCountLayout.setVisibility(View.VISIBLE);
            nameText.setText(order.getRecipientsName());
            mobileText.setText(order.getRecipientsMobile());
            // Joins the address parts with no separator: province, city, district, then the
            // detailed address.
            String address = order.getProvince() + order.getCity() + order.getDistrict() + order.getDetailedAddress();
            addressText.setText(address);
            // A print count of 3 shows as "X3版".
            printCountText.setText("X" + order.getPrintCount() + "版");
            includeCountText.setText(order.getPhoto().getIncludeCount() + "张/版");
            originValueText.setText("¥40");

        } else {
            originValueText.setText("¥6");
            addressLayout.setVisibility(View.GONE);
            printCountLayout.setVisibility(View.GONE);
            printPhotoImage.setVisibility(View.GONE);
        }
        payLayout.setVisibility(View.GONE);
        albumButtonLayout.setVisibility(View.VISIBLE);
        int status = order.getStatus();
        //根据状态显示不同的内容
        switch (status) {
            case 0:
                titleText.setText("已关闭");
                statusText.setText("已关闭");
                actionButton.setVisibility(View.GONE);
                refundAmountLayout.setVisibility(View.GONE);
                amountText.setText(realAmount);
                break;
            case 10:
                titleText.setText("待支付");
                statusText.setText("待支付");
                refundAmountLayout.setVisibility(View.GONE);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText("立即支付");
                amountText.setText(realAmount);
                //是否显示支付信息
                payLayout.setVisibility(View.VISIBLE);
                albumButtonLayout.setVisibility(View.GONE);
                if (order.getType() == 2) {
                    payLayout.setVisibility(View.VISIBLE);
                    detailValueText.setVisibility(View.VISIBLE);
                    originValueText.setText("￥40");
                    // Fills the print_value template with the first copy's amount, the per-copy
                    // amount, the extra copies as printCount - 1 (3 copies give "2"), and the
                    // express fee.
                    String format = String.format(getString(R.string.print_value), order.getFirstPrintAmount(), order.getPrintAmount(), (order.getPrintCount() - 1) + "", order.getExpressPrice());
                    detailValueText.setText(format);
                    photoValueText.setText("¥" + order.getAmount());
                } else {
                    detailValueText.setVisibility(View.GONE);
                }
                amountLayout.setVisibility(View.GONE);
                // firstLoad keeps later reloads, such as those after a receipt confirmation, from
                // creating a second timer.
                if (firstLoad) {
                    firstLoad = false;
                    // Remaining time is expireUtc minus the current time in milliseconds. For
                    // example, an expiry 300000 ms ahead gives a 5-minute countdown; zero or less
                    // hides the timer.
                    long time = order.getExpireUtc() - System.currentTimeMillis();
                    if (time > 0) {
                        countDownTimer = new CountdownTimer(time, handler);
                    } else {
                        timeAvailLayout.setVisibility(View.GONE);
                    }
                }
                break;
            case 20:
                titleText.setText("支付成功");
                statusText.setText("支付成功");
                // Only type 1 orders get the download, print and WeChat share buttons once paid;
                // other types show no action button.
                if (order.getType() == 1) {
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setText("下载照片");
                    printButton.setVisibility(View.VISIBLE);
                    saveWxButton.setVisibility(View.VISIBLE);
                } else {
                    actionButton.setVisibility(View.GONE);
                }
                // Each paid-state branch fills the pay time; case 24 also makes its layout
                // visible.
                payTimeText.setText(order.getPayTime());
                refundAmountLayout.setVisibility(View.GONE);
                amountText.setText(realAmount);
                break;
            case 21:
                titleText.setText("待发货");
                statusText.setText("待发货");
                actionButton.setVisibility(View.GONE);
                payTimeText.setText(order.getPayTime());
                refundAmountLayout.setVisibility(View.GONE);
                amountText.setText(realAmount);
                break;
            case 22:
                statusText.setText("已发货");
                titleText.setText("已发货");
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText("确认收货");
                payTimeText.setText(order.getPayTime());
                refundAmountLayout.setVisibility(View.GONE);
                amountText.setText(realAmount);
                expressNumberLayout.setVisibility(View.VISIBLE);
                expressCompanyLayout.setVisibility(View.VISIBLE);
                expressCompanyText.setText(order.getExpressCompany());
                expressNumberText.setText(order.getExpressNumber());
                break;
            case 24:
                titleText.setText("已完成");
                statusText.setText("已完成");
                actionButton.setVisibility(View.GONE);
                payTimeText.setText(order.getPayTime());
                expressNumberLayout.setVisibility(View.VISIBLE);
                expressCompanyLayout.setVisibility(View.VISIBLE);
                payTimeLayout.setVisibility(View.VISIBLE);
                expressCompanyText.setText(order.getExpressCompany());
                expressNumberText.setText(order.getExpressNumber());
                amountText.setText(realAmount);
                break;

            // Refunded orders show the refund time and refund amount beside the original amount.
            case 30:
                titleText.setText("已退款");
                statusText.setText("已退款");
                refundTimeLayout.setVisibility(View.VISIBLE);
                refundAmountLayout.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.GONE);
                payTimeText.setText(order.getPayTime());
                refundTimeText.setText(order.getRefundTime());
                payStatusText.setText("已退款");
                amountText.setText(realAmount);
                refundAmountText.setText(refundAmount);
                break;
            default:
                break;
        }
        // Hands the latest order back to the caller with RESULT_ORDER_UPDATED each time, so the
        // caller can refresh its copy.
        Intent intent = new Intent();
        intent.putExtra("order", order);
        setResult(OrderListActivity.RESULT_ORDER_UPDATED, intent);
    }

    @Override
    public void onReceiptConfirmed(ResultBean resultBean) {
        // Hides the button at once so receipt cannot be confirmed twice, then reloads to show the
        // new status.
        actionButton.setVisibility(View.GONE);
        ToastUtils.show(resultBean.getMsg(), false);
        presenter.loadOrder(order.getId(), order.getOrderNumber());

    }

    @Override
    public void showPayResult(Order order) {
        // Only status 20 counts as paid. The order is marked paid in OrderPayManager, an analytics
        // event is logged per order type, and PaySuccessActivity opens before this screen closes.
        if (order.getStatus() == 20) {
            OrderPayManager.getInstance().markPaid(order.getOrderNumber());
            MobclickAgent.onEvent(this,"zm_order_detail_pay_success");
            if (order.getType()==1){
                MobclickAgent.onEvent(this,"zm_order_success");
            }else {
                MobclickAgent.onEvent(this,"zm_order_print_success");
            }
            PaySuccessActivity.start(this, order);
            finish();
        }else {
            // Any other status is reported as failure.
            MobclickAgent.onEvent(this,"zm_order_detail_pay_failed");
            ToastUtils.show("支付失败", true);
        }
    }

    @Override
    public void onPrepayFailed() {
    }

    /**
     * 关闭Loading
     */
    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void setPresenter(OrderDetailContract.OrderDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showPrePayInfo(PrePayInfoBean prePayInfo) {
        // payType 1 goes to WeChat; every other value goes to Alipay.
        if (payType != 1) {
            // 支付宝付款
            startAlipayPay(prePayInfo.getAlipayParameter());
        } else {
            // 微信付款
            WechatPayParameter parameter = prePayInfo.getWeixinParameter();
            // Registers the app id sent by the server before sending the request, then copies each
            // server field into the PayReq one for one.
            IWXAPI api = WXAPIFactory.createWXAPI(this, parameter.getAppid());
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
        }
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread. The second argument
     * asks the SDK to show its own loading UI.
     */
    public void startAlipayPay(final String payInfo) {
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderDetailActivity.this);

                Map<String, String> result = alipay.payV2(payInfo, true);
                PayResult payResult = new PayResult(result);
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功

                if (TextUtils.equals(resultStatus, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    Message msg = new Message();
                    msg.what = PAY_SUCCESS_WHAT;
                    // The raw result map rides along in obj, but CountdownHandler does not read
                    // it.
                    msg.obj = result;
                    handler.sendMessage(msg);
                } else {
                    // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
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

    /**
     * onReceive runs on the main thread, so it can toast directly.
     */
    public class PayResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A status of 0 enters the same verification path as an Alipay success; a missing
            // extra falls back to -3 and, like every other non-zero value, is reported as failure.
            int payStatus = intent.getIntExtra("pay_order_status", -3);
            // 该笔订单真实的支付结果，根据服务器提供的异步通知为准
            if (payStatus == 0) {
                Message msg = new Message();
                msg.what = PAY_SUCCESS_WHAT;
                handler.sendMessage(msg);
            } else {
                // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                ToastUtils.show("支付失败");
            }
        }
    }
}
