package com.lordatra.dexpack;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;

/** Work of the relay's selector threads: a channel to register and the events that it gets. */
abstract class RelayTask {
    abstract void register(Selector selector) throws IOException;

    abstract void handleKey(SelectionKey key);
}
