/*
 * Collects a question's text, category, up to five photos and the user's car, then posts it to the
 * server. Photos come from the camera or a multi-select gallery picker. Each accepted photo
 * becomes a thumbnail row in imageContainer, and its path is appended to imagePaths; the row's
 * delete button keeps the two in step. Publishing first uploads every path in imagePaths, joins
 * the returned URLs with commas, and then posts the form with the car fields copied by
 * loadUserCar. The activity registers itself under an "ASK" prefix so that a successful post can
 * close every page of the asking flow.
 */
package com.bm.beimai.activity.ask;

import com.bm.beimai.BuildInfo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.beimai.App;
import com.bm.beimai.R;
import com.bm.beimai.RequestParams;
import com.bm.beimai.activity.SpaceImageDetailActivity;
import com.bm.beimai.activity.buy.SelectCar;
import com.bm.beimai.base.BaseSubActivity;
import com.bm.beimai.popup2.PhotoPickPopup;
import com.bm.beimai.util.ActivityManager;
import com.bm.beimai.util.CarSelector;
import com.bm.beimai.util.DialogHelper;
import com.bm.beimai.util.ImageUploader;
import com.bm.beimai.util.NetRequestHelper;
import com.bm.beimai.util.PrefsUtils;
import org.app.common.util.LogUtil;
import com.bm.beimai.mode.UserCarModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.luminous.pick.MultiImagePicker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.app.common.util.DeviceUtil;
import org.app.common.util.ParamUtil;
import org.app.common.util.AppUtil;
import org.app.common.util.ToastUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class NextQuestionActivity extends BaseSubActivity {
	private static final String TAG = "NextQuestionActivity";
	private String factoryName;
	private String carModelName;
	private String carYearName;
	/**
	 * Starts at 1, which matches the breakdown-maintenance tab. onClick sets 2 for car
	 * maintenance, 1 for breakdown and 3 for the third tab.
	 */
	private int questionType = 1;
	private PhotoPickPopup photoDialog;
	/**
	 * Separates the camera result from the picker's results in onActivityResult.
	 */
	private final int captureRequestCode = 0xFF02;
	/**
	 * Kept parallel to the thumbnail rows, and is the list that gets uploaded. maxImages caps the
	 * rows and also sets how many more the gallery may return.
	 */
	ArrayList<String> imagePaths = new ArrayList<String>();
	int maxImages = 5;
	NetRequestHelper httpClient = NetRequestHelper.newInstance();
	/**
	 * These stay "0" until loadUserCar finds a car, and they are posted as they stand.
	 */
	private String yearId = "0";
	private String factoryId = "0";
	private String carModelId = "0";
	/**
	 * Chooses in initData whether the title comes from the launching intent or from preferences.
	 */
	private boolean hasContentTag;
	
	//问题内容 
	private String questionText;
	//问题标题 
	private String questionTitle;
	
	private Intent intent;
	
	public TextView publishButton;
	
	@ViewInject(R.id.et_content)
	public EditText contentEdit;
	@ViewInject(R.id.tv_carmaintain)
	public TextView carMaintain;
	@ViewInject(R.id.tv_breakdownmaintenance)
	public TextView breakdownMaintenance;
	@ViewInject(R.id.tv_techong)
	public TextView techong;
	@ViewInject(R.id.tv_title)
	public TextView carNameView;
	@ViewInject(R.id.iv_questimageview)
	public ImageView questionImageView;
	
	@ViewInject(R.id.add_car)
	public RelativeLayout  addCar;
	
	private UserCarModel userCar;
	
	@ViewInject(R.id.ll_imgs)
	public LinearLayout  imageContainer;
	
	/**
	 * Stays "" when there are no images, so postQuestion then sends an empty images field.
	 */
	private String imageUrls="";
	
	/**
	 * Holds the most recently decoded gallery image and is overwritten on each pass of the picker
	 * loop.
	 */
	private Bitmap bitmap;
	
	private Activity activity2;
	
	@Override
	public View createContentView() {
		
		//登记当前Activity,发布成功后按前缀ASK统一关闭
		ActivityManager.getInstance().putActivity("ASK"+this.getClass().getSimpleName(), this);
		// The same key is used for the activity and its data entry, and
		// finishActivitiesWithPrefix("ASK") later closes it.
		ActivityManager.getInstance().putData("ASK"+this.getClass().getSimpleName(), (Object) this);
		userCar = App.createInstance().getCarModel();
		activity2=this;
		// Built before any result can arrive, because onActivityResult forwards every result to it
		// without a null check.
		photoPicker = MultiImagePicker.create(activity2);
		photoPicker.setOnImagesPickedListener(new MultiImagePicker.OnImagesPickedListener() {

			@Override
			public void onImagesPicked(String[] images) {
				if (images == null || images.length == 0) {
					ToastUtil.show(activity2, "选择图片失败");
					return;
				}
				for (int i = 0; i < images.length; i++) {
					FileInputStream fis = null;
					final String imagePath = images[i];
					try {
						// Decodes the full-size file. A file that does not decode gives a null
						// bitmap and is skipped without a message.
						fis = new FileInputStream(imagePath);
						bitmap = BitmapFactory.decodeStream(fis);
						fis.close();
						if (bitmap == null) {
							continue;
						}
						int width = bitmap.getWidth();
						int height = bitmap.getHeight();
						System.out.println("压缩前的宽高---->" + " width: " + width + " height:" + height);
						// addImageView enforces the cap, so images past the limit each show a
						// toast and are dropped.
						addImageView(imagePath,bitmap,false);
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		return View.inflate(activity, R.layout.nextquestion_activity, null);
	}

	@Override
	public String getPageTitle() {
		return "提问";
	}


	@Override
	public void initViews() {
		publishButton = setRightText("发布", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publishQuestion();
			}
		});
		
		questionImageView.setOnClickListener(this);
		carMaintain.setOnClickListener(this);
		breakdownMaintenance.setOnClickListener(this);
		techong.setOnClickListener(this);
		addCar.setOnClickListener(this);
		carNameView.setOnClickListener(this);
	}

	@Override
	public void initData() {
		intent=getIntent();
		// getExtras() is dereferenced directly, so whatever launches this screen must pass an
		// extras bundle.
		hasContentTag=intent.getExtras().getBoolean("tag");
		if (hasContentTag) {			
			questionTitle= intent.getExtras().getString("content");
		}else {
			// Falls back to the "content" preference, which is null if it was never stored.
			questionTitle=PrefsUtils.getString(getApplicationContext(), "content", null);
		}
		loadUserCar();
	}


	@Override
	public void initListeners() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// A true result re-reads the car, so a car just picked in SelectCar is the one the next
		// publish uses.
		if (CarSelector.getInstance().checkCar(this, this.userCar, false, false, null,null,carNameView)) {
			//为了刷新列表或界面
			loadUserCar();
		}
	}
	
	/**
	 * Copies the App's current car into the posted fields. If there is no car, the previous values
	 * are kept. Appending "" turns a null model name into the text "null".
	 */
	private void loadUserCar() {
		userCar = App.createInstance().getCarModel();
		if (userCar != null) {
			factoryName = userCar.getFactoryname();
			factoryId = userCar.getFactoryid() + "";
			carModelName = userCar.getCarmodelname() + "";
			carModelId = userCar.getCarmodelid()+ "";
			carYearName = userCar.getCaryearname();
			yearId = userCar.getCaryearid()+ "";
		}
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden before any click is acted on.
		hideKeyboardFor(activity2);
		switch (v.getId()) {
		// The title and the add-car row both open car selection.
		case R.id.tv_title:
		case R.id.add_car:{
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), SelectCar.class);
			startActivity(intent);
			break;
		}

		// The three tabs act as a radio group: the chosen one turns orange and the other two turn
		// gray.
		case R.id.tv_carmaintain: {
			carMaintain.setBackgroundResource(R.drawable.bg_check_orange);
			breakdownMaintenance.setBackgroundResource(R.drawable.bg_check_gray);
			techong.setBackgroundResource(R.drawable.bg_check_gray);
			questionType = 2;
			break;
		}

		case R.id.tv_breakdownmaintenance: {
			carMaintain.setBackgroundResource(R.drawable.bg_check_gray);
			breakdownMaintenance.setBackgroundResource(R.drawable.bg_check_orange);
			techong.setBackgroundResource(R.drawable.bg_check_gray);
			questionType = 1;
			break;
		}

		case R.id.tv_techong: {
			carMaintain.setBackgroundResource(R.drawable.bg_check_gray);
			breakdownMaintenance.setBackgroundResource(R.drawable.bg_check_gray);
			techong.setBackgroundResource(R.drawable.bg_check_orange);
			questionType = 3;
			break;
		}
		
		case R.id.iv_questimageview:
			photoDialog = new PhotoPickPopup(this, photoMenuListener);
			// The popup's two buttons report to photoMenuListener.
			photoDialog.showAtLocation((View) this.findViewById(R.id.ll_content),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
			default:
				break;
		}
	}

	public void publishQuestion() {
		questionText = contentEdit.getText().toString().trim();

		if (TextUtils.isEmpty(questionText)) {
			ToastUtil.show(activity, "请输入提问内容");
			return;
		}
		// The check is made against the App's current car, but the fields actually sent come from
		// the last loadUserCar call.
		UserCarModel userCarModel=App.createInstance().getCarModel();
		if (userCarModel==null) {
			ToastUtil.show(activity, "您还没有选车，请先选择车型再发布问题");
			return;
		}
		//如果图片为空直接发问题,有图片则先上传再发问题
		if (imagePaths == null || imagePaths.isEmpty()) {
			submitQuestion(true);
		}else {
			// This progress dialog is dismissed at the start of the upload callback.
			DeviceUtil.showProgress(activity2, "", "正在上传图片...", false, true);
			//上传图片提问
			ImageUploader.create().uploadFiles(0, imagePaths, 0, new ImageUploader.UploadListCallback() {
				@Override
				public void onUploadComplete(ArrayList<String> urls, boolean allSuccess, String errorDescription) {
					DeviceUtil.dismissProgress();
					// The URLs are joined even after a partial failure, so choosing to continue
					// posts whatever did upload.
					imageUrls = joinImageUrls(urls);
					LogUtil.d(errorDescription);
					if (allSuccess) {
						submitQuestion(true);
					} else {
						// Both branches show the same dialog, whether some or none of the images
						// uploaded.
						if (urls != null && !urls.isEmpty()) {
							showUploadFailDialog();
						} else {
							showUploadFailDialog();
						}
					}
				}
			});
		}
	}

	/**
	 * "继续提问" posts with the current imageUrls. "晚点再试" only closes the dialog, because
	 * submitQuestion(false) does nothing.
	 */
	private void showUploadFailDialog() {
		final DialogHelper dialog = DialogHelper.create(activity2);
		dialog.setTitle("上传失败");
		dialog.setMessage("是否继续提交问题?");
		dialog.addPositiveButton("继续提问", new DialogHelper.OnButtonClickListener() {

			@Override
			public void onButtonClick(View view, String key) {
				submitQuestion(true);
				dialog.dismiss();
			}
		});
		dialog.addButton("晚点再试", new DialogHelper.OnButtonClickListener() {

			@Override
			public void onButtonClick(View view, String key) {
				submitQuestion(false);
				DeviceUtil.dismissProgress();
				dialog.dismiss();
			}
		});
	}

	private void submitQuestion(boolean allSuccess) {
		// A false argument skips posting entirely.
		if (allSuccess) {
			LogUtil.d("要上传的图片地址:"+this.imageUrls.toString());
			postQuestion(imageUrls, this.questionTitle, this.questionText, this.questionType, this.factoryName,this.factoryId, this.carModelName,this.carModelId, this.carYearName, this.yearId);
		}
	}

	/**
	 * Empty entries are skipped and the trailing comma is trimmed. For example, ["a","","b"]
	 * builds "a,b," and returns "a,b". A null or empty list returns "".
	 */
	private String joinImageUrls(ArrayList<String> urls) {
		String imgUrls = "";
		if (urls != null && !urls.isEmpty()) {
			for (String url : urls) {
				if (!TextUtils.isEmpty(url)) {
					imgUrls += (url + ",");
				}
			}
			while (imgUrls.endsWith(",")) {
				imgUrls = imgUrls.substring(0, imgUrls.length() - 1);
			}
		}
		return imgUrls;
	}

	private void postQuestion(String images, String title, String content, int queType, String factoryname, String factoryid,
			String carModel, String carModelId, String year, String yearId) {
		RequestParams params = new RequestParams();
		// Text fields are concatenated with "" so each toParam result becomes a String. The type
		// and id fields are passed straight through.
		params.addParameter("images", ""+ ParamUtil.toParam((Object) images));
		params.addParameter("title", ""+ParamUtil.toParam((Object) title));
		params.addParameter("content", ""+ParamUtil.toParam((Object) content));
		params.addParameter("questype", ParamUtil.toParam(queType));
		params.addParameter("factoryname", ""+ParamUtil.toParam((Object) factoryname));
		params.addParameter("factoryid", ParamUtil.toParam(factoryid));
		params.addParameter("carmodel", ""+ParamUtil.toParam((Object) carModel));
		params.addParameter("carmodelid", ParamUtil.toParam(carModelId));
		params.addParameter("year", ""+ParamUtil.toParam((Object) year));
		params.addParameter("yearid", ParamUtil.toParam(yearId));
		// The parameters are sent as one serialized string body.
		sendQuestion(params.toString());
	}

	/** 拍照添加图片菜单监听器 */
	private View.OnClickListener photoMenuListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The popup is dismissed before the chosen action starts.
			photoDialog.dismiss();
			switch (v.getId()) {
			// 拍照
			case R.id.btn_take_photo:
				takePhoto();
				break;
			// 相册
			case R.id.btn_pick_photo:
				pickPhotoFromAlbum();
				break;
			}
		}
	};

	// 相册多选图片
	MultiImagePicker photoPicker;

	private void pickPhotoFromAlbum() {
		// The picker only allows the remaining slots. For example, with 2 images already added it
		// allows 3.
		photoPicker.setMaxCount(maxImages - imagePaths.size());
		photoPicker.openGallery();
	}

	private void takePhoto() {
		String state = Environment.getExternalStorageState();
		// External storage must be mounted, because saveCapturedImage writes the photo there.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			// Without camera permission, a dialog offers to open the app settings and no capture
			// starts.
			if (ContextCompat.checkSelfPermission(activity2, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				final DialogHelper dialog=DialogHelper.create(activity2);
				dialog.setMessage(R.string.no_permission_camera);
				dialog.addButton("取消", null);
				dialog.addPositiveButton("去设置",new DialogHelper.OnButtonClickListener() {
					
					@Override
					public void onButtonClick(View view, String key) {
						dialog.dismiss();
						AppUtil.openAppSettings(activity2, "com.bm.beimai");
					}
				});
				LogUtil.warn("No permission CAMERA");
				return;
			}
			try {
				// No output file is given, so the camera returns only a small bitmap in the "data"
				// extra, which saveCapturedImage reads.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, captureRequestCode);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, "SD卡不可用！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Every result reaches the picker first; the camera case is then matched by its own
		// request code.
		photoPicker.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == captureRequestCode && resultCode == Activity.RESULT_OK && intent != null) {
			saveCapturedImage(intent);
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	/**
	 * Only images wider than 80 are scaled, uniformly to a width of 80. For example, 400x300 gives
	 * a factor of 0.2 and a result of 80x60. Narrower bitmaps are returned unchanged.
	 */
	private Bitmap scaleBitmap(Bitmap bitmap,boolean isCapture){
		// 缩放图片的尺寸
		if (bitmap.getWidth() > 80) {
			float scaleWidth = (float)80 / bitmap.getWidth();
			System.out.println("缩放比例---->" + scaleWidth);
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleWidth);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			int with = bitmap.getWidth();
			int height = bitmap.getHeight();
			Log.i("tag", "压缩后的宽高---->" + " width: " + height + " height:" + with);
		}
		return bitmap;
	}

	/**
	 * The file is named by a timestamp down to milliseconds plus ".jpg" and written to myImage
	 * under external storage. The toast shows that name.
	 */
	private void saveCapturedImage(Intent intent) {
		FileOutputStream stream = null;
		// 获取系统时间 然后将拍摄的图片保存至指定的文件夹
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String date = sDateFormat.format(new java.util.Date(System.currentTimeMillis()));
		String imageUrl = date+ // 图片名字（时间戳）+图片类型
				".jpg";
		Toast.makeText(this,imageUrl, Toast.LENGTH_LONG).show();
		try {
			Bundle extras = intent.getExtras();
			Bitmap photo = (Bitmap) extras.get("data");
			String sdcard=Environment.getExternalStorageDirectory().getPath();
			File dir=new File(sdcard+"/myImage/");
			if (!dir.exists()&&!dir.isDirectory()) {
				dir.mkdirs();
			}
			String path0=dir.getPath();
			String path=path0+"/"+imageUrl;			
			stream = new FileOutputStream(path);
			// The camera thumbnail is written at JPEG quality 100, and that file path is what gets
			// uploaded.
			photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);// 把数据写入文件
			addImageView(path,photo,true);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				// 关闭流
				if (stream != null) {
					stream.flush();
					stream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void addImageView(final String imagePath,final Bitmap bitmap, boolean fromCapture) {
		// The cap is counted from the container's rows, not from imagePaths.
		if (imageContainer.getChildCount() >= maxImages) {
			ToastUtil.show(activity, "最多上传"+maxImages+"张图片，可点击删除已选择的图片！");
			return;
		}
		
		Bitmap bmp = null;
		// The scaled copy is only for display; the original path is what gets uploaded.
		bmp = scaleBitmap(bitmap, fromCapture);
		final View itemView = View.inflate(activity2, R.layout.image_item, null);
		final ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_image_item);
		final ImageView clearIconImageView=(ImageView) itemView.findViewById(R.id.iv_iamge_clear);
		// The path is stored as the tag so the delete button can find the matching list entry.
		imageView.setTag(imagePath);
		imageView.setPadding(10, 0, 0, 0);
		imageView.setImageBitmap(bmp);
		imageContainer.addView(itemView);
		//添加图片路径
		imagePaths.add(imagePath);
		
		// The add-photo button is hidden once the cap is reached and shown again after a delete.
		if (imagePaths.size() >= maxImages) {
			questionImageView.setVisibility(View.GONE);
		}
		clearIconImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Recycles the displayed bitmap. When the image was 80 wide or less, this is the
				// same bitmap that was passed in.
				BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
				if (bitmapDrawable != null && !bitmapDrawable.getBitmap().isRecycled()) {
					bitmapDrawable.getBitmap().recycle();// 回收bitmap
				}
				LogUtil.d("移除的名字"+imageView.getTag());
				// remove(Object) drops only the first equal path, so a path added twice keeps one
				// entry.
				boolean isRemoved=imagePaths.remove(imageView.getTag()+"");
				LogUtil.d("移除结果:"+isRemoved);
				imageContainer.removeView(itemView);
				int imgCount=imagePaths.size();
				if (imgCount < maxImages) {
					questionImageView.setVisibility(View.VISIBLE);
				}
			}
		});
		itemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity2, SpaceImageDetailActivity.class);
				intent.putExtra("images", imagePaths.toArray(new String[imagePaths.size()]));
				// indexOf returns the first occurrence, so the viewer opens at the first copy of a
				// duplicated path.
				intent.putExtra("position", imagePaths.indexOf(imagePath));
				// 传递点击位置和尺寸,用于查看图片的转场动画
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				intent.putExtra("locationX", location[0]);
				intent.putExtra("locationY", location[1]);

				intent.putExtra("width", v.getWidth());
				intent.putExtra("height", v.getHeight());
				activity2.startActivity(intent);
				activity2.overridePendingTransition(0, 0);
			}
		});
	}

	/** 删除所有已添加的图片 */
	public boolean clearImages() {
		// Returns false if the container or the list is null. The add-photo button's visibility is
		// left as it is.
		boolean cleared = true;
		if (imageContainer == null) {
			cleared = false;
		} else {
			imageContainer.removeAllViews();
		}

		if (imagePaths != null) {
			imagePaths.clear();
		} else {
			return false;
		}

		return cleared;
	}

	private void sendQuestion(String param) {
		LogUtil.d("提问"+param);
		DeviceUtil.showProgress(activity2, "", "正在发布问题...", false, true);
		// Any request still pending on the shared client is cancelled before this post.
		httpClient.cancelRequest();
		httpClient.postDataWithToken(BuildInfo.API_BASE_URL + "/Ask/NewQues", param, true, new NetRequestHelper.RequestCallback() {
			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.d("问题发布失败"+msg);
				ToastUtil.show(activity2, "问题发布失败,请重试..");
				DeviceUtil.dismissProgress();
			}

			@Override
			public void onSuccess(String json) {
				// The success screen is started before the ASK pages are closed. The prefix close
				// runs even when the server's err is not "0".
				handlePublishResponse(json);
				LogUtil.d("问题发布成功"+json);
				DeviceUtil.dismissProgress();
				//关闭提问流程中以ASK为前缀登记的页面
				ActivityManager.getInstance().finishActivitiesWithPrefix("ASK");
			}
		});
	}

	protected void handlePublishResponse(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			// A missing "err" key throws JSONException, which is only printed, so the user sees no
			// toast.
			String err = jsonObject.getString("err");
			if (err.equals("0")) {
				Intent intent=new Intent();
				intent.setClass(getApplicationContext(), QuestionSuccessActivity.class);
				startActivity(intent);
				ToastUtil.show(activity, "发布成功");
			} else {
				ToastUtil.show(activity, "发布失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();			
		}
	}
	@Override
	public void hideKeyboardFor(Activity activity) {
		InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// A window token is taken from the focused view, so nothing is hidden when no view has
		// focus.
		if (inputManager.isActive() && activity.getCurrentFocus() != null) {
			inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void logInfo(String action,String msg){
		// Stack index 1 is the caller, so the message is prefixed with the calling line number.
		LogUtil.info(TAG, action, "["+new Throwable().getStackTrace()[1].getLineNumber()+"]"+msg);
	}
	
	private void logError(String action,String msg){
		LogUtil.error(TAG, action, "["+new Throwable().getStackTrace()[1].getLineNumber()+"]"+msg);
	}

}
