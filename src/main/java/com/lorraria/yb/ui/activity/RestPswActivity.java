/*
 * Screen for setting a new password. start packs an auth key and a token into the intent, and
 * initData reads them back. The send button validates both text fields and then calls the
 * resetPassword API with those two values and the password. Validation requires both entries to be
 * non-empty after trimming, each 6 to 18 characters long, and equal; any failure shows a toast and
 * stops. The request shows a loading indicator and closes the screen only on success.
 */
package com.lorraria.yb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.common.toast.ToastUtils;
import com.lorraria.yb.R;
import com.lorraria.yb.base.BaseActivity;
import com.lorraria.yb.network.ApiClient;
import com.lorraria.yb.network.api.callback.ApiCallback;
import com.lorraria.yb.util.RxSchedulers;
import com.lorraria.yb.util.StringUtils;

public class RestPswActivity extends BaseActivity {

    /**
     * Intent extra keys; start writes and initData reads under these same names.
     */
    public static String authKeyExtra = "EXTRA_AUTHKEY";
    public static String tokenExtra = "EXTRA_TOKEN";

    public static void start(Context context, String authKey, String token) {
        Intent intent = new Intent(context, RestPswActivity.class);
        intent.putExtra(authKeyExtra, authKey);
        intent.putExtra(tokenExtra, token);
        context.startActivity(intent);
    }

    @BindView(R.id.et_password)
    EditText et_password;

    @BindView(R.id.et_confirm_password)
    EditText et_confirm_password;

    @BindView(R.id.bt_send)
    Button bt_send;

    /**
     * The empty defaults are replaced in initData; getStringExtra returns null when the intent
     * lacks a key, and whatever is read is passed unchanged to resetPassword.
     */
    private String authKey = "";
    private String token = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rest_psw;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        authKey = intent.getStringExtra(authKeyExtra);
        token = intent.getStringExtra(tokenExtra);

        initTitleBar("重置密码", true, false);
    }

    @Override
    protected void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true).statusBarDarkFont(true).statusBarColor(R.color.white);
        // Dark status-bar icons exist only from API 23 (M) on, so older versions give the bar 0.3
        // alpha.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            immersionBar.statusBarAlpha(0.3f);
        }
        immersionBar.init();
    }

    /**
     * The two EditTexts are registered too, but only bt_send has a case, so taps on the fields
     * fall through the switch and do nothing.
     */
    @OnClick({R.id.et_password, R.id.et_confirm_password, R.id.bt_send})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_send:
                submitPassword();
                break;
        }
    }

    private void submitPassword() {
        // Because of trimming, outer spaces neither count toward the length nor get sent; for
        // example, "  abc123  " is checked and sent as "abc123", length 6, which passes.
        String password = et_password.getText().toString().trim();
        String confirmPassword = et_confirm_password.getText().toString().trim();

        if (!StringUtils.isEmpty(password) && !StringUtils.isEmpty(confirmPassword)) {

            int passwordLength = password.length();
            int confirmLength = confirmPassword.length();

            // Bounds are inclusive: 6 and 18 characters pass, while 5 and 19 fail.
            if (passwordLength < 6 || passwordLength > 18) {
                ToastUtils.show("密码长度必须6-18之间");
                return;
            }

            // The confirmation length is checked before the equality test, so a too-short
            // confirmation reports a length error rather than a mismatch.
            if (confirmLength < 6 || confirmLength > 18) {
                ToastUtils.show("密码长度必须6-18之间");
                return;
            }

            // Exact, case-sensitive comparison of the trimmed strings.
            if (password.equals(confirmPassword)) {
                resetPassword(password, confirmPassword);
            } else {
                ToastUtils.show("输入两次密码不同，重新输入");
            }
        } else {
            // Reached when either field is empty after trimming.
            ToastUtils.show("新密码和旧密码为空");
        }
    }


    private void resetPassword(String password, String confirmPassword) {
        // Both callbacks call hideLoading, so the indicator is cleared whether the request
        // succeeds or fails.
        showLoading();
        // subscribeWith returns the ApiCallback itself, and that is the disposable handed to
        // addDisposable.
        addDisposable(ApiClient.getInstance().createApi()
                .resetPassword(authKey, token, password, confirmPassword)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        ToastUtils.show("修改成功");
                        hideLoading();
                        // Only success closes the screen; on failure the typed values stay for
                        // another try.
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        hideLoading();
                        // 3xx codes carry a message meant for the user
                        if (code >= 300 && code < 400) {
                            ToastUtils.show(msg);
                        } else {
                            ToastUtils.show("修改失败，请重试");
                        }
                    }
                })
        );
    }

}
