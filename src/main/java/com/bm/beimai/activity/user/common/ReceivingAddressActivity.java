/*
 * Shows the user's saved receiving addresses in a list and lets them be set as default, opened for
 * editing, added or deleted. The list is fetched from the server in onResume and kept in
 * addressResult, which the adapter, the item click listeners and the delete dialog all read by row
 * position. The requestCode extra chooses what a tap does: 0 sets the tapped address as default
 * and closes the screen, 1 opens the edit screen, and any other value gives taps no action. A long
 * press in any mode opens a confirm dialog whose delete button posts the deletion, and a
 * successful deletion reloads the list.
 */
package com.bm.beimai.activity.user.common;

import com.bm.beimai.BuildInfo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.beimai.App;
import com.bm.beimai.PullToRefreshListView.PullToRefreshListView;
import com.bm.beimai.R;
import com.bm.beimai.RequestParams;
import com.bm.beimai.base.BaseFragmentActivity;
import com.bm.beimai.entity.passport.model.Address;
import com.bm.beimai.entity.passport.result.Result_UserAllAddress;
import com.bm.beimai.util.NetRequestHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.app.common.util.JsonUtil;
import org.app.common.util.LogUtil;
import org.app.common.util.ParamUtil;
import org.app.common.util.ToastUtil;

/**
 * 
 * 收货地址
 * 
 */
public class ReceivingAddressActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	@ViewInject(R.id.iv_add)
	public ImageView ivAdd;// 加号 新建地址

	@ViewInject(R.id.lv_list)
	public PullToRefreshListView listView;
	
	@ViewInject(R.id.llContent)
    public LinearLayout contentLayout;
    
    @ViewInject(R.id.llNoContent)
    public LinearLayout noContentLayout;
    
    @ViewInject(R.id.layout_loading)
    public LinearLayout loadingLayout;

	/**
	 * Inner list of the pull-to-refresh wrapper; the adapter and the click listeners are attached
	 * to this view.
	 */
	private ListView addressListView;
	private AddressAdapter addressAdapter;
	/**
	 * Read once from the launching intent; it defaults to 0 when the extra is missing, which
	 * selects default-address mode.
	 */
	private int requestCode;

	/**
	 * Holds the most recently shown delete dialog so the dialog's own click handler can dismiss
	 * it.
	 */
	private DeleteAddressDialog deleteDialog;

	/**
	 * Last parsed server response; it is null until the first load succeeds and is replaced on
	 * each reload.
	 */
	private Result_UserAllAddress addressResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_receiving_address);
		ViewUtils.inject(this);
		requestCode = getIntent().getIntExtra("requestCode", 0);
		// The loading view is shown only here; later reloads from onResume or after a delete do
		// not show it again, though each response hides it.
		showLoading();
		initListView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so an address added or edited on another screen appears when
		// the user comes back; this also performs the first load after onCreate.
		loadAddresses();
	}
	
	
	private void loadAddresses() {
	    // The token-authenticated post sends no body parameters; the response is parsed into
	    // addressResult before the empty state and the adapter are refreshed.
	    NetRequestHelper.newInstance().postDataWithToken(
                BuildInfo.API_BASE_URL + "/Passport/UserAllAddress", true, new NetRequestHelper.RequestCallback() {
                    @Override
                    public void onSuccess(String json) {
                        LogUtil.d("获取用户地址信息成功:" + json);
                        addressResult = JsonUtil.fromJson(json, Result_UserAllAddress.class);
                        updateEmptyState();
                        hideLoading();
                        // The adapter keeps no copy of the data, so this call makes it re-read
                        // addressResult.
                        addressAdapter.notifyDataSetChanged();
                    }
                    
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtil.d("获取用户地址信息失败" + msg);
                        // On failure the previous addressResult and the current layout visibility
                        // are left as they were.
                        hideLoading();
                        ToastUtil.show(getApplicationContext(), R.string.request_failure);
                    }
                });
	}
	
	private void updateEmptyState() {
        // A null response (for example JSON that cannot be parsed), a null item list and an empty
        // list all count as no addresses and show the empty layout.
        if (addressResult == null || addressResult.item == null || addressResult.item.size() <= 0) {
            contentLayout.setVisibility(View.GONE);
            noContentLayout.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            noContentLayout.setVisibility(View.GONE);
        }
    }

	/**
	 * 
	 * 初始化ListView
	 * 
	 */
	private void initListView() {
		ivAdd.setOnClickListener(this);

		addressListView = listView.getRefreshableView();
		// Both pull gestures are turned off, so the widget serves only as a plain list and loading
		// happens through loadAddresses.
		listView.setPullRefreshEnabled(false);
		listView.setPullLoadEnabled(false);
		addressAdapter = new AddressAdapter();
		addressListView.setAdapter(addressAdapter);
		// 设置listView的点击事件
		switch (requestCode) {
		// Mode 0: tapping a row makes that address the default.
		case 0:
			addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					AddressAdapter.ViewHolder viewHoler = (AddressAdapter.ViewHolder) view.getTag();
					// The checkbox is flipped at once as feedback; the drawn state otherwise comes
					// from isdefault when getView runs.
					viewHoler.checkBox.setChecked(!viewHoler.checkBox
							.isChecked());
					// The row position is used as an index into addressResult.item, the same list
					// that getCount and getView use.
					setDefaultAddress(addressResult.item.get(position).id);
				}

			});// 设置默认收货地址

			break;
		// Mode 1: tapping a row opens the edit screen for that address.
		case 1:
			addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					Intent update = new Intent(getApplicationContext(),
							AccountSettingsActivity.MessageAddress_Activity.class);
					Bundle bundle = new Bundle();

					// Only the address id is passed, as the addressId extra.
					update.putExtra("addressId", addressResult.item.get(position).id);
					startActivity(update);

				}

			});// 设置修改地址（进入修改地址的详情）

			break;
		default:
			break;
		}

		// 设置长按事件
		addressListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Returning true consumes the long press, so the item click for the
						// current mode does not also fire.
						showDeleteDialog(position);
						return true;
					}

				});

	}

	/**
	 * 
	 * 设置默认收货地址
	 * 
	 */
	private void setDefaultAddress(int addressId) {
	    // The address id is sent as the single id parameter, converted by ParamUtil.toParam.
	    String params = new RequestParams().put("id", ParamUtil.toParam(addressId)).toString();

		NetRequestHelper.newInstance().postDataWithToken(BuildInfo.API_BASE_URL + "/Passport/SetDefaultAddress", params, true,
            new NetRequestHelper.RequestCallback() {
                @Override
                public void onSuccess(String json) {
                    ToastUtil.show(App.instance, "设置成功");
                    LogUtil.d("成功" + json);
                    // After a successful change the screen closes instead of reloading the list; a
                    // failure leaves it open and shows a toast.
                    finish();
                }
                
                @Override
                public void onFailure(HttpException error, String msg) {
                    ToastUtil.show(App.instance, "连接网络出错");
					LogUtil.d("失败" + msg);
                }
            });
	}
	
	private void deleteAddress(int addressId) {
	    String params = new RequestParams().put("id", ParamUtil.toParam(addressId)).toString();
        NetRequestHelper.newInstance().postDataWithToken(
                BuildInfo.API_BASE_URL + "/Passport/DelAddress", params, true,
                new NetRequestHelper.RequestCallback() {
                    @Override
                    public void onSuccess(String json) {
                        ToastUtil.show(App.instance, "删除成功");
                        LogUtil.d("成功" + json);
                        // Reloading after a deletion refreshes both the rows and the empty-state
                        // layout, so deleting the last address shows the no-content view.
                        loadAddresses();
                    }
                    
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtil.show(App.instance, "连接网络出错");
                        LogUtil.d("失败" + msg);
                    }
                });
    }
	/**
	 * Reads addressResult directly instead of holding its own data, which is why
	 * notifyDataSetChanged alone is enough after a load.
	 */
	class AddressAdapter extends BaseAdapter {

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getCount() {
			// Returns 0 before the first successful load or when the response has no item list, so
			// the list asks getView for no rows in that state.
			return addressResult != null && addressResult.item != null
					? addressResult.item.size() : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Row views are recycled: a row is inflated and its child views cached in a ViewHolder
			// tag only when no old view is offered for reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(ReceivingAddressActivity.this,
						R.layout.add_car, null);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.phoneView = (TextView) convertView
						.findViewById(R.id.tv_phone);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.ck_select);
				holder.addressView = (TextView) convertView
						.findViewById(R.id.tv_address);
				holder.defaultView = (TextView) convertView
						.findViewById(R.id.tv_isdefault);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			Address address = addressResult.item.get(position);

			holder.nameView.setText(ParamUtil.toParam(address.userrealname));

			holder.phoneView.setText(ParamUtil.toParam(address.mobile));

			// Province, city, area and street detail are joined with no separator into one line.
			holder.addressView.setText(ParamUtil.toParam(address.provincename)
					+ ParamUtil.toParam(address.cityname)
					+ ParamUtil.toParam(address.areaname)
					+ ParamUtil.toParam(address.addressinfo));

			// Both branches set the label and the checkbox, because a recycled row may still show
			// the state of the address it displayed before.
			if (addressResult.item.get(position).isdefault == 1) {
				holder.defaultView.setVisibility(View.VISIBLE);
				holder.checkBox.setChecked(true);
			} else {
				holder.defaultView.setVisibility(View.GONE);
				holder.checkBox.setChecked(false);
			}

			return convertView;
		}

		class ViewHolder {
			private TextView nameView;
			private TextView phoneView;
			private CheckBox checkBox;
			private TextView addressView;
			private TextView defaultView;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The add button opens the new-address screen; the list refreshes through onResume when
		// the user returns.
		case R.id.iv_add:
			Intent intent = new Intent();
			intent.setClass(this, NewAddressActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * 
	 * 显示删除地址提示框
	 * 
	 */
	protected void showDeleteDialog(int position) {
		// A new dialog is created on each long press and stored in deleteDialog, which the
		// dialog's own click handler uses to dismiss it; the row position is fixed when the dialog
		// is created.
		deleteDialog = new DeleteAddressDialog(
				ReceivingAddressActivity.this, R.style.mystyle,
				R.layout.delete_address_dialog, position);
		deleteDialog.show();

	}

	/**
	 * 删除收货地址确认提示
	 */

	class DeleteAddressDialog extends Dialog implements View.OnClickListener {

		Context context;
		private Button cancelButton;
		private Button deleteButton;
		int layoutRes;
		private int position;

		public DeleteAddressDialog(Context context) {
			super(context);
			this.context = context;
		}

		public DeleteAddressDialog(Context context, int layoutRes) {
			super(context);
			this.context = context;
			this.layoutRes = layoutRes;
		}
		
		/**
		 * The constructor used by showDeleteDialog; it carries the theme, the layout and the row
		 * position that the delete button acts on.
		 */
		public DeleteAddressDialog(Context context, int theme, int layoutRes, int position) {
            super(context, theme);
            this.context = context;
            this.layoutRes = layoutRes;
            this.position = position;
        }

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(layoutRes);

			cancelButton = (Button) findViewById(R.id.bt_cancal);
			deleteButton = (Button) findViewById(R.id.bt_delect);
			// 设置监听器
			cancelButton.setOnClickListener(this);
			deleteButton.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_delect:
			    // The delete request is sent and the dialog is closed at once without waiting for
			    // the server; the list reloads in the request's success callback.
			    deleteAddress(addressResult.item.get(position).id);
				deleteDialog.dismiss();
				
				break;
			case R.id.bt_cancal:
				deleteDialog.dismiss();
				break;
			default:
				break;
			}
		}
	}

}
