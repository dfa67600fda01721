/*
 * Holds the gallery package's shared constant in a Kotlin object, so Java reads it as a static
 * field.
 */
package com.calletro.gupoapp.widget.gallery

object Config {
    /** 图集背景与按钮的动画时长（毫秒） */
    const val DURATION_BG = 300L
}
