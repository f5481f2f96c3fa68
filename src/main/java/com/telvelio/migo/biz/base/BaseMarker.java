/*
 * Empty marker interface; it declares no methods for implementers.
 */
package com.telvelio.migo.biz.base;

public interface BaseMarker {

}
