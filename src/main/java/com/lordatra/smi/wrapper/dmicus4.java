package com.lordatra.smi.wrapper;

import com.lordatra.dexpack.ConfigRecord;

public final class dmicus4 {

    private static final dmicus4 INSTANCE;
    private static ConfigRecord pack;

    public static dmicus4 getInstance() {
        return INSTANCE;
    }

    private dmicus4() {}

    static {
        final dmicus4 st = new dmicus4();
        INSTANCE = st;
    }

    public final synchronized ConfigRecord getPack() {
        ConfigRecord current = pack;
        if (current == null) return null;
        return current;
    }

    public final synchronized void setPack(ConfigRecord configRecord) {
        pack = configRecord;
    }

}
