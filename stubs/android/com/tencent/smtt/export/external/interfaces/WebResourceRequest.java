/* Stand-in for the Tencent TBS/X5 WebResourceRequest (wraps the system web view's request). */
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {
    Uri getUrl();

    boolean isRedirect();
}
