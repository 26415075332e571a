/*
 * Routes taps on push notifications to app screens. init stores a context in a static field,
 * enables the push agent and installs a click handler. That handler's custom-action callback
 * passes the message's extra map to the shared instance; the other three callbacks keep the
 * library's default behaviour and only add logging. handleNotification reads ContentType from that
 * map, parses it as an integer and starts the activity that matches the value, copying Id, ExId or
 * Url into intent extras. init must run before any notification is handled, because every intent
 * is built from the stored context.
 */
package com.bm.beimai.push;

import android.content.Context;
import android.content.Intent;

import com.bm.beimai.activity.SpecialTopicActivity;
import com.bm.beimai.activity.buy.ProductDetailActivity;
import com.bm.beimai.activity.home.CarUseProductDetails;
import com.bm.beimai.activity.home.PublicNoticeReaderActivity;
import com.bm.beimai.activity.order.installorder.InstallationOrderDetialActivity;
import com.bm.beimai.activity.order.myorder.MyOrderDetialActivity;
import com.bm.beimai.activity.user.installshop.InstallationShopSettlement;
import org.app.common.util.LogUtil;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.entity.UMessage;

import java.util.Map;

public class PushHandler {
	private static final String TAG = "PushNotification";

	/**
	 * Each launch from this context adds FLAG_ACTIVITY_NEW_TASK so that startActivity works even
	 * when the stored context is not an Activity.
	 */
	private static Context appContext;

	private static final PushHandler INSTANCE = new PushHandler();

	public static PushHandler getInstance() {
		return INSTANCE;
	}

	public static void init(final Context appContext) {
		PushHandler.appContext = appContext;
		PushAgent mPushAgent = PushAgent.getInstance(appContext);
		mPushAgent.enable();
		mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
				LogUtil.d(TAG, "dealWithCustomAction", "start");
				// Only this callback reaches handleNotification; msg.extra is the key-value map
				// the routing reads.
				INSTANCE.handleNotification(msg.extra);
			}

			@Override
			public void openActivity(Context context, UMessage msg) {
				LogUtil.d(TAG, "openActivity", "custom=" + msg.custom);
				super.openActivity(context, msg);
			}

			@Override
			public void launchApp(Context context, UMessage msg) {
				super.launchApp(context, msg);
				LogUtil.d(TAG, "launchApp", "custom=" + msg.custom);
			}

			@Override
			public void openUrl(Context context, UMessage msg) {
				super.openUrl(context, msg);
				LogUtil.d(TAG, "openUrl", "custom=" + msg.custom);
			}
		});
		LogUtil.d(TAG, "init", "device_token=" + UmengRegistrar.getRegistrationId(appContext));
	}

	/**
	 * 1，通知公告，2，商品详情，3，在售订单详情，
	 * 4，安装订单详情，5，安装服务商收益明细，6，一级分类，7，二级分类，8，专题，9，搜索
	 */
	private static final int CONTENT_TYPE_1 = 1;
	private static final int CONTENT_TYPE_2 = 2;
	private static final int CONTENT_TYPE_3 = 3;
	private static final int CONTENT_TYPE_4 = 4;
	private static final int CONTENT_TYPE_5 = 5;
	private static final int CONTENT_TYPE_6 = 6;
	private static final int CONTENT_TYPE_7 = 7;
	private static final int CONTENT_TYPE_8 = 8;
	private static final int CONTENT_TYPE_9 = 9;

	public void handleNotification(Map<String, String> map) {
		// ContentType must be present and numeric, because Integer.parseInt throws on null or
		// non-numeric text; values outside 1 to 9 fall to default and open nothing.
		String ContentType = map.get("ContentType");

		switch (Integer.parseInt(ContentType)) {
		case CONTENT_TYPE_1:
			String Id_1 = map.get("Id");
			Intent intent1 = new Intent(appContext, PublicNoticeReaderActivity.class);
			// Concatenating with an empty string turns a missing Id into the text "null" rather
			// than a null extra.
			intent1.putExtra("id", "" + Id_1);
			intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			appContext.startActivity(intent1);
			break;
		case CONTENT_TYPE_2:
			String Id_2 = map.get("Id");
			Intent intent2 = new Intent(appContext, ProductDetailActivity.class);
			intent2.putExtra("id", "" + Id_2);
			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			appContext.startActivity(intent2);
			break;
		case CONTENT_TYPE_3:
			String Id_3 = map.get("Id");
			// ExId travels as soid next to the order id as orderid; types 3 and 4 differ only in
			// the target activity.
			String ExId_3 = map.get("ExId");
			Intent intent3 = new Intent(appContext, MyOrderDetialActivity.class);
			intent3.putExtra("orderid", "" + Id_3);
			intent3.putExtra("soid", "" + ExId_3);
			intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			appContext.startActivity(intent3);
			break;
		case CONTENT_TYPE_4:
			String Id_4 = map.get("Id");
			String ExId_4 = map.get("ExId");
			Intent intent4 = new Intent(appContext, InstallationOrderDetialActivity.class);
			intent4.putExtra("orderid", "" + Id_4);
			intent4.putExtra("soid", "" + ExId_4);
			intent4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			appContext.startActivity(intent4);
			break;
		case CONTENT_TYPE_5:
			// Type 5 reads no keys beyond ContentType.
			Intent intent5 = new Intent(appContext, InstallationShopSettlement.class);
			intent5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			appContext.startActivity(intent5);
			break;
		case CONTENT_TYPE_6:
			String Id_6 = map.get("Id");
			Intent intent6 = new Intent(appContext, CarUseProductDetails.class);
			// Id is passed as is here, so a missing Id leaves the extra null; types 6 and 7 open
			// the same screen and differ only in rootid versus classname.
			intent6.putExtra("rootid", Id_6);
			intent6.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			appContext.startActivity(intent6);
			
			break;
		case CONTENT_TYPE_7:
			String Id_7 = map.get("Id");
			Intent intent7 = new Intent(appContext, CarUseProductDetails.class);
			intent7.putExtra("classname", "" + Id_7);
			intent7.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			appContext.startActivity(intent7);

			break;
		case CONTENT_TYPE_8:
			// Type 8 reads Url instead of Id and passes it unchanged; type 9 opens the same
			// activity with a keyword extra instead.
			String Id_8 = map.get("Url");
			Intent intent8 = new Intent(appContext, SpecialTopicActivity.class);
			intent8.putExtra("url", Id_8);
			intent8.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			appContext.startActivity(intent8);
			
			break;
		case CONTENT_TYPE_9:
			String Id_9 = map.get("Id");
			Intent intent9 = new Intent(appContext, SpecialTopicActivity.class);
			intent9.putExtra("keyword",  "" + Id_9);
			intent9.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			appContext.startActivity(intent9);
			
			break;
		default:
			break;
		}
	}
}
