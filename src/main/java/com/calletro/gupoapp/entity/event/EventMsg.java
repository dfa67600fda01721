/*
 * Carries a string tag with an untyped payload; receivers check getTag() and cast getData() to
 * match.
 */
package com.calletro.gupoapp.entity.event;

public class EventMsg {
    //以 tag 区分消息
    public String mTag;
    public Object mData;

    public EventMsg(String tag, Object data) {
        mTag = tag;
        mData = data;
    }

    public String getTag() {
        return mTag;
    }

    public Object getData() {
        return mData;
    }

}
