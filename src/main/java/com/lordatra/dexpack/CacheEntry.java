package com.lordatra.dexpack;

/** One entry of {@link EntryCache}. */
final class CacheEntry {
    final byte kind;

    CacheEntry(byte kind) {
        this.kind = kind;
    }
}
