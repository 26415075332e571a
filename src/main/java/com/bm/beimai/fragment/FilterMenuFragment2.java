/*
 * Shows the values of one product property as a single-choice list and reports the chosen value to
 * the host activity. The parent menu calls setupData before adding this fragment, supplying the
 * title, filterIndex, the property with its child values and any earlier choice. onCreateView then
 * builds the list and scrolls to that choice. A tap builds a fresh ProductropertyEntity in
 * selectedEntity and highlights the row. Confirm sends selectedEntity with filterIndex to the host
 * and pops this fragment, while cancel only pops it.
 */
package com.bm.beimai.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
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
import android.widget.TextView;

import com.bm.beimai.R;
import com.bm.beimai.activity.home.CarUseProductActivity;
import com.bm.beimai.activity.home.Search_VehicleType;
import com.bm.beimai.entity.product.model.ProductProperties;
import com.bm.beimai.mode.Request_SearchProduct_Model.ProductropertyEntity;
import org.app.common.util.LogUtil;

import java.util.List;

public class FilterMenuFragment2 extends Fragment implements OnClickListener {

	private View rootView;
	private ListView listView;
	private TextView titleTextView;
	private ListView contentList;
	private View headerView;
	private View indicatorView;
	private ChildAdapter adapter;
	private int itemWidth;
	private int lastIndex;
	private final long animDuration = 300;
	
	private String title;
	private int filterIndex;
	
	private ProductProperties parentProperty;
	private ProductropertyEntity selectedEntity;
	/**
	 * -1 means no row is highlighted. Only a tap sets this, so a preselected entity from setupData
	 * is scrolled to but not highlighted.
	 */
	private int selectedPosition = -1;
	
	private TextView firstView, secondView;
	private boolean unusedFlag;
	
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_search_filter2, container,false);
		titleTextView = (TextView) rootView.findViewById(R.id.tv_filter2_title);
		contentList = (ListView) rootView.findViewById(R.id.lv_filter2_content);
		
		titleTextView.setText(""+title);
		
		initList();
		bindClickListeners();
		return rootView;
	}

	

	@SuppressLint("NewApi")
	private void moveIndicator(int index) {

		int itemWidth2 = itemWidth * 2;
		
		ObjectAnimator.ofFloat(indicatorView, "translationX",lastIndex * itemWidth2,index * itemWidth2).setDuration(animDuration).start();

		Log.e("moveIndicator", "lastIndex=" + lastIndex + "index=" + index + "width=" + itemWidth + "width2=" + itemWidth2);
	}

	private void bindClickListeners() {

		rootView.findViewById(R.id.tv_filter2_cancel).setOnClickListener(this);
		rootView.findViewById(R.id.tv_filter2_sure).setOnClickListener(this);
		rootView.findViewById(R.id.tv_filter2_clear).setOnClickListener(this);
	}

	private void initList() {

		adapter = new ChildAdapter();
		contentList.setAdapter(adapter);
		
		// Scrolling is posted with a 100 ms delay, so it runs after onCreateView has returned the
		// view.
		if(selectedEntity == null)
		contentList.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				contentList.requestFocusFromTouch();
				contentList.setSelection(contentList.getHeaderViewsCount());
			}
		}, 100);
		else
			contentList.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					contentList.requestFocusFromTouch();
					// getPosition falls back to 0 when the stored vid is not among the childs,
					// which scrolls to the first row.
					contentList.setSelection(contentList.getHeaderViewsCount()+getPosition(parentProperty, selectedEntity));
					LogUtil.d("getPosition(productpropertieslistItems,productropertyEntity)"+getPosition(parentProperty, selectedEntity));
				}
			}, 100);
			
		contentList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the highlighted row again does nothing. No header views are added, so
				// position indexes childs directly.
				if(selectedPosition != position){
					
					selectedPosition = position;
					
					// A new entity on each tap, so the one the filter menu holds changes only on
					// confirm.
					selectedEntity = new ProductropertyEntity();
					
					selectedEntity.setValue(parentProperty.childs.get(position).text);
					selectedEntity.setVid(parentProperty.childs.get(position).id);
					
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Matches on vid. Example: child ids [5, 8, 12] with vid 8 return 1, while vid 9 returns 0,
	 * the same result as a match on the first child.
	 */
	private int getPosition(ProductProperties  productProperties, ProductropertyEntity productropertyEntity) {
		
		int result = 0;
		
		if (productProperties == null || productropertyEntity==null || productProperties.childs == null || productProperties.childs.isEmpty())
			return 0;
		
		List<ProductProperties> childs = productProperties.childs;
		
		for (int i = 0; i < childs.size(); i++) {
			
			if (childs.get(i).id==(productropertyEntity.getVid())) {
				return i;
			}
		}
		
		return result;
	}
	
	/**
	 * object is null if nothing was tapped or chosen earlier, or after reset, and is passed to the
	 * host as is.
	 */
	private void confirm(Object object) {

		if (getActivity() instanceof Search_VehicleType) {

			((Search_VehicleType) getActivity()).applyFilter(filterIndex, object);

		} else if (getActivity() instanceof CarUseProductActivity) {

			((CarUseProductActivity) getActivity()).updateFilter(filterIndex, object);
		}

		close();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.tv_filter2_cancel:

			close();
			break;

		case R.id.tv_filter2_sure:

			confirm(selectedEntity);
			break;

		case R.id.tv_filter2_clear:

			reset();
			break;
		}
	}

	/**
	 * Clears the highlight and the choice but keeps the menu open, so a later confirm sends null.
	 */
	private void reset() {
		selectedPosition = -1;
		
		if(adapter!=null)
		adapter.notifyDataSetChanged();
		selectedEntity = null;
	}

	private void close() {
		// Pops the transaction the parent menu added with addToBackStack, which removes this
		// fragment.
		getActivity().getSupportFragmentManager().popBackStack();
	}

	public void show(String title, int filterIndex,ProductProperties productProperties) {

		setupData(title, filterIndex,productProperties,null);
	}

	/**
	 * Call this before onCreateView, because the title is read only there. A null selectedEntity
	 * keeps any value already held instead of clearing it.
	 */
	public void setupData(String title, int filterIndex,ProductProperties parentProperty,ProductropertyEntity selectedEntity) {
		
		this.title = title;
		this.filterIndex = filterIndex;
		this.parentProperty = parentProperty;
		
		if(selectedEntity!=null)
			this.selectedEntity = selectedEntity;
		
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	class ChildAdapter extends BaseAdapter {

		/**
		 * Assigned only in getCount, and getView reads it, so getView depends on getCount having
		 * run first with a non-empty childs list.
		 */
		List<ProductProperties> items;
		
		@Override
		public int getCount() {

			if (parentProperty == null || parentProperty.childs == null || parentProperty.childs.isEmpty())
				return 0;
			
			items = parentProperty.childs;
			return items.size();
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are inflated fresh each call, so only the selectedPosition row is recoloured
			// and every other row keeps its layout colours.
			View view = View.inflate(getActivity(), R.layout.contacts_item, null);
			
			TextView textView = (TextView) view.findViewById(R.id.title);

			ImageView imageView = (ImageView) view.findViewById(R.id.iv_icon);

			imageView.setVisibility(View.INVISIBLE);

			if (position == selectedPosition) {
				
				textView.setTextColor(getResources().getColor(R.color.red_color));
				view.setBackgroundColor(getResources().getColor(R.color.reseda_color));
			}

			textView.setText(""+items.get(position).text);
			
			return view;
		}
	}
}
