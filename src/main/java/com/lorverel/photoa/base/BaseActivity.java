/*
 * Registers the receiver in onCreate and unregisters it in onDestroy, so each subclass instance
 * listens for exactly its own lifetime.
 */
package com.lorverel.photoa.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/** Finishes itself on the "closeactivity_action" broadcast the pay screens send. */
public class BaseActivity extends Activity {
    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must call super.onCreate; otherwise the unregisterReceiver in onDestroy
        // throws IllegalArgumentException because nothing was registered.
        registerReceiver(closeReceiver, new IntentFilter("closeactivity_action"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(closeReceiver);
        super.onDestroy();
    }
}
