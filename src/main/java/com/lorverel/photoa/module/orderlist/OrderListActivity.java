/*
 * Shows the user's orders in a paged list and lets the user pay unpaid ones, or confirm receipt of
 * the rest, without leaving the list. Loads go through the presenter, and showOrders appends each
 * page and advances page. Paying runs prepay, then hands the returned parameters to WeChat or
 * Alipay. A success from either ends in a PayResultHandler message that asks the presenter to
 * check the order, and showPayResult updates the row and opens the success screen. clickedPosition
 * ties these asynchronous steps to the tapped row, while selectedPosition tracks the row opened in
 * the detail screen.
 */
package com.lorverel.photoa.module.orderlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog.LoadingDialog;
import app.dialog.PayChoiceDialog;
import app.order.pay.OrderPayManager;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.lorverel.photoa.R;
import com.lorverel.photoa.base.BaseActivity;
import com.lorverel.photoa.bean.order.Order;
import com.lorverel.photoa.bean.order.OrderListBean;
import com.lorverel.photoa.bean.pay.PayResult;
import com.lorverel.photoa.bean.pay.PrePayInfoBean;
import com.lorverel.photoa.bean.pay.WechatPayParameter;
import com.lorverel.photoa.module.orderdetail.OrderDetailActivity;
import com.lorverel.photoa.module.pay.PaySuccessActivity;
import com.lorverel.photoa.utils.ConfirmDialog;
import com.lorverel.photoa.utils.DialogUtils;
import com.lorverel.photoa.utils.PhotoSaver;
import com.lorverel.photoa.utils.ToastUtils;
import com.lorverel.photoa.view.view.BaseRecyclerAdapter;
import com.lorverel.photoa.view.view.listener.ItemClickListener;
import com.lorverel.photoa.view.view.recycleview.swipetoloadlayout.OnLoadMoreListener;
import com.lorverel.photoa.view.view.recycleview.swipetoloadlayout.SwipeToLoadLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderListActivity extends BaseActivity implements View.OnClickListener, OrderListContract.OrderListView, OnLoadMoreListener {

    private final static String PAGE_NAME = "订单列表";
    /**
     * Request code for the detail screen, matched in onActivityResult.
     */
    private static final int REQUEST_ORDER_DETAIL = 0x13;
    /**
     * Result code with which a detail screen sends back a changed order in its order extra.
     */
    public static final int RESULT_ORDER_UPDATED = 3;
    /**
     * Action that OrderStatusReceiver listens for; the broadcast's order_status extra is applied
     * to the row at selectedPosition.
     */
    public static final String PAY_RECEIVER_ACTION = "pay_receiver_action";

    private ImageView backButton;
    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    private BaseRecyclerAdapter adapter;
    private OrderListContract.OrderListPresenter presenter;

    private List<Order> orders = new ArrayList<>();

    /**
     * Next page to request, starting at 1; showOrders increments it after every page it adds.
     */
    private int page = 1;

    /**
     * Set while a load-more request is out, so a second pull does not send a duplicate; it is
     * cleared only in showOrders.
     */
    private boolean loadingMore;
    private TextView emptyView;

    private OrderStatusReceiver statusReceiver;
    /**
     * Row last opened in the detail screen, or -1 before any; detail results and status broadcasts
     * are applied to this row.
     */
    private int selectedPosition = -1;
    /**
     * While false, PayResultReceiver ignores broadcasts. It is cleared when the detail screen
     * opens and set again in onStart, so payment results broadcast while the detail screen is on
     * top are ignored here.
     */
    private boolean receiverEnabled = true;

    private void loadOrders() {
        presenter.loadOrders(page);
    }

    private LoadingDialog loadingDialog;

    /**
     * Main-thread PayResultHandler created in onCreate; both payment paths post their success
     * message to it.
     */
    private Handler payHandler;

    private static final int MSG_PAY_COMPLETE = 0x02;

    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        backButton = (ImageView) findViewById(R.id.orderlist_back);
        emptyView = (TextView) findViewById(R.id.order_detail_empty);
        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        // Refresh stays off. Load-more starts off, and showOrders turns it on only when the server
        // reports a further page.
        swipeLayout.setRefreshEnabled(false);
        swipeLayout.setLoadMoreEnabled(false);
        swipeLayout.setOnLoadMoreListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // getAdapter is what creates the adapter field, so it must run before the adapter calls
        // below.
        recyclerView.setAdapter(getAdapter());
        adapter.setData(orders);
        adapter.notifyDataSetChanged();
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view) {
                int position = recyclerView.getChildAdapterPosition(view);
                if (position < orders.size()) {

                    Order order = orders.get(position);
                    OrderPayManager.getInstance().markPaid(order.getOrderNumber());

                    adapter.notifyItemChanged(position);
                    // Payment broadcasts are ignored until this activity starts again; see
                    // receiverEnabled.
                    receiverEnabled = false;
                    Intent intent = new Intent(OrderListActivity.this, OrderDetailActivity.class);
                    intent.putExtra("order", order);
                    startActivityForResult(intent, REQUEST_ORDER_DETAIL);
                    // Recorded so that onActivityResult and OrderStatusReceiver know which row to
                    // replace.
                    selectedPosition = position;
                }
            }
        });

        backButton.setOnClickListener(this);
        statusReceiver = new OrderStatusReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(PAY_RECEIVER_ACTION);
        // Two receivers are registered here. One applies order status changes to the opened row,
        // and the other turns payment outcomes into a status check. Both are unregistered in
        // onDestroy.
        registerReceiver(statusReceiver, filter);

        payReceiver = new PayResultReceiver();
        IntentFilter filter_dynamic = new IntentFilter();
        filter_dynamic.addAction("pay_broadcastreceiver");//设置想要过滤的值
        registerReceiver(payReceiver, filter_dynamic);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a detail screen that returns RESULT_ORDER_UPDATED changes the list. Its order
        // replaces the row at selectedPosition, and the whole list is redrawn.
        if (requestCode == REQUEST_ORDER_DETAIL) {
            if (resultCode == RESULT_ORDER_UPDATED) {
                Order order = (Order) data.getSerializableExtra("order");
                if (adapter != null && selectedPosition != -1) {
                    orders.set(selectedPosition, order);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Sends two broadcasts, closeactivity_action and then ONE_MORE_ACTION, and then
            // finishes this screen.
            case R.id.more_layout:
                Intent intent =  new Intent();
                intent.setAction("closeactivity_action");
                sendBroadcast(intent);

                Intent oneMoreIntent = new Intent();
                oneMoreIntent.setAction("ONE_MORE_ACTION");
                sendBroadcast(oneMoreIntent);
                finish();
                break;
            case R.id.orderlist_back:
                finish();
                break;
            case R.id.template_orderlist_button:
                // The button's tag holds its row position. It is stored before the bounds check
                // because the payment handler, updateOrder, showPayResult and showPayFailure all
                // read it later to find the row.
                clickedPosition = (Integer) v.getTag();
                 if (clickedPosition >= 0 && clickedPosition < orders.size()) {
                    final Order order = orders.get(clickedPosition);
                    int status = order.getStatus();
                    // Status 10 offers payment through PayChoiceDialog; every other status offers
                    // receipt confirmation instead.
                    if (status == 10) {

                        MobclickAgent.onEvent(this, "zm_order_list_to_pay");

                        new PayChoiceDialog(this, order, new PayChoiceDialog.PayChoiceListener() {
                            @Override
                            public void onPay(String orderNumber, int payType) {
                                MobclickAgent.onEvent(OrderListActivity.this, "zm_order_list_dialog_pay");
                                presenter.prepay(orderNumber, payType+"");
                                // showPrePayInfo reads this to choose between WeChat and Alipay,
                                // and PayResultHandler passes it to checkPayResult.
                                OrderListActivity.this.payType = payType;
                            }

                            @Override
                            public void onCancel() {
                                MobclickAgent.onEvent(OrderListActivity.this, "zm_order_list_dialog_cancle");
                            }
                        });
                    } else {
                        DialogUtils.showConfirmReceiveDialog(OrderListActivity.this, new ConfirmDialog.OnDialogClickListener() {

                            @Override
                            public void confirm() {
                                presenter.confirmReceipt(order);
                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    }

                }
                break;
        }
    }

    private int clickedPosition;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        // The presenter's constructor calls setPresenter, so presenter is set before initViews and
        // loadOrders use it.
        new OrderListPresenterImpl(this);
        // Created before initViews registers the receivers that post to it.
        payHandler = new PayResultHandler(this);

        initViews();
        loadOrders();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers were registered in initViews, and they must be unregistered here so they
        // do not keep this activity registered after it is destroyed.
        if (statusReceiver != null) {
            unregisterReceiver(statusReceiver);
        }

        if (payReceiver != null) {
            unregisterReceiver(payReceiver);
        }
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
        MobclickAgent.onEvent(this, "zm_order_list");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-enables PayResultReceiver after the user returns from the detail screen.
        receiverEnabled = true;
    }

    private class OrderStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing extra gives status 0. Nothing changes until a row has been opened in the
            // detail screen.
            int orderStatus = intent.getIntExtra("order_status", 0);

            if (adapter != null && selectedPosition != -1) {
                ((Order) adapter.getData().get(selectedPosition)).setStatus(orderStatus);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private PayResultReceiver payReceiver;

    public class PayResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!receiverEnabled) {
                return;
            }

            // Only 0 schedules a status check through payHandler. Any other value, including the
            // default -3 when the extra is missing, hides loading and shows the failure toast.
            int errorCode = intent.getIntExtra("pay_order_status", -3);
            if (errorCode == 0) {
                Message message = new Message();
                message.what = MSG_PAY_COMPLETE;
                payHandler.sendMessage(message);
            } else {
                hideLoading();
                ToastUtils.show("支付失败");
            }
        }
    }

    public void payAlipay(final String orderInfo) {
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread and its
        // outcome is handed back through payHandler.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderListActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                PayResult payResult = new PayResult(result);
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals("9000", resultStatus)) {
                    Message message = new Message();
                    message.what = MSG_PAY_COMPLETE;
                    message.obj = result;
                    payHandler.sendMessage(message);
                } else {
                    hideLoading();
                    // The toast is posted to payHandler so that it is shown on the main thread.
                    payHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show("支付失败");
                        }
                    });
                }
            }
        };

        new Thread(payRunnable).start();
    }


    /**
     * Holds the activity weakly, so a queued message does not keep a finished activity alive. A
     * message that arrives after the activity is collected is dropped.
     */
    private static class PayResultHandler extends Handler {
        WeakReference<OrderListActivity> activityRef;

        public PayResultHandler(OrderListActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final OrderListActivity activity = activityRef.get();
            if (activity != null) {
                // The order is read at clickedPosition when the message arrives, which is the row
                // whose pay button was tapped.
                final Order order = activity.orders.get(activity.clickedPosition);
                switch (msg.what) {
                    case MSG_PAY_COMPLETE:
                        // The check runs 200 ms after the message, using the payType stored when
                        // the pay choice was made.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                activity.presenter.checkPayResult(order.getId(), order.getOrderNumber(), activity.payType);
                            }
                        }, 200);
                        break;
                }
            }
        }
    }

    /**
     * Built lazily, once, with OrderItemBinder as its only item delegate.
     */
    public BaseRecyclerAdapter getAdapter() {
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter(this);
            adapter.addDelegate(new OrderItemBinder(this, this));
        }
        return adapter;
    }

    @Override
    public void showLoading() {
        // Both loading methods check isShowing, so repeated show or hide calls do nothing extra.
        if (loadingDialog != null && !loadingDialog.isShowing())
            loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public void setPresenter(OrderListContract.OrderListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void updateOrder(Order order) {
        // Replaces the row whose button was tapped; this is reached after a receipt confirmation
        // reloads the order.
        orders.set(clickedPosition, order);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showOrders(OrderListBean orders) {
        loadingMore = false;
        swipeLayout.setLoadingMore(false);
        // Page 1 replaces the list and later pages append. For example, the first load with page 1
        // clears the list, adds its data and sets page to 2, so the next pull asks for page 2. A
        // nextCursor of 0 turns load-more off.
        if (page == 1) this.orders.clear();
        if (orders.getNextCursor() != 0)
            swipeLayout.setLoadMoreEnabled(true);
        else
            swipeLayout.setLoadMoreEnabled(false);
        this.orders.addAll(orders.getData());
        adapter.notifyDataSetChanged();
        // The empty view reflects the whole list, not just this page.
        if (this.orders.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        page++;
    }

    @Override
    public void onLoadMore() {
        // A pull while a request is out only stops the spinner; no second request is sent.
        if (loadingMore) {
            swipeLayout.setLoadingMore(false);
            return;
        }

        presenter.loadOrders(page);
        loadingMore = true;
    }

    @Override
    public void showPrePayInfo(PrePayInfoBean info) {

        // payType 1 builds a WeChat PayReq from the server's parameters and sends it. That path
        // returns no result here; PayResultReceiver is the listener that later turns a
        // pay_order_status broadcast into a status check. Any other payType hands the Alipay order
        // string to payAlipay.
        if (payType == 1) {
            WechatPayParameter payParameter = info.getWeixinParameter();
            IWXAPI wxApi = WXAPIFactory.createWXAPI(this, payParameter.getAppid());
            wxApi.registerApp(payParameter.getAppid());
            PayReq request = new PayReq();
            request.appId = payParameter.getAppid();
            request.partnerId = payParameter.getPartnerid();
            request.prepayId = payParameter.getPrepayid();
            request.packageValue = payParameter.getPackage1();
            request.nonceStr = payParameter.getNoncestr();
            request.timeStamp = payParameter.getTimestamp();
            request.sign = payParameter.getSign();

            wxApi.sendReq(request);
        } else {
            payAlipay(info.getAlipayParameter());
        }
    }

    @Override
    public void showPayResult(final Order order) {
        // The checked order replaces the tapped row, whatever its status.
        orders.set(clickedPosition, order);
        adapter.notifyDataSetChanged();
        MobclickAgent.onEvent(this, "zm_order_list_pay_success");

        // Status 20 marks the order paid with OrderPayManager, opens PaySuccessActivity and closes
        // the list. Any other status leaves the list open and shows a failure toast.
        if (order.getStatus() == 20) {

            OrderPayManager.getInstance().markPaid(order.getOrderNumber());
            adapter.notifyItemChanged(clickedPosition);

            // Type 1 orders also save their photo one second later through payHandler; other types
            // log a print event instead.
            if (order.getType() == 1) {
                payHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PhotoSaver.save(order.getPhoto().getImage(), "" + order.getPhoto().getId(), OrderListActivity.this);
                    }
                }, 1000);
            } else {
                MobclickAgent.onEvent(this, "zm_order_print_success");
            }

            PaySuccessActivity.start(this, order);
            finish();
        } else {
            MobclickAgent.onEvent(this, "zm_order_list_pay_failed");
            ToastUtils.show("支付失败", true);
        }
    }

    @Override
    public void onPrepayFailed() {

    }

    @Override
    public void showPayFailure(@Nullable int orderId, @Nullable String orderNumber) {
        // Confirming opens the detail screen for the tapped row and closes the list; cancelling
        // does nothing.
        DialogUtils.showPayFailedDialog(this, new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void confirm() {
                Intent intent = new Intent(OrderListActivity.this, OrderDetailActivity.class);
                intent.putExtra("order", orders.get(clickedPosition));
                startActivity(intent);
                finish();
            }

            @Override
            public void cancel() {

            }
        });
    }

    /**
     * Payment type chosen in PayChoiceDialog. showPrePayInfo treats 1 as WeChat and any other
     * value as Alipay.
     */
    private int payType;
}
