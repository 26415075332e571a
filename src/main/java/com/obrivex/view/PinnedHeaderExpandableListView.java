package com.obrivex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * ExpandableListView whose adapter reports, through PinnedHeaderAdapter, the state of a group
 * header pinned at the top (hidden, shown, pushed up). Only the adapter side is used in this app.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView {

    public interface PinnedHeaderAdapter {
        /** 0: 隐藏, 1: 显示, 2: 被推上 */
        int getHeaderState(int groupPosition, int childPosition);

        void configureHeader(View header, int groupPosition, int childPosition, int alpha);

        void setGroupExpanded(int groupPosition, int state);

        int getGroupState(int groupPosition);
    }

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
