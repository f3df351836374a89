/*
 * Lets the user pick a city from a list grouped by first letter and returns the choice to the
 * caller. initView() fills the A to Z labels, sets up the list with a hidden header and requests
 * the cities. On success, buildSortList() refills the shared sortBeans in place and bindHeader()
 * shows the current city, a hot-city grid and a letter grid. A tapped city goes back through
 * returnCity(); a tapped letter scrolls to its section.
 */
package com.lorraria.yb.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.toast.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;
import com.lorraria.yb.R;
import com.lorraria.yb.base.BaseActivity;
import com.lorraria.yb.bean.CityBean;
import com.lorraria.yb.bean.SortBean;
import com.lorraria.yb.bean.SortCitysBean;
import com.lorraria.yb.network.ApiClient;
import com.lorraria.yb.network.api.callback.ApiCallback;
import com.lorraria.yb.ui.adapter.SortCityAdapter;
import com.lorraria.yb.ui.decoration.GridDividerItemDecoration;
import com.lorraria.yb.ui.decoration.LetterHeaderDecoration;
import com.lorraria.yb.util.RxSchedulers;

import java.util.ArrayList;
import java.util.List;

public class HomeLocActivity extends BaseActivity {
	@BindView(R.id.rv_home_loc)
	RecyclerView mRecyclerView;

	private LinearLayoutManager linearLayoutManager;
	/**
	 * The adapter and LetterHeaderDecoration both hold this one list object, so it must be changed
	 * in place and never replaced.
	 */
	private List<SortBean> sortBeans = new ArrayList<>();
	private SortCityAdapter sortAdapter;
	private LetterHeaderDecoration sortDecoration;
	private SortCitysBean sortCitys;
	private String cityName = "";


	/**
	 * The caller's current city comes in under "CITY_NAME", and the picked city returns under the
	 * same key.
	 */
	public static void start(Activity from, int requestCode, String cityName) {
		Intent i = new Intent(from, HomeLocActivity.class);
		i.putExtra("CITY_NAME", cityName);
		from.startActivityForResult(i, requestCode);
	}

	@Override
	protected void initView() {
		cityName = getIntent().getStringExtra("CITY_NAME");
		// Fixed labels for the header's letter grid; a letter with no cities still shows and gives
		// a toast when tapped.
		letters = new ArrayList<>();
		letters.add("A");
		letters.add("B");
		letters.add("C");
		letters.add("D");
		letters.add("E");
		letters.add("F");
		letters.add("G");
		letters.add("H");
		letters.add("I");
		letters.add("J");
		letters.add("K");
		letters.add("L");
		letters.add("M");
		letters.add("N");
		letters.add("O");
		letters.add("P");
		letters.add("Q");
		letters.add("R");
		letters.add("S");
		letters.add("T");
		letters.add("U");
		letters.add("V");
		letters.add("W");
		letters.add("X");
		letters.add("Y");
		letters.add("Z");
		// The adapter and header views must exist before the request, since onSuccess uses
		// sortAdapter and headerView.
		initRecyclerView();
		loadCities();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_home_loc;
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

	@OnClick({R.id.iv_left, R.id.iv_kf}) void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_left:
				finish();
				break;
			case R.id.iv_kf:
				CustomerServiceActivity.start(this,"http://p.qiao.baidu.com/cps2/mobileChat?siteId=YOUR_SITE_ID&userId=YOUR_USER_ID&type=1&reqParam=&appId=&referer=http%3A%2F%2Fm.mall.example%2F");
				break;
		}

	}

	private void loadCities() {
		addDisposable(
				ApiClient.getInstance()
						.createApi()
						.getSortCities()
						.compose(RxSchedulers.applySchedulers())
						.subscribeWith(new ApiCallback<SortCitysBean>() {
							@Override public void onSuccess(SortCitysBean response) {
								sortCitys = response;
								// buildSortList() returns the same sortBeans object, so this
								// assignment keeps the list the adapter and decoration already
								// hold.
								sortBeans = buildSortList(sortCitys);
								bindHeader(sortCitys);
								sortAdapter.notifyDataSetChanged();
							}

							@Override public void onFailure(int code, String msg) {
								// Only onSuccess fills the list and shows the header, so after a
								// failure both stay empty and hidden.
								showLoadFailed();
								ToastUtils.show("加载失败，请重试");
							}
						}));
	}

	private View headerView;
	private TextView nowCityText;
	private TextView joinText;
	private RecyclerView titleRecycler;
	private GridLayoutManager titleLayoutManager;
	private List<String> letters;
	private RecyclerView hotCityRecycler;
	private GridLayoutManager hotCityLayoutManager;

	private void initRecyclerView() {
		linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(linearLayoutManager);
		sortAdapter = new SortCityAdapter(this, sortBeans);
		// Passing the parent with attachToRoot false gives the header proper layout params without
		// attaching it; the adapter adds it instead.
		headerView = getLayoutInflater().inflate(R.layout.item_srot_city_header,
				(ViewGroup) mRecyclerView.getParent(), false);
		nowCityText = headerView.findViewById(R.id.tv_now_city);
		joinText = headerView.findViewById(R.id.tv_join);
		titleRecycler = headerView.findViewById(R.id.rv_item_title);
		hotCityRecycler = headerView.findViewById(R.id.rv_hot_city);
		// Hidden until bindHeader() has data, so an empty or failed load shows no header.
		headerView.setVisibility(View.GONE);
		sortAdapter.addHeaderView(headerView);

		mRecyclerView.setAdapter(sortAdapter);
		sortDecoration = new LetterHeaderDecoration(this, sortBeans);
		mRecyclerView.addItemDecoration(sortDecoration);
	}

	private void bindHeader(SortCitysBean bean) {
		headerView.setVisibility(View.VISIBLE);
		nowCityText.setText("当前城市："+this.cityName);
		joinText.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				returnCity(HomeLocActivity.this.cityName);
			}
		});
		// The null checks build each header grid's manager, adapter and divider only once. A
		// repeat call would not stack dividers, and the hot-city grid keeps the list from the
		// first reply.
		if (hotCityLayoutManager == null) {
			hotCityLayoutManager = new GridLayoutManager(this, 4);
			hotCityRecycler.setLayoutManager(hotCityLayoutManager);
			HotCityAdapter adapter = new HotCityAdapter(this, bean.hotcity_list);
			adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
				@Override public void onItemClick(BaseQuickAdapter adapter, View view,
						int position) {
					// The raw adapter hands back Object items, so this cast relies on the adapter
					// holding bean.hotcity_list.
					CityBean bean = (CityBean) adapter.getData().get(position);
					returnCity(bean.getCity_name());
				}
			});
			hotCityRecycler.addItemDecoration(new GridDividerItemDecoration(this));
			hotCityRecycler.setAdapter(adapter);
		}

		if (titleLayoutManager == null) {
			titleLayoutManager = new GridLayoutManager(this, 6);
			titleRecycler.setLayoutManager(titleLayoutManager);
			ItemTitleAdapter adapter = new ItemTitleAdapter(this, letters);
			adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
				@Override public void onItemClick(BaseQuickAdapter adapter, View view,
						int position) {
					String letter = (String) adapter.getData().get(position);
					int index = sortAdapter.getPositionForLetter(letter);
					// -1 from the adapter means no section for this letter, which happens when
					// addSection() skipped it; offset 0 puts the section's first row at the top.
					if (index != -1) {
						linearLayoutManager.scrollToPositionWithOffset(index, 0);
					}else {
						ToastUtils.show("没有当前字母开头的城市列表");
					}



				}
			});
			titleRecycler.addItemDecoration(new GridDividerItemDecoration(this));
			titleRecycler.setAdapter(adapter);
		}

	}

	// 添加导航标签
	private List<SortBean> buildSortList(SortCitysBean bean) {
		// Sections go in A to Z order, and only for letters with cities. For example, if only
		// bean.b and bean.s have entries, the list holds two SortBeans: B, then S.
		sortBeans.clear();
		addSection("A", bean.a);
		addSection("B", bean.b);
		addSection("C", bean.c);
		addSection("D", bean.d);
		addSection("E", bean.e);
		addSection("F", bean.f);
		addSection("G", bean.g);
		addSection("H", bean.h);
		addSection("I", bean.i);
		addSection("J", bean.j);
		addSection("K", bean.k);
		addSection("L", bean.l);
		addSection("M", bean.m);
		addSection("N", bean.n);
		addSection("O", bean.o);
		addSection("P", bean.p);
		addSection("Q", bean.q);
		addSection("R", bean.r);
		addSection("S", bean.s);
		addSection("T", bean.t);
		addSection("U", bean.u);
		addSection("V", bean.v);
		addSection("W", bean.w);
		addSection("X", bean.x);
		addSection("Y", bean.y);
		addSection("Z", bean.z);
		return sortBeans;
	}

	private void addSection(String letter, List letterList) {
		// Null or empty lists add nothing, so no empty section appears.
		if (letterList != null && letterList.size() > 0) {
			SortBean sortBean = new SortBean();
			sortBean.setLetters(letter);
			sortBean.setCityBeanList(letterList);
			sortBeans.add(sortBean);
		}
	}

	public class HotCityAdapter extends BaseQuickAdapter {
		public HotCityAdapter(Context context, List<CityBean> data) {
			super(R.layout.item_city_grid_name, data);
		}

		/**
		 * The adapter is raw, so convert receives Object; every item here is a CityBean.
		 */
		@Override protected void convert(BaseViewHolder helper, Object item) {
			setCityName(helper, (CityBean) item);
		}

		protected void setCityName(BaseViewHolder baseHolder, CityBean bean) {
			baseHolder.setText(R.id.tv_city_name,bean.getCity_name() );
		}
	}

	public class ItemTitleAdapter extends BaseQuickAdapter {
		public ItemTitleAdapter(Context context, List<String> data) {
			super(R.layout.item_city_grid_name, data);
		}

		@Override protected void convert(BaseViewHolder helper, Object item) {
			setLetter(helper, (String) item);
		}

		protected void setLetter(BaseViewHolder baseHolder, String bean) {
			baseHolder.setText(R.id.tv_city_name,bean );
		}
	}

	/**
	 * Called by the "join" text with the caller's own city unchanged, and by hot-city taps;
	 * finish() hands this result to the caller's onActivityResult.
	 */
	public void returnCity(String city) {
		Intent intent = new Intent();
		intent.putExtra("CITY_NAME", city);
		setResult(RESULT_OK, intent);
		finish();
	}
}
