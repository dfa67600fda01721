/* Stand-in for the Tencent TBS/X5 DownloadListener (used as a lambda). */
package com.tencent.smtt.sdk;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                         long contentLength);
}
