/*
 * Runs SDK work on one background thread by turning public request calls into numbered messages
 * that a private Handler on that thread maps to static handler methods. Those handlers call into
 * the SDK controller, config state, request dispatcher and analytics scheduler. Some handlers
 * queue follow-up messages: sync queues start, and a stop that fails key verification queues init.
 * A successful connect posts a ResultNotifier to the main looper. Most methods also step the
 * shared static counters sequence and cursor, and the parity of those steps picks between
 * branches.
 */
package com.lordatra.smi;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.lordatra.dexpack.ConfigFetchThread;
import com.lordatra.dexpack.ConnectResult;
import com.lordatra.dexpack.NetworkInfo;
import com.lordatra.dexpack.RateLimiter;
import com.lordatra.dexpack.RequestDispatcher;
import com.lordatra.dexpack.SdkController;
import com.lordatra.dexpack.ConfigState;
import com.lordatra.dexpack.TeaDecipher;
import com.lordatra.dexpack.TokenGenerator;
import com.lordatra.smi.banalytics.AnalyticsCollector;
import com.lordatra.smi.banalytics.UsageSyncScheduler;

/**
 * Process-wide singleton; every request method is fire-and-forget and returns before its handler
 * runs on the worker thread.
 */
public final class SmiWorker {

    /**
     * Owns the looper that every message handler runs on, so handlers never run concurrently with
     * each other.
     */
    private HandlerThread workerThread;
    private Handler handler;
    /**
     * Shared counters, each always reset to value % 128 from non-negative sums, so they stay in
     * 0..127; the parity of intermediate sums chooses branches in many methods.
     */
    static int sequence = 1;
    static int cursor;

    /**
     * Multiplier that decode XORs with the character index; set by initTables.
     */
    private static long timer;

    /**
     * Source table that decode reads slices of; set by initTables.
     */
    private static char[] dataUsage;

    private static SmiWorker instance = null;

    static {
        // Runs before any other static use, so decode has its table and multiplier before the
        // constructor calls it.
        initTables();
        int step = cursor + 101;
        sequence = step % 128;
        if (step % 2 == 0) {
            ((SmiWorker) null).baseHashCode();
        }
    }

    /**
     * Synchronized so concurrent first calls cannot create two workers, each with its own
     * HandlerThread; returns the cached instance when one exists.
     */
    public static synchronized SmiWorker getInstance() {
        int step = sequence + 121;
        cursor = step % 128;
        if (step % 2 != 0) {
            SmiWorker current = instance;
            ((SmiWorker) null).baseHashCode();
            if (current != null) {
                return instance;
            }
        } else if (instance != null) {
            return instance;
        }
        // Lazily created on the first call that finds no instance.
        instance = new SmiWorker();
        cursor = (sequence + 11) % 128;
        return instance;
    }

    /**
     * Building the worker starts a thread that lives as long as the singleton; nothing here quits
     * its looper.
     */
    private SmiWorker() {
        decode(15, (char) 0, 0).intern();
        decode(20, (char) 5280, 15).intern();
        workerThread = new HandlerThread(decode(10, '\uc10d', 35).intern());
        // The thread must be started before getLooper, since HandlerThread.getLooper returns null
        // for a thread that is not alive and the Handler would then have no looper.
        workerThread.start();

        // Binding the handler to the worker looper makes every handle* method run serially on that
        // thread, in queue order.
        handler = new MessageHandler(this, workerThread.getLooper());
    }

    /**
     * De-duplicates by code: if a message with the same what is still pending, nothing is sent, so
     * three quick requestSync calls before the handler runs yield one code-6 message. Exceptions
     * from the handler calls are swallowed.
     */
    private void queueMessage(int what) {
        try {
            Message msg = null;
            if (!handler.hasMessages(what)) {
                sequence = (cursor + 5) % 128;
                msg = handler.obtainMessage(what);
            }
            if (msg == null)
                return;
            int step = cursor + 85;
            sequence = step % 128;
            if (step % 2 != 0) {
                handler.sendMessage(msg);
                return;
            }
            handler.sendMessage(msg);
            ((SmiWorker) null).baseHashCode();
        } catch (Exception e) {
            decode(15, (char) 0, 0).intern();
            decode(12, (char) 0, 45).intern();
        }
    }

    /**
     * Same de-duplication as queueMessage, and additionally drops the request when the bundle is
     * null, so a null bundle never reaches handleBundle or handleData.
     */
    private void postMessage(int what, Bundle msgBundle) {
        sequence = (cursor + 91) % 128;
        try {
            Message msg = null;
            if (!handler.hasMessages(what)) {
                sequence = (cursor + 21) % 128;
                msg = handler.obtainMessage(what);
            }
            if (msg == null || msgBundle == null)
                return;
            int step = cursor + 35;
            sequence = step % 128;
            if (step % 2 != 0) {
                msg.setData(msgBundle);
                handler.sendMessage(msg);
                return;
            }
            msg.setData(msgBundle);
            handler.sendMessage(msg);
            int zero = 14 / 0;
        } catch (Exception e) {
            decode(15, (char) 0, 0).intern();
            decode(12, (char) 0, 45).intern();
        }
    }

    /**
     * Queues code 6; handleSync then queues code 1, so a sync leads to handleStart on the worker
     * thread.
     */
    public final void requestSync() {
        cursor = (sequence + 121) % 128;
        queueMessage(6);
        cursor = (sequence + 21) % 128;
    }

    /**
     * The parity of sequence + 103 picks the code: with sequence 1 the sum 104 is even and code 4
     * (handleRestart) is queued; with sequence 2 the sum 105 is odd and code 5 (handleConnect) is
     * queued.
     */
    public final void requestRestart() {
        int step = sequence + 103;
        cursor = step % 128;
        if (step % 2 == 0) {
            queueMessage(4);
        } else {
            queueMessage(5);
        }
        sequence = (cursor + 111) % 128;
    }

    /**
     * Queues code 0, handled by handleInit.
     */
    public final void requestInit() {
        cursor = (sequence + 63) % 128;
        queueMessage(0);
        cursor = (sequence + 95) % 128;
    }

    /**
     * Queues code 3, handled by handleStop, which may in turn queue code 0.
     */
    public final void requestStop() {
        sequence = (cursor + 3) % 128;
        queueMessage(3);
        int step = cursor + 7;
        sequence = step % 128;
        if (step % 2 == 0) {
            ((SmiWorker) null).baseHashCode();
        }
    }

    /**
     * Queues code 5, so it ends in handleConnect just like an odd-parity requestRestart.
     */
    public final synchronized void requestRelease() {
        sequence = (cursor + 103) % 128;
        queueMessage(5);
        int step = cursor + 7;
        sequence = step % 128;
        if (step % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    /**
     * The flag is stored under the same decoded key that handleEnabled reads, and it is read there
     * with a default of false.
     */
    public final void setEnabled(boolean enabled) {
        Bundle data = new Bundle();
        data.putBoolean(decode(21, (char) 0, 57).intern(), enabled);
        postMessage(7, data);
        sequence = (cursor + 9) % 128;
    }

    /**
     * Code 2 leads to handleBundle, which passes the bundle to RequestDispatcher.
     */
    public final void dispatchBundle(Bundle bundleData) {
        sequence = (cursor + 57) % 128;
        postMessage(2, bundleData);
        int step = sequence + 5;
        cursor = step % 128;
        if (step % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    /**
     * The parity of sequence + 27 picks the code: sequence 1 gives 28, even, so code 8 reaches
     * handleData; sequence 0 gives 27, odd, so code 35 is sent, which handleMessage routes to its
     * default branch.
     */
    public final void dispatchData(Bundle data) {
        int step = sequence + 27;
        cursor = step % 128;
        postMessage(step % 2 != 0 ? 35 : 8, data);
        cursor = (sequence + 95) % 128;
    }

    /**
     * Snapshots the current config parameter value, runs a config fetch, then compares. It returns
     * true only when the value is unchanged, ignoring case, and the parity step takes the odd
     * branch.
     */
    static boolean verifyKey() {
        sequence = (cursor + 79) % 128;
        String initialCipherText = "";
        if (ConfigState.params != null) {
            initialCipherText = new String(ConfigState.params.getValue());
        }
        ConfigFetchThread configFetchThread = new ConfigFetchThread(SmiCore.getInstance().getContext());
        // run is called directly rather than start, so the fetch completes on the calling thread
        // before the comparison below reads ConfigState.params.
        configFetchThread.run();
        boolean verified = false;
        if (initialCipherText.equalsIgnoreCase(ConfigState.params.getValue())) {
            int step = cursor + 117;
            sequence = step % 128;
            if (step % 2 == 0) {
                Log.i(decode(46, (char) 0, 1).intern(), decode(73, (char) 0, 22361).intern());
            } else {
                Log.i(decode(15, (char) 0, 0).intern(), decode(62, (char) 0, 395).intern());
                verified = true;
            }
        }
        return verified;
    }

    /**
     * Does nothing beyond logging when the SDK key is empty; otherwise it refreshes the token and
     * starts a session with the core's mode and its stored value.
     */
    private static void handleInit() {
        sequence = (cursor + 97) % 128;
        try {
            Log.i(decode(15, (char) 0, 0).intern(), decode(23, (char) 0, 78).intern());
            SmiCore core = SmiCore.getInstance();
            if (SmiCore.getSdkKey().isEmpty()) {
                return;
            }
            int step = cursor + 29;
            sequence = step % 128;
            TokenGenerator.refreshToken();
            SmiCore current = SmiCore.getInstance();
            Context context = SmiCore.getInstance().getContext();
            // Loads the stored value first, so getStoredValue on the next line passes the freshly
            // loaded value into startSession.
            SmiCore.loadStoredValue();
            current.startSession(context, core.getMode(), SmiCore.getStoredValue());
            if (step % 2 == 0) {
                int length = ((Object[]) null).length;
            }
        } catch (Exception e) {
            // Any failure during init resets the controller's flag state.
            SdkController.resetFlagState();
            decode(15, (char) 0, 0).intern();
            decode(20, (char) 0, 101).intern();
        }
    }

    /**
     * Logs with one of two tag/slice pairs chosen by parity, then refreshes the token before
     * starting the SDK worker with the core's context.
     */
    private static void handleStart() {
        int step = cursor + 27;
        sequence = step % 128;
        String tag;
        int length;
        int offset;
        if (step % 2 == 0) {
            tag = decode(31, (char) 0, 0).intern();
            length = 74;
            offset = 103;
        } else {
            tag = decode(15, (char) 0, 0).intern();
            length = 29;
            offset = 121;
        }
        Log.i(tag, decode(length, (char) 0, offset).intern());
        TokenGenerator.refreshToken();
        SdkController.startWorker(SmiCore.getInstance().getContext());
    }

    /**
     * A null bundle is skipped; otherwise the parity of sequence + 61 decides the boolean passed
     * to enqueueRequest.
     */
    private static void handleBundle(Bundle bundle) {
        cursor = (sequence + 103) % 128;
        decode(15, (char) 0, 0).intern();
        decode(9, (char) 0, 150).intern();
        if (bundle != null) {
            int step = sequence + 61;
            cursor = step % 128;
            if (step % 2 == 0)
                RequestDispatcher.enqueueRequest(bundle, false);
            else
                RequestDispatcher.enqueueRequest(bundle, true);
        }
        int step = cursor + 41;
        sequence = step % 128;
        if (step % 2 == 0) {
            int zero = 51 / 0;
        }
    }

    /**
     * If verifyKey confirms the config value, it returns with no side effects. Otherwise it
     * releases resources with result code 100010, resets the log, and queues code 0 so init runs
     * again on this thread after the current message.
     */
    private static void handleStop(SmiWorker worker) throws Exception {
        int step = cursor + 15;
        sequence = step % 128;
        if (step % 2 != 0) {
            decode(15, (char) 0, 0).intern();
            decode(26, '\u3678', 228).intern();
        } else {
            decode(90, (char) 0, 1).intern();
            decode(47, '\u3678', 23268).intern();
        }
        if (verifyKey()) {
            sequence = (cursor + 71) % 128;
            return;
        }
        SmiResult error = SdkController.createResult(100010);
        SdkController.releaseResources(SmiCore.getInstance().getContext(), error, null);

        // The saved log is cleared before the current log is read and extended with the two
        // decoded pieces.
        ConfigState.clearSavedLog();
        String oldLog = ConfigState.getLog();
        String message = decode(1, (char) 0, 254).intern() + decode(2, (char) 0, 255).intern();
        ConfigState.setLog(oldLog + message);
        worker.queueMessage(0);
        sequence = (cursor + 71) % 128;
    }

    /**
     * Both parity branches only choose decode arguments; the one effect is initSession on the
     * controller.
     */
    private static void handleRestart() throws Exception {
        int step = sequence + 73;
        cursor = step % 128;
        int length;
        int offset;
        if (step % 2 != 0) {
            decode(127, (char) 0, 1).intern();
            length = 112;
            offset = 20404;
        } else {
            decode(15, (char) 0, 0).intern();
            length = 27;
            offset = 257;
        }
        decode(length, '\u00d5', offset).intern();
        SdkController.initSession();
        sequence = (cursor + 41) % 128;
    }

    /**
     * Starts from a default ConnectResult, so a throwing fetch leaves the default in place instead
     * of aborting. Only a CONNECTED state produces a notification.
     */
    private static void handleConnect() {
        decode(15, (char) 0, 0).intern();
        decode(27, '\ud894', 321).intern();
        ConnectResult connectResult = new ConnectResult();
        try {
            connectResult = SdkController.fetchConnectResult();
        } catch (Exception e) {
            // keep the default result
        }
        if (connectResult.state == ConnectResult.State.CONNECTED) {
            decode(15, (char) 0, 0).intern();
            decode(21, '\uc95b', 348).intern();
            NetworkInfo.Status networkInfo = connectResult.status;
            // The result code is derived from the network status returned with the connection.
            SmiResult result = new SmiResult(SdkController.getResultCode(networkInfo));
            // A Handler on the main looper makes ResultNotifier run on the main thread instead of
            // the worker thread.
            Handler mainHandler = new Handler(SmiCore.getInstance().getContext().getMainLooper());
            mainHandler.post(new ResultNotifier(result, networkInfo));
            cursor = (sequence + 89) % 128;
            return;
        }
        decode(15, (char) 0, 0).intern();
        decode(26, '\uc274', 369).intern();
        int step = sequence + 93;
        cursor = step % 128;
        if (step % 2 != 0) {
            int zero = 32 / 0;
        }
    }

    /**
     * Saves the current log before setLog overwrites it, then queues code 1 so handleStart
     * follows.
     */
    private static void handleSync(SmiWorker worker) {
        cursor = (sequence + 83) % 128;
        decode(15, (char) 0, 0).intern();
        decode(35, (char) 2820, 284).intern();
        ConfigState.saveLog();
        ConfigState.setLog(decode(2, '\u6be4', 319).intern());
        worker.queueMessage(1);
        sequence = (cursor + 115) % 128;
    }

    /**
     * The flag from setEnabled chooses the scheduler call: false resends pending data, true
     * performs a sync.
     */
    private static void handleEnabled(Message msg) throws Exception {
        cursor = (sequence + 117) % 128;
        boolean enabled = msg.getData().getBoolean(decode(21, (char) 0, 57).intern(), false);
        decode(15, (char) 0, 0).intern();
        decode(54, (char) 0, 174).intern();
        UsageSyncScheduler scheduler = AnalyticsCollector.getInstance().getTimer();
        if (!enabled) {
            scheduler.resendPending();
            return;
        }
        sequence = (cursor + 61) % 128;
        scheduler.performSync();
    }

    /**
     * A null bundle is skipped; otherwise the parity of sequence + 67 decides the boolean passed
     * to enqueueRequest.
     */
    private static void handleData(Bundle bundleData) {
        sequence = (cursor + 23) % 128;
        decode(15, (char) 0, 0).intern();
        decode(15, (char) 0, 159).intern();
        if (bundleData != null) {
            int step = sequence + 67;
            cursor = step % 128;
            if (step % 2 == 0)
                RequestDispatcher.enqueueRequest(bundleData, true);
            else {
                RequestDispatcher.enqueueRequest(bundleData, false);
            }
            sequence = (cursor + 85) % 128;
        }
    }

    // XOR-decodes a slice of the string table
    static String decode(int length, char key, int offset) {
        // Each output char is dataUsage[offset + i] XOR (i * timer) XOR key, cut down to 16 bits.
        // At index 0 the product is zero, so the first char is just dataUsage[offset] XOR key. The
        // slice offset..offset+length-1 must lie inside dataUsage, or an
        // ArrayIndexOutOfBoundsException is thrown.
        sequence = (cursor + 83) % 128;

        char[] decodedChars = new char[length];
        int index = 0;

        while (index < decodedChars.length) {
            decodedChars[index] = (char) ((dataUsage[offset + index] ^ (long) index * timer ^ (long) key));
            index += 1;
            cursor = (sequence + 69) % 128;
        }
        return new String(decodedChars);
    }

    /**
     * Must run before decode, which reads both values; the static initializer ensures this.
     */
    static void initTables() {
        timer = (long) -7032281487492769126l;
        dataUsage = new char[]{};
    }

    /**
     * Returns Object's identity hash.
     */
    private int baseHashCode() {
        return super.hashCode();
    }

    /**
     * Runs on the worker looper and has its own static sequence and cursor, separate from the
     * outer class's counters.
     */
    private static final class MessageHandler extends Handler {
        /**
         * Four 16-bit key parts passed together to TeaDecipher.decipherBlock for every two-char
         * block.
         */
        private static char key1 = '\uf069';
        private static char key2 = '\ub13f';
        private static int sequence = 1;
        private static char key0 = '\uafe3';
        private static char key3 = '\u4fcb';
        private static int cursor;
        /**
         * Kept so the stop and sync handlers can queue follow-up messages through the same worker.
         */
        private SmiWorker worker;

        MessageHandler(SmiWorker worker, Looper looper) {
            super(looper);
            this.worker = worker;
        }

        /**
         * Maps message codes 0 to 8 to the static handlers; any other code is ignored. Exceptions
         * thrown by the handlers are caught here, so one failing message does not stop the looper
         * from handling later ones.
         */
        @Override
        public final void handleMessage(Message msg) {
            sequence = (cursor + 101) % 128;
            try {
                decipherText("").intern();
                decipherText("").intern();
                if (msg != null) {
                    switch (msg.what) {
                        case 0:
                            SmiWorker.handleInit();
                            break;
                        case 1:
                            SmiWorker.handleStart();
                            return;
                        case 2:
                            SmiWorker.handleBundle(msg.getData());
                            return;
                        case 3:
                            SmiWorker.handleStop(worker);
                            return;
                        case 4:
                            SmiWorker.handleRestart();
                            return;
                        case 5:
                            SmiWorker.handleConnect();
                            return;
                        case 6:
                            SmiWorker.handleSync(worker);
                            return;
                        case 7:
                            SmiWorker.handleEnabled(msg);
                            return;
                        case 8:
                            SmiWorker.handleData(msg.getData());
                            break;
                        default:
                            break;
                    }
                    return;
                }
            } catch (Exception th) {
                decipherText("").intern();
                decipherText("").intern();
                return;
            }
            // Reached only when msg is null, because every non-null case returns earlier.
            sequence = (cursor + 25) % 128;
        }

        /**
         * Deciphers the input two chars at a time in place in a copy. The first decoded char is
         * the payload length, and the result is the length chars that follow it. The input length
         * must be even, and that decoded length must not exceed length - 1.
         */
        private static String decipherText(String text) {
            char[] chars = null;
            if (text != null) {
                chars = text.toCharArray();
                sequence = (cursor + 41) % 128;
            }
            char[] decoded = new char[chars.length];
            char[] block = new char[2];
            for (int i = 0; i < decoded.length; i += 2) {
                cursor = (sequence + 21) % 128;
                block[0] = chars[i];
                int next = i + 1;
                block[1] = chars[next];
                TeaDecipher.decipherBlock(block, key0, key1, key2, key3);
                decoded[i] = block[0];
                decoded[next] = block[1];
            }
            char length = decoded[0];
            return new String(decoded, 1, length);
        }
    }

    /**
     * Runs on the main thread after a connected result; holds the result and network status
     * captured by handleConnect.
     */
    private static final class ResultNotifier implements Runnable {
        /**
         * Base values decodeRun adds to its arguments to get the run length, the first char and
         * the table position.
         */
        private static int charBase = 1794675369;
        private static int cursor;
        private static int lengthBase = 48;
        private static int sequence = 1;
        private static short[] shortTable;
        private static byte[] byteTable = {};
        private static int offsetBase = -467571905;
        private SmiResult result;
        private NetworkInfo.Status networkInfo;

        ResultNotifier(SmiResult result, NetworkInfo.Status networkInfo) {
            this.result = result;
            this.networkInfo = networkInfo;
        }

        @Override
        public final void run() {
            cursor = (sequence + 71) % 128;
            try {
                // The follow-up steps run only when releaseResources returns true: counters and
                // state are reset, then the result is stored before RateLimiter is initialised and
                // a CONNECT event is recorded with the status description.
                if (SdkController.releaseResources(SmiCore.getInstance().getContext(), result, null)) {
                    sequence = (cursor + 3) % 128;
                    SdkController.resetCounters();
                    SdkController.resetState();
                    RateLimiter.storeResult(result);
                    RateLimiter.init(SmiCore.getInstance().getContext());
                    RateLimiter.record(SmiCore.getInstance().getContext(), RateLimiter.Event.CONNECT,
                            SdkController.describeStatus(networkInfo));
                }
            } catch (Exception e) {
                decodeRun((byte) 0, (short) -96, -49, -1794675278, 467571905).intern();
                decodeRun((byte) 0, (short) 68, -49, -1794675300, 467571920).intern();
            }
            decodeRun((byte) 0, (short) 78, -49, -1794675278, 467571949).intern();
            decodeRun((byte) 0, (short) 22, -49, -1794675303, 467571969).intern();
            int step = cursor + 101;
            sequence = step % 128;
            if (step % 2 == 0) {
                int zero = 93 / 0;
            }
        }

        /**
         * Builds a string of count chars: the first is firstChar + charBase, and each later char
         * adds (table[pos] + shift) XOR mask to the previous one while pos walks down by one.
         */
        private static String decodeRun(byte mask, short shift, int lengthOffset, int firstChar, int offset) {
            StringBuilder sb = new StringBuilder();
            int base = lengthBase;
            // With lengthBase 48, every caller's lengthOffset of -49 gives count = -1, which means
            // the length is read from the table.
            int count = lengthOffset + base;
            int fromTable;
            if (count == -1) {
                cursor = (sequence + 119) % 128;
                fromTable = 1;
            } else {
                fromTable = 0;
            }

            // the run length is read from the table when the offset marks it so
            if (fromTable != 0) {
                byte[] bytes = byteTable;
                if (bytes == null) {
                    // shortTable is consulted only when byteTable is null.
                    count = (short) (shortTable[offsetBase + offset] + base);
                } else {
                    int step = cursor + 35;
                    sequence = step % 128;
                    count = (byte) (step % 2 != 0 ? bytes[offsetBase + offset] + base : bytes[offset >>> offsetBase] - base);
                }
            }

            if (count > 0) {
                int step = sequence + 101;
                cursor = step % 128;
                int pos;
                if (step % 2 == 0) {
                    pos = offset + count - 2 + offsetBase;
                } else {
                    pos = (offset >> count >>> 5) - offsetBase;
                }
                // When the length came from the table, the position moves up by one.
                pos += fromTable == 0 ? 0 : 1;
                char ch = (char) (firstChar + charBase);
                sb.append(ch);

                for (int j = 1; j < count; j++) {
                    byte[] bytes = byteTable;
                    int next;
                    short delta;
                    if (bytes == null) {
                        next = pos - 1;
                        delta = (short) (shortTable[pos] + shift);
                    } else {
                        next = pos - 1;
                        delta = (byte) (bytes[pos] + shift);
                    }
                    ch += delta ^ mask;
                    pos = next;
                    sb.append(ch);
                }
            }

            return sb.toString();
        }
    }
}
