/*
 * Lets the user apply to return a product from an order. It reads the order identifiers and the
 * bought quantity from the launching Intent, lets the user pick a return count, enter a reason and
 * attach up to three photos, then submits. On submit, the picked photos are uploaded one at a time
 * through a uploadNext/uploadImage chain that collects the returned URLs in uploadedUrls. Only
 * after the last upload finishes does submitReturn post the request, and install-shop orders use a
 * separate endpoint keyed by the order item id. A successful reply posts two OrderEvent messages
 * and closes the page, while a failed or refused submit request re-enables the commit button.
 */
package com.bm.beimai.activity.order.myorder;

import com.bm.beimai.BuildInfo;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.beimai.R;
import com.bm.beimai.RequestParams;
import com.bm.beimai.base.BaseSubActivity;
import com.bm.beimai.model.OrderEvent;
import com.bm.beimai.util.AppUtils;
import com.bm.beimai.util.NetRequestHelper;
import com.bm.beimai.util.PhotoPicker;
import com.bm.beimai.view.NumberPickerDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.app.common.util.LogUtil;
import org.app.common.util.ParamUtil;
import org.app.common.util.ToastUtil;

/**
 * 申请退货页面
 */
public class MyOrderReturnGoodsActivity extends BaseSubActivity {
	@ViewInject(R.id.tv_myorder_returngoods_number)
	public TextView numberView;
	@ViewInject(R.id.iv_invoice_info_taximage)
	public ImageView taxImageView;
	@ViewInject(R.id.tv_myorder_returngoods_commit)
	public TextView commitView;
	@ViewInject(R.id.ll_up_images)
	public LinearLayout upImagesLayout;

	@ViewInject(R.id.et_myorder_returngoods_strreason)
	public TextView reasonView;

	private String prodId = "";// 商品id
	private String orderId = "";// 订单id
	private String houseId = "";// 仓库id
	private String soId = "";// 商品所在出库单Id
	private String stockId = "";// 库存Id
	/**
	 * Starts equal to productNum and changes only through the number picker; a value below 1
	 * blocks submission.
	 */
	private int returnNum = 0;// 申请的退货数量
	private int productNum = 0;//商品数量

	@ViewInject(R.id.ll_invoice_info_images)
	public LinearLayout invoiceImagesLayout;

	private PhotoPicker photoPicker;// 图片选择器

	private String reason = "";
	
	private String orderItemId="";//(安装店)订单子项标识
	
	@ViewInject(R.id.tv_up_images_hint)
	public TextView upImagesHintView;
	
	/**
	 * Read from the Intent; when true the photo area is hidden and submitReturn takes the
	 * install-shop branch.
	 */
	boolean isInstallShop=false;
	/**
	 * Holds the URLs the upload server returned for the current submission. It is created only
	 * when the photo at index 0 is uploaded, so it is null if no photo was ever uploaded.
	 */
	ArrayList<String> uploadedUrls = null;

	
	
	@Override
	public View createContentView() {
		prodId = getIntent().getStringExtra("prodid");
		orderId = getIntent().getStringExtra("orderid");
		houseId = getIntent().getStringExtra("houseid");
		soId = getIntent().getStringExtra("soid");
		stockId = getIntent().getStringExtra("stockid");

		isInstallShop=getIntent().getBooleanExtra("isInstallShop", false);
		orderItemId=getIntent().getStringExtra("orderitemid");
		
		// productNum bounds the picker choices and is sent as productnum in the regular request.
		productNum= ParamUtil.toInt(getIntent().getStringExtra("pronum"));
		returnNum=productNum;
		LogUtil.d("接收到的数据" + prodId + orderId  + soId);

		photoPicker = new PhotoPicker(activity, new PhotoPicker.PickCallback() {

			@Override
			public void onImageSelected(String path) {
				LogUtil.d("选择图片成功" + path);
				// Each picked path becomes a thumbnail in invoiceImagesLayout, and the list
				// callback keeps selectedImages pointing at the current local paths that are
				// uploaded on submit.
				photoPicker.addImageView(path, false, invoiceImagesLayout,
						 new PhotoPicker.ImageListCallback() { 
						 @Override 
						 public void onImagesChanged(ArrayList stringArrayList) {
						 LogUtil.d("当前集合的图片地址:" + stringArrayList.toString());
						 selectedImages=stringArrayList;
						 } 
						 });
			}

			@Override
			public void onPickError(String errorMessage) {
				LogUtil.d("选择图片失败" + errorMessage);
			}
		});
		// Caps the photos at three.
		photoPicker.setMaxCount(3);


		return View.inflate(MyOrderReturnGoodsActivity.this,
				R.layout.myorder_returngoods_activity, null);
	}

	@Override
	public String getPageTitle() {
		return "申请退换货";
	}

	@Override
	public void initViews() {
		numberView.setOnClickListener(this);
		commitView.setOnClickListener(this);
		taxImageView.setOnClickListener(this);
	}
	
	/**
	 * Local paths of the picked photos; while null, submission skips the uploads and goes straight
	 * to submitReturn.
	 */
	ArrayList<String> selectedImages=null;

	@Override
	public void initData() {

	}

	@Override
	public void initListeners() {

		// The install-shop request carries no image list, so the upload hint and layout are hidden
		// for it.
		if(isInstallShop){
			upImagesHintView.setVisibility(View.GONE);
			upImagesLayout.setVisibility(View.GONE);
		}
		
		
		numberView.setText(returnNum + "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_myorder_returngoods_number:

			// Builds one label per allowed count from 0 to productNum inclusive, so the index the
			// dialog reports equals the count; for productNum 3 the choices are "0", "1", "2",
			// "3".
			String[] numbers1 = new String[productNum + 1];
			for (int i = 0; i <= productNum; i++) {
				numbers1[i] = i + "";
			}
			NumberPickerDialog numberPickerDialog1 = new NumberPickerDialog(
					activity, "退货数量", numbers1,
					new NumberPickerDialog.NumberSelectListener() {
						@Override
						public void onNumberSelected(int number, String text) {
							returnNum = number;
							numberView.setText(text);
						}
					});

			// Anchors the picker at the bottom of the screen with the shared dialog animation.
			Window window = numberPickerDialog1.getWindow();
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.dialogstyle); // 添加动画

			numberPickerDialog1.setCancelable(true);
			numberPickerDialog1.show();
			break;
		case R.id.tv_myorder_returngoods_commit:
			reason = reasonView.getText().toString().trim();

			// The count is checked first, then the reason; the upload chain starts only when both
			// pass.
			if (returnNum < 1) {
				ToastUtil.show(getApplicationContext(), "数量不能为0");
			}else if(TextUtils.isEmpty(reason)){
				ToastUtil.show(getApplicationContext(), "退货原因不能为空");
	
			}else{
				//先上传图片 图片上传完毕的地址保存在集合中
				commitView.setEnabled(false);
				// The button was just disabled so a second tap cannot start a parallel chain; only
				// the failure and refusal paths of submitReturn enable it again. Starting at index
				// 0 also makes uploadImage create a fresh uploadedUrls.
				uploadNext(selectedImages, 0);
			}
			
			break;
		case R.id.iv_invoice_info_taximage: // 选择图片
			// Hides the keyboard of the reason field before the photo source popup opens.
			AppUtils.hideKeyboard(this);
			photoPicker.showPopup(taxImageView);
			break;

		default:
			break;
		}

	}

	/**
	 * 上传图片
	 * 
	 * @param paths
	 *            图片地址集合
	 * @param imageUrl
	 *            当前上传的图片地址
	 * @param index
	 *            上传的图片的应该在集合中的标记
	 */
	public void uploadImage(final ArrayList<String> paths, String imageUrl,
			final int index) {
		if (index == 0) { // 上传的是第一张图片，
			uploadedUrls = new ArrayList<String>(); // 初始化存放到集合
		}

		// Both callbacks continue with index + 1, so a failed or rejected upload only leaves that
		// photo out of uploadedUrls and does not stop the submission.
		NetRequestHelper.newInstance().uploadFile(BuildInfo.HOST_URL + "/upsinglefile.ashx",
				imageUrl, "orderlist", new NetRequestHelper.RequestCallback() {

					@Override
					public void onSuccess(String result) {
						LogUtil.d("上传成功" + result);
						// 上传成功 拿到图片地址保存到集合中
						String url = parseUploadResult(result);
						// An empty URL means the server reported an error or the reply was not
						// JSON; nothing is added then.
						if (!TextUtils.isEmpty(url)) {
							uploadedUrls.add(url);
						}
						// 递归 再去上传下一张
						if (paths != null) {
							uploadNext(paths, index + 1);
						}
					}

					// 解析上传文件后返回的结果
					private String parseUploadResult(String result) {
						String imageUrl = "";
						try {
							JSONObject object = new JSONObject(result);
							String err = object.get("err").toString();
							String msg = object.get("msg").toString() + "";
							// The upload counts as successful only when err is "0", and msg then
							// carries the image URL.
							if ("0".equals(err)) { // 上传成功
								imageUrl = msg;
								LogUtil.d("图片地址:" + imageUrl);
							} else {
								LogUtil.d("错误信息:" + msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return imageUrl;
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						LogUtil.d("上传失败" + msg);
						if (paths != null) {
							uploadNext(paths, index + 1);
						}
					}
				});

	}
	
	
	/**
	 * 上传下一张图片，全部上传完毕后提交申请
	 * @param paths
	 * @param index
	 */
	private void uploadNext(ArrayList<String> paths,int index){
		// Ends the chain once index passes the last path, or at once when there is nothing to
		// upload; the loading view appears only here, so the photo uploads run without it.
		if ( paths == null || paths.size() <= index) {
			showLoadingView();
			submitReturn(orderId, prodId, reason,  productNum, houseId, soId,
					uploadedUrls, stockId, returnNum);
		}else{
			uploadImage(paths, paths.get(index), index);
		}	
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards camera or gallery results so the picker can deliver them to onImageSelected.
		photoPicker.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 提交申请 退货
	 * 
	 * @param orderId
	 * @param productId
	 * @param strreason
	 * @param productNum
	 * @param houseId
	 * @param soId
	 * @param imageList
	 * @param stockid
	 *            库存id
	 * @param icount
	 *            退货数量
	 */
	private void submitReturn(String orderId, String productId, String strreason,
			int productNum, String houseId, String soId,List<String> imageList, String stockid,
			int icount) {
		
		// Install-shop branch: the request names the order item and carries only the reason and
		// the count; uploaded URLs are not part of it.
		if(isInstallShop){
			RequestParams prms = new RequestParams();
			prms.put("orderitemid", ParamUtil.toParam(orderItemId));
			prms.put("strreason",strreason);
			prms.put("icount", icount);
			String params=prms.toString();
			LogUtil.d("安装店 退货请求:" + params);
			NetRequestHelper.newInstance().postDataWithToken(BuildInfo.API_BASE_URL + "/Passport/InstallOrderReturnGoods", params, true, new NetRequestHelper.RequestCallback() {

				@Override
				public void onSuccess(String data) {
					LogUtil.d("退货结果 " + data);
					hideLoadingView();
					// When isRefused returns true it has already shown the server's message and
					// re-enabled the button.
					if (isRefused(data)) {
						return;
					}
					ToastUtil.show(activity, "退货申请提交成功");
					// Two events, with type 5 and type 6, go to EventBus before the page closes so
					// subscribers can react to the new return.
					OrderEvent eventTab3 = new OrderEvent();
					eventTab3.type = 5;
					EventBus.getDefault().post(eventTab3);
					OrderEvent eventTab4 = new OrderEvent();
					eventTab4.type = 6;
					EventBus.getDefault().post(eventTab4);
					AppUtils.hideKeyboard(MyOrderReturnGoodsActivity.this);
					finish();
				}

				@Override
				public void onFailure(HttpException exception, String msg) {
					hideLoadingView();
					commitView.setEnabled(true);
					ToastUtil.show(activity, "连接服务器失败");
				}
			});
			
		}else{
			String imgs = "";
			// The null check in the loop condition covers a submission without photos, where
			// uploadedUrls was never created.
			for (int i = 0; imageList!=null&&i < imageList.size(); i++) {
				String addres = imageList.get(i);
				imgs = imgs + addres + ",";
			}
			// For example, URLs a and b first build "a,b,", and dropping the last character sends
			// "a,b".
			if (imgs.length() > 0) { // 去掉末尾的逗号
				imgs = imgs.substring(0, imgs.length() - 1);
			}
			LogUtil.d("图片地址:" + imgs);
			RequestParams prms = new RequestParams();
			prms.put("orderid", ParamUtil.toParam(orderId));
			prms.put("productid", ParamUtil.toParam(productId));
			prms.put("strreason", "" + ParamUtil.toParam(strreason));
			prms.put("productnum", ParamUtil.toParam(productNum));
			prms.put("houseid", ParamUtil.toParam(houseId));
			prms.put("soid", ParamUtil.toParam(soId));
			prms.put("imglist", "" + ParamUtil.toParam(imgs));
			prms.put("stockid", ParamUtil.toParam(stockid));
			prms.put("icount", ParamUtil.toParam(icount));

			String params = prms.toString();
			LogUtil.d("退货请求的参数P:" + params);
			// 退货接口
			NetRequestHelper.newInstance().postDataWithToken(
					BuildInfo.API_BASE_URL + "/Passport/MyOrderReturnGoods", params, true,
					new NetRequestHelper.RequestCallback() {

						@Override
						public void onFailure(HttpException exception, String msg) {
							hideLoadingView();
							commitView.setEnabled(true);
							ToastUtil.show(activity, "连接服务器失败");
						}

						@Override
						public void onSuccess(String data) {
							hideLoadingView();
							if (isRefused(data)) {
								return;
							}
							ToastUtil.show(activity, "退货申请提交成功");
							OrderEvent eventTab3 = new OrderEvent();
							eventTab3.type = 5;
							EventBus.getDefault().post(eventTab3);
							OrderEvent eventTab4 = new OrderEvent();
							eventTab4.type = 6;
							EventBus.getDefault().post(eventTab4);
							AppUtils.hideKeyboard(MyOrderReturnGoodsActivity.this);
							finish();
						}
					});
		}
	}

	/** Shows the server's message and lets the user submit again when it refused the return. */
	private boolean isRefused(String data) {
		try {
			JSONObject object = new JSONObject(data);
			// Returns false only when err equals "0". Any other err shows msg, and a reply that is
			// not JSON or lacks err shows a generic failure text.
			if ("0".equals(object.getString("err"))) {
				return false;
			}
			ToastUtil.show(activity, object.optString("msg"));
		} catch (JSONException e) {
			ToastUtil.show(activity, "退货申请提交失败");
		}
		// Every refusal re-enables the commit button so the user can correct the form and
		// resubmit.
		commitView.setEnabled(true);
		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return super.onCreateDialog(id);
	}
}
