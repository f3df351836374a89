/*
 * Shows one order's details loaded from the API and lets the user act on it according to its
 * communicate_state. start() packs the order id, time_out and state into the intent, and
 * initView() reads them back, wires the views, adds two tabs and calls loadOrder(). When the load
 * succeeds, loadOrder() stores orderDetail and runs bindOrder(), which fills the fields, rebuilds
 * the feedback messages and sets the bottom buttons. Switching tabs runs setBottomButtons() again
 * through showTabContent(). A successful refuse, accept or visit, or an OK from the sign or
 * contract screen, sets RESULT_OK and closes; a feedback submit reloads the order instead.
 */
package com.lorraria.yb.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.common.toast.ToastUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.lorraria.yb.R;
import com.lorraria.yb.account.SessionManager;
import com.lorraria.yb.base.BaseActivity;
import com.lorraria.yb.bean.BaseResponseBean;
import com.lorraria.yb.bean.ManagerTelBean;
import com.lorraria.yb.bean.OrderDetailBean;
import com.lorraria.yb.bean.TrackingMsg;
import com.lorraria.yb.event.EventListener;
import com.lorraria.yb.event.EventManager;
import com.lorraria.yb.network.ApiClient;
import com.lorraria.yb.network.api.callback.ApiCallback;
import com.lorraria.yb.util.DateUtils;
import com.lorraria.yb.util.RxSchedulers;
import com.lorraria.yb.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 订单详情界面
 */
public class OrderDetailsActivity extends BaseActivity {
    @BindView(R.id.view_root)
    RelativeLayout view_root;

    @BindView(R.id.ly_top)
    LinearLayout ly_top;

    @BindView(R.id.tab_layout)
    TabLayout tab_layout;

    /**
     * 订单信息、反馈记录
     */
    private String[] tabTitles = {"订单信息", "反馈记录"};

    /**
     * Comes from the "id" extra. loadOrder() and the refuse, accept and visit dialogs use it,
     * while feedback is posted under orderDetail.id.
     */
    private String orderId;
    /**
     * initView() replaces these defaults with the "time_out" and "state" extras. orderState only
     * decides tab visibility; the label and buttons follow orderDetail.communicate_state, and
     * timeOut matters only when that state is "5".
     */
    private String timeOut = "0";
    private String orderState = "0";

    /**
     * These are looked up by id in initView() instead of bound, and bindOrder() fills them. The
     * contact-owner buttons dial whatever text phoneView shows.
     */
    private TextView orderNumberView;
    private TextView orderAddressView;
    private TextView cityManagerView;
    private TextView timeView;
    private TextView accountView;
    private TextView budgetView;
    private TextView unitStructureView;
    private TextView phoneView;
    private TextView communityView;
    private TextView typeView;
    private TextView styleView;
    private TextView areaView;
    private TextView demandView;
    private TextView stateNameView;

    @BindView(R.id.sv_details_info)
    ScrollView sv_details_info;

    /**
     * This refusal-reason row is shown only for state "5" with time_out "0".
     */
    private LinearLayout refuseLayout;
    private TextView refuseView;

    /**
     * The adapter is built over trackingMsgs itself, so buildTrackingMsgs() refills that same list
     * and then notifies the adapter.
     */
    private OrderFeedbackAdapter feedbackAdapter;
    public List<TrackingMsg> trackingMsgs = new ArrayList<>();
    @BindView(R.id.rv_feedback)
    RecyclerView mRecyclerView;
    @BindView(R.id.et_feedback)
    EditText et_feedback;
    @BindView(R.id.cv_feedback)
    CardView cv_feedback;
    @BindView(R.id.tv_feedback_customer_service_tel)
    TextView tv_feedback_customer_service_tel;
    @BindView(R.id.tv_feedback_send)
    TextView tv_feedback_send;

    @BindView(R.id.ly_order_br_bl)
    LinearLayout ly_order_br_bl;
    @BindView(R.id.ly_feedback_buttom)
    LinearLayout ly_feedback_buttom;
    @BindView(R.id.tv_call_city_manager)
    TextView tv_call_city_manager;
    @BindView(R.id.ly_order_buttom)
    LinearLayout ly_order_buttom;
    @BindView(R.id.tv_customer_service_tel)
    TextView tv_customer_service_tel;
    @BindView(R.id.tv_bottom_left)
    TextView tv_bottom_left;
    @BindView(R.id.tv_bottom_right)
    TextView tv_bottom_right;

    /**
     * Stays null until loadOrder() succeeds. showTabContent() and the state-5 call button check
     * for null, and bindOrder() does nothing while it is null.
     */
    private OrderDetailBean orderDetail;
    /**
     * Registered in initView() and unregistered in onDestroy(), so the shared EventManager
     * instance stops calling this activity once it is destroyed.
     */
    private EventManager<EventListener> eventDispatcher;

    /**
     * Callbacks may arrive off the main thread, so the work is posted to the UI thread. Every
     * event refreshes currentUser, whose name labels the company's own feedback messages. Event 2
     * also closes this screen.
     */
    private EventListener eventListener = new EventListener() {
        @Override
        public void onEvent(int event) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    currentUser = SessionManager.getInstance().getCurrentUser();
                    switch (event) {
                        case 2:
                            finish();
                            break;
                    }
                }
            });
        }

    };

    /**
     * Opens the screen for a result; the extra keys must match those read in initView(). RESULT_OK
     * is set after a successful refuse, accept, visit, feedback submit or sign/contract change.
     */
    public static void start(Activity act, int requestCode,
                             String orderId, String timeOut, String state) {
        Intent intent = new Intent(act, OrderDetailsActivity.class);
        intent.putExtra("id", orderId);
        intent.putExtra("time_out", timeOut);
        intent.putExtra("state", state);
        act.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_details;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventDispatcher.unregister(eventListener);
    }

    @Override
    protected void initView() {
        // Keyboard changes arrive in onKeyboardChanged(), which keeps the feedback input bar in
        // view.
        initKeyboardListener();

        eventDispatcher = EventManager.getInstance();
        eventDispatcher.register(eventListener);

        initTitleBar("订单详情", true, false);

        // These values come from start(). orderState is used right away by updateTabVisibility();
        // timeOut is used only later, in bindOrder().
        orderId = getIntent().getStringExtra("id");
        timeOut = getIntent().getStringExtra("time_out");
        orderState = getIntent().getStringExtra("state");

        LinearLayoutManager mManager = new LinearLayoutManager(this);
        mManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mManager);

        // These views are looked up by id rather than through @BindView, and bindOrder() writes to
        // all of them.
        orderNumberView = findViewById(R.id.tv_order_number);
        orderAddressView = findViewById(R.id.tv_order_addres);
        cityManagerView = findViewById(R.id.tv_city_maneger);
        timeView = findViewById(R.id.tv_time);
        accountView = findViewById(R.id.tv_order_account);
        budgetView = findViewById(R.id.tv_budget);
        unitStructureView = findViewById(R.id.tv_unit_structure);
        phoneView = findViewById(R.id.tv_phone);
        communityView = findViewById(R.id.tv_community);
        typeView = findViewById(R.id.tv_type);
        styleView = findViewById(R.id.tv_style);
        areaView = findViewById(R.id.tv_area);
        demandView = findViewById(R.id.tv_demand);
        stateNameView = findViewById(R.id.tv_state_name);

        refuseLayout = findViewById(R.id.ly_refuse);
        refuseView = findViewById(R.id.tv_refuse);

        feedbackAdapter = new OrderFeedbackAdapter();
        mRecyclerView.setAdapter(feedbackAdapter);


        // The listener must be registered before addTabs(), because adding the first tab to an
        // empty TabLayout selects it, and that selection styles the tab and shows the order-info
        // page. orderDetail is still null at that point, so no bottom buttons are set until
        // bindOrder() runs.
        setTabListener();
        addTabs();
        updateTabVisibility();
        // The request is asynchronous, so the fields and buttons stay empty until the response
        // arrives.
        loadOrder(orderId);
    }

    @Override
    protected void onKeyboardChanged(boolean isOpen) {
        super.onKeyboardChanged(isOpen);
        // Runs on every keyboard change, open or closed, passing the root view and the feedback
        // input bar.
        keepInputVisible(view_root, ly_feedback_buttom);
    }

    private void addTabs() {
        for (int i = 0; i < tabTitles.length; i++) {
            String title = tabTitles[i];
            // The title is stored as the tag so that onTabSelected() can pass it to
            // showTabContent() without relying on the tab's position.
            tab_layout.addTab(tab_layout.newTab().setTag(title).setText(title));
        }
    }

    /**
     * 动态改变tab页的可见性
     */
    private void updateTabVisibility() {
        // States "0" and "5" hide the tabs, so only the order-info page is reachable; "1" to "4"
        // show both tabs. Any other value keeps the visibility set in the layout.
        switch (orderState) {
            case "0":
            case "5":
                tab_layout.setVisibility(View.GONE);
                break;
            case "1":
            case "2":
            case "3":
            case "4":
                tab_layout.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void setTabListener() {
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The custom text view is created lazily, so either callback may receive a tab
                // that does not have one yet.
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.layout_tab_custom_text);
                }

                View view = tab.getCustomView();
                // The selected tab takes the layout's tab text colors and turns bold;
                // onTabUnselected() only resets the typeface.
                TextView selectedText = view.findViewById(android.R.id.text1);
                selectedText.setTextColor(tab_layout.getTabTextColors());
                selectedText.setTypeface(Typeface.DEFAULT_BOLD);
                String title = (String) tab.getTag();
                // The tag set in addTabs() decides which page to show, and it must match a case in
                // showTabContent().
                showTabContent(title);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    tab.setCustomView(R.layout.layout_tab_custom_text);
                }

                View view = tab.getCustomView();
                TextView selectedText = view.findViewById(android.R.id.text1);
                selectedText.setTypeface(Typeface.DEFAULT);
            }

            // Reselecting a tab does nothing, so the page and buttons stay as they are.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Switches between the detail scroll view and the feedback card, then rebuilds the bottom bar
     * for that page. Before the order has loaded, only the visibility changes.
     */
    private void showTabContent(String title) {
        switch (title) {
            case "订单信息":
                sv_details_info.setVisibility(View.VISIBLE);
                cv_feedback.setVisibility(View.GONE);
                if (orderDetail != null) {
                    setBottomButtons(orderDetail.communicate_state, false);
                }
                break;
            case "反馈记录":
                sv_details_info.setVisibility(View.GONE);
                cv_feedback.setVisibility(View.VISIBLE);
                if (orderDetail != null) {
                    setBottomButtons(orderDetail.communicate_state, true);
                }
                break;
        }
    }

    @Override
    protected void initImmersionBar() {
        // Sets a white status bar with dark icons, fitted to the system windows.
        immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white);

        // Below API 23, a 0.3 alpha is applied to the status bar before init().
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//23以下
            immersionBar.statusBarAlpha(0.3f);
        }

        immersionBar.init();
    }

    /**
     * Shows the loading indicator until the response arrives. On success it stores the order
     * before bindOrder() reads it; on failure it only shows the server message. submitFeedback()
     * also calls this to refresh the feedback list.
     */
    public void loadOrder(String orderId) {
        showLoading();
        addDisposable(ApiClient.getInstance().createApi().getOrderDetail(orderId)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<OrderDetailBean>() {
                    @Override
                    public void onSuccess(OrderDetailBean order) {
                        orderDetail = order;
                        hideLoading();
                        bindOrder();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        hideLoading();
                        ToastUtils.show(msg);
                    }
                }));
    }

    /**
     * 绑定订单数据到订单详情页面
     */
    private void bindOrder() {
        // Does nothing if the response carried no order.
        if (orderDetail != null) {
            orderNumberView.setText(orderDetail.id);
            // Joins province, city and area with single spaces, so "A", "B" and "C" show as "A B
            // C".
            orderAddressView.setText(orderDetail.province_name + ' ' +
                    orderDetail.city_name + ' ' +
                    orderDetail.area_name);
            cityManagerView.setText(orderDetail.city_manage_name);
            // dateline is a count of seconds held in a string and is multiplied by 1000 for the
            // millisecond Date constructor; "1600000000" becomes 1600000000000 ms. A non-numeric
            // string makes Long.valueOf throw.
            timeView.setText(DateUtils.dateFormat.format(new Date(Long.valueOf(orderDetail.dateline) * 1000)));
            accountView.setText(orderDetail.name);
            budgetView.setText(orderDetail.budget_name);
            unitStructureView.setText(orderDetail.house_type_name);

            // A blank mobile shows as empty text, and the contact-owner buttons read this view
            // back when dialing.
            String phone = "";
            if (!StringUtils.isEmpty(orderDetail.mobile)) {
                phone = orderDetail.mobile;
            }
            phoneView.setText(phone);

            communityView.setText(!StringUtils.isEmpty(orderDetail.home_name) ? orderDetail.home_name : "未知");
            typeView.setText(orderDetail.type_name + ' ' + orderDetail.way_name);
            styleView.setText(orderDetail.style_name);
            // Appends the square-metre sign, so "120" shows as "120㎡"; a blank area shows "0㎡".
            areaView.setText(!StringUtils.isEmpty(orderDetail.area) ? orderDetail.area + '㎡' : "0㎡");
            // A blank demand falls back to a prompt to contact business for details.
            demandView.setText(!StringUtils.isEmpty(orderDetail.demand) ? orderDetail.demand : "请与商务联系具体需求");

            /**
             * 处理订单跟踪情况数据
             */
            buildTrackingMsgs(orderDetail.tracking_list);

            // The label text and color follow communicate_state, and "1" and "2" share the
            // accepted label. The refusal row appears only in the state-5, time_out "0" branch. An
            // unlisted state leaves the label as the layout set it.
            switch (orderDetail.communicate_state) {  //订单状态
                case "0":
                    stateNameView.setVisibility(View.VISIBLE);
                    stateNameView.setText("未承接");
                    stateNameView.setTextColor(getResources().getColor(R.color.color_FEC230));
                    refuseLayout.setVisibility(View.GONE);
                    break;
                case "1":
                case "2":
                    stateNameView.setVisibility(View.VISIBLE);
                    stateNameView.setText("已接单");
                    stateNameView.setTextColor(getResources().getColor(R.color.color_3F6FAA));
                    refuseLayout.setVisibility(View.GONE);
                    break;
                case "3":
                    stateNameView.setVisibility(View.VISIBLE);
                    stateNameView.setText("已量房");
                    stateNameView.setTextColor(getResources().getColor(R.color.color_FF7E00));
                    refuseLayout.setVisibility(View.GONE);
                    break;
                case "4":
                    stateNameView.setVisibility(View.VISIBLE);
                    stateNameView.setText("已签单");
                    stateNameView.setTextColor(getResources().getColor(R.color.color_006B4C));
                    refuseLayout.setVisibility(View.GONE);
                    break;
                case "5":
                    stateNameView.setVisibility(View.VISIBLE);
                    // For state 5 the time_out extra splits the case: "0" is refused and shows the
                    // reason, "1" shows as not taken. Any other value matches neither case and
                    // leaves the label text unchanged.
                    switch (timeOut) {
                        case "0":
                            //显示已拒接、拒接原因
                            stateNameView.setText("已拒接");
                            stateNameView.setTextColor(getResources().getColor(R.color.color_DB5355));

                            refuseLayout.setVisibility(View.VISIBLE);
                            refuseView.setText(!StringUtils.isEmpty(orderDetail.refuse_content) ? orderDetail.refuse_content : "");
                            break;
                        case "1":
                            //显示未承接
                            stateNameView.setText("未承接");
                            stateNameView.setTextColor(getResources().getColor(R.color.color_FEC230));

                            refuseLayout.setVisibility(View.GONE);
                            break;
                    }
                    break;
            }
            // Rebuilds the bottom bar for whichever page is showing; position 1 is the feedback
            // tab. While the tabs are hidden, the first tab stays selected, so the order bar is
            // used.
            setBottomButtons(orderDetail.communicate_state, tab_layout.getSelectedTabPosition() == 1);
        }
    }

    /**
     * 拨打电话
     */
    private void callPhone(final String tel) {
        // Asks for CALL_PHONE at runtime and opens the dialer only if it is granted. A denial does
        // nothing, so the tap has no visible effect.
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.CALL_PHONE)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {//同意
                        dial(tel);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {//拒绝

                    }
                }).start();
    }

    /**
     * 跳转拨号界面
     */
    public void dial(String tel) {
        // ACTION_DIAL opens the dialer prefilled with tel:<number> but does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + tel);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * 处理订单跟踪情况数据
     */
    private void buildTrackingMsgs(List<OrderDetailBean.Tracking> list) {
        // Clears the list first so that a reload after a feedback submit does not duplicate
        // messages.
        trackingMsgs.clear();

        if (list != null) {
            // Each tracking entry yields up to two messages, in this order: the company's content,
            // labelled with the current user's name, then the platform's reply, stamped with
            // reply_time. For example, an entry with content and reply followed by an entry with
            // content only gives three bubbles: sent, received, sent. Times are second counts
            // converted as in bindOrder().
            for (OrderDetailBean.Tracking tracking : list) {
                if (!StringUtils.isEmpty(tracking.content)) {
                    TrackingMsg send = new TrackingMsg(
                            "企业回访",
                            DateUtils.dateFormat.format(new Date(Long.valueOf(tracking.dateline) * 1000)),
                            tracking.content,
                            currentUser.getName(),
                            true
                    );
                    trackingMsgs.add(send);
                }
                if (!StringUtils.isEmpty(tracking.reply)) {
                    TrackingMsg receive = new TrackingMsg(
                            "平台回复",
                            DateUtils.dateFormat.format(new Date(Long.valueOf(tracking.reply_time) * 1000)),
                            tracking.reply,
                            "平台",
                            false
                    );
                    trackingMsgs.add(receive);
                }
            }

            feedbackAdapter.notifyDataSetChanged();
            // Scrolls to the newest message, which is the last item.
            mRecyclerView.scrollToPosition(feedbackAdapter.getItemCount() - 1);
        }
    }

    /**
     * Shows either the feedback bar or the order action bar. Each call sets the click listeners
     * again, replacing the previous ones, so the actions match the state passed in. An unlisted
     * state shows the order bar without changing its buttons.
     */
    private void setBottomButtons(String communicateState, boolean isFeedbackPage) {
        if (isFeedbackPage) {
            ly_feedback_buttom.setVisibility(View.VISIBLE);
            ly_order_buttom.setVisibility(View.GONE);

            tv_feedback_customer_service_tel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callManager();
                }
            });
            tv_feedback_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the trimmed input under orderDetail.id. orderDetail is never null
                    // here, because setBottomButtons() is only reached after a successful load.
                    submitFeedback(orderDetail.id, et_feedback.getText().toString().trim());
                }
            });
        } else {
            ly_feedback_buttom.setVisibility(View.GONE);
            ly_order_buttom.setVisibility(View.VISIBLE);

            switch (communicateState) {  //订单状态
                // Order not yet taken: the left button opens the refusal-reason dialog and the
                // right one opens the accept confirmation.
                case "0":
                    ly_order_br_bl.setVisibility(View.VISIBLE);
                    tv_call_city_manager.setVisibility(View.GONE);

                    tv_bottom_left.setText("拒接");
                    tv_bottom_right.setText("承接");

                    tv_customer_service_tel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callManager();
                        }
                    });
                    tv_bottom_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showRefuseDialog(orderId);
                        }
                    });
                    tv_bottom_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showAcceptDialog(orderId);
                        }
                    });
                    break;
                // Order accepted: the left button confirms the measure/visit, and the right one
                // dials the owner's number as displayed in phoneView.
                case "1":
                case "2":
                    ly_order_br_bl.setVisibility(View.VISIBLE);
                    tv_call_city_manager.setVisibility(View.GONE);

                    tv_bottom_left.setText("量房/到店");
                    tv_bottom_right.setText("联系业主");

                    tv_customer_service_tel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callManager();
                        }
                    });
                    tv_bottom_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showVisitDialog(orderId);
                        }
                    });
                    tv_bottom_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callPhone(phoneView.getText().toString().trim());
                        }
                    });
                    break;
                // House measured: the left button opens OrderSignChangeActivity with request code
                // 0, which onActivityResult() handles.
                case "3":
                    ly_order_br_bl.setVisibility(View.VISIBLE);
                    tv_call_city_manager.setVisibility(View.GONE);

                    tv_bottom_left.setText("签单");
                    tv_bottom_right.setText("联系业主");

                    tv_customer_service_tel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callManager();
                        }
                    });

                    tv_bottom_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OrderSignChangeActivity.start(OrderDetailsActivity.this, 0, orderDetail);
                        }
                    });
                    tv_bottom_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callPhone(phoneView.getText().toString().trim());
                        }
                    });
                    break;
                // Order signed: the left button opens the same screen with request code 1, for the
                // contract.
                case "4":
                    ly_order_br_bl.setVisibility(View.VISIBLE);
                    tv_call_city_manager.setVisibility(View.GONE);

                    tv_bottom_left.setText("合同");
                    tv_bottom_right.setText("联系业主");

                    tv_customer_service_tel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callManager();
                        }
                    });

                    tv_bottom_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OrderSignChangeActivity.start(OrderDetailsActivity.this, 1, orderDetail);
                        }
                    });
                    tv_bottom_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callPhone(phoneView.getText().toString().trim());
                        }
                    });
                    break;
                // State "5": the two action buttons give way to a single button that calls
                // city_manage_mobile, with a toast when the number is missing.
                case "5":
                    ly_order_br_bl.setVisibility(View.GONE);
                    tv_call_city_manager.setVisibility(View.VISIBLE);

                    tv_call_city_manager.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (orderDetail != null) {
                                String tel = orderDetail.city_manage_mobile;
                                if (!StringUtils.isEmpty(tel)) {
                                    callPhone(tel);
                                } else {
                                    ToastUtils.show("无法获取商家联系方式");
                                }
                            } else {
                                ToastUtils.show("无法获取商家联系方式");
                            }
                        }
                    });
                    break;
            }

        }
    }

    /**
     * 拒接订单
     */
    public void refuseOrder(String orderId, String reason) {
        // On success the screen reports RESULT_OK and closes so the caller can react; on failure
        // it stays open and shows the message.
        showLoading();
        addDisposable(ApiClient.getInstance().createApi().rejectOrder(orderId, reason)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponseBean>() {
                    @Override
                    public void onSuccess(BaseResponseBean response) {
                        ToastUtils.show(response.msg);
                        hideLoading();
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        hideLoading();
                        ToastUtils.show(msg);
                    }
                }));
    }

    private void showRefuseDialog(final String orderId) {
        // The custom layout holds the reason input and the close and confirm buttons. Confirm
        // closes the dialog before sending the trimmed reason, which may be empty.
        View dialog_layout = LayoutInflater.from(this).inflate(R.layout.dialog_no_undertake, null, false);
        final EditText et_content = dialog_layout.findViewById(R.id.et_content);
        final MaterialDialog dialog = new MaterialDialog.Builder(this)
                .customView(dialog_layout, false)
                .show();
        dialog_layout.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog_layout.findViewById(R.id.bt_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                refuseOrder(orderId, et_content.getText().toString().trim());
            }
        });
    }

    /**
     * 承接订单
     */
    public void acceptOrder(String orderId) {
        // Same flow as refuseOrder(), but without a reason.
        showLoading();
        addDisposable(ApiClient.getInstance().createApi().acceptOrder(orderId)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponseBean>() {
                    @Override
                    public void onSuccess(BaseResponseBean response) {
                        ToastUtils.show(response.msg);
                        hideLoading();
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        hideLoading();
                        ToastUtils.show(msg);
                    }
                }));
    }

    private void showAcceptDialog(final String orderId) {
        // Confirmation dialog; only the positive button calls acceptOrder().
        new MaterialDialog.Builder(this)
                .title("承接订单")
                .content("承接订单后，才能显示业主电话号码，合同订单数会根据情况进行数据变动，24小时内承接有效。")
                .positiveText("确认承接")
                .negativeText("退出")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        acceptOrder(orderId);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 量房到店
     */
    public void confirmVisit(String orderId) {
        // Marks the measure or store visit, and like acceptOrder() closes with RESULT_OK on
        // success.
        showLoading();
        addDisposable(ApiClient.getInstance().createApi().confirmMeasure(orderId)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponseBean>() {
                    @Override
                    public void onSuccess(BaseResponseBean response) {
                        ToastUtils.show(response.msg);
                        hideLoading();
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        hideLoading();
                        ToastUtils.show(msg);
                    }
                }));
    }

    private void showVisitDialog(final String orderId) {
        new MaterialDialog.Builder(this)
                .title("量房/到店")
                .content("确认量房/到店？")
                .positiveText("确认")
                .negativeText("退出")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        confirmVisit(orderId);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 提交反馈信息
     */
    public void submitFeedback(String orderId, String feedback) {
        // On success this clears the input and sets RESULT_OK but keeps the screen open. The
        // loading indicator stays up, because loadOrder() shows it again and hides it when the
        // reload finishes.
        showLoading();
        addDisposable(ApiClient.getInstance().createApi().submitFeedback(orderId, feedback)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<BaseResponseBean>() {
                    @Override
                    public void onSuccess(BaseResponseBean response) {
                        et_feedback.setText("");
                        ToastUtils.show(response.msg);
                        setResult(RESULT_OK);
                        // The qualified name selects the field holding the intent id, because the
                        // parameter named orderId holds orderDetail.id.
                        loadOrder(OrderDetailsActivity.this.orderId);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        hideLoading();
                        ToastUtils.show(msg);
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes come from the sign and contract buttons. A successful change is
        // passed on to this screen's caller and the screen closes; any other result is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0: //签单修改
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 1: //合同修改
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    /**
     * Fetches the three support numbers on each tap, then lists them in a dialog where tapping a
     * number dials it.
     */
    public void callManager() {
        showLoading();
        addDisposable(ApiClient.getInstance().createApi().getManagerTel()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<ManagerTelBean>() {
                    @Override
                    public void onSuccess(ManagerTelBean manager) {
                        hideLoading();
                        showCallDialog(
                                manager.city_manager_tel,
                                manager.after_sale_tel,
                                manager.customer_service_tel
                        );
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        hideLoading();
                        ToastUtils.show(msg);
                    }
                }));
    }

    private void showCallDialog(final String city_manager_tel, final String after_sale_tel, final String customer_service_tel) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_call, null, false);
        final TextView tv_city_manager_tel = view.findViewById(R.id.tv_city_manager_tel);
        final TextView tv_after_sale_tel = view.findViewById(R.id.tv_after_sale_tel);
        // This local tv_customer_service_tel is the dialog's view and hides the activity field of
        // the same name.
        final TextView tv_customer_service_tel = view.findViewById(R.id.tv_customer_service_tel);
        tv_city_manager_tel.setText(city_manager_tel);
        tv_after_sale_tel.setText(after_sale_tel);
        tv_customer_service_tel.setText(customer_service_tel);
        final MaterialDialog dialog = new MaterialDialog.Builder(this)
                .customView(view, false)
                .show();
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Each number goes through callPhone(), so the permission check runs on every tap, and the
        // dialog stays open.
        tv_city_manager_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPhone(city_manager_tel);
            }
        });
        tv_after_sale_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPhone(after_sale_tel);
            }
        });
        tv_customer_service_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPhone(customer_service_tel);
            }
        });
    }

    /**
     * Declared as an inner class so it can hand the activity's trackingMsgs to the base adapter
     * and render each message.
     */
    public class OrderFeedbackAdapter extends BaseQuickAdapter<TrackingMsg, BaseViewHolder> {
        public OrderFeedbackAdapter() {
            super(R.layout.item_order_details_feedback, trackingMsgs);
        }

        @Override
        protected void convert(BaseViewHolder holder, TrackingMsg feedback) {
            bindFeedbackItem(holder, feedback);
        }

        protected void bindFeedbackItem(BaseViewHolder holder, TrackingMsg feedback) {
            // Every row contains both bubbles. isSend shows the sent one for company messages and
            // the received one for platform replies, and hides the other so recycled rows never
            // show a stale bubble.
            View layout_send = holder.getView(R.id.layout_send);
            View layout_received = holder.getView(R.id.layout_received);
            if (feedback.isSend) {
                layout_send.setVisibility(View.VISIBLE);
                layout_received.setVisibility(View.GONE);
                holder.setText(R.id.tv_send_content, feedback.content);
                holder.setText(R.id.tv_send_timestamp, feedback.time);
            } else {
                layout_send.setVisibility(View.GONE);
                layout_received.setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_received_content, feedback.content);
                holder.setText(R.id.tv_received_timestamp, feedback.time);
            }
        }
    }
}
