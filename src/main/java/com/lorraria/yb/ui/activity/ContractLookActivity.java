/*
 * Opens a screen that loads one image into R.id.iv_contract. start packs the path or URL into the
 * intent under "EXTRA_URL"; initView reads it back and hands it to the shared ImageLoader.
 */
package com.lorraria.yb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.lorraria.yb.R;
import com.lorraria.yb.base.BaseActivity;
import com.lorraria.yb.util.image.ImageLoader;

/**
 * Shows one contract image (a local file path or a URL).
 */
public class ContractLookActivity extends BaseActivity {

    public static void start(Context from, String url) {
        Intent i = new Intent(from, ContractLookActivity.class);
        // The key must match the one initView reads.
        i.putExtra("EXTRA_URL", url);
        from.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contract_look;
    }

    @Override
    protected void initView() {
        ImageView imageView = findViewById(R.id.iv_contract);
        // A missing extra gives null, which ImageLoader accepts by leaving the view as laid out.
        ImageLoader.getInstance().load(this, imageView, getIntent().getStringExtra("EXTRA_URL"));
    }
}
