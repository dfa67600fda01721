/* Stand-in for SmartRefreshLayout 1.x (not served): the classic refresh header, a line of text. */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.internal.ClassicsAbstract;

public class ClassicsHeader extends ClassicsAbstract<ClassicsHeader> implements RefreshHeader {

    private float timeSize;

    public ClassicsHeader(Context context) {
        super(context);
        setText("正在刷新...");
    }

    public ClassicsHeader setTextSizeTime(float size) {
        timeSize = size;
        return this;
    }
}
