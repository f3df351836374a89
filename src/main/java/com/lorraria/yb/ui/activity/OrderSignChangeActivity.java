/*
 * Lets the user view and edit an order's signed contract: a three-column grid of contract images,
 * with a header holding the contract money, decoration type and decoration style, and a footer
 * button that submits. initView reads the order from the intent and seeds the image list with an
 * add-button placeholder plus the images already on the server. It then builds the grid and
 * fetches the type and style options; applyStyleType turns them into option lists and
 * fillContractInfo matches them against the order's saved values. Pictures come from
 * PictureSelector and return through onActivityResult as local, not-yet-uploaded entries. When
 * can_edit is 1, submit uploads any new images and then updates money, type, style and images
 * together; otherwise it can only append images, and both paths set RESULT_OK and finish on
 * success.
 */
package com.lorraria.yb.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.common.toast.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lorraria.yb.R;
import com.lorraria.yb.base.BaseActivity;
import com.lorraria.yb.bean.BaseResponseBean;
import com.lorraria.yb.bean.OrderDetailBean;
import com.lorraria.yb.bean.OrderDialogDataBean;
import com.lorraria.yb.bean.StyleTypeBean;
import com.lorraria.yb.bean.UploadImagerBean;
import com.lorraria.yb.bean.UploadUrlBean;
import com.lorraria.yb.event.EventListener;
import com.lorraria.yb.event.EventManager;
import com.lorraria.yb.account.SessionManager;
import com.lorraria.yb.network.ApiClient;
import com.lorraria.yb.network.api.callback.ApiCallback;
import com.lorraria.yb.util.AppVersion;
import com.lorraria.yb.util.DensityUtil;
import com.lorraria.yb.util.RxSchedulers;
import com.lorraria.yb.util.StringUtils;
import com.lorraria.yb.util.image.ImageLoader;
import com.lorraria.yb.util.image.PictureImageEngine;
import com.lorraria.yb.weiget.BasePopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The header views, both popups, both adapters and the submit path share selection and image state
 * through the instance fields below.
 */
public class OrderSignChangeActivity extends BaseActivity {
    @BindView(R.id.rv)
    RecyclerView mRecyclerView;

    /**
     * Set once in initView from the intent extra; the header click handlers and submit read
     * hetong_info.can_edit from it with no null check.
     */
    private OrderDetailBean orderDetail;
    /**
     * Kept so onDestroy can unregister the same listener that initView registered.
     */
    private EventManager<EventListener> eventManager;

    /**
     * The order travels as a Serializable extra. initView reads it back and uses it without a null
     * check, so callers must always supply it.
     */
    public static void start(Activity activity, int requestCode, OrderDetailBean orderDetail) {
        Intent intent = new Intent(activity, OrderSignChangeActivity.class);
        intent.putExtra("EXTRA_ORDER_DETAIL", orderDetail);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Each event is posted with runOnUiThread, so finish and the currentUser refresh run on the
     * main thread whatever thread EventManager delivers on.
     */
    private EventListener eventListener = new EventListener() {
        @Override
        public void onEvent(final int type) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    currentUser = SessionManager.getInstance().getCurrentUser();
                    switch (type) {
                        // Event type 2 closes this screen; every other type only refreshes
                        // currentUser.
                        case 2:
                            finish();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_update_change;
    }

    @Override
    protected void initView() {
        // Registered first; the matching unregister is in onDestroy.
        eventManager = EventManager.getInstance();
        eventManager.register(eventListener);

        initTitleBar("上传合同", true, false);

        orderDetail = (OrderDetailBean) getIntent().getSerializableExtra("EXTRA_ORDER_DETAIL");

        // The first data item is a placeholder with an empty url, marked uploaded so submit never
        // sends it and its delete icon stays hidden. New pictures are appended after it, so it
        // stays first and the adapter draws it as the add cell.
        uploadUrls.add(new UploadUrlBean("", true));
        // Images already on the server are added as uploaded, so submit skips them and they get no
        // delete icon.
        if (orderDetail.hetong_list != null && orderDetail.hetong_list.size() > 0) {
            for (String img : orderDetail.hetong_list) {
                uploadUrls.add(new UploadUrlBean(img, true));
            }
        }

        // Three columns; BaseQuickAdapter gives its header and footer a full row each, which the
        // padding rules in bindUploadItem rely on.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        uploadAdapter = new OrderUploadAdapter(uploadUrls);
        uploadAdapter.addHeaderView(createHeaderView());
        uploadAdapter.addFooterView(createFooterView());
        mRecyclerView.setAdapter(uploadAdapter);
        // Here position counts data items only, without the header, so it indexes uploadUrls, the
        // list the adapter holds as its data.
        uploadAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                UploadUrlBean uploadUrlBean = (UploadUrlBean) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.ly_add:
                        showPickDialog();
                        break;
                    case R.id.ly_upload_img:
                        // Opens the full view of the tapped image, whose url may be a server url
                        // or a local compressed path.
                        ContractLookActivity.start(OrderSignChangeActivity.this, uploadUrlBean.url);
                        break;
                    case R.id.iv_del:
                        // Removes by equality and redraws the whole grid, since every later item
                        // shifts one cell and its edge padding depends on its position.
                        uploadUrls.remove(uploadUrlBean);
                        uploadAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });

        // Runs once on open; if it fails, styleData stays null and the header clicks and submit
        // fetch the options again.
        loadStyleTypes();
    }

    /**
     * Fetches the decoration type and style options and fills the header from them; a failure only
     * hides the loader and shows a toast.
     */
    private void loadStyleTypes() {
        showLoading();
        addDisposable(ApiClient.getInstance().createApi().getStyleTypes()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<StyleTypeBean>() {
                    @Override
                    public void onSuccess(StyleTypeBean response) {
                        // applyStyleType runs before hideLoading so the header is already filled
                        // when the loader goes away.
                        applyStyleType(response);
                        hideLoading();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        hideLoading();
                        ToastUtils.show("获取家装类型失败，请重试");
                    }
                }));
    }

    /**
     * Same request as loadStyleTypes, but it opens the picker for the tapped row once the options
     * arrive; the header rows use it when no load has succeeded yet.
     */
    private void loadAndShowPopup(final View anchor, final TextView textView, final int type) {
        showLoading();
        addDisposable(ApiClient.getInstance().createApi().getStyleTypes()
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<StyleTypeBean>() {
                    @Override
                    public void onSuccess(StyleTypeBean response) {
                        applyStyleType(response);
                        hideLoading();
                        // The popup opens only after applyStyleType has filled the lists it shows.
                        showSelectPopup(anchor, textView, type);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        hideLoading();
                        ToastUtils.show("获取家装类型失败，请重试");
                    }
                }));
    }

    /**
     * Resets both selections to their id "0" placeholders and both indices to 0, then rebuilds
     * typeOptions and styleOptions from the response maps in their iteration order, each entry
     * giving one option with the key as id and the value as name. fillContractInfo must run after
     * that, because it restores the saved choices by searching the rebuilt lists.
     */
    private void applyStyleType(StyleTypeBean response) {
        styleData = response;
        selectedType = new OrderDialogDataBean("0", "请选择业主签约的装修类型");
        selectedStyle = new OrderDialogDataBean("0", "请选择业主签约的装修风格");
        typeIndex = 0;
        styleIndex = 0;
        typeOptions.clear();
        for (Map.Entry<String, String> entry : styleData.type.entrySet()) {
            typeOptions.add(new OrderDialogDataBean(entry.getKey(), entry.getValue()));
        }
        styleOptions.clear();
        for (Map.Entry<String, String> entry : styleData.style.entrySet()) {
            styleOptions.add(new OrderDialogDataBean(entry.getKey(), entry.getValue()));
        }
        fillContractInfo();
    }

    /********************** 合同信息头部 **********************/
    private EditText moneyEdit;
    /**
     * The header view fields are set in createHeaderView, which initView calls before
     * loadStyleTypes, so they exist before fillContractInfo writes to them.
     */
    private LinearLayout typeLayout;
    private TextView typeText;
    private ImageView typeArrow;
    /**
     * Null until a type/style fetch succeeds; the header clicks and submit use null to decide
     * whether to fetch first.
     */
    private StyleTypeBean styleData;
    /**
     * Built by applyStyleType. Option i of a list sits at popup adapter position i + 1, because
     * row 0 of the popup is a clear-selection header.
     */
    private List<OrderDialogDataBean> typeOptions = new ArrayList<>();
    private List<OrderDialogDataBean> styleOptions = new ArrayList<>();
    /**
     * Popup adapter position of the chosen type: 0 means nothing is chosen and option i is stored
     * as i + 1. showSelectPopup scrolls to it.
     */
    private int typeIndex;
    /**
     * Id "0" marks no choice; this object's id is what submitContract sends as the type.
     */
    private OrderDialogDataBean selectedType = new OrderDialogDataBean("0", "请选择业主签约的装修类型");
    private int pickType;    // 0选择装修类型 1选择装修风格
    private LinearLayout styleLayout;
    private TextView styleText;
    private ImageView styleArrow;
    /**
     * Same scheme as typeIndex, for the style list.
     */
    private int styleIndex;
    private OrderDialogDataBean selectedStyle = new OrderDialogDataBean("0", "请选择业主签约的装修风格");

    /**
     * Both selector rows react only when the order's can_edit is 1. They open the picker at once
     * when options are loaded, or fetch the options first.
     */
    private View createHeaderView() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_sign, null, false);
        moneyEdit = headerView.findViewById(R.id.et_money);
        typeLayout = headerView.findViewById(R.id.ly_select_type);
        typeText = headerView.findViewById(R.id.tv_select_type);
        typeArrow = headerView.findViewById(R.id.iv_select_type);
        typeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the popup opens because SelectAdapter reads this field, not
                // showSelectPopup's parameter, to choose which selection to highlight.
                pickType = 0;
                if (orderDetail.hetong_info.can_edit == 1) {
                    if (styleData != null) {
                        showSelectPopup(typeLayout, typeText, pickType);
                    } else {
                        loadAndShowPopup(typeLayout, typeText, pickType);
                    }
                }
            }
        });
        styleLayout = headerView.findViewById(R.id.ly_select_style);
        styleText = headerView.findViewById(R.id.tv_select_style);
        styleArrow = headerView.findViewById(R.id.iv_select_style);
        styleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickType = 1;
                if (orderDetail.hetong_info.can_edit == 1) {
                    if (styleData != null) {
                        showSelectPopup(styleLayout, styleText, pickType);
                    } else {
                        loadAndShowPopup(styleLayout, styleText, pickType);
                    }
                }
            }
        });
        return headerView;
    }

    /**
     * Applies the order's saved type, style and money to the header and makes it editable or
     * read-only according to can_edit.
     */
    private void fillContractInfo() {
        if (orderDetail == null || orderDetail.hetong_info == null) {
            return;
        }
        OrderDetailBean.HetongInfo info = orderDetail.hetong_info;
        // The saved type id is matched against option ids; a match stores i + 1 to allow for the
        // popup header row, so a match at typeOptions[2] gives typeIndex 3. With no match the
        // placeholder set by applyStyleType stays.
        for (int i = 0; i < typeOptions.size(); i++) {
            OrderDialogDataBean data = typeOptions.get(i);
            if (data.id.equals(info.type)) {
                selectedType = data;
                typeIndex = i + 1;
                typeText.setText(selectedType.name);
            }
        }
        // Same matching for the saved style against styleOptions.
        for (int i = 0; i < styleOptions.size(); i++) {
            OrderDialogDataBean data = styleOptions.get(i);
            if (data.id.equals(info.style)) {
                selectedStyle = data;
                styleIndex = i + 1;
                styleText.setText(selectedStyle.name);
            }
        }
        // A saved money of "0" is shown as an empty field.
        moneyEdit.setText(info.hetong_money.equals("0") ? "" : info.hetong_money);

        // Editable: the dropdown arrows show, and the money field becomes focusable and takes
        // focus.
        if (orderDetail.hetong_info.can_edit == 1) {
            styleArrow.setVisibility(View.VISIBLE);
            typeArrow.setVisibility(View.VISIBLE);
            moneyEdit.setFocusableInTouchMode(true);
            moneyEdit.setFocusable(true);
            moneyEdit.requestFocus();
        } else {
            // Read-only: arrows are hidden, any empty type, style or money text gets a fallback
            // message, and the money field is made unfocusable.
            styleArrow.setVisibility(View.GONE);
            typeArrow.setVisibility(View.GONE);
            String typeStr = typeText.getText().toString().trim();
            String styleStr = styleText.getText().toString().trim();
            String moneyStr = moneyEdit.getText().toString().trim();
            typeText.setText(StringUtils.isEmpty(typeStr) ? "装修类型未选择" : typeStr);
            styleText.setText(StringUtils.isEmpty(styleStr) ? "装修风格未选择" : styleStr);
            moneyEdit.setText(StringUtils.isEmpty(moneyStr) ? "金额未填写" : moneyStr);
            moneyEdit.setFocusable(false);
            moneyEdit.setFocusableInTouchMode(false);
        }
        // Runs in both branches so the cursor sits after whatever text the field now holds.
        AppVersion.moveCursorToEnd(moneyEdit);
    }

    /**
     * Builds a dropdown at the tapped row that lists typeOptions or styleOptions according to
     * pickType, with a header row that clears the choice. Picking a row stores the option and its
     * adapter position, writes its name into the row's TextView and dismisses the popup.
     */
    private void showSelectPopup(final View anchor, final TextView typeView, final int pickType) {
        final BasePopupWindow popupWindow = new BasePopupWindow(OrderSignChangeActivity.this,
                R.layout.popup_order, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
            @Override
            protected void onContentReady() {
                // 弹窗列表宽度与锚点控件一致
                RecyclerView rv = getContentView().findViewById(R.id.rv);
                ViewGroup.LayoutParams layoutParams = rv.getLayoutParams();
                layoutParams.width = anchor.getWidth();
                rv.setLayoutParams(layoutParams);
            }

            @Override
            protected void onShow() {

            }
        };

        BasePopupWindow.PopupAnchorConfig anchorConfig = new BasePopupWindow.PopupAnchorConfig(128);
        RecyclerView recyclerView = popupWindow.getContentView().findViewById(R.id.rv);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        // The header reuses the list row layout so it looks like a row, but it gets its own click
        // listener as the clear option.
        View header = getLayoutInflater().inflate(R.layout.item_order_select_name, (ViewGroup) recyclerView.getParent(), false);
        TextView tvHeaderName = header.findViewById(R.id.tv_name);
        SelectAdapter adapter = null;
        int selectIndex = 0;
        switch (pickType) {
            case 0:
                adapter = new SelectAdapter(typeOptions);
                tvHeaderName.setText("请选择业主签约的装修类型");
                tvHeaderName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing restores index 0 and the id "0" placeholder and leaves the
                        // row's text empty.
                        typeIndex = 0;
                        selectedType = new OrderDialogDataBean("0", "请选择业主签约的装修类型");
                        typeView.setText("");
                        popupWindow.getPopupWindow().dismiss();
                    }
                });
                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Position excludes the popup header, so position + 1 is the row's adapter
                        // position, matching what fillContractInfo stores.
                        typeIndex = position + 1;
                        popupWindow.getPopupWindow().dismiss();
                        OrderDialogDataBean data = (OrderDialogDataBean) adapter.getData().get(position);
                        typeView.setText(data.name);
                        selectedType = data;
                    }
                });
                selectIndex = typeIndex;
                break;
            case 1:
                adapter = new SelectAdapter(styleOptions);
                tvHeaderName.setText("请选择业主签约的装修风格");
                tvHeaderName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        styleIndex = 0;
                        selectedStyle = new OrderDialogDataBean("0", "请选择业主签约的装修风格");
                        typeView.setText("");
                        popupWindow.getPopupWindow().dismiss();
                    }
                });
                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        styleIndex = position + 1;
                        popupWindow.getPopupWindow().dismiss();
                        OrderDialogDataBean data = (OrderDialogDataBean) adapter.getData().get(position);
                        typeView.setText(data.name);
                        selectedStyle = data;
                    }
                });
                selectIndex = styleIndex;
                break;
        }
        adapter.addHeaderView(header);
        recyclerView.setAdapter(adapter);
        // Scrolls so the chosen row is at the top; index 0 puts the clear-selection header first.
        llm.scrollToPositionWithOffset(selectIndex, 0);
        popupWindow.showAtAnchor(anchor, anchorConfig, 0, 0);
    }

    /********************** 合同上传 **********************/
    private OrderUploadAdapter uploadAdapter;
    /**
     * Grid data in order: the add placeholder at index 0, then server images (isUploaded true),
     * then local picks (isUploaded false). The nine-image limit counts size() - 1.
     */
    private List<UploadUrlBean> uploadUrls = new ArrayList<>();

    /**
     * Dropdown adapter used by both pickers; it highlights the row whose id equals the current
     * selection.
     */
    public class SelectAdapter extends BaseQuickAdapter<OrderDialogDataBean, BaseViewHolder> {
        /**
         * Chosen again on each bind from the activity's pickType field.
         */
        private OrderDialogDataBean selected;

        public SelectAdapter(List<OrderDialogDataBean> data) {
            super(R.layout.item_order_select_name, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderDialogDataBean item) {
            bindSelectItem(helper, item);
        }

        protected void bindSelectItem(BaseViewHolder holder, OrderDialogDataBean data) {
            holder.setText(R.id.tv_name, data.name);
            // Reads the outer pickType field set by the header click; showSelectPopup's parameter
            // of the same name is not in scope here.
            switch (pickType) {
                case 0:
                    selected = selectedType;
                    break;
                case 1:
                    selected = selectedStyle;
                    break;
            }
            // Rows are compared by id, not by object, so the option restored by fillContractInfo
            // is highlighted too.
            if (selected.id.equals(data.id)) {
                holder.setBackgroundColor(R.id.tv_name, mContext.getResources().getColor(R.color.color_56C5F9));
            } else {
                holder.setBackgroundColor(R.id.tv_name, mContext.getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * The footer button is the only trigger for submit.
     */
    private View createFooterView() {
        View footerView = getLayoutInflater().inflate(R.layout.item_update_bt, (ViewGroup) mRecyclerView.getParent(), false);
        footerView.findViewById(R.id.bt_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        return footerView;
    }

    @Override
    protected void initImmersionBar() {
        // Dark status-bar icons need API 23. Below it a translucent tint is added so the light
        // default icons stay visible on the white bar.
        immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true).statusBarDarkFont(true).statusBarColor(R.color.white);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            immersionBar.statusBarAlpha(0.3f);
        }
        immersionBar.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in initView so EventManager no longer holds this
        // activity.
        eventManager.unregister(eventListener);
    }

    /**
     * Offers camera or album; each choice first checks that the grid holds fewer than nine images,
     * not counting the placeholder.
     */
    private void showPickDialog() {
        new MaterialDialog.Builder(this).title("选择")
                .positiveText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View v, int pos, CharSequence s) {
                        switch (s.toString()) {
                            case "拍照":
                                // size() - 1 leaves out the add placeholder: with 5 entries there
                                // are 4 images, and the camera may add one more.
                                if (uploadUrls.size() - 1 < 9) {
                                    openCamera();
                                } else {
                                    ToastUtils.show("最多上传9张合同");
                                }
                                break;
                            case "相册":
                                // The album may pick up to the remaining room: with 4 images it
                                // allows 5, bringing the grid to 9.
                                int sizeAlbum = uploadUrls.size() - 1;
                                if (sizeAlbum < 9) {
                                    openAlbum(-1, -1, 9 - sizeAlbum);
                                } else {
                                    ToastUtils.show("最多上传9张合同");
                                }
                                break;
                        }
                    }
                }).items("拍照", "相册").show();
    }

    /**
     * Multiple image selection with compression on; the result arrives in onActivityResult under
     * code 188. width and height go to the crop settings, and the only caller passes -1, -1.
     */
    private void openAlbum(int width, int height, int count) {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_my_style)
                .minSelectNum(1)
                .loadImageEngine(PictureImageEngine.getInstance())
                .selectionMode(2)
                .maxSelectNum(count)
                .previewImage(false)
                .isCamera(false)
                .enableCrop(false)
                .withAspectRatio(1, 1)
                .cropWidth(width)
                .cropHeight(height)
                .compress(true)
                .forResult(188);
    }

    /**
     * Uses the same result code 188 and compression as the album, so both end in the same branch
     * of onActivityResult.
     */
    private void openCamera() {
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .theme(R.style.picture_my_style)
                .minSelectNum(1)
                .previewImage(false)
                .isCamera(false)
                .enableCrop(false)
                .withAspectRatio(1, 1)
                .compress(true)
                .forResult(188);
    }

    /**
     * Each compressed image whose file exists is appended as a local, not-yet-uploaded entry.
     * Media that were not compressed raise one toast each. contains uses UploadUrlBean's equals to
     * skip a path already listed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList != null && selectList.size() > 0) {
                        for (LocalMedia media : selectList) {
                            if (media.isCompressed()) {
                                File newFile = new File(media.getCompressPath());
                                if (newFile.exists()) {
                                    UploadUrlBean uploadUrlBean = new UploadUrlBean(media.getCompressPath(), false);
                                    if (!uploadUrls.contains(uploadUrlBean)) {
                                        uploadUrls.add(uploadUrlBean);
                                    }
                                }
                            } else {
                                ToastUtils.show("图片裁剪压缩失败，请重试");
                            }
                        }
                        // One redraw after the whole batch rather than one per item.
                        uploadAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    /**
     * Collects the local entries (isUploaded false), which leaves out the placeholder and server
     * images, then branches on can_edit.
     */
    private void submit() {
        List<UploadUrlBean> newUrls = new ArrayList<>();
        for (UploadUrlBean uploadUrlBean : uploadUrls) {
            if (!uploadUrlBean.isUploaded) {
                newUrls.add(uploadUrlBean);
            }
        }
        // Editable orders send money, type and style even with no new images; any type or style
        // left unchosen goes as id "0".
        if (orderDetail.hetong_info.can_edit == 1) {
            // Until the options have loaded, the saved values are not filled in: load them first.
            if (styleData == null) {
                loadStyleTypes();
                return;
            }
            // Money is sent as trimmed text and may be empty.
            String money = moneyEdit.getText().toString().trim();
            submitContract(orderDetail.id, selectedType.id, selectedStyle.id, money, newUrls);
        } else {
            // Read-only orders can only append images, so with nothing new there is nothing to
            // send.
            if (newUrls.size() > 0) {
                submitImages(orderDetail.id, newUrls);
            } else {
                ToastUtils.show("请选择本地要增加的合同");
            }
        }
    }

    /**
     * With new images this takes two steps: upload the files, then call updateContract with the
     * returned urls. With none it calls updateContract at once with an empty image string. The
     * loader stays on until the last call ends.
     */
    private void submitContract(final String id, final String type, final String style, final String money, final List<UploadUrlBean> newUrls) {
        showLoading();
        if (newUrls.size() > 0) {
            List<MultipartBody.Part> parts = new ArrayList<>();
            for (int i = 0; i < newUrls.size(); i++) {
                UploadUrlBean uploadUrlBean = newUrls.get(i);
                File uploadFile = new File(uploadUrlBean.url);
                // Each file becomes its own form part, named img0, img1, and so on in list order.
                RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), uploadFile);
                MultipartBody.Part part = MultipartBody.Part.createFormData("img" + i, uploadFile.getName(), fileBody);
                parts.add(part);
            }
            addDisposable(ApiClient.getInstance().createApi().uploadImages(parts)
                    .compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new ApiCallback<UploadImagerBean>() {
                        @Override
                        public void onSuccess(UploadImagerBean response) {
                            // Joins the returned urls with "|": [a, b, c] gives "a|b|c", one url
                            // gives just that url, and none gives "".
                            String imgs = "";
                            for (int i = 0; i < response.img.size(); i++) {
                                String img = response.img.get(i);
                                if (i == 0) {
                                    imgs = img;
                                } else {
                                    imgs = imgs + "|" + img;
                                }
                            }

                            // Started inside the upload callback so the contract update runs only
                            // after the upload has returned. If it fails the user stays here, and
                            // the local entries are still unuploaded, so a retry uploads them
                            // again.
                            addDisposable(ApiClient.getInstance().createApi().updateContract(id, type, style, money, imgs)
                                    .compose(RxSchedulers.applySchedulers())
                                    .subscribeWith(new ApiCallback<BaseResponseBean>() {
                                        @Override
                                        public void onSuccess(BaseResponseBean response) {
                                            ToastUtils.show(response.msg);
                                            // RESULT_OK tells the activity that called start that
                                            // the contract changed, before this screen closes.
                                            setResult(RESULT_OK);
                                            finish();
                                            hideLoading();
                                        }

                                        @Override
                                        public void onFailure(int errorCode, String errorMsg) {
                                            hideLoading();
                                            ToastUtils.show(errorMsg);
                                        }
                                    }));
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg) {
                            hideLoading();
                            ToastUtils.show(errorMsg);
                        }
                    }));
        } else {
            // 本地没有新增的合同图片
            addDisposable(ApiClient.getInstance().createApi().updateContract(id, type, style, money, "")
                    .compose(RxSchedulers.applySchedulers())
                    .subscribeWith(new ApiCallback<BaseResponseBean>() {
                        @Override
                        public void onSuccess(BaseResponseBean response) {
                            ToastUtils.show(response.msg);
                            setResult(RESULT_OK);
                            finish();
                            hideLoading();
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg) {
                            hideLoading();
                            ToastUtils.show(errorMsg);
                        }
                    }));
        }
    }

    /**
     * Read-only path: uploads the new files, then passes the joined urls to addContract, which
     * takes only the order id and the images.
     */
    private void submitImages(final String id, final List<UploadUrlBean> newUrls) {
        showLoading();
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (int i = 0; i < newUrls.size(); i++) {
            UploadUrlBean uploadUrlBean = newUrls.get(i);
            File uploadFile = new File(uploadUrlBean.url);
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), uploadFile);
            MultipartBody.Part part = MultipartBody.Part.createFormData("img" + i, uploadFile.getName(), fileBody);
            parts.add(part);
        }
        addDisposable(ApiClient.getInstance().createApi().uploadImages(parts)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ApiCallback<UploadImagerBean>() {
                    @Override
                    public void onSuccess(UploadImagerBean response) {
                        String imgs = "";
                        for (int i = 0; i < response.img.size(); i++) {
                            String img = response.img.get(i);
                            if (i == 0) {
                                imgs = img;
                            } else {
                                imgs = imgs + "|" + img;
                            }
                        }
                        // Chained inside the upload success, as in submitContract, so addContract
                        // receives the urls that upload just returned.
                        addDisposable(ApiClient.getInstance().createApi().addContract(id, imgs)
                                .compose(RxSchedulers.applySchedulers())
                                .subscribeWith(new ApiCallback<BaseResponseBean>() {
                                    @Override
                                    public void onSuccess(BaseResponseBean response) {
                                        ToastUtils.show(response.msg);
                                        setResult(RESULT_OK);
                                        finish();
                                        hideLoading();
                                    }

                                    @Override
                                    public void onFailure(int errorCode, String errorMsg) {
                                        hideLoading();
                                        ToastUtils.show(errorMsg);
                                    }
                                }));
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        hideLoading();
                        ToastUtils.show(errorMsg);
                    }
                }));
    }

    /**
     * Grid adapter over uploadUrls; it binds the placeholder as the add cell and every other entry
     * as an image cell with padding by column.
     */
    public class OrderUploadAdapter extends BaseQuickAdapter<UploadUrlBean, OrderUploadAdapter.UploadViewHolder> {

        public OrderUploadAdapter(List<UploadUrlBean> data) {
            super(R.layout.item_uplaod_iv, data);
        }

        @Override
        protected void convert(UploadViewHolder helper, UploadUrlBean item) {
            bindUploadItem(helper, item);
        }

        protected void bindUploadItem(final UploadViewHolder holder, final UploadUrlBean bean) {
            // Registers the three child views so their taps reach the activity's
            // OnItemChildClickListener.
            holder.addOnClickListener(R.id.ly_add);
            holder.addOnClickListener(R.id.ly_upload_img);
            holder.addOnClickListener(R.id.iv_del);

            LinearLayout lyAdd = holder.getView(R.id.ly_add);
            LinearLayout lyImg = holder.getView(R.id.ly_upload_img);
            ImageView iv = holder.getView(R.id.iv_upload);
            // Adapter position includes the header, so uploadUrls index k is at position k + 1.
            int position = holder.getAdapterPosition();
            // 位置0为头部，位置1为添加按钮
            if (position == 1) {
                lyAdd.setVisibility(View.VISIBLE);
                lyImg.setVisibility(View.GONE);
            } else {
                lyAdd.setVisibility(View.GONE);
                lyImg.setVisibility(View.VISIBLE);
                // bean.url may be a server url or a local compressed path; both go to ImageLoader.
                ImageLoader.getInstance().load(OrderSignChangeActivity.this, iv, bean.url);
            }
            // The delete icon shows only for local picks; server images and the placeholder keep
            // it hidden.
            holder.setGone(R.id.iv_del, !bean.isUploaded);

            RelativeLayout rlView = holder.getView(R.id.rl_view);
            int left = DensityUtil.dp2px(OrderSignChangeActivity.this, 0);
            int top = DensityUtil.dp2px(OrderSignChangeActivity.this, 9);
            int right = DensityUtil.dp2px(OrderSignChangeActivity.this, 0);
            int bottom = DensityUtil.dp2px(OrderSignChangeActivity.this, 9);
            // With the full-width header at position 0, data position p sits in column (p - 1) %
            // 3. Positions 1, 4, 7 form the left column with 18dp left padding, and 3, 6, 9 the
            // right column with 18dp right padding. Positions 2, 5, 8 stay centered, and every
            // cell gets 9dp top and bottom.
            if (((position + 2) % 3) == 0) {
                left = DensityUtil.dp2px(OrderSignChangeActivity.this, 18);
                rlView.setGravity(Gravity.LEFT);
            } else if ((position % 3) == 0) {
                right = DensityUtil.dp2px(OrderSignChangeActivity.this, 18);
                rlView.setGravity(Gravity.RIGHT);
            } else {
                rlView.setGravity(Gravity.CENTER);
            }
            rlView.setPadding(left, top, right, bottom);
        }

        /**
         * Sizes both cells once per holder from the screen width.
         */
        public class UploadViewHolder extends BaseViewHolder {

            public UploadViewHolder(View view) {
                super(view);
                // Splits the width left after four 18dp gaps into three columns: on a 1080px
                // screen at density 3, (1080 - 4 × 54) / 3 = 288px wide, and the height is 1.5
                // times that, 432px.
                float width = (DensityUtil.getScreenWidth(OrderSignChangeActivity.this) - DensityUtil.dp2px(OrderSignChangeActivity.this, 18) * 4) / 3;

                LinearLayout lyAdd = view.findViewById(R.id.ly_add);
                ViewGroup.LayoutParams lpAdd = lyAdd.getLayoutParams();
                lpAdd.width = (int) width;
                lpAdd.height = (int) (width * 1.5f);
                lyAdd.setLayoutParams(lpAdd);

                LinearLayout lyUpload = view.findViewById(R.id.ly_upload_img);
                ViewGroup.LayoutParams lpUpload = lyUpload.getLayoutParams();
                // The image cell copies the add cell's size so both fill the same slot.
                lpUpload.width = lpAdd.width;
                lpUpload.height = lpAdd.height;
                lyUpload.setLayoutParams(lpUpload);
            }
        }
    }
}
