/*
 * A base for view holders that keep display texts, a style value and the owning activity, and that
 * build their view once, at construction, through the subclass's createView. Each constructor
 * assigns its fields before calling createView, so createView can read them. Fields that a given
 * constructor does not set stay null or 0.
 */
package com.bm.beimai.base;

import android.app.Activity;
import android.view.View;

public abstract class BaseViewHolder {
    public String titleText;
    public String subtitleText;
    public String descriptionText;
    public String footerText;
    public int style;
    public Activity activity;
    public View view;

    public BaseViewHolder(Activity activity) {
        this.activity = activity;
        // createView runs inside the superclass constructor, before any of the subclass's own
        // field initializers have run.
        view = createView();
    }
    public BaseViewHolder(Activity activity,String title) {
        this.titleText=title;
        this.activity = activity;
        view = createView();
    }
    public BaseViewHolder(Activity activity,String title,String subtitle,String description) {
        this.titleText=title;
        this.subtitleText=subtitle;
        this.descriptionText=description;
        this.activity = activity;
        view = createView();
    }
    /**
     * This form leaves titleText unset.
     */
    public BaseViewHolder(Activity activity, String subTitle, String desc, String footer, int style) {
        this.subtitleText = subTitle;
        this.descriptionText = desc;
        this.footerText = footer;
        this.style = style;
        this.activity = activity;
        view = createView();
    }

    public abstract View createView();

    /**
     * Empty hooks for subclasses; nothing in this class calls them.
     */
    public void onInit() {

    }

    public void onRelease() {

    }
}
