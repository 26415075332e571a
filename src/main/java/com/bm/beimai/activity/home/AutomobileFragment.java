/*
 * Shows a two-level list of car-product categories. The top-level screen fetches the categories
 * over HTTP, and tapping one reopens this same activity in child mode, which rebuilds its list
 * from the serialized result passed in the intent. initListeners drives startup: it reads the
 * ischilds flag, wires the list click handler, then either loads child entries or posts the
 * request. Both paths fill the shared productClasses list and end in refreshAdapters, which
 * creates or refreshes the list adapter and toggles the empty and loading views. selectedIndex is
 * shared by the click handler and both adapters to highlight the chosen row and pick which
 * children the grid shows.
 */
package com.bm.beimai.activity.home;

import com.bm.beimai.BuildInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bm.beimai.R;
import com.bm.beimai.activity.buy.MyShopingCarActivity;
import com.bm.beimai.base.BaseSubActivity;
import com.bm.beimai.entity.base.CommonResult;
import com.bm.beimai.entity.product.model.ProductClass;
import com.bm.beimai.entity.product.result.Result_CarUseProductClass;
import com.bm.beimai.util.PrefsUtils;
import com.bm.beimai.view.ListViewForScrollView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.app.common.util.JsonUtil;
import org.app.common.util.LogUtil;
import org.app.common.util.ParamUtil;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车品油液分类界面
 *
 */
public class AutomobileFragment extends BaseSubActivity {
	/**
	 * Rows of the list. In top mode these are the server's items; in child mode they are entries
	 * built from one class's standlist. Created non-null here, though parseClassResult still
	 * handles null.
	 */
	public List<ProductClass> productClasses = new ArrayList<ProductClass>();
	/**
	 * Starts at 0, so the first row is highlighted before any tap. The grid adapter also uses it
	 * as an index into productClasses.
	 */
	private int selectedIndex;
	public ScrollView scrollView;
	public GridView gridView;
	@ViewInject(R.id.tv_search) /* 搜索栏 */
	public TextView searchView;
	private ClassListAdapter classListAdapter;
	private CarClassGridAdapter gridAdapter;
	private ListViewForScrollView listView; // 一级分类列表
	private String uuid;
	/**
	 * Kept whole so it can be passed to the child page as the serializable extra "items".
	 */
	private Result_CarUseProductClass productClassResult; // 分类数据源

	@Override
	protected void onResume() {
		super.onResume();
	}

	/** 初始化二级分类内容 */
	private void initGridView() {
		// 初始化二级分类内容
		gridView = (GridView)findViewById(R.id.gr_content);
		// The grid shows the children of productClasses at selectedIndex.
		gridAdapter = new CarClassGridAdapter(this);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

	/** 初始化一级分类内容 */
	private void initListView() {
		listView = (ListViewForScrollView)findViewById(R.id.listview);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = null;
				// In child mode a tap opens the product listing, with the tapped entry's id as
				// rootid and classid "0".
				if (isChildPage) {
					intent = new Intent(activity, CarUseProductActivity.class);
					intent.putExtra("rootid", productClasses.get(position).id + "");
					intent.putExtra("classid", "0");
					intent.putExtra("classname", productClasses.get(position).classname + "");
				} else {
					// In top mode this activity is reopened in child mode. The position extra lets
					// the child page find the same class in the serialized items, which matches
					// because productClasses was filled from item in the same order.
					intent = new Intent(activity, AutomobileFragment.class);
					intent.putExtra("ischilds", true);
					intent.putExtra("rootid", productClasses.get(position).id + "");
					intent.putExtra("position", position);
					intent.putExtra("classname", productClasses.get(position).classname + "");
					Bundle bundle = new Bundle();
					bundle.putSerializable("items", productClassResult);
					intent.putExtras(bundle);
				}
				if (intent != null) {
					startActivity(intent);
				}
				// Scrolls by row height times position, assuming rows of equal height. For
				// example, 80px rows and position 3 scroll to y=240.
				scrollView.smoothScrollTo(0, view.getHeight() * position);

				// The highlight moves only after the adapter redraws with the new index.
				selectedIndex = position;
				classListAdapter.notifyDataSetChanged();
			}
		});
	}

	/** 请求网络数据 */
	private void requestCarClasses() {
		HttpUtils httpUtils = new HttpUtils();
		// Gives this request a short cache expiry on its own HttpUtils instance.
		httpUtils.configCurrentHttpCacheExpiry(10L);
		RequestParams params = new RequestParams();
		// The session id comes from the "uuid" preference read in initListeners and may be null if
		// it was never stored.
		params.addHeader("BMSessionId", uuid);
		params.addHeader("BMDeviceType", "3");
		httpUtils.send(HttpRequest.HttpMethod.POST, BuildInfo.API_BASE_URL + "/Product/CarUseProductClass", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure the adapters are refreshed with whatever productClasses holds, so the
				// empty hint appears and the loading view hides.
				refreshAdapters();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				parseClassResult(responseInfo.result, 1);
				LogUtil.d("获取汽车用品分类" + responseInfo.result);
			}
		});
	}

	/** 解析首页分类结果 */
	protected void parseClassResult(String result, int type) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Only err "0" replaces the list; any other value keeps the previous rows. A missing
			// "err" key throws JSONException, which is caught below.
			if (jsonObject.getString("err").equals("0")) {
				// 一级分类
				productClassResult =
					JsonUtil.fromJson(result, Result_CarUseProductClass.class);
				if (productClasses == null) {
					productClasses = new ArrayList<ProductClass>();
				} else {
					productClasses.clear();
				}
				// A null item leaves the list cleared and empty.
				if (productClassResult.item != null)
					productClasses.addAll(productClassResult.item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Runs whether or not parsing succeeded, so the loading view is always hidden.
		refreshAdapters();
		setLoadingVisible(false);

	}

	/** 刷新数据 */
	private void refreshAdapters() {
		// The first call creates the adapter and attaches it; later calls only notify. listView
		// must already be set, which is why initListeners calls initListView first.
		if (classListAdapter == null) {
			classListAdapter = new ClassListAdapter(this);
			listView.setAdapter(classListAdapter);
		} else {
			classListAdapter.notifyDataSetChanged();
		}
		// 数据为空提示显示
		setEmptyVisible(productClasses == null || productClasses.isEmpty());
		setLoadingVisible(false);
	}

	@Override
	public void onClick(View v) {
		// Back closes the screen; the cart icon opens the shopping cart.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_addshop:
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), MyShopingCarActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public View createContentView() {
		// The inflated layout supplies the listview and scrollView_category views looked up later.
		return View.inflate(activity, R.layout.fragment_car, null);
	}

	@Override
	public String getPageTitle() {
		return "车品油液";
	}

	/** 声明控件 */
	@Override
	public void initViews() {

	}

	/** 初始化数据 */
	@Override
	public void initData() {

	}

	/**
	 * Draws one class name per row and highlights the row at selectedIndex.
	 */
	class ClassListAdapter extends BaseAdapter {
		private Context context;

		public ClassListAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return productClasses != null && !productClasses.isEmpty() ? productClasses.size() : 0;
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
			ClassListHolder listHolder = null;
			// View-holder reuse: a new row is inflated only when no recycled view is given;
			// otherwise the holder is taken from its tag.
			if (convertView == null) {
				listHolder = new ClassListHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.lv_fragment_item, null);
				listHolder.nameView = (TextView)convertView.findViewById(R.id.tv_content);
				convertView.setTag(listHolder);
			} else {
				listHolder = (ClassListHolder)convertView.getTag();
			}

			// Both branches set the color and background, because a recycled row keeps the styling
			// of its last use.
			if (selectedIndex == position) {
				listHolder.nameView.setTextColor(getResources().getColor(R.color.red_color));
				convertView.setBackgroundResource(R.color.up_color);
			} else {
				listHolder.nameView.setTextColor(getResources().getColor(R.color.txt_search_color));
				convertView.setBackgroundResource(R.color.white);
			}
			listHolder.nameView.setText(productClasses.get(position).classname);
			return convertView;
		}

		class ClassListHolder {
			private TextView nameView;
		}
	}

	/**
	 * Fills the grid with the children of the class at selectedIndex, showing an icon and a name
	 * for each.
	 */
	class CarClassGridAdapter extends BaseAdapter {
		private Context context;
		private BitmapUtils bitmapUtils;

		public CarClassGridAdapter(Context context) {
			this.context = context;
			bitmapUtils = new BitmapUtils(context);
		}

		@Override
		public int getCount() {
			int count = 0;
			// Returns 0 when there is no list or the selected class has no childs.
			if (productClasses != null && !productClasses.isEmpty()
				&& productClasses.get(selectedIndex) != null && productClasses.get(selectedIndex).childs != null) {
				if (productClasses.size() > 0) {
					List<ProductClass> childs = productClasses.get(selectedIndex).childs;
					count = (childs != null && !childs.isEmpty()) ? childs.size() : 0;
				}
			}
			return count;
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
			GridHolder gridHolder = null;
			// A recycled view without a holder tag is inflated anew.
			if (convertView == null || convertView.getTag() == null) {
				gridHolder = new GridHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.gr_car_content, null);
				gridHolder.icon = (ImageView)convertView.findViewById(R.id.car_icon);
				gridHolder.title = (TextView)convertView.findViewById(R.id.tv_car_title);
				convertView.setTag(gridHolder);
			} else {
				gridHolder = (GridHolder)convertView.getTag();
			}
			String imgUrl = productClasses.get(selectedIndex).childs.get(position).smallpic;
			// BitmapUtils loads the smallpic URL into the icon.
			bitmapUtils.display(gridHolder.icon, imgUrl);
			gridHolder.title.setText(productClasses.get(selectedIndex).childs.get(position).classname);
			return convertView;
		}

		public class GridHolder {
			private ImageView icon;
			private TextView title;
		}
	}

	/**
	 * Set from the ischilds extra in initListeners. It decides both the loading path and where a
	 * row tap leads.
	 */
	private boolean isChildPage;

	/** 加载子页面分类 */
	public void loadChildClasses() {
		// Defaults to 0 when no position is passed.
		int position = getIntent().getIntExtra("position", 0);
		// 获得父类ID
		String rootid = getIntent().getStringExtra("rootid");
		// 获取分类名作为标题名称
		String classname = getIntent().getStringExtra("classname");
		ParamUtil.toInt(rootid);
		setTitleText(classname);
		productClassResult = (Result_CarUseProductClass)getIntent().getExtras().getSerializable("items");
		LogUtil.d("json数据" + JsonUtil.toJson(productClassResult));
		// Each non-null standlist entry becomes a ProductClass with its id and with text as
		// classname; null entries are skipped. A standlist of 3 with one null yields 2 rows.
		if (productClassResult != null) {
			productClasses.clear();
			ProductClass productClass = productClassResult.item.get(position);
			if (productClass != null && productClass.standlist != null) {
				// 加载子分类开始
				List<CommonResult> childEntityList = productClass.standlist;
				for (int i = 0; i < childEntityList.size(); i++) {
					CommonResult commonResult = childEntityList.get(i);
					if (commonResult != null) {
						ProductClass childClass = new ProductClass();
						childClass.id = commonResult.id;
						childClass.classname = commonResult.text;
						productClasses.add(childClass);
					}
				}
			}
		}
		refreshAdapters();
	}

	/** 初始化 */
	@Override
	public void initListeners() {
		// Stays visible until refreshAdapters hides it.
		this.setLoadingVisible(true);
		scrollView = (ScrollView)findViewById(R.id.scrollView_category);
		isChildPage = getIntent().getBooleanExtra("ischilds", false);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.iv_addshop).setOnClickListener(this);
		// Must run before either path, because both end in refreshAdapters, which attaches the
		// adapter to listView.
		initListView();
		if (isChildPage) {
			loadChildClasses();
		} else {
			// The session id is needed only for the top-level request.
			uuid = PrefsUtils.getString(this, "uuid", null);
			requestCarClasses();
		}
	}
}
