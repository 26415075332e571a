/*
 * Lets the user choose one of three invoice kinds, enter or recall an invoice title, review VAT
 * invoice data fetched from the server, and post the result on EventBus. onCreate injects the
 * views, binds the listeners and loads the titles saved earlier in a cache file, and onResume
 * selects the paper tab the first time the screen shows. Choosing the VAT tab requests the user's
 * VAT record, fills the VAT form and stores the image URLs in imagePaths, which the image taps use
 * to open the full-screen viewer. Saving builds an ItemModel from invoiceType and the form fields,
 * posts it, adds the title to the front of the history file if it is new, and finishes.
 */
package com.bm.beimai.activity.user.common;

import com.bm.beimai.BuildInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bm.beimai.App;
import com.bm.beimai.R;
import com.bm.beimai.activity.SpaceImageDetailActivity;
import com.bm.beimai.model.ItemModel;
import com.bm.beimai.entity.passport.model.VatInvoice;
import com.bm.beimai.entity.passport.result.Result_GetVatinvoiceByUserId;
import com.bm.beimai.popup2.CityPickerPopup;
import com.bm.beimai.util.CityData;
import com.bm.beimai.util.NetRequestHelper;
import com.bm.beimai.mode.SaveInvoiceMode;
import com.bm.beimai.view.ClearEditText;
import com.bm.beimai.wheel.widget.WheelView;
import com.bm.beimai.wheel.widget.OnWheelChangedListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;

import org.app.common.util.FileUtil;
import org.app.common.util.JsonUtil;
import org.app.common.util.LogUtil;
import org.greenrobot.eventbus.EventBus;

/**
 * @category 发票信息页面
 */
public class InvoiceInfo_Activity extends Activity implements View.OnClickListener
{
	/**
	 * 布局
	 */
	@ViewInject(R.id.ll_id)
	public LinearLayout llId;
	/**
	 * 发票抬头布局
	 */
	@ViewInject(R.id.fl_invoice_title)
	public FrameLayout flInvoiceTitle;
	/**
	 * 返回按钮
	 */
	@ViewInject(R.id.iv_back)
	public ImageView ivBack;
	/**
	 * 普通发票
	 */
	@ViewInject(R.id.tv_invoice_common)
	public TextView tvCommon;
	/**
	 * 纸质发票//Paper invoice
	 */
	@ViewInject(R.id.tv_invoice_plain)
	public TextView tvPlain;
	/**
	 * 增值税发票
	 */
	@ViewInject(R.id.tv_invoice_added)
	public TextView tvAdded;
	/**
	 * plain invoice 纸质发票信息布局
	 */
	@ViewInject(R.id.sv_invoice_plain)
	public ScrollView svPlain;
	/**
	 * 增值税发票信息布局
	 */
	@ViewInject(R.id.sv_invoice_added)
	public ScrollView svAdded;

	/**
	 *保存
	 */
	@ViewInject(R.id.tv_invoice_info_save)
	public TextView tvSave;
	/**
	 * 发票抬头文本编辑框
	 */
	@ViewInject(R.id.et_invoice_title)
	public ClearEditText etTitle;
	/**
	 * 发票抬头listView
	 */
	@ViewInject(R.id.lv_invoice_info_title_list)
	public ListView lvTitleList;
	/**
	 * 公司名称
	 */
	@ViewInject(R.id.et_invoice_info_company_name)
	public TextView etCompanyName;
	/**
	 * 纳税人识别号
	 */
	@ViewInject(R.id.et_invoice_info_taxpayerid)
	public TextView etTaxpayerId;
	/**
	 * 注册地址编
	 */
	@ViewInject(R.id.et_invoice_info_regaddress)
	public TextView etRegAddress;
	/**
	 * 注册电话号码编
	 */
	@ViewInject(R.id.et_invoice_info_regtel)
	public TextView etRegTel;
	/**
	 * 开户银行编
	 */
	@ViewInject(R.id.et_invoice_info_openbank)
	public TextView etOpenBank;
	/**
	 * 银行账户编
	 */
	@ViewInject(R.id.et_invoice_info_bankid)
	public TextView etBankId;
	/**
	 * 税务登记证编
	 */
	@ViewInject(R.id.iv_invoice_info_taximage)
	public ImageView ivTaxImage;
	/**
	 * 营业执照编
	 */
	@ViewInject(R.id.iv_invoice_info_taxpayerimage)
	public ImageView ivTaxpayerImage;
	/**
	 * Shows the second comma-separated URL from taxpayerimage; tapping it opens the URL stored
	 * under imagePaths key 2.
	 */
	@ViewInject(R.id.iv_invoice_info_taxpayerimage2)
	public ImageView ivTaxpayerImage2;
	/**
	 * 收票人姓名
	 */
	@ViewInject(R.id.et_invoice_info_ticketname)
	public TextView etTicketName;
	/**
	 * 地区选择
	 */
	@ViewInject(R.id.tv_invoice_info_where_area)
	public TextView tvWhereArea;

	/**
	 * 详细地址
	 */
	@ViewInject(R.id.et_invoice_info_ticketAddressinfo)
	public TextView etTicketAddress;
	/**
	 * 收票人手机
	 */
	@ViewInject(R.id.et_invoice_info_ticketmobile)
	public TextView etTicketMobile;
	/**
	 * 用来保存本地保存的发票抬头
	 */
	String[] historyTitles;
	/**
	 * 增值税发票信息获取的bean
	 */
	Result_GetVatinvoiceByUserId vatInvoiceResult;
	/**
	 * Stays 0 until a tab is chosen; the first onResume sets it to TYPE_PLAIN.
	 */
	private int invoiceType;
	/**
	 * These codes become the draft's index in buildInvoiceDraft, so whoever receives the posted
	 * ItemModel sees 1, 2 or 3, while 0 means no tab has been chosen yet.
	 */
	private final int TYPE_ADDED = 2;//增值税
	private final int TYPE_PLAIN = 3;//纸质
	private final int TYPE_COMMON = 1;//普通
	/**
	 * Title from the launching intent's vatinvoicetitle extra; it is copied into etTitle by
	 * loadTitleHistory and may be null.
	 */
	private String invoiceTitle;
	/**
	 * Replaced by buildInvoiceDraft's result on save, just before it is posted.
	 */
	ItemModel invoiceDraft = new ItemModel();
	/**
	 * Rebuilt on every tap of the area field; its confirm and wheel listeners read the selection
	 * fields of the current instance.
	 */
	private CityPickerPopup areaPicker;


	/**
	 * 发票抬头存储路径
	 */
	String historyFilePath = App.instance.getCacheDir().getPath() + "/titleHistoryFile.txt";
	/**
	 * 保存的每个发票抬头的分隔符
	 */
	String separator = ":#::#:";
	/**
	 * 网络请求助手
	 */
	NetRequestHelper httpRequester = NetRequestHelper.newInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoice_info_activity);
		// Fills every @ViewInject field, so it must run after setContentView and before
		// bindListeners, which dereferences those views.
		ViewUtils.inject(this);
		invoiceTitle = getIntent().getStringExtra("vatinvoicetitle");
		// Listeners are bound before loadTitleHistory sets etTitle's text, so the text watcher
		// also logs that initial value.
		bindListeners();
		loadTitleHistory();
	}


	/**
	 * 从本地文件中读取发票抬头的历史
	 */
	private void loadTitleHistory() {
		// split treats the separator as a regex, which matches literally here, and drops trailing
		// empty strings, so the stored text "B:#::#:A:#::#:" gives {"B","A"}; an empty or missing
		// file leaves historyTitles null.
		String historyStr = FileUtil.readFile(historyFilePath, "UTF-8");
		if (!TextUtils.isEmpty(historyStr)) {
			historyTitles = historyStr.split(separator);
		}
		// Runs whether or not any history exists, so the title from the intent is always shown; a
		// null extra leaves the field empty.
		etTitle.setText(invoiceTitle);


	}

	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		// Touching the page background or the paper form closes the history list and keyboard;
		// returning false lets the touch go on to its normal handling, such as scrolling.
		View.OnTouchListener onTouchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideTitleListAndKeyboard();
				return false;
			}
		};
		llId.setOnTouchListener(onTouchListener);
		svPlain.setOnTouchListener(onTouchListener);
		// Each of these views goes to onClick below, which switches on the view id.
		tvSave.setOnClickListener(this);
		ivTaxImage.setOnClickListener(this);
		ivTaxpayerImage.setOnClickListener(this);
		ivTaxpayerImage2.setOnClickListener(this);
		tvAdded.setOnClickListener(this);
		tvPlain.setOnClickListener(this);
		tvCommon.setOnClickListener(this);
		tvWhereArea.setOnClickListener(this);
		etTitle.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				LogUtil.d("afterTextChanged;"+etTitle.getText().toString());
			}
		});
		// Each tap on the title field shows the saved titles again.
		etTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.d("点击文本编辑框,弹出抬头");
				showTitleHistory();
			}
		});
		etTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				// Done, Enter or backslash closes the list and keyboard and consumes the action;
				// event can be null for soft-keyboard actions, so it is checked before getKeyCode.
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_BACKSLASH)) {
					hideTitleListAndKeyboard();
					return true;
				}
				return false;
			}
		});


	}
	/**
	 * 普通发票被选中
	 */
	public void selectCommon() {
		// Common and paper use the same form (svPlain); only the highlighted tab and invoiceType
		// differ between them.
		tvPlain.setBackgroundResource(R.drawable.bg_check_gray);
		tvAdded.setBackgroundResource(R.drawable.bg_check_gray);
		tvCommon.setBackgroundResource(R.drawable.bg_check_orange);
		svPlain.setVisibility(View.VISIBLE);
		svAdded.setVisibility(View.GONE);
		invoiceType = TYPE_COMMON;
	}

	/**
	 * 纸版发票被选中
	 */
	public void selectPlain() {
		tvPlain.setBackgroundResource(R.drawable.bg_check_orange);
		tvAdded.setBackgroundResource(R.drawable.bg_check_gray);
		tvCommon.setBackgroundResource(R.drawable.bg_check_gray);
		svPlain.setVisibility(View.VISIBLE);
		svAdded.setVisibility(View.GONE);
		invoiceType = TYPE_PLAIN;
	}


	/**
	 * 增值税发票被选中,显示增值税发票信息布,并且隐藏纸板发票,请求发票信息并显示在界面上
	 */
	public void selectAdded() {
		// The request starts before the tab switches, and its callback fills svAdded later when
		// the response arrives.
		requestInvoice();
		tvPlain.setBackgroundResource(R.drawable.bg_check_gray);
		tvAdded.setBackgroundResource(R.drawable.bg_check_orange);
		tvCommon.setBackgroundResource(R.drawable.bg_check_gray);
		svPlain.setVisibility(View.GONE);
		svAdded.setVisibility(View.VISIBLE);
		invoiceType = TYPE_ADDED;
	}

	/**
	 * 请求网络接口获取发票信息,并显示在界面上
	 */
	private void requestInvoice() {
		// Asks the shared helper to cancel its current request before a new one starts.
		httpRequester.cancelRequest();
		NetRequestHelper.RequestCallback requestCallback = new NetRequestHelper.RequestCallback() {
			@Override
			public void onSuccess(String result) {
				LogUtil.d("发票信息请求成功" + result);
				vatInvoiceResult = JsonUtil.fromJson(result, Result_GetVatinvoiceByUserId.class);
				// No record, an empty list or a null first element opens the VAT setup page
				// instead of filling the form.
				if (vatInvoiceResult == null ||vatInvoiceResult.item ==null  || vatInvoiceResult.item.isEmpty() ||vatInvoiceResult.item.get(0)==null) {
					//跳转去设置增值税发票页面
					Intent intent = new Intent(getApplicationContext(), MessageActivity.ValueAddedInvoiceActivity.class);
					startActivity(intent);
				}
				// With a usable first record the form is filled first, and the setup page still
				// opens if that record's company name is blank.
				if (vatInvoiceResult != null && vatInvoiceResult.item != null && !vatInvoiceResult.item.isEmpty() && vatInvoiceResult.item.get(0) != null) {
					fillInvoiceFields();
					if (TextUtils.isEmpty(vatInvoiceResult.item.get(0).companyname)) {
						//跳转去设置增值税发票页面
						Intent intent = new Intent(getApplicationContext(), MessageActivity.ValueAddedInvoiceActivity.class);
						startActivity(intent);
					}
				}
			}

			@Override
			public void onFailure(HttpException ex, String msg) {
				LogUtil.d("发票信息请求失败:" + msg);
			}


		};
		// Posts an empty body; the request itself does not name the user.
		httpRequester.postDataWithToken(BuildInfo.API_BASE_URL + "/Passport/GetVatinvoiceByUserId", "", true, requestCallback);
	}

	/**
	 * 填充发票信息字段
	 */
	private void fillInvoiceFields() {
		// Only requestInvoice calls this, after checking that item is non-null and has a non-null
		// first element.
		if (vatInvoiceResult.item.isEmpty() || vatInvoiceResult.item.size() == 0) {
			return;
		}
		VatInvoice vatInvoice = vatInvoiceResult.item.get(0);
		etCompanyName.setText(vatInvoice.companyname);
		etTaxpayerId.setText(vatInvoice.taxpayerid);
		etRegAddress.setText(vatInvoice.regaddress);
		etRegTel.setText(vatInvoice.regtel);
		etOpenBank.setText(vatInvoice.openbank);
		etBankId.setText(vatInvoice.bankid);
		// Image URLs go into imagePaths under key 0 for the tax image and keys 1 and 2 for the
		// licence images, which are the indexes onClick passes to showTaxImage; a blank field
		// stores no key.
		if (!TextUtils.isEmpty(vatInvoice.taximage)) {
			httpRequester.displayImage(ivTaxImage, vatInvoice.taximage);
			imagePaths.put(0, vatInvoice.taximage);
		}
		if (!TextUtils.isEmpty(vatInvoice.taxpayerimage)) {
			// taxpayerimage holds comma-separated URLs: "u1" fills the first licence view, "u1,u2"
			// fills both, and three or more URLs match no case, so neither view is set.
			String[] taxPayImages = vatInvoice.taxpayerimage.split(",");

			if (taxPayImages != null) {
				switch (taxPayImages.length) {
					case 0:
						break;
					case 1:
						httpRequester.displayImage(ivTaxpayerImage, taxPayImages[0]);
						imagePaths.put(1, taxPayImages[0]);

						break;
					case 2:
						httpRequester.displayImage(ivTaxpayerImage, taxPayImages[0]);
						httpRequester.displayImage(ivTaxpayerImage2, taxPayImages[1]);
						imagePaths.put(1, taxPayImages[0]);
						imagePaths.put(2, taxPayImages[1]);
						break;
				}
			} else {
				httpRequester.displayImage(ivTaxpayerImage, vatInvoice.taxpayerimage);
			}

		}
		etTicketName.setText(vatInvoice.ticketname);
		// The three ids are turned into names, and the area text is set only when at least three
		// names come back, joined with no separator.
		String[] areaNames = CityData.getAreaNames(vatInvoice.ticketprovinceid, vatInvoice.ticketcityid, vatInvoice.ticketareaid);
		if (areaNames != null && areaNames.length > 2)
			tvWhereArea.setText(areaNames[0] + areaNames[1] + areaNames[2]);

		etTicketAddress.setText(vatInvoice.ticketAddressinfo);
		etTicketMobile.setText(vatInvoice.ticketmobile);
	}


	/**
	 * 隐藏发票抬头列表和软键盘
	 */
	private void hideTitleListAndKeyboard() {
		// Runs at the start of every click and on background touches, so the history list never
		// stays open over another action.
		lvTitleList.setVisibility(View.GONE);
		InputMethodManager cmanager = (InputMethodManager) App.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
		cmanager.hideSoftInputFromWindow(etTitle.getWindowToken(), 0);//隐藏键盘
	}

	/**
	 * 显示发票抬头的历史列表
	 */
	private void showTitleHistory() {
		// Shows nothing when no titles were loaded at create time.
		if (historyTitles == null || historyTitles.length == 0) {
			return;
		}
		lvTitleList.setVisibility(View.VISIBLE);
		// A new adapter is set on each show; both the adapter and the click handler index
		// historyTitles by list position.
		TitleAdapter titleAdapter = new TitleAdapter();
		lvTitleList.setAdapter(titleAdapter);
		lvTitleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				etTitle.setText("" + historyTitles[position]);
				hideTitleListAndKeyboard();
			}
		});
	}

	/**
	 * 用来适配绑定历史发票抬头
	 */
	class TitleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null array counts as an empty list.
			return historyTitles == null ? 0 : historyTitles.length;
		}

		@Override
		public Object getItem(int position) {
			// getView and the click handler read historyTitles by position directly, so these
			// return placeholders.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView;
			LinearLayout layout;
			// A recycled row keeps its TextView in the layout's tag, so only new rows are inflated
			// and searched.
			if (convertView == null) {
				layout = (LinearLayout) View.inflate(App.instance, R.layout.invoice_info_pop_window_item, null);
				textView = (TextView) layout.findViewById(R.id.tv_invoice_info_title);
				layout.setTag(textView);
			} else {
				layout = (LinearLayout) convertView;
				textView = (TextView) layout.getTag();
			}
			textView.setText("" + historyTitles[position]);
			return layout;
		}
	}

	/**
	 * =====================点击事件
	 */
	public void onBack(View view) {

		// Closes the screen without posting a draft or saving the title.
		InvoiceInfo_Activity.this.finish();
	}

	@Override
	public void onClick(View v) {
		// Every click first closes the history list and keyboard.
		hideTitleListAndKeyboard();
		switch (v.getId()) {
			case R.id.tv_invoice_plain:
				selectPlain();
				break;
			case R.id.tv_invoice_added:
				selectAdded();
				break;
			case R.id.tv_invoice_common:
				selectCommon();
				break;
			case R.id.tv_invoice_info_save:
				// The draft is built and posted before finish, and the title is stored whichever
				// invoice type is selected.
				invoiceDraft = buildInvoiceDraft();

				EventBus.getDefault().post(invoiceDraft);
				saveTitleHistory();
				finish();
				break;
			case R.id.iv_invoice_info_taximage:
				// Indexes 0, 1 and 2 match the imagePaths keys set in fillInvoiceFields.
				showTaxImage(v, 0);
				break;
			case R.id.iv_invoice_info_taxpayerimage:
				showTaxImage(v, 1);
				break;
			case R.id.iv_invoice_info_taxpayerimage2:
				showTaxImage(v, 2);
				break;
			case R.id.tv_invoice_info_where_area:
				showAreaPicker();
				break;

		}
	}

	/*
	* 税务图片电子资料路径
	* */
	private HashMap<Integer, String> imagePaths = new HashMap<>();

	/**
	 * 浏览税务图片详情
	 */
	private void showTaxImage(View view, int imgIndex) {
		// Nothing happens until fillInvoiceFields has stored a URL for this index; the literal
		// text "null" is skipped as well.
		String path = imagePaths.get(imgIndex);
		if (TextUtils.isEmpty(path) || "null".equals(path)) {
			return;
		}
		LogUtil.d("图片路径:" + path);
		Intent intent = new Intent(this, SpaceImageDetailActivity.class);
		intent.putExtra("images", new String[]{path});
		intent.putExtra("position", 0);
		// The tapped thumbnail's screen position and size go to the viewer, and
		// overridePendingTransition(0, 0) turns off the default window animation.
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		intent.putExtra("locationX", location[0]);
		intent.putExtra("locationY", location[1]);

		intent.putExtra("width", view.getWidth());
		intent.putExtra("height", view.getHeight());
		startActivity(intent);
		this.overridePendingTransition(0, 0);
	}

	/**
	 * 保存发票抬头的历史
	 */
	private void saveTitleHistory() {
		// Reads the file again rather than using historyTitles, and compares titles exactly; a new
		// title goes in front, so saving "B" over "A:#::#:" writes "B:#::#:A:#::#:".
		String historyStr = FileUtil.readFile(historyFilePath, "UTF-8");
		if (TextUtils.isEmpty(historyStr)) {
			historyStr = "";
		}
		String title = etTitle.getText().toString();
		String[] titles = historyStr.split(separator);
		for (String t : titles) {
			if (t != null && t.equals(title)) {
				return;
			}
		}
		historyStr = etTitle.getText().toString() + separator + historyStr;

		FileUtil.writeFile(historyFilePath, historyStr, "UTF-8");
	}

	/**
	 * 提交增值税发票信息
	 */
	private void submitInvoice() {
		// Copies the VAT form's text fields into a SaveInvoiceMode, serialises it with JsonUtil
		// and posts it; the response is only logged, and the area ids and images are not sent.
		SaveInvoiceMode invoiceMode = new SaveInvoiceMode();
		invoiceMode.setCompanyname("" + etCompanyName.getText().toString());
		invoiceMode.setTaxpayerid("" + etTaxpayerId.getText().toString());
		invoiceMode.setRegaddress("" + etRegAddress.getText().toString());
		invoiceMode.setRegtel("" + etRegTel.getText().toString());
		invoiceMode.setOpenbank("" + etOpenBank.getText().toString());
		invoiceMode.setBankid("" + etBankId.getText().toString());
		invoiceMode.setTicketname("" + etTicketName.getText().toString());
		invoiceMode.setTicketAddressinfo("" + etTicketAddress.getText().toString());
		invoiceMode.setTicketmobile("" + etTicketMobile.getText().toString());
		String requsetBody = JsonUtil.toJson(invoiceMode);
		LogUtil.d("保存发票,请求的json" + requsetBody);
		NetRequestHelper.RequestCallback requestCallback = new NetRequestHelper.RequestCallback() {
			@Override
			public void onSuccess(String result) {
				LogUtil.d("保存成功" + result);

			}

			@Override
			public void onFailure(HttpException ex, String msg) {
				LogUtil.d("保存失败" + msg);
			}
		};
		httpRequester.postDataWithToken(BuildInfo.API_BASE_URL + "/Passport/SaveInvoice", requsetBody, true, requestCallback);

	}

	/**
	 * 弹出省市区选择器
	 */
	private void showAreaPicker() {
		if (areaPicker != null) {
			areaPicker = null;
		}
		// The confirm listener closes the popup and shows the selected province, city and district
		// names joined together.
		areaPicker = new CityPickerPopup(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				areaPicker.dismiss();
				tvWhereArea.setText(areaPicker.selectedProvince + areaPicker.selectedCity + areaPicker.selectedDistrict);
				LogUtil.d("当前省份的id:" + areaPicker.getProvinceId() + "当前城市的id:" + areaPicker.getCityId() + "当前地区的id" + areaPicker.getDistrictId());
			}
		}, new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// A province change reloads the city wheel, a city change reloads the district
				// wheel, and a district change records the name at newValue in districtMap's list
				// for the current city.
				if (wheel == areaPicker.provinceWheel) {
					areaPicker.updateCityWheel();

				} else if (wheel == areaPicker.cityWheel) {
					areaPicker.updateDistrictWheel();

				} else if (wheel == areaPicker.districtWheel) {
					areaPicker.selectedDistrict = areaPicker.districtMap.get(areaPicker.selectedCity)[newValue];

				}

			}
		});
		// Shown at the bottom centre, anchored on the area row.
		areaPicker.showAtLocation((View) findViewById(R.id.ll_invoice_info_where_area), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	/**
	 * 根据当前发票类型构建发票信息
	 */
	private ItemModel buildInvoiceDraft() {
		// index carries invoiceType; VAT sets only the label, from the company name, while paper
		// and common put the title in label and the form fields in the other slots, such as
		// caption for the taxpayer id, tip for the mobile and url for the address.
		ItemModel draft = new ItemModel();
		draft.setIndex(invoiceType);
		if (invoiceType == TYPE_ADDED) {
			draft.setLabel("" + etCompanyName.getText().toString());
		} else if (invoiceType == TYPE_PLAIN || invoiceType == TYPE_COMMON) {
			draft.setLabel("" + etTitle.getText().toString());
			draft.setCaption("" + etTaxpayerId.getText().toString());
			draft.setSummary("" + etRegAddress.getText().toString());
			draft.setDetail("" + etRegTel.getText().toString());
			draft.setExtra("" + etOpenBank.getText().toString());
			draft.setNote("" + etBankId.getText().toString());
			draft.setNote("" + etBankId.getText().toString());
			draft.setRemark("" + etTicketName.getText().toString());
			draft.setTip("" + etTicketMobile.getText().toString());
			draft.setUrl("" + etTicketAddress.getText().toString());
		}
		return draft;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The paper type is the first choice; returns from the VAT setup page and the image viewer
		// keep the type the user chose.
		if (invoiceType == 0) {
			// performClick goes through onClick, so it also hides the list and keyboard and sets
			// invoiceType to TYPE_PLAIN.
			tvPlain.performClick();
		}
	}

}
