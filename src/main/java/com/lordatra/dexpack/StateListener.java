/*
 * Callback for NetworkMode changes, registered through NetworkChangeReceiver.setListener.
 */
package com.lordatra.dexpack;

public interface StateListener {

  void onStateChanged(NetworkMode newState);
}
