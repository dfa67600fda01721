/* Stand-in for the Tencent TBS/X5 SslErrorHandler (forwarded to the system web view's handler). */
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void proceed();

    void cancel();
}
