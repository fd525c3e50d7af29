/*
 * Keeps a per-user record of which order numbers are paid, as a map from order number to a paid
 * flag, shared by every caller through one lazily created instance. The constructor and reload
 * read the map from a preference store as JSON. addUnpaid, markPaid and syncOrders change only the
 * in-memory map, so save must be called to persist them.
 */
package app.order.pay;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorverel.photoa.bean.order.Order;
import com.lorverel.photoa.utils.PreferenceStore;
import com.lorverel.photoa.utils.UserManager;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class OrderPayManager {

    private static OrderPayManager instance;
    private static final String storeName = "OrderPay";
    public static final String orderPayKey = "order_pay";

    private PreferenceStore store;
    private ConcurrentHashMap<String, Boolean> payStatus;

    private OrderPayManager() {

        // Every other method uses store and payStatus, so they are filled before the instance is
        // handed out.
        loadStatus();
    }

    public static OrderPayManager getInstance() {
        if (instance == null) {
            synchronized (OrderPayManager.class) {
                if (instance == null) {
                    instance = new OrderPayManager();
                }
            }
        }
        return instance;
    }

    private void loadStatus() {
        // The store name includes the current user id, keeping each user's flags apart; for user
        // id 42 it is "OrderPay_42".
        store = new PreferenceStore(storeName + "_" + UserManager.getInstance().getUserId());
        String value = store.getString(orderPayKey, "");
        payStatus = new ConcurrentHashMap<>();

        if (!TextUtils.isEmpty(value)) {
            JSONObject object = JSON.parseObject(value);
            Set<String> keys = object.keySet();
            if (!keys.isEmpty()) {
                for (String key : keys){
                    // Each stored value is cast to Boolean, so the JSON must map order numbers to
                    // true or false, as save writes it.
                    payStatus.put(key, (Boolean) object.get(key));
                }
            }
        }
    }

    public void addUnpaid(String orderNumber){
        if (TextUtils.isEmpty(orderNumber)){
            return;
        }
        payStatus.put(orderNumber, false);
    }

    /**
     * Builds a new map and store for the current user id, dropping any changes not yet saved.
     */
    public synchronized void reload(){
        loadStatus();
    }

    /**
     * 是否未支付
     * @param orderNumber
     * @return true--未支付
     */
    public boolean isUnpaid(String orderNumber){
        if (TextUtils.isEmpty(orderNumber)){
            return true;
        }
        // An order number that was never recorded gives false here, while an empty number gives
        // true.
        return containsOrder(orderNumber) && !payStatus.get(orderNumber);
    }

    /**
     * 是否有未支付的订单
     */
    public boolean hasUnpaid(){
        Set<Map.Entry<String, Boolean>> set = payStatus.entrySet();
        if (set == null || set.isEmpty()){
            return false;
        }

        // Stops at the first entry whose flag is false.
        for (Map.Entry<String, Boolean> entry : payStatus.entrySet()){
            if (!entry.getValue())
                return true;
        }
        return false;
    }

    public void markPaid(String orderNumber){
        if (TextUtils.isEmpty(orderNumber)){
            return;
        }
        payStatus.put(orderNumber, true);
    }


    public void save(){
        // Writes the whole map, for example {"A1":false,"B2":true}, replacing the previous value.
        String json = JSON.toJSONString(payStatus);
        store.putString(orderPayKey, json);
    }

    private boolean containsOrder(String orderNumber){
        return payStatus.containsKey(orderNumber);
    }

    // 状态为10且本地未记录的订单标记为未支付，其余订单标记为已支付
    public void syncOrders(List<Order> list){
        if(list == null || list.isEmpty())
            return;

        for (Order order : list){
            if (order.getStatus() == 10 && !containsOrder(order.getOrderNumber())){
                payStatus.put(order.getOrderNumber(), false);
            } else {
                payStatus.put(order.getOrderNumber(), true);
            }
        }

    }

}
