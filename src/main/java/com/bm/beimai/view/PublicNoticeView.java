/*
 * ViewFlipper that turns a list of articles into one title line each and cycles them every three
 * seconds, sliding each new line up from below as the old one leaves at the top. setPublicNotices
 * replaces any previous lines and decides whether to flip, and each line's click listener reports
 * its list index.
 */
package com.bm.beimai.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bm.beimai.entity.index.model.Article;

import java.util.List;

/**
 * 滚动公告：一条一条向上轮换显示文章标题，点击某条标题回调它的序号
 */
public class PublicNoticeView extends ViewFlipper {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Milliseconds each title stays shown; the 500 ms slide runs within this time.
     */
    private static final int FLIP_INTERVAL = 3000;

    private OnItemClickListener onItemClickListener;

    public PublicNoticeView(Context context) {
        this(context, null);
    }

    public PublicNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(FLIP_INTERVAL);
        // Offsets are fractions of the view's own height: lines come in from one height below and
        // go out to one height above.
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** 设置公告，每条显示文章标题 */
    public void setPublicNotices(List<Article> notices) {
        // Stopping and clearing first lets the method be called again with a new list without
        // keeping old lines.
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < notices.size(); i++) {
            // A copy of the loop index for the listener; it equals the article's position in
            // notices.
            final int position = i;
            TextView title = new TextView(getContext());
            title.setText(notices.get(i).newstitle);
            title.setSingleLine(true);
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setGravity(Gravity.CENTER_VERTICAL);
            title.setTextColor(Color.parseColor("#333333"));
            title.setTextSize(14);
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // A single title stays still, and an empty list leaves the view empty and not flipping.
        if (notices.size() > 1) {
            startFlipping();
        }
    }
}
