/*
 * Holds one process-wide boolean, false until set, in a singleton that is created on first use.
 */
package com.lordatra.dexpack;

public class EnabledFlag {
  private static EnabledFlag instance;
  private boolean enabled = false;

  private EnabledFlag() {}

  public static EnabledFlag getInstance() {
    EnabledFlag current;
    // Locking on the class means concurrent first calls still create only one instance.
    synchronized (EnabledFlag.class) {
      if (instance == null) {
        synchronized (EnabledFlag.class) {
          instance = new EnabledFlag();
        }
      }
      current = instance;
    }
    return current;
  }

  public final boolean getEnabled() {
    return enabled;
  }

  public final void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
}
