/* Stand-in for the Tencent TBS/X5 SslError. The app only passes it on, so it has no members. */
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
}
