/* Stand-in for SmartRefreshLayout 1.x (not served): the text line shared by the classic header and footer. */
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public abstract class ClassicsAbstract<T extends ClassicsAbstract<T>> extends TextView {

    protected float arrowSize;

    public ClassicsAbstract(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(0, pad, 0, pad);
    }

    @SuppressWarnings("unchecked")
    public T setTextSizeTitle(float size) {
        setTextSize(size);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setDrawableArrowSize(float size) {
        // Only stored here, since this stub draws no arrow; the library's classic header resizes
        // its arrow and progress images with this value.
        arrowSize = size;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setPrimaryColorId(int colorId) {
        setBackgroundColor(getResources().getColor(colorId, null));
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setAccentColorId(int colorId) {
        setTextColor(getResources().getColor(colorId, null));
        return (T) this;
    }
}
