/*
 * Callback for a fetch that delivers a possibly null result or a failure.
 */
package com.calletro.gupoapp.widget.mpimageloader

interface FetchImageListener<T> {
    fun onSuccess(t: T?)
    fun onFail()
}
