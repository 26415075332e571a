package com.bm.beimai.util;

import com.bm.beimai.BuildInfo;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 图片上传: uploads local pictures one after another to /upsinglefile.ashx and hands back their URLs.
 * type chooses the server folder (0 提问图片, 1 发票资质).
 */
public class ImageUploader {

	private static final String UPLOAD_URL = BuildInfo.HOST_URL + "/upsinglefile.ashx";

	public interface UploadMapCallback {
		/** remoteUrls holds the URL of each uploaded slot; success is false when one failed (msg says why). */
		void onUploadComplete(HashMap<Integer, String> remoteUrls, boolean success, String msg);
	}

	public interface UploadListCallback {
		/** urls holds the URLs uploaded so far, in order; allSuccess is false when one failed. */
		void onUploadComplete(ArrayList<String> urls, boolean allSuccess, String errorDescription);
	}

	public static ImageUploader create() {
		return new ImageUploader();
	}

	private static String folder(int type) {
		return type == 1 ? "invoice" : "ask";
	}

	/** Uploads the file of each slot; the answer maps each slot to its URL. */
	public void uploadImageMap(int type, HashMap<Integer, String> localPaths, final UploadMapCallback callback) {
		final HashMap<Integer, String> remote = new HashMap<Integer, String>();
		final Iterator<Map.Entry<Integer, String>> it = new ArrayList<Map.Entry<Integer, String>>(localPaths.entrySet()).iterator();
		final String folder = folder(type);
		new Object() {
			void next() {
				if (!it.hasNext()) {
					callback.onUploadComplete(remote, true, "");
					return;
				}
				final Map.Entry<Integer, String> entry = it.next();
				uploadOne(entry.getValue(), folder, new Done() {
					public void done(String url, String error) {
						if (url == null) {
							callback.onUploadComplete(remote, false, error);
						} else {
							remote.put(entry.getKey(), url);
							next();
						}
					}
				});
			}
		}.next();
	}

	/** Uploads paths from startIndex on, in order. */
	public void uploadFiles(int type, final List<String> paths, final int startIndex, final UploadListCallback callback) {
		final ArrayList<String> urls = new ArrayList<String>();
		final String folder = folder(type);
		new Object() {
			void next(final int index) {
				if (index >= paths.size()) {
					callback.onUploadComplete(urls, true, "");
					return;
				}
				uploadOne(paths.get(index), folder, new Done() {
					public void done(String url, String error) {
						if (url == null) {
							callback.onUploadComplete(urls, false, error);
						} else {
							urls.add(url);
							next(index + 1);
						}
					}
				});
			}
		}.next(startIndex);
	}

	private interface Done {
		void done(String url, String error);
	}

	/** One file; the server answers {"err":0,"msg":url}. */
	private void uploadOne(String path, String folder, final Done done) {
		NetRequestHelper.newInstance().uploadFile(UPLOAD_URL, path, folder, new NetRequestHelper.RequestCallback() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject obj = new JSONObject(result);
					if ("0".equals(obj.get("err").toString())) {
						done.done(obj.getString("msg"), null);
					} else {
						done.done(null, obj.getString("msg"));
					}
				} catch (Exception e) {
					done.done(null, "上传结果无法识别");
				}
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				done.done(null, msg);
			}
		});
	}
}
