package org.app.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Drawables ready for TextView.setCompoundDrawables.
 */
public class DrawableUtil {

    /** The drawable with its bounds set to its own size. */
    public static Drawable getDrawable(Context context, int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }
}
