/*
 * Runs a TCP relay server on a free local port and tracks how many bytes it moves. The constructor
 * applies a config, bindPort opens the listening channel, start queues a dispatcher task for five
 * worker threads that share one task queue, and stop tears everything down so the sequence can run
 * again. Byte counts reach a single counter thread through a static blocking queue. When the
 * running total passes the configured byte limit, that thread resets proxy state and notifies the
 * rate limiter.
 */
package com.lordatra.dexpack;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.channels.ServerSocketChannel;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The command queue, totals and counter thread are static, so every instance shares them.
 */
final public class SocketRelay {
    private static long decodeKey;
    private static char[] encodedChars;
    public static String logTag;

    static {
        initDecoder();
        logTag = decode(13, 351, '\u057b').intern();
    }

    private Thread[] workers;
    private ConnectionDispatcher dispatcher;
    private ConcurrentLinkedQueue<RelayTask> taskQueue;
    private ProxyConfig config;
    private int port = -1;
    private ServerSocketChannel serverChannel;

    static private String lastConfig = "";
    /**
     * Holds at most 1024 pending values; put blocks while the queue is full.
     */
    static private BlockingQueue<Integer> commandQueue = new ArrayBlockingQueue<Integer>(1024);
    private static TrafficCounter trafficCounter;

    static private long readTotal = 0;
    static private long writeTotal = 0;
    static private long configTotal = 0;
    static private int contentSize = 7;
    /**
     * Volatile because the counter thread writes it while getCounter reads it from other threads.
     */
    private static volatile long counter = 0L;
    /**
     * Together with lastConfig and configTotal, this caches the last ProxyConfig values so
     * configure can tell when they change.
     */
    static private long configCounterToReset = 0L;

    public SocketRelay(ProxyConfig cfg) {
        configure(cfg);
    }

    public int getPort() {
        return port;
    }

    /**
     * Run this before start, because start hands the dispatcher whatever serverChannel holds, and
     * that is null until a bind succeeds.
     */
    public int bindPort() {
        if (workers != null) throw new UnsupportedOperationException(decode(26, 0, '\0').intern());
        this.port = openServerSocket();
        decode(29, 26, '\u778a').intern();
        return this.port;
    }

    public void start() {
        if (workers != null) throw new UnsupportedOperationException(decode(26, 0, '\0').intern());
        decode(9, 55, '\0').intern();
        decode(6, 64, '\0').intern();
        decode(8, 70, '\0').intern();

        taskQueue = new ConcurrentLinkedQueue<>();
        dispatcher = new ConnectionDispatcher(taskQueue, config, serverChannel);
        // The dispatcher is queued as an ordinary task, so one of the workers picks it up.
        taskQueue.add(dispatcher);
        int workerCount = 5;

        workers = new Thread[workerCount];
        for (int i = 0; i < workers.length; i++) {
            workers[i] = new SelectorLoopThread(taskQueue);
        }


        for (Thread worker : workers) {
            worker.start();
        }
        // enqueue drops values while trafficCounter is null, so counts posted before this line are
        // lost.
        trafficCounter = new TrafficCounter();
        trafficCounter.start();
        decode(8, 78, '\uf598').intern();
    }

    private int openServerSocket() {
        // If a channel is already open, the current port is returned unchanged.
        int port = this.port;
        if (serverChannel == null) {
            // Pick a free port first, then bind the channel to it
            try {
                // Port 0 makes the OS choose a free port. The probe socket is closed so the
                // channel can bind that port with a backlog of 128; if another socket takes the
                // port in between, the bind fails and -1 is returned.
                ServerSocket pSock = new ServerSocket(0);
                port = pSock.getLocalPort();
                pSock.close();
            } catch (Exception e) {
                port = -1;
                decode(37, 95, '\u5351').intern();
                e.getMessage();
                return port;
            }
            try {
                serverChannel = ServerSocketChannel.open();
                serverChannel.socket().bind(new InetSocketAddress(decode(9, 86, '\ub959').intern(), port), 128);
            } catch (Exception e) {
                port = -1;
                // Dropping the partly opened channel lets a later bindPort start over.
                closeServerChannel();
                decode(37, 95, '\u5351').intern();
                e.getMessage();
            }
        }
        return port;
    }

    /**
     * Change detection reads the static ProxyConfig getters, not cfg. contentSize is refreshed on
     * every call.
     */
    public void configure(ProxyConfig cfg) {
        config = cfg;
        if (dispatcher != null) {
            dispatcher.updateConfig(cfg);
        }
        // For example, a byte limit moving from 1000 to 2000 under the same config id updates the
        // snapshot, but counter keeps its value.
        if (!lastConfig.equals(ProxyConfig.getConfigId()) || (configTotal != ProxyConfig.getByteLimit() || configCounterToReset != ProxyConfig.getCounterToReset())) {
            lastConfig = ProxyConfig.getConfigId();
            configTotal = ProxyConfig.getByteLimit();
            configCounterToReset = ProxyConfig.getCounterToReset();
            decode(12, 132, '\ue5af').intern();
        }
        contentSize = ProxyConfig.getContentSize();
        decode(39, 144, '\u81ed').intern();
        decode(12, 183, '\ucccc').intern();
        decode(13, 195, '\u0f93').intern();
        decode(12, 208, '\0').intern();
        decode(8, 220, '\0').intern();
    }

    public void stop() {
        if (workers == null) {
            decode(22, 228, '\u3076').intern();
            return;
        }
        decode(18, 250, '\0').intern();
        try {
            // A zero value ends the counter loop. It is only queued if the counter thread exists
            // and is not interrupted.
            enqueue(0);
        } catch (Exception e) {
            decode(40, 268, '\0').intern();
            e.getMessage();
        }
        for (Thread worker : workers) {
            worker.interrupt();
        }
        closeServerChannel();
        workers = null;
        taskQueue = null;
        // Later enqueue calls are ignored, and workers being null lets start run again once
        // bindPort has reopened a channel.
        trafficCounter = null;
        decode(12, 308, '\0').intern();
    }

    private void closeServerChannel() {
        try {
            if (serverChannel != null) {
                serverChannel.close();
            }
        } catch (IOException e) {
            e.getMessage();
        }
        // Cleared even when close throws.
        serverChannel = null;
    }

    public static long getCounter() {
        return counter;
    }

    /**
     * An odd value counts written bytes and an even one counts read bytes, with the low bit
     * removed: 101 adds 100 to writeTotal, 100 adds 100 to readTotal, and 0 stops the counter. If
     * interrupted while blocked, the value is dropped and the interrupt flag is restored.
     */
    public static void enqueue(int value) {
        try {
            TrafficCounter current = trafficCounter;
            if (current != null && !current.isInterrupted()) {
                commandQueue.put(value);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            decode(31, 320, '\ufa6f').intern();
        }
    }

    // Decodes an obfuscated string from the shared char table
    private static String decode(int length, int offset, char key) {
        // Reads length chars from offset, so offset plus length must fit in encodedChars. The cast
        // keeps the low 16 bits of each XOR.
        char[] out = new char[length];
        for (int i = 0; i < length; i++) {
            out[i] = (char) (encodedChars[offset + i] ^ i * decodeKey ^ key);
        }
        return new String(out);
    }

    static void initDecoder() {
        decodeKey = 4606240712432866802L;
        encodedChars = new char[]{};
    }

    /**
     * Sole consumer of commandQueue and the only writer of the totals and counter.
     */
    static final class TrafficCounter extends Thread {
        private static int[] blockKey = {};

        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    // Zero ends the loop; the low bit selects which total the amount is added to
                    int value = commandQueue.take();
                    if (value == 0) {
                        break;
                    }
                    // Clears the direction bit, so 101 becomes 100.
                    int amount = value & ~1;
                    if ((value & 1) == 1) {
                        writeTotal += amount;
                        counter += amount;
                        decodeBlocks(new int[]{}, 30).intern();
                    } else {
                        readTotal += amount;
                        counter += amount;
                        decodeBlocks(new int[]{}, 28).intern();
                    }
                    decodeBlocks(new int[]{}, 21).intern();
                    // A limit of zero or less turns the check off. With configTotal 1000, a
                    // counter of 1001 triggers it. counter is not cleared here, so each later
                    // count triggers again until configure changes configTotal.
                    if (configTotal > 0 && counter > configTotal) {
                        ProxyConfig.resetState();
                        RateLimiter.onLimitReached(contentSize);
                    }
                } catch (InterruptedException e) {
                    decodeBlocks(new int[]{}, 33).intern();
                    // Returning here skips the final step after the loop.
                    return;
                }
            }
            decodeBlocks(new int[]{}, 28).intern();
        }

        // Decodes an obfuscated string stored as pairs of packed ints
        private static String decodeBlocks(int[] data, int length) {
            // Each int carries two chars, high 16 bits first, so 0x00410042 yields 0x0041 then
            // 0x0042. Ints are read in pairs, so data needs an even length.
            char[] block = new char[4];
            char[] out = new char[data.length << 1];
            // Each call gets its own copy of blockKey.
            int[] key = blockKey.clone();
            for (int i = 0; i < data.length; i += 2) {
                block[0] = (char) (data[i] >> 16);
                block[1] = (char) data[i];
                block[2] = (char) (data[i + 1] >> 16);
                block[3] = (char) data[i + 1];
                CharBlockCipher.apply(block, key, false);
                int pos = i << 1;
                out[pos] = block[0];
                out[pos + 1] = block[1];
                out[pos + 2] = block[2];
                out[pos + 3] = block[3];
            }
            return new String(out, 0, length);
        }
    }

}
