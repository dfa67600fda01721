/*
 * Holds one marquee entry: a title, which DMarqueeView displays, and an image URL. Both are null
 * until set.
 */
package com.calletro.gupoapp.widget;

public class MarqueeDataBean {

    private String title;
    private String imgUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
