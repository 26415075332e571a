/*
 * Backs a shopping-cart list that mixes brand header rows (CartLevelType 0) and product rows
 * (CartLevelType 1) in one flat list, where a product belongs to the header whose id equals its
 * parentId. Selection is kept on each row in two fields: isproduct ("1" or "0"), which mirrors the
 * server, and isChecked. Binding a row updates those fields on its related rows and reports
 * whether the whole cart is selected through CheckListener.onCheckAllChanged. Clicks post changes
 * to the ShoppingCar endpoints. After a reply, the rows are updated in place and
 * CheckListener.onRefresh asks the host to redraw, which binds the rows again.
 */
package com.bm.beimai.adapter;

import com.bm.beimai.BuildInfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.beimai.App;
import com.bm.beimai.R;
import com.bm.beimai.RequestParams;
import com.bm.beimai.activity.buy.MyShopingCarActivity;
import com.bm.beimai.activity.buy.ProductDetailActivity;
import com.bm.beimai.entity.base.Result_CommonKeyValueResult;
import com.bm.beimai.entity.login_reg.model.TokenInfo;
import com.bm.beimai.mode.CartDataTotal;
import com.bm.beimai.util.NetRequestHelper;
import com.bm.beimai.view.MyCountTimerView;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.app.common.util.DeviceUtil;
import org.app.common.util.JsonUtil;
import org.app.common.util.LogUtil;
import org.app.common.util.ParamUtil;
import org.app.common.util.ToastUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartAdapter extends BaseAdapter {

	/**
	 * Host screen, used to inflate rows, show toasts, start the detail screen and show the loading
	 * view.
	 */
	private Activity activity;
	/**
	 * Shared list that this adapter changes in place; the host sees the same objects when it
	 * refreshes.
	 */
	private List<CartDataTotal> cartList;

	/** true 安装服务 false 不安装服务 */
	private boolean installFlag = false;

	/**
	 * Matches the two CartLevelType values, 0 and 1, which getItemViewType returns unchanged.
	 */
	private static final int VIEW_TYPE_COUNT = 2;
	/**
	 * Receives the whole-cart selection state during binding and the refresh request after each
	 * server reply.
	 */
	private CheckListener checkListener;
	NetRequestHelper httpManager;
	ItemLongClickListener itemLongClickListener;
	/**
	 * Read lazily in getCount; stays null until a token exists, so the lookup is tried again on
	 * later counts.
	 */
	TokenInfo tokenInfo;

	public CartAdapter(Activity activity, List<CartDataTotal> cartList,
			CheckListener checkListener) {
		this.activity = activity;
		this.cartList = cartList;
		this.checkListener = checkListener;
		// Reuses the cart screen's own request helper when hosted there; any other host gets a new
		// helper.
		if (activity instanceof MyShopingCarActivity) {
			httpManager = ((MyShopingCarActivity) activity).httpClient;
		} else {
			httpManager = NetRequestHelper.newInstance();
		}
	}

	@Override
	public int getCount() {
		// An empty or null list counts as zero rows and skips the token lookup.
		if (cartList != null && !cartList.isEmpty()) {
			if (tokenInfo == null) {
				tokenInfo = App.createInstance().getTokenInfo();
				if (tokenInfo != null) {
					// isinstall 1 sets installFlag, which hides the install section on every
					// product row.
					this.installFlag = tokenInfo.isinstall == 1 ? true : false;
				}
			}
			return cartList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Any CartLevelType other than 0 or 1 would fall outside the declared view type count.
		return cartList.get(position).CartLevelType;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view is kept only if it was built for this same position; otherwise a new
		// view and holder are made. Because of this, a holder always matches the row type, whose
		// unused fields stay null, and the position captured by the long-click listener stays
		// correct.
		if (convertView == null || convertView.getTag() == null) {
			convertView = createView(position);
			holder = createViewHolder(convertView, position);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			if (holder.position != position) {
				convertView = createView(position);
				holder = createViewHolder(convertView, position);

				convertView.setTag(holder);
			}
		}
		bindView(holder, position);
		return convertView;
	}

	/**
	 * Fills a row from its model and also reconciles selection between the row and its related
	 * rows, so binding order matters: headers come before their products in the list, and a
	 * product bound later can change its header's fields.
	 */
	private void bindView(final ViewHolder holder, final int position) {

		final CartDataTotal cartDataTotal = cartList.get(position);
		switch (cartDataTotal.CartLevelType) {
		case 0:
			// TODO 购物车中汽车分类
			if (position == 0) {
				holder.topLine.setVisibility(View.GONE);
			} else {
				holder.topLine.setVisibility(View.VISIBLE);
			}
			httpManager.displayImage(holder.carLogo, cartDataTotal.brandimg);
			holder.carText.setText(cartDataTotal.text);
			//汽车品牌关联其下边的商品，操作其中一个商品，汽车品牌的选中与否也会随之改变，若商品全被选中，则品牌被选中，反之...
			if(cartDataTotal.isproduct.equals("1")){
				cartDataTotal.isChecked = true;
				holder.checkAll.setBackgroundResource(R.drawable.rb_select);
				boolean isSubSelected = true;
				for (CartDataTotal fCart : cartList) {
					switch (fCart.CartLevelType) {
					case 1:
						if(fCart.parentId == cartDataTotal.id){
							fCart.isChecked = true;
							fCart.isproduct = "1";
						}
						break;
					default:
						break;
					}
					//处理商品 
					if("0".equals(fCart.isproduct)){
						isSubSelected=false;
					}
				}
				// 全选与否以商品状态
				checkListener.onCheckAllChanged(isSubSelected);
			}else{
				// An unselected brand clears isChecked on its products but leaves their isproduct
				// as is, so their own binding still follows the server value.
				cartDataTotal.isChecked = false;
				holder.checkAll.setBackgroundResource(R.drawable.rb_noselect);
				for (CartDataTotal fCart : cartList) {
					switch (fCart.CartLevelType) {
					case 1:
						if(fCart.parentId == cartDataTotal.id){
							//处理汽车品牌下边的商品
							fCart.isChecked = false;
						}
						
						break;
					default:
						break;
					}
					
				}
				// 全选与否以商品状态
				checkListener.onCheckAllChanged(false);
			}
			/**
			 * 车品牌的点击事件
			 */
			holder.checkAll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					JSONArray isProductArray = new JSONArray();
					// Toggles the brand: "1" gives 0 and anything else gives 1. For example, a
					// selected brand with two products sends [{id:a,status:0},{id:b,status:0}] in
					// one request.
					final int newStatus = cartDataTotal.isproduct.equals("1") ? 0 : 1;
					// The brand and its products that get the new status once the server confirms
					// it.
					final List<CartDataTotal> selected=new ArrayList<CartDataTotal>();
					selected.add(cartDataTotal);
					for (CartDataTotal fCart : cartList) {
						// 选择品牌时将其下的商品状态一并改变,这时需要检查下边的商品
						switch (fCart.CartLevelType) {
						case 1:
							if (fCart.parentId == cartDataTotal.id) {
								selected.add(fCart);
								String cartitemid = fCart.cartitemid;
								RequestParams params = new RequestParams();
								params.add("id", cartitemid);
								// This status is the inverse of the brand's current isproduct, so
								// it equals newStatus. The brand's isChecked is changed here,
								// before the reply, and only when it has at least one product.
								if ("1".equalsIgnoreCase(cartDataTotal.isproduct)) {
									cartDataTotal.isChecked = false;
									params.add("status", 0);
								} else {
									cartDataTotal.isChecked = true;
									params.add("status", 1);
								}
								isProductArray.put(params);
							}

							break;
						default:
							break;
						}
					}
					
					showProgress();
					// On success, the brand and each of its products get isproduct newStatus. On
					// failure the model is left alone and the redraw shows the old state again.
					submitIsProduct(isProductArray.toString(), new Callback() {
						
						@Override
						public void onSuccess() {
							//刷新子项和父项
							boolean haveSelected=newStatus!=0;
							for (CartDataTotal fCart : selected) {
								LogUtil.d("设置状态:"+newStatus);
								fCart.isproduct="" + newStatus;
								fCart.isChecked=haveSelected;
							}
							refresh();
						}
						
						@Override
						public void onFailure() {
							refresh();
						}
					});

				}
			});

			break;
		case 1:
			// TODO 购物车中商品分类
			if (installFlag) {

				holder.installLayout.setVisibility(View.GONE);
			} else {
				holder.installLayout.setVisibility(View.VISIBLE);
			}
			// A missing thumbnail URL shows the bundled logo instead of loading an image.
			if (TextUtils.isEmpty(cartDataTotal.smallpic)) {
				holder.titleImage.setImageResource(R.drawable.logo);
			} else {
				httpManager.displayImage(holder.titleImage,
						cartDataTotal.smallpic);
			}
			holder.title.setText(cartDataTotal.productname);
			holder.line.setVisibility(cartDataTotal.isVisibleLine ? View.VISIBLE
					: View.GONE);
			holder.money.setText("¥"
					+ ParamUtil.formatPrice(cartDataTotal.bmprice));
			// A zero, negative or unparsable market price hides the struck-through price but keeps
			// its space in the layout (INVISIBLE, not GONE).
			if (ParamUtil.toDouble(cartDataTotal.marketprice) <= 0) {
				holder.marketPrice.setVisibility(View.INVISIBLE);
			} else {
				holder.marketPrice.setVisibility(View.VISIBLE);
				holder.marketPrice.setText("¥"
						+ ParamUtil.formatPrice(cartDataTotal.marketprice));
			}

			holder.countText.setText(cartDataTotal.quantity);

			holder.num.setVisibility(View.GONE);

			holder.checkBox.setTag(position);

			if (cartDataTotal.isseckill.equals("1")) {
				// TODO 秒杀
				holder.seckillLayout.setVisibility(View.VISIBLE);
				long endTime = ParamUtil.toLong(cartDataTotal.endtime);
				LogUtil.d("适配器结束时间:" + endTime);
				// The countdown is stopped before its remaining time is reset from endtime, then
				// started again.
				holder.countTimer.stop();
				holder.countTimer.setTimeRemaining(holder.countTimer.computeMillisDiff(endTime,
						-1L));
				holder.countTimer.start();
			} else {
				holder.seckillLayout.setVisibility(View.GONE);
			}
			// For a selected product, isAllSelected turns false if any product in the cart is "0",
			// and isSubSelected turns false if any product with the same parentId is "0". Only the
			// parent's isChecked is updated, and the whole-cart state is reported only when a
			// parent header is found.
			if(cartDataTotal.isproduct.equals("1")){
				cartDataTotal.isChecked = true;
				holder.checkBox.setBackgroundResource(R.drawable.rb_select);
				// 商品汽车品牌对象
				CartDataTotal spar = null;
				boolean isAllSelected = true;
				boolean isSubSelected = true;
				// 寻找其父亲
				for (CartDataTotal fCart : cartList) {
					switch (fCart.CartLevelType) {
					case 0:
						if (fCart.id == cartDataTotal.parentId) {
							spar = fCart;
						}
						break;

					case 1:
						// 判断所有商品是否选中
						if ("0".equals(fCart.isproduct)) {
							isAllSelected = false;
						}
						// 判断同一品牌下的商品是否选中
						if (fCart.parentId == cartDataTotal.parentId) {
							if ("0".equals(fCart.isproduct)) {
								isSubSelected = false;
							}
						}
						break;
					default:
						break;
					}
				}
				//更新汽车品牌状态
				if(spar!=null){
					spar.isChecked = isSubSelected;
					checkListener.onCheckAllChanged(isAllSelected);
				}
			}else{
				// An unselected product marks its parent header unselected in both fields. This is
				// only a local change and is not sent to the server.
				cartDataTotal.isChecked = false;
				holder.checkBox.setBackgroundResource(R.drawable.rb_noselect);
				//需要改变父项状态
				for (CartDataTotal fCart : cartList) {
					switch (fCart.CartLevelType) {
					case 0:
						//查找父项
						if(fCart.id==cartDataTotal.parentId){
							//将父项置为未选中
							fCart.isChecked =false;
							fCart.isproduct = "0";
						}
						break;
					default:
						break;
					}
				}
			}

			// An item with install chosen shows the button that cancels it; otherwise it shows the
			// button that requests it.
			if (cartDataTotal.isinstall.equals("1")) {
				holder.installButton.setVisibility(View.GONE);
				holder.noInstallButton.setVisibility(View.VISIBLE);
				
				holder.installText.setText("此配件已选择安装服务");
			} else {
				holder.installButton.setVisibility(View.VISIBLE);
				holder.noInstallButton.setVisibility(View.GONE);
				
				holder.installText.setText("要安装这个配件吗?");
			}

			holder.installButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 设置是否安装
					String cartitemid = cartDataTotal.cartitemid;
					showProgress();
					// Sends status 1. On success, onInstallResult swaps the two buttons right
					// away, before the refresh redraws the row.
					requestInstall(cartitemid,1,holder.installButton,holder.noInstallButton,holder.installText, new Callback() {
						
						@Override
						public void onSuccess() {
							refresh();
						}
						
						@Override
						public void onFailure() {
							refresh();
						}
					});
				}
			});
			holder.noInstallButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String cartitemid = cartDataTotal.cartitemid;
					// Sends status 0.
					requestInstall(cartitemid, 0, holder.installButton, holder.noInstallButton, holder.installText, new Callback() {
						
						@Override
						public void onSuccess() {
							refresh();
						}
						
						@Override
						public void onFailure() {
							refresh();
						}
					});
				}
			});
			holder.reduceButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String cartitemid = cartDataTotal.cartitemid;
					// The quantity never goes below 1. For example, "3" sends num 2, and the model
					// becomes "2" only after the server accepts it.
					int count = ParamUtil.toInt(cartDataTotal.quantity);
					if (count <= 1) {
						//TODO 减少数量，小于1提示
						ToastUtil.show(activity, "商品数量不能小于1");
					} else {
						count--;
						showProgress();
						final int newCount = count;
						updateQuantity(cartitemid, newCount, new Callback() {
							
							@Override
							public void onSuccess() {
								cartDataTotal.quantity = "" + newCount;
								refresh();
							}
							
							@Override
							public void onFailure() {
								refresh();
							}
						});
					}
				}
			});
			holder.addButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final String cartitemid = cartDataTotal.cartitemid;
					// For example, "2" sends num 3. On success an unselected product is also
					// selected through a second request.
					final int newCount = Integer.parseInt(cartDataTotal.quantity) + 1;
					showProgress();
					updateQuantity(cartitemid, newCount, new Callback() {
						
						@Override
						public void onSuccess() {
							 cartDataTotal.quantity = "" + newCount;
							// 增加数量后，若该商品未选中则将其选中
							if ("0".equals(cartDataTotal.isproduct)) {
								updateProductStatus(cartDataTotal,
										cartitemid, 1);
							}
							refresh();
						}
						
						@Override
						public void onFailure() {
							refresh();
						}
					});
					
				}
			});
			holder.checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final int status;
					final String cartitemid;
					// Any isproduct other than "1" counts as unselected and sends status 1; a "1"
					// sends status 0.
					if (!cartDataTotal.isproduct.equals("1")) {
						status = 1;
						cartitemid = cartDataTotal.cartitemid;
					} else {
						status = 0;
						cartitemid = cartDataTotal.cartitemid;
					}
					updateProductStatus(cartDataTotal, cartitemid, status);

				}
			});
			holder.updateLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// TODO 进入汽车配件详情页面
					Intent intent = new Intent();
					// Flash-sale items open the detail screen with isVIP true. The product id is
					// passed as a string in both cases.
					if (cartDataTotal.isseckill.equals("1")) {
						intent.setClass(activity, ProductDetailActivity.class);
						intent.putExtra("isVIP", true);
						intent.putExtra("id", cartDataTotal.productid + "");

					} else {
						intent.setClass(activity, ProductDetailActivity.class);
						intent.putExtra("isVIP", false);
						intent.putExtra("id", cartDataTotal.productid + "");
					}
					activity.startActivity(intent);
				}
			});
			break;
		}
	}

	/**
	 * Posts one item's selection status. On success, it updates the item and its parent header and
	 * reports the whole-cart state. On failure it only refreshes.
	 */
	private void updateProductStatus(final CartDataTotal cartDataTotal,
			String cartitemid, final int status) {
		showProgress();
		updateStatus(cartitemid, status, new Callback() {
			
			@Override
			public void onSuccess() {
				cartDataTotal.isproduct = "" + status;
				// Deselecting a product always deselects its parent header.
				if (status == 0) {
					cartDataTotal.isChecked = false;
					// 寻找父Item并将其isProduct改为0
					for (CartDataTotal fCart : cartList) {
						switch (fCart.CartLevelType) {
						case 0:
							if (fCart.id == cartDataTotal.parentId) {
								fCart.isChecked = false;
								fCart.isproduct = "0";
							}
							break;
						}
					}
				} else {
					// The item is marked checked before the loop, so it counts as selected among
					// its siblings. The sibling test uses isChecked while the whole-cart test uses
					// isproduct. The parent gets isproduct "1" only if every sibling is checked.
					cartDataTotal.isChecked = true;
					CartDataTotal spar = null;
					String siblingS = "1";
					boolean isAllSelected = true;
					boolean isSubSelected = true;
					// 寻找其父亲和子项
					for (CartDataTotal fCart : cartList) {
						switch (fCart.CartLevelType) {
						case 0:
							if (fCart.id == cartDataTotal.parentId) {
								spar = fCart;
							}
							break;

						case 1:
							// 判断所有商品是否选中
							if ("0".equals(fCart.isproduct)) {
								isAllSelected = false;
							}
							// 判断同一品牌下的商品是否选中
							if (fCart.parentId == cartDataTotal.parentId) {
								if (!fCart.isChecked) {
									isSubSelected = false;
									siblingS = "0";
								}
							}
							break;
						default:
							break;
						}
					}
					if (spar != null) {
						spar.isChecked = isSubSelected;
						spar.isproduct = siblingS;
					}
					
					// 全选与否以商品状态
					checkListener.onCheckAllChanged(isAllSelected);
					LogUtil.d("父选中状态:" + siblingS);
				}
				refresh();
			}
			
			@Override
			public void onFailure() {
				refresh();
			}
		});
		
		
	}

	/**
	 * 更新商品是否可选中
	 * @param isProductArray
	 * @param callback
	 */
	private void submitIsProduct(final String isProductArray, final Callback callback) {
		postIsProduct(isProductArray,callback);
	}
	/**
	 * Wraps a single {id,status} in a JSON array, the same body shape as the brand batch request.
	 */
	protected void updateStatus(String cartitemid, int status, Callback callback) {
		RequestParams params = new RequestParams();
		params.add("id", cartitemid);
		params.add("status", status);
		String jsonStr = new JSONArray().put(params).toString();
		postIsProduct(jsonStr,callback);
	}

	
	/**
	 * Sends through a new helper's encrypted post, not the shared httpManager. A reply whose err
	 * is 0 calls onSuccess. Any other err, unparsable JSON or a missing err key calls onFailure. A
	 * null callback is ignored.
	 */
	private void postIsProduct(String json,final Callback callback){
		LogUtil.d("请求参数:"+json);
		showProgress();
		NetRequestHelper.newInstance().postEncrypted(BuildInfo.API_BASE_URL + "/ShoppingCar/SetIsProduct", "", json, true, new NetRequestHelper.RequestCallback() {

			@Override
			public void onSuccess(String response) {
				LogUtil.d("设置有效商品成功" + response);
				try {
					JSONObject jo = new JSONObject(response);
					if (((Integer) jo.get("err")).intValue() == 0) {
						if (callback != null) {
							callback.onSuccess();
						}
					} else {
						if (callback != null) {
							callback.onFailure();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (callback != null) {
						callback.onFailure();
					}
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.d("设置有效商品失败" + msg);
				if (callback != null) {
					callback.onFailure();
				}
			}
		} 
				);
	}

	/**
	 * onCheckAllChanged can be called many times in one binding pass, once per selection check.
	 * onRefresh follows every finished request, whether it succeeded or failed.
	 */
	public abstract static class CheckListener {
		public abstract void onCheckAllChanged(boolean isAll);

		public abstract void onRefresh();

	}
	/**
	 * Outcome of one server request: onSuccess for err 0, otherwise onFailure.
	 */
	public abstract static class Callback {
		public abstract void onSuccess();

		public abstract void onFailure();

	}

	// 显示进度条
	public void showProgress() {

		// The cast below expects the host to be the cart screen.
		LogUtil.d("context instanceof MyShopingCarActivity"
				+ (activity instanceof MyShopingCarActivity));
		((MyShopingCarActivity) activity).showLoadingView();
	}

	// 隐藏进度条
	public void hideProgress() {
		if (activity instanceof MyShopingCarActivity) {
			((MyShopingCarActivity) activity).hideLoadingView();
		} else {
			DeviceUtil.dismissProgress();
		}
	}

	
	/**
	 * Unlike SetIsProduct, the body here is a single object, not an array.
	 */
	protected void updateQuantity(final String cartitemid, final int quantity,
			final Callback callback) {
		RequestParams params = new RequestParams();
		params.add("id", ParamUtil.toParam(cartitemid));
		params.add("num", ParamUtil.toParam(quantity));
		postQuantity(params.toString(), callback);
	}

	public void postQuantity(String jsonStr,final Callback callback){
		LogUtil.d("请求参数:"+jsonStr);
		showProgress();
		// Uses the shared httpManager with the token. Replies are read the same way as in
		// postIsProduct.
		httpManager.postDataWithToken(BuildInfo.API_BASE_URL + "/ShoppingCar/SetQuantity", jsonStr, true, new NetRequestHelper.RequestCallback() {

			@Override
			public void onSuccess(String text) {
				LogUtil.d("数量增加成功:" + text);
				try {
					JSONObject jo = new JSONObject(text);
					if (((Integer) jo.get("err")).intValue() == 0) {
						if (callback != null) {
							callback.onSuccess();
						}
					} else {
						if (callback != null) {
							callback.onFailure();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (callback != null) {
						callback.onFailure();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.d("数量增加失败:" + msg);
				if(callback!=null){
					callback.onFailure();
				}
			}
		});

	}

	
	/**
	 * 请求安装或不安装服务,包括UI变更和刷新页面
	 * @param cartitemid 商品的Id
	 * @param status 1表示安装；0表示不安装
	 * @param installButton UI改变
	 * @param noInstallButton UI改变
	 * @param installText UI改变
	 */
	protected void requestInstall(String cartitemid,final int status,
			final ImageView installButton, final ImageView noInstallButton,
			final TextView installText,final Callback callback) {
		RequestParams params = new RequestParams();
		params.add("id", ParamUtil.toParam(cartitemid));
		params.add("status",ParamUtil.toParam(status));
		String json = params.toString();
		showProgress();
		// A transport failure goes straight to onFailure; a reply is passed to onInstallResult.
		httpManager.postDataWithToken(BuildInfo.API_BASE_URL + "/ShoppingCar/SetIsInstall", json, true,
				new NetRequestHelper.RequestCallback() {

					@Override
					public void onSuccess(String responseInfo) {
						onInstallResult(responseInfo, 1, status,installButton,noInstallButton,installText,callback);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callback.onFailure();
					}
				});
	}


	protected void onInstallResult(
			String response,
			int count,
			int status,
			final ImageView installButton, final ImageView noInstallButton,
			final TextView installText,final Callback callback) {
		// A reply that cannot be parsed shows the generic failure toast. Otherwise any non-empty
		// server message is shown, even on success. When err is 0, the buttons are switched for
		// the new status before onSuccess is called.
		Result_CommonKeyValueResult info = JsonUtil.fromJson(response,
				Result_CommonKeyValueResult.class);
		LogUtil.d("设置是否安装结果:"+response);
		if (info == null) {
			ToastUtil.show(activity, R.string.request_failure);
			callback.onFailure();
			return;
		}
		String msg = info.msg;
		if(!TextUtils.isEmpty(msg)){
			ToastUtil.show(activity, msg);
		}
		if (info.err == 0) {
			if(status == 1){
				noInstallButton.setVisibility(View.VISIBLE);
				installButton.setVisibility(View.GONE);
				installText.setText("此配件已选择安装服务");
			}else{
				noInstallButton.setVisibility(View.GONE);
				installButton.setVisibility(View.VISIBLE);
				installText.setText("要安装这个配件吗?");
			}
			callback.onSuccess();
		} else {
			callback.onFailure();
		}
	}

	/**
	 * Inflates the header layout for type 0 and the product layout for type 1.
	 */
	private View createView(final int position) {
		View view = null;

		switch (cartList.get(position).CartLevelType) {
		case 0:
			view = View.inflate(activity, R.layout.addcartheader, null);
			break;
		case 1:
			view = View.inflate(activity, R.layout.addcartactivity, null);
			break;
		}
		view.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (itemLongClickListener != null) {
					itemLongClickListener.onItemLongClick(position);
				}
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		return view;

	}

	public void setItemLongClickListener(
			ItemLongClickListener itemLongClickListener) {
		this.itemLongClickListener = itemLongClickListener;
	}

	/**
	 * Only the fields of the row's own type are looked up; the other type's fields stay null.
	 */
	private ViewHolder createViewHolder(View paramView, int position) {
		CartDataTotal cartData = cartList.get(position);
		ViewHolder vh = new ViewHolder();
		switch (cartData.CartLevelType) {
		case 0:
			vh.topLine = paramView
					.findViewById(R.id.view_add_cart_header_top_line);
			vh.checkAll = (ImageView) paramView.findViewById(R.id.cb_allselect);
			vh.carLogo = (ImageView) paramView.findViewById(R.id.iv_carlogo);
			vh.carText = (TextView) paramView.findViewById(R.id.tv_car);
			vh.checkLayout = (LinearLayout) paramView
					.findViewById(R.id.ll_checkbox);

			break;
		case 1:
			vh.titleImage = (ImageView) paramView
					.findViewById(R.id.titleimage);
			vh.title = (TextView) paramView.findViewById(R.id.title);
			vh.money = (TextView) paramView.findViewById(R.id.tv_money);
			vh.num = (TextView) paramView.findViewById(R.id.tv_num);
			vh.reduceButton = (ImageView) paramView.findViewById(R.id.btnReduce);
			vh.countText = (TextView) paramView.findViewById(R.id.tv_count);
			vh.addButton = (ImageView) paramView.findViewById(R.id.btnAdd);
			vh.line = paramView.findViewById(R.id.v_line);
			vh.marketPrice = (TextView) paramView.findViewById(R.id.tv_bmprice);
			// Adds the strike-through flag to the market price while keeping its other paint
			// flags.
			vh.marketPrice.getPaint().setFlags(vh.marketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			vh.installText = (TextView) paramView
					.findViewById(R.id.tv_isInstallation);
			vh.installButton = (ImageView) paramView
					.findViewById(R.id.iv_installation);
			vh.noInstallButton = (ImageView) paramView
					.findViewById(R.id.iv_noinstallation);
			vh.seckillLayout = (RelativeLayout) paramView
					.findViewById(R.id.rl_seckill);
			vh.countTimer = (MyCountTimerView) paramView
					.findViewById(R.id.ctv_my_counttimer);
			vh.checkBox = (ImageView) paramView.findViewById(R.id.rb_cart);
			vh.updateLayout = (LinearLayout) paramView
					.findViewById(R.id.ll_updatecontent);
			vh.installLayout = (LinearLayout) paramView
					.findViewById(R.id.ll_is_install);

			break;
		}
		vh.position = position;
		return vh;
	}

	public class ViewHolder {
		// 汽车品牌的布局
		public ImageView checkAll;
		public ImageView carLogo;
		public TextView carText;
		public View topLine;
		public LinearLayout checkLayout;
		// 商品的布局
		public TextView title;
		public TextView num;
		public ImageView addButton;
		public ImageView reduceButton;
		public TextView countText;
		public ImageView titleImage;
		public TextView money;
		public TextView marketPrice;
		public LinearLayout installLayout;
		public TextView installText;
		public View line;
		public ImageView installButton;
		public ImageView noInstallButton;
		public RelativeLayout seckillLayout;
		public MyCountTimerView countTimer;
		public ImageView checkBox;
		public LinearLayout updateLayout;
		/**
		 * Position this holder was built for; getView reuses a view only when it matches.
		 */
		public int position;
	}

	public static interface ItemLongClickListener {
		public void onItemLongClick(int position);
	}

	// 刷新页面
	public void refresh() {
		checkListener.onRefresh();

	}

}
