/*
 * Shows a brand filter with two tabs: a plain list of recommended brands and a sticky-header list
 * of all brands grouped by first-letter code. The chosen brand goes back to the hosting
 * Search_VehicleType activity. Callers pass data through setData or setDataWithSelection before
 * the view is built, because onCreateView reads the title and setupLists flattens firCodes into
 * SortModel rows only once. A row tap stores a new BrandSelection in selected and in the
 * selections map under that tab's key, and each adapter reads its tab's entry to highlight the
 * matching row. Confirm sends selected with index to applyFilter and pops the back stack.
 */
package com.bm.beimai.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bm.beimai.R;
import com.bm.beimai.activity.home.Search_VehicleType;
import com.bm.beimai.entity.product.model.ProductBrand;
import com.bm.beimai.entity.product.model.ProductBrandFirCode;
import com.bm.beimai.entity.product.model.ProductBrandSet;
import com.bm.beimai.softlistview.SortModel;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.app.common.util.ParamUtil;

public class FilterMenuFragment_Brand extends Fragment implements
		OnClickListener {
	
	/**
	 * Draws recommendBrands straight from the outer fragment and keeps no list of its own, so new
	 * brands from setDataWithSelection appear after refreshAdapters. getItem carries no data, so
	 * the click listener reads recommendBrands by position instead.
	 */
	class RecommendBrandAdapter extends BaseAdapter {

		private ProductBrand brand;
		/**
		 * Reloaded from the tabRecommend entry of selections in getCount, which the list calls
		 * before it draws rows, so getView compares against the current pick.
		 */
		private BrandSelection selection;

		@Override
		public View getView(int position, View contentView, ViewGroup arg2) {
			// A fresh row is inflated on every call and contentView is not reused, so a row never
			// keeps the red highlight of a brand drawn into it earlier.
			View view = View.inflate(getActivity(),
					R.layout.contacts_item, null);
			TextView title = (TextView) view.findViewById(R.id.title);
			ImageView icon = (ImageView) view.findViewById(R.id.iv_icon);
			// INVISIBLE hides the logo but keeps its space in the row layout.
			icon.setVisibility(View.INVISIBLE);

			// 显示选中样式
			brand = recommendBrands.get(position);
			// Rows are matched by int brandid; with no selection for this tab every row stays
			// plain.
			if (brand != null && selection != null && brand.brandid == selection.brandId) {
				title.setTextColor(getResources().getColor(R.color.red_color));
				view.setBackgroundColor(getResources().getColor(
						R.color.reseda_color));
			}

			title.setText(brand.brandname + "");
			return view;
		}

		@Override
		public int getCount() {
			if (recommendBrands == null || recommendBrands.isEmpty()) {
				return 0;
			}
			// The pick is loaded here, not in getView. For example, a tap on row 3 stores a pick
			// under tabRecommend and calls notifyDataSetChanged; the next getCount loads it and
			// row 3 draws red.
			if (selections != null) {
				selection = selections.get(tabRecommend);
			}
			return recommendBrands.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
	}
	 
	/**
	 * Lists the flattened SortModel rows under sticky headers keyed on the first char of each
	 * row's sort letters. As a SectionIndexer it maps between positions and those chars.
	 */
	public class FirCodeBrandAdapter extends BaseAdapter implements
			SectionIndexer, StickyListHeadersAdapter {
		private List<SortModel> models = null;
		private Context context;
		BrandSelection selection;
		private SortModel current;
		private com.lidroid.xutils.BitmapUtils imageLoader;

		public FirCodeBrandAdapter(Context context, List<SortModel> models) {
			this.context = context;
			this.models = models;
			// Used in getView to load each brand's logo from its url into the row icon.
			imageLoader = new com.lidroid.xutils.BitmapUtils(context);
		}

		/**
		 * Replaces the rows and redraws; the item click listener in setupLists still indexes the
		 * list it captured there, not this field.
		 */
		public void updateData(List<SortModel> resultList) {
			this.models = resultList;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			if(null == models || models.isEmpty()){
				return 0;
			}
			// After clearSelection the map is empty, so this lookup gives null and every row draws
			// plain.
			if (FilterMenuFragment_Brand.this.selections != null) {
				selection = FilterMenuFragment_Brand.this.selections
						.get(tabFircode);
			}
			return this.models.size();
		}

		@Override
		public Object getItem(int position) {
			return this.models.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder itemHolder = new ItemHolder();
			View view = View.inflate(context,
					R.layout.contacts_item, null);
			itemHolder.title = (TextView) view.findViewById(R.id.title);
			itemHolder.icon = (ImageView) view.findViewById(R.id.iv_icon);

			// 显示选中样式
			current = models.get(position);
			// SortModel keeps the id as text, so the int is turned into a string: brandId 12
			// becomes "12" and matches a row whose getId() is "12".
			if (current != null && selection != null && (selection.brandId + "").equals(current.getId())) {
				itemHolder.title.setTextColor(getResources().getColor(R.color.red_color));
				view.setBackgroundColor(getResources().getColor(
						R.color.reseda_color));
			}

			itemHolder.title.setText(models.get(position).getName());
			imageLoader.display(itemHolder.icon, models.get(position).getUrl());
			return view;
		}

		/**
		 * Header views are reused through the HeaderHolder kept as the view tag; only the header
		 * text changes per position.
		 */
		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			HeaderHolder holder;
			if (convertView == null) {
				holder = new HeaderHolder();
				convertView = LayoutInflater.from(context).inflate(	R.layout.contacts_header, parent, false);
				holder.header = (TextView) convertView.findViewById(R.id.header);
				convertView.setTag(holder);
			} else {
				holder = (HeaderHolder) convertView.getTag();
			}
			// Shows the group's sort letters, which buildSortModels copies from the group's
			// fircode.
			String ch = this.models.get(position).getSortLetters();
			holder.header.setText(ch);
			return convertView;
		}

		/**
		 * 根据ListView的当前位置获取分类的首字母的Char ascii值
		 */
		public int getSectionForPosition(int position) {
			// The char code itself is the section number, so sort letters "B" give section 66.
			return this.models.get(position).getSortLetters().charAt(0);
		}

		/**
		 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
		 */
		public int getPositionForSection(int section) {
			// Scans in order for the first row whose upper-cased first letter equals section, and
			// gives -1 if there is none. Each getCount call here also reloads selection.
			for (int i = 0; i < getCount(); i++) {
				String sortStr = this.models.get(i).getSortLetters();
				char firstChar = sortStr.toUpperCase(Locale.getDefault())
						.charAt(0);
				if (firstChar == section) {
					return i;
				}
			}

			return -1;
		}

		/**
		 * Returns one entry per row, not one per letter.
		 */
		public Object[] getSections() {
			return models.toArray();
		}

		@Override
		public long getHeaderId(int position) {
			// Rows that share a first char share a header id. buildSortModels keeps each group's
			// rows next to each other, so the list draws one header per group.
			return models.get(position).getSortLetters().charAt(0);
		}

		/**
		 * Holds the view lookups inside getView only; it is never set as a view tag.
		 */
		class ItemHolder {
			TextView title;
			ImageView icon;
		}

		class HeaderHolder {
			TextView header;
		}
	}

	/**
	 * Filter slot number handed back to applyFilter together with the pick.
	 */
	private int index;
	private String title;

	ProductBrandSet brandSet;

	private View rootView;
	private TextView titleView;
	private TextView recommendTab;
	private TextView fircodeTab;
	private ListView recommendList;
	private RecommendBrandAdapter recommendAdapter;
	private StickyListHeadersListView fircodeList;
	private FirCodeBrandAdapter fircodeAdapter;

	private final long animDuration = 300;
	private View indicator;
	
	/**
	 * Holds one pending pick per tab, keyed by tabRecommend or tabFircode. Both tabs can hold a
	 * pick at once, but confirm sends only selected.
	 */
	Map<Integer, BrandSelection> selections = new HashMap<Integer, BrandSelection>();
	private final int tabRecommend = 0; // 热门品牌
	private final int tabFircode = 1; // 按照字母分类品牌
	/**
	 * Holds the latest pick from either tab, or the one passed to setDataWithSelection; it is null
	 * after clear, and confirm then sends null.
	 */
	private BrandSelection selected;
	private int lastIndex;
	private int width;

	List<ProductBrand> recommendBrands;
	List<ProductBrandFirCode> firCodes;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_search_filter_brand,
				container, false);

		titleView = (TextView) rootView
				.findViewById(R.id.tv_filter_brand_title);

		recommendList = (ListView) rootView
				.findViewById(R.id.lv_filter_brand_recommend);
		fircodeList = (StickyListHeadersListView) rootView
				.findViewById(R.id.lv_filter_brand_fircode);

		recommendTab = (TextView) rootView
				.findViewById(R.id.tv_filter_brand_recommend);
		fircodeTab = (TextView) rootView
				.findViewById(R.id.tv_filter_brand_fircode);

		titleView.setText(title);

		// The lists need their adapters before restoreSelection switches tabs and scrolls them.
		setupLists();
		restoreSelection();

		return rootView;
	}

	@SuppressLint("NewApi")
	private void moveIndicator(int index) {
		int width2 = this.width * 2;
		ObjectAnimator animator = ObjectAnimator.ofFloat(indicator,
				"translationX", lastIndex * width2, index * width2);
		animator.setDuration(animDuration).start();
		Log.e("moveIndicator", "lastIndex=" + lastIndex + "index=" + index + "width=" + width + "width2=" + width2);
	}

	/**
	 * Binds the buttons and both tabs, then opens the tab of the stored pick and scrolls to its
	 * row.
	 */
	private void restoreSelection() {
		this.rootView.findViewById(R.id.tv_filter_brand_cancel)
				.setOnClickListener(this);
		this.rootView.findViewById(R.id.tv_filter_brand_sure)
				.setOnClickListener(this);
		this.rootView.findViewById(R.id.tv_filter_brand_clear)
				.setOnClickListener(this);

		this.recommendTab.setOnClickListener(this);
		this.fircodeTab.setOnClickListener(this);
		
		if (this.selected == null) {
			// The scroll is posted 100 ms later so it runs after the current layout pass; with no
			// pick the recommend list goes to its first row.
			this.recommendList.postDelayed(new Runnable() {
				@Override
				public void run() {
					recommendList.requestFocusFromTouch();
					recommendList.setSelection(recommendList.getHeaderViewsCount() + 0);
				}
			}, 100);
		}else if(this.selected.type == tabRecommend){
			// performClick runs onClick, which shows this tab and refreshes both adapters.
			recommendTab.performClick();
			this.recommendList.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					recommendList.requestFocusFromTouch();
					// indexOfBrand gives 0 when the brand is missing, so the list then stays at
					// its top.
					recommendList.setSelection(recommendList.getHeaderViewsCount() + indexOfBrand(recommendBrands, selected.brandId));
				}
			}, 100);
		}else if(this.selected.type == tabFircode){
			fircodeTab.performClick();
			this.fircodeList.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					fircodeList.requestFocusFromTouch();
					// The rows are rebuilt from the same firCodes list that setupLists used, so
					// the found position matches the adapter's row.
					fircodeList.setSelection(fircodeList.getHeaderViewsCount() + indexOfBrand(buildSortModels(firCodes), selected.brandId));
				}
			}, 100);
		}
		
		// This check runs after the branches above. With no recommended brands it hides the
		// recommend tab and opens the letter tab, even when the stored pick came from the
		// recommend tab.
		if (this.recommendBrands != null && !this.recommendBrands.isEmpty()) {
			this.recommendTab.setVisibility(View.VISIBLE);
		} else {
			this.recommendTab.setVisibility(View.GONE);
			this.fircodeTab.performClick();
		}
	}

	private void setupLists() {
		this.recommendAdapter = new RecommendBrandAdapter();
		this.recommendList.setAdapter(this.recommendAdapter);
		this.recommendList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (selections == null) {
					selections = new HashMap<Integer, BrandSelection>();
				} 
				// A new pick each time, so the one the filter menu holds changes only on confirm.
				selected = new BrandSelection();
				selected.brandId = recommendBrands.get(position).brandid;
				selected.brandName = recommendBrands.get(position).brandname;
				selected.firCode = recommendBrands.get(position).fircode;
				selected.type = tabRecommend;
				// Replaces any earlier pick for this tab; the other tab's entry is left alone.
				selections.put(tabRecommend, selected);
				recommendAdapter.notifyDataSetChanged();
			}
		});

		// Built once and captured by the click listener below, so position n in the listener is
		// row n in the adapter.
		final List<SortModel> sortModels = buildSortModels(firCodes);
		fircodeAdapter = new FirCodeBrandAdapter(getActivity(), sortModels);
		fircodeList.setAdapter(fircodeAdapter);
		fircodeList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (selections == null) {
					selections = new HashMap<Integer, BrandSelection>();
				} 
				selected = new BrandSelection();
				// SortModel keeps the id as text, so it is turned back into an int for
				// BrandSelection.
				selected.brandId = ParamUtil.toInt(sortModels.get(position).getId());
				selected.brandName = sortModels.get(position).getName();
				selected.firCode = sortModels.get(position).getFir();
				selected.type = tabFircode;
				selections.put(tabFircode, selected);
				fircodeAdapter.notifyDataSetChanged();
			}
		});

		fircodeList.setDrawingListUnderStickyHeader(true);
		// Headers stay pinned at the top while the rows scroll under them.
		fircodeList.setAreHeadersSticky(true);
		fircodeList.setStickyHeaderTopOffset(-10);
	}

	/**
	 * Flattens the letter groups into one row list, in group order. Each row takes its group's
	 * fircode as sort letters and its own brand fircode as fir. Groups with a null brandlist are
	 * skipped, and null or empty input gives an empty list. For example, groups A:[1,2] and B:[3]
	 * give rows 1, 2, 3 with sort letters A, A, B.
	 */
	private List<SortModel> buildSortModels(List<ProductBrandFirCode> firCodes) {
		List<SortModel> models = new ArrayList<SortModel>();
		if (firCodes == null || firCodes.isEmpty()) {
			return models;
		}

		SortModel model;
		for (ProductBrandFirCode code : firCodes) {
			if (code.brandlist == null) {
				continue;
			}

			for (ProductBrand brand : code.brandlist) {
				model = new SortModel();
				model.setFir(brand.fircode);
				model.setSortLetters(code.fircode);
				model.setName(brand.brandname);
				model.setId("" + brand.brandid);
				models.add(model);
			}
		}
		return models;
	}

	/**
	 * The host must be a Search_VehicleType or the cast fails; index tells it which filter the
	 * pick belongs to.
	 */
	private void confirm(Object object) {
		((Search_VehicleType) getActivity()).applyFilter(index, object);
		close();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_filter_brand_cancel:
			close();
			break;

		case R.id.tv_filter_brand_sure:
			// Sends the latest pick, which is null after clear.
			confirm(selected);
			break;

		case R.id.tv_filter_brand_recommend:
			showRecommendTab();
			// The refresh lets the newly shown list reload its tab's selection in getCount.
			refreshAdapters();
			break;

		case R.id.tv_filter_brand_fircode:
			showFircodeTab();
			refreshAdapters();
			break;

		case R.id.tv_filter_brand_clear:
			clearSelection();
			break;
		default:
			break;
		}
	}

	 /**
	  * Drops both tabs' picks and the current pick; the refresh then draws every row plain.
	  */
	 private void  clearSelection() {
		 if (selections != null) {
			 selections.clear();
		 }
		 refreshAdapters();
		 selected = null;
	}

	private void showFircodeTab() {
		recommendTab.setTextColor(getResources().getColor(R.color.txt_search_color));
		fircodeTab.setTextColor(getResources().getColor(R.color.red_color));

		recommendList.setVisibility(View.GONE);
		fircodeList.setVisibility(View.VISIBLE);
	}

	private void showRecommendTab() {
		recommendTab.setTextColor(getResources().getColor(R.color.red_color));
		fircodeTab.setTextColor(getResources().getColor(R.color.txt_search_color));

		recommendList.setVisibility(View.VISIBLE);
		fircodeList.setVisibility(View.GONE);
	}

	private void close() {
		getActivity().getSupportFragmentManager().popBackStack();
	}

	public void setData(String title, int index, ProductBrandSet brandSet) {
		setDataWithSelection(title, index, brandSet, null);
	}
	
	/**
	 * Title and index are stored on every call, but the lists and the pick change only when
	 * brandSet is non-null.
	 */
	public void setDataWithSelection(String title, int index,
			ProductBrandSet brandSet, BrandSelection selection) {
		this.title = title;
		this.index = index;
		this.brandSet = brandSet;
		if (this.brandSet != null) {
			this.firCodes = this.brandSet.brandfircodelist;
			this.recommendBrands = this.brandSet.recommendbrandlist;
			this.selected = selection;
			if(this.selections == null)
				this.selections = new HashMap<Integer, FilterMenuFragment_Brand.BrandSelection>();
			if (this.selected != null) {
				BrandSelection tempSelected = this.selections.get(selected.type);
				// The given pick goes under its own type key, so its tab highlights it when shown.
				this.selections.put(selected.type, selected);
			}
			refreshAdapters();
		}
	}
	
	/**
	 * Matches a BrandSelection or a ProductBrand by int id and a SortModel by string id; other
	 * element types never match. Returns 0 on null, empty or no match, so callers fall back to
	 * the first row.
	 */
	private <T> int indexOfBrand(List<T> list, int brandId) {
		if (list == null || list.isEmpty()) {
			return 0;
		}

		for (int index = 0; index < list.size(); index++) {
			T object = list.get(index);
			if (object instanceof BrandSelection 
					&& ((BrandSelection) object).brandId == brandId) {
				return index;
			} else if (object instanceof SortModel
					&& ("" + brandId).equals(((SortModel) object).getId())) {
				return index;
			} else if (object instanceof ProductBrand
					&& ((ProductBrand) object).brandid == brandId) {
				return index;
			}
		}

		return 0;
	}

	private void refreshAdapters() {
		// The adapters are null until onCreateView runs, so setDataWithSelection can call this
		// earlier without effect.
		if (recommendAdapter != null) {
			recommendAdapter.notifyDataSetChanged();
		}
		if (fircodeAdapter != null) {
			fircodeAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * restoreSelection reads type, which is tabRecommend or tabFircode, to choose which tab to
	 * open; firCode is the brand's own letter code.
	 */
	public class BrandSelection {
		public int type;
		public int brandId;
		public String brandName;
		public String firCode;
	}
}
