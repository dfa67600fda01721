/*
 * Plain event object whose only state is a public logout flag.
 */
package com.calletro.baselibrary.event;

public class EventLogout {

    public boolean isLogout;
}
