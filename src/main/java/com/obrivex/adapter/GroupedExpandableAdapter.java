/*
 * Feeds an expandable list from two parallel arrays, group titles in groups and the child titles
 * of group i in children[i], and also serves the pinned-header list view. Row views are inflated
 * once and reused through convertView, and group rows switch icon and text color with the expanded
 * flag. getHeaderState tells the list whether the floating header is hidden, shown or being pushed
 * up. configureHeader writes the group title into it, and groupStates keeps an int per group
 * position, set through setGroupExpanded.
 */
package com.obrivex.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.beimai.R;
import com.obrivex.view.PinnedHeaderExpandableListView;

public class GroupedExpandableAdapter extends BaseExpandableListAdapter
        implements PinnedHeaderExpandableListView.PinnedHeaderAdapter {
    private SparseIntArray groupStates = new SparseIntArray();
    /**
     * Indexes must line up with children: children[i] belongs to groups[i], and both arrays are
     * read without bounds checks.
     */
    private String[] groups;
    private String[][] children;
    private Context context;
    /**
     * Used only to ask whether a group is expanded when choosing the header state.
     */
    private PinnedHeaderExpandableListView listView;
    private LayoutInflater inflater;

    public GroupedExpandableAdapter(String[][] children, String[] groups, Context context, PinnedHeaderExpandableListView listView2) {
        super();
        this.groups = groups;
        this.children = children;
        this.context = context;
        this.listView = listView2;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children[groupPosition][childPosition];
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled view is reused as is; only its text is replaced.
        if (convertView == null) {
            convertView = newChildView();
        }
        TextView textView = (TextView) convertView.findViewById(R.id.childto);
        String name = children[groupPosition][childPosition];
        textView.setText(name);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children[groupPosition].length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups[groupPosition];
    }

    @Override
    public int getGroupCount() {
        return groups.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = newGroupView();
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.groupIcon);
        TextView textView = (TextView) convertView.findViewById(R.id.groupto);
        // Expanded and collapsed rows each set both icon and color, so a recycled view never keeps
        // the other state's look.
        if (isExpanded) {
            icon.setImageResource(R.drawable.jt);
            textView.setTextColor( context.getResources().getColor(R.color.red_color));
        }
        else {
            icon.setImageResource(R.drawable.notjt);
            textView.setTextColor( context.getResources().getColor(R.color.txt_search_color));
        }
        textView.setText(groups[groupPosition]);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private View newChildView() {
        // With a null root, the layout params of the XML root are not applied at inflate time.
        return inflater.inflate(R.layout.child, null);
    }

    private View newGroupView() {
        return inflater.inflate(R.layout.group, null);
    }

    /** 0: 隐藏, 1: 显示, 2: 被推上 */
    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        // For a group with 3 children, child 2 gives 2, the group row (-1) of a collapsed group
        // gives 0, and anything else gives 1; with no children, -1 equals childCount - 1, so the
        // first branch returns 2 even when collapsed.
        final int childCount = getChildrenCount(groupPosition);
        if (childPosition == childCount - 1) {
            return 2;
        } else if (childPosition == -1
                && !listView.isGroupExpanded(groupPosition)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void configureHeader(View header, int groupPosition,
            int childPosition, int alpha) {
        // Writes the group title into the header's groupto TextView, the same id the group rows
        // use.
        String groupData = this.groups[groupPosition];
        ((TextView) header.findViewById(R.id.groupto)).setText(groupData);
    }

    @Override
    public void setGroupExpanded(int groupPosition, int state) {
        groupStates.put(groupPosition, state);
    }

    @Override
    public int getGroupState(int groupPosition) {
        // indexOfKey tells a stored state from a missing one; groups never set report 0.
        int keyIndex = groupStates.indexOfKey(groupPosition);
        int clickedState;
        if (keyIndex >= 0) {
            clickedState = groupStates.get(groupPosition);
        } else {
            clickedState = 0;
        }
        return clickedState;
    }
}
