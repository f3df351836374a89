/*
 * Shows the user's orders in four status tabs, with search, pull-to-refresh and paged load-more,
 * and lets the user accept, reject, write feedback on, or phone about each order. Every load goes
 * through loadOrders, which first fetches per-tab counts for the tab badges and then one page of
 * the list. The shared fields orderType, searchKeyword, pageIndex and isRefreshing decide which
 * page is requested and whether the result replaces or extends the adapter data. Selecting a tab,
 * searching, pulling to refresh, a successful accept, reject or feedback call, and an OK result
 * from the detail screen each start again from page 1. The header icons open a logout confirmation
 * or a dialog of support numbers that dial after a runtime CALL_PHONE request. Listeners must be
 * attached before the tabs are added, so that the first tab's automatic selection triggers the
 * first load.
 */
package com.lorraria.yb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.common.toast.ToastUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.lorraria.yb.R;
import com.lorraria.yb.account.SessionManager;
import com.lorraria.yb.account.UserInfo;
import com.lorraria.yb.base.BaseActivity;
import com.lorraria.yb.bean.BaseResponseBean;
import com.lorraria.yb.bean.ManagerTelBean;
import com.lorraria.yb.bean.OrderBean;
import com.lorraria.yb.bean.OrderDataBean;
import com.lorraria.yb.network.ApiClient;
import com.lorraria.yb.network.api.callback.ApiCallback;
import com.lorraria.yb.event.EventListener;
import com.lorraria.yb.event.EventManager;
import com.lorraria.yb.ui.decoration.SpaceItemDecoration;
import com.lorraria.yb.util.DensityUtil;
import com.lorraria.yb.util.RxSchedulers;
import com.lorraria.yb.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fields immersionBar and currentUser and the helpers addDisposable, showLoading and
 * hideLoading are inherited from BaseActivity, which also calls getLayoutId, initView and
 * initImmersionBar.
 */
public class OrderActivity extends BaseActivity {

    @BindView(R.id.tab_layout)
    TabLayout tab_layout;
    @BindView(R.id.et_search)
    EditText mSearchEt;
    @BindView(R.id.iv_call)
    ImageView iv_call;
    @BindView(R.id.tv_scroll)
    TextView tv_scroll;
    @BindView(R.id.rv_order)
    RecyclerView mOrderRv;
    @BindView(R.id.smart_refresh)
    SmartRefreshLayout mSmartRefreshLayout;

    /**
     * The empty-list hint lives inside the footer view, so it appears below the list rather than
     * in place of it. It is toggled after every successful list load.
     */
    private LinearLayout emptyTipsLayout;
    /**
     * Added once to the adapter in initView and kept as a footer, separate from the row data that
     * replaceData and addData change.
     */
    private View footerView;

    private OrderAdapter orderAdapter;
    /**
     * Keyword sent with every list request; empty means no filter. Tab changes and pull-to-refresh
     * reset it to empty, and the keyboard search action sets it from the search box.
     */
    private String searchKeyword = "";
    /**
     * Each tab's title TextView, filled in initTabs and used later to recolor the selected tab and
     * to set or clear its count badge.
     */
    private TextView tabAllTitle;
    private TextView tabWaitingTitle;
    private TextView tabReceivedTitle;
    private TextView tabFeedbackTitle;

    /**
     * Tab labels in display order. Each label is also the tab's tag, and the switches in initTabs
     * and in the tab listener match these exact strings, so a change to one label must be made in
     * all of them.
     */
    private String[] tabNames = new String[]{"全部", "待承接", "已接单", "待反馈"};
    /**
     * Status code sent to the list API and mapped to the detail request code: all, dcj, yjd or
     * dfk. It is null until the first tab is selected.
     */
    private String orderType;

    /**
     * Next page for load-more. Each successful list response sets it to the requested page plus
     * one: a fresh load of page 1 leaves 2, and then loading page 2 leaves 3.
     */
    private int pageIndex = 1;
    /**
     * Tells the list callbacks whether the pending request is a fresh page 1 (replace the data,
     * end the refresh animation) or a load-more (append, end the load-more animation). Every
     * caller sets it just before calling loadOrders.
     */
    private boolean isRefreshing = true;

    /**
     * Every event refreshes the cached currentUser. Only type 2 closes this screen. The logout
     * broadcast below sends type 1, which reaches this listener too but only refreshes currentUser.
     */
    private EventListener eventListener = new EventListener() {
        @Override
        public void onEvent(final int type) {
            // runOnUiThread runs the block directly when already on the UI thread and posts it
            // otherwise, so finish is always called on the main thread, whichever thread delivers
            // the event.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    currentUser = SessionManager.getInstance().getCurrentUser();
                    switch (type) {
                        case 2:
                            finish();
                            break;
                    }
                }
            });
        }
    };
    /**
     * Obtained and registered in initView and unregistered in onDestroy.
     */
    private EventManager<EventListener> eventManager;

    /**
     * Starts the screen from any Context with a plain intent and no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, OrderActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order;
    }

    /**
     * Pairs with register in initView. Without the removal, the manager would keep calling into
     * a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventManager.unregister(eventListener);
    }

    /**
     * Sets up the list, footer and listeners, then builds the tabs. The first data load comes from
     * the tab selection that initTabs triggers, not from a direct call here.
     */
    @Override
    protected void initView() {
        initKeyboardListener();
        eventManager = EventManager.getInstance();
        eventManager.register(eventListener);
        iv_call.setVisibility(View.VISIBLE);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mOrderRv.setLayoutManager(manager);
        // Adds a 10dp gap between items, converted to pixels for the device density.
        mOrderRv.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(this, 10.0F)));
        // Inflating against the list's parent with attachToRoot false gives the footer proper
        // layout params without attaching it there; the adapter adds it instead.
        footerView = getLayoutInflater().inflate(R.layout.item_order_foot, (ViewGroup) mOrderRv.getParent(), false);
        emptyTipsLayout = footerView.findViewById(R.id.ly_notips);
        // Hidden until the first list response shows whether there is any data.
        emptyTipsLayout.setVisibility(View.GONE);
        orderAdapter = new OrderAdapter();
        orderAdapter.addFooterView(footerView);
        mOrderRv.setAdapter(orderAdapter);
        // Must come before initTabs. TabLayout selects the first tab added, and that selection
        // fires onTabSelected, which sets orderType to all and runs the first load. In the reverse
        // order orderType would stay null and nothing would load.
        initListeners();
        initTabs();
        initScrollText();
    }

    private void initScrollText() {
        tv_scroll.setText("为营造良好合作环境，客服签单提交后，商家须在8小时内点击确认签单，若发现未点击确认或藏单行为一次，扣10个有效单，两次扣20个有效单，三次或情节恶劣予以停单处理。");
        // Marquee text in a TextView only scrolls while the view is selected or focused, so this
        // starts the notice scrolling without taking focus.
        tv_scroll.setSelected(true);
    }

    /**
     * Builds one tab per name with the red-text custom layout, keeps its title TextView in the
     * matching field, and tags the tab with its name, which the selection listener reads back.
     */
    private void initTabs() {
        TabLayout.Tab tab;
        for (int i = 0; i < tabNames.length; i++) {
            tab = tab_layout.newTab();
            tab.setCustomView(R.layout.layout_tab_red_text);
            String tabName = tabNames[i];
            switch (tabName) {
                case "全部":
                    tabAllTitle = tab.getCustomView().findViewById(R.id.tv_tab_title);
                    tabAllTitle.setText("全部");
                    break;
                case "待承接":
                    tabWaitingTitle = tab.getCustomView().findViewById(R.id.tv_tab_title);
                    tabWaitingTitle.setText("待承接");
                    break;
                case "已接单":
                    tabReceivedTitle = tab.getCustomView().findViewById(R.id.tv_tab_title);
                    tabReceivedTitle.setText("已接单");
                    break;
                case "待反馈":
                    tabFeedbackTitle = tab.getCustomView().findViewById(R.id.tv_tab_title);
                    tabFeedbackTitle.setText("待反馈");
                    break;
            }
            // setTag returns the tab itself, so it can be added in the same call. The first tab
            // added here becomes the selected one.
            tab_layout.addTab(tab.setTag(tabName));
        }
    }


    /**
     * Wires the refresh layout, row clicks, row buttons, tab selection and keyboard search. Each
     * path that starts a load sets isRefreshing first and then calls loadOrders.
     */
    private void initListeners() {

        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh drops any search: the keyword and the box are cleared, and page
                // 1 is requested with no filter.
                searchKeyword = "";
                mSearchEt.setText(searchKeyword);
                isRefreshing = true;
                loadOrders(orderType, 1, "");
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Appends page pageIndex under the current tab and keyword.
                isRefreshing = false;
                loadOrders(orderType, pageIndex, searchKeyword);
            }
        });

        orderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The detail screen gets the order's id, timeout flag and state, plus a request
                // code derived from the current tab.
                OrderBean orderBean = ((List<OrderBean>) adapter.getData()).get(position);
                int requestCode = -1;
                // Maps the current tab to the request code of the detail screen: all=0, dcj=1,
                // yjd=2, dfk=3. An unmatched value stays -1.
                switch (orderType) {
                    case "all":
                        requestCode = 0;
                        break;
                    case "dcj":
                        requestCode = 1;
                        break;
                    case "yjd":
                        requestCode = 2;
                        break;
                    case "dfk":
                        requestCode = 3;
                        break;
                }
                // onActivityResult reloads only for codes 0 to 3, so an OK result under -1 leaves
                // the list as it is.
                OrderDetailsActivity.start(OrderActivity.this, requestCode, orderBean.id, orderBean.is_timeout, orderBean.communicate_state);
            }
        });

        orderAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Handles the two buttons registered in bindItem. What a button does depends on
                // the order's communicate_state and matches the labels bindItem gave it.
                OrderBean orderBean = ((List<OrderBean>) adapter.getData()).get(position);
                String orderId = orderBean.id;
                String communicateState = orderBean.communicate_state;
                switch (view.getId()) {
                    case R.id.tv_order_left:
                        // State 0 rejects, states 1 to 4 call the owner's mobile, and state 5
                        // calls the city manager's number; any other state does nothing. A missing
                        // number shows a toast and stops before any permission request.
                        switch (orderBean.communicate_state) {
                            case "0":  //未接单，点击拒接
                                showRejectDialog(orderId);
                                break;
                            case "1":
                            case "2":
                            case "3":
                            case "4": {
                                // 已经接单，点击呼叫业主
                                String mobile = orderBean.mobile;
                                if (StringUtils.isEmpty(mobile)) {
                                    ToastUtils.show("无法获取业主联系方式");
                                    break;
                                }
                                callPhoneWithPermission(mobile);
                                break;
                            }
                            case "5":
                                String cityManageMobile = orderBean.city_manage_mobile;
                                if (StringUtils.isEmpty(cityManageMobile)) {
                                    ToastUtils.show("无法获取商家联系方式");
                                    break;
                                }
                                callPhoneWithPermission(cityManageMobile);
                                break;
                        }
                        break;
                    case R.id.tv_order_right:
                        // State 0 opens the accept confirmation and states 1 to 4 open the
                        // feedback dialog. State 5 has no case here, and bindItem hides this
                        // button for it.
                        switch (communicateState) {
                            case "0":  //未接单，点击接单
                                showAcceptDialog(orderId);
                                break;
                            case "1":
                            case "2":
                            case "3":
                            case "4":
                                showFeedbackDialog(orderId);
                                break;
                        }
                        break;
                }
            }
        });

        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching tabs clears any search before loading page 1 of the new tab.
                searchKeyword = "";
                mSearchEt.setText(searchKeyword);
                // The tag set in initTabs is the label. The match paints that tab's title red and
                // sets the status code used by the list request.
                String tabName = (String) tab.getTag();
                switch (tabName) {
                    case "全部":
                        tabAllTitle.setTextColor(getResources().getColor(R.color.color_DB5355));
                        orderType = "all";
                        break;
                    case "待承接":
                        tabWaitingTitle.setTextColor(getResources().getColor(R.color.color_DB5355));
                        orderType = "dcj";
                        break;
                    case "已接单":
                        tabReceivedTitle.setTextColor(getResources().getColor(R.color.color_DB5355));
                        orderType = "yjd";
                        break;
                    case "待反馈":
                        tabFeedbackTitle.setTextColor(getResources().getColor(R.color.color_DB5355));
                        orderType = "dfk";
                        break;
                }
                // Shows the loading indicator that the list callbacks hide, and re-enables
                // load-more in case the previous tab had run out of pages.
                showLoading();
                isRefreshing = true;
                mSmartRefreshLayout.setEnableLoadMore(true);
                loadOrders(orderType, 1, searchKeyword);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                String tabName = (String) tab.getTag();
                switch (tabName) {
                    case "全部":
                        tabAllTitle.setTextColor(getResources().getColor(R.color.color_666666));
                        break;
                    case "待承接":
                        tabWaitingTitle.setTextColor(getResources().getColor(R.color.color_666666));
                        break;
                    case "已接单":
                        tabReceivedTitle.setTextColor(getResources().getColor(R.color.color_666666));
                        break;
                    case "待反馈":
                        tabFeedbackTitle.setTextColor(getResources().getColor(R.color.color_666666));
                        break;
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a load. It uses the trimmed box text,
                // so input of spaces alone searches with an empty keyword. Returning false leaves
                // the action unconsumed.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        searchKeyword = mSearchEt.getText().toString().trim();
                        showLoading();
                        isRefreshing = true;
                        mSmartRefreshLayout.setEnableLoadMore(true);
                        loadOrders(orderType, 1, searchKeyword);
                        break;
                }
                return false;
            }
        });

    }

    /**
     * 给tab设置badge，动态设置TextView右侧的drawable
     */
    private void setTabBadge(TextView textView, Drawable drawable) {
        // Places the drawable to the right of the title with a 3dp gap, sized by its intrinsic
        // bounds; passing null removes the badge.
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                drawable, null);
        textView.setCompoundDrawablePadding(
                DensityUtil.dp2px(this, 3.0F));
    }

    @Override
    protected void initImmersionBar() {
        // White status bar with dark icons, and content laid out below the bar.
        immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true).statusBarDarkFont(true).statusBarColor(R.color.white);
        // Dark status bar icons only take effect from API 23, so earlier versions also get a 0.3
        // status bar alpha.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            immersionBar.statusBarAlpha(0.3f);
        }
        immersionBar.init();
    }

    /**
     * Back closes the screen, logout asks for confirmation first, and the call icon, made visible
     * in initView, fetches support numbers before showing them.
     */
    @OnClick({R.id.iv_back, R.id.iv_call, R.id.iv_logout})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_logout:
                showLogoutDialog();
                break;
            case R.id.iv_call:
                showManagerCallDialog();
                break;
        }
    }

    /**
     * Loads one page in two chained requests: the per-tab counts first, then the list. The list
     * request starts only if the count request succeeds. A failure at either step shows a retry
     * toast, ends whichever animation isRefreshing points to, and hides the loading indicator. The
     * parameters shadow the fields of the same names and are final because the callbacks capture
     * them, so the callbacks use the values passed in, not later field changes.
     */
    private void loadOrders(final String orderType, final int page, final String searchKeyword) {
        addDisposable(ApiClient.getInstance().createApi()
                .getOrderCount()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<HashMap<String, Integer>>() {
                    @Override
                    public void onSuccess(HashMap<String, Integer> tabCounts) {
                        addDisposable(ApiClient.getInstance().createApi().getOrderList(orderType, page, searchKeyword)
                                .compose(RxSchedulers.applySchedulers())
                                .subscribeWith(new ApiCallback<OrderDataBean>() {

                                    @Override
                                    public void onSuccess(OrderDataBean orderData) {
                                        // Badges are updated only once the list has also arrived.
                                        // Each known key sets or clears its tab's dot: a dcj count
                                        // of 3 shows the dot on the second tab, and a count of 0
                                        // removes it. Unknown keys are skipped, and a tab whose
                                        // key is absent keeps its previous badge.
                                        if (tabCounts != null) {
                                            for (Map.Entry<String, Integer> entry : tabCounts.entrySet()) {
                                                String key = entry.getKey();
                                                Integer value = entry.getValue();
                                                switch (key) {
                                                    case "all":
                                                        setTabBadge(tabAllTitle, value > 0 ? getResources().getDrawable(R.drawable.round_color_ff5b5c_7dp) : null);
                                                        break;
                                                    case "dcj":
                                                        setTabBadge(tabWaitingTitle, value > 0 ? getResources().getDrawable(R.drawable.round_color_ff5b5c_7dp) : null);
                                                        break;
                                                    case "yjd":
                                                        setTabBadge(tabReceivedTitle, value > 0 ? getResources().getDrawable(R.drawable.round_color_ff5b5c_7dp) : null);
                                                        break;
                                                    case "dfk":
                                                        setTabBadge(tabFeedbackTitle, value > 0 ? getResources().getDrawable(R.drawable.round_color_ff5b5c_7dp) : null);
                                                        break;
                                                }
                                            }
                                        }
                                        List<OrderBean> orderBeans = orderData.list;
                                        // Records the next page, so loading page 1 leaves
                                        // pageIndex at 2.
                                        pageIndex = page;
                                        pageIndex++;
                                        // A fresh load replaces all rows and re-enables load-more.
                                        // A load-more appends a non-empty page; an empty or null
                                        // page disables load-more and tells the user there is
                                        // nothing more, until the next fresh load.
                                        if (isRefreshing) {
                                            mSmartRefreshLayout.setEnableLoadMore(true);
                                            mSmartRefreshLayout.finishRefresh(true);
                                            orderAdapter.replaceData(orderBeans);
                                        } else {
                                            mSmartRefreshLayout.finishLoadMore(true);
                                            if (orderBeans != null && orderBeans.size() > 0) {
                                                orderAdapter.addData(orderBeans);
                                            } else {
                                                mSmartRefreshLayout.setEnableLoadMore(false);
                                                ToastUtils.show("没有更多");
                                            }
                                        }
                                        // Checked against the adapter's whole data, so the hint
                                        // shows only when the list ends up empty, for example
                                        // after a search with no results.
                                        emptyTipsLayout.setVisibility(orderAdapter.getData().size() > 0 ? View.GONE : View.VISIBLE);
                                        hideLoading();
                                    }

                                    @Override
                                    public void onFailure(int code, String msg) {
                                        ToastUtils.show("加载失败，请重试");
                                        // Finishing with false marks the refresh or load-more as
                                        // failed; the adapter data is left unchanged.
                                        if (isRefreshing) {
                                            mSmartRefreshLayout.finishRefresh(false);
                                        } else {
                                            mSmartRefreshLayout.finishLoadMore(false);
                                        }
                                        hideLoading();
                                    }
                                }));
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Same handling as a list failure, since no list request was made.
                        ToastUtils.show("加载失败，请重试");
                        if (isRefreshing) {
                            mSmartRefreshLayout.finishRefresh(false);
                        } else {
                            mSmartRefreshLayout.finishLoadMore(false);
                        }
                        hideLoading();
                    }
                })
        );
    }

    /**
     * 接单
     */
    public void acceptOrder(String orderId) {
        // Accept, reject and feedback follow one pattern. Show the loading indicator and call the
        // API. On success, toast the server message and reload page 1 of the current tab with its
        // keyword; the list callbacks then hide the indicator. On failure, hide the indicator and
        // show the server message.
        showLoading();
        addDisposable(ApiClient.getInstance().createApi().acceptOrder(orderId)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponseBean>() {
                    @Override
                    public void onSuccess(BaseResponseBean baseResponseBean) {
                        ToastUtils.show(baseResponseBean.msg);
                        isRefreshing = true;
                        mSmartRefreshLayout.setEnableLoadMore(true);
                        loadOrders(orderType, 1, searchKeyword);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        hideLoading();
                        ToastUtils.show(msg);
                    }
                })
        );
    }

    /**
     * 弹出拒绝接单的弹框，dialog_no_undertake
     */
    private void showRejectDialog(final String orderId) {
        // The view is inflated without a parent because MaterialDialog hosts it. Close only
        // dismisses. Confirm dismisses and then sends the trimmed reason, which may be empty.
        View reportDialogView = LayoutInflater.from(OrderActivity.this).inflate(R.layout.dialog_no_undertake, null, false);
        final EditText content = reportDialogView.findViewById(R.id.et_content);
        final MaterialDialog dialog = new MaterialDialog.Builder(this)
                .customView(reportDialogView, false)
                .show();
        reportDialogView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        reportDialogView.findViewById(R.id.bt_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                rejectOrder(orderId, content.getText().toString().trim());
            }
        });
    }

    /**
     * Same flow as acceptOrder, sending the reason text along with the order id.
     */
    public void rejectOrder(String orderId, String content) {
        showLoading();
        addDisposable(ApiClient.getInstance().createApi().rejectOrder(orderId, content)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponseBean>() {
                    @Override
                    public void onSuccess(BaseResponseBean baseResponseBean) {
                        ToastUtils.show(baseResponseBean.msg);
                        isRefreshing = true;
                        mSmartRefreshLayout.setEnableLoadMore(true);
                        loadOrders(orderType, 1, searchKeyword);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        hideLoading();
                        ToastUtils.show(msg);
                    }
                })
        );
    }

    /**
     * 承接订单前的确认弹框
     */
    private void showAcceptDialog(final String orderId) {
        // Only the positive button goes on to acceptOrder; the negative one just dismisses.
        new MaterialDialog.Builder(OrderActivity.this)
                .title("承接订单")
                .content("承接订单后，才能显示业主电话号码，合同订单数会根据情况进行数据变动，24小时内承接有效。")
                .positiveText("确认承接")
                .negativeText("退出")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // 确认承接
                        dialog.dismiss();
                        acceptOrder(orderId);
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 提交商家反馈意见
     */
    public void submitFeedback(String orderId, String content) {
        // Same flow as acceptOrder, sending the text entered in showFeedbackDialog.
        showLoading();
        addDisposable(ApiClient.getInstance().createApi().submitFeedback(orderId, content)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponseBean>() {
                    @Override
                    public void onSuccess(BaseResponseBean baseResponseBean) {
                        ToastUtils.show(baseResponseBean.msg);
                        isRefreshing = true;
                        mSmartRefreshLayout.setEnableLoadMore(true);
                        loadOrders(orderType, 1, searchKeyword);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        hideLoading();
                        ToastUtils.show(msg);
                    }
                })
        );
    }

    /**
     * 弹出反馈意见弹框，dialog_feedback
     */
    private void showFeedbackDialog(final String orderId) {
        // Same pattern as the reject dialog, but confirm submits feedback; it is reached for
        // orders in states 1 to 4.
        View reportDialogView = LayoutInflater.from(OrderActivity.this).inflate(R.layout.dialog_feedback, null, false);
        final EditText content = reportDialogView.findViewById(R.id.et_content);
        final MaterialDialog dialog = new MaterialDialog.Builder(this)
                .customView(reportDialogView, false)
                .show();

        reportDialogView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        reportDialogView.findViewById(R.id.bt_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                submitFeedback(orderId, content.getText().toString().trim());
            }
        });
    }


    /**
     * Reloads page 1, keeping the current tab and keyword, after the detail screen returns
     * RESULT_OK with one of the request codes the row click sends. Other result codes and request
     * codes change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                case 1:
                case 2:
                case 3:
                    isRefreshing = true;
                    mSmartRefreshLayout.setEnableLoadMore(true);
                    loadOrders(orderType, 1, searchKeyword);
            }
        }
    }

    /**
     * 登出的二次确认
     */
    private void showLogoutDialog() {
        // The positive button calls logout before dismissing; the request runs after the dialog
        // closes.
        new MaterialDialog.Builder(OrderActivity.this)
                .title("提示")
                .content("是否要退出账号？")
                .positiveText("确认")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // 确认退出登录
                        logout();
                        dialog.dismiss();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * On success, the stored user is removed if there is one, the inherited currentUser is
     * cleared, listeners get event type 1, and the screen finishes before MainActivity is started.
     * On failure the session is left as it was and a retry toast is shown.
     */
    private void logout() {
        showLoading();
        addDisposable(ApiClient.getInstance().createApi().logout()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        hideLoading();
                        SessionManager sessionManager = SessionManager.getInstance();
                        UserInfo userInfo = sessionManager.getCurrentUser();
                        if (userInfo != null) {
                            sessionManager.removeUser(userInfo);
                        }
                        OrderActivity.this.currentUser = null;
                        // Runs before finish, while this screen is still registered, so its own
                        // listener also gets type 1 and re-reads currentUser from SessionManager.
                        notifyLogoutListeners();
                        finish();
                        MainActivity.start(OrderActivity.this);

                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        hideLoading();
                        ToastUtils.show("退出失败，请重试");
                    }
                })
        );
    }


    /**
     * 通知所有登出监听
     */
    private void notifyLogoutListeners() {
        // getListeners yields objects of unchecked type. Only EventListener instances are
        // notified, each with type 1, called directly on the current thread.
        for (Object listener : EventManager.getInstance().getListeners()) {
            if (listener instanceof EventListener) {
                ((EventListener) listener).onEvent(1);
            }
        }
    }

    /**
     * Fetches the city manager, after-sales and customer service numbers from the server each time
     * the icon is tapped, then shows them. On failure only the server message is shown.
     */
    public void showManagerCallDialog() {
        showLoading();
        addDisposable(ApiClient.getInstance().createApi().getManagerTel()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<ManagerTelBean>() {
                    @Override
                    public void onSuccess(ManagerTelBean managerTelBean) {
                        hideLoading();
                        showCallDialog(managerTelBean.city_manager_tel, managerTelBean.after_sale_tel, managerTelBean.customer_service_tel);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        hideLoading();
                        ToastUtils.show(msg);
                    }
                })
        );
    }

    /**
     * 弹出客服电话弹框
     *
     * @param manager  城市经理
     * @param afterSal 售后
     * @param service  客服
     */
    private void showCallDialog(final String manager, final String afterSal, final String service) {
        // Each number is shown as tappable text. A tap asks for the call permission and dials that
        // number while the dialog stays open; the close icon dismisses it.
        View callDialogView = LayoutInflater.from(OrderActivity.this).inflate(R.layout.dialog_call, null, false);
        TextView city_manager_tel = callDialogView.findViewById(R.id.tv_city_manager_tel);
        TextView after_sale_tel = callDialogView.findViewById(R.id.tv_after_sale_tel);
        TextView customer_service_tel = callDialogView.findViewById(R.id.tv_customer_service_tel);
        city_manager_tel.setText(manager);
        after_sale_tel.setText(afterSal);
        customer_service_tel.setText(service);

        final MaterialDialog dialog = new MaterialDialog.Builder(OrderActivity.this)
                .customView(callDialogView, false)
                .show();

        callDialogView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        city_manager_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPhoneWithPermission(manager);
            }
        });

        after_sale_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPhoneWithPermission(afterSal);
            }
        });
        customer_service_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPhoneWithPermission(service);
            }
        });

    }

    /**
     * Asks for CALL_PHONE at runtime through AndPermission and dials only if it is granted. A
     * denial does nothing and shows no message.
     */
    private void callPhoneWithPermission(final String phone) {
        AndPermission.with(this).runtime().permission("android.permission.CALL_PHONE").onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                // Call phone permission is allowed.
                dial(phone);
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                // Call phone permission is not allowed.
            }
        }).start();
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in; the user still places the call. An
     * empty tel gives the URI tel: with no number.
     */
    public void dial(String tel) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + tel);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * RecyclerView的adapter类
     */
    public class OrderAdapter extends BaseQuickAdapter<OrderBean, BaseViewHolder> {

        /**
         * One item layout, starting with no data; rows come from replaceData and addData in
         * loadOrders.
         */
        public OrderAdapter() {
            super(R.layout.item_order, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderBean order) {
            bindItem(helper, order);
        }

        /**
         * Binds one order row. Rows are recycled, so each recognized state sets the label color,
         * both button texts and both visibilities, leaving nothing from the previous order. Both
         * buttons are registered here for the child click listener set in initListeners.
         */
        protected void bindItem(BaseViewHolder helper, OrderBean orderBean) {
            helper.addOnClickListener(R.id.tv_order_left);
            helper.addOnClickListener(R.id.tv_order_right);

            helper.setText(R.id.tv_order_number, "ID:"+orderBean.id);
            helper.setText(R.id.tv_owner, "联系人:"+orderBean.name);
            // An empty area shows as 0: an area of 120 gives 面积:120㎡, and an empty one gives
            // 面积:0㎡.
            helper.setText(R.id.tv_area, !StringUtils.isEmpty(orderBean.area) ? "面积:"+orderBean.area+"㎡": "面积:0㎡");
            helper.setText(R.id.tv_home_name, StringUtils.isEmpty(orderBean.home_name) ? "" : orderBean.home_name);
            helper.setText(R.id.tv_budget, "预算:"+orderBean.budget_name);
            helper.setText(R.id.tv_house_type_name, "类别:"+orderBean.house_type_name);
            TextView left_tv = helper.getView(R.id.tv_order_left);
            TextView right_tv = helper.getView(R.id.tv_order_right);
            String text = "";
            String communicateState = orderBean.communicate_state;
            // The state picks the label, its color and the button texts. State 0 offers reject and
            // accept, states 1 to 4 offer calling the owner and writing feedback, and state 5
            // offers only contacting the city manager. An unknown state leaves the label empty.
            switch (communicateState) {
                case "0":
                    text = "未承接";
                    helper.setTextColor(R.id.tv_sign, getResources().getColor(R.color.color_FEC230));
                    left_tv.setText("拒接");
                    right_tv.setText("承接");
                    setButtonsVisible(left_tv, right_tv, true, true);
                    break;
                case "1":
                case "2":
                    text = "已接单";
                    helper.setTextColor(R.id.tv_sign, getResources().getColor(R.color.color_3F6FAA));
                    left_tv.setText("呼叫业主");
                    right_tv.setText("写反馈");
                    setButtonsVisible(left_tv, right_tv, true, true);
                    break;
                case "3":  // 3=已量房
                    text = "已量房";
                    helper.setTextColor(R.id.tv_sign, getResources().getColor(R.color.color_FF7E00));
                    left_tv.setText("呼叫业主");
                    right_tv.setText("写反馈");
                    setButtonsVisible(left_tv, right_tv, true, true);
                    break;
                case "4":   // 4=已签单
                    text = "已签单";
                    helper.setTextColor(R.id.tv_sign, getResources().getColor(R.color.color_006B4C));
                    left_tv.setText("呼叫业主");
                    right_tv.setText("写反馈");
                    setButtonsVisible(left_tv, right_tv, true, true);
                    break;
                case "5":
                    // A flag other than 1 or 0 leaves the label empty and its color unchanged from
                    // the previous row bound to this view.
                    switch (orderBean.is_timeout) {
                        // 是否超时，1=超时未承接 ; 0=未超时
                        case "1":
                            // 超时未承接，状态栏显示黄色的“未承接”字样
                            text = "未承接";
                            helper.setTextColor(R.id.tv_sign, getResources().getColor(R.color.color_FEC230));
                            break;
                        case "0":
                            // 未超时，状态栏显示红色的“已拒接”字样
                            text = "已拒接";
                            helper.setTextColor(R.id.tv_sign, getResources().getColor(R.color.color_DB5355));
                            break;
                    }
                    left_tv.setText("联系城市经理");
                    // The right button is cleared and hidden, which matches the child click
                    // handler having no state 5 case for it.
                    right_tv.setText("");
                    setButtonsVisible(left_tv, right_tv, true, false);
                    break;
            }

            // Set after the switch, so each branch only has to choose the text.
            helper.setText(R.id.tv_sign, text);
        }

        /**
         * GONE, not INVISIBLE, so a hidden button takes no space in the row.
         */
        private void setButtonsVisible(TextView left, TextView right, boolean leftVisible, boolean rightVisible) {
            left.setVisibility(leftVisible ? View.VISIBLE : View.GONE);
            right.setVisibility(rightVisible ? View.VISIBLE : View.GONE);
        }
    }

}
