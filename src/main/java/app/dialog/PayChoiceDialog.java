/*
 * Payment picker for one order that appears as soon as it is constructed. The constructor binds
 * the layout, prints the amount after a currency sign and sends both button taps to onClick. The
 * listener then receives either onPay with the order number and a pay type, or onCancel from the
 * cancel button, Back or any other cancel.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorverel.photoa.R;
import com.lorverel.photoa.bean.order.Order;

/**
 * Shows itself with the order's amount and a choice of WeChat (payType 1) or Alipay (payType 2).
 */
public class PayChoiceDialog extends Dialog implements View.OnClickListener {
    private final Order order;
    private final PayChoiceListener listener;

    public PayChoiceDialog(Activity activity, Order order, final PayChoiceListener listener) {
        super(activity);
        this.order = order;
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_pay_choice);
        ((TextView) findViewById(R.id.pay_choice_amount)).setText("￥" + order.getAmount());
        findViewById(R.id.pay_choice_pay).setOnClickListener(this);
        findViewById(R.id.pay_choice_cancel).setOnClickListener(this);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel();
            }
        });
        show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pay_choice_cancel) {
            // cancel() rather than dismiss(), so the OnCancelListener runs and the listener hears
            // onCancel.
            cancel();
            return;
        }
        // dismiss() does not run the cancel listener, so a pay tap never also calls onCancel.
        dismiss();
        // Only pay_choice_wechat checked gives 1; any other state, including neither button
        // checked, gives 2.
        boolean wechat = ((RadioButton) findViewById(R.id.pay_choice_wechat)).isChecked();
        listener.onPay(order.getOrderNumber(), wechat ? 1 : 2);
    }

    public interface PayChoiceListener {
        void onPay(String orderNumber, int payType);

        void onCancel();
    }
}
