/*
 * Declares no fields or methods, so an instance carries no data at all.
 */
package com.calletro.gupoapp.net.retrofit;

public class NullBean {
}
