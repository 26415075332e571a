// Stand-in for the luminous multi-image picker (a gallery screen to choose several images). It opens the system's
// image picker (ACTION_GET_CONTENT with image/*, several at once where the system allows it; ACTION_PICK from the
// media store when nothing answers GET_CONTENT) and, from the caller's onActivityResult, hands the file paths of the
// chosen images to the listener on the same thread, at most the maximum set with setMaxCount. Chosen images that are not plain
// files (content:// from a gallery or file manager) are copied into the app's cache folder first, so every path can be
// opened with FileInputStream. A cancelled pick calls nothing; a pick that yields no readable image hands an empty array.
package com.luminous.pick;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MultiImagePicker {
    /** Request code of the pick screen; results with other codes are not the picker's. */
    public static final int REQUEST_CODE_PICK_IMAGES = 0x7A01;

    public interface OnImagesPickedListener {
        void onImagesPicked(String[] imagePaths);
    }

    private final Activity activity;
    private OnImagesPickedListener listener;
    private int maxCount = 1;

    private MultiImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static MultiImagePicker create(Activity activity) {
        return new MultiImagePicker(activity);
    }

    public void setOnImagesPickedListener(OnImagesPickedListener listener) {
        this.listener = listener;
    }

    /** How many images one pick may hand back. */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        }
        if (maxCount > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        activity.startActivityForResult(intent, REQUEST_CODE_PICK_IMAGES);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_PICK_IMAGES || resultCode != Activity.RESULT_OK) {
            return;
        }
        List<Uri> uris = new ArrayList<Uri>();
        if (data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    if (clip.getItemAt(i).getUri() != null) {
                        uris.add(clip.getItemAt(i).getUri());
                    }
                }
            }
            if (uris.isEmpty() && data.getData() != null) {
                uris.add(data.getData());
            }
        }
        List<String> paths = new ArrayList<String>();
        for (Uri uri : uris) {
            if (paths.size() >= maxCount) {
                break;
            }
            String path = toFilePath(uri, paths.size());
            if (path != null) {
                paths.add(path);
            }
        }
        if (listener != null) {
            listener.onImagesPicked(paths.toArray(new String[paths.size()]));
        }
    }

    private String toFilePath(Uri uri, int index) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        File folder = new File(activity.getCacheDir(), "picked_images");
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, System.currentTimeMillis() + "_" + index + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = activity.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            file.delete();
            return null;
        } catch (SecurityException e) {
            file.delete();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
    }
}
