/*
 * Lets an activity take a photo or pick one from the gallery, and collects the chosen pictures as
 * thumbnails. showPopup opens the choice popup, and its buttons start the camera or the album with
 * startActivityForResult. The activity must forward its onActivityResult here; that method turns
 * the result into a file path and reports it through PickCallback. That path is then typically
 * passed to addImageView, which keeps the images list and the container's thumbnails in step and
 * reports the list after each change. maxCount, read by both showPopup and addImageView, caps how
 * many pictures are kept.
 */
package com.bm.beimai.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bm.beimai.R;
import com.bm.beimai.popup2.PhotoPickPopup;

import java.io.File;
import java.util.ArrayList;

import org.app.common.util.ToastUtil;

/**
 * 拍照或从相册选择图片：弹出选择层（PhotoPickPopup），启动相机或相册，
 * 在 onActivityResult 中取得图片文件路径并回调；可把选中的图片以缩略图加到一个布局中。
 */
public class PhotoPicker {
    /**
     * The activity must pass these codes back unchanged to onActivityResult; results with any
     * other code are ignored there.
     */
    public static final int REQUEST_CAMERA = 3021;
    public static final int REQUEST_ALBUM = 3022;

    /** 选图结果回调 */
    public interface PickCallback {
        void onImageSelected(String path);

        void onPickError(String message);
    }

    /** 缩略图列表变化回调，参数为当前所有图片路径 */
    public interface ImageListCallback {
        void onImagesChanged(ArrayList list);
    }

    private Activity activity;
    private PickCallback callback;
    private PhotoPickPopup popup;
    /**
     * The file the camera was told to write into. It is set only by openCamera and read back in
     * onActivityResult, so both must run on the same PhotoPicker or the result is reported as a
     * failure.
     */
    private File cameraFile;
    /**
     * The default of 1 lets addImageView keep a single picture and turns off the limit check in
     * showPopup.
     */
    private int maxCount = 1;
    /**
     * Paths in the order their thumbnails were added; ImageListCallback always receives a copy of
     * this list, never the list itself.
     */
    private ArrayList<String> images = new ArrayList<String>();

    public PhotoPicker(Activity activity, PickCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public static PhotoPicker create(Activity activity, PickCallback callback) {
        return new PhotoPicker(activity, callback);
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /** 弹出“拍照 / 从相册选择”选择层 */
    public void showPopup(View anchor) {
        // Checked only when more than one picture is allowed; with maxCount 1 the popup always
        // opens and the limit is left to addImageView.
        if (maxCount > 1 && images.size() >= maxCount) {
            ToastUtil.show(activity, "最多只能选择" + maxCount + "张图片");
            return;
        }
        popup = new PhotoPickPopup(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                if (v.getId() == R.id.btn_take_photo) {
                    openCamera();
                } else if (v.getId() == R.id.btn_pick_photo) {
                    openAlbum();
                }
            }
        });
        popup.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void openCamera() {
        // Uses the app's own pictures folder on external storage, or the internal cache folder
        // when getExternalFilesDir returns null.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        dir.mkdirs();
        // The timestamp gives each shot its own file, so earlier photos still listed in images are
        // not overwritten.
        cameraFile = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        try {
            // The camera app writes the picture to cameraFile; for camera results the returned
            // Intent is not used.
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            callback.onPickError("无法打开相机");
        }
    }

    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        try {
            activity.startActivityForResult(intent, REQUEST_ALBUM);
        } catch (Exception e) {
            callback.onPickError("无法打开相册");
        }
    }

    /** 由 Activity 的 onActivityResult 转交 */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The activity may forward every result here, so foreign request codes are dropped first.
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM) {
            return;
        }
        // A cancelled pick ends silently, without calling either callback.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        String path = null;
        if (requestCode == REQUEST_CAMERA) {
            // Only a file that exists counts; otherwise path stays null and onPickError reports
            // the failure.
            if (cameraFile != null && cameraFile.exists()) {
                path = cameraFile.getAbsolutePath();
            }
        } else if (data != null && data.getData() != null) {
            path = pathOf(data.getData());
        }
        if (path == null) {
            callback.onPickError("获取图片失败");
        } else {
            callback.onImageSelected(path);
        }
    }

    /**
     * Turns a gallery Uri into a file path. A file Uri carries the path directly; other Uris are
     * looked up in the media store's DATA column. It returns null when the query finds no row or
     * throws, and the cursor is closed in every case.
     */
    private String pathOf(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 把图片作为缩略图加到 container 中，并回调当前所有图片路径；点击缩略图将其移除。
     *
     * @param replace 为 true 时先清掉已有的图片
     */
    public void addImageView(String path, boolean replace, final LinearLayout container, final ImageListCallback listCallback) {
        // Replacing clears both the path list and the thumbnails, so the two stay in step.
        if (replace) {
            images.clear();
            container.removeAllViews();
        }
        // This runs after the optional clear, so with replace true one picture always fits when
        // maxCount is at least 1.
        if (images.size() >= maxCount) {
            ToastUtil.show(activity, "最多只能选择" + maxCount + "张图片");
            return;
        }
        final String imagePath = path;
        final ImageView imageView = new ImageView(activity);
        // 60dp converted to pixels, e.g. 120 px at density 2, with a right margin of a sixth of
        // that (20 px).
        int size = (int) (60 * activity.getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.rightMargin = size / 6;
        imageView.setLayoutParams(lp);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        showImageFromFile(imageView, path);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the first entry equal to this path, then removes this view, and reports
                // the shortened list.
                images.remove(imagePath);
                container.removeView(imageView);
                if (listCallback != null) {
                    listCallback.onImagesChanged(new ArrayList<String>(images));
                }
            }
        });
        container.addView(imageView);
        // The path is recorded only after its view is added, so the callback sees the new count.
        images.add(path);
        if (listCallback != null) {
            listCallback.onImagesChanged(new ArrayList<String>(images));
        }
    }

    /** 把本地图片文件缩小后显示到 ImageView */
    public void showImageFromFile(ImageView imageView, String path) {
        // The first decode reads only the picture's size. The loop then doubles the sample size
        // until both sides fit in 400 px: for 3000×2000, samples 1, 2 and 4 are still too large,
        // and 8 gives 375×250.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / sample > 400 || options.outHeight / sample > 400) {
            sample *= 2;
        }
        // Fresh options, so inJustDecodeBounds is off for the real decode.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A file that cannot be decoded leaves the ImageView unchanged.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
