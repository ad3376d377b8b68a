/*
 * Keeps one process-wide pair of double values, created on the first getInstance call with both at
 * 0.0; callers read and overwrite them through plain getters and setters with no locking.
 */
package com.lordatra.dexpack;

/** Singleton holding two double values. */
public final class LocationHolder {
    private static LocationHolder instance;
    private double primary;
    private double secondary;

    private LocationHolder() {
        primary = 0.0;
        secondary = 0.0;
    }

    public static LocationHolder getInstance() {
        if (instance == null) {
            instance = new LocationHolder();
        }
        return instance;
    }

    public double getPrimary() { return primary; }
    public void setPrimary(double v) { primary = v; }
    public double getSecondary() { return secondary; }
    public void setSecondary(double v) { secondary = v; }
}
