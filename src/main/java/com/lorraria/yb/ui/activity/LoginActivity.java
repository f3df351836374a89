/*
 * Runs a login screen with two modes, password and SMS code, switched by a TabLayout whose tabs
 * carry their titles as tags. Selecting a tab shows one input group and hides the other. The SMS
 * tab also fetches an image captcha: its key is stored in verifyKey and later sent, with the typed
 * image code, when an SMS code is requested. A successful login of either kind replaces the
 * current user in SessionManager, calls onEvent(0) on EventManager's EventListener instances,
 * finishes this activity and opens OrderActivity.
 */
package com.lorraria.yb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.design.widget.TabLayout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.toast.ToastUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.lorraria.yb.R;
import com.lorraria.yb.account.SessionManager;
import com.lorraria.yb.account.UserInfo;
import com.lorraria.yb.base.BaseActivity;
import com.lorraria.yb.bean.ImageVerifyBean;
import com.lorraria.yb.bean.UserBean;
import com.lorraria.yb.event.EventListener;
import com.lorraria.yb.event.EventManager;
import com.lorraria.yb.network.ApiClient;
import com.lorraria.yb.network.RequestSigner;
import com.lorraria.yb.network.api.callback.ApiCallback;
import com.lorraria.yb.util.BitmapUtils;
import com.lorraria.yb.util.RxSchedulers;
import com.lorraria.yb.util.StringUtils;
import com.lorraria.yb.util.crypto.encode.HexUtil;

/**
 * @description: 用户登录
 */

public class LoginActivity extends BaseActivity {

    /**
     * The bound fields are assigned by LoginActivity_ViewBinding's constructor, so they are
     * package-visible rather than private and stay null until binding has run.
     */
    @BindView(R.id.tab_layout)
    TabLayout tab_layout;
    /**
     * Container for the phone and SMS-code inputs; onTabSelected keeps it visible exactly when
     * ly_psw is hidden.
     */
    @BindView(R.id.ly_code)
    LinearLayout ly_code;
    @BindView(R.id.et_user_phone)
    EditText et_user_phone;
    @BindView(R.id.et_code)
    EditText et_code;
    @BindView(R.id.bt_get_code)
    Button bt_get_code;
    /**
     * Made visible whenever a captcha fetch finishes, whether it succeeded or failed.
     */
    @BindView(R.id.ly_verify)
    LinearLayout ly_verify;
    @BindView(R.id.iv_verify)
    ImageView iv_verify;
    @BindView(R.id.et_verify)
    EditText et_verify;
    /**
     * Container for the username and password inputs, shown only for the password tab.
     */
    @BindView(R.id.ly_psw)
    LinearLayout ly_psw;
    @BindView(R.id.et_user_name)
    EditText et_user_name;
    @BindView(R.id.et_psw)
    EditText et_psw;
    @BindView(R.id.tv_register)
    TextView tv_register;

    /**
     * The order matters: login() maps tab position i to tabTitles[i], and the same strings are the
     * tab tags that onTabSelected switches on, so a changed title must be changed in both switch
     * statements too.
     */
    private String[] tabTitles = new String[]{"密码登录", "验证码登录"};
    /**
     * This is replaced on every refreshImageVerify and sent with verifyCode, so it must be the key of
     * the image currently shown.
     */
    private String verifyKey = "";//图形验证码key
    /**
     * Copied from et_verify only when the SMS button is tapped, so text typed afterwards is not
     * sent.
     */
    private String verifyCode = "";//图形验证码输入

    /**
     * 跳转
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, LoginActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void initView() {

        initTitleBar("登录", true, false);

        // The listener must be attached before the tabs are added: TabLayout selects the first tab
        // added to an empty layout, and only an existing listener sees that selection and shows
        // the password inputs at start.
        setupTabListener();
        addTabs();

        // “立即注册”部分可点击
        SpannableStringBuilder spannable = new SpannableStringBuilder("还没有账号？立即注册");
        // The span starts at index 6, just after the six characters of "还没有账号？", so only "立即注册" is
        // clickable and coloured.
        spannable.setSpan(new RegisterLinkSpan(), 6, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod passes touches on to the ClickableSpan; without it the span never
        // receives onClick. The transparent highlight hides the press background.
        tv_register.setMovementMethod(LinkMovementMethod.getInstance());
        tv_register.setHighlightColor(Color.TRANSPARENT);
        tv_register.setText(spannable);
    }

    /**
     * 注册链接
     */

    private class RegisterLinkSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            RegisterActivity.start(LoginActivity.this);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Because super is not called, ClickableSpan's default link colour and underline are
            // not applied; the span draws only this white background and blue text.
            ds.bgColor = Color.WHITE;
            ds.setColor(getResources().getColor(R.color.color_568EFF));
        }
    }

    /**
     * 添加登录模式选项卡
     */
    private void addTabs() {
        for (String tabTitle : tabTitles) {
            tab_layout.addTab(tab_layout.newTab().setTag(tabTitle).setText(tabTitle));
        }
    }


    /**
     * 设置切换监听
     */
    private void setupTabListener() {
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Whichever callback runs first inflates the custom view, so both callbacks style
                // the same text1 view of layout_tab_custom_text.
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.layout_tab_custom_text);
                }
                TextView tabTextView = tab.getCustomView().findViewById(android.R.id.text1);
                tabTextView.setTextColor(tab_layout.getTabTextColors());
                tabTextView.setTypeface(Typeface.DEFAULT_BOLD);
                // The tag is the title string set in addTabs, which is what the outer
                // onTabSelected switches on.
                String tabTitle = (String) tab.getTag();
                LoginActivity.this.onTabSelected(tabTitle);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.layout_tab_custom_text);
                }
                TextView tabTextView = tab.getCustomView().findViewById(android.R.id.text1);
                tabTextView.setTypeface(Typeface.DEFAULT);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * A single handler serves four ids; the binding class attaches it to each of those views.
     */
    @OnClick({R.id.bt_get_code, R.id.iv_verify, R.id.tv_login, R.id.tv_forget_psw})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forget_psw: //忘记密码
                ForgotPswActivity.start(this);
                break;
            case R.id.iv_verify://刷新验证码
                refreshImageVerify();
                break;
            case R.id.bt_get_code://获取短信验证码
                String phone = et_user_phone.getText().toString().trim();
                if (!StringUtils.isEmpty(phone)) {
                    // The image code is read at send time and paired with the verifyKey currently
                    // held, which belongs to the last captcha requested.
                    verifyCode = et_verify.getText().toString().trim();
                    sendSmsCode(phone);
                } else {
                    ToastUtils.show("请输入您的手机号");
                }
                break;
            case R.id.tv_login: //登录
                login();
                break;
        }
    }

    /**
     * The SMS tab asks for a new captcha each time it is selected, which also replaces verifyKey.
     * The password tab needs none.
     */
    private void onTabSelected(String tabTitle) {
        switch (tabTitle) {
            case "密码登录":
                ly_code.setVisibility(View.GONE);
                ly_psw.setVisibility(View.VISIBLE);
                break;

            case "验证码登录":
                ly_code.setVisibility(View.VISIBLE);
                ly_psw.setVisibility(View.GONE);
                refreshImageVerify();
                break;
        }
    }

    @Override
    protected void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white);

        // Dark status-bar icons need API 23 (M); on older versions the white bar is given 0.3
        // alpha instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            immersionBar.statusBarAlpha(0.3f);
        }
        immersionBar.init();
    }

    private void login() {
        // The selected position indexes tabTitles, which is valid only because addTabs adds the
        // tabs in array order.
        String tabTitle = tabTitles[tab_layout.getSelectedTabPosition()];
        switch (tabTitle) {
            case "密码登录":
                String user = et_user_name.getText().toString().trim();
                String pwd = et_psw.getText().toString().trim();
                // Both values are trimmed before the emptiness check, so surrounding spaces are
                // not sent to the server.
                if (!StringUtils.isEmpty(user) && !StringUtils.isEmpty(pwd)) {
                    loginWithPassword(user, pwd);
                } else {
                    ToastUtils.show("用户名或密码为空");
                }
                break;
            case "验证码登录":
                String phone = et_user_phone.getText().toString().trim();
                String sms_verify = et_code.getText().toString().trim();

                // The SMS login sends only the phone and the SMS code; the image captcha is used
                // only when requesting the SMS.
                if (!StringUtils.isEmpty(phone) && !StringUtils.isEmpty(sms_verify)) {
                    loginWithSmsCode(phone, sms_verify);
                } else {
                    ToastUtils.show("请输入正确的手机号和短信验证码");
                }
                break;
        }
    }

    /**
     * 获取验证码倒计时
     */
    private SendCodeTimer sendCodeTimer = new SendCodeTimer(60000, 1000);

    /**
     * Cancelling the timer stops further onTick/onFinish calls, which would otherwise touch
     * bt_get_code after the activity has been destroyed.
     */
    @Override
    protected void onDestroy() {
        sendCodeTimer.cancel();
        super.onDestroy();
    }

    class SendCodeTimer extends CountDownTimer {

        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Converts the remaining time to whole seconds minus one. For example, a first tick at
            // 59999 ms gives round(59.999) = 60, minus 1, shown as "59s"; 1400 ms gives 1 - 1 =
            // "0s".
            int second = (int) (Math.round((double) millisUntilFinished / 1000) - 1);
            bt_get_code.setText(String.valueOf(second) + "s");
            // The button can't be clicked during the countdown; onFinish is the only place that
            // makes it clickable again.
            bt_get_code.setClickable(false);
            bt_get_code.setTextColor(getResources().getColor(R.color.color_E10011));
        }

        @Override
        public void onFinish() {
            bt_get_code.setText("重新获取");
            bt_get_code.setClickable(true);
            bt_get_code.setTextColor(getResources().getColor(R.color.color_E10011));
        }
    }


    /**
     * 发送短信验证码
     */
    private void sendSmsCode(String mobile) {
        // Sends the phone number, verifyKey and verifyCode together; the server receives the image
        // code typed for the key last requested.
        showLoading();
        addDisposable(ApiClient.getInstance().createApi().sendAuthCode(mobile, verifyKey, verifyCode)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String other) {
                        hideLoading();
                        // The 60-second countdown starts only once the server accepts the request,
                        // so after a failure the button stays usable.
                        sendCodeTimer.start();
                        ToastUtils.show("已发送");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        hideLoading();
                        // Messages with codes from 300 to 399 are shown as the server sent them;
                        // every other failure shows a generic retry message.
                        if (code >= 300 && code < 400) {
                            ToastUtils.show(msg);
                        } else {
                            ToastUtils.show("发送失败，请重试");
                        }

                        // After a failed send, the typed image code is cleared and a fresh captcha
                        // with a new key is fetched for the next attempt.
                        resetVerifyInput();
                    }
                }));
    }

    private void resetVerifyInput() {
        et_verify.setText("");
        refreshImageVerify();
    }

    private void refreshImageVerify() {
        // A new key is built by joining the nonce and timestamp before the request is made, so an
        // SMS request sent while this fetch is still pending already carries the new key.
        verifyKey = RequestSigner.getNonce() + RequestSigner.getTimestamp();

        addDisposable(ApiClient.getInstance().createApi().getImageVerify(verifyKey)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<ImageVerifyBean>() {
                    @Override
                    public void onSuccess(ImageVerifyBean bean) {
                        ly_verify.setVisibility(View.VISIBLE);
                        // bean.verify is a Base64 string that BitmapUtils decodes into the bitmap
                        // shown.
                        iv_verify.setImageBitmap(BitmapUtils.base64ToBitmap(bean.verify));
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // The old image is not of the new key; a tap on the image tries again.
                        ly_verify.setVisibility(View.VISIBLE);
                        iv_verify.setImageBitmap(null);
                        ToastUtils.show("获取图形验证码失败，请重试");
                    }
                }));
    }


    /**
     * Signs in with username and password. On success it stores the user and moves on to
     * OrderActivity; on failure it shows a message and leaves the inputs unchanged.
     */
    private void loginWithPassword(String username, String password) {
        showLoading();

        addDisposable(ApiClient.getInstance().createApi().loginByPassword(username, password)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<UserBean>() {
                    @Override
                    public void onSuccess(UserBean bean) {
                        SessionManager sm = SessionManager.getInstance();

                        //删除已经存在的用户
                        UserInfo previousUser = sm.getCurrentUser();
                        // The previous current user, if any, is removed before the new one is
                        // added, so the session does not keep the old current account.
                        if (previousUser != null) {
                            sm.removeUser(previousUser);
                        }

                        //将新登录用户设置为当前登陆用户

                        currentUser = new UserInfo(HexUtil.encode(username), username);
                        currentUser.setToken(bean.token);//授权令牌
                        currentUser.setAuthKey(bean.authkey);
                        currentUser.setName(bean.info.name); //用户名
                        currentUser.setSortName(bean.info.sort_name);

                        // The user is added first and then made current; currentUser is then read
                        // back from the manager so it refers to whatever instance the manager
                        // returns.
                        sm.addUser(currentUser);
                        sm.setCurrentUser(currentUser);

                        currentUser = sm.getCurrentUser();
                        hideLoading();
                        //通知登录事件
                        notifyLoginListeners();
                        // Finishing first keeps the login screen off the back stack; the Intent is
                        // still started from this activity's context.
                        LoginActivity.this.finish();
                        OrderActivity.start(LoginActivity.this);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        hideLoading();
                        if (code >= 300 && code < 400) {
                            ToastUtils.show(msg);
                        } else {
                            ToastUtils.show("登录失败，请重试");
                        }
                    }
                }));
    }

    /**
     * Follows the same path as loginWithPassword, but the stored UserInfo is keyed by
     * HexUtil.encode of the mobile number instead of the username.
     */
    private void loginWithSmsCode(String mobile, String authcode) {
        showLoading();

        addDisposable(ApiClient.getInstance().createApi().loginByAuthCode(mobile, authcode)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<UserBean>() {
                    @Override
                    public void onSuccess(UserBean bean) {
                        SessionManager sm = SessionManager.getInstance();

                        //删除已经存在的用户
                        UserInfo previousUser = sm.getCurrentUser();
                        if (previousUser != null) {
                            sm.removeUser(previousUser);
                        }

                        //将新登录用户设置为当前登陆用户

                        currentUser = new UserInfo(HexUtil.encode(mobile), mobile);
                        //授权令牌
                        currentUser.setToken(bean.token);
                        currentUser.setAuthKey(bean.authkey);
                        //用户名
                        currentUser.setName(bean.info.name);
                        currentUser.setSortName(bean.info.sort_name);

                        sm.addUser(currentUser);
                        sm.setCurrentUser(currentUser);

                        currentUser = sm.getCurrentUser();
                        hideLoading();
                        //通知登录事件
                        notifyLoginListeners();
                        LoginActivity.this.finish();
                        OrderActivity.start(LoginActivity.this);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        hideLoading();
                        if (code >= 300 && code < 400) {
                            ToastUtils.show(msg);
                        } else {
                            ToastUtils.show("登录失败，请重试");
                        }

                        // Unlike a failed password login, a failed SMS login also clears the image
                        // code and fetches a new captcha.
                        resetVerifyInput();
                    }
                }));
    }

    /**
     * 通知登录/登出的监听
     */

    private void notifyLoginListeners() {
        // Every registered object is checked; only EventListener instances get onEvent(0), and any
        // others are skipped.
        for (Object listener : EventManager.getInstance().getListeners()) {
            if (listener instanceof EventListener) {
                ((EventListener) listener).onEvent(0);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        // BaseActivity is given activity_login as this screen's layout; the ids bound above must
        // exist in it.
        return R.layout.activity_login;
    }
}
