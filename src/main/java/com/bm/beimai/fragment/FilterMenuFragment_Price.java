/*
 * Shows a fixed list of price ranges and returns the picked PriceModel to the activity that opened
 * it. loadPrices rebuilds the ranges in onCreateView, before the adapter is set. A row tap records
 * the position in selectedIndex and the model in selected, and the adapter draws that row red.
 * Confirm passes filterType and selected to Search_VehicleType.applyFilter or
 * CarUseProductActivity.updateFilter and pops the back stack, as cancel does; clear resets the
 * pick.
 */
package com.bm.beimai.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.beimai.R;
import com.bm.beimai.activity.home.CarUseProductActivity;
import com.bm.beimai.activity.home.Search_VehicleType;

import java.io.Serializable;
import java.util.ArrayList;

public class FilterMenuFragment_Price extends Fragment implements
		OnClickListener {
	public class PriceModel implements Serializable {
		private int selectPosition;
		private int startPrice;
		private int endPrice;
		private String priceName;

		public int getSelectPosition() {
			return selectPosition;
		}

		public void setSelectPosition(int selectPosition) {
			this.selectPosition = selectPosition;
		}

		public int getStartprice() {
			return startPrice;
		}

		public void setStartprice(int startprice) {
			this.startPrice = startprice;
		}

		public int getEndprice() {
			return endPrice;
		}

		public void setEndprice(int endprice) {
			this.endPrice = endprice;
		}

		/**
		 * With no name the label is built from the bounds, so 200 and 299 give "200 - 299".
		 */
		public String getPricename() {
			if (TextUtils.isEmpty(priceName))
				return getStartprice() + " - " + getEndprice();
			else
				return priceName;
		}

		public void setPricename(String pricename) {
			this.priceName = pricename;
		}
	}

	private int filterType;

	private View rootView;
	private TextView titleView;
	private ListView contentList;

	private final long animDuration = 300;

	private String keyword;
	private View tabContainer;
	private TextView tabMain;
	private TextView tabSecond;
	private View indicator;
	private int lastIndex;
	private int width;
	private ArrayList<PriceModel> prices;
	private ArrayList<String> labels = new ArrayList<String>();
	private ListView listView;
	private PriceModel selected;
	/**
	 * -1 means no row is picked.
	 */
	private int selectedIndex = -1;
	private boolean visible;
	private PriceAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// prices must exist before setupList, because the adapter's getCount reads it.
		loadPrices();
		rootView = inflater.inflate(R.layout.fragment_search_filter2,
				container, false);

		titleView = (TextView) rootView.findViewById(R.id.tv_filter2_title);
		contentList = (ListView) rootView.findViewById(R.id.lv_filter2_content);
		titleView.setText("价格");
		setupList();
		bindListeners();

		return rootView;
	}

	@SuppressLint("NewApi")
	private void moveIndicator(int index) {
		int width2 = this.width * 2;
		ObjectAnimator animator = ObjectAnimator.ofFloat(indicator,
				"translationX", lastIndex * width2, index * width2);
		animator.setDuration(animDuration).start();
		Log.e("moveIndicator", "lastIndex=" + lastIndex + "index=" + index
				+ "width=" + width + "width2=" + width2);
	}

	private void bindListeners() {
		this.rootView.findViewById(R.id.tv_filter2_cancel)
				.setOnClickListener(this);
		this.rootView.findViewById(R.id.tv_filter2_sure)
				.setOnClickListener(this);
		this.rootView.findViewById(R.id.tv_filter2_clear)
				.setOnClickListener(this);
	}

	private void setupList() {
		adapter = new PriceAdapter();
		contentList.setAdapter(adapter);
		View view = View.inflate(getActivity(),
				R.layout.fragment_search_filter_price_bottom_item, null);
		// The footer takes position prices.size(), so the click listener checks position <
		// prices.size() to ignore taps on it.
		contentList.addFooterView(view);
		contentList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap on the row already picked does nothing.
				if (selectedIndex != position && position < prices.size()) {
					selectedIndex = position;
					selected = prices.get(position);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void confirm(Object object) {
		// With any other host the pick is not sent, but the fragment still closes.
		if (getActivity() instanceof Search_VehicleType)
			((Search_VehicleType) getActivity()).applyFilter(filterType, object);
		else if (getActivity() instanceof CarUseProductActivity)
			((CarUseProductActivity) getActivity()).updateFilter(filterType, object);
		close();
	}

	/**
	 * Row 0 is "全部" with bounds 0 and 0. Then come 10 ranges of 100 each: i=0 gives 0–99 and i=9
	 * gives 900–999, for 11 rows in all.
	 */
	private void loadPrices() {
		prices = new ArrayList<FilterMenuFragment_Price.PriceModel>();
		int num = 10;

		PriceModel m0 = new PriceModel();
		m0.setStartprice(0);
		m0.setEndprice(0);
		m0.setPricename("全部");
		prices.add(m0);
		PriceModel model;
		for (int i = 0; i < num; i++) {
			model = new PriceModel();
			model.setStartprice(i * 100);
			model.setEndprice((i + 1) * 100 - 1);
			prices.add(model);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_filter2_cancel:
			close();
			break;

		case R.id.tv_filter2_sure:
			confirm(selected);
			break;

		case R.id.tv_filter2_clear:
			clearSelection();
			break;
		default:
			break;
		}
	}

	/**
	 * Unmarks the row and drops the pick, so confirm then sends null.
	 */
	private void clearSelection() {
		selectedIndex = -1;
		if (adapter != null)
			adapter.notifyDataSetChanged();
		selected = null;
	}

	private void close() {
		getActivity().getSupportFragmentManager().popBackStack();
	}

	/**
	 * filterType is passed back to the host with the pick so it knows which filter changed.
	 */
	public void setData(String keyword, int filterType) {
		this.keyword = keyword;
		this.filterType = filterType;
	}
	
	class PriceAdapter extends BaseAdapter {

		@Override
		public View getView(int i, View contentView, ViewGroup arg2) {
			View view = View.inflate(getActivity(), R.layout.contacts_item,
					null);

			TextView title = (TextView) view.findViewById(R.id.title);

			ImageView icon = (ImageView) view.findViewById(R.id.iv_icon);

			// 初始状态
			icon.setVisibility(View.INVISIBLE);
			// Only the text color marks the pick; each row is freshly inflated, so red never
			// carries over to another row.
			if (i == selectedIndex) {
				title.setTextColor(getResources().getColor(R.color.red_color));
			}
			title.setText(prices.get(i).getPricename() + "");
			return view;
		}

		@Override
		public int getCount() {
			return prices.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

	}

}
