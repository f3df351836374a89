/*
 * Lists groups of cities, each group row holding its own three-column grid of city names, and
 * passes a tapped name back to HomeLocActivity. The outer BaseQuickAdapter binds each SortBean by
 * giving the row's nested RecyclerView a CityGridAdapter, which is reused when rows are recycled.
 * getPositionForLetter maps a letter to the adapter position of its group.
 */
package com.lorraria.yb.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorraria.yb.R;
import com.lorraria.yb.bean.CityBean;
import com.lorraria.yb.bean.SortBean;
import com.lorraria.yb.ui.activity.HomeLocActivity;
import com.lorraria.yb.ui.decoration.GridDividerItemDecoration;

import java.util.List;

public class SortCityAdapter extends BaseQuickAdapter {
    private LayoutInflater inflater;
    private Context context;

    public SortCityAdapter(Context context, List<SortBean> data) {
        super(R.layout.item_city_name, data);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        setupCityGrid(helper, (SortBean) item);
    }

    protected void setupCityGrid(BaseViewHolder helper, SortBean item) {
        RecyclerView mRecyclerView = helper.getView(R.id.rv_city_name);
        // A recycled row already has an adapter and a divider, so only the list is swapped; adding
        // them again would stack one more divider decoration on every rebind.
        if (mRecyclerView.getAdapter() == null) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
            mRecyclerView.addItemDecoration(new GridDividerItemDecoration(context));
            CityGridAdapter adapter = new CityGridAdapter(item.getCityBeanList());
            mRecyclerView.setAdapter(adapter);
        } else {
            CityGridAdapter adapter = (CityGridAdapter) mRecyclerView.getAdapter();
            adapter.setCityList(item.getCityBeanList());
        }
    }

    /**
     * Declared as an inner, non-static class, so it can use the outer adapter's inflater and
     * context.
     */
    class CityGridAdapter extends RecyclerView.Adapter<CityGridAdapter.CityViewHolder> {
        private List<CityBean> cityList;

        public CityGridAdapter(List<CityBean> data) {
            this.cityList = data;
        }

        @Override
        public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public CityViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_city_grid_name, parent, false);
            CityViewHolder holder = new CityViewHolder(view);
            holder.cityNameView = view.findViewById(R.id.tv_city_name);
            return holder;
        }

        @Override
        public void onBindViewHolder(CityViewHolder holder, int position) {
            bindItem(holder, position);
        }

        public void bindItem(CityViewHolder holder, int position) {
            // Each bind sets a new listener that captures the city now shown, so a recycled view
            // never reports the name of its previous position.
            CityBean city = cityList.get(position);
            holder.cityNameView.setText(city.getCity_name());
            holder.cityNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps do nothing when the adapter was created with any other context.
                    if (context instanceof HomeLocActivity){
                        ((HomeLocActivity) context).returnCity(city.getCity_name());
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty.
            return cityList == null ? 0 : cityList.size();
        }

        public void setCityList(List<CityBean> list) {
            cityList = list;
            notifyDataSetChanged();
        }

        public class CityViewHolder extends RecyclerView.ViewHolder {

            TextView cityNameView;

            public CityViewHolder(View itemView) {
                super(itemView);
            }
        }
    }


    /**
     * Scans the rows in order and returns the first whose letters equal the argument, shifted by
     * the header count, or -1 if none matches; with one header and a match at index 2 the result
     * is 3.
     */
    public int getPositionForLetter(String letter) {
        //单一的为所求索引+0  有头部的话,需要加上头部的总数
        for (int i = 0; i < mData.size(); i++) {
            String sortString = ((SortBean) mData.get(i)).getLetters();
            if (sortString.equals(letter)) {
                return i + getHeaderLayoutCount();
            }
        }
        return -1;
    }

}
