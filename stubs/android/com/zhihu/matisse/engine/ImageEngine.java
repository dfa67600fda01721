/* Stand-in for Matisse's ImageEngine (com.zhihu.matisse, not served). This stand-in picks through the
   system's picture picker, which draws its own thumbnails, so an engine is only accepted, never called. */
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
