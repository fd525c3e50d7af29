/*
 * Confirmation screen for a paid order: it shows the amount, order number and pay time, saves the
 * order photo, and offers ways back home or to the order details. PayActivity opens it through
 * start, which first posts OrderPaidEvent on the default EventBus and then launches this screen.
 */
package com.lorverel.photoa.module.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorverel.photoa.R;
import com.lorverel.photoa.bean.order.Order;
import com.lorverel.photoa.module.orderdetail.OrderDetailActivity;
import com.lorverel.photoa.utils.PhotoSaver;
import app.api.request.ApiRequester;
import app.common.core.event.OrderPaidEvent;

import org.greenrobot.eventbus.EventBus;

public class PaySuccessActivity extends Activity implements View.OnClickListener {
    private TextView amountText, orderNumText, payTimeText, viewOrderButton, homeButton, saveSuccessText;
    private ImageView backButton;
    private Order order;

    private void showOrderInfo() {
        // Type 1 only reveals the save-success label. The photo is saved for every type, named by
        // its id as text, so id 42 becomes "42".
        if (order.getType() == 1) {
            saveSuccessText.setVisibility(View.VISIBLE);
        }
        PhotoSaver.save(order.getPhoto().getImage(), order.getPhoto().getId() + "", this);
        // The amount is shown with the yuan suffix "元", so 9.9 becomes "9.9元".
        amountText.setText(order.getAmount() + "元");
        orderNumText.setText(order.getOrderNumber());
        payTimeText.setText(order.getPayTime());
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        amountText = (TextView) findViewById(R.id.submit_pay_success_amout);
        orderNumText = (TextView) findViewById(R.id.submit_pay_success_order_num);
        payTimeText = (TextView) findViewById(R.id.submit_pay_success_order_paytime);
        viewOrderButton = (TextView) findViewById(R.id.submit_pay_success_vieworder);
        homeButton = (TextView) findViewById(R.id.submit_pay_success_tomianpage);
        saveSuccessText = (TextView) findViewById(R.id.save_success);
        viewOrderButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        ApiRequester.submit("paySuccessPage");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            // The back arrow and the home button share one path: broadcast closeactivity_action,
            // then ONE_MORE_ACTION, then finish.
            case R.id.submit_pay_success_tomianpage:
                Intent intent = new Intent();
                intent.setAction("closeactivity_action");
                sendBroadcast(intent);
                Intent oneMoreIntent = new Intent();
                oneMoreIntent.setAction("ONE_MORE_ACTION");
                sendBroadcast(oneMoreIntent);
                finish();
                break;
            case R.id.submit_pay_success_vieworder:
                Intent detailIntent = new Intent(this, OrderDetailActivity.class);
                // The order is passed on under the same "order" key this screen read it from.
                detailIntent.putExtra("order", order);
                startActivity(detailIntent);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        // Views and listeners are set up before the order is read, so the buttons work even
        // without an order. A missing order leaves the fields at their layout defaults.
        initViews();
        order = (Order) getIntent().getSerializableExtra("order");
        if (order == null) {
            return;
        }
        showOrderInfo();
    }

    public static void start(Context context, Order order) {
        // The event is posted before startActivity, so subscribers hear of the payment before this
        // screen launches.
        EventBus.getDefault().post(new OrderPaidEvent());
        Intent intent = new Intent(context, PaySuccessActivity.class);
        intent.putExtra("order", order);
        context.startActivity(intent);
    }
}
