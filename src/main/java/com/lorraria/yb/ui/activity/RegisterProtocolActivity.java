/*
 * Opens a screen whose WebView loads the URL passed to start; the key "EXTRA_URL" links start to
 * initView.
 */
package com.lorraria.yb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.lorraria.yb.R;
import com.lorraria.yb.base.BaseActivity;

/**
 * Shows a page (the user service agreement) in a WebView.
 */
public class RegisterProtocolActivity extends BaseActivity {

    WebView mWebView;

    public static void start(Context from, String url) {
        Intent i = new Intent(from, RegisterProtocolActivity.class);
        i.putExtra("EXTRA_URL", url);
        from.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_protocol;
    }

    @Override
    protected void initView() {
        mWebView.loadUrl(getIntent().getStringExtra("EXTRA_URL"));
    }
}
