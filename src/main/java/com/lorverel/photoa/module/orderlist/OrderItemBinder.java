/*
 * Fills one order row: photo, spec name, amount with a yuan sign, status text, and an unpaid badge
 * driven by OrderPayManager, plus an action button whose text depends on the status. Clicks are
 * not handled here. The button and the more_layout view both go to the listener passed in, and the
 * button carries its row position as a tag so the listener can find the order.
 */
package com.lorverel.photoa.module.orderlist;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.order.pay.OrderPayManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorverel.photoa.R;
import com.lorverel.photoa.bean.order.Order;
import com.lorverel.photoa.utils.ImageLoader;
import com.lorverel.photoa.view.view.ItemBinder;
import com.lorverel.photoa.view.view.ViewHolder;

import java.util.List;

/**
 * Row binder for one order. The action button (tagged with the position) and "再来一张" report to
 * the host listener, which tells them apart by view id.
 */
public class OrderItemBinder extends ItemBinder {
    private View.OnClickListener clickListener;

    /**
     * The context is not kept; only the listener is stored and shared by every row.
     */
    public OrderItemBinder(Context context, View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.template_orderlist;
    }

    @Override
    public void bindView(ViewHolder holder, int position, List data) {
        Order order = (Order) data.get(position);
        ImageLoader.getInstance().load((SimpleDraweeView) holder.getView(R.id.template_orderlist_photo), order.getPhoto().getImage());
        ((TextView) holder.getView(R.id.template_orderlist_name)).setText(order.getSpec().getName());
        ((TextView) holder.getView(R.id.template_orderlist_amount)).setText("¥" + order.getAmount());
        ((TextView) holder.getView(R.id.template_orderlist_status)).setText(statusText(order.getStatus()));
        // The badge follows the order numbers OrderPayManager tracks locally, not the order's
        // status field.
        holder.getView(R.id.template_orderlist_unpaid).setVisibility(
                OrderPayManager.getInstance().isUnpaid(order.getOrderNumber()) ? View.VISIBLE : View.GONE);

        TextView button = (TextView) holder.getView(R.id.template_orderlist_button);
        // Only statuses 10 and 22 show a button. Every other status sets it GONE, which also hides
        // a button left visible by a recycled row.
        if (order.getStatus() == 10) {
            button.setVisibility(View.VISIBLE);
            button.setText("去支付");
        } else if (order.getStatus() == 22) {
            button.setVisibility(View.VISIBLE);
            button.setText("确认收货");
        } else {
            button.setVisibility(View.GONE);
        }
        // The tag is reset on every bind, so a recycled view reports its current position rather
        // than the one it was first bound to.
        button.setTag(position);
        button.setOnClickListener(clickListener);
        holder.getView(R.id.more_layout).setOnClickListener(clickListener);
    }

    // the texts OrderDetailActivity shows for each status
    private String statusText(int status) {
        // Unknown statuses fall to the default and show an empty text instead of a number.
        switch (status) {
            case 0:
                return "已关闭";
            case 10:
                return "待支付";
            case 20:
                return "支付成功";
            case 21:
                return "待发货";
            case 22:
                return "已发货";
            case 24:
                return "已完成";
            case 30:
                return "已退款";
            default:
                return "";
        }
    }
}
