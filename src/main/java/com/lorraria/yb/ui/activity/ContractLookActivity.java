package com.lorraria.yb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lorraria.yb.R;
import com.lorraria.yb.base.BaseActivity;
import com.lorraria.yb.util.image.ImageLoader;

/**
 * Shows one contract image (a local file path or a URL) full screen; a tap closes it.
 */
public class ContractLookActivity extends BaseActivity {

    public static void start(Context from, String url) {
        Intent i = new Intent(from, ContractLookActivity.class);
        i.putExtra("EXTRA_URL", url);
        from.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contract_look;
    }

    @Override
    protected void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ImageView imageView = (ImageView) findViewById(R.id.iv_contract);
        ImageLoader.getInstance().load(this, imageView, getIntent().getStringExtra("EXTRA_URL"));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
