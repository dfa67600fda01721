/*
 * Carries no data; receiving this type alone signals a successful submit.
 */
package com.calletro.gupoapp.entity.event;

public class EventNewThingsSubmitSuccess {
    public EventNewThingsSubmitSuccess() {
    }
    //提交成功
}
