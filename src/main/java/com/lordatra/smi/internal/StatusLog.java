package com.lordatra.smi.internal;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/** The last lines of the tunnel's status changes, kept for diagnostics. */
public final class StatusLog {
    private static final int LIMIT = 100;
    private static final Deque<String> lines = new ArrayDeque<>();

    private StatusLog() {
    }

    /** Makes room for one more line. */
    public static synchronized void prepare() {
        while (lines.size() >= LIMIT) {
            lines.removeFirst();
        }
    }

    public static synchronized void append(String line) {
        lines.addLast(line);
    }

    public static synchronized List<String> getLines() {
        return new ArrayList<>(lines);
    }
}
