/*
 * Shows the page whose URL the caller passes in, inside a WebView under a white status bar.
 * start() puts the URL in the intent and initView() reads it, sets up the WebView and loads it.
 * The back control then steps back through the page history before it closes the screen.
 */
package com.lorraria.yb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.lorraria.yb.R;
import com.lorraria.yb.base.BaseActivity;

public class CustomerServiceActivity extends BaseActivity {

	@BindView(R.id.webview)
	WebView mWebView;
	@BindView(R.id.iv_kf)
	ImageView iv_kf;
	private String url = "";

	/**
	 * The URL travels under "EXTRA_URL", the same key initView() reads back.
	 */
	public static void start(Context from, String url) {
		Intent i = new Intent(from, CustomerServiceActivity.class);
		i.putExtra("EXTRA_URL", url);
		from.startActivity(i);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_customer_service;
	}

	@Override
	protected void initImmersionBar() {
		immersionBar = ImmersionBar.with(this);
		immersionBar.fitsSystemWindows(true).statusBarDarkFont(true).statusBarColor(R.color.white);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			immersionBar.statusBarAlpha(0.3f);
		}
		immersionBar.init();
	}

	@Override
	protected void initView() {
		// The icon is hidden here, and onClick() has no branch for iv_kf, so this screen gives it
		// no action.
		iv_kf.setVisibility(View.GONE);
		// Without the extra this is null, which replaces the empty default before loadUrl() runs.
		url = getIntent().getStringExtra("EXTRA_URL");
		mWebView.setVerticalScrollBarEnabled(false);// 取消滚动条
		mWebView.setHorizontalScrollBarEnabled(false);// 取消滚动条

		WebSettings webSettings = mWebView.getSettings();
		// The page may not read local files, including through file URLs, while JavaScript, DOM
		// storage and zoom are turned on below.
		webSettings.setAllowFileAccess(false);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setGeolocationEnabled(true);
		webSettings.setSavePassword(true);

		// 允许加载混合内容
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(0);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(0);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webSettings.setLoadsImagesAutomatically(true);
		}else {
			webSettings.setLoadsImagesAutomatically(false);
		}
		

		webSettings.setAppCacheEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);

		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDomStorageEnabled(true);

		mWebView.loadUrl(url);
	}

	@OnClick({R.id.iv_left, R.id.iv_kf})
	void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_left:
				goBackOrFinish();
				break;
		}

	}

	/**
	 * Back undoes pages opened inside the WebView one at a time; only when there is no earlier
	 * page does the activity close.
	 */
	private void goBackOrFinish() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		}else {
			finish();
		}
	}
}
