/*
 * Adds itself to MyApplication's activity list and sends all three home buttons to one onClick,
 * which starts a screen according to the view id. onCreate also checks the launching intent for a
 * pay target.
 */
package com.lorverel.photoa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.lorverel.photoa.R;
import com.lorverel.photoa.module.album.AlbumActivity;
import com.lorverel.photoa.module.mine.MineActivity;
import com.lorverel.photoa.module.pay.PayActivity;
import com.lorverel.photoa.module.search.SearchActivity;

/**
 * Home screen: entries to size selection, the album and "mine". A pay target forwarded by the
 * splash opens PayActivity with its "order" on top of it.
 */
public class MainActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MyApplication.addActivity(this);
        findViewById(R.id.main_select_size).setOnClickListener(this);
        findViewById(R.id.main_album).setOnClickListener(this);
        findViewById(R.id.main_mine).setOnClickListener(this);
        // Only on a fresh start: after a restore, savedInstanceState is non-null, so a recreated
        // activity does not open PayActivity a second time.
        if (savedInstanceState == null
                && TextUtils.equals(getIntent().getStringExtra("key_intent_target"), "target_payactivity")) {
            Intent intent = new Intent(this, PayActivity.class);
            // The order is passed through as a Serializable extra; if the incoming intent has
            // none, PayActivity gets null under "order".
            intent.putExtra("order", getIntent().getSerializableExtra("order"));
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids other than the three buttons fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.main_select_size:
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.main_album:
                startActivity(new Intent(this, AlbumActivity.class));
                break;
            case R.id.main_mine:
                startActivity(new Intent(this, MineActivity.class));
                break;
        }
    }
}
