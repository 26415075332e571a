/*
 * Builds the home screen: it inflates the layout once, shows a city name, and loads the index
 * data. The city comes from a stored province name or, if that is empty, from a location lookup.
 * The index request falls back to the cached JSON under "indexpage" when it fails. Parsed data is
 * flattened on a worker thread into banner, install-service, article and promotion lists, which
 * are published to fields on the main thread through the handler. The handler then sets a four-row
 * list adapter: a search bar, a looping banner carousel, paged services, and a notice/promotion
 * panel. The banner auto-scroller is started in onResume and stopped in onPause.
 */
package com.bm.beimai.fragment;

import com.bm.beimai.BuildInfo;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.beimai.App;
import com.bm.beimai.MainActivity;
import com.bm.beimai.PullToRefreshListView.PullToRefreshBase;
import com.bm.beimai.PullToRefreshListView.PullToRefreshListView;
import com.bm.beimai.R;
import com.bm.beimai.adapter.HomeGridPagerAdapter;
import com.bm.beimai.activity.WebViewActivity;
import com.bm.beimai.activity.buy.ProductDetailActivity;
import com.bm.beimai.activity.buy.SelectCar;
import com.bm.beimai.activity.buy.ShopListPage_Activity;
import com.bm.beimai.activity.home.AutomobileFragment;
import com.bm.beimai.activity.home.PublicNoticeReaderActivity;
import com.bm.beimai.activity.home.Search_Car;
import com.bm.beimai.activity.home.Seckill_Activity;
import com.bm.beimai.base.BaseFragment;
import com.bm.beimai.entity.index.model.Article;
import com.bm.beimai.entity.index.model.Banner;
import com.bm.beimai.entity.index.model.Index;
import com.bm.beimai.entity.index.model.InstallServiceGroup;
import com.bm.beimai.entity.index.model.ProductPromotion;
import com.bm.beimai.entity.index.result.Result_Index;
import com.bm.beimai.common.util.DateUtil;
import com.bm.beimai.popup.LocationFilterPopupWindow;
import com.bm.beimai.util.AppInitHelper;
import com.bm.beimai.util.AutoScroller;
import com.bm.beimai.util.CarSelector;
import com.bm.beimai.util.LocationHelper;
import com.bm.beimai.util.NetRequestHelper;
import com.bm.beimai.util.PrefsUtils;
import com.bm.beimai.mode.LvHomeMode;
import com.bm.beimai.mode.UserCarModel;
import com.bm.beimai.view.CirclePageIndicator;
import com.bm.beimai.view.HomeViewPager;
import com.bm.beimai.view.MyViewPager;
import com.bm.beimai.view.MyCountTimerView;
import com.bm.beimai.view.PublicNoticeView;
import com.example.qr_codescan.MipcaActivityCapture;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.app.common.util.JsonUtil;
import org.app.common.util.LogUtil;
import org.app.common.util.ParamUtil;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */

public class HomeFragment extends BaseFragment {
	/**
	 * These injected views are filled by ViewUtils.inject in onCreateView and are null before it
	 * runs.
	 */
	@ViewInject(R.id.tv_city)
	public TextView cityText;
	@ViewInject(R.id.iv_car)
	public ImageView carImage;
	@ViewInject(R.id.tv_Scanning)
	public ImageView scanImage;
	@ViewInject(R.id.tv_location)
	public ImageView locationImage;

	public ArrayList extraList;
	/**
	 * Used both as the message code the handler switches on and as the loadsign value
	 * parseIndexData switches on.
	 */
	private static final int MSG_LOAD_INDEX = 1;
	public int currentIndex = 0;
	ListView listView;
	/**
	 * Replaced whenever the banner row is bound with more than one banner, and null until then;
	 * onResume and onPause start and stop whichever instance is current.
	 */
	AutoScroller autoScroller;
	private BitmapUtils bitmapUtils;

	HomeListAdapter homeAdapter;
	/**
	 * Only pull-down refresh is enabled (see initViews), and it reruns reloadData.
	 */
	@ViewInject(R.id.ptrlv_home)
	private PullToRefreshListView refreshListView;

	/** 创建引擎 */
	NetRequestHelper httpManager = NetRequestHelper.newInstance();

	private int dateDiff = 0;
	/**
	 * Set from the install-service count each time the service row is bound, then handed to the
	 * grid pager adapter.
	 */
	private int servicePageCount;
	/**
	 * Taken from the last promotion whose isvip is "0" and read by the time icon's click listener.
	 */
	private String standardId, standardName;
	private Activity activity = null;
	private View rootView;
	private LocationFilterPopupWindow cityPopup;
	private UserCarModel userCar;
	private HomeGridPagerAdapter installServiceAdapter;

	/**
	 * Written on the parsing worker thread, not on the main thread.
	 */
	private Result_Index indexResult;
	/**
	 * These five lists are replaced wholesale on the main thread before the adapter is set, so
	 * every row binding sees complete, non-null lists.
	 */
	private List<Banner> bannerList;
	private List<Index> indexList;
	private List<InstallServiceGroup> installServiceList;
	private List<Article> articleList;
	private List<ProductPromotion> promotionList;
	/**
	 * Overwritten inside the promotion loops; endDate is what the time icon click later compares
	 * against the current time.
	 */
	private String beginDate, endDate, vipFlag;
	/**
	 * Services are paged seven at a time; for example, 15 services give 3 pages, the last holding
	 * 1.
	 */
	private final static int SERVICES_PER_PAGE = 7;// 首页精品服务每页个数

	/**
	 * Virtual page count for the banner pager, so a carousel with several banners can be swiped in
	 * either direction for a very long time.
	 */
	private final int bannerUpperLimit = Integer.MAX_VALUE;
	/**
	 * The real number of banners; BannerPagerAdapter maps virtual positions onto it with a modulo.
	 */
	private int bannerCount;
	private String uuid;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOAD_INDEX:
				// One adapter is kept across reloads; calling setAdapter again makes the list
				// rebuild all four rows against the newly published lists.
				if (null == homeAdapter) {
					homeAdapter = new HomeListAdapter();
				}

				listView.setAdapter(homeAdapter);
				hideLoading();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		// The root view is cached, so a later onCreateView returns it without reinjecting views or
		// reloading data; the first load runs once per fragment instance.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.homepage, container, false);
			ViewUtils.inject(this, rootView);
			initViews();
			reloadData();
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume so that a car chosen on another screen shows up here.
		refreshCarImage();
		// Stays null until a banner row with more than one banner has been bound.
		if (autoScroller != null) {
			autoScroller.start();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (autoScroller != null) {
			autoScroller.stop();
		}
	}

	// 初始化视图
	private void initViews() {
		// Read here but not used by the code shown.
		uuid = PrefsUtils.getString(activity, "uuid", null);
		// The indicator is hidden again in parseIndexData and in handleMessage.
		showLoading();
		bitmapUtils = new BitmapUtils(getActivity());
		// A stored province name is shown directly; a null or empty value triggers an asynchronous
		// address lookup instead.
		String cityName = AppInitHelper.getInstance().getString("location_province_name");
		if (cityName == null || TextUtils.isEmpty(cityName)) {
			LocationHelper.create(activity).setCallback(
					new LocationHelper.AddressCallback() {
						@Override
						public void onAddressReceived(String regionCode, String provinceName,
								String citiName, String distictName) {
							if (citiName != null && !TextUtils.isEmpty(citiName)) {
								// For a municipality the city level is the municipality itself, so
								// the district is displayed and the city id is requested with
								// (city, district); for example, "北京" shows the district name.
								// Other places use (province, city).
								if (isMunicipality(citiName)) {
									cityText.setText(distictName);
									LocationFilterPopupWindow.requestCityId(citiName, distictName);
								} else {
									cityText.setText(citiName);
									LocationFilterPopupWindow.requestCityId(provinceName, citiName);
								}
							}
						}
					});
		} else {
			cityText.setText(cityName);
		}

		carImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores "1" under the "tag" preference before SelectCar opens.
				PrefsUtils.setString(activity, "tag", "1");
				Intent calIntent = new Intent(activity, SelectCar.class);
				activity.startActivity(calIntent);
			}
		});
		// The inner ListView is what receives HomeListAdapter.
		listView = (ListView) refreshListView.getRefreshableView();
		// Pull-up loading is disabled, which is why onPullUpToRefresh is left empty.
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setPullRefreshEnabled(true);
		refreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						showLoading();
						reloadData();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					}
				});
	}

	// 判断是否是直辖市
	private boolean isMunicipality(String cityName) {
		// Matches each name with or without the trailing 市; a null or empty name returns false.
		boolean flag = false;
		if (!TextUtils.isEmpty(cityName)) {
			if ("北京市".equals(cityName) || "北京".equals(cityName))
				flag = true;
			else if ("天津市".equals(cityName) || "天津".equals(cityName))
				flag = true;
			else if ("上海市".equals(cityName) || "上海".equals(cityName))
				flag = true;
			else if ("重庆市".equals(cityName) || "重庆".equals(cityName))
				flag = true;
		}
		return flag;
	}

	/** 重新加载数据 */
	public void reloadData() {
		// Takes the current car model from App before each index request.
		userCar = App.createInstance().getCarModel();
		// 请求首页
		requestIndexData();
	}

	private void refreshCarImage() {
		// When checkCar returns true, userCar is re-read from App so later checks compare against
		// the current car.
		if (CarSelector.getInstance().checkCar(activity, userCar, false, false,
				null, carImage, null, R.drawable.car)) {
			userCar = App.createInstance().getCarModel();
		}
	}

	@OnClick(R.id.tv_Scanning)
	public void onScanClick(View v) {
		Intent scanBarCode = new Intent(activity, MipcaActivityCapture.class);
		activity.startActivity(scanBarCode);
	}

	@OnClick(R.id.tv_city)
	public void onCityClick(View v) {
		// The popup and its listener are created once; only a city pick updates the label, and
		// province picks and dismissals are ignored.
		if (cityPopup == null) {
			cityPopup = new LocationFilterPopupWindow(activity);
			cityPopup.setListener(new LocationFilterPopupWindow.CityPickListener() {
				@Override
				public void onProvinceSelected(String provinceName, String cityName) {

				}

				@Override
				public void onCitySelected(String provinceName, String cityName) {
					cityText.setText(cityName);
				}

				@Override
				public void onDismiss() {

				}
			});
		}
		// Prevents showing the same popup twice when it is already open.
		if (!cityPopup.isShowing()) {
			cityPopup.showAsDropDown(v, 0, 5);
		}
	}

	private void requestIndexData() {
		// Called before every post, ahead of sending the next index request.
		httpManager.cancelRequest();
		// Posts an empty body with the stored token to the index endpoint; both callbacks end the
		// pull-down refresh animation.
		httpManager.postDataWithToken(
				BuildInfo.API_BASE_URL + "/Index/Index", "", true,
				new NetRequestHelper.RequestCallback() {
					@Override
					public void onFailure(HttpException e, String msg) {
						// On failure the last cached response is parsed instead; an empty cache
						// leads parseIndexData to show the failure toast.
						hideLoading();
						refreshListView.onPullDownRefreshComplete();
						LogUtil.d("获取首页数据失败:" + msg);
						String json = NetRequestHelper.getCache("indexpage", "");
						parseIndexData(json, MSG_LOAD_INDEX);
					}

					@Override
					public void onSuccess(String json) {
						// The raw response is parsed and then cached, whatever its err value, so
						// the next failure replays it.
						refreshListView.onPullDownRefreshComplete();
						refreshListView.setLastUpdatedLabel(DateUtil.getCurrentTime());
						parseIndexData(json, MSG_LOAD_INDEX);
						NetRequestHelper.putCache("indexpage", json);
						LogUtil.d("获取首页数据:" + json);
					}
				});
	}

	/**
	 * Outcomes depend on the input: an empty json shows a toast; malformed JSON or a missing "err"
	 * key throws JSONException, which is caught and shown as a toast; err "0" starts background
	 * parsing; any other err only hides the loading indicator. Only MSG_LOAD_INDEX is handled as
	 * loadsign.
	 */
	protected void parseIndexData(final String json, final int loadsign) {
		System.out.println("processLogin" + json);
		if (!TextUtils.isEmpty(json)) {
			// Local final lists let the worker thread fill them without touching the fields; they
			// are published only after flattening finishes.
			final List<Banner> bannerList = new ArrayList<Banner>();
			final List<Article> articleList = new ArrayList<Article>();
			final List<InstallServiceGroup> installServiceList = new ArrayList<InstallServiceGroup>();
			final List<Index> indexList = new ArrayList<Index>();
			final List<ProductPromotion> promotionList = new ArrayList<ProductPromotion>();

			switch (loadsign) {
			case MSG_LOAD_INDEX:
				try {
					JSONObject root = new JSONObject(json);
					String state = root.getString("err");
					if (state.equals("0")) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								indexResult = JsonUtil.fromJson(json, Result_Index.class);
								// A null result or an empty item list still publishes five empty
								// lists, so the rows bind with nothing to show.
								if (indexResult != null && indexResult.item != null && indexResult.item.size() != 0) {
									indexList.addAll(indexResult.item);
									// Each Index item may feed any of the four lists, and order is
									// kept; for example, items carrying 2 and 3 banners give a
									// bannerList of 5.
									for (int i = 0; i < indexList.size(); i++) {
										if (indexList.get(i).BannerList != null
												&& indexList.get(i).BannerList.size() != 0) {
											bannerList.addAll(indexList.get(i).BannerList);
										}
										if (indexList.get(i).InstallServiceGroupList != null
												&& indexList.get(i).InstallServiceGroupList
														.size() != 0) {
											installServiceList
													.addAll(indexList.get(i).InstallServiceGroupList);
										}

										if (indexList.get(i).ArticleList != null
												&& indexList.get(i).ArticleList.size() != 0) {
											articleList.addAll(indexList
													.get(i).ArticleList);
										}

										if (indexList.get(i).ProductPromotionList != null
												&& indexList.get(i).ProductPromotionList
														.size() != 0) {
											promotionList
													.addAll(indexList.get(i).ProductPromotionList);
										}
									}
								}
								// Runs on the main thread because the handler belongs to it.
								handler.post(new Runnable() {
									@Override
									public void run() {
										HomeFragment.this.bannerList = bannerList;
										HomeFragment.this.articleList = articleList;
										HomeFragment.this.installServiceList = installServiceList;
										HomeFragment.this.indexList = indexList;
										HomeFragment.this.promotionList = promotionList;
										// handleMessage is called directly inside the posted
										// runnable, so the adapter is set right after the fields
										// are assigned.
										handler.handleMessage(handler.obtainMessage(MSG_LOAD_INDEX));
									}
								});
							}
						}).start();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(activity, "请求数据失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			// Runs as soon as the worker thread starts, before parsing ends; handleMessage hides
			// the indicator again once the adapter is set.
			hideLoading();
		} else {
			Toast.makeText(activity, "请求数据失败", Toast.LENGTH_SHORT).show();
			hideLoading();
			return;
		}
	}

	/**
	 * One instance is shared by all four row types, and each type fills only its own fields.
	 */
	class HomeViewHolder {
		public RelativeLayout searchLayout;
		public MyViewPager bannerPager;// 无限轮播项
		public CirclePageIndicator bannerIndicator;
		public HomeViewPager homeViewPager;
		public CirclePageIndicator lazyIndicator;
		public ImageView twoIcon, threeIcon, timeIcon;
		public View dividerLine;
		public PublicNoticeView noticeView;
		public MyCountTimerView countTimerView;//秒杀计时控件
	}
	
	/**
	 * Always shows exactly four rows; the row type equals the position, in the order search,
	 * banner, services, notices and promotions.
	 */
	class HomeListAdapter extends BaseAdapter {

		private static final int ITEM_TYPE_COUNT = 4;
		/**
		 * This shared holder is what findItemViews fills and returns for every row.
		 */
		HomeViewHolder holder = new HomeViewHolder();
		private List<LvHomeMode> modes = new ArrayList<LvHomeMode>();
		public HomeListAdapter() {
			super();

			LvHomeMode mode = new LvHomeMode();
			mode.mHomeModeType = 0;
			modes.add(mode);
			
			mode = new LvHomeMode();
			mode.mHomeModeType = 1;
			modes.add(mode);
			
			mode = new LvHomeMode();
			mode.mHomeModeType = 2;
			modes.add(mode);
			
			mode = new LvHomeMode();
			mode.mHomeModeType = 3;
			modes.add(mode);
		}

		@Override
		public int getCount() {
			return ITEM_TYPE_COUNT;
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
		public int getItemViewType(int position) {
			return modes.get(position).mHomeModeType;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is not reused: each call inflates a new row, fills the holder and binds
			// it.
			View convertViews = inflateItemView(position);
			HomeViewHolder holder = findItemViews(convertViews, position);
			convertViews.setTag(holder);
			bindItemViews(holder,position);
			return convertViews;
		}
		
		/**
		 * An unknown row type returns null.
		 */
		private View inflateItemView(int position) {
			View view = null;
			switch (modes.get(position).mHomeModeType) {
			case 0:
				view = View.inflate(activity, R.layout.home_search, null);
				break;
				
			case 1:
				view = View.inflate(activity, R.layout.header_binner, null);
				break;
				
			case 2:
				view = View.inflate(activity, R.layout.home_viewpager, null);
				break;
				
			case 3:
				view = View.inflate(activity, R.layout.page_shape_content, null);
				break;
				
			default:
				break;
			}
			return view;
		}
		private HomeViewHolder findItemViews(View zHeaderView,int position) {
			switch (modes.get(position).mHomeModeType) {
			case 0:
				holder.searchLayout = (RelativeLayout) zHeaderView
				.findViewById(R.id.rl_search);
				break;
				
			case 1:
				holder.bannerPager = (MyViewPager)zHeaderView.findViewById(R.id.vp_tab_detail);
				holder.bannerIndicator = (CirclePageIndicator) zHeaderView
				.findViewById(R.id.cpi_indicator);
				break;
				
			case 2:
				holder.homeViewPager = (HomeViewPager) zHeaderView.findViewById(R.id.myviewpager);
				holder.lazyIndicator = (CirclePageIndicator) zHeaderView
				.findViewById(R.id.cpilvp_indicator);
				break;
				
			case 3:
				holder.countTimerView = (MyCountTimerView) zHeaderView.findViewById(R.id.mctv_home_page_counttimer);
				holder.timeIcon = (ImageView) zHeaderView.findViewById(R.id.iv_timeicon);
				holder.noticeView = (PublicNoticeView) zHeaderView.findViewById(R.id.tv_text);
				holder.twoIcon = (ImageView) zHeaderView.findViewById(R.id.iv_twoicon);
				holder.threeIcon = (ImageView) zHeaderView.findViewById(R.id.iv_threeicon);
				holder.dividerLine = zHeaderView.findViewById(R.id.v_line);
				break;

			default:
				break;
			}
			return holder;
		}
		
		public void bindItemViews(final HomeViewHolder holder,int position) {
			switch (modes.get(position).mHomeModeType) {
			case 0:
				holder.searchLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent1 = new Intent();
						intent1.setClass(activity, Search_Car.class);
						activity.startActivity(intent1);
					}
				});
				break;

			case 1:
				// With no banners, the pager is left without an adapter and no scroller is
				// created.
				if (bannerList != null && bannerList.size() > 0) {
					bannerCount = bannerList.size();
					holder.bannerPager.setAdapter(new BannerPagerAdapter());
					holder.bannerIndicator.setOutCount(bannerCount);
					holder.bannerIndicator.setViewPager(holder.bannerPager);
					holder.bannerIndicator.setSnap(true);
					
					int startPos = 0;
					if(bannerCount>1){//启动自动滚动
						// Starts at the middle of the virtual range, rounded down to a multiple of
						// bannerCount so banner 0 shows first. With 5 banners, MAX/2 = 1073741823,
						// 1073741823 % 5 = 3, startPos = 1073741820, and 1073741820 % 5 = 0.
						startPos = bannerUpperLimit / 2 - (bannerUpperLimit / 2) % bannerCount;
						// The previous scroller is stopped before it is replaced, so only one
						// timer drives the pager.
						if (autoScroller != null) {
							autoScroller.stop();
						}
						// The 8000 ms value is passed to AutoScroller and also used as the delay
						// before its first run.
						autoScroller = new AutoScroller(holder.bannerPager, 8000L);
						holder.bannerPager.postDelayed(autoScroller, 8000L);
					}
					// With a single banner, startPos stays 0 and the adapter reports one page, so
					// nothing scrolls.
					holder.bannerPager.setCurrentItem(startPos);//设置启始位置
					holder.bannerIndicator.setCurrentItem(startPos);
				}
				break;
				
			case 2:
				// The list is non-null here because the handler publishes it before the adapter
				// exists.
				int installServiceCount = installServiceList.size();
				if (installServiceCount > 0) {
					// Ceiling division: 15 services give 15/7 + 1 = 3 pages, and 14 give exactly
					// 2.
					int pageCount = (installServiceCount % SERVICES_PER_PAGE) == 0 ? (installServiceCount / SERVICES_PER_PAGE)
							: (installServiceCount / SERVICES_PER_PAGE + 1);
					int pageSize = installServiceCount - (installServiceCount % SERVICES_PER_PAGE);// 游标标记

					servicePageCount = pageCount;

					installServiceAdapter = new HomeGridPagerAdapter(activity);
					installServiceAdapter.services = installServiceList;
					installServiceAdapter.pageCount = servicePageCount;
					// The adapter receives the remainder, meaning the size of the last partial
					// page: 15 services give 1, and 14 give 0.
					installServiceAdapter.pageSize = installServiceCount
							% SERVICES_PER_PAGE;
					holder.homeViewPager.setAdapter(installServiceAdapter);
					holder.lazyIndicator.setViewPager(holder.homeViewPager);
					holder.lazyIndicator.setSnap(true);
					holder.lazyIndicator.setCurrentItem(0);
				}
				break;
				
			case 3:
				LogUtil.d("滚动文本内容:" + JsonUtil.toJson(articleList));
				// When there are no articles, the divider and the notice view are hidden instead.
				if (articleList.size() != 0) {
					holder.noticeView
							.setOnItemClickListener(new PublicNoticeView.OnItemClickListener() {
								@Override
								public void onItemClick(int position) {
									Intent intent = new Intent(activity,
											PublicNoticeReaderActivity.class);
									intent.putExtra("title", ""
											+ articleList.get(position).newstitle);
									intent.putExtra("isShowMore", true);
									intent.putExtra("content", ""
											+ articleList.get(position).contentinfo);
									activity.startActivity(intent);
								}
							});
					holder.noticeView.setPublicNotices(articleList);
				} else {
					holder.dividerLine.setVisibility(View.GONE);
					holder.noticeView.setVisibility(View.GONE);
				}

				// 秒杀与套餐判断
				for (int i = 0; i < promotionList.size(); i++) {
					vipFlag = "" + promotionList.get(i).isvip;
					if (vipFlag.equals("0")) {
						beginDate = promotionList.get(i).begindate;
						endDate = promotionList.get(i).enddate;
						dateDiff = Integer.parseInt(endDate)
								- Integer.parseInt(beginDate);
						holder.countTimerView.setTimeRemaining(holder.countTimerView.computeMillisDiff(ParamUtil.toLong(endDate), -1L));//给定倒计时绝对时间
						holder.countTimerView.start();
					}
				}

				// A second pass chooses the icon images: isvip "1" fills twoIcon, "0" fills
				// timeIcon and records the standard id and name, and other values are ignored.
				if (promotionList.size() != 0) {
					for (int i = 0; i < promotionList.size(); i++) {
						vipFlag = "" + promotionList.get(i).isvip;
						if ("1".equals(vipFlag)) {
							bitmapUtils.display(holder.twoIcon,
									promotionList.get(i).image);
						} else if ("0".equals(vipFlag)) {
							bitmapUtils.display(holder.timeIcon,
									promotionList.get(i).image);
							standardId = "" + promotionList.get(i).standardid;
							standardName = promotionList.get(i).standardname;
						}
					}
				}

				// While time remains before endDate, the click opens Seckill_Activity with "stand"
				// as a String; once it has passed, it opens ShopListPage_Activity with "stand"
				// parsed to an int.
				holder.timeIcon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (holder.countTimerView.computeMillisDiff(ParamUtil.toLong(endDate), -1L) > 0) {
							PrefsUtils.setString(activity, "standardid", standardId);
							Intent intent = new Intent(activity,Seckill_Activity.class);
							intent.putExtra("stand", standardId);
							intent.putExtra("tags", true);
							activity.startActivity(intent);
						} else {
							Intent intent = new Intent(activity,ShopListPage_Activity.class);
							intent.putExtra("stand", ParamUtil.toInt(standardId));
							intent.putExtra("shopName", standardName);
							intent.putExtra("tags", true);
							activity.startActivity(intent);
						}
					}
				});

				holder.twoIcon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Switches the host's tab 1 and then, if that fragment is a BuyFragment,
						// selects its own tab 1; null checks cover a detached fragment or an unset
						// fragment list.
						MainActivity hostactivity = (MainActivity) HomeFragment.this
								.getActivity();
						ContentFragment tabIndicatorHost = hostactivity == null ? null
								: hostactivity.getContentFragment();
						if (null != tabIndicatorHost) {
							tabIndicatorHost.checkTab(1);
							if (null != ContentFragment.fragments) {
								Fragment fragment = ContentFragment.fragments
										.get(1);
								if (null != fragment && fragment instanceof BuyFragment) {
									((BuyFragment) fragment).selectTab(1);
								}
							}
						}
					}
				});

				// This whole-view click opens WebViewActivity with no extras, separate from the
				// per-item listener set above.
				holder.noticeView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent1 = new Intent();
						intent1.setClass(activity, WebViewActivity.class);
						activity.startActivity(intent1);
					}
				});
				holder.threeIcon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent1 = new Intent();
						intent1.setClass(activity, AutomobileFragment.class);
						activity.startActivity(intent1);
					}
				});
				break;
			}
		}
	}

	// 自动滚动图片
	class BannerPagerAdapter extends PagerAdapter {
		/**
		 * A loader separate from the fragment's bitmapUtils, created for each new
		 * BannerPagerAdapter.
		 */
		private BitmapUtils imageLoader = new BitmapUtils(activity);// Bitmap的加载类,可加载网络图片

		public BannerPagerAdapter() {
			super();
		}

		@Override
		public int getCount() {
			// With more than one banner the pager is virtual (MAX_VALUE pages); otherwise the
			// count is the real size, 0 or 1.
			return bannerCount > 1 ? bannerUpperLimit : bannerCount;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Maps a virtual position onto a real banner; for example, position 1073741821 with 5
			// banners gives index 1.
			final int index = position % bannerCount;
			ImageView pageView = null;

			pageView = new ImageView(activity);
			// The launcher icon shows until the remote image finishes loading.
			pageView.setImageResource(R.drawable.ic_launcher);// 默认图片
			// 设置图片
			pageView.setScaleType(ScaleType.CENTER_CROP);// 按比例拉伸撑满

			// The page is added to the container and returned as its own key, which matches the
			// identity test in isViewFromObject.
			container.addView(pageView);
			imageLoader.display(pageView, bannerList.get(index).imgurl);// 加载滚动图片

			pageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// linktype 0 opens linkurl as a web page, 1 opens linkurl as a product id, and
					// any other type is only logged.
					if (bannerList.get(index).linktype == 0) {
						Intent intent = new Intent();
						intent.setClass(activity, WebViewActivity.class);
						intent.putExtra("url",
								"" + bannerList.get(index).linkurl);
						activity.startActivity(intent);
					} else if (bannerList.get(index).linktype == 1) {
						Intent intent = new Intent();
						intent.setClass(activity, ProductDetailActivity.class);
						intent.putExtra("isVIP", false);
						intent.putExtra("id",
								"" + bannerList.get(index).linkurl);
						activity.startActivity(intent);
					}

					LogUtil.d("点击图片:" + bannerList.get(index).linkurl + "类型:"
							+ bannerList.get(index).linktype);
				}
			});
			return pageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view that instantiateItem added and returned as the key.
			container.removeView((View) object);
		}

	}

}
