/*
 * Shows the thread of entries for one question and one answering user, and lets the viewer send
 * text or image replies into it. createContentView reads the question and answerer ids from the
 * launching intent. initListeners decides whether the bottom input bar is shown and sets up the
 * photo picker. initData then loads the entries, and refreshList binds them through
 * QuestionAdapter. A send, whether from the button or after an image upload, goes through
 * sendAnswer and then reloads the list. answerDetails, content and uploadedImageUrl are shared
 * between these paths.
 */
package com.bm.beimai.activity.ask;

import com.bm.beimai.BuildInfo;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.beimai.App;
import com.bm.beimai.R;
import com.bm.beimai.activity.SpaceImageDetailActivity;
import com.bm.beimai.api.AskApi;
import com.bm.beimai.api.ResultCallback;
import com.bm.beimai.base.BaseSubActivity;
import com.bm.beimai.entity.ask.model.AnswerDetail;
import com.bm.beimai.entity.ask.result.Result_AskDetailForUser;
import com.bm.beimai.util.NetRequestHelper;
import com.bm.beimai.util.PhotoPicker;
import de.hdodenhof.circleimageview.CircleImageView;
import com.bm.beimai.view.MyGridView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.app.common.util.JsonUtil;
import org.app.common.util.LogUtil;
import org.app.common.util.ToastUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提问
 */
public class Ask_Question_Activity extends BaseSubActivity {
	@ViewInject(R.id.lv_content)
	private ListView listView;
	private QuestionAdapter adapter;
	@ViewInject(R.id.rl_bottom)
	public RelativeLayout bottomLayout;
	@ViewInject(R.id.et_feek)
	public EditText feedEditText;
	@ViewInject(R.id.tv_send)
	public TextView sendButton;
	@ViewInject(R.id.iv_photograph)
	public ImageView photoButton;// 拍照或图片上传
	@ViewInject(R.id.tv_adopt)
	public TextView adoptButton;
	/**
	 * Null until the first successful load, after which each load replaces it with a fresh list.
	 * The adapter reads this field directly, and sendAnswer sends nothing while it is null or
	 * empty.
	 */
	public List<AnswerDetail> answerDetails = null;
	@ViewInject(R.id.layout_loading)
	public LinearLayout loadingLayout2;

	/**
	 * Every request path calls release() on this before it starts a new call.
	 */
	AskApi askApi = AskApi.create(this);
	NetRequestHelper imageManager = NetRequestHelper.newInstance();
	/**
	 * Assigned in initListeners; the photo button and onActivityResult both use it, so they depend
	 * on that having run.
	 */
	private PhotoPicker photoPicker;// 用于拍照和从图库中选择图片

	boolean isSending = false;
	/**
	 * Stays the empty string when there is no token, so comparisons of it with any real user id
	 * fail.
	 */
	String currentUserId = "";
	private Intent intent;
	private String questionId;
	/**
	 * Taken from the intent's "userid" extra, or the current user's id when that extra is empty;
	 * passed to every load and send.
	 */
	private String answerUserId;
	/**
	 * The trimmed text to send, set by onClick or by the upload callback and cleared after a
	 * successful send.
	 */
	private String content;
	/**
	 * Set by a successful image upload and cleared only after a successful send, so after a failed
	 * send the next send carries the same image.
	 */
	private String uploadedImageUrl = null;

	@Override
	public void onClick(View v) {
		// The photo button hides the keyboard before showing the picker anchored to itself. The
		// send button rejects empty text and any send within 5000 ms of the previous accepted one.
		switch (v.getId()) {
		case R.id.iv_photograph:
			hideKeyboardFor(this);
			photoPicker.showPopup(photoButton);
			break;
		case R.id.tv_send:
			content = feedEditText.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(getApplicationContext(), "\u8bf7\u8f93\u5165\u56de\u7b54\u95ee\u9898", Toast.LENGTH_SHORT).show();
				return;
			}
			// Example: last accepted send at 10000 ms, click at 13000 ms gives 3000 < 5000, so it
			// is rejected; lastSendTime is not updated, so a click at 15000 ms passes.
			if ((System.currentTimeMillis() - lastSendTime) < 5000) {
				ToastUtil.show(activity, "\u60a8\u56de\u7b54\u7684\u95f4\u9694\u8fc7\u77ed...");
				return;
			}
			lastSendTime = System.currentTimeMillis();
			sendAnswer();
		}
	}

	/**
	 * Starts at 0, so the first click always passes the interval check.
	 */
	private long lastSendTime;

	// 发送回答
	private void sendAnswer() {
		showLoadingView();
		askApi.release();
		if (answerDetails != null && !answerDetails.isEmpty()) {
			LogUtil.d("currentUserid:" + currentUserId + "questionUserid" + answerDetails.get(0).userid + "answerUserid" + answerUserId);
			// 当前用户是提问者，回答提问者的问题
			if (currentUserId.equals(answerDetails.get(0).userid + "")) {
				askApi.addQuestion(questionId, content, answerUserId, uploadedImageUrl, new ResultCallback() {

					@Override
					public void onSuccess(String result) {
						handleSendResult(result);
						uploadedImageUrl = null;
						content = "";
						loadAnswers();
						hideLoadingView();
					}

					@Override
					public void onFailure(String result) {
						ToastUtil.show(activity, "\u95ee\u9898\u53d1\u9001\u5931\u8d25,\u8bf7\u7a0d\u540e\u518d\u8bd5");
						hideLoadingView();
					}
				});
			} else {
				// 当前用户是回答者 提交新回答
				askApi.submitAnswer(questionId, content, answerUserId, uploadedImageUrl, new ResultCallback() {
					@Override
					public void onSuccess(String result) {
						handleSendResult(result);
						uploadedImageUrl = null;
						content = "";
						LogUtil.d("\u56de\u7b54\u6210\u529f" + result);
						loadAnswers();
						hideLoadingView();
					}

					@Override
					public void onFailure(String result) {
						LogUtil.d("\u56de\u7b54\u5931\u8d25" + result);
						ToastUtil.show(activity, "\u56de\u7b54\u5931\u8d25,\u8bf7\u7a0d\u540e\u518d\u8bd5..");
						hideLoadingView();
					}
				});
			}
		} else {
			hideLoadingView();
		}
	}

	/* 处理发送问题结果 */
	protected void handleSendResult(String result) {
		JSONArray jsonArray = new JSONArray();
		try {
			JSONObject obj = new JSONObject(result);
			String errCode = obj.getString("err");

			// 0=成功
			if (errCode.equals("0")) {
				Toast.makeText(getApplicationContext(), "\u53d1\u9001\u6210\u529f", Toast.LENGTH_SHORT).show();
				feedEditText.setText("");
			} else {
				Toast.makeText(getApplicationContext(), "\u53d1\u9001\u5931\u8d25", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 格式化当前时间
	 */
	private String formatCurrentTime() {
		// A new formatter is built on each call, using the default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		String nowStr = sdf.format(new Date());
		return nowStr;
	}

	/**
	 * 加载数据后刷新列表
	 */
	private void refreshList() {
		if (adapter == null) {
			adapter = new QuestionAdapter(getApplicationContext());
			listView.setAdapter(adapter);
			// 判断当前用户是否是提问者,提问者需要显示聊天窗口
			if (App.createInstance().getTokenInfo() != null && null != answerDetails) {
				if (answerDetails.size() != 0 && (App.createInstance().getTokenInfo().userid + "").equals(answerDetails.get(0).userid + "")) {
					bottomLayout.setVisibility(View.VISIBLE);
				}
			}
		} else {
			adapter.notifyDataSetChanged();
			if (answerDetails != null && answerDetails.size() > 0)
				listView.setSelection(answerDetails.size() - 1);
		}
		hideLoadingView();
	}

	@Override
	public String getPageTitle() {
		return "\u7528\u6237\u7684\u56de\u7b54";
	}

	@Override
	public View createContentView() {

		if (App.createInstance().getTokenInfo() != null) {
			currentUserId = App.createInstance().getTokenInfo().userid + "";
		}
		intent = getIntent();
		questionId = intent.getExtras().getString("qid");
		// Bundle.getString returns null when "qid" was stored as an int. Example: an int extra 57
		// becomes "57". When the extra is absent, getInt gives 0 and the id becomes "0".
		if (TextUtils.isEmpty(questionId))
			questionId = intent.getExtras().getInt("qid") + "";
		answerUserId = intent.getExtras().getString("userid");
		LogUtil.d("userid" + answerUserId);
		// With no answerer given, the page shows the current user's own entries.
		if (TextUtils.isEmpty(answerUserId))
			answerUserId = currentUserId;
		return View.inflate(this, R.layout.ask_question_activity, null);
	}

	@Override
	public void initViews() {
		// The action callback cancels any image upload and releases the API before the page's
		// action runs.
		setActionListener(true, new ActionListener() {
			@Override
			public void onAction() {
				imageManager.cancelRequest();
				askApi.release();
			}
		});
		sendButton.setOnClickListener(this);
		photoButton.setOnClickListener(this);
		// 给输入框设置监听
		feedEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// The send button is hidden while the box holds only whitespace, matching the
				// empty check in onClick.
				if (TextUtils.isEmpty(feedEditText.getText().toString().trim())) {
					sendButton.setVisibility(View.GONE);
				} else {
					sendButton.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void initData() {
		loadAnswers();
	}

	/**
	 * 获取问题里的回答
	 * 
	 */
	private void loadAnswers() {
		// A successful load with items replaces answerDetails and rebinds; every other outcome
		// only hides the loading view.
		askApi.release();
		askApi.getUserAnswerDetail(questionId, answerUserId, new ResultCallback() {

			@Override
			public void onSuccess(String result) {
				Result_AskDetailForUser rs = JsonUtil.fromJson(result, Result_AskDetailForUser.class);
				// A parse failure or an empty item list keeps the previous list. A failed request
				// also keeps it and only hides the loading view.
				if (rs != null && rs.item != null && !rs.item.isEmpty()) {
					answerDetails = rs.item;
					refreshList();
				} else {
					hideLoadingView();
				}
			}

			@Override
			public void onFailure(String result) {
				hideLoadingView();
			}
		});
	}

	@Override
	public void initListeners() {
		// Shown here and hidden by whichever load or send path finishes later.
		showLoadingView();
		if (App.createInstance().getTokenInfo() != null) {
			LogUtil.d("\u5f53\u524d\u7528\u6237:" + App.createInstance().getTokenInfo().userid + "\u56de\u7b54\u8005:" + answerUserId);
			// The input bar is shown when the logged-in user is the answerer, or when no answerer
			// id is set; with no token it stays as laid out.
			if ((App.createInstance().getTokenInfo().userid + "").equals(answerUserId + "")) {
				bottomLayout.setVisibility(View.VISIBLE);
			} else if (TextUtils.isEmpty(answerUserId)) {
				bottomLayout.setVisibility(View.VISIBLE);
			}
		}
		// 初始化拍照 图片选择器
		photoPicker = PhotoPicker.create(activity, new PhotoPicker.PickCallback() {

			// 获取图片成功后，上传图片并发送回复
			@Override
			public void onImageSelected(String filepathName) {
				LogUtil.d("filepathName:" + filepathName);
				uploadPhotoAndSend(filepathName);
			}

			@Override
			public void onPickError(String message) {
				ToastUtil.show(activity, "\u83b7\u53d6\u56fe\u7247\u5931\u8d25");
			}
		});
	}

	/**
	 * 上传图片并发送
	 * 
	 * @param filepathName 图片路径
	 */
	private void uploadPhotoAndSend(final String filepathName) {
		// The previous upload is cancelled before a new one starts. The upload itself runs on a
		// new thread against HOST_URL's single-file endpoint with the category "ask". Unlike the
		// send button, an empty text box does not block this send. sendAnswer still sends nothing
		// while the list is empty.
		showLoadingView();
		imageManager.cancelRequest();
		new Thread(new Runnable() {

			@Override
			public void run() {
				imageManager.uploadFile(BuildInfo.HOST_URL + "/upsinglefile.ashx", filepathName, "ask", new NetRequestHelper.RequestCallback() {

					@Override
					public void onSuccess(String result) {
						// If the upload result is not a success, this is null and nothing is sent.
						// Otherwise the text currently in the input box is sent with the image.
						uploadedImageUrl = parseImageUrl(result);
						if (uploadedImageUrl == null) {
							hideLoadingView();
							return;
						}
						content = feedEditText.getText().toString().trim();
						sendAnswer();
					}

					// On err "0", msg holds the uploaded image's URL. Any other err has msg shown
					// as a toast and returns null, as does unparsable JSON.
					private String parseImageUrl(String result) {
						try {
							JSONObject obj = new JSONObject(result);
							String errCode = obj.get("err").toString();
							String msg = obj.get("msg").toString() + "".trim();
							if ("0".equals(errCode)) {
								LogUtil.d("\u56fe\u7247\u5730\u5740:" + msg);
								return msg;
							} else {
								LogUtil.d("\u9519\u8bef\u4fe1\u606f:" + msg);
								ToastUtil.show(activity, msg);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						return null;
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtil.show(activity, "\u56fe\u7247\u53d1\u9001\u5931\u8d25");
						hideLoadingView();
					}
				});
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera and gallery results reach the picker only through this forward.
		super.onActivityResult(requestCode, resultCode, data);
		photoPicker.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Adapter
	 */
	class QuestionAdapter extends BaseAdapter {

		private Context context;

		public QuestionAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return answerDetails != null ? answerDetails.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return answerDetails.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Together with getItemViewType this requires each entry's type to be 0 or 1, because
			// ListView expects view types from 0 up to the count minus one.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return answerDetails.get(position).type;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// ListView only recycles a view into a row of the same view type, so a reused holder
			// always has the fields that type's branch filled in.
			if (convertView == null) {
				switch (getItemViewType(position)) {
				case 0:
					holder = new ViewHolder();
					convertView = View.inflate(context, R.layout.ask_question_item, null);
					holder.sendTimeText = (TextView) convertView.findViewById(R.id.tv_sendtime);
					holder.feedIcon = (CircleImageView) convertView.findViewById(R.id.iv_feedicon);
					holder.feedContentText = (TextView) convertView.findViewById(R.id.tv_feedcontent);
					holder.feedImagesGrid = (MyGridView) convertView.findViewById(R.id.mgv_feed_question_item_images);
					holder.askLayout = (RelativeLayout) convertView.findViewById(R.id.rl_ask);
					holder.askLayout.setVisibility(View.GONE);
					holder.feedLayout = (RelativeLayout) convertView.findViewById(R.id.rl_feed);
					holder.feedLayout.setVisibility(View.VISIBLE);
					convertView.setTag(holder);
					break;
				default:
					holder = new ViewHolder();
					convertView = View.inflate(context, R.layout.ask_question_item, null);
					holder.askImagesGrid = (MyGridView) convertView.findViewById(R.id.mgv_ask_question_item_images);
					holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
					holder.userImage = (CircleImageView) convertView.findViewById(R.id.image_user);
					holder.sendTimeText = (TextView) convertView.findViewById(R.id.tv_sendtime);// 问题发送时间
					holder.askLayout = (RelativeLayout) convertView.findViewById(R.id.rl_ask);
					holder.askLayout.setVisibility(View.VISIBLE);
					holder.feedLayout = (RelativeLayout) convertView.findViewById(R.id.rl_feed);
					holder.feedLayout.setVisibility(View.GONE);
					convertView.setTag(holder);
					break;
				}
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			AnswerDetail answerDetail = answerDetails.get(position);
			// 设置发送时间
			if (!TextUtils.isEmpty(answerDetail.addtime)) {
				holder.sendTimeText.setText(answerDetail.addtime + "");
				holder.sendTimeText.setVisibility(View.VISIBLE);
			} else {
				holder.sendTimeText.setVisibility(View.GONE);
			}
			// 根据item的类型设置数据
			switch (getItemViewType(position)) {
			case 0:
				// contenttype 2 hides the text and contenttype 1 hides the images; any other value
				// shows whichever of them is present. Example: contenttype 2 with images "a,b"
				// shows no text and a two-column grid.
				if (2 != answerDetail.contenttype && !TextUtils.isEmpty(answerDetail.newsconten)) {
					holder.feedContentText.setVisibility(View.VISIBLE);
					holder.feedContentText.setText(answerDetail.newsconten + "");
				} else {
					holder.feedContentText.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(answerDetail.useravatar)) {
					NetRequestHelper.newInstance().displayImage(holder.feedIcon, answerDetail.useravatar);
				} else {
					holder.feedIcon.setImageResource(R.drawable.img_placeholder);
				}
				if (1 != answerDetail.contenttype && !TextUtils.isEmpty(answerDetail.images)) {
					holder.feedImagesGrid.setVisibility(View.VISIBLE);
					loadImages(answerDetail.images, holder.feedImagesGrid);
				} else {
					holder.feedImagesGrid.setVisibility(View.GONE);
				}
				break;

			default:
				// Same rules as the type-0 branch, but applied to the ask-side views.
				if (2 != answerDetail.contenttype && !TextUtils.isEmpty(answerDetail.newsconten)) {
					holder.contentText.setVisibility(View.VISIBLE);
					holder.contentText.setText(answerDetail.newsconten + "");
				} else {
					holder.contentText.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(answerDetail.useravatar)) {
					imageManager.displayImage(holder.userImage, answerDetail.useravatar);
				} else {
					holder.userImage.setImageResource(R.drawable.img_placeholder);
				}
				if (1 != answerDetail.contenttype && !TextUtils.isEmpty(answerDetail.images)) {
					holder.askImagesGrid.setVisibility(View.VISIBLE);
					loadImages(answerDetail.images, holder.askImagesGrid);
				} else {
					holder.askImagesGrid.setVisibility(View.GONE);
				}
				break;
			}
			return convertView;
		}

		/**
		 * 加载图片
		 * 
		 * @param images 图片列表
		 * @param gridView 网格视图
		 */
		public void loadImages(String images, MyGridView gridView) {
			// The images string is a comma-separated URL list. With fewer than 3 URLs, the column
			// count equals the URL count and the width is count*150 + count*2 pixels. Example: 2
			// URLs give 2 columns and a width of 304. With 3 or more URLs, the layout's own column
			// settings stay.
			if (TextUtils.isEmpty(images)) {
				gridView.setVisibility(View.GONE);
			} else {
				// 多个图片用","分割
				LogUtil.d("\u56fe\u7247\u5217\u8868:" + images);
				final String[] imageUrls = images.split(",");
				if (imageUrls != null && imageUrls.length < 3) {
					gridView.setNumColumns(imageUrls.length);
					ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
					layoutParams.width = imageUrls.length * 150 + imageUrls.length * 2;
					gridView.setLayoutParams(layoutParams);
				}

				gridView.setAdapter(new BaseAdapter() {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						// Cells are inflated fresh on each call, with each image forced to 150 by
						// 150 pixels to match the width worked out above.
						View view = View.inflate(activity, R.layout.single_image_item, null);
						ImageView imageView = (ImageView) view.findViewById(R.id.iv_single_image);
						ViewGroup.LayoutParams lps = imageView.getLayoutParams();
						lps.height = 150;
						lps.width = 150;
						imageView.setLayoutParams(lps);
						NetRequestHelper.newInstance().displayImage(imageView, imageUrls[position]);
						return view;
					}

					@Override
					public long getItemId(int position) {
						return 0;
					}

					@Override
					public Object getItem(int position) {
						return null;
					}

					@Override
					public int getCount() {
						// After split this is at least 1, since split never returns null or an
						// empty array for a non-empty string.
						if (null == imageUrls || imageUrls.length == 0) {
							return 0;
						}
						LogUtil.d("\u56fe\u7247\u6570\u91cf:" + imageUrls.length);
						return imageUrls.length;
					}
				});
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The detail page gets the full URL array, the tapped index, and the
						// tapped cell's screen position and size. The default transition is turned
						// off.
						Intent intent = new Intent(activity, SpaceImageDetailActivity.class);
						intent.putExtra("images", imageUrls);
						intent.putExtra("position", position);
						int[] location = new int[2];
						view.getLocationOnScreen(location);
						intent.putExtra("locationX", location[0]);
						intent.putExtra("locationY", location[1]);
						intent.putExtra("width", view.getWidth());
						intent.putExtra("height", view.getHeight());
						startActivity(intent);
						overridePendingTransition(0, 0);
					}
				});
			}
		}

		/**
		 * ViewHolder
		 * 
		 */
		class ViewHolder {
			public TextView contentText;// 文字内容
			public MyGridView askImagesGrid;// 图片网格列表
			public CircleImageView userImage;// 用户头像
			public TextView sendTimeText;// 问题发送时间
			public RelativeLayout askLayout, feedLayout;
			public CircleImageView feedIcon;
			public TextView feedContentText;
			public MyGridView feedImagesGrid;
		}
	}

}
