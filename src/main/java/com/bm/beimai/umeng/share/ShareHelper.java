package com.bm.beimai.umeng.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 分享工具类
 * create() 创建该对象，传入Activity
 * setTitle()/setShareContent()/setTargetUrl() 设置分享的标题、内容和链接，shareToAllPlatforms() 打开分享
 *
 * Shares through Android's share sheet (an ACTION_SEND chooser with plain text): the subject is the
 * title, the text is the content followed by the link. The image set with setImageUrl/setImageResId
 * is kept but not sent, since a text share carries no picture.
 */
public class ShareHelper {
    private Activity activity;
    private String title = "";
    private String shareContent = "";
    private String targetUrl = "";
    private String imageUrl;
    private int imageResId;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    public static ShareHelper create(Activity activity) {
        return new ShareHelper(activity);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    /** The link that is shared. */
    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    /**
     * Opens the share sheet, which lists every app on the phone that takes a text share.
     *
     * @param platforms 0 for all platforms (the only value the callers use)
     */
    public void shareToAllPlatforms(int platforms) {
        if (activity == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(shareContent)) {
            text.append(shareContent);
        }
        if (!TextUtils.isEmpty(targetUrl)) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(targetUrl);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        activity.startActivity(Intent.createChooser(send, title));
    }

    /** The share sheet sends no result back, so results are not looked at. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Lets go of the screen once it is destroyed; a later share does nothing. */
    public void clearListeners() {
        activity = null;
    }
}
