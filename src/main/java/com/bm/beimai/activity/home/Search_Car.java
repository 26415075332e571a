/*
 * Search screen for parts by keyword. On create it injects views, shows the keyboard and wires
 * listeners, then fetches hot words and places the first one in the search box. Typing sends
 * fuzzy-prompt requests whose results fill lv_search through the inner SearchAdapter; an empty box
 * shows keywords kept in the SQLite "history" table instead. A search from the button, the
 * keyboard action, a history row or a prompt row saves the keyword and opens Search_VehicleType.
 * That step also finishes earlier activities registered under the "SearchActivity" prefix. The
 * searchType_ and hotQueryFilled fields carry state between the listeners and the network
 * callbacks.
 */
package com.bm.beimai.activity.home;

import com.bm.beimai.BuildInfo;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.beimai.App;
import com.bm.beimai.R;
import com.bm.beimai.RequestParams;
import com.bm.beimai.adapter.HistoryAdapter;
import com.bm.beimai.base.BaseFragmentActivity;
import com.bm.beimai.db.HistoryDbHelper;
import com.bm.beimai.entity.base.CommonKeyValueResult;
import com.bm.beimai.entity.base.Result_CommonKeyValueResult;
import com.bm.beimai.entity.index.result.Result_FuzzyHot_Query;
import com.bm.beimai.entity.index.result.Result_FuzzyPrompt;
import com.bm.beimai.entity.product.model.FuzzyPrompt;
import com.bm.beimai.util.ActivityManager;
import com.bm.beimai.util.AppUtils;
import org.app.common.util.LogUtil;
import com.bm.beimai.util.NetRequestHelper;
import com.bm.beimai.util.PrefsUtils;
import com.bm.beimai.mode.DesUtil;
import com.bm.beimai.mode.HistoryShowBean;
import com.bm.beimai.mode.SearchCarToJson;
import com.bm.beimai.mode.UserCarModel;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.app.common.util.JsonUtil;
import org.app.common.util.ParamUtil;
import org.app.common.util.ToastUtil;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onClick serves the back, clear-history, clear-text and search views, and onItemClick serves only
 * the history list; the prompt list gets its own anonymous listener in onCreate.
 */
public class Search_Car extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = "Search_Car";
	Activity activity;
	@ViewInject(R.id.iv_back)
	public ImageView iv_back;
	@ViewInject(R.id.et_search)
	public EditText et_search;
	@ViewInject(R.id.tv_search)
	public TextView tv_search;
	@ViewInject(R.id.lv_search)
	public ListView lv_search;
	@ViewInject(R.id.listview)
	public ListView listview;
	@ViewInject(R.id.iv_clean)
	public ImageView iv_clean;
	@ViewInject(R.id.bt_clean)
	public Button bt_clean;
	@ViewInject(R.id.ll_record)
	public LinearLayout ll_record;
	@ViewInject(R.id.ll_fuzzy)
	public LinearLayout ll_fuzzy;

	/**
	 * History rows as last shown, rebuilt by every refreshHistoryList call.
	 */
	private List<HistoryShowBean> historyShowBean;
	private HistoryDbHelper historyDbHelper;
	private SearchAdapter adapter;
	/**
	 * Prompts read by SearchAdapter on each getCount and getView; each prompt response assigns a
	 * new list here, and the adapter sees it because it reads the field rather than keeping its
	 * own copy.
	 */
	private List<FuzzyPrompt> list;
	private String searchText;
	/**
	 * Sent as the BMSessionId header; filled from preferences in initViews, so it must be read
	 * before any request is sent.
	 */
	private String sessionId;
	private String loginId;
	private List<SearchCarToJson> carSearchList;
	private SearchCarToJson carSearchJson;
	private BitmapUtils bitmapUtils;

	NetRequestHelper httpHelper = NetRequestHelper.newInstance();
	private String factoryId;
	private String carModelId;
	private String caryearId;
	private String caryearIdText;
	private HistoryAdapter historyAdapter;

	private String requestParams;
	private DesUtil desUtil;
	private String encryptedParams;

	private Result_CommonKeyValueResult bindCarResult;

	/**
	 * Elapsed-realtime millis of the last accepted keyboard search action, used for a 200 ms
	 * debounce.
	 */
	long lastClickTime = 0;
	private TextView tv_content;
	/**
	 * Keyword taken from a history row, a prompt row or an incoming intent, while keyword holds
	 * text typed into the box.
	 */
	private String selectedKeyword;
	private String keyword;

	/**
	 * Set just before the hot word is written into the box so the text watcher can tell that fill
	 * from user typing; the watcher resets it after one change.
	 */
	private boolean hotQueryFilled = false;
	private boolean hasText = true;

	/**
	 * Entry point of the current search: 1 search button, 2 keyboard action, 3 history row, 4
	 * prompt row, 0 before any search. handleBindCarResponse reads it to choose which keyword to
	 * pass on.
	 */
	private int searchType_ = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_car);
		activity = this;
		ViewUtils.inject(this);
		showKeyboard(et_search);
		// initViews must run before loadHotWords because it loads sessionId, which loadHotWords
		// sends as a header.
		initViews();
		loadHotWords();

		this.lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				searchType_ = 4;
				TextView tv = (TextView) view.findViewById(R.id.tv_search_content);
				selectedKeyword = tv.getText().toString().trim();
				// Prompt list is hidden before leaving so it is not showing when the user comes
				// back.
				ll_fuzzy.setVisibility(View.GONE);
				openVehicleTypeSearch(selectedKeyword);
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only an empty-string extra is skipped; any other value, including an absent extra that
		// reads as null, is forwarded to the search.
		if (!"".equals(intent.getStringExtra("keyword"))) {
			selectedKeyword = intent.getStringExtra("keyword");
			openVehicleTypeSearch(selectedKeyword);
		}
	}

	/**
	 * POSTs with only the session and device-type headers, with a cache expiry of 10 set on this
	 * client; failures are ignored, so the box stays empty.
	 */
	private void loadHotWords() {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(10L);
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.addHeader("BMSessionId", sessionId);
		params.addHeader("BMDeviceType", "3");
		httpUtils.send(HttpRequest.HttpMethod.POST, BuildInfo.API_BASE_URL + "/Index/FuzzyHot_Query",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						handleHotWordsResponse(arg0.result);

					}
				});
	}

	/**
	 * Proceeds only when the "err" field is the string "0"; of the returned items only the first
	 * name is used, e.g. with three hot words only item 0 lands in the box.
	 */
	protected void handleHotWordsResponse(String response) {
		String err;
		List<FuzzyPrompt> list = new ArrayList<FuzzyPrompt>();
		try {
			JSONObject jsonObject = new JSONObject(response);
			err = jsonObject.getString("err");
			if (!"0".equals(err)) {
				return;
			}
			Result_FuzzyHot_Query hotQueries = JsonUtil.fromJson(response, Result_FuzzyHot_Query.class);
			if (hotQueries != null && hotQueries.item != null) list.addAll(hotQueries.item);
			if (list != null && list.size() > 0) {
				list.size();
				String hotName = list.get(0).name;
				// Order matters: setText calls the text watcher synchronously, and the watcher
				// must already see the flag so it hides the prompts and skips the prompt request.
				hotQueryFilled = true;
				et_search.setText(hotName);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds selectedKeyword to history, builds the keyword parameter text, encrypts it into
	 * encryptedParams, then starts the bind-car check, which sends that encrypted text.
	 */
	private void prepareKeywordSearch(String keyword_) {

		// 保存搜索历史
		saveSearchHistory(selectedKeyword);

		requestParams = new RequestParams().put("keyword", ParamUtil.toParam((Object) keyword_)).toString();
		try {
			this.encryptedParams = this.desUtil.EncryptAsDoNet(this.requestParams, "YOUR_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}

		requestBindCarCheck();
	}

	/**
	 * Encrypted parameters travel as the "p" query parameter; the loading indicator shown here is
	 * hidden in both callbacks.
	 */
	private void requestBindCarCheck() {
		HttpUtils utils = new HttpUtils();
		utils.configCurrentHttpCacheExpiry(10L);
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.addHeader("BMSessionId", this.sessionId);
		params.addQueryStringParameter("p", this.encryptedParams);
		params.addHeader("BMDeviceType", "3");
		this.showLoading();

		utils.send(HttpRequest.HttpMethod.POST, BuildInfo.API_BASE_URL + "/Product/IsBindCar", params,
				new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				LogUtil.d("搜索产品,获取绑定车型失败" + arg1);
				hideLoading();
				ToastUtil.show(activity, R.string.request_failure);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				hideLoading();
				handleBindCarResponse(arg0.result);
				LogUtil.d("搜索产品,获取绑定车型成功:" + arg0.result);
			}
		});

	}

	/**
	 * Acts only when "err" is "0". The first item's value "1" routes to Search_Car_Sure and any
	 * other value routes to Search_VehicleType. Types 1 and 2 pass keyword and types 3 and 4 pass
	 * selectedKeyword; other err values do nothing.
	 */
	protected void handleBindCarResponse(String response) {
		String err;
		List<CommonKeyValueResult> list = new ArrayList<CommonKeyValueResult>();
		try {
			JSONObject jsonObject = new JSONObject(response);
			err = jsonObject.getString("err");
			if (err.equals("0")) { // 无错误
				ActivityManager.getInstance().finishActivitiesWithPrefix("SearchActivity"); // 关闭之前的搜索页面
				// Registered after the prefix sweep so this instance is not closed by its own
				// finishActivitiesWithPrefix call.
				ActivityManager.getInstance().putActivity("SearchActivity" + System.currentTimeMillis(), this);
				this.bindCarResult = JsonUtil.fromJson(response, Result_CommonKeyValueResult.class);
				list.addAll(this.bindCarResult.item);

				if ((list.get(0)).value.equals("1")) { // 为1，已绑定
					if (searchType_ == 1) {// 通过搜索框搜索并点击搜索按钮跳转
						Intent intent_search = new Intent();
						intent_search.setClass(Search_Car.this, Search_Car_Sure.class);
						intent_search.putExtra("keyword", "" + keyword);
						startActivity(intent_search);
						et_search.setText("");

					} else if (searchType_ == 2) {// 通过键盘上的搜索按钮跳转
						Intent intent_search = new Intent();
						intent_search.setClass(Search_Car.this, Search_Car_Sure.class);
						intent_search.putExtra("keyword", "" + keyword);
						startActivity(intent_search);
						et_search.setText("");

					} else if (searchType_ == 3) {// 通过搜索历史跳转
						Intent intent_search = new Intent();
						intent_search.setClass(Search_Car.this, Search_Car_Sure.class);
						intent_search.putExtra("keyword", "" + selectedKeyword);
						startActivity(intent_search);
						et_search.setText("");

					} else if (searchType_ == 4) {// 通过搜索框下方的提示列表跳转
						Intent intent_search = new Intent();
						intent_search.setClass(Search_Car.this, Search_Car_Sure.class);
						intent_search.putExtra("keyword", "" + selectedKeyword);
						startActivity(intent_search);
						et_search.setText("");

					}

				} else {// 未绑定

					if (searchType_ == 1) {// 通过搜索框搜索并点击搜索按钮跳转
						Intent intent_search = new Intent();
						intent_search.setClass(Search_Car.this, Search_VehicleType.class);
						intent_search.putExtra("keyword", "" + keyword);
						startActivity(intent_search);
						et_search.setText("");

					} else if (searchType_ == 2) {// 通过键盘上的搜索按钮跳转
						Intent intent_search = new Intent();
						intent_search.setClass(Search_Car.this, Search_VehicleType.class);
						intent_search.putExtra("keyword", "" + keyword);
						startActivity(intent_search);

					} else if (searchType_ == 3) {// 通过搜索历史跳转
						Intent intent_search = new Intent();
						intent_search.setClass(Search_Car.this, Search_VehicleType.class);
						intent_search.putExtra("keyword", "" + selectedKeyword);
						startActivity(intent_search);
						et_search.setText("");

					} else if (searchType_ == 4) {// 通过搜索框下方的提示列表跳转
						Intent intent_search = new Intent();
						intent_search.setClass(Search_Car.this, Search_VehicleType.class);
						intent_search.putExtra("keyword", "" + selectedKeyword);
						startActivity(intent_search);
						et_search.setText("");

					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives the plain parameter text built by the watcher; failures are ignored, so the
	 * previous prompts stay on screen.
	 */
	private void requestFuzzyPrompt(String p) {

		httpHelper.postDataWithToken(BuildInfo.API_BASE_URL + "/Index/FuzzyPrompt", p, true,
				new NetRequestHelper.RequestCallback() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(String arg0) {
				handleFuzzyPromptResponse(arg0);
			}
		});
	}

	protected void handleFuzzyPromptResponse(String responseInfo) {
		// A fresh list is assigned on every response, so stale prompts are never merged with new
		// ones.
		list = new ArrayList<FuzzyPrompt>();
		String err;
		LogUtil.d("jon数据:" + responseInfo);
		try {
			JSONObject jsonObject = new JSONObject(responseInfo);
			err = jsonObject.getString("err");
			if (err.equals("0")) {
				Result_FuzzyPrompt fuzzyPrompt = JsonUtil.fromJson(responseInfo, Result_FuzzyPrompt.class);
				if (fuzzyPrompt != null) {
					// Only a non-null item list switches the screen from history to prompts; with
					// err "0" but no items the list stays empty and the adapter shows zero rows.
					if (fuzzyPrompt.item != null) {
						// 展示搜索提示列表
						list.addAll(fuzzyPrompt.item);
						ll_fuzzy.setVisibility(View.VISIBLE);// 提示列表展示到布局中
						ll_record.setVisibility(View.GONE);
						LogUtil.d("清除历史..");
					}
				}
				// The adapter is created on the first successful response and only notified
				// afterwards, since it already reads the list field.
				if (adapter == null) {
					adapter = new SearchAdapter(getApplicationContext());
					lv_search.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				for (int i = 0; i < list.size(); i++) {
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// 加载历史记录
		refreshHistoryList();
	}

	private void refreshHistoryList() {
		historyShowBean = queryHistoryItems();
		// A new adapter is built on each call instead of updating the old one; queryHistoryItems
		// also sets the visibility of the history and prompt containers.
		historyAdapter = new HistoryAdapter(historyShowBean, this);
		listview.setAdapter(historyAdapter);

	}

	private void initViews() {
		iv_clean.setOnClickListener(this);
		tv_search.setOnClickListener(this);
		bt_clean.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		bitmapUtils = new BitmapUtils(this);

		// 获取用户信息
		sessionId = PrefsUtils.getString(this, "uuid", null);
		loginId = PrefsUtils.getString(this, "lid", null);
		// Without a car model the three id fields stay null and the watcher sends "0" for each;
		// with one, the ids are kept as strings.
		if (App.createInstance().getCarModel() == null) {
			LogUtil.error("getCarmodel() == null");
		} else {
			UserCarModel userCarModel = App.createInstance().getCarModel();
			this.caryearId = userCarModel.getCaryearid() + "";
			this.factoryId = userCarModel.getFactoryid() + "";
			this.carModelId = userCarModel.getCarmodelid() + "";
			this.caryearIdText = userCarModel.getCaryearid() + "";

		}
		// 加载历史记录
		refreshHistoryList();
		// 监听搜索关键字的输入
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				LogUtil.d("onTextChanged start s=" + s);

				// hasText mirrors whether the box is non-empty.
				if (s.length() > 0) {
					hasText = true;
				} else {
					hasText = false;
				}

				// An empty box hides the clear icon and prompts and brings the history back.
				if (TextUtils.isEmpty(s)) {
					iv_clean.setVisibility(View.GONE);
					ll_fuzzy.setVisibility(View.GONE);
					refreshHistoryList();
				} else {

					if (hotQueryFilled) {
						ll_fuzzy.setVisibility(View.GONE);
					} else {
						ll_fuzzy.setVisibility(View.VISIBLE);

					}
					iv_clean.setVisibility(View.VISIBLE);
					// 获取用户输入的字符串内容
					searchText = et_search.getText().toString();
					carSearchJson = new SearchCarToJson();
					carSearchList = new ArrayList<SearchCarToJson>();
					// keyword对应输入框的内容
					RequestParams params = new RequestParams();
					// For example, with no car model and typed text "abc", the request carries
					// factoryid, carmodelid and caryearid as "0" plus keyword from
					// ParamUtil.toParam("abc").
					if (App.createInstance().getCarModel() == null) {
						params.put("factoryid", "0");
						params.put("carmodelid", "0");
						params.put("caryearid", "0");
						params.put("keyword", "" + ParamUtil.toParam((Object) searchText));
					} else {
						params.put("factoryid", "" + ParamUtil.toParam((Object) factoryId));
						params.put("carmodelid", "" + ParamUtil.toParam((Object) carModelId));
						params.put("caryearid", "" + ParamUtil.toParam((Object) caryearId));
						params.put("keyword", "" + ParamUtil.toParam((Object) searchText));
					}
					requestParams = params.toString();
					try {
						encryptedParams = desUtil.EncryptAsDoNet(requestParams, "YOUR_KEY");
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The hot-word fill consumes the flag here, so only the next real edit sends a
					// prompt request.
					if (!hotQueryFilled) {
						requestFuzzyPrompt(requestParams);

					} else {
						hotQueryFilled = false;
					}

				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

		// 输入软键盘上的搜索按钮
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Debounce: with an accepted action at 1000 ms, a second one at 1150 ms is dropped
				// because 1000 + 200 is not below 1150; the keyboard is hidden only for accepted
				// actions.
				if (lastClickTime + 200 < SystemClock.elapsedRealtime()) {
					searchType_ = 2;
					lastClickTime = SystemClock.elapsedRealtime();
					// 获取文本内容
					if (et_search.getText().toString().trim().equals("")) {
						ll_fuzzy.setVisibility(View.GONE);
					} else {
						keyword = et_search.getText().toString().trim();
						ll_fuzzy.setVisibility(View.VISIBLE);
						// openVehicleTypeSearch saves the keyword again, but the duplicate check
						// in saveSearchHistory finds it among the newest rows and inserts nothing.
						saveSearchHistory(keyword); // 将搜索词保存在历史记录表中
						openVehicleTypeSearch(keyword);

					}
					AppUtils.hideKeyboard(Search_Car.this);
				}
				// Returning false leaves the editor's default action handling in place.
				return false;
			}
		});

	}

	/**
	 * Goes straight to Search_VehicleType without the bind-car check, then closes earlier search
	 * screens and registers this one under a timestamped "SearchActivity" key.
	 */
	private void openVehicleTypeSearch(String keyword) {
		saveSearchHistory(keyword); // 将搜索词保存在历史记录表中
		Intent intent = new Intent(activity, Search_VehicleType.class);
		intent.putExtra("keyword", keyword + "");
		startActivity(intent);

		ActivityManager.getInstance().finishActivitiesWithPrefix("SearchActivity"); // 关闭之前的搜索页面
		ActivityManager.getInstance().putActivity("SearchActivity" + System.currentTimeMillis(), this);
	}

	private void clearSearchHistory() {
		historyDbHelper = new HistoryDbHelper(getApplicationContext());
		final SQLiteDatabase db = historyDbHelper.getWritableDatabase();
		// Deletes every history row synchronously on the calling thread.
		db.execSQL("delete from history");

		// The worker thread only posts message 1; the history reload itself happens on the main
		// thread inside handler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}).start();
		db.close();

	}

	/**
	 * Created in a field initializer on the main thread, so handleMessage runs there and may touch
	 * views; only what == 1 is acted on.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				// queryHistoryItems also hides the history container when the table is now empty.
				historyAdapter.setItems(queryHistoryItems());
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Rows are read newest first, and only the four newest are checked for duplicates. With
	 * history [a, b, c, d, e], saving "b" inserts nothing while saving "e" adds a new row. Empty
	 * or null keywords are never inserted.
	 */
	private void saveSearchHistory(String keyword) {
		historyDbHelper = new HistoryDbHelper(getApplicationContext());
		SQLiteDatabase writableDatabase = historyDbHelper.getWritableDatabase();
		List<String> loadHistoryKeywords = loadHistoryKeywords();
		boolean datacidian = false;
		if (loadHistoryKeywords.size() > 3) {
			for (int i = 0; i < 4; i++) {
				if (loadHistoryKeywords.get(i).equals(keyword)) {
					datacidian = true;
				}
			}
		} else {
			for (int i = 0; i < loadHistoryKeywords.size(); i++) {
				if (loadHistoryKeywords.get(i).equals(keyword)) {
					datacidian = true;
				}
			}
		}
		if (!datacidian && !TextUtils.isEmpty(keyword)) {
			LogUtil.d(TAG, "insertHistory SQL 执行语句  insert into history (h_name) values (\"" + keyword + "\")");
			// The keyword is bound as an argument; the SQL text in the log line above is built
			// only for display.
			writableDatabase.execSQL("insert into history (h_name)  values(?)", new Object[] { keyword });

		}
		writableDatabase.close();
	}

	/**
	 * Returns h_name values newest first by _id; an empty table gives an empty list, because
	 * isAfterLast is true right after moveToFirst.
	 */
	private List<String> loadHistoryKeywords() {
		historyDbHelper = new HistoryDbHelper(getApplicationContext());
		List<String> historys = new ArrayList<String>();
		SQLiteDatabase db = historyDbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from history order by _id desc", null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String hName = cursor.getString(cursor.getColumnIndex("h_name"));
			historys.add(hName);
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		return historys;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			closeSearch();
			break;
		case R.id.bt_clean:
			clearSearchHistory();
			break;
		case R.id.iv_clean:
			et_search.setText("");
			ll_fuzzy.setVisibility(View.GONE);
			refreshHistoryList();
			// 调用工具类，让软键盘隐藏
			AppUtils.hideKeyboard(this);
			break;
		case R.id.tv_search:// 关键字搜索按钮
			searchType_ = 1;
			if (et_search.getText().toString().trim().equals("")) {
				// Duration 0 is Toast.LENGTH_SHORT.
				Toast.makeText(getApplicationContext(), "请输入搜索内容", 0).show();
				ll_fuzzy.setVisibility(View.GONE);
			} else {
				keyword = et_search.getText().toString().trim();
				ll_fuzzy.setVisibility(View.VISIBLE);
				saveSearchHistory(keyword); // 将搜索词保存在历史记录表中
				// This path saves the keyword twice as well, and the second save is absorbed by
				// the duplicate check.
				openVehicleTypeSearch(keyword);

			}
			AppUtils.hideKeyboard(this);
			break;
		}
	}

	private void closeSearch() {
		// 让软键盘隐藏
		InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Keyboard is hidden before finish so it does not stay up over the previous screen.
		im.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		// 结束当前页
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs closeSearch, and the event is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeSearch();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds one bean per row, newest first, with the name stored through setJingdian. It also
	 * changes view visibility, so callers must run it on the main thread. The prompt list is
	 * always hidden, and the history container shows only when rows exist.
	 */
	private List<HistoryShowBean> queryHistoryItems() {
		historyDbHelper = new HistoryDbHelper(getApplicationContext());
		List<HistoryShowBean> items = new ArrayList<HistoryShowBean>();
		SQLiteDatabase db = historyDbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from history order by _id desc", null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			int columnIndex = cursor.getColumnIndex("_id");
			int id = cursor.getInt(columnIndex);
			String hName = cursor.getString(cursor.getColumnIndex("h_name"));
			HistoryShowBean item = new HistoryShowBean();
			item.setJingdian(hName);
			items.add(item);
			cursor.moveToNext();
		}
		if (items.size() == 0) {
			ll_fuzzy.setVisibility(View.GONE);
			ll_record.setVisibility(View.GONE);
		} else {
			ll_fuzzy.setVisibility(View.GONE);
			ll_record.setVisibility(View.VISIBLE);
		}
		cursor.close();
		db.close();
		return items;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.listview:
			searchType_ = 3;
			// The row view comes from HistoryAdapter and holds the keyword in tv_content.
			tv_content = (TextView) view.findViewById(R.id.tv_content);
			selectedKeyword = tv_content.getText().toString().trim();
			openVehicleTypeSearch(selectedKeyword);
			break;
		}
	}

	/**
	 * Shows the name of each prompt in list; getCount treats a null list as zero rows.
	 */
	class SearchAdapter extends BaseAdapter {

		private Context context;

		public SearchAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the prompt object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Recycled rows reuse their ViewHolder, so findViewById runs only when a row is first
			// inflated.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.home_edit_search_item, null);
				viewHolder = new ViewHolder();
				viewHolder.textView = (TextView) convertView.findViewById(R.id.tv_search_content);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.textView.setText(list.get(position).name);
			return convertView;
		}

		/**
		 * 
		 * ViewHolder（持有）类
		 * 
		 */
		private class ViewHolder {
			private TextView textView = null;
		}

	}

}
