/* Stand-in for the Tencent TBS/X5 ValueCallback (a result handed back to the web page). */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
