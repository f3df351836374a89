/*
 * Shows a three-column grid of seventeen menu tiles in a RecyclerView laid out by vlayout's
 * VirtualLayoutManager and DelegateAdapter, and routes each tap to another screen. initView reads
 * the MenuUrlBean from the launching intent and fills the parallel arrays iconIds and titles.
 * MenuAdapter takes its item count from iconIds and binds an icon, a title and a click listener by
 * position. A tap on tile 0 opens MainActivity, a tap on tile 16 opens the login or order screen
 * depending on currentUser, and a tap on any other tile opens CustomerServiceActivity with a URL
 * taken from the bean plus AppConstants.sysQuery. The header's back and chat buttons are handled
 * in onClick.
 */
package com.lorraria.yb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.gyf.barlibrary.ImmersionBar;
import com.lorraria.yb.R;
import com.lorraria.yb.base.BaseActivity;
import com.lorraria.yb.bean.MenuUrlBean;
import com.lorraria.yb.config.AppConstants;
import com.lorraria.yb.util.DensityUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * Overrides the BaseActivity hooks initImmersionBar, initView and getLayoutId; immersionBar and
 * currentUser are inherited, not declared here.
 */
public class HomeMenuActivity extends BaseActivity {

    /**
     * The bean is stored under "EXTRA_URL_DATA", the key initView reads back. If it is missing,
     * every tile does nothing when clicked.
     */
    public static void start(Context mContext, MenuUrlBean menuUrlBean) {
        Intent intent = new Intent(mContext, HomeMenuActivity.class);
        intent.putExtra("EXTRA_URL_DATA", menuUrlBean);
        // Pass an Activity context: no FLAG_ACTIVITY_NEW_TASK is set, and Android requires that
        // flag when starting from other contexts.
        mContext.startActivity(intent);
    }

    /**
     * Assigned by HomeMenuActivity_ViewBinding, which throws if the layout has no RecyclerView
     * with id rv_menu.
     */
    @BindView(R.id.rv_menu)
    RecyclerView mMenuRv;

    private DelegateAdapter delegateAdapter;
    private List<DelegateAdapter.Adapter> adapters;
    private MenuAdapter menuAdapter;
    /**
     * iconIds and titles are parallel: entry i gives tile i its icon and label, and the same i
     * picks the branch in the click switch in bindMenuItem.
     */
    private int[] iconIds;
    private String[] titles;

    /**
     * Read once in initView; the tile click listener checks it at tap time.
     */
    private MenuUrlBean menuUrlBean;

    @Override
    protected void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true).statusBarDarkFont(true).statusBarColor(R.color.white);
        // Dark status-bar icons exist only from API 23 (M), so below that a 0.3 status-bar alpha
        // is applied instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            immersionBar.statusBarAlpha(0.3f);
        }
        // init applies the settings chained above, so it must come after them.
        immersionBar.init();
    }

    @Override
    protected void initView() {
        menuUrlBean = getIntent().getParcelableExtra("EXTRA_URL_DATA");
        // Seventeen icons; their order fixes what each grid position shows and, through
        // bindMenuItem, where a tap goes.
        iconIds = new int[]{
                R.mipmap.icon_home_5,
                R.mipmap.icon_image,
                R.mipmap.icon_new_company,
                R.mipmap.icon_buying,
                R.mipmap.icon_user_male,
                R.mipmap.icon_money_bag,
                R.mipmap.icon_paint_roller_2,
                R.mipmap.icon_calculator_1,
                R.mipmap.icon_design_8,
                R.mipmap.icon_countdown,
                R.mipmap.icon_virtual_reality_1,
                R.mipmap.icon_shop_3,
                R.mipmap.icon_currency_exchange,
                R.mipmap.icon_business_call_2,
                R.mipmap.icon_video_call_2,
                R.mipmap.icon_books,
                R.mipmap.icon_order
        };
        // Must keep the same length and order as iconIds: getItemCount uses iconIds.length, so a
        // shorter titles array would throw ArrayIndexOutOfBoundsException when the extra tiles are
        // bound.
        titles = new String[]{"首页", "效果图", "装修公司", "热门活动", "设计师", "申请保障", "我要装修", "报价器", "免费设计", "一站式服务", "3D VR体验", "建材商城", "装修贷", "招商加盟", "装修视频", "装修攻略", "我的订单"};

        VirtualLayoutManager manager = new VirtualLayoutManager(this);
        mMenuRv.setLayoutManager(manager);
        // The false argument tells DelegateAdapter that its sub-adapters do not share view-type
        // numbering.
        delegateAdapter = new DelegateAdapter(manager, false);
        mMenuRv.setAdapter(delegateAdapter);

        adapters = new LinkedList<>();

        // useGridGroup is never changed from true, so the grid adapter is always added; if it were
        // false, the list would stay empty and the menu would show nothing.
        if (useGridGroup) {
            // Three columns: 17 tiles give five full rows and a sixth row of two.
            // setAutoExpand(false) keeps those two tiles one column wide instead of stretching
            // them across the row.
            GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(3);
            gridLayoutHelper.setAutoExpand(false);
            // Padding order is left, top, right, bottom: 20 dp at the sides and 30 dp above and
            // below the grid, passed through DensityUtil.dp2px.
            gridLayoutHelper.setPadding(DensityUtil.dp2px(this, 20.0f), DensityUtil.dp2px(this, 30.0f), DensityUtil.dp2px(this, 20.0f), DensityUtil.dp2px(this, 30.0f));
            menuAdapter = new MenuAdapter(gridLayoutHelper);
            adapters.add(menuAdapter);
        }

        // Runs after the list is complete, so the grid is laid out from the finished set of
        // sub-adapters.
        delegateAdapter.setAdapters(adapters);
    }

    /**
     * Bound by HomeMenuActivity_ViewBinding through debouncing listeners, so rapid repeated taps
     * are dropped.
     */
    @OnClick({R.id.iv_left, R.id.iv_kf})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_kf:
                // The chat page needs no MenuUrlBean, so this button works even when the intent
                // carried none.
                String url = "http://p.qiao.baidu.com/cps2/mobileChat?siteId=YOUR_SITE_ID&userId=YOUR_USER_ID&type=1&reqParam=&appId=&referer=http%3A%2F%2Fm.decor.example%2F";
                CustomerServiceActivity.start(this, url);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_menu;
    }

    /**
     * Field initializers run at construction, before initView reads these values.
     */
    private boolean useGridGroup = true;
    /**
     * getItemViewType and createMenuViewHolder both read menuViewType, so the two agree on the
     * single tile type.
     */
    private int menuViewType = 1;

    /**
     * Grid sub-adapter created in initView after the arrays are filled. It holds no data of its
     * own and reads the activity's arrays, menuUrlBean and currentUser directly.
     */
    class MenuAdapter extends DelegateAdapter.Adapter {
        private LayoutHelper layoutHelper;

        public MenuAdapter(LayoutHelper layoutHelper) {
            this.layoutHelper = layoutHelper;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return layoutHelper;
        }

        @Override
        public int getItemViewType(int position) {
            return menuViewType;
        }

        @Override
        public int getItemCount() {
            return iconIds.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createMenuViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createMenuViewHolder builds only MenuItemViewHolder.
            bindMenuItem((MenuItemViewHolder) holder, position);
        }

        public MenuItemViewHolder createMenuViewHolder(ViewGroup parent, int viewType) {
            if (viewType == menuViewType) {
                return new MenuItemViewHolder(LayoutInflater.from(HomeMenuActivity.this).inflate(R.layout.item_menu_select, parent, false));
            }
            // Reached only for a view type other than menuViewType, which getItemViewType never
            // returns.
            return null;
        }

        /**
         * A new listener is set on every bind, so a recycled holder acts for the position it was
         * last bound to. position is final so the anonymous listener can capture it.
         */
        public void bindMenuItem(MenuItemViewHolder holder, final int position) {
            holder.icon.setImageResource(iconIds[position]);
            holder.name.setText(titles[position]);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check wraps every case, so without a bean even the home tile and the
                    // order tile do nothing.
                    if (menuUrlBean != null) {
                        String url = "";
                        // Position selects the bean field. For example, position 12 builds
                        // menuUrlBean.loan followed by AppConstants.sysQuery, while positions 0
                        // and 16 return before any URL is used.
                        switch (position) {
                            case 0:
                                MainActivity.start(HomeMenuActivity.this);
                                return;
                            case 1:
                                url = menuUrlBean.case_list + AppConstants.sysQuery;
                                break;
                            case 2:
                                url = menuUrlBean.compnay_list + AppConstants.sysQuery;
                                break;
                            case 3:
                                url = menuUrlBean.hot_activity + AppConstants.sysQuery;
                                break;
                            case 4:
                                url = menuUrlBean.designer_list + AppConstants.sysQuery;
                                break;
                            case 5:
                                url = menuUrlBean.safe_protect + AppConstants.sysQuery;
                                break;
                            case 6:
                                url = menuUrlBean.want_renovation + AppConstants.sysQuery;
                                break;
                            case 7:
                                url = menuUrlBean.calculator + AppConstants.sysQuery;
                                break;
                            case 8:
                                url = menuUrlBean.free_desig + AppConstants.sysQuery;
                                break;
                            case 9:
                                url = menuUrlBean.server + AppConstants.sysQuery;
                                break;
                            case 10:
                                url = menuUrlBean.panorama + AppConstants.sysQuery;
                                break;
                            case 11:
                                url = menuUrlBean.topi_mall + AppConstants.sysQuery;
                                break;
                            case 12:
                                url = menuUrlBean.loan + AppConstants.sysQuery;
                                break;
                            case 13:
                                url = menuUrlBean.topic_investment + AppConstants.sysQuery;
                                break;
                            case 14:
                                url = menuUrlBean.video + AppConstants.sysQuery;
                                break;
                            case 15:
                                url = menuUrlBean.article_list + AppConstants.sysQuery;
                                break;
                            case 16:
                                // orders need a logged-in user
                                if (currentUser == null) {
                                    LoginActivity.start(HomeMenuActivity.this);
                                } else {
                                    OrderActivity.start(HomeMenuActivity.this);
                                }
                                return;
                        }
                        // Reached only by positions 1 to 15, each of which has set url.
                        CustomerServiceActivity.start(HomeMenuActivity.this, url);
                    }
                }
            });
        }
    }

    /**
     * Looks up iv_icon and tv_name once when the holder is created, so binding only sets content.
     */
    static class MenuItemViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        public MenuItemViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            name = itemView.findViewById(R.id.tv_name);
        }
    }
}
