/* Stand-in for SmartRefreshLayout 1.x (not served). */
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter {
}
