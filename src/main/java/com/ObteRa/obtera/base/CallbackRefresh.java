/*
 * Callback through which an implementer is asked to refresh.
 */
package com.ObteRa.obtera.base;

public interface CallbackRefresh {

	public void toBackcallRefresh();
}
