/*
 * Runs the forgot-password check in three steps: load an image captcha under a new key, send an
 * SMS code using that key and the typed captcha, then verify the SMS code. Once the SMS code is
 * verified, the returned authkey and token go to RestPswActivity. imageKey is shared state that
 * loadImageVerify() replaces, and sendSmsCode() sends whatever key is current. A failed send
 * reloads the captcha; a successful one starts a 60 second lock on the send-code button.
 */
package com.lorraria.yb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.toast.ToastUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.lorraria.yb.R;
import com.lorraria.yb.base.BaseActivity;
import com.lorraria.yb.bean.ImageVerifyBean;
import com.lorraria.yb.bean.UserBean;
import com.lorraria.yb.network.ApiClient;
import com.lorraria.yb.network.RequestSigner;
import com.lorraria.yb.network.api.callback.ApiCallback;
import com.lorraria.yb.util.BitmapUtils;
import com.lorraria.yb.util.RxSchedulers;
import com.lorraria.yb.util.StringUtils;

public class ForgotPswActivity extends BaseActivity {

	//手机号
	@BindView(R.id.et_user_phone)
	EditText et_user_phone;
	//短信验证码
	@BindView(R.id.et_code)
	EditText et_code;
	//获取短信验证码的按钮
	@BindView(R.id.bt_get_code)
	Button bt_get_code;

	//图形验证键
	@BindView(R.id.ly_verify)
	LinearLayout ly_verify;
	@BindView(R.id.iv_verify)
	ImageView iv_verify;
	//图形验证吗键
	@BindView(R.id.et_verify)
	EditText et_verify;
	//提交按钮
	@BindView(R.id.bt_send)
	Button bt_send;

	//图形验证码的key
	private String imageKey = "";
	//图形验证码
	private String verifyCode = "";

	/**
	 * A single 60 s timer with 1 s ticks, started on each successful send; onDestroy() cancels it
	 * so no tick touches views after the screen is gone.
	 */
	private SmsCountDownTimer countDownTimer = new SmsCountDownTimer(60*1000, 1000);

	@Override protected void onDestroy() {
		countDownTimer.cancel();
		super.onDestroy();
	}

	class SmsCountDownTimer extends CountDownTimer {

		/**
		 * @param millisInFuture 总计时时长
		 * @param countDownInterval 计时的时间间隔
		 */
		public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override public void onTick(long millisUntilFinished) {
			//每隔countDownInterval毫秒会回调一次onTick()方法
			int seconds = (int) (Math.round((double) millisUntilFinished/1000)-1);
			bt_get_code.setText(String.valueOf(seconds) + "s");
			// The button ignores taps while counting; onFinish() makes it clickable again with
			// retry text.
			bt_get_code.setClickable(false);
			bt_get_code.setTextColor(getResources().getColor(R.color.color_E10011));
		}

		@Override public void onFinish() {
			bt_get_code.setText("重新获取");
			bt_get_code.setClickable(true);
			bt_get_code.setTextColor(getResources().getColor(R.color.color_E10011));
		}
	}


	public static void start(Context from) {
		Intent i = new Intent(from, ForgotPswActivity.class);
		from.startActivity(i);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_forgot_psw;
	}

	@Override
	protected void initView() {
		initTitleBar("找回密码", true, false);
		// imageKey is assigned synchronously inside loadImageVerify(), so a key exists from the
		// start even before the image arrives.
		resetVerify();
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

	@OnClick({R.id.bt_send, R.id.bt_get_code, R.id.iv_verify}) void onClick(View view) {
		switch (view.getId()) {
			case R.id.bt_send:
				submitCode();
				break;
			case R.id.bt_get_code:
				String phone = et_user_phone.getText().toString().trim();
				if (!StringUtils.isEmpty(phone)) {
					// The captcha answer is read at tap time, so sendSmsCode() pairs it with the
					// key in force at that moment.
					verifyCode = et_verify.getText().toString().trim();
					sendSmsCode(phone);
				} else {
					ToastUtils.show("请输入您的手机号");
				}
				break;
			case R.id.iv_verify:
				loadImageVerify();
				break;
		}

	}

	private void resetVerify() {
		et_verify.setText("");
		loadImageVerify();
	}

	private void loadImageVerify() {
		// A nonce followed by a timestamp, rebuilt on every load; the server returns the image for
		// this key, and the same key goes with the SMS request.
		imageKey = RequestSigner.getNonce() + RequestSigner.getTimestamp();
		addDisposable(
				ApiClient.getInstance()
						.createApi()
						.getImageVerify(imageKey)
						.compose(RxSchedulers.applySchedulers())
						.subscribeWith(new ApiCallback<ImageVerifyBean>() {
							@Override public void onSuccess(ImageVerifyBean response) {
								ly_verify.setVisibility(View.VISIBLE);
								iv_verify.setImageBitmap(BitmapUtils.base64ToBitmap(
										response.verify));
							}

							@Override public void onFailure(int code, String msg) {
								// The old image is not of the new key; a tap on the image tries again.
								ly_verify.setVisibility(View.VISIBLE);
								iv_verify.setImageBitmap(null);
								ToastUtils.show("获取图形验证码失败，请重试");
							}
						}));
	}

	private void sendSmsCode(String phone) {
		showLoading();
		addDisposable(
				ApiClient.getInstance()
						.createApi()
						.sendForgotSmsCode(phone, imageKey, verifyCode)
						.compose(RxSchedulers.applySchedulers())
						.subscribeWith(new ApiCallback<String>() {
							@Override public void onSuccess(String response) {
								hideLoading();
								// The countdown starts only after the server accepts the send, so
								// a failed request leaves the button usable.
								ForgotPswActivity.this.countDownTimer.start();
								ToastUtils.show("已发送");
							}

							@Override public void onFailure(int code, String msg) {
								hideLoading();
								// For codes 300 to 399 the server's own message is shown; any
								// other failure gets a generic retry text.
								if (code >=300&&code < 400) {
									ToastUtils.show(msg);
								} else {
									ToastUtils.show("发送失败，请重试");
								}
								// A failure forces a new key and clears the typed answer, so an
								// old key and answer pair is never sent again.
								resetVerify();
							}
						}));
	}

	private void submitCode() {
		String phone = et_user_phone.getText().toString().trim();
		String code = et_code.getText().toString().trim();
		// Both fields must be non-blank after trimming, or no request is made.
		if (!StringUtils.isEmpty(phone) && !StringUtils.isEmpty(code)) {
			verifyPhoneCode(phone, code);
		} else {
			ToastUtils.show("请输入您的手机号和短信验证码");
		}
	}

	private void verifyPhoneCode(String phone, String code) {
		showLoading();
		addDisposable(
				ApiClient.getInstance()
						.createApi()
						.verifyForgotSmsCode(phone, code)
						.compose(RxSchedulers.applySchedulers())
						.subscribeWith(new ApiCallback<UserBean>() {
							@Override public void onSuccess(UserBean response) {
								hideLoading();
								//进入设置密码页面
								ForgotPswActivity.this.finish();
								RestPswActivity.start(ForgotPswActivity.this,
										response.authkey, response.token);
							}

							@Override public void onFailure(int code, String msg) {
								hideLoading();
								if (code >=300&&code < 400) {
									ToastUtils.show(msg);
								} else {
									ToastUtils.show("请求失败，请重试");
								}
							}
						}));
	}
}
