/*
 * The WeChat SDK handle built in onCreate parses each launching intent, the first one and any
 * later one through onNewIntent, and calls back onReq or onResp on this activity. Every path ends
 * in finish, so the activity never stays on screen. Only a pay response produces the broadcast.
 */
package com.lorverel.photoa.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's pay callback: passes the pay result on as the "pay_broadcastreceiver" broadcast that
 * PayActivity, OrderDetailActivity and OrderListActivity wait for, then closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    // The pay screens register the app id the server sends; this is the one SplashActivity gives
    // PlatformConfig.setWeixin.
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before handleIntent, which uses api.
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the intent now being handled.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // An intent that does not come from WeChat carries no response: nothing to wait for.
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // WeChat sends no requests to the pay entry.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of other types are dropped but still close the activity.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // errCode 0 is success, -1 error, -2 cancelled by the user.
            Intent intent = new Intent("pay_broadcastreceiver");
            intent.putExtra("pay_order_status", resp.errCode);
            // The error code goes out unchanged as the int extra pay_order_status.
            sendBroadcast(intent);
        }
        finish();
    }
}
