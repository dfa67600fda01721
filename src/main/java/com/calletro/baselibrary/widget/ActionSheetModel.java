/*
 * Immutable description of one action-sheet row. It is Serializable because CustomActionSheetView
 * carries an array of these in its arguments Bundle. The color string goes to Color.parseColor, so
 * an unparseable value throws when the sheet builds its rows.
 */
package com.calletro.baselibrary.widget;

import java.io.Serializable;

public class ActionSheetModel implements Serializable {

    private final String title;
    private final boolean bold;
    private final String color;

    /**
     * @param title 选项文字
     * @param bold  是否加粗
     * @param color 文字颜色，如 "#191919"
     */
    public ActionSheetModel(String title, boolean bold, String color) {
        this.title = title;
        this.bold = bold;
        this.color = color;
    }

    public String getTitle() {
        return title;
    }

    public boolean isBold() {
        return bold;
    }

    public String getColor() {
        return color;
    }
}
