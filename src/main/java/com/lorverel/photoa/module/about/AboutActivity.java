/*
 * Shows the about screen: a back button, an agreement row and a privacy text that open H5Activity,
 * plus a version line. onCreate inflates the layout and then runs initViews, which wires the
 * clicks and builds the version label from the package's versionName, the product name for the
 * current product key and a build-type suffix. onResume and onPause report the visit to
 * MobclickAgent under pageName.
 */
package com.lorverel.photoa.module.about;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.lorverel.photoa.R;
import com.lorverel.photoa.activity.MyApplication;
import com.lorverel.photoa.utils.AppVersionUtils;
import com.lorverel.photoa.utils.BuildConfigHolder;
import com.lorverel.photoa.utils.PhotoSaver;

/**
 * @Action 关于我们
 */

public class AboutActivity extends Activity implements View.OnClickListener {
    /**
     * The same string goes to onPageStart and onPageEnd, so the two calls pair up as one page
     * visit.
     */
    private static final String pageName = "关于我们";
    private ImageView backButton;
    private LinearLayout agreementLayout;
    private TextView versionText;

    private void initViews() {
        backButton = (ImageView)findViewById(R.id.about_back);
        agreementLayout = (LinearLayout)findViewById(R.id.about_agreement);
        versionText = (TextView)findViewById(R.id.about_version);

        backButton.setOnClickListener(this);
        agreementLayout.setOnClickListener(this);

        // The privacy link is the view with id mTv; its page address and title reach H5Activity as
        // the h5_activity_url and h5_activity_title extras.
        View privacyText = findViewById(R.id.mTv);
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutActivity.this, H5Activity.class);
                intent.putExtra("h5_activity_url", "http://www.photo-policy.example/policy/photo-policy-hw-zjz-tj.html");
                intent.putExtra("h5_activity_title", "隐私政策");
                startActivity(intent);
            }
        });

        // Example: versionName 2.1.0, product name Foo and a release build give
        // "版本号:2.1.0_Foo_release".
        StringBuilder sb = new StringBuilder();
        sb.append("版本号:");
        sb.append(AppVersionUtils.getPackageInfo(this).versionName + "_");

        // TextUtils.isEmpty covers both a missing mapping (null) and an empty name, and in either
        // case verifyphotoa fills the middle part, so the label keeps its three underscore-joined
        // parts.
        String productName = (String) PhotoSaver.getProductNameMap().get(PhotoSaver.getProductKey(MyApplication.getContext()));
        if (TextUtils.isEmpty(productName)) {
            sb.append("verifyphotoa");
        } else {
            sb.append(productName);
        }

        if (BuildConfigHolder.isDebug) {
            sb.append("_debug");
        } else {
            sb.append("_release");
        }

        versionText.setText(sb.toString());
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.about_back:
                finish();
                break;

            case R.id.about_agreement:
                // Unlike the privacy link, this intent carries no extras, so H5Activity gets
                // neither a URL nor a title from this row.
                startActivity(new Intent(this, H5Activity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end is reported before the session pause, mirroring onResume, where page start
        // comes before the session resume.
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }
}
