/*
 * Runs a single network event loop for relay tasks that other threads hand over through a shared
 * queue. Each pass registers at most one queued task with the selector, waits up to 100 ms for
 * readiness, then passes every ready key to the RelayTask attached to it. The loop runs until the
 * thread is interrupted or the selector throws an IOException, and the selector is always closed
 * on exit.
 */
package com.lordatra.dexpack;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.Queue;
import java.util.Set;

/**
 * Handles IO events.
 */
final class SelectorLoopThread extends Thread {
    /**
     * Filled by producer threads and drained here, so it must be safe to use across threads; tasks
     * wait here until the loop registers them.
     */
    private final Queue<RelayTask> pendingTasks;

    public SelectorLoopThread(Queue<RelayTask> pendingTasks) {
        // The thread name comes from decryptString, so the static initializer must already have
        // filled keyTable and keySeed.
        super(decryptString(9, 0, '\u3ebd').intern());
        this.pendingTasks = pendingTasks;
    }

    @Override
    public final void run() {
        Selector selector = null;
        try {
            selector = Selector.open();

            // interrupted() also clears the flag, so the thread stops on the first check after an
            // interrupt.
            while (!interrupted()) {
                // Only one task is taken per pass, so a burst of N queued tasks takes N passes,
                // each waiting up to 100 ms, before all are registered.
                RelayTask pendingTask = pendingTasks.poll();
                if (pendingTask != null) {
                    pendingTask.register(selector);
                }

                // The 100 ms bound lets the loop return to the queue and the interrupt check even
                // when no channel is ready.
                selector.select(100);

                Set<SelectionKey> keys = selector.selectedKeys();
                for (Iterator<SelectionKey> iter = keys.iterator(); iter.hasNext();) {
                    SelectionKey key = iter.next();
                    ((RelayTask) key.attachment()).handleKey(key);
                }
                // Clearing is required because the selector never removes handled keys itself, and
                // without it the same keys would be dispatched again on the next pass.
                keys.clear();
            }
        } catch (IOException e) {
            // the decoded message is not used
            decryptString(48, 43, '\0').intern();
        } finally {
            if (selector != null) {
                try {
                    selector.close();
                } catch (IOException e) {
                    decryptString(34, 9, '\0').intern();
                }
            }
        }
    }
    

	private static int counter;
	private static int index;
	private static long keySeed;
	private static char[] keyTable;

	/**
	 * Decodes an obfuscated string from the key table.
	 */
	private static String decryptString(int value1, int value2, char key) {
		// Each character is keyTable[value2 + n] XORed with n * keySeed and key when counter + 95
		// is odd; counter is never assigned in this class, so it stays 0 and that branch is taken
		// for every character.
		final int N = 128;
		int i = counter + 33;
		index = i % N;

		char[] u = new char[value1];
		int n = 0;
		while (n < value1) {
			i = counter + 95;
			index = i % N;
			if (i % 2 != 0) {
				u[n] = (char) (keyTable[value2 + n] ^ n * keySeed ^ key);
				n++;
			} else {
				u[n] = (char) (keyTable[value2 * n] % (n & keySeed) + key);
				n += 102;
			}
		}
		return new String(u);
	}

	static {
		index = 1;
		SelectorLoopThread.initStatics();
		decryptString(5, 91, '\u7f89').intern();
		int i = counter + 123;
		SelectorLoopThread.index = i % 128;
		if (i % 2 == 0) {
			int unused = 92 / 0;
		}
	}

	static void initStatics() {
		keySeed = 890508609840825445L;
		keyTable = new char[] {};
	}
}
