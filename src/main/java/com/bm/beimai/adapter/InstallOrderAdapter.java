/*
 * Fills list rows for install-shop orders and wires each row's action buttons to screens and
 * server calls. getView hides all five buttons, then statusCode turns the order's status text into
 * a code that decides which buttons appear. Booking and changing an appointment go through
 * showAppointmentPicker, which seeds a date-time dialog with the current date and time and hands
 * the chosen value to submitAppointment for posting. Confirming receipt sends the dialog's input
 * text as an order remark through OrderApi2. A successful booking or receipt posts OrderEvent type
 * 3 then type 2 on the default EventBus so subscribed screens can refresh.
 */
package com.bm.beimai.adapter;

import com.bm.beimai.BuildInfo;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.beimai.R;
import com.bm.beimai.RequestParams;
import com.bm.beimai.activity.order.installorder.InstallationOrderDetialActivity;
import com.bm.beimai.activity.order.installorder.MyOrder_ReceiveCar;
import com.bm.beimai.activity.user.installshop.InstallOrderBalanceActivity;
import com.bm.beimai.api.OrderApi2;
import com.bm.beimai.api.ResultCallback;
import com.bm.beimai.entity.passport.model.OrderSearch;
import com.bm.beimai.image.ImageDownloader;
import com.bm.beimai.model.OrderEvent;
import com.bm.beimai.util.DialogHelper;
import com.bm.beimai.util.NetRequestHelper;
import com.lidroid.xutils.exception.HttpException;
import com.fenbetec.widget.DateTimePickerDialog;

import java.util.List;

import com.bm.beimai.common.util.DateUtil;
import org.app.common.util.LogUtil;
import org.app.common.util.ParamUtil;
import org.app.common.util.ToastUtil;
import org.greenrobot.eventbus.EventBus;

public class InstallOrderAdapter extends BaseAdapter {
	private static final String TAG = "InstallOrderAdapter";
	private Activity activity;
	private List<OrderSearch> orders;
	
	public InstallOrderAdapter(Activity activity, List<OrderSearch> orders) {
		this.activity = activity;
		this.orders = orders;
	}
	
	/**
	 * Splits input on token (a regular expression, per String.split) and parses each piece into a
	 * five-slot array; unused slots stay 0 and null or empty input gives all zeros. For "9:05"
	 * with ":" the result is {9, 5, 0, 0, 0}. A piece that is not an integer throws
	 * NumberFormatException, and more than five pieces overrun the array.
	 */
	public static int[] splitToInts(String input, String token) {
		int[] temp = {0, 0, 0, 0, 0};
		if (input != null && input.length() > 0) {
			String[] ss = input.split(token);
			int i = 0;
			for (String s : ss) {
				temp[i++] = Integer.valueOf(s);
			}
		}
		
		return temp;
	}

	@Override
	public int getCount() {
		// A null list is shown as zero rows instead of failing.
		return orders != null ? orders.size() : 0;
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
	public View getView(int position, View view, ViewGroup parent) {
		final OrderViewHolder boundHolder;
		if (view == null) {
			boundHolder = new OrderViewHolder();
			view = View.inflate(activity,R.layout.installation_order_state_item,null);
			
			boundHolder.orderTime = (TextView) view.findViewById(R.id.order_time);
			boundHolder.orderNumber = (TextView) view.findViewById(R.id.order_number);
			boundHolder.orderState = (TextView) view.findViewById(R.id.order_state);
			boundHolder.userLogo = (ImageView) view.findViewById(R.id.user_logo);
			boundHolder.userName = (TextView)view.findViewById(R.id.tv_user);
			boundHolder.phone = (TextView)view.findViewById(R.id.tv_phone);
			boundHolder.appointTime  = (TextView)view.findViewById(R.id.tv_time);
			boundHolder.orderMoney = (TextView)view.findViewById(R.id.tv_ordermoney);
			boundHolder.installFee = (TextView)view.findViewById(R.id.tv_installfree);
			
			//底部按钮
			boundHolder.appointButton = (TextView)view.findViewById(R.id.tv_installation_order_state_appointment);
			boundHolder.settleButton = (TextView)view.findViewById(R.id.tv_installation_order_state_settle_accounts);
			boundHolder.alertButton = (TextView)view.findViewById(R.id.tv_installation_order_state_alert_appointment);
			boundHolder.receiveButton = (TextView)view.findViewById(R.id.tv_installation_order_state_receiver_car);
			boundHolder.confirmButton = (TextView)view.findViewById(R.id.tv_installation_order_state_confirm_receipt);
			
			view.setTag(boundHolder);
		} else {
			boundHolder = (OrderViewHolder) view.getTag();
		}
		
		// Every button is hidden first because a recycled row may still show buttons from the
		// order it held before; the switch then reveals only those for this status.
		final OrderSearch order = orders.get(position);
		boundHolder.appointButton.setVisibility(View.GONE);
		boundHolder.settleButton.setVisibility(View.GONE);
		boundHolder.alertButton.setVisibility(View.GONE);
		boundHolder.receiveButton.setVisibility(View.GONE);
		boundHolder.confirmButton.setVisibility(View.GONE);
		// Status text outside the known labels maps to 0, which like 5 reveals no button; case 3
		// is the only status with two buttons.
		switch (statusCode(order.statustext)) {
		case 1: // 待收货
			boundHolder.confirmButton.setVisibility(View.VISIBLE);
			break;
		case 2:// 待预约
			boundHolder.appointButton.setVisibility(View.VISIBLE);
			break;
			
		case 3:// 待到店
			boundHolder.alertButton.setVisibility(View.VISIBLE);
			boundHolder.receiveButton.setVisibility(View.VISIBLE);
			break;
		case 4:// 安装中
			boundHolder.settleButton.setVisibility(View.VISIBLE);
			break;
		case 5:// 已结账
			break;
		}
		
		boundHolder.appointButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Booking is offered only while the order has no appointment date; otherwise the
				// user is told it is already booked.
				if (TextUtils.isEmpty(order.appointdate)) {
					showAppointmentPicker(boundHolder.appointTime, activity, "" + order.orderid);
				} else {
					ToastUtil.show(activity, "已经预约过了");
				}
			}
		});
		
		/**
		 * 结算按钮点击事件
		 */
		boundHolder.settleButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogUtil.d(TAG, "getView", "orderid=" + order.orderid + " paidprice=" + order.paidprice);
				
				// The balance passed on is the signed difference, e.g. 300 - 120 = 180; a zero or
				// negative value takes the first branch, but both branches open
				// InstallOrderBalanceActivity with the same extras.
				double amountPayable = order.ordertotal - order.paidprice;
				if (amountPayable <= 0) {
					Intent intent = new Intent(activity, InstallOrderBalanceActivity.class);
					intent.putExtra("order_id", "" + order.orderid);
					intent.putExtra("amount_payable", amountPayable);
					activity.startActivity(intent);
					
				} else {
					// 支付
					Intent intent = new Intent(activity, InstallOrderBalanceActivity.class);
					intent.putExtra("order_id", "" + order.orderid);
					intent.putExtra("amount_payable", amountPayable);
					activity.startActivity(intent);
				}
			}
		});
		
		/**
		 *修改预约按钮点击事件
		 */
		boundHolder.alertButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the booking button this does not check appointdate, so an existing
				// appointment can be replaced.
				showAppointmentPicker(boundHolder.appointTime, activity, "" + order.orderid);
			}
		});
		
		boundHolder.receiveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, MyOrder_ReceiveCar.class);
				intent.putExtra("orderid", "" + order.orderid);
				activity.startActivity(intent);
			}
		});
		
		/**
		 * 确认收货
		 */
		boundHolder.confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogUtil.d("确认收货" + order.orderid);
				
				//弹框输入入库说明 - 确认提交
				
				final DialogHelper dialogHelper = DialogHelper.create(activity);
				dialogHelper.setTitle(R.string.shelf_desc);
				dialogHelper.setInputVisible(true);
				dialogHelper.addPositiveButton("确定收货", new DialogHelper.OnButtonClickListener() {
					@Override
					public void onButtonClick(View view, String s) {
						OrderApi2.withActivity(activity).updateOrderRemark("" + order.orderid, s, new ResultCallback() {
							
							@Override
							public void onSuccess(String message) {
								ToastUtil.show(activity, "确认收货成功");
								
								//发送通知，刷新界面
								OrderEvent event = new OrderEvent();
								// Two events are posted in this order, type 3 then type 2; what
								// each type refreshes is up to the subscribers.
								event.type = 3;
								EventBus.getDefault().post(event);
								
								//通知刷新界面
								event = new OrderEvent();
								event.type = 2;
								EventBus.getDefault().post(event);
							}
							
							@Override
							public void onFailure(String error) {
								ToastUtil.show(activity, "连接服务器失败");
							}
						});
						dialogHelper.dismiss();
					}
				});
				dialogHelper.addButton("取消", null);
			}
		});
		
		boundHolder.orderTime.setText("" + order.adddate);
		boundHolder.orderNumber.setText("" + order.orderid);
		// The label prefers statustext; otherwise it digs into the first item of the first car
		// model of the first sub-order, and any null or empty level throws, which is caught and
		// leaves the label blank.
		if (!TextUtils.isEmpty(order.statustext)) {
			boundHolder.orderState.setText(order.statustext);
		} else {
			try {
				boundHolder.orderState.setText("" + order.ordersolist.get(0).carmodellist.get(0).orderitem.get(0).smallstatus.istatuename);
			} catch (Exception e) {
				e.printStackTrace();
				boundHolder.orderState.setText("");
			}
		}
		
		ImageDownloader.getInstance().displayImage(order.usericon, boundHolder.userLogo);
		boundHolder.userName.setText("" + order.username);
		boundHolder.phone.setText(order.mobile);
		
		//预约时间
		if (TextUtils.isEmpty(order.appointdate)) {
			// Cleared explicitly so a recycled row does not keep the previous order's appointment
			// time.
			boundHolder.appointTime.setText("");
		} else {
			boundHolder.appointTime.setText(order.appointdate);
		}
		
		// Amounts are formatted by ParamUtil.formatPrice and prefixed with the yuan sign.
		boundHolder.orderMoney.setText("￥" + ParamUtil.formatPrice(order.ordertotal));
		boundHolder.installFee.setText("￥" + ParamUtil.formatPrice(order.installfee));
		
		boundHolder.appointButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(order.appointdate)) {
					showAppointmentPicker(boundHolder.appointTime, activity, "" + order.orderid);
				} else {
					ToastUtil.show(activity, "已经预约过了");
				}
			}
		});
		
		/**
		 * 整个条目点击事件
		 */
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The order id travels as a string extra, as it does for the other screens this
				// adapter opens.
				Intent intent = new Intent(activity, InstallationOrderDetialActivity.class);
				intent.putExtra("orderid", "" + order.orderid);
				activity.startActivity(intent);
			}
		});
		
		return view;
	}

	/**
	 * Cached in the row's tag so findViewById runs only when a row is first inflated.
	 */
	class OrderViewHolder {
		public TextView orderTime;//下单时间
		public TextView orderNumber;//订单号
		public TextView orderState;//状态
		public ImageView userLogo;//用户logo
		public TextView userName;//用户名
		public TextView phone;//联系电话
		public TextView appointTime;//预约时间
		public TextView orderMoney;//订单金额
		public TextView installFee;//安装支出
		public TextView appointButton;//预约按钮
		public TextView settleButton;//结算按钮
		public TextView alertButton;//修改预约按钮
		public TextView receiveButton;//收货按钮
		public TextView confirmButton;//确认收货按钮
	}
	
	/**
	 * 弹出预约选择框
	 * @param textView
	 * @param activity
	 * @param orderId
	 */
	public void showAppointmentPicker(final TextView textView, Activity activity, final String orderId){
		// Screen width and height in pixels are passed to the dialog's constructor.
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		
		// Today's date from DateUtil is split on "-" into year, month and day as the dialog's
		// initial values, and the formatted string is passed along too; this needs DateUtil to
		// produce dash-separated numbers.
		String target = DateUtil.formatDate(System.currentTimeMillis());
		int[] date = splitToInts(target, "-");
		
		// The current time split on ":" gives hour and minute; only the first two slots are used.
		int[] time = splitToInts(DateUtil.formatTime(System.currentTimeMillis()), ":");
		
		DateTimePickerDialog mDateTimePicker = new DateTimePickerDialog(activity, 
				new DateTimePickerDialog.OnDateTimeSetListener() {

					@Override
					public void onDateTimeSet(String year, String month, String day, String hour, String min) {
						// The row text changes at once, before the server answers, and keeps the
						// picked value even if submitAppointment fails.
						textView.setText(year + "-" + month + "-" + day + " " + hour + ":" + min);
						//上传预约信息
						submitAppointment(orderId, year + "-" + month + "-" + day + " " + hour + ":" + min);
					}
					
				}, 
				date[0], date[1], date[2], 
				time[0], time[1], 
				width, height, target);
		
		Window window = mDateTimePicker.getWindow();  
	    window.setGravity(Gravity.BOTTOM);	//dialog显示在底部
	    window.setWindowAnimations(R.style.dialogstyle); //添加动画  
		mDateTimePicker.setCancelable(true);
		mDateTimePicker.show();
	}
	
	/**
	 * 提交预约
	 * @param orderId
	 * @param appointDate
	 */
	private void submitAppointment(String orderId, String appointDate){
		// Both values pass through ParamUtil.toParam, and the request body is the params' string
		// form, posted through postDataWithToken.
		RequestParams params = new RequestParams()
			.put("orderid", ParamUtil.toParam(orderId))
			.put("appointdate", "" + ParamUtil.toParam(appointDate));
		NetRequestHelper.newInstance().postDataWithToken(BuildInfo.API_BASE_URL + "/Passport/InstallOrderAppoint", params.toString(),true, new NetRequestHelper.RequestCallback() {

			@Override
			public void onSuccess(String result) {
				ToastUtil.show(activity, "预约成功");
				LogUtil.d("预约成功:" + result);
				
				//发送通知，刷新界面
				OrderEvent event = new OrderEvent();
				// Same pair of events, in the same order, as after a confirmed receipt.
				event.type = 3;
				EventBus.getDefault().post(event);
				
				//通知刷新界面
				event = new OrderEvent();
				event.type = 2;
				EventBus.getDefault().post(event);
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				ToastUtil.show(activity, "预约失败");
			}
		});
	}
	
	/**
	 * Maps the six known status labels to 0 through 5; null or any other text falls through to 0,
	 * since the literal-first equals calls accept null.
	 */
	public int statusCode(String statusText){
		int status = 0;
		if ("全部".equals(statusText)) {
			status = 0;
		}else if ("待收货".equals(statusText)) {
			status = 1;
		}else if ("待预约".equals(statusText)) {
			status = 2;
		}else if ("待到店".equals(statusText)) {
			status = 3;
		}else if ("安装中".equals(statusText)) {
			status = 4;
		}else if ("已结账".equals(statusText)) {
			status = 5;
		}
		
		return status;
	}
}
