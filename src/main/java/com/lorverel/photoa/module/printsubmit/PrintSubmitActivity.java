/*
 * Runs the print-order flow on one screen. onCreate shows the intent's photo, registers the WeChat
 * result receiver and asks for addresses and express companies. The first address and company are
 * picked automatically, and each company change fetches a price that is multiplied out for the
 * number of copies. A submitted order is marked unpaid and offered a pay choice, and prepay data
 * starts WeChat or Alipay. A client-side success is confirmed with the server after a delay, and
 * only then is the order marked paid and the success screen opened.
 */
package com.lorverel.photoa.module.printsubmit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.dialog.LoadingDialog;
import app.dialog.PayChoiceDialog;
import app.order.pay.OrderPayManager;

import com.alipay.sdk.app.PayTask;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorverel.photoa.R;
import com.lorverel.photoa.base.BaseActivity;
import com.lorverel.photoa.bean.address.AddressBean;
import com.lorverel.photoa.bean.address.AddressListBean;
import com.lorverel.photoa.bean.express.ExpressListBean;
import com.lorverel.photoa.bean.order.Order;
import com.lorverel.photoa.bean.pay.PrePayInfoBean;
import com.lorverel.photoa.bean.pay.PrintOrderPrice;
import com.lorverel.photoa.bean.pay.PrintPayBean;
import com.lorverel.photoa.bean.pay.WechatPayParameter;
import com.lorverel.photoa.module.addresslist.AddressActivity;
import com.lorverel.photoa.module.pay.PaySuccessActivity;
import com.lorverel.photoa.utils.ConfirmDialog;
import com.lorverel.photoa.utils.DialogUtils;
import com.lorverel.photoa.utils.ImageLoader;
import com.lorverel.photoa.utils.ToastUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * Orders prints of the "printpay_bean" photo: address, express company and number of copies with
 * their price; the submitted order is paid in place as in PayActivity.
 */
public class PrintSubmitActivity extends BaseActivity implements PrintSubmitContract.View, View.OnClickListener {
    /**
     * Only a result with this code and resultCode 66 updates the address.
     */
    private static final int REQUEST_ADDRESS = 8;
    private PrintSubmitContract.Presenter presenter;
    private PrintPayBean printPayBean;
    private AddressBean address;
    private List<ExpressListBean.Express> expressList;
    /**
     * Id of the checked express company. It stays 0 until showExpressList checks one, so an empty
     * company list submits 0.
     */
    private int expressId;
    /**
     * Never below 1, because the minus button stops at 1.
     */
    private int number = 1;
    /**
     * Kept so a change of number can recompute the total without a request. While it is null,
     * changing the number updates only the number text.
     */
    private PrintOrderPrice price;
    /**
     * Set by showOrder and replaced by showPayOrder. The delayed payOrder call reads it, so it
     * must be set before any client payment is reported as successful.
     */
    private Order order;
    private int payType;//1为微信，2为支付宝
    private TextView addressText, numberText, priceDetailText, totalText;
    private RadioGroup expressGroup;
    private LoadingDialog loadingDialog;
    /**
     * Created with the activity on the main thread. It brings the Alipay result back to the UI
     * thread and holds the 2000 ms delay, and onDestroy clears it so no queued call reaches a
     * destroyed activity.
     */
    private final Handler handler = new Handler();

    /**
     * WXPayEntryActivity's result: "pay_order_status" 0 is success, a missing extra a failure.
     */
    private final BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The default of -3 makes a missing extra count as a failure, not a success.
            if (intent.getIntExtra("pay_order_status", -3) == 0) {
                onClientPaid();
            } else {
                ToastUtils.show("支付失败");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_submit);
        // presenter is assigned only in setPresenter and is used a few lines further down, so the
        // new presenter has to call setPresenter while it is being constructed.
        new PrintSubmitPresenter(this);
        loadingDialog = new LoadingDialog(this);
        // The extra is required: without printpay_bean the next line throws.
        printPayBean = (PrintPayBean) getIntent().getSerializableExtra("printpay_bean");
        ImageLoader.getInstance().load((SimpleDraweeView) findViewById(R.id.printsubmit_photo), printPayBean.getUrl());
        ((TextView) findViewById(R.id.printsubmit_name)).setText(printPayBean.getPhotoname());
        ((TextView) findViewById(R.id.printsubmit_include)).setText(printPayBean.getIncludecount() + "张/版");
        addressText = (TextView) findViewById(R.id.printsubmit_address);
        numberText = (TextView) findViewById(R.id.printsubmit_number);
        priceDetailText = (TextView) findViewById(R.id.printsubmit_price_detail);
        totalText = (TextView) findViewById(R.id.printsubmit_total);
        expressGroup = (RadioGroup) findViewById(R.id.printsubmit_express_group);
        expressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The radio buttons are added in expressList order and have no ids of their own,
                // so the checked child's index in the group is its index in the list.
                expressId = expressList.get(group.indexOfChild(group.findViewById(checkedId))).getId();
                // Every change of company fetches a new price, and the total changes only when
                // showPrintPrice receives it.
                presenter.loadPrintPrice(1, printPayBean.getUrl(), 0, expressId);
            }
        });
        findViewById(R.id.printsubmit_back).setOnClickListener(this);
        findViewById(R.id.printsubmit_address_layout).setOnClickListener(this);
        findViewById(R.id.printsubmit_minus).setOnClickListener(this);
        findViewById(R.id.printsubmit_plus).setOnClickListener(this);
        findViewById(R.id.printsubmit_submit).setOnClickListener(this);
        // Registered for the whole life of the screen, so a WeChat result still arrives while
        // WeChat's own screen is on top; onDestroy unregisters it.
        registerReceiver(payReceiver, new IntentFilter("pay_broadcastreceiver"));
        presenter.loadAddressList();
        presenter.loadExpressList();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending payOrder call and any Alipay result not yet delivered, so neither runs
        // after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(payReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.printsubmit_back:
                finish();
                break;
            case R.id.printsubmit_address_layout:
                startActivityForResult(new Intent(this, AddressActivity.class), REQUEST_ADDRESS);
                break;
            case R.id.printsubmit_minus:
                // The number stays at 1 or more, and each change recomputes the total from the
                // stored price.
                if (number > 1) {
                    number--;
                    showNumber();
                }
                break;
            case R.id.printsubmit_plus:
                number++;
                showNumber();
                break;
            case R.id.printsubmit_submit:
                // "0" = no address: the presenter refuses it with "请添加收货信息".
                presenter.submitOrder(1, printPayBean.getUrl(), address == null ? "0" : address.getId() + "",
                        expressId + "", number + "");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AddressActivity answers 66 with the chosen "addressbean".
        if (requestCode == REQUEST_ADDRESS && resultCode == 66) {
            // data is read only after both codes match, because other results may come without an
            // intent.
            showAddress((AddressBean) data.getSerializableExtra("addressbean"));
        }
    }

    private void showAddress(AddressBean bean) {
        address = bean;
        // Name and phone are separated by two spaces, and the full address goes on a second line.
        // Fields are concatenated as they are, so a null field appears as the text "null".
        addressText.setText(bean.getRecipientsName() + "  " + bean.getRecipientsMobile() + "\n"
                + bean.getProvince() + bean.getCity() + bean.getDistrict() + bean.getDetailedAddress());
    }

    /**
     * The server's price is per copy (first copy, each further copy, express), so a new number is
     * priced here.
     */
    private void showNumber() {
        // Example: pressing plus from 2 sets number to 3 and, if a price is stored, shows the new
        // total at once.
        numberText.setText(number + "");
        if (price != null) {
            showPrintPrice(price);
        }
    }

    @Override
    public void setPresenter(PrintSubmitContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading() {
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
    public void showExpressList(ExpressListBean bean) {
        expressList = bean.getData();
        // Old buttons are removed first, so a repeated load adds no duplicates and the buttons
        // stay index-aligned with expressList.
        expressGroup.removeAllViews();
        for (ExpressListBean.Express express : expressList) {
            RadioButton button = new RadioButton(this);
            button.setText(express.getName() + "  ￥" + express.getPrice());
            expressGroup.addView(button);
        }
        // Checking the first company asks its price.
        if (!expressList.isEmpty()) {
            ((RadioButton) expressGroup.getChildAt(0)).setChecked(true);
        }
    }

    @Override
    public void showAddressList(AddressListBean bean) {
        // Only the first address is preselected. An empty list leaves address null, which a submit
        // sends as "0".
        if (!bean.getData().isEmpty()) {
            showAddress(bean.getData().get(0));
        }
    }

    @Override
    public void showPrintPrice(PrintOrderPrice price) {
        this.price = price;
        priceDetailText.setText(getString(R.string.print_value, price.getFirstPrintAmount(), price.getPrintAmount(),
                (number - 1) + "", price.getExpressPrice()));
        // Example: first copy 10, each further copy 6, express 8 and number 3 give 10 + 6 × 2 + 8
        // = 30. toPlainString prints the sum without exponent notation.
        BigDecimal total = new BigDecimal(price.getFirstPrintAmount())
                .add(new BigDecimal(price.getPrintAmount()).multiply(BigDecimal.valueOf(number - 1)))
                .add(new BigDecimal(price.getExpressPrice()));
        totalText.setText("￥" + total.toPlainString());
    }

    /**
     * The new order is unpaid until the server says otherwise; it is paid here with the chosen way.
     */
    @Override
    public void showOrder(Order order) {
        hideLoading();
        this.order = order;
        // The order is marked unpaid locally at once, so lists show the unpaid badge even if the
        // pay dialog is left, until showPayOrder calls markPaid.
        OrderPayManager.getInstance().addUnpaid(order.getOrderNumber());
        new PayChoiceDialog(this, order, new PayChoiceDialog.PayChoiceListener() {
            @Override
            public void onPay(String orderNumber, int type) {
                // payType is stored before prepay, because showPrePayInfo and the later payOrder
                // both read the field rather than the dialog's value.
                payType = type;
                showLoading();
                presenter.prepay(orderNumber, type + "");
            }

            // Cancelling does nothing, so the order stays marked unpaid and the screen stays open.
            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void showSubmitError() {
        ToastUtils.show("订单提交失败");
    }

    @Override
    public void showPrePayInfo(PrePayInfoBean bean) {
        // Any value other than 1 goes the Alipay way.
        if (payType == 1) {//微信支付
            WechatPayParameter parameter = bean.getWeixinParameter();
            // The app is registered with WeChat under the app id from the server reply before the
            // request is sent.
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
            // false when WeChat is not installed; otherwise the answer comes as "pay_broadcastreceiver".
            if (!api.sendReq(request)) {
                ToastUtils.show("支付失败");
            }
        } else {//支付宝
            startAlipay(bean.getAlipayParameter());
        }
    }

    /**
     * payV2 blocks until Alipay returns, so it runs on its own thread; only "9000" is paid.
     */
    private void startAlipay(final String orderInfo) {
        // A plain thread is used, and the result is posted back through handler, so views are only
        // touched on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new PayTask(PrintSubmitActivity.this).payV2(orderInfo, true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any other resultStatus, including a missing one, is shown as a failure.
                        if ("9000".equals(result.get("resultStatus"))) {
                            onClientPaid();
                        } else {
                            ToastUtils.show("支付失败");
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The client says paid: after 2000 ms the server is asked, and its status 20 is what counts.
     */
    private void onClientPaid() {
        showLoading();
        // Loading stays visible during the 2000 ms wait and until the presenter answers; the call
        // runs on the main thread through handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.payOrder(payType, order.getOrderNumber(), payType);
            }
        }, 2000);
    }

    @Override
    public void showPrePayError() {
        ToastUtils.show("支付失败");
    }

    @Override
    public void showPayOrder(Order order) {
        // The stored order is replaced by the server's copy whatever its status, so a later retry
        // works on the latest data.
        this.order = order;
        // status 20: the order has been paid
        if (order.getStatus() == 20) {
            OrderPayManager.getInstance().markPaid(order.getOrderNumber());
            PaySuccessActivity.start(this, order);
            finish();
        } else {
            ToastUtils.show("支付失败", true);
        }
    }

    /**
     * The server could not be asked: confirming asks again with the same arguments.
     */
    @Override
    public void retryPay(final int payType, final String outTradeNo) {
        // Cancelling leaves the order marked unpaid and the screen open.
        DialogUtils.showPayFailedDialog(this, new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void confirm() {
                showLoading();
                presenter.payOrder(payType, outTradeNo, payType);
            }

            @Override
            public void cancel() {

            }
        });
    }
}
