/*
 * Loads one order's detail from the server and fills this page with it: order header, install
 * section, progress steps, receiver, latest express entry, products and prices. initData shows the
 * local empty placeholder and calls loadDetail with the "orderid" and "soid" intent extras. The
 * success callback passes the raw reply to showDetail. showDetail hides the placeholder only when
 * the reply has err 0 and a non-null first item, and it reads only that first item. The
 * install-finish button posts a separate request through finishInstall, and a success reply calls
 * initData again, so the whole page is fetched anew.
 */
package com.bm.beimai.activity.order.myorder;

import com.bm.beimai.BuildInfo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.beimai.R;
import com.bm.beimai.RequestParams;
import com.bm.beimai.base.BaseSubActivity;
import com.bm.beimai.entity.passport.model.DetailCarModel;
import com.bm.beimai.entity.passport.model.KuaiDiData;
import com.bm.beimai.entity.passport.model.MyOrderDetail;
import com.bm.beimai.entity.passport.model.OrderProduct;
import com.bm.beimai.entity.passport.model.StatusProgress;
import com.bm.beimai.entity.passport.result.Result_MyOrderDetail;
import com.bm.beimai.util.LoadingDialog;
import com.bm.beimai.util.NetRequestHelper;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

import org.app.common.util.JsonUtil;
import org.app.common.util.LogUtil;
import org.app.common.util.ParamUtil;
import org.app.common.util.ToastUtil;

/**
 * 订单详情
 */
@SuppressLint("ResourceAsColor")
public class MyOrderDetialActivity extends BaseSubActivity {

	/**
	 * Shown or hidden together with expressInfoLayout, and only when the reply carries at least
	 * one tracking entry.
	 */
	@ViewInject(R.id.v_order_detail_expressinfo_view)
	public View expressInfoView;

	@ViewInject(R.id.tv_order_detail_ordernum)//订单编号
	public TextView orderNumText;
	
	@ViewInject(R.id.tv_order_detail_order_status)//订单状态
	public TextView orderStatusText;
	
	@ViewInject(R.id.tv_order_detail_orderstatustxt)//订单状态
	public TextView orderStatusTxt;

	@ViewInject(R.id.tv_order_detail_installname)//公司名称
	public TextView installNameText;
	
	@ViewInject(R.id.tv_order_detail_installaddress)//安装地址
	public TextView installAddressText;
	
	@ViewInject(R.id.tv_order_detail_installorderstatustxt)//安装状态
	public TextView installOrderStatusText;
	
	@ViewInject(R.id.tv_order_detail_installfinish)//安装完成按钮
	public TextView installFinishText;
	
	@ViewInject(R.id.tv_order_detail_receiver)//收件人
	public TextView receiverText;

	@ViewInject(R.id.tv_order_detail_receiver_phone)//收件人电话
	public TextView receiverPhoneText;
	
	@ViewInject(R.id.tv_order_detail_receiver_address)//收件人地址
	public TextView receiverAddressText;
	
	@ViewInject(R.id.tv_order_detail_express_company)//快递公司
	public TextView expressCompanyText;
	
	@ViewInject(R.id.tv_order_detail_express_waybill_number)//运单号
	public TextView expressWaybillText;

	@ViewInject(R.id.tv_order_detail_express_description)//快递信息
	public TextView expressDescriptionText;
	
	@ViewInject(R.id.tv_order_detail_express_date)//快递时间
	public TextView expressDateText;
	
	@ViewInject(R.id.tv_order_detail_paytype_name)//支付方式
	public TextView payTypeText;
	
	@ViewInject(R.id.tv_order_detail_invoicetype_name)//发票类型
	public TextView invoiceTypeText;
	
	@ViewInject(R.id.tv_order_detail_installnum)//服务项目
	public TextView installNumText;
	
	@ViewInject(R.id.tv_order_detail_installfee)//服务费参考价
	public TextView installFeeText;
	
	@ViewInject(R.id.tv_order_detail_ordertotal)//订单金额
	public TextView orderTotalText;
	
	@ViewInject(R.id.tv_order_detail_freight)//运费
	public TextView freightText;
	
	@ViewInject(R.id.tv_order_detail_installtotalfee)//服务费
	public TextView installTotalFeeText;
	
	@ViewInject(R.id.tv_order_detail_paidprice)//实付金额
	public TextView paidPriceText;
	
	/**
	 * Stays visible from initData until showDetail receives a usable first item.
	 */
	@ViewInject(R.id.fl_order_detail_isempty)//空
	public FrameLayout isEmptyLayout;

	@ViewInject(R.id.ll_order_detail_progress)//进度
	public LinearLayout progressLayout;

	@ViewInject(R.id.ll_order_detail_product_list)
	public LinearLayout productListLayout;//产品列表

	@ViewInject(R.id.ll_order_detail_isinstall)
	public LinearLayout isInstallLayout;
	
	@ViewInject(R.id.ll_order_detail_isinstall_view)
	public View isInstallView;
	
	@ViewInject(R.id.ll_order_detail_expressinfo)
	public LinearLayout expressInfoLayout;

	

	@Override
	public View createContentView() {
		return View.inflate(this, R.layout.order_detial_activity, null);
	}

	@Override
	public String getPageTitle() {
		return "订单详情";
	}
	
	@Override
	public void initViews() {
	}

	@Override
	public void initData() {
		// Set before each request, including the reload after finishInstall, so the page reads as
		// empty until showDetail hides it again.
		isEmptyLayout.setVisibility(View.VISIBLE);//暂无数据不隐藏
		Intent intent = getIntent();
		// Either extra may be null if the caller did not set it; loadDetail wraps both with
		// ParamUtil.toParam before sending.
		loadDetail(intent.getStringExtra("orderid"), intent.getStringExtra("soid"));
	}

	@Override
	public void initListeners() {
		setEmptyText("暂无数据");
	}
	/**
	 * 显示产品列表
	 * @param list
	 */
	private void showProducts(List<OrderProduct> list){
		// Rebuilds the list from scratch. At most three full product rows are added, plus one
		// "more" row. For example, five products give rows for indexes 0, 1 and 2, then one more
		// row; three products give three rows and no more row.
		productListLayout.removeAllViews();
		if (list!=null&&!list.isEmpty()) {
			View view;
			for (int i = 0; i < list.size(); i++) {
				OrderProduct product=list.get(i);
				if (product!=null) {
					view = View.inflate(activity, R.layout.order_state_single_product_item, null);
					// i counts list positions, including null entries that were skipped, so a null
					// among the first three leaves fewer than three full rows.
					if (i<3) {
						ImageView iv_titleimage=(ImageView) view.findViewById(R.id.titleimage);//产品图片
						if (!TextUtils.isEmpty(product.image)) {
							bitmapUtils.display(iv_titleimage, product.image);
						}else {
							iv_titleimage.setImageResource(R.drawable.logo);
						}
						TextView tv_productname=(TextView) view.findViewById(R.id.title);//产品名称
						tv_productname.setText(""+product.productname);
						TextView tv_saleprice=(TextView) view.findViewById(R.id.tv_price);//价格
						tv_saleprice.setText("￥"+ParamUtil.formatPrice(product.saleprice));
						TextView tv_num=(TextView) view.findViewById(R.id.tv_num);//产品数量
						tv_num.setText("*"+product.productnum);
						TextView tv_order_status_refund=(TextView) view.findViewById(R.id.tv_order_status_refund);//退货
						LinearLayout ll_isinclude=(LinearLayout) view.findViewById(R.id.ll_my_ordercar_data_isinstall);//安装
						// The refund label is always hidden on this page.
						tv_order_status_refund.setVisibility(View.GONE);
						// isinstall is turned into a string and parsed, so only a value of 0 hides
						// the install marker and any other number shows it. A non-numeric value
						// would throw NumberFormatException here.
						if (Integer.parseInt(""+product.isinstall)==0) {
							ll_isinclude.setVisibility(View.GONE);
						}else {
							ll_isinclude.setVisibility(View.VISIBLE);
						}
					
					}else {
						// Pushing i to the list size ends the loop after this row is added, so
						// only one more row appears however long the list is.
						i=list.size();
						view=View.inflate(activity, R.layout.order_state_product_more_item, null);
					}
					productListLayout.addView(view);
				}
			}
		}
	}
	/**
	 * 显示进度
	 * @param list
	 */
	private void showProgress(List<StatusProgress> list) {
		// A null list leaves any earlier progress rows in place; an empty list clears them and
		// adds nothing.
		if (list != null) {
			progressLayout.removeAllViews();
			int size = list.size();
			for (int i = 0; i < size; i++) {
				StatusProgress data = list.get(i);
				if (data != null) {
					View convertView = View.inflate(activity, R.layout.order_detial_activity_progress_item, null);
					View left = convertView.findViewById(R.id.v_order_detail_progress_left);
					ImageView icon = (ImageView) convertView.findViewById(R.id.iv_order_detail_progress_icon);
					View right = convertView.findViewById(R.id.v_order_detail_progress_right);
					TextView title = (TextView) convertView.findViewById(R.id.tv_order_detail_progress_title);
					TextView date = (TextView) convertView.findViewById(R.id.tv_order_detail_progress_date);
					TextView time = (TextView) convertView.findViewById(R.id.tv_order_detail_progress_time);
					title.setText(data.name + "");
					// The date is expected as a date part and a time part separated by a space;
					// with no space, both text fields are blanked.
					String[] dateArray = data.date.split(" ");
					if (dateArray != null && dateArray.length > 1) {
						date.setText(dateArray[0] + "");
						time.setText(dateArray[1] + "");
					} else {
						date.setText("");
						time.setText("");
					}
					// The first step hides its left connector and the last step hides its right
					// one. With a single step, i is both 0 and size-1, and only the left connector
					// is hidden because of the else-if.
					if (i == 0) {
						left.setVisibility(View.INVISIBLE);
					} else if (i == size - 1) {
						right.setVisibility(View.INVISIBLE);
					}
					// An enabled step paints its left connector red. Its right connector is red
					// only if the next step is also enabled; for flags 1,1,0 the link from step 0
					// to 1 is red and the link from 1 to 2 is gray. A disabled step grays both
					// sides.
					if (data.isenable == 1) {
						icon.setBackgroundResource(R.drawable.icon_detail_step);
						left.setBackgroundColor(getResources().getColor(R.color.red_color));
						title.setBackgroundResource(R.drawable.bg_green_hover);
						title.setTextColor(getResources().getColor(R.color.txt_search_color));
						// The last step has no next entry to check, and its right connector is
						// already hidden.
						if(i < size-1) {
							if (list.get(i+1).isenable == 1) {
								right.setBackgroundColor(getResources().getColor(R.color.red_color));
							} else {
								right.setBackgroundColor(getResources().getColor(R.color.bg_Gray));
							}
						}
					} else {
						icon.setBackgroundResource(R.drawable.icon_detail_white_step);
						left.setBackgroundColor(getResources().getColor(R.color.bg_Gray));
						right.setBackgroundColor(getResources().getColor(R.color.bg_Gray));
						title.setBackgroundResource(R.drawable.bg_gray);
						title.setTextColor(getResources().getColor(R.color.txt_no_color));
					}
					progressLayout.addView(convertView);
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
	}
	
	public void loadDetail(String orderid, String soid) {
		// The dialog is dismissed in both callbacks, so it never outlives the request.
		final LoadingDialog dialog = new LoadingDialog(activity);
		dialog.showLoading();
		String params = new RequestParams().put("orderid", ParamUtil.toParam(orderid)).put("soid", ParamUtil.toParam(soid)).toString();
		NetRequestHelper.newInstance().postDataWithToken(BuildInfo.API_BASE_URL + "/Passport/MyOrderDetail", params, true, new NetRequestHelper.RequestCallback() {
			
			@Override
			public void onSuccess(String result) {
				LogUtil.d("订单详情成功" + result);
				// The views are filled before the dialog is dismissed, so the user never sees a
				// half-filled page without the loading indicator.
				showDetail(result);
				dialog.dismiss();
			}
			@Override
			public void onFailure(HttpException e, String result) {
				LogUtil.d("订单详情失败" + result);
				dialog.dismiss();
				ToastUtil.show(activity, R.string.request_failure);
			}
		});
	}
	/**
	 * A reply that fails to parse, or that has a non-zero err, leaves every view as it was and
	 * only shows a toast; the placeholder stays visible.
	 */
	private void showDetail(String result) {
		Result_MyOrderDetail resultData = JsonUtil.fromJson(result, Result_MyOrderDetail.class);
		if (resultData == null) {
			LogUtil.error("myOrderDetailsMode == null");
			ToastUtil.show(activity, R.string.request_failure);
		}else {
			if (resultData.err == 0) {
				List<MyOrderDetail> item = resultData.item;
				// Only the first order in the result is used. A null or empty list, or a null
				// first entry, shows the base class empty view, and isEmptyLayout stays visible as
				// well.
				if (item != null && !item.isEmpty() && item.get(0) != null) {
					final MyOrderDetail data = item.get(0);
					if (data != null) {
						// Both the base class empty view and this page's own placeholder are
						// hidden, because either may be showing at this point.
						setEmptyVisible(false);
						isEmptyLayout.setVisibility(View.GONE);
						orderNumText.setText(""+data.orderid);
						orderStatusText.setText(""+data.orderstatus);
						orderStatusTxt.setText(""+ParamUtil.toParam(data.orderstatustxt));
						// An installnum of 0 hides the whole install section, including the finish
						// button inside it.
						if (data.installnum==0) {
							isInstallLayout.setVisibility(View.GONE);
							isInstallView.setVisibility(View.GONE);
						}else {
							isInstallLayout.setVisibility(View.VISIBLE);
							isInstallView.setVisibility(View.VISIBLE);
							installNameText.setText(data.installname!=null?data.installname:"无");
							installAddressText.setText(data.installaddress!=null?data.installaddress:"无");
							installOrderStatusText.setText(data.installorderstatustxt);
							//安装单是否完成
							if ("0".equals(""+data.isinstallfinish)) {
								installFinishText.setVisibility(View.GONE);
							}else {
								installFinishText.setVisibility(View.VISIBLE);
								// The listener captures this reply's data, so a tap reports the
								// orderid of the detail currently shown. Each successful reload
								// replaces the listener.
								installFinishText.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										LogUtil.d("安装完成");
										finishInstall(data.orderid);
									}
								});
							}
						}
						if (item.get(0) != null) {
							// Rebuilds the step bar from statusprogress; see showProgress for the
							// null and empty cases.
							showProgress(data.statusprogress);
						}
						receiverText.setText(""+data.receiver);
						receiverPhoneText.setText(""+data.phone);
						receiverAddressText.setText(""+data.address);
						
						List<KuaiDiData> expressinfo = data.expressinfo;
						// The last tracking entry is the one displayed; with three entries, index
						// 2 supplies the description and time. The waybill field shows soid.
						if (expressinfo!=null&&!expressinfo.isEmpty()) {
							expressInfoLayout.setVisibility(View.VISIBLE);
							expressInfoView.setVisibility(View.VISIBLE);
							expressCompanyText.setText(""+data.expresscompany);
							expressWaybillText.setText(""+data.soid);
							expressDescriptionText.setText(""+expressinfo.get(expressinfo.size()-1).context);
							expressDateText.setText(""+expressinfo.get(expressinfo.size()-1).time);
						} else {
							expressInfoLayout.setVisibility(View.GONE);
							expressInfoView.setVisibility(View.GONE);
							
						}
						
						List<DetailCarModel> carmodellist = data.carmodellist;
						// Only the first car model's product list is shown. With no car models,
						// productListLayout keeps whatever rows it held before.
						if (carmodellist!=null&&!carmodellist.isEmpty()) {
							showProducts(carmodellist.get(0).prodlist);
						}
						payTypeText.setText(""+data.paytypename);
						invoiceTypeText.setText(""+data.invoicetypename);
						installNumText.setText(""+data.installnum);
						// installfee fills both this field and installTotalFeeText; only the total
						// carries the ￥ prefix.
						installFeeText.setText(""+ParamUtil.formatPrice(data.installfee));
						orderTotalText.setText("￥"+ParamUtil.formatPrice(data.producttotal));
						freightText.setText("￥"+ParamUtil.formatPrice(data.freight));
						installTotalFeeText.setText("￥"+ParamUtil.formatPrice(data.installfee));
						// The paid amount is taken from shouldtotal, not computed from the fields
						// above.
						paidPriceText.setText("￥"+ParamUtil.formatPrice(data.shouldtotal));
					}
					
				}else {
					setEmptyVisible(true);
				}
			} else {
				// The error is logged, and it is toasted only when the server sent a message.
				LogUtil.error("err"+resultData.err+"msg"+resultData.msg);
				if (!TextUtils.isEmpty(resultData.msg)) {
					ToastUtil.show(activity, resultData.msg);
				}
				
			}
		}
	}
	/**
	 * Posts the order id to the user-finished-install endpoint, using the base class loading
	 * indicator instead of a LoadingDialog.
	 */
	private void finishInstall(long orderid) {

		showLoading();

		String params = new RequestParams().put("orderid", ParamUtil.toParam(orderid)).toString();
		NetRequestHelper.newInstance().postDataWithToken(BuildInfo.API_BASE_URL + "/Passport/MyOrderUserFinishedInstall", params, true, new NetRequestHelper.RequestCallback() {

			@Override
			public void onSuccess(String result) {
				LogUtil.d("安装完成 " + result);
				hideLoading();
				// A reply with a non-zero err shows its message; otherwise the detail is fully
				// reloaded through initData.
				Result_MyOrderDetail resultData = JsonUtil.fromJson(result, Result_MyOrderDetail.class);
				if (resultData != null && resultData.err != 0) {
					LogUtil.error("err"+resultData.err+"msg"+resultData.msg);
					if (!TextUtils.isEmpty(resultData.msg)) {
						ToastUtil.show(activity, resultData.msg);
					} else {
						ToastUtil.show(activity, R.string.request_failure);
					}
					return;
				}
				// initData reads the same intent extras again and re-shows the placeholder before
				// fetching, so every section is redrawn from the new reply.
				initData();
			}

			@Override
			public void onFailure(HttpException e, String result) {
				// The failure toast uses the application context, and the page is not reloaded.
				ToastUtil.show(getApplicationContext(), R.string.request_failure);
				hideLoading();
			}
		});
	
		
	}

	

	
	

}
