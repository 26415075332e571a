/*
 * Drives the side filter menu for two host activities. It reads the property list from whichever
 * host is attached and shows one row per property, plus fixed brand and price rows. Each row opens
 * a sliding sub-menu fragment. Sub-menu choices come back through setFilterValue, which takes -2
 * for brand, -1 for price and a list position for a property, and stores them in selectedBrand,
 * selectedPrice and selectedEntities. submitFilter turns that state into a
 * Request_SearchProduct_Model, hands it to the host and resets the host's page to 1, while
 * clearFilter wipes the state. The views must exist before setFilterValue or clearFilter runs,
 * because both write to them.
 */
package com.bm.beimai.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.beimai.R;
import com.bm.beimai.activity.home.CarUseProductActivity;
import com.bm.beimai.activity.home.Search_VehicleType;
import com.bm.beimai.entity.product.model.ProductProperties;
import com.bm.beimai.fragment.FilterMenuFragment_Brand.BrandSelection;
import com.bm.beimai.fragment.FilterMenuFragment_Price.PriceModel;
import com.bm.beimai.mode.Request_SearchProduct_Model;
import com.bm.beimai.mode.Request_SearchProduct_Model.ProductropertyEntity;
import com.bm.beimai.view.ListViewForScrollView;
import org.app.common.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilterMenuFragment extends Fragment implements OnClickListener {

	private View rootView;
	private PropertyAdapter adapter;
	private List<ProductProperties> properties;
	private TextView sureButton, cancelButton, clearButton;
	private TextView titleView;
	
	private RelativeLayout brandLayout,priceLayout;
	private TextView brandNameView,priceNameView;
	
	/**
	 * A null brand or price means no restriction, and its row shows "全部".
	 */
	private BrandSelection selectedBrand;
	private PriceModel selectedPrice;
	/**
	 * Keyed by ProductProperties.id rather than by row position, so a refresh that reorders the
	 * list keeps each choice on its property. Non-null choices from a sub-menu also carry the name
	 * and nid copied from that property.
	 */
	private HashMap<Integer, ProductropertyEntity> selectedEntities = new HashMap<Integer, Request_SearchProduct_Model.ProductropertyEntity>();
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// refresh() runs after the views exist, so it can hide the brand row on the first creation.
		rootView = inflater.inflate(R.layout.fragment_search_filter, container, false);
		initViews();
		initListeners();
		initList();
		refresh();
		
		return rootView;
	}

	private void initViews() {
		
		titleView = (TextView) rootView.findViewById(R.id.tv_filter_title);
		cancelButton = (TextView) rootView.findViewById(R.id.tv_filter_cancel);
		sureButton = (TextView) rootView.findViewById(R.id.tv_filter_sure);
		clearButton = (TextView) rootView.findViewById(R.id.tv_filter_clear);
		
		brandLayout = (RelativeLayout) rootView.findViewById(R.id.rl_filter_brand);
		brandNameView = (TextView) rootView.findViewById(R.id.tv_filter_brand_name);
		
		priceLayout = (RelativeLayout) rootView.findViewById(R.id.rl_filter_price);
		priceNameView = (TextView) rootView.findViewById(R.id.tv_filter_price_name);
	}

	private void initListeners() {
		cancelButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		brandLayout.setOnClickListener(this);
		priceLayout.setOnClickListener(this);
	}

	private void initList() {
		
		ListViewForScrollView contentList = (ListViewForScrollView) rootView.findViewById(R.id.lv_filter_content);
		
		adapter = new PropertyAdapter();
		
		contentList.setAdapter(adapter);
		contentList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position becomes the sub-menu's filterIndex, so its result maps back to
				// properties.get(position) in setFilterValue.
				openPropertyMenu(position, ""+properties.get(position).text,properties.get(position));
			}
		});
	}

	/**
	 * Can run before onCreateView, which is why the adapter and brandLayout are null-checked. In
	 * that case only properties is updated. A host that is neither activity leaves properties
	 * unchanged.
	 */
	public void refresh() {
		
		if (getActivity() != null) {

			
			if (getActivity() instanceof Search_VehicleType) {
				properties = ((Search_VehicleType) getActivity()).getFilterProperties();
			}
			
			else if (getActivity() instanceof CarUseProductActivity){
				properties = ((CarUseProductActivity)getActivity()).getPropertyList();
				// The brand row is hidden only for CarUseProductActivity. It is never shown again
				// here.
				if(brandLayout!=null)
					brandLayout.setVisibility(View.GONE);
			}
		}

		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.tv_filter_cancel:
			
			if (getActivity() instanceof Search_VehicleType)
				((Search_VehicleType) getActivity()).toggleMenu();
			else if(getActivity() instanceof CarUseProductActivity)
				((CarUseProductActivity) getActivity()).closeFilterMenu();
			break;
		case R.id.tv_filter_sure:
			submitFilter();
			break;
		case R.id.rl_filter_brand:
			// -2 and -1 are the fixed indices setFilterValue recognises for brand and price. They
			// are negative so they can never collide with a list position, which is 0 or more.
			openBrandMenu(-2,"品牌");
			break;
		case R.id.rl_filter_price:
			
			openPriceMenu(-1,"价格");
			
			break;
		case R.id.tv_filter_clear:
			
			clearFilter();
			break;
			
		}
	}

	private void openPropertyMenu(int filterIndex, String title,ProductProperties productProperties) {

		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

		// 动画效果
		transaction.setCustomAnimations(R.anim.slide_in_right, 0, 0, R.anim.slide_out_right);
		FilterMenuFragment2 fragment = new FilterMenuFragment2();
		// Passes null when this property has no stored choice, so the sub-menu starts with no
		// preselection.
		fragment.setupData(title, filterIndex,productProperties,selectedEntities.get(productProperties.id));
		transaction.add(R.id.menu_container, fragment);
		// Putting the fragment on the back stack lets the sub-menu remove itself with
		// popBackStack.
		transaction.addToBackStack((String) null);
		transaction.commit();
	}

	private void openBrandMenu(int filterIndex, String title) {

		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		// 动画效果
		transaction.setCustomAnimations(R.anim.slide_in_right, 0, 0, R.anim.slide_out_right);
		FilterMenuFragment_Brand fragment = new FilterMenuFragment_Brand();
		// The brand set comes from a different getter for each host. For any other host,
		// setDataWithSelection is not called at all.
		if(getActivity() instanceof Search_VehicleType)
			fragment.setDataWithSelection(title, filterIndex,((Search_VehicleType) getActivity()).getRecommendBrandSet(),selectedBrand);
		else if(getActivity() instanceof CarUseProductActivity)
			fragment.setDataWithSelection(title, filterIndex,((CarUseProductActivity) getActivity()).getBrandSet(),selectedBrand);
			
		transaction.add(R.id.menu_container, fragment);
		transaction.addToBackStack((String) null);
		transaction.commit();
	}
	
	private void openPriceMenu(int filterIndex, String title) {

		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		// 动画效果
		transaction.setCustomAnimations(R.anim.slide_in_right, 0, 0, R.anim.slide_out_right);
		FilterMenuFragment_Price fragment = new FilterMenuFragment_Price();
		// Unlike the brand menu, no current price selection is passed in.
		fragment.setData(title, filterIndex);
		transaction.add(R.id.menu_container, fragment);
		transaction.addToBackStack((String) null);
		transaction.commit();
	}

	//清空选项
	public void clearFilter() {
		
		brandNameView.setText("全部");
		selectedBrand = null;
		priceNameView.setText("全部");
		selectedPrice = null;
		// After clearing, every property row falls back to its layout's default value text,
		// because getView sets that text only for ids present in the map.
		selectedEntities.clear();
		
		adapter.notifyDataSetChanged();
	}

	//应用filterIndex,value到对应的属性项(brand,price,property)
	public void setFilterValue(int filterIndex, Object value) {
		
		
		// Example: filterIndex 3 where properties.get(3).id is 17 stores the entity under key 17
		// and names it after row 3. A filterIndex outside the list throws, and the catch below
		// swallows it with no change.
		switch (filterIndex) {
		
		
		case -2://品牌 
			
			if(value == null)
			{
				selectedBrand = null;
				brandNameView.setText("全部");
			}
			else
			{
				// If the cast fails, the previous brand and its label stay as they were.
				try {
					selectedBrand = (BrandSelection) value;
					
					brandNameView.setText(""+selectedBrand.brandName);
				} catch (Exception e) {
					// 忽略无效的值
				}
			}
			break;
			
		case -1://价格
			
			if(value == null)
			{
				selectedPrice = null;
				priceNameView.setText("全部");
			}
			else
			{
				try {
					selectedPrice = (PriceModel) value;
					priceNameView.setText(selectedPrice.getPricename());
				} catch (Exception e) {
					// 忽略无效的值
				}
			}
			
			
			break;

		default:
			try {
				ProductropertyEntity entity = null;
				// A null value replaces any earlier choice with a placeholder entity whose only
				// field set here is the value "全部". That placeholder stays in the map and is
				// submitted with the others.
				if(value == null)
				{
					entity = new Request_SearchProduct_Model.ProductropertyEntity();
					entity.setValue("全部");
				}
				else
				{
					entity = (ProductropertyEntity) value;

					entity.setName(properties.get(filterIndex).text);
					entity.setNid(properties.get(filterIndex).id);
				}
				selectedEntities.put(properties.get(filterIndex).id, entity);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				// 忽略无效的值
			}
			
			
			break;
		}
	}

	public void submitFilter(){
		
		Request_SearchProduct_Model requestModel = new Request_SearchProduct_Model();
		
		// An unset brand or price leaves those request fields at the model's defaults.
		if(selectedBrand != null)
		requestModel.setBrandid(selectedBrand.brandId);
		
		if(selectedPrice != null){
			requestModel.setStartprice(selectedPrice.getStartprice());
			requestModel.setEndprice(selectedPrice.getEndprice());
		}
		
		List<ProductropertyEntity> productEntities = new ArrayList<Request_SearchProduct_Model.ProductropertyEntity>();
		
		// HashMap iteration order follows the keys' hashes, not the row order, so the entity list
		// is not in display order.
		for (Integer i : selectedEntities.keySet()) {
			
			LogUtil.d("key= " + i + " and value= " + selectedEntities.get(i));
			
			productEntities.add(selectedEntities.get(i));
		}
		
		if(getActivity() instanceof Search_VehicleType){
			
			Search_VehicleType activity = (Search_VehicleType) getActivity();
			
			// Resetting to page 1 makes the new filter's results start from the first page.
			activity.pageIndex = 1;
			
			requestModel.setProductroperty(productEntities);
			activity.sendSearchRequest(requestModel);
			activity.closeMenuIfOpen();
			
		}
		
		else if(getActivity() instanceof CarUseProductActivity){
			
			CarUseProductActivity activity = (CarUseProductActivity) getActivity();
			activity.pageIndex = 1;
			requestModel.setProductroperty(productEntities);
			activity.searchProducts(requestModel);
			activity.closeFilterMenu();
		}
	}
	
	class PropertyAdapter extends BaseAdapter{

		@Override
		public View getView(int position,View convertView,ViewGroup parent) {
			
			// A new row is inflated on every call, and convertView is not reused.
			View view = View.inflate(getActivity(),R.layout.fragment_search_filter_item, null);
			TextView name = (TextView) view.findViewById(R.id.tv_fragment_search_filter_item_filtername);
			TextView selection = (TextView) view.findViewById(R.id.tv_fragment_search_filter_item_filte);
			
			name.setText(properties.get(position).text);
			
			if(selectedEntities!=null)
				
			if(selectedEntities.containsKey(properties.get(position).id)){
				
				selection.setText(""+selectedEntities.get(properties.get(position).id).getValue());
			}
				
			return view;
		}
		
		@Override
		public int getCount() {
			// A null list is treated as empty, so the menu shows only the brand and price rows.
			if(properties==null||properties.isEmpty())
				return 0;
			return properties.size();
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

}
