/*
 * Holds one shared ConfigRecord behind an eagerly created singleton; reads and writes lock on that
 * single instance, and the record stays null until setPack is called.
 */
package com.lordatra.smi.wrapper;

import com.lordatra.dexpack.ConfigRecord;

public final class PackHolder {

    private static final PackHolder INSTANCE;
    private static ConfigRecord pack;

    public static PackHolder getInstance() {
        return INSTANCE;
    }

    private PackHolder() {}

    static {
        final PackHolder st = new PackHolder();
        INSTANCE = st;
    }

    /**
     * Returns null until setPack has stored a record.
     */
    public final synchronized ConfigRecord getPack() {
        ConfigRecord current = pack;
        if (current == null) return null;
        return current;
    }

    public final synchronized void setPack(ConfigRecord configRecord) {
        pack = configRecord;
    }

}
