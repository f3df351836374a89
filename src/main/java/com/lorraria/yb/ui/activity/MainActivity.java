/*
 * Runs the home screen: one RecyclerView split by a vlayout DelegateAdapter into sections for the
 * banner, service grid, tender marquee, quote form, titled rows of offers, companies, photos and
 * articles, and hot cities. A one-shot AMap location, a pull-to-refresh, the city picker result or
 * a hot-city tag each call loadHomeData. That method chains three requests and, only when all
 * succeed, swaps the activity fields that the section adapters read at bind time. The refreshFlags
 * map, keyed by view type, tells a section's next bind to redraw its inner list once. An
 * EventManager listener, registered in initData and removed in onDestroy, reacts to login and
 * forced-update events.
 */
package com.lorraria.yb.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.xj.marqueeview.MarqueeView;
import com.xj.marqueeview.base.ItemViewDelegate;
import com.xj.marqueeview.base.MultiItemTypeAdapter;
import com.xj.marqueeview.base.ViewHolder;
import com.lorraria.yb.R;
import com.lorraria.yb.account.SessionManager;
import com.lorraria.yb.base.BaseActivity;
import com.lorraria.yb.bean.CityBean;
import com.lorraria.yb.bean.HomeBean;
import com.lorraria.yb.bean.HomeProvinceBean;
import com.lorraria.yb.bean.UpdateInfoBean;
import com.lorraria.yb.bean.UrlBean;
import com.lorraria.yb.config.AppConfig;
import com.lorraria.yb.config.AppConstants;
import com.lorraria.yb.event.EventListener;
import com.lorraria.yb.event.EventManager;
import com.lorraria.yb.network.ApiClient;
import com.lorraria.yb.network.api.callback.ApiCallback;
import com.lorraria.yb.ui.model.MarqueeItem;
import com.lorraria.yb.util.BannerImageLoader;
import com.lorraria.yb.util.DensityUtil;
import com.lorraria.yb.util.RxSchedulers;
import com.lorraria.yb.util.StringUtils;
import com.lorraria.yb.util.image.ImageLoader;
import com.lorraria.yb.weiget.BasePopupWindow;
import com.lorraria.yb.weiget.CircleImageView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The section adapters below are inner classes, so they read and write this activity's fields
 * directly; each group of fields further down belongs to one section and is declared beside it.
 */
public class MainActivity extends BaseActivity {

    /**
     * ButterKnife binds these by id; mCityTv is the header city label, written both by the
     * location callback and after each successful load.
     */
    @BindView(R.id.tv_left)
    TextView mCityTv;
    @BindView(R.id.rv_home)
    RecyclerView mHomeRv;
    @BindView(R.id.root_view)
    LinearLayout mRootView;
    @BindView(R.id.smart_refresh)
    SmartRefreshLayout mSmartRefreshLayout;

    /**
     * Kept so onDestroy can unregister the same callbackHub that initData registered.
     */
    private EventManager<EventListener> eventManager;

    /**
     * homeData, urlData and provinces are assigned together, and only after the home, URL and
     * province requests all succeed; until the first such load they stay null, which the menu
     * button and the service grid check before using urlData.
     */
    private HomeBean homeData;
    private UrlBean urlData;
    private List<HomeProvinceBean> provinces;

    /**
     * Empty until the location callback runs; then it holds "全国" or the located city, and each
     * successful load overwrites it with the city string that load requested, which
     * pull-to-refresh and the city picker reuse.
     */
    private String mCurrentCity = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Stays null until one of the quote form's two inputs gains focus; it is handed to
     * keepInputVisible whenever the keyboard shows or hides.
     */
    private EditText currentEditView; // 用户当前正在输入的EditText

    /**
     * Opens this screen with a plain intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * Only the signed-in user is re-read here; loaded home data and the quote form selection stay
     * as they were.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        currentUser = SessionManager.getInstance().getCurrentUser();
    }

    /**
     * Order matters: the label, tab and icon arrays are filled before initLayoutAdapters, because
     * the service grid takes its item count from iconResIds and the info section reads tabTitles
     * when it binds. Location and the update check start last.
     */
    @SuppressLint("WrongViewCast")
    @Override
    protected void initData() {
        initKeyboardListener();

        eventManager = EventManager.getInstance();
        // Paired with the unregister in onDestroy; events can reach callbackHub from here on.
        eventManager.register(callbackHub);

        //下拉刷新
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull reloads the city shown now. It is forced, so the list sections redraw,
                // but it is not a switch: no loading dialog, and the quote form keeps the province
                // and city the user chose.
                loadHomeData(mCurrentCity, true, false);
            }
        });

        // Index i of menuLabels, iconResIds and the click switch in HomeSelectAdapter all describe
        // the same grid cell, so the three must stay in the same order; the grid size comes from
        // iconResIds.length, here 10.
        menuLabels = new String[]{"免费设计", "装修保障", "VR体验", "装修公司", "招标管理", "装修美图",
                "装修攻略", "装修专题", "装修视频", "招商加盟"};

        // showArticles matches these exact strings to pick an article list, so a title changed
        // here without changing its case there leaves that tab empty; array order is tab order.
        tabTitles = new String[]{"装修流程", "装修风格", "房屋装修", "装修风水"};

        iconResIds = new int[]{
                R.mipmap.icons_design,
                R.mipmap.icons_money_bag,
                R.mipmap.icons_virtual_reality,
                R.mipmap.icons_marker,
                R.mipmap.icons_layout,
                R.mipmap.icons_picture,
                R.mipmap.icons_school,
                R.mipmap.icons_presentation,
                R.mipmap.icons_video_camera,
                R.mipmap.icons_handshake_heart
        };

        initLayoutAdapters();
        initLocation();

        // Has its own 12-hour throttle, so most launches send no update request.
        checkAppUpdate();
    }

    @Override
    protected void onKeyboardChanged(boolean isShow) {
        super.onKeyboardChanged(isShow);
        // currentEditView may still be null if neither quote input has had focus.
        keepInputVisible(mRootView, currentEditView);
    }

    @OnClick({R.id.iv_kf, R.id.tv_left, R.id.iv_menu})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_kf:
                //跳转到客服界面
                CustomerServiceActivity.start(this, "http://p.qiao.baidu.com/cps2/mobileChat?siteId=YOUR_SITE_ID&userId=YOUR_USER_ID&type=1&reqParam=&appId=&referer=http%3A%2F%2Fm.example%2F");
                break;
            // Request code 0 is the one onActivityResult accepts; the picker is given the city
            // shown now.
            case R.id.tv_left:
                //选择城市
                HomeLocActivity.start(MainActivity.this, 0, mCurrentCity);
                break;
            // Before the first full load urlData is null and the menu screen receives null.
            case R.id.iv_menu:
                //菜单
                HomeMenuActivity.start(this, urlData == null ? null : urlData.menu);
                break;
        }
    }

    private void initLocation() {
        // The dialog shown here is closed by the load that the location callback starts, since
        // that load runs as a switch and hides the dialog on success or on any of its failures.
        showLoading();

        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        // A single fix, so onLocationChanged runs once for this lookup; address data is requested
        // so getCity can be filled.
        option.setOnceLocation(true);
        option.setNeedAddress(true);

        //初始化定位
        AMapLocationClient locationClient = new AMapLocationClient(getApplicationContext());
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(option);
        //设置定位回调监听
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                String city = "";
                // A city is taken only from a non-null location whose error code is 0. A failed
                // lookup or an empty city falls back to "全国".
                if (location != null && location.getErrorCode() == 0) {
                    //定位成功
                    city = location.getCity();
                }

                if (StringUtils.isEmpty(city)) {
                    mCurrentCity = "全国";
                } else {
                    mCurrentCity = city;
                }

                // The label changes at once, before home data arrives; a successful load sets it
                // again to the same string.
                mCityTv.setText(mCurrentCity);

                // This is passed as a switch, so the loading dialog shows and the quote form takes
                // the server's province and city; forced, so the sections bound before the answer
                // redraw their lists.
                loadHomeData(mCurrentCity, true, true);
            }
        });
        //启动定位
        locationClient.startLocation();
    }

    @Override
    protected void initImmersionBar() {
        // White status bar with dark icons; fitsSystemWindows keeps the content below the bar.
        immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true).statusBarDarkFont(true).statusBarColor(R.color.white);
        // Below API 23 (Android 6.0) the platform has no dark status bar icons, and only there the
        // bar also gets 0.3 alpha.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            immersionBar.statusBarAlpha(0.3f);
        }
        immersionBar.init();
    }

    /**
     * delegateAdapter is the RecyclerView's only adapter; layoutAdapters holds the section
     * adapters in screen order and is handed to it once in initLayoutAdapters.
     */
    private DelegateAdapter delegateAdapter;
    private List<DelegateAdapter.Adapter> layoutAdapters;

    /**
     * Title row view types. They double as refreshFlags keys, so they must differ from the section
     * types 0 to 8, and moreLinkFor compares against the literals 102, 103 and 104, which must
     * stay equal to findTitleViewType, effectTitleViewType and infoTitleViewType.
     */
    private int hotTitleViewType = 101;
    private int findTitleViewType = 102;
    private int effectTitleViewType = 103;
    private int infoTitleViewType = 104;

    private MoreTitleAdapter hotActivityTitleAdapter;
    private MoreTitleAdapter findTitleAdapter;
    private MoreTitleAdapter effectTitleAdapter;
    private MoreTitleAdapter infoTitleAdapter;

    /**
     * Filled in place by loadHomeData; BannerAdapter passes this same list to the banner on every
     * bind.
     */
    private List<String> bannerUrls = new ArrayList<>();

    /**
     * Each *Enabled flag decides in initLayoutAdapters whether its section's adapters are created
     * and added; each section's view type below is also its refreshFlags key.
     */
    private boolean bannerEnabled = true;
    private BannerAdapter bannerAdapter;
    private int bannerViewType = 0;

    private boolean homeSelectEnabled = true;
    private HomeSelectAdapter homeSelectAdapter;
    private int homeSelectViewType = 1;
    /**
     * iconResIds and menuLabels are filled in initData before the adapters are built.
     */
    private int[] iconResIds;
    private String[] menuLabels;

    private boolean marqueeEnabled = true;
    private MarqueeAdapter marqueeAdapter;
    private int marqueeViewType = 2;
    /**
     * Cleared and refilled by loadHomeData; the marquee wraps this same list in a new adapter on
     * each bind.
     */
    private List<MarqueeItem> marqueeItems = new ArrayList<>();

    private boolean quoteEnabled = true;
    private GetQuoteAdapter quoteAdapter;
    private int quoteViewType = 3;

    /**
     * Quote form selection, shared by GetQuoteAdapter, the picker popup and submitQuote. An ID of
     * "0" means nothing chosen and is still sent as is; provinceText starts as "全国" and cityText
     * as empty until a switch load or a pick overwrites them.
     */
    private String provinceID = "0";
    private String provinceText = "全国";
    private String cityID = "0";
    private String cityText = "";
    /**
     * The labels of the quote form bound last; picker callbacks write through these rather than
     * through a holder.
     */
    private TextView provinceView;
    private TextView cityView;
    /**
     * Picker positions counted with the header row at 0, so a list item at index i is stored as i
     * + 1; 0 means no item and scrolls the popup to its header.
     */
    private int provinceIndex;
    /**
     * selectProvince supplies the city picker's list; it is null until a switch load matches a
     * province or the user picks one, and the province header sets it back to null.
     */
    private HomeProvinceBean selectProvince;
    private int cityIndex;
    private HomeProvinceBean.HomeCityBean selectCity;

    private boolean hotActivityEnabled = true;
    private HotActivityContainerAdapter hotActivityAdapter;
    /**
     * youHuiList, companyList, caseList and articles are replaced by reference on each successful
     * load; the inner adapters read these fields every time they bind or count, so a notify is
     * enough to show new data.
     */
    private List<HomeBean.YouHui> youHuiList;
    private int hotActivityViewType = 4;

    private boolean decorationEnabled = true;
    private DecorationContainerAdapter decorationAdapter;
    private List<HomeBean.Company> companyList;
    private int decorationViewType = 5;

    private boolean effectEnabled = true;
    private EffectPhotoContainerAdapter effectAdapter;
    private List<HomeBean.Case> caseList;
    private int effectViewType = 6;

    private boolean infoEnabled = true;
    private InfoTabAdapter infoAdapter;
    private HomeBean.Artic articles;
    private int infoViewType = 7;
    private String[] tabTitles;

    private boolean hotCityEnabled = true;
    private HotCityAdapter hotCityAdapter;
    private List<CityBean> hotCities = new ArrayList<>();
    private int hotCityViewType = 8;

    /**
     * Per section, true means its next bind should redraw the inner content once; that bind then
     * stores false. Example: a pull sets effectViewType to true, notifyDataSetChanged rebinds the
     * photo row, which notifies its EffectPhotoAdapter and writes false, so a later rebind from
     * scrolling skips the redraw. A missing key reads as null and counts as false.
     */
    private Map<Integer, Boolean> refreshFlags = new HashMap<>();

    private void initLayoutAdapters() {
        // The VirtualLayoutManager lets each section adapter supply its own LayoutHelper, so a
        // grid block and linear rows share one RecyclerView.
        final VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        mHomeRv.setLayoutManager(layoutManager);

        delegateAdapter = new DelegateAdapter(layoutManager, false);
        mHomeRv.setAdapter(delegateAdapter);

        // Adapters are added in screen order: banner, service grid, marquee, quote form, then a
        // title row followed by its content for offers, companies, photos and articles, and hot
        // cities last.
        layoutAdapters = new LinkedList<>();

        if (bannerEnabled) {
            LinearLayoutHelper helper = new LinearLayoutHelper();
            bannerAdapter = new BannerAdapter(helper);
            layoutAdapters.add(bannerAdapter);
        }

        if (homeSelectEnabled) {
            // Five columns, so the ten service cells fill two rows; the white background and the 5
            // dp side and 15 dp top and bottom padding apply to the whole grid block.
            GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(5);
            gridLayoutHelper.setAutoExpand(false);
            gridLayoutHelper.setBgColor(getResources().getColor(R.color.white));
            int left = DensityUtil.dp2px(MainActivity.this, 5);
            int top = DensityUtil.dp2px(MainActivity.this, 15);
            int right = DensityUtil.dp2px(MainActivity.this, 5);
            int bottom = DensityUtil.dp2px(MainActivity.this, 15);
            gridLayoutHelper.setPadding(left, top, right, bottom);
            homeSelectAdapter = new HomeSelectAdapter(gridLayoutHelper);
            layoutAdapters.add(homeSelectAdapter);
        }

        if (marqueeEnabled) {
            LinearLayoutHelper helper = new LinearLayoutHelper();
            // 10 dp side margins inset the marquee from the screen edges.
            int leftMargin = DensityUtil.dp2px(MainActivity.this, 10);
            int rightMargin = DensityUtil.dp2px(MainActivity.this, 10);
            helper.setMarginLeft(leftMargin);
            helper.setMarginRight(rightMargin);
            marqueeAdapter = new MarqueeAdapter(helper);
            layoutAdapters.add(marqueeAdapter);
        }

        if (quoteEnabled) {
            LinearLayoutHelper helper = new LinearLayoutHelper();
            quoteAdapter = new GetQuoteAdapter(helper);
            layoutAdapters.add(quoteAdapter);
        }

        if (hotActivityEnabled) {
            LinearLayoutHelper hotHelper = new LinearLayoutHelper();
            // Arguments: one row, title, title colour, hot icon shown, more link highlighted, view
            // type, and more link hidden at start. Only this title shows the hot icon, and
            // loadHomeData never calls setHideMore on it, so its more link stays hidden.
            hotActivityTitleAdapter = new MoreTitleAdapter(hotHelper, 1, "热门活动", R.color.orange_FE600C, true,
                    true, hotTitleViewType, true);
            layoutAdapters.add(hotActivityTitleAdapter);

            LinearLayoutHelper containerHelper = new LinearLayoutHelper();
            hotActivityAdapter = new HotActivityContainerAdapter(containerHelper);
            layoutAdapters.add(hotActivityAdapter);

            // Starting collapsed with the flag false means the first bind gives this title a
            // height of 0; it opens only after a load finds offers and sets the flag.
            refreshFlags.put(hotTitleViewType, false);
            hotActivityTitleAdapter.setCollapsed(true); // 默认折叠起来
        }

        if (decorationEnabled) {
            LinearLayoutHelper findTitleHelper = new LinearLayoutHelper();
            // Starts with the more link hidden; loadHomeData shows it once the company list is
            // non-empty.
            findTitleAdapter = new MoreTitleAdapter(findTitleHelper, 1, "找装修",
                    R.color.color_333333, false, true, findTitleViewType, true);
            layoutAdapters.add(findTitleAdapter);

            LinearLayoutHelper decorationHelper = new LinearLayoutHelper();
            decorationAdapter = new DecorationContainerAdapter(decorationHelper);
            layoutAdapters.add(decorationAdapter);
        }

        if (effectEnabled) {
            LinearLayoutHelper effectTitleHelper = new LinearLayoutHelper();
            // Starts with the more link hidden; loadHomeData shows it once the case list is
            // non-empty.
            effectTitleAdapter = new MoreTitleAdapter(effectTitleHelper, 1, "效果图",
                    R.color.color_333333, false, true, effectTitleViewType, true);
            layoutAdapters.add(effectTitleAdapter);

            LinearLayoutHelper effectPhotoHelper = new LinearLayoutHelper();
            effectAdapter = new EffectPhotoContainerAdapter(effectPhotoHelper);
            layoutAdapters.add(effectAdapter);
        }

        if (infoEnabled) {
            LinearLayoutHelper infoTitleHelper = new LinearLayoutHelper();
            // Starts with the more link hidden; loadHomeData shows it once the response carries a
            // more-article link.
            infoTitleAdapter = new MoreTitleAdapter(infoTitleHelper, 1, "资讯",
                    R.color.color_333333, false, true, infoTitleViewType, true);
            layoutAdapters.add(infoTitleAdapter);

            LinearLayoutHelper infoContainerHelper = new LinearLayoutHelper();
            infoAdapter = new InfoTabAdapter(infoContainerHelper);
            layoutAdapters.add(infoAdapter);
        }

        if (hotCityEnabled) {
            LinearLayoutHelper helper = new LinearLayoutHelper();
            hotCityAdapter = new HotCityAdapter(helper);
            layoutAdapters.add(hotCityAdapter);
        }

        // Handed over once; sections are never added or removed later, only rebound.
        delegateAdapter.setAdapters(layoutAdapters);
    }

    /**
     * Chains three requests, home data then URL config then provinces, each started from the
     * previous one's success. Nothing is stored until the third succeeds, so a failure at any step
     * keeps the previous screen data, shows a toast and ends the refresh as failed. forceRefresh
     * becomes the list sections' refresh flag; isSwitchCity adds the loading dialog, takes the
     * quote form selection from the response and scrolls to the top.
     */
    private void loadHomeData(final String city, final boolean forceRefresh, final boolean isSwitchCity) {

        if (isSwitchCity) {
            showLoading();
        }

        //加载首页数据
        addDisposable(ApiClient.getInstance().createApi().getHomeData(city)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<HomeBean>() {
                    @Override
                    public void onSuccess(final HomeBean bean) {
                        // The URL config is fetched for the same city string as the home data.
                        addDisposable(ApiClient.getInstance().createApi().getUrlConfig(city)
                                .compose(RxSchedulers.applySchedulers())
                                .subscribeWith(new ApiCallback<UrlBean>() {
                                    @Override
                                    public void onSuccess(final UrlBean urlBean) {
                                        // The province list takes no city; it is fetched again on
                                        // every load.
                                        addDisposable(ApiClient.getInstance().createApi().getProvinces()
                                                .compose(RxSchedulers.applySchedulers())
                                                .subscribeWith(new ApiCallback<List<HomeProvinceBean>>() {

                                                    @Override
                                                    public void onSuccess(List<HomeProvinceBean> list) {
                                                        homeData = bean;
                                                        urlData = urlBean;
                                                        provinces = list;

                                                        //设置轮播图
                                                        bannerUrls.clear();
                                                        // Each ad item adds its thumbnail URL, in response
                                                        // order.
                                                        for (HomeBean.Aditem item : homeData.getAditem_list()) {
                                                            bannerUrls.add(item.getThumb());
                                                        }

                                                        //设置轮播招标信息
                                                        marqueeItems.clear();
                                                        // Every tender becomes an imageText item, the one
                                                        // type MarqueeTextBinder handles.
                                                        for (HomeBean.Tenders entry : homeData.getTenders_list()) {
                                                            marqueeItems.add(new MarqueeItem(entry.getStr(), MarqueeItem.MarqueeItemType
                                                                    .imageText));
                                                        }

                                                        //设置装修公司推荐
                                                        companyList = homeData.getCompany_list();
                                                        // forceRefresh true makes the company row call
                                                        // notifyDataSetChanged on its inner adapter at the
                                                        // coming rebind; false leaves an inner list that is
                                                        // already built as it was. The title's more link is
                                                        // hidden for a null or empty list alike.
                                                        refreshFlags.put(decorationViewType, forceRefresh);
                                                        //加载更多隐藏：查看所有公司
                                                        if (companyList == null || companyList.size() == 0) {
                                                            findTitleAdapter.setHideMore(true);
                                                        } else {
                                                            findTitleAdapter.setHideMore(false);
                                                        }

                                                        //设置优惠活动推荐
                                                        youHuiList = homeData.getYouhui_list();
                                                        // The offers title collapses to zero height when
                                                        // there are no offers, null or empty, and opens to
                                                        // 63 dp otherwise; the new state shows only when its
                                                        // bind reapplies the height, which the flag set just
                                                        // below triggers, and only if forceRefresh is true.
                                                        if (youHuiList == null) {
                                                            hotActivityTitleAdapter.setCollapsed(true);
                                                        } else if (youHuiList.size() == 0) {
                                                            hotActivityTitleAdapter.setCollapsed(true);
                                                        } else {
                                                            hotActivityTitleAdapter.setCollapsed(false);
                                                        }

                                                        // The title flag drives the height change, the
                                                        // container flag the redraw of the offer cards; both
                                                        // come from the same forceRefresh.
                                                        refreshFlags.put(hotTitleViewType, forceRefresh);
                                                        refreshFlags.put(hotActivityViewType, forceRefresh);
                                                        //效果图推荐
                                                        caseList = homeData.getCase_list();
                                                        refreshFlags.put(effectViewType, forceRefresh);
                                                        //加载更多隐藏：查看所有效果图
                                                        if (caseList == null || caseList.size() == 0) {
                                                            effectTitleAdapter.setHideMore(true);
                                                        } else {
                                                            effectTitleAdapter.setHideMore(false);
                                                        }

                                                        //设置资讯推荐
                                                        articles = homeData.getArtic_list();
                                                        refreshFlags.put(infoViewType, forceRefresh);
                                                        //加载更多隐藏：查看所有资讯
                                                        boolean hideMore = StringUtils.isEmpty(homeData.getMore_article());
                                                        infoTitleAdapter.setHideMore(hideMore);

                                                        //设置热门城市
                                                        // Refilled in place: the tag adapter keeps this list.
                                                        hotCities.clear();
                                                        hotCities.addAll(homeData.getHotcity_list());
                                                        refreshFlags.put(hotCityViewType, forceRefresh);

                                                        // The "全国" entry is removed from the fetched list
                                                        // itself, first match only, so the picker shows only
                                                        // provinces beneath its own "请选择省" header.
                                                        HomeProvinceBean whole = null;
                                                        for (HomeProvinceBean province : provinces) {
                                                            if (province.text.equals("全国")) {
                                                                whole = province;
                                                                break;
                                                            }
                                                        }
                                                        if (whole != null) {
                                                            provinces.remove(whole);
                                                        }

                                                        // On a switch the form takes the province and city
                                                        // the server resolved for this city; the numeric IDs
                                                        // become strings so they compare with the picker
                                                        // list IDs.
                                                        if (isSwitchCity) {
                                                            provinceID = homeData.getProvince_id() + "";
                                                            provinceText = homeData.getProvince_name();
                                                            cityID = homeData.getCity_id() + "";
                                                            cityText = homeData.getCity_name();

                                                            // Scans every province without breaking, and within
                                                            // a match every city, so the last match wins.
                                                            // Example: a match at list index 2 stores
                                                            // provinceIndex 3, one past the header row. When
                                                            // nothing matches, selectProvince, selectCity and
                                                            // both indexes keep their earlier values.
                                                            for (int i = 0; i < provinces.size(); i++) {
                                                                HomeProvinceBean province = provinces.get(i);
                                                                if (provinceID.equals(province.provincesID)) {
                                                                    selectProvince = province;
                                                                    provinceIndex = i + 1;

                                                                    for (int j = 0; j < selectProvince.childrens.size(); j++) {
                                                                        HomeProvinceBean.HomeCityBean city = selectProvince.childrens.get
                                                                                (j);
                                                                        if (cityID.equals(city.cityID)) {
                                                                            selectCity = city;
                                                                            cityIndex = j + 1;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        // Rebinds every section; those whose flags were set
                                                        // above redraw their inner lists, the rest just
                                                        // re-read the shared fields.
                                                        delegateAdapter.notifyDataSetChanged();

                                                        // Called on success whichever way the load was
                                                        // started, so a pull in progress always ends.
                                                        mSmartRefreshLayout.finishRefresh(true);

                                                        // Label and mCurrentCity take the requested string,
                                                        // which can differ from the city name in the
                                                        // response used for the quote form.
                                                        mCityTv.setText(city);
                                                        mCurrentCity = city;

                                                        if (isSwitchCity) {
                                                            hideLoading();
                                                            // Only a switch jumps back to the top; a pull keeps
                                                            // the scroll position.
                                                            mHomeRv.scrollToPosition(0);
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(int code, String message) {
                                                        // All three failure handlers do the same: generic
                                                        // toast, dialog closed only when this load opened
                                                        // it, refresh ended as failed.
                                                        com.common.toast.ToastUtils.show("加载失败，请重试");
                                                        if (isSwitchCity) {
                                                            hideLoading();
                                                        }
                                                        mSmartRefreshLayout.finishRefresh(false);
                                                    }
                                                }));

                                    }

                                    @Override
                                    public void onFailure(int code, String message) {
                                        com.common.toast.ToastUtils.show("加载失败，请重试");
                                        if (isSwitchCity) {
                                            hideLoading();
                                        }
                                        mSmartRefreshLayout.finishRefresh(false);
                                    }
                                }));

                    }

                    @Override
                    public void onFailure(int code, String message) {
                        com.common.toast.ToastUtils.show("加载失败，请重试");
                        if (isSwitchCity) {
                            hideLoading();
                        }
                        mSmartRefreshLayout.finishRefresh(false);
                    }
                }));
    }

    /**
     * Sends the quote with whatever IDs the form holds, "0" included, and an area that may be
     * empty; only the mobile number is checked, by the caller.
     */
    private void submitQuote(String mobile, String cityId, String provinceId, String area) {
        //助手报价接口：
        showLoading();

        addDisposable(ApiClient.getInstance().createApi().getQuote(mobile, cityId, provinceId, area)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String bean) {
                        hideLoading();
                        com.common.toast.ToastUtils.show("提交成功");
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        hideLoading();
                        // A 3xx code shows the server's own message, anything else the generic
                        // one. Example: code 302 shows message; code 500 shows "提交失败，请重试".
                        if (code >= 300 && code < 400) {
                            com.common.toast.ToastUtils.show(message);
                        } else {
                            com.common.toast.ToastUtils.show("提交失败，请重试");
                        }
                    }
                }));
    }

    /**
     * Rebuilds the article rows for one tab. The list is chosen by the title at tabIndex and
     * copied into a new ArrayList; the old rows are removed and one inflated item_info row is
     * added per article. With articles still null the container is left untouched.
     */
    private void showArticles(int tabIndex, LinearLayout container) {
        if (articles != null) {
            ArrayList<HomeBean.Artic.ArticContent> contents = new ArrayList<>();
            switch (tabTitles[tabIndex]) {
                case "装修流程":
                    contents = new ArrayList<>(articles.getZxlc());
                    break;
                case "装修风格":
                    contents = new ArrayList<>(articles.getZxfg());
                    break;
                case "房屋装修":
                    contents = new ArrayList<>(articles.getZxfw());
                    break;
                case "装修风水":
                    contents = new ArrayList<>(articles.getZxfs());
                    break;
                // An unknown title leaves contents empty, so the container ends up cleared with no
                // rows.
                default:
                    break;
            }

            container.removeAllViews();
            for (final HomeBean.Artic.ArticContent content : contents) {
                View view = getLayoutInflater().inflate(R.layout.item_info, null);
                // Each article row opens its link with AppConstants.sysQuery appended, like the
                // other links on this screen.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转到资讯文章详情
                        String url = content.getUrl() + AppConstants.sysQuery;
                        CustomerServiceActivity.start(MainActivity.this, url);
                    }
                });
                TextView tvTitle = view.findViewById(R.id.tv_title);
                TextView tvDes = view.findViewById(R.id.tv_des);
                ImageView ivLogo = view.findViewById(R.id.iv_logo);
                tvTitle.setText(content.getTitle());
                tvDes.setText(content.getDesc());
                ImageLoader.getInstance().load(MainActivity.this, ivLogo, content.getThumb());
                container.addView(view);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the listener registered in initData so events stop reaching this activity.
        eventManager.unregister(callbackHub);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the city picker, request code 0, counts; the chosen name
        // is loaded as a forced switch.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                String cityName = data.getStringExtra("CITY_NAME");
                loadHomeData(cityName, true, true);
            }
        }
    }

    /**
     * Asks the server for a newer app version at most once per 12 hours, opening the update screen
     * when the answer says there is one.
     */
    private void checkAppUpdate() {
        //更新检测
        long interval = System.currentTimeMillis() - AppConfig.getLastCheckUpdateTime();
        // 12 × 60 × 60 × 1000 = 43,200,000 ms; anything up to that since the last check sends
        // nothing.
        if (interval > 12 * 60 * 60 * 1000) { // 超过12小时
            // The time is saved before the request, so a failed check also waits the full interval
            // before the next try.
            AppConfig.setLastCheckUpdateTime(System.currentTimeMillis());
            addDisposable(ApiClient.getInstance().createApi().checkUpdate()
                    .compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new ApiCallback<UpdateInfoBean>() {
                        @Override
                        public void onSuccess(UpdateInfoBean bean) {
                            // Code 502 opens the update screen with "0" as its first argument; 500
                            // and any other code do nothing, and failures are silent.
                            switch (bean.code) {
                                case 500:
                                    break;
                                case 502:
                                    //新的版本，进行更新提示
                                    UpdateActivity.start(MainActivity.this, "0", bean.data.download_url,
                                            bean.data.version_msg, bean.data.app_size);
                                    break;
                                default:
                                    break;
                            }
                        }

                        @Override
                        public void onFailure(int code, String message) {

                        }
                    }));
        }
    }

    /**
     * One-row section holding the carousel. Each bind hands the banner the current bannerUrls and
     * starts it again, so a reload shows new images without any refresh flag.
     */
    class BannerAdapter extends DelegateAdapter.Adapter {
        private LayoutHelper layoutHelper;

        public BannerAdapter(LayoutHelper layoutHelper) {
            this.layoutHelper = layoutHelper;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return layoutHelper;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((BannerHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * Returns null for any other type; getItemViewType only reports bannerViewType, so the
         * inflating branch is the one used.
         */
        public BannerHolder createHolder(ViewGroup parent, int viewType) {
            if (viewType == bannerViewType) {
                return new BannerHolder(LayoutInflater.from(MainActivity.this).inflate(R
                        .layout.item_home_banner, parent, false));
            }
            return null;
        }

        public void bindHolder(BannerHolder holder, int position) {
            holder.banner.setImages(bannerUrls)
                    .setBannerStyle(1).setImageLoader(new BannerImageLoader())
                    .setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                        }
                    }).start();
        }

        @Override
        public int getItemCount() {
            // Exactly one banner row, however many images it cycles.
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return bannerViewType;
        }
    }

    static class BannerHolder extends RecyclerView.ViewHolder {
        Banner banner;

        public BannerHolder(View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.banner);
        }
    }

    // 首页功能列表
    class HomeSelectAdapter extends DelegateAdapter.Adapter {
        private LayoutHelper layoutHelper;

        public HomeSelectAdapter(LayoutHelper layoutHelper) {
            this.layoutHelper = layoutHelper;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return layoutHelper;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ServiceItemHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public ServiceItemHolder createHolder(ViewGroup parent, int viewType) {
            if (viewType == homeSelectViewType) {
                return new ServiceItemHolder(LayoutInflater.from(MainActivity.this).inflate(R
                        .layout.item_home_select, parent, false));
            }
            return null;
        }

        /**
         * Icon and label come from the arrays at this position. The click handler captures the
         * position and does nothing while urlData is null. Cell 4 opens login when no user is
         * signed in and orders otherwise, then returns before the URL launch; every other cell
         * opens its configured page with sysQuery appended.
         */
        public void bindHolder(ServiceItemHolder holder, final int position) {
            holder.iconView.setImageResource(iconResIds[position]);
            holder.nameView.setText(menuLabels[position]);
            // Visibility is set in both branches because holders are recycled between cells, so
            // only cell 0 ever shows the badge.
            if (position == 0) {
                holder.freeIcon.setVisibility(View.VISIBLE);
            } else {
                holder.freeIcon.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (urlData != null) {
                        String urlStr = "";
                        switch (position) {
                            case 0:
                                //跳转到免费设计
                                urlStr = urlData.home.free_desig + AppConstants.sysQuery;
                                break;
                            case 1:
                                //跳转到装修保障
                                urlStr = urlData.home.safe_protect + AppConstants.sysQuery;
                                break;
                            case 2:
                                //跳转到VR全景
                                urlStr = urlData.home.panorama + AppConstants.sysQuery;
                                break;
                            case 3:
                                //跳转到全部装修公司
                                urlStr = urlData.home.compnay_list + AppConstants.sysQuery;
                                break;
                            case 4:
                                //跳转到招标管理两种情况
                                if (currentUser == null) {
                                    LoginActivity.start(MainActivity.this);  //1、未登录: 跳转到登录页
                                } else {
                                    OrderActivity.start(MainActivity.this);  //2、已登录：跳转到订单管理
                                }
                                return;
                            case 5:
                                //跳转到装修美图
                                urlStr = urlData.home.case_list + AppConstants.sysQuery;
                                break;
                            case 6:
                                //跳转到装修攻略
                                urlStr = urlData.home.article_list + AppConstants.sysQuery;
                                break;
                            case 7:
                                //跳转到装修专题
                                urlStr = urlData.home.special + AppConstants.sysQuery;
                                break;
                            case 8:
                                //跳转到装修视频
                                urlStr = urlData.home.video + AppConstants.sysQuery;
                                break;
                            case 9:
                                //跳转到招商加盟
                                urlStr = urlData.home.topic_investment + AppConstants.sysQuery;
                                break;
                            default:
                                break;
                        }
                        CustomerServiceActivity.start(MainActivity.this, urlStr);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Cell count follows iconResIds; menuLabels must be at least as long.
            return iconResIds.length;
        }

        @Override
        public int getItemViewType(int position) {
            return homeSelectViewType;
        }
    }

    /**
     * Looks up the icon, free badge and label once per holder.
     */
    static class ServiceItemHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        ImageView freeIcon;
        TextView nameView;


        public ServiceItemHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            freeIcon = itemView.findViewById(R.id.iv_free);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * Renders one marquee line: only imageText items qualify, and the text goes into the tv view
     * of item_scroll_image_text.
     */
    public class MarqueeTextBinder implements ItemViewDelegate<MarqueeItem> {
        @Override
        public boolean isForViewType(MarqueeItem entity, int index) {
            return entity.type == MarqueeItem.MarqueeItemType.imageText;
        }

        @Override
        public void convert(ViewHolder holder, MarqueeItem entity, int index) {
            TextView tvText = holder.getView(R.id.tv);
            tvText.setText(entity.text);

        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_scroll_image_text;
        }
    }

    // 首页滚动自己定义的招标信息
    class MarqueeAdapter extends DelegateAdapter.Adapter {
        private LayoutHelper layoutHelper;

        public MarqueeAdapter(LayoutHelper layoutHelper) {
            this.layoutHelper = layoutHelper;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return layoutHelper;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((MarqueeHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public MarqueeHolder createHolder(ViewGroup parent, int viewType) {
            if (viewType == marqueeViewType) {
                return new MarqueeHolder(LayoutInflater.from(MainActivity.this).inflate(R
                        .layout.item_scroll_text, parent, false));
            }
            return null;
        }

        public void bindHolder(MarqueeHolder holder, int position) {
            // The marquee gets a new adapter on every bind, so an empty list leaves no old lines.
            if (marqueeItems != null) {
                MultiItemTypeAdapter<MarqueeItem> adapter = new MultiItemTypeAdapter<>(MainActivity
                        .this, marqueeItems);
                adapter.addItemViewDelegate(new MarqueeTextBinder());
                holder.marqueeView.setAdapter(adapter);
                // Flipping starts once; a rebind only swaps the adapter under a running marquee.
                if (!holder.marqueeView.isStart()) {
                    holder.marqueeView.startFlip();
                }
            }
        }

        @Override
        public int getItemCount() {
            // One marquee row however many lines it scrolls.
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return marqueeViewType;
        }
    }

    static class MarqueeHolder extends RecyclerView.ViewHolder {
        MarqueeView marqueeView;


        public MarqueeHolder(View itemView) {
            super(itemView);
            marqueeView = itemView.findViewById(R.id.marquee_view);
        }
    }

    /**
     * Views of the quote form row: promo image, province and city labels, submit button, phone and
     * area inputs.
     */
    static class GetQuoteHolder extends RecyclerView.ViewHolder {

        ImageView freeIcon;
        TextView provinceView;
        TextView cityView;
        TextView getQuoteButton;
        EditText phoneEdit;
        EditText areaEdit;


        public GetQuoteHolder(View itemView) {
            super(itemView);
            freeIcon = itemView.findViewById(R.id.iv_free);
            provinceView = itemView.findViewById(R.id.tv_province_name);
            cityView = itemView.findViewById(R.id.tv_city_name);
            getQuoteButton = itemView.findViewById(R.id.tv_get);
            phoneEdit = itemView.findViewById(R.id.et_phone);
            areaEdit = itemView.findViewById(R.id.et_area);
        }
    }

    /**
     * One-row quote form. It shows the shared selection, opens the province or city picker,
     * submits through submitQuote, and reports which input has focus.
     */
    class GetQuoteAdapter extends DelegateAdapter.Adapter {
        private LayoutHelper layoutHelper;

        public GetQuoteAdapter(LayoutHelper layoutHelper) {
            this.layoutHelper = layoutHelper;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return layoutHelper;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((GetQuoteHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public GetQuoteHolder createHolder(ViewGroup parent, int viewType) {
            if (viewType == quoteViewType) {
                return new GetQuoteHolder(LayoutInflater.from(MainActivity.this).inflate(R
                        .layout.item_get_quote, parent, false));
            }
            return null;
        }

        public void bindHolder(final GetQuoteHolder holder, int position) {
            // The promo image is sized once per holder, with the tag marking it done. Width is the
            // screen width minus 50 dp and height that width times the fixed factor. Example: a
            // 1080 px screen at density 3 gives 1080 - 150 = 930 px wide and (int)(930 ×
            // 0.22435897…) = 208 px high.
            if (holder.freeIcon.getTag() == null) {
                ViewGroup.LayoutParams params = holder.freeIcon.getLayoutParams();
                params.width = DensityUtil.getScreenWidth(MainActivity.this)
                        - DensityUtil.dp2px(MainActivity.this, 50);
                params.height = (int) (params.width * 0.22435897435897437);
                holder.freeIcon.setLayoutParams(params);
                holder.freeIcon.setTag(true);
            }

            // Remembered so picker callbacks, which run later, update the labels that are on
            // screen now.
            provinceView = holder.provinceView;
            cityView = holder.cityView;
            // Labels are rewritten on every bind, so a switch load's province and city show after
            // notifyDataSetChanged.
            holder.provinceView.setText(provinceText);
            holder.cityView.setText(cityText);

            holder.provinceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCityPicker(holder.provinceView, false);
                }
            });

            holder.cityView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCityPicker(holder.cityView, true);
                }
            });

            holder.getQuoteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String mobile = holder.phoneEdit.getText().toString().trim();
                    String area = holder.areaEdit.getText().toString().trim();
                    // Only the mobile number is required; an empty area or a "0" ID goes through.
                    if (!StringUtils.isEmpty(mobile)) {
                        //提交
                        submitQuote(mobile, cityID, provinceID, area);
                    } else {
                        com.common.toast.ToastUtils.show("请输入您的手机号");
                    }
                }
            });

            // Both inputs write themselves into currentEditView on gaining focus, so the keyboard
            // handler keeps the active one in view.
            holder.areaEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        currentEditView = holder.areaEdit;
                    }
                }
            });

            holder.phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        currentEditView = holder.phoneEdit;
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return quoteViewType;
        }

        /**
         * Builds a fresh popup on each call, listing provinces or the cities of selectProvince
         * under a header row that clears the choice. The list is scrolled so the stored index sits
         * at the top. Each pick updates the shared fields and both labels; a province pick also
         * resets the city to "请选择市" and "0".
         */
        private void showCityPicker(final TextView view, boolean isCity) {
            final BasePopupWindow popupWindow = new BasePopupWindow(MainActivity.this, R.layout.popup_home_city, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
                @Override
                protected void onContentReady() {
                    // Sizes the list to the tapped label's width.
                    RecyclerView rv = getContentView().findViewById(R.id.rv);
                    ViewGroup.LayoutParams params = rv.getLayoutParams();
                    params.width = view.getWidth();
                    rv.setLayoutParams(params);
                }

                @Override
                protected void onShow() {

                }
            };

            BasePopupWindow.PopupAnchorConfig config = new BasePopupWindow.PopupAnchorConfig(32);
            // The list's layout height from popup_home_city is read here and later decides whether
            // the popup opens above or below the label.
            RecyclerView rv = popupWindow.getContentView().findViewById(R.id.rv);
            ViewGroup.LayoutParams params = rv.getLayoutParams();
            LinearLayoutManager layoutManager = new LinearLayoutManager(MainActivity.this);
            rv.setLayoutManager(layoutManager);
            // false lists provinces, the fetched list without "全国" or null before the first full
            // load; true lists the children of selectProvince, or null when no province is chosen.
            if (!isCity) {
                // 省份效果
                SelectProvinceAdapter provinceAdapter = new SelectProvinceAdapter(provinces);
                View header = getLayoutInflater().inflate(R.layout.item_city_select_name, (ViewGroup) rv.getParent(), false);
                TextView tvCityName = header.findViewById(R.id.tv_city_name);
                tvCityName.setText("请选择省");
                tvCityName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The province header resets the whole form: no province, no city, both
                        // pickers back to their headers.
                        popupWindow.getPopupWindow().dismiss();

                        selectProvince = null;
                        provinceText = "请选择省";
                        provinceID = "0";

                        cityText = "请选择市";
                        cityID = "0";

                        provinceIndex = 0;
                        cityIndex = 0;

                        provinceView.setText(provinceText);
                        cityView.setText(cityText);
                    }
                });
                provinceAdapter.addHeaderView(header);
                provinceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // The position counts list items without the header, so it indexes
                        // provinces directly, and provinceIndex adds 1 for the header row.
                        // Example: tapping the third province gives position 2 and provinceIndex
                        // 3.
                        selectProvince = provinces.get(position);
                        // selectProvince is taken before this check; the other fields and the
                        // labels change only while the popup is showing.
                        if (popupWindow.getPopupWindow().isShowing()) {
                            popupWindow.getPopupWindow().dismiss();
                            provinceText = selectProvince.text;
                            provinceID = selectProvince.provincesID;

                            cityText = "请选择市";
                            cityID = "0";

                            provinceIndex = position + 1;
                            cityIndex = 0;

                            provinceView.setText(provinceText);
                            cityView.setText(cityText);
                        }
                    }
                });
                rv.setAdapter(provinceAdapter);
                // Puts the current choice at the top of the list; 0 shows the header first.
                layoutManager.scrollToPositionWithOffset(provinceIndex, 0);
            } else {
                // 市份效果
                SelectCityAdapter cityAdapter = new SelectCityAdapter(selectProvince == null ? null : selectProvince
                        .childrens);
                View header = getLayoutInflater().inflate(R.layout.item_city_select_name, (ViewGroup) rv.getParent(), false);
                TextView tvCityName = header.findViewById(R.id.tv_city_name);
                tvCityName.setText("请选择市");
                tvCityName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The city header clears only the city; the province stays.
                        popupWindow.getPopupWindow().dismiss();

                        cityText = "请选择市";
                        cityID = "0";

                        cityIndex = 0;

                        provinceView.setText(provinceText);
                        cityView.setText(cityText);
                    }
                });
                cityAdapter.addHeaderView(header);
                cityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        if (popupWindow.getPopupWindow().isShowing()) {
                            popupWindow.getPopupWindow().dismiss();
                            // The city comes from the adapter's own data, the children of the
                            // province shown, and cityIndex again adds 1 for the header.
                            selectCity = (HomeProvinceBean.HomeCityBean) (adapter.getData().get
                                    (position));
                            cityText = selectCity.text;
                            cityID = selectCity.cityID;

                            cityIndex = position + 1;

                            provinceView.setText(provinceText);
                            cityView.setText(cityText);

                        }
                    }
                });
                // After a province pick cityIndex is 0, so the city list opens at its header.
                rv.setAdapter(cityAdapter);
                layoutManager.scrollToPositionWithOffset(cityIndex, 0);
            }

            int[] locs = DensityUtil.getLocationOnScreen(view);
            // locs[1] is the label's top on screen. If it is less than the list height the popup
            // opens below the label; otherwise it opens that height above it. Example: a label at
            // y = 400 px with a 600 px list opens below.
            if (locs[1] < params.height) {
                popupWindow.showAtAnchor(view, config, 0, view.getHeight());
            } else {
                popupWindow.showAtAnchor(view, config, 0, -params.height);
            }
        }
    }

    /**
     * Province rows for the picker; the row whose ID equals provinceID is coloured color_56C5F9
     * and every other row white, so recycled rows never keep a stale highlight.
     */
    public class SelectProvinceAdapter extends BaseQuickAdapter<HomeProvinceBean, BaseViewHolder> {

        @Override
        protected void convert(BaseViewHolder helper, HomeProvinceBean item) {
            convertProvince(helper, item);
        }

        public SelectProvinceAdapter(List<HomeProvinceBean> provinces) {
            super(R.layout.item_city_select_name, provinces);
        }

        protected void convertProvince(BaseViewHolder helper, HomeProvinceBean item) {
            helper.setText(R.id.tv_city_name, item.text);
            if (provinceID.equals(item.provincesID)) {
                helper.setBackgroundColor(R.id.tv_city_name, mContext.getResources().getColor
                        (R.color.color_56C5F9));
            } else {
                helper.setBackgroundColor(R.id.tv_city_name, mContext.getResources().getColor
                        (R.color.white));
            }
        }
    }

    /**
     * City rows for the picker, highlighted the same way by comparing each row's ID with cityID.
     */
    public class SelectCityAdapter extends BaseQuickAdapter<HomeProvinceBean.HomeCityBean,
            BaseViewHolder> {

        @Override
        protected void convert(BaseViewHolder helper, HomeProvinceBean.HomeCityBean item) {
            convertCity(helper, item);
        }

        public SelectCityAdapter(List<HomeProvinceBean.HomeCityBean> data) {
            super(R.layout.item_city_select_name, data);
        }

        protected void convertCity(BaseViewHolder helper, HomeProvinceBean.HomeCityBean item) {
            helper.setText(R.id.tv_city_name, item.text);
            if (cityID.equals(item.cityID)) {
                helper.setBackgroundColor(R.id.tv_city_name, mContext.getResources().getColor
                        (R.color.color_56C5F9));
            } else {
                helper.setBackgroundColor(R.id.tv_city_name, mContext.getResources().getColor
                        (R.color.white));
            }
        }
    }

    /**
     * One row with tabs and an article list. Tabs are created once per holder, the selected tab
     * index is kept as the tag of infoContainer, and articles are drawn for that index; the tab
     * strip is hidden while articles is null.
     */
    class InfoTabAdapter extends DelegateAdapter.Adapter {
        private LayoutHelper layoutHelper;

        public InfoTabAdapter(LayoutHelper layoutHelper) {
            this.layoutHelper = layoutHelper;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return layoutHelper;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((InfoTabHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public InfoTabHolder createHolder(ViewGroup parent, int viewType) {
            if (viewType == infoViewType) {
                return new InfoTabHolder(LayoutInflater.from(MainActivity.this).inflate(R
                        .layout.item_info_container, parent, false));
            }
            return null;
        }

        public void bindHolder(final InfoTabHolder holder, int position) {
            TabLayout tabLayout = holder.tabLayout;

            if (articles != null) {
                tabLayout.setVisibility(View.VISIBLE);

                // Read before the tab check so both branches below see the same value.
                Boolean refreshed = refreshFlags.get(infoViewType);
                // A fresh holder gets its tabs and first article list here. Example: on the first
                // bind after a load, tabs are added, showArticles draws tab 0, and since the flag
                // is true it draws again below and clears the flag.
                if (tabLayout.getTabCount() == 0) {
                    for (int i = 0; i < tabTitles.length; i++) {
                        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[i]));
                    }

                    showArticles(tabIndexFromTag(holder.infoContainer), holder.infoContainer);
                }

                if (refreshed != null && refreshed) {
                    showArticles(tabIndexFromTag(holder.infoContainer), holder.infoContainer);
                    refreshFlags.put(infoViewType, false);
                }

                // Set after the tabs exist, so the automatic selection of the first added tab on a
                // fresh holder does not reach it. A selection stores its index in the container
                // tag, which later redraws reuse.
                tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        int tabIndex = tabIndexOf(tab.getText().toString());
                        holder.infoContainer.setTag(tabIndex);
                        showArticles(tabIndex, holder.infoContainer);
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });
            } else {
                // Only the tab strip is hidden; the container keeps whatever rows it had.
                tabLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            attachHolder((InfoTabHolder) holder);
        }

        /**
         * Attach and detach only defer to the base adapter; this row keeps no scroll state.
         */
        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            detachHolder((InfoTabHolder) holder);
        }

        public void detachHolder(InfoTabHolder holder) {
            super.onViewDetachedFromWindow(holder);
        }

        public void attachHolder(InfoTabHolder holder) {
            super.onViewAttachedToWindow(holder);
        }

        /**
         * The last title equal to the text wins and no match gives 0. Example: "房屋装修" gives 2.
         */
        public int tabIndexOf(String tabTitle) {
            int index = 0;
            for (int i = 0; i < MainActivity.this.tabTitles.length; i++) {
                if (MainActivity.this.tabTitles[i].equals(tabTitle)) {
                    index = i;
                }
            }

            return index;
        }

        /**
         * No tag yet, as before any tab selection, means tab 0.
         */
        private int tabIndexFromTag(View view) {
            int tabIndex = 0;
            Integer tag = (Integer) view.getTag();
            if (tag != null) {
                tabIndex = tag;
            }

            return tabIndex;
        }

        @Override
        public int getItemCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return infoViewType;
        }
    }

    class InfoTabHolder extends RecyclerView.ViewHolder {
        TabLayout tabLayout;
        LinearLayout infoContainer;

        public InfoTabHolder(View itemView) {
            super(itemView);
            tabLayout = itemView.findViewById(R.id.tabLayout);
            infoContainer = itemView.findViewById(R.id.ly_info);
        }
    }

    /**
     * One row holding a horizontal photo list. The first bind of a holder sets up the inner list;
     * later binds redraw it only when the photo flag is true. The list's scroll place is saved
     * when the row leaves the window and restored when it returns.
     */
    class EffectPhotoContainerAdapter extends DelegateAdapter.Adapter {
        private LayoutHelper layoutHelper;

        /**
         * Saved by detachHolder and applied by attachHolder; they belong to the adapter, which has
         * one row, so a new holder for that row resumes the saved place too.
         */
        private int scrollPosition = 0;
        private int scrollOffset = 0;

        public EffectPhotoContainerAdapter(LayoutHelper layoutHelper) {
            this.layoutHelper = layoutHelper;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return layoutHelper;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((EffectPhotoContainerHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public EffectPhotoContainerHolder createHolder(ViewGroup parent, int viewType) {
            if (viewType == effectViewType) {
                return new EffectPhotoContainerHolder(LayoutInflater.from(MainActivity.this).inflate(R
                        .layout.item_effect_photo_container, parent, false));
            }
            return null;
        }

        public void bindHolder(EffectPhotoContainerHolder holder, int position) {
            RecyclerView.Adapter adapter = holder.photoRecycler.getAdapter();
            // A new inner adapter reads caseList directly, so this first bind needs no flag check.
            if (adapter == null) {
                LinearLayoutManager photoLayoutManager = new LinearLayoutManager(MainActivity.this);
                photoLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.photoRecycler.setLayoutManager(photoLayoutManager);
                holder.photoRecycler.setAdapter(new EffectPhotoAdapter());
            } else {
                Boolean refreshed = refreshFlags.get(effectViewType);
                if (refreshed != null && refreshed) {
                    adapter.notifyDataSetChanged();
                    refreshFlags.put(effectViewType, false);
                }
            }
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            attachHolder((EffectPhotoContainerHolder) holder);
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            detachHolder((EffectPhotoContainerHolder) holder);
        }

        public void detachHolder(EffectPhotoContainerHolder holder) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) holder.photoRecycler.getLayoutManager();
            // scrollOffset is the first visible item's left edge minus its left margin. Example:
            // item 3 visible from left = -40 px with a 0 px margin saves position 3 and offset
            // -40, which attach turns into scrollToPositionWithOffset(3, -40). If that view cannot
            // be found, the earlier offset is kept.
            scrollPosition = layoutManager.findFirstVisibleItemPosition();

            View view = layoutManager.findViewByPosition(scrollPosition);
            if (view != null) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                scrollOffset = view.getLeft() - params.leftMargin;
            }

            super.onViewDetachedFromWindow(holder);
        }

        public void attachHolder(EffectPhotoContainerHolder holder) {
            // The base call runs first, then the inner list is moved back to the saved item and
            // offset.
            super.onViewAttachedToWindow(holder);

            LinearLayoutManager layoutManager = (LinearLayoutManager) holder.photoRecycler.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(scrollPosition, scrollOffset);
        }

        @Override
        public int getItemCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return effectViewType;
        }
    }

    static class EffectPhotoContainerHolder extends RecyclerView.ViewHolder {
        RecyclerView photoRecycler;

        public EffectPhotoContainerHolder(View itemView) {
            super(itemView);
            photoRecycler = itemView.findViewById(R.id.rv_decoration);
        }
    }

    public class EffectPhotoAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((EffectPhotoHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public EffectPhotoHolder createHolder(ViewGroup parent, int viewType) {
            return new EffectPhotoHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_effect_photo, parent, false));
        }

        /**
         * Each cell gets new RecyclerView.LayoutParams built from its current ones: 15 dp left
         * margin for the first photo and 0 for the rest, 10 dp on the other three sides. Setting
         * both cases keeps recycled cells from carrying the first cell's margin.
         */
        public void bindHolder(EffectPhotoHolder holder, int position) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            RecyclerView.LayoutParams batchParams = new RecyclerView.LayoutParams(params);
            if (position == 0) {
                batchParams.setMargins(DensityUtil.dp2px(MainActivity.this, 15), DensityUtil.dp2px
                                (MainActivity.this, 10), DensityUtil.dp2px
                                (MainActivity.this, 10),
                        DensityUtil.dp2px(MainActivity.this, 10));
            } else {
                batchParams.setMargins(DensityUtil.dp2px(MainActivity.this, 0), DensityUtil.dp2px
                                (MainActivity.this, 10), DensityUtil.dp2px
                                (MainActivity.this, 10),
                        DensityUtil.dp2px(MainActivity.this, 10));
            }
            holder.itemView.setLayoutParams(batchParams);

            // caseList is read at bind time, matching the count from getItemCount; a tap on the
            // photo opens its link with sysQuery appended.
            final HomeBean.Case item = caseList.get(position);
            ImageLoader.getInstance().load(MainActivity.this, holder.photoView, item.getPhoto());
            holder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = item.getUrl() + AppConstants.sysQuery;
                    CustomerServiceActivity.start(MainActivity.this, url);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Zero when no case list has been loaded.
            return caseList == null ? 0 : caseList.size();
        }


        public class EffectPhotoHolder extends RecyclerView.ViewHolder {
            ImageView photoView;

            public EffectPhotoHolder(View itemView) {
                super(itemView);
                photoView = itemView.findViewById(R.id.iv_photo);
            }
        }
    }

    /**
     * Same pattern as the photo row, for companies: inner list built on the first bind, redrawn on
     * the decoration flag, scroll place kept across detach and attach.
     */
    class DecorationContainerAdapter extends DelegateAdapter.Adapter {
        private LayoutHelper layoutHelper;

        private int scrollPosition = 0;
        private int scrollOffset = 0;

        public DecorationContainerAdapter(LayoutHelper layoutHelper) {
            this.layoutHelper = layoutHelper;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return layoutHelper;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((DecorationContainerHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public DecorationContainerHolder createHolder(ViewGroup parent, int viewType) {
            if (viewType == decorationViewType) {
                return new DecorationContainerHolder(LayoutInflater.from(MainActivity.this).inflate(R
                        .layout.item_decoration_container, parent, false));
            }
            return null;
        }

        public void bindHolder(DecorationContainerHolder holder, int position) {
            RecyclerView.Adapter adapter = holder.decorationRecycler.getAdapter();
            if (adapter == null) {
                LinearLayoutManager companyLayoutManager = new LinearLayoutManager(MainActivity.this);
                companyLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.decorationRecycler.setLayoutManager(companyLayoutManager);
                // CompanyAdapter reads companyList directly, so a new one needs no refresh.
                holder.decorationRecycler.setAdapter(new CompanyAdapter());
            } else {
                Boolean refreshed = refreshFlags.get(decorationViewType);
                if (refreshed != null && refreshed) {
                    adapter.notifyDataSetChanged();
                    refreshFlags.put(decorationViewType, false);
                }
            }
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            attachHolder((DecorationContainerHolder) holder);
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            detachHolder((DecorationContainerHolder) holder);
        }

        /**
         * Same position and offset capture as the photo row.
         */
        public void detachHolder(DecorationContainerHolder holder) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) holder.decorationRecycler.getLayoutManager();
            scrollPosition = layoutManager.findFirstVisibleItemPosition();

            View view = layoutManager.findViewByPosition(scrollPosition);
            if (view != null) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                scrollOffset = view.getLeft() - params.leftMargin;
            }

            super.onViewDetachedFromWindow(holder);
        }

        public void attachHolder(DecorationContainerHolder holder) {
            super.onViewAttachedToWindow(holder);

            LinearLayoutManager layoutManager = (LinearLayoutManager) holder.decorationRecycler.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(scrollPosition, scrollOffset);
        }

        @Override
        public int getItemCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return decorationViewType;
        }
    }

    static class DecorationContainerHolder extends RecyclerView.ViewHolder {
        RecyclerView decorationRecycler;

        public DecorationContainerHolder(View itemView) {
            super(itemView);
            decorationRecycler = itemView.findViewById(R.id.rv_decoration);
        }
    }

    public class CompanyAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((CompanyHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public CompanyHolder createHolder(ViewGroup parent, int viewType) {
            return new CompanyHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_decoration, parent, false));
        }

        public void bindHolder(CompanyHolder holder, int position) {
            // Set for every position, so a recycled view keeps no 15 dp lead of the first item.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(holder.itemView.getLayoutParams());
            params.setMargins(DensityUtil.dp2px(MainActivity.this, position == 0 ? 15 : 0), DensityUtil.dp2px(MainActivity
                    .this, 10), DensityUtil.dp2px(MainActivity.this, 10), DensityUtil.dp2px
                    (MainActivity.this, 10));
            holder.itemView.setLayoutParams(params);

            // The star count is cast to int before setRating, so any fraction is cut: 4.5 shows as
            // 4. Only the look view opens the company link, with sysQuery appended.
            final HomeBean.Company company = companyList.get(position);
            ImageLoader.getInstance().load(MainActivity.this, holder.logoView, company.getLogo());
            holder.nameView.setText(company.getName());
            holder.ratingBar.setRating((int) company.getStar_num());
            holder.lookView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = company.getUrl() + AppConstants.sysQuery;
                    CustomerServiceActivity.start(MainActivity.this, url);
                }
            });

        }

        @Override
        public int getItemCount() {
            // Zero when no company list has been loaded.
            return companyList == null ? 0 : companyList.size();
        }

        public class CompanyHolder extends RecyclerView.ViewHolder {
            CircleImageView logoView;
            TextView nameView;
            RatingBar ratingBar;
            TextView commentView;
            TextView lookView;

            public CompanyHolder(View itemView) {
                super(itemView);
                logoView = itemView.findViewById(R.id.iv_header);
                nameView = itemView.findViewById(R.id.iv_company_name);
                ratingBar = itemView.findViewById(R.id.rating_bar);
                commentView = itemView.findViewById(R.id.tv_comment);
                lookView = itemView.findViewById(R.id.tv_look);
            }
        }
    }

    /**
     * Same pattern for the offers: inner list built on the first bind, redrawn on the
     * hotActivityViewType flag, which loadHomeData sets together with the offers title flag, and
     * scroll place kept across detach and attach.
     */
    class HotActivityContainerAdapter extends DelegateAdapter.Adapter {
        private LayoutHelper layoutHelper;

        private int scrollPosition = 0;
        private int scrollOffset = 0;

        public HotActivityContainerAdapter(LayoutHelper layoutHelper) {
            this.layoutHelper = layoutHelper;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return layoutHelper;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((HotActivityContainerHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public HotActivityContainerHolder createHolder(ViewGroup parent, int viewType) {
            if (viewType == hotActivityViewType) {
                return new HotActivityContainerHolder(LayoutInflater.from(MainActivity.this).inflate(R
                        .layout.item_hot_activity_container, parent, false));
            }
            return null;
        }

        public void bindHolder(HotActivityContainerHolder holder, int position) {
            RecyclerView.Adapter adapter = holder.hotRecycler.getAdapter();
            // YouHuiAdapter reads youHuiList directly, so a new one needs no refresh.
            if (adapter == null) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(MainActivity.this);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.hotRecycler.setLayoutManager(layoutManager);
                holder.hotRecycler.setAdapter(new YouHuiAdapter());
            } else {
                Boolean refreshed = refreshFlags.get(hotActivityViewType);
                if (refreshed != null && refreshed) {
                    adapter.notifyDataSetChanged();
                    refreshFlags.put(hotActivityViewType, false);
                }
            }
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            attachHolder((HotActivityContainerHolder) holder);
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            detachHolder((HotActivityContainerHolder) holder);
        }

        public void detachHolder(HotActivityContainerHolder holder) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) holder.hotRecycler.getLayoutManager();
            scrollPosition = layoutManager.findFirstVisibleItemPosition();

            View view = layoutManager.findViewByPosition(scrollPosition);
            if (view != null) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                scrollOffset = view.getLeft() - params.leftMargin;
            }

            super.onViewDetachedFromWindow(holder);
        }

        public void attachHolder(HotActivityContainerHolder holder) {
            super.onViewAttachedToWindow(holder);

            LinearLayoutManager layoutManager = (LinearLayoutManager) holder.hotRecycler.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(scrollPosition, scrollOffset);
        }

        @Override
        public int getItemCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return hotActivityViewType;
        }
    }

    static class HotActivityContainerHolder extends RecyclerView.ViewHolder {
        RecyclerView hotRecycler;

        public HotActivityContainerHolder(View itemView) {
            super(itemView);
            hotRecycler = itemView.findViewById(R.id.rv_hot);
        }
    }

    public class YouHuiAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((YouHuiHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public YouHuiHolder createHolder(ViewGroup parent, int viewType) {
            return new YouHuiHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_hot_activity, parent, false));
        }

        public void bindHolder(YouHuiHolder holder, int position) {
            // Set for every position, so a recycled view keeps no 15 dp lead of the first item.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(holder.itemView.getLayoutParams());
            params.setMargins(DensityUtil.dp2px(MainActivity.this, position == 0 ? 15 : 0), DensityUtil.dp2px(MainActivity
                    .this, 10), DensityUtil.dp2px(MainActivity.this, 10), DensityUtil.dp2px
                    (MainActivity.this, 10));
            holder.itemView.setLayoutParams(params);

            // The offer's title, its validity range (start and end joined by " - " after the
            // "有效期：" prefix) and its company name are shown; the whole cell opens the offer link
            // with sysQuery appended.
            final HomeBean.YouHui youHui = youHuiList.get(position);
            holder.titleView.setText(youHui.getTitle());

            String date = "有效期：" + youHui.getBg_date() + " - " + youHui.getEnd_date();
            holder.dateView.setText(date);

            holder.companyView.setText(youHui.getCompnay_name());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = youHui.getUrl() + AppConstants.sysQuery;
                    CustomerServiceActivity.start(MainActivity.this, url);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Zero when no offer list has been loaded.
            return youHuiList == null ? 0 : youHuiList.size();
        }


        public class YouHuiHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            TextView dateView;
            TextView companyView;

            public YouHuiHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tv_title);
                dateView = itemView.findViewById(R.id.tv_date);
                companyView = itemView.findViewById(R.id.tv_compnay_name);
            }
        }
    }

    /**
     * Title text, optional hot icon and more link of one section title row.
     */
    static class MoreTitleHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView hotIcon;
        TextView moreView;

        public MoreTitleHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            hotIcon = itemView.findViewById(R.id.iv_hot);
            moreView = itemView.findViewById(R.id.tv_more);
        }
    }

    /**
     * Serves all four section titles. Styling and the more handler are applied once per holder,
     * marked by the item view's tag; the more link's visibility is set on every bind because loads
     * change hideMore. Height follows collapsed: 0 hides the row, 63 dp shows it.
     */
    class MoreTitleAdapter extends DelegateAdapter.Adapter {
        private LayoutHelper layoutHelper;

        /**
         * Each of the four uses passes 1.
         */
        private int itemCount = 0;
        private String titleText;
        private int titleColor;
        private boolean showHotIcon = false;
        private boolean highlighted;
        private int viewType;
        private boolean hideMore;

        /**
         * Changed only through setCollapsed, which loadHomeData calls for the offers title alone;
         * the other titles keep false and get 63 dp on their first bind.
         */
        private boolean collapsed;

        public MoreTitleAdapter(LayoutHelper layoutHelper, int itemCount,
                                String titleText, int titleColor, boolean showHotIcon, boolean highlighted,
                                int viewType, boolean hideMore) {
            this.layoutHelper = layoutHelper;
            this.itemCount = itemCount;
            this.titleText = titleText;
            this.titleColor = titleColor;
            this.showHotIcon = showHotIcon;
            this.highlighted = highlighted;
            this.viewType = viewType;
            this.hideMore = hideMore;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return layoutHelper;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((MoreTitleHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public MoreTitleHolder createHolder(ViewGroup parent, int viewType) {
            if (viewType == this.viewType) {
                return new MoreTitleHolder(LayoutInflater.from(MainActivity.this).inflate(R
                        .layout.item_more_title, parent, false));
            }
            return null;
        }

        public void bindHolder(MoreTitleHolder holder, int position) {
            // Only the offers title reapplies its height on a later bind, once per set flag.
            // Example: a load with three offers clears collapsed and sets the flag; the rebind
            // stores false and grows the row from 0 to 63 dp. A load with no offers shrinks it
            // back to 0 the same way.
            if (viewType == hotTitleViewType) {
                Boolean refreshed = refreshFlags.get(hotTitleViewType);
                if (refreshed != null && refreshed) {
                    refreshFlags.put(hotTitleViewType, false);
                    applyItemHeight(holder.itemView);
                }
            }

            // A fresh holder gets its colours, arrow and click handler here and is then tagged, so
            // rebinding skips this block.
            if (holder.itemView.getTag() == null) {
                holder.titleView.setText(titleText);
                holder.titleView.setTextColor(getResources().getColor(titleColor));
                holder.hotIcon.setVisibility(showHotIcon ? View.VISIBLE : View.GONE);

                int moreTextColor;
                if (highlighted) {
                    moreTextColor = getResources().getColor(R.color.red_D30C33);
                } else {
                    moreTextColor = getResources().getColor(R.color.color_999999);
                }
                holder.moreView.setTextColor(moreTextColor);

                Drawable moreDrawable;
                if (highlighted) {
                    // The red arrow goes with the red text; all four titles are built with
                    // highlighted true.
                    moreDrawable = getResources().getDrawable(R.mipmap.home_icon_right_red);
                } else {
                    moreDrawable = getResources().getDrawable(R.mipmap.home_icon_right_gray);
                }
                holder.moreView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        moreDrawable, null);
                // 5 dp between the more text and its arrow.
                holder.moreView.setCompoundDrawablePadding(DensityUtil.dp2px(MainActivity.this, 5));
                holder.moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The link is looked up at tap time, so it follows whatever homeData holds
                        // then.
                        String urlStr = moreLinkFor(viewType);
                        CustomerServiceActivity.start(MainActivity.this, urlStr);
                    }
                });

                holder.itemView.setTag(true);
                applyItemHeight(holder.itemView);
            }

            // Applied on every bind because setHideMore changes between loads.
            holder.moreView.setVisibility(hideMore ? View.GONE : View.VISIBLE);
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }

        @Override
        public int getItemViewType(int position) {
            return viewType;
        }

        /**
         * Maps title view types to home data links: 102 companies, 103 cases, 104 articles, each
         * with sysQuery appended. Any other type, or homeData still null, yields an empty string,
         * which the click handler still passes to CustomerServiceActivity.
         */
        private String moreLinkFor(int viewType) {
            String urlStr = "";

            if (homeData != null) {
                switch (viewType) {
                    case 102:
                        urlStr = homeData.getMore_compnay() + AppConstants.sysQuery;
                        break;
                    case 103:
                        urlStr = homeData.getMore_case() + AppConstants.sysQuery;
                        break;
                    case 104:
                        urlStr = homeData.getMore_article() + AppConstants.sysQuery;
                        break;
                    default:
                        break;
                }
            }

            return urlStr;
        }

        /**
         * Only stores the value; the more link changes at this title's next bind.
         */
        public void setHideMore(boolean hideMore) {
            this.hideMore = hideMore;
        }

        /**
         * Only stores the value; the height changes where applyItemHeight next runs.
         */
        public void setCollapsed(boolean collapsed) {
            this.collapsed = collapsed;
        }

        /**
         * Replaces the item's params with new RecyclerView.LayoutParams built from the current
         * ones, height set to 0 when collapsed or 63 dp otherwise.
         */
        private void applyItemHeight(View itemView) {
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            RecyclerView.LayoutParams batchParams = new RecyclerView.LayoutParams(params);

            if (collapsed) {
                batchParams.height = 0;
            } else {
                batchParams.height = DensityUtil.dp2px(MainActivity.this, 63);
            }

            itemView.setLayoutParams(batchParams);
        }

    }

    /**
     * One row of hot-city tags. Tapping a tag loads that city as a forced switch, the same as
     * choosing it in the picker.
     */
    class HotCityAdapter extends DelegateAdapter.Adapter {
        private LayoutHelper layoutHelper;

        public HotCityAdapter(LayoutHelper layoutHelper) {
            this.layoutHelper = layoutHelper;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return layoutHelper;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((HotCityHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public HotCityHolder createHolder(ViewGroup parent, int viewType) {
            if (viewType == hotCityViewType) {
                return new HotCityHolder(LayoutInflater.from(MainActivity.this).inflate(R
                        .layout.item_buttom, parent, false));
            }
            return null;
        }

        public void bindHolder(final HotCityHolder holder, int position) {
            // The tag adapter is built once per holder over hotCities. Later binds call c() on it
            // only while the refresh flag is true.
            TagAdapter adapter = holder.tagLayout.getAdapter();
            if (adapter == null) {
                holder.tagLayout.setAdapter(new TagAdapter<CityBean>(hotCities) {
                    @Override
                    public View getView(FlowLayout parent, int position, CityBean
                            city) {
                        // Each tag is a TextView from item_hot_city_name showing the city name,
                        // inflated against the tag layout without attaching.
                        TextView tv = (TextView) LayoutInflater.from(MainActivity.this).inflate(
                                R.layout.item_hot_city_name, holder.tagLayout, false);
                        tv.setText(city.getCity_name());
                        return tv;
                    }
                });
            } else {
                Boolean refreshed = refreshFlags.get(hotCityViewType);
                if (refreshed != null && refreshed) {
                    adapter.notifyDataChanged();
                    refreshFlags.put(hotCityViewType, false);
                }
            }

            // Replaced on each bind; the tapped position indexes hotCities, the list the tags are
            // built from.
            holder.tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    loadHomeData(hotCities.get(position).getCity_name(), true, true);
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return hotCityViewType;
        }
    }

    class HotCityHolder extends RecyclerView.ViewHolder {
        TagFlowLayout tagLayout;

        public HotCityHolder(View itemView) {
            super(itemView);
            tagLayout = itemView.findViewById(R.id.flowlayout);
        }
    }

    /**
     * Receives EventManager events; work that touches the screen or starts activities is posted
     * with runOnUiThread.
     */
    private EventListener callbackHub = new EventListener() {
        /** Whether a forced-update screen was opened: each answer that says so comes here. */
        private boolean forcedUpdateOpened;

        @Override
        public void onEvent(final int type) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Every event re-reads the signed-in user; type 2 also opens the login screen.
                    currentUser = SessionManager.getInstance().getCurrentUser();
                    switch (type) {
                        case 2:
                            LoginActivity.start(MainActivity.this);
                            break;
                        default:
                            break;

                    }
                }
            });
        }

        @Override
        public void onUpdateInfo(String data) {
            // Parsed with Gson into UpdateInfoBean before taking the lock.
            final UpdateInfoBean info = new com.google.gson.Gson().fromJson(data, UpdateInfoBean.class);

            // The lock is this listener object and the flag is never cleared, so however many
            // forced-update payloads arrive, at most one UpdateActivity is started from this
            // listener.
            synchronized (this) {
                if (forcedUpdateOpened) {
                    return;
                }
                forcedUpdateOpened = true;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A pull in progress and the loading dialog are ended before the update
                        // screen opens, with "1" as its first argument where checkAppUpdate passes
                        // "0".
                        mSmartRefreshLayout.finishRefresh(false);
                        hideLoading();

                        UpdateActivity.start(MainActivity.this, "1", info
                                        .data.download_url,
                                info.data.version_msg, info.data.app_size);
                    }
                });

            }
        }

    };
}
