/*
 * Registers a user by phone number. The screen fetches an image captcha tied to a fresh key, then
 * sends that key with the typed captcha to request an SMS code. Finally it submits the phone, SMS
 * code, province and city. Province and city come from a list loaded at start or on first tap, and
 * are picked through a popup list anchored to the tapped label; picking a province clears the
 * city. Shared fields carry state between steps: verifyKey and verifyCode link the captcha to the
 * SMS request, while provinceId and cityId hold the picks that validation and the adapters'
 * highlighting read. A countdown timer blocks the get-code button for about a minute after each
 * sent SMS.
 */
package com.lorraria.yb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.toast.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;
import com.lorraria.yb.R;
import com.lorraria.yb.base.BaseActivity;
import com.lorraria.yb.bean.HomeProvinceBean;
import com.lorraria.yb.bean.ImageVerifyBean;
import com.lorraria.yb.network.ApiClient;
import com.lorraria.yb.network.RequestSigner;
import com.lorraria.yb.network.api.callback.ApiCallback;
import com.lorraria.yb.util.BitmapUtils;
import com.lorraria.yb.util.DensityUtil;
import com.lorraria.yb.util.RxSchedulers;
import com.lorraria.yb.util.StringUtils;
import com.lorraria.yb.weiget.BasePopupWindow;

import java.util.List;

public class RegisterActivity extends BaseActivity {
    @BindView(R.id.iv_verify)
    ImageView iv_verify;
    @BindView(R.id.et_verify)
    EditText et_verify;                 //验证码
    @BindView(R.id.ly_verify)
    LinearLayout ly_verify;
    @BindView(R.id.et_user_phone)
    EditText et_user_phone;             //手机号
    @BindView(R.id.bt_get_code)
    Button bt_get_code;
    @BindView(R.id.et_code)
    EditText et_code;                   //短信验证码
    @BindView(R.id.cb_protocol)
    CheckBox cb_protocol;
    @BindView(R.id.tv_protocol)
    TextView tv_protocol;
    @BindView(R.id.ly_protocol)
    LinearLayout ly_protocol;
    @BindView(R.id.bt_send)
    Button bt_send;

    @BindView(R.id.tv_province_name)
    TextView mProvinceNameTv;
    @BindView(R.id.tv_city_name)
    TextView mCityNameTv;


    /**
     * Key sent with the captcha image request and again with the SMS request, tying the typed
     * captcha to the image shown. It is replaced on every loadVerifyImage call.
     */
    private String verifyKey = "";                  // 图片验证码 key
    /**
     * Captcha text as typed, captured from et_verify on the get-code tap just before
     * requestSmsCode reads it.
     */
    private String verifyCode = "";                 // 验证码
    /**
     * 60000 ms in total with a tick every 1000 ms, so the get-code button stays blocked for about
     * one minute after an SMS is sent.
     */
    private SendCodeTimer countDownTimer = new SendCodeTimer(60000,1000);

    @Override
    protected void onDestroy() {
        // Stops pending ticks so the timer does not keep updating bt_get_code after the activity
        // is destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true).statusBarDarkFont(true).statusBarColor(R.color.white);
        // Dark status-bar icons are only available from API 23 (M); on older versions the white
        // bar is given 0.3 alpha.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            immersionBar.statusBarAlpha(0.3f);
        }
        immersionBar.init();
    }


    public static void start(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        initTitleBar("注册", true, false);
        // Submit starts disabled; only toggling cb_protocol enables it.
        setSendButtonEnabled(false);
        SpannableStringBuilder spannableString = new SpannableStringBuilder("我已阅读并接受《安心保用户服务协议》");
        // Index 7 is where the bracketed agreement title begins, so only the title, not the
        // lead-in text, is clickable.
        spannableString.setSpan(new ProtocolLinkSpan(), 7, spannableString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is needed for a ClickableSpan to receive taps. The transparent
        // highlight hides the tap flash on the link.
        tv_protocol.setMovementMethod(LinkMovementMethod.getInstance());
        tv_protocol.setHighlightColor(Color.TRANSPARENT);
        tv_protocol.setText(spannableString);

        // Fetches the first captcha. The province list is preloaded so the pickers can open
        // without another request.
        resetVerifyInput();
        loadProvinceList();
    }


    /**
     * 控制提交按钮的点击
     */
    private void setSendButtonEnabled(boolean isCheck) {
        // setClickable(false) stops taps on bt_send from reaching onClick, so registering needs
        // the box checked. Background and text color only mirror the state.
        if (isCheck) {
            bt_send.setClickable(true);
            bt_send.setBackground(getResources().getDrawable(R.mipmap.bg_press_red));
            bt_send.setTextColor(getResources().getColor(R.color.white));
        } else {
            bt_send.setClickable(false);
            bt_send.setBackground(getResources().getDrawable(R.mipmap.bg_press_gray));
            bt_send.setTextColor(getResources().getColor(R.color.color_9E9E9E));
        }
    }


    /**
     * 重置图片验证码
     */
    private void resetVerifyInput() {
        // 清空验证码
        et_verify.setText("");
        // 重新下载验证码图片
        loadVerifyImage();
    }


    /**
     * 获取图片验证码
     */
    private void loadVerifyImage() {
        // A new key is made for each request. The server's image for this key is the one the user
        // must read, so any earlier image no longer matches.
        verifyKey = RequestSigner.getNonce() + RequestSigner.getTimestamp();
        addDisposable(ApiClient.getInstance().createApi()
                .getImageVerify(verifyKey)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<ImageVerifyBean>() {
                    @Override
                    public void onSuccess(ImageVerifyBean imageVerifyBean) {
                        ly_verify.setVisibility(View.VISIBLE);
                        // The image arrives as a base64 string in the verify field and is decoded
                        // to a bitmap.
                        iv_verify.setImageBitmap(BitmapUtils.base64ToBitmap(imageVerifyBean.verify));
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        // The old image is not of the new key; a tap on the image tries again.
                        ly_verify.setVisibility(View.VISIBLE);
                        iv_verify.setImageBitmap(null);
                        ToastUtils.show("获取图形验证码失败，请重试");
                    }
                }));
    }

    /**
     * 获取短信验证码
     */
    private void requestSmsCode(String phone) {
        // verifyCode must already hold the typed captcha (set in onClick), since it is sent
        // together with verifyKey.
        showLoading();
        addDisposable(ApiClient.getInstance().createApi()
                .sendSmsCode(phone, verifyKey, verifyCode)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String model) {
                        hideLoading();
                        // 启动计时器
                        countDownTimer.start();
                        ToastUtils.show("已发送");
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        hideLoading();
                        // For codes 300 to 399 the server's message is shown as is; any other
                        // failure gets a generic toast.
                        if (errorCode>=300 && errorCode<400){
                            ToastUtils.show(errorMessage);
                        } else {
                            ToastUtils.show("发送失败，请重试");
                        }

                        // After any failure the captcha is cleared and a new image with a new key
                        // is fetched, so the next attempt must use the fresh code.
                        resetVerifyInput();
                    }
                }));
    }

    /**
     * 注册
     */
    private void register(String phone, String smsCode, String province, String city) {
        showLoading();
        addDisposable(ApiClient.getInstance().createApi()
                .register(phone, smsCode, province, city)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String o) {
                        // The activity is closed on success. The loading indicator is hidden and
                        // the toast shown after finish() is requested.
                        finish();
                        hideLoading();
                        ToastUtils.show("已发送");
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        hideLoading();
                        // Same 300 to 399 rule as in requestSmsCode: show the server message,
                        // otherwise a generic one.
                        if (errorCode>=300 && errorCode<400){
                            ToastUtils.show(errorMessage);
                        } else {
                            ToastUtils.show("注册失败，请重试");
                        }
                    }
                }));
    }


    /**
     * Checks run in order: phone, SMS code, province list loaded, province picked, then city only
     * when that province has cities. The first failing check shows a toast and stops. The protocol
     * checkbox is not read here. Example: a province whose city list is empty passes with cityId
     * still empty.
     */
    private void validateAndRegister() {
        String phone = et_user_phone.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.show("请输入您的手机号");
            return;
        }
        if (StringUtils.isEmpty(code)) {
            ToastUtils.show("请输入短信验证码");
            return;
        }

        if (null == provinceList) {
            ToastUtils.show("请选择省份和城市");
            return;
        }

        if (null != provinceList) {
            if (StringUtils.isEmpty(provinceId)) {
                ToastUtils.show("请选择省份");
                return;
            }

            if (hasCitiesForProvince() && StringUtils.isEmpty(cityId)) {
                ToastUtils.show("请选择城市");
                return;
            }

        }


        // cityId is the empty string when the chosen province has no cities.
        register(phone, code, provinceId, cityId);
    }

    /**
     * Returns true only if the entry matching provinceId in provinceList has at least one city.
     * provinceList must be non-null, which validateAndRegister checks before calling.
     */
    private boolean hasCitiesForProvince() {
        for (HomeProvinceBean bean : provinceList) {
            List<HomeProvinceBean.HomeCityBean> children = bean.childrens;
            if (provinceId.equals(bean.provincesID) && children.size() > 0) {
                return true;
            }
        }

        return false;
    }

    @OnClick({R.id.iv_verify, R.id.bt_get_code, R.id.cb_protocol, R.id.ly_protocol, R.id.tv_protocol, R.id.bt_send,
            R.id.tv_province_name, R.id.tv_city_name
    })
    void onClick(View v) {
        // The province and city labels fetch the list first if it is still null (the initial load
        // failed or has not finished), then open the picker.
        switch (v.getId()) {
            case R.id.tv_city_name:
                if (null == provinceList) {
                    loadProvincesThenShowPopup(mCityNameTv, true);
                    return ;
                }
                showSelectPopup(mCityNameTv, true);
                break;
            case R.id.tv_province_name:
                if (null == provinceList) {
                    loadProvincesThenShowPopup(mProvinceNameTv, false);
                    return ;
                }
                showSelectPopup(mProvinceNameTv, false);
                break;


            case R.id.bt_get_code:
                String phone = et_user_phone.getText().toString().trim();
                if (StringUtils.isEmpty(phone)) {
                    ToastUtils.show("请输入您的手机号");
                    return;
                }
                // The captcha text is read here, at request time, into the field that
                // requestSmsCode sends.
                verifyCode = et_verify.getText().toString().trim();
                requestSmsCode(phone);
                break;
            case R.id.iv_verify:
                // Tapping the image fetches a new one under a new key; the typed text is not
                // cleared.
                loadVerifyImage();
                break;
            case R.id.cb_protocol:
                // The submit button's state follows the box on each toggle.
                setSendButtonEnabled(cb_protocol.isChecked());
                break;
            case R.id.bt_send:
                validateAndRegister();
                break;

        }
    }

    /**
     * Drives the get-code button label during the one-minute wait after an SMS is sent.
     */
    class SendCodeTimer extends CountDownTimer {
        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Rounds the remaining seconds, then subtracts one. About 60000 ms left gives 60 - 1 =
            // 59s, and 1400 ms gives round(1.4) - 1 = 0s.
            int time = (int) (Math.round((double) millisUntilFinished / 1000) - 1);
            bt_get_code.setText(String.valueOf(time) + "s");
            // Set again on every tick so the button cannot be tapped during the countdown.
            bt_get_code.setClickable(false);
            bt_get_code.setTextColor(getResources().getColor(R.color.color_E10011));
        }

        @Override
        public void onFinish() {
            bt_get_code.setText("重新获取");
            // Only here does the button become tappable again.
            bt_get_code.setClickable(true);
            bt_get_code.setTextColor(getResources().getColor(R.color.color_E10011));

        }
    }

    /**
     * Opens the agreement page bundled in the app's assets when the title text is tapped.
     */
    private class ProtocolLinkSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            RegisterProtocolActivity.start(RegisterActivity.this, "file:///android_asset/index.html");
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.bgColor = Color.WHITE;//设置文字背景色
            ds.setColor(getResources().getColor(R.color.color_E10011));
        }
    }



    /**
     * Null until a getProvinces request succeeds. Both the pickers and validation test it for
     * null.
     */
    private List<HomeProvinceBean> provinceList;

    /**
     * Province last picked in the province popup. The city popup lists its childrens, or nothing
     * while it is null.
     */
    private HomeProvinceBean selectedProvince;
    /**
     * List positions of the last picks, used to scroll a reopened popup to them. Picking a new
     * province resets the city position to 0.
     */
    private int selectedProvincePosition;
    private int selectedCityPosition;
    private HomeProvinceBean.HomeCityBean selectedCity;


    /**
     * An empty string means nothing is picked. These ids are what register() sends and what the
     * adapters compare to highlight the current pick.
     */
    private String provinceId = "";
    private String provinceName = "";
    private String cityId = "";
    private String cityName = "";

    /**
     * Preloads at start. On failure provinceList stays null, so the next picker tap retries
     * through loadProvincesThenShowPopup.
     */
    private void loadProvinceList() {
        showLoading();
        addDisposable(ApiClient.getInstance().createApi()
                .getProvinces()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<List<HomeProvinceBean>>() {
                    @Override
                    public void onSuccess(List<HomeProvinceBean> model) {
                        hideLoading();
                        provinceList = model;
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        hideLoading();
                        ToastUtils.show("加载失败，请重试");
                    }
                }));
    }

    /**
     * Same request as loadProvinceList, but opens the picker for the tapped label once the list
     * arrives. On failure no popup opens.
     */
    private void loadProvincesThenShowPopup(TextView view, boolean isCity) {
        showLoading();
        addDisposable(ApiClient.getInstance().createApi()
        .getProvinces()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<List<HomeProvinceBean>>() {
                    @Override
                    public void onSuccess(List<HomeProvinceBean> model) {
                        hideLoading();
                        provinceList = model;
                        showSelectPopup(view, isCity);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        hideLoading();
                        ToastUtils.show("加载失败，请重试");
                    }
                }));
    }


    private void showSelectPopup(final TextView anchor, boolean isCity) {

        // onContentReady sizes the list to the anchor's width, so the popup lines up with the
        // label it belongs to.
        final BasePopupWindow popupWindow = new BasePopupWindow(this, R.layout.popup_home_city, ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {

            @Override
            protected void onContentReady() {
                RecyclerView recyclerView = getContentView().findViewById(R.id.rv);

                ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
                params.width = anchor.getWidth();
                recyclerView.setLayoutParams(params);

            }

            @Override
            protected void onShow() {

            }
        };

        BasePopupWindow.PopupAnchorConfig anchorConfig = new BasePopupWindow.PopupAnchorConfig(32);
        View contentView = popupWindow.getContentView();

        RecyclerView recyclerView = contentView.findViewById(R.id.rv);
        // These layout params are read later only for their height, which decides whether the
        // popup opens above or below the anchor.
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        if (!isCity) {
            SelectProvinceAdapter adapter = new SelectProvinceAdapter(provinceList);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    selectedProvince = provinceList.get(position);
                    // The change is applied only while the popup is showing, so a tap arriving
                    // after dismissal changes nothing.
                    if (popupWindow.getPopupWindow().isShowing()) {
                        popupWindow.getPopupWindow().dismiss();

                        provinceName = selectedProvince.text;
                        provinceId = selectedProvince.provincesID;
                        // A new province invalidates any earlier city, so the city is cleared and
                        // its scroll position reset.
                        cityName = "";
                        cityId = "";

                        selectedProvincePosition = position;
                        selectedCityPosition = 0;

                        mProvinceNameTv.setText(provinceName);
                        mCityNameTv.setText(cityName);
                    }
                }
            });
            recyclerView.setAdapter(adapter);
            // Scrolls so the last picked province sits at the top of the list.
            manager.scrollToPositionWithOffset(selectedProvincePosition, 0);
        } else {
            // With no province picked the adapter gets null, which BaseQuickAdapter treats as an
            // empty list.
            List<HomeProvinceBean.HomeCityBean> cityList = selectedProvince == null ? null : selectedProvince.childrens;
            SelectCityAdapter adapter = new SelectCityAdapter(cityList);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (popupWindow.getPopupWindow().isShowing()) {
                        popupWindow.getPopupWindow().dismiss();
                        // The city is read from the adapter's data, which is selectedProvince's
                        // city list.
                        selectedCity = (HomeProvinceBean.HomeCityBean) adapter.getData().get(position);

                        cityName = selectedCity.text;
                        cityId = selectedCity.cityID;

                        selectedCityPosition = position;

                        mProvinceNameTv.setText(provinceName);
                        mCityNameTv.setText(cityName);
                    }
                }
            });
            recyclerView.setAdapter(adapter);
            manager.scrollToPositionWithOffset(selectedCityPosition, 0);
        }


        // Opens below the anchor when the anchor's on-screen top Y is smaller than the list
        // height, otherwise above it. Example: an anchor top at 200 px with a list height of 600
        // px gives 200 < 600, so the y offset is the anchor height; at 900 px the offset is -600.
        if (DensityUtil.getLocationOnScreen(anchor)[1] < params.height) {
            popupWindow.showAtAnchor(anchor, anchorConfig, 0, anchor.getHeight());
        } else {
            popupWindow.showAtAnchor(anchor, anchorConfig, 0, -params.height);
        }

        // The arrow points up while the popup is open and switches back to down when the popup is
        // dismissed by any means.
        setArrowDrawable(anchor, getResources().getDrawable(R.mipmap.icon_up_gray));
        popupWindow.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setArrowDrawable(anchor, getResources().getDrawable(R.mipmap.icon_down_gray));
            }
        });

    }

    /**
     * Puts the arrow at the right end of the label with 5 dp of padding, converted to pixels.
     */
    private void setArrowDrawable(TextView view, Drawable drawable) {
        view.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        view.setCompoundDrawablePadding(DensityUtil.dp2px(this, 5));
    }

    /**
     * Highlights the row whose provincesID equals provinceId at bind time. Each popup opening
     * builds a new adapter, so the highlight reflects the current pick.
     */
    public class SelectProvinceAdapter extends BaseQuickAdapter<HomeProvinceBean, BaseViewHolder> {

        public SelectProvinceAdapter(List<HomeProvinceBean> data) {
            super(R.layout.item_city_select_name, data);
        }


        @Override
        protected void convert(BaseViewHolder helper, HomeProvinceBean item) {
            bindProvince(helper, item);
        }


        protected void bindProvince(final BaseViewHolder baseViewHolder, HomeProvinceBean item) {
            baseViewHolder.setText(R.id.tv_city_name, item.text);

            if (provinceId.equals(item.provincesID)) {
                baseViewHolder.setBackgroundColor(R.id.tv_city_name,
                        mContext.getResources().getColor(R.color.color_56C5F9));
            } else {
                baseViewHolder.setBackgroundColor(R.id.tv_city_name,
                        mContext.getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Same highlighting as SelectProvinceAdapter, keyed on cityID against cityId. Both adapters
     * share the item_city_select_name row layout and its tv_city_name text view.
     */
    public class SelectCityAdapter extends BaseQuickAdapter<HomeProvinceBean.HomeCityBean, BaseViewHolder> {

        public SelectCityAdapter(List<HomeProvinceBean.HomeCityBean> data) {
            super(R.layout.item_city_select_name, data);
        }


        @Override
        protected void convert(BaseViewHolder helper, HomeProvinceBean.HomeCityBean item) {
            bindCity(helper, item);
        }


        protected void bindCity(final BaseViewHolder baseViewHolder, HomeProvinceBean.HomeCityBean item) {
            baseViewHolder.setText(R.id.tv_city_name, item.text);

            if (cityId.equals(item.cityID)) {
                baseViewHolder.setBackgroundColor(R.id.tv_city_name,
                        mContext.getResources().getColor(R.color.color_56C5F9));
            } else {
                baseViewHolder.setBackgroundColor(R.id.tv_city_name,
                        mContext.getResources().getColor(R.color.white));
            }

        }
    }

}
