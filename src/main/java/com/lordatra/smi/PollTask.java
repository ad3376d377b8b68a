/*
 * A Runnable that the lifecycle callbacks post on a Handler every 8000 ms. Each run resets the
 * lifecycle's poll counter through resetPollCount and builds a string with decodeString. The
 * static counters offset and index advance by fixed steps, and their parity picks the mask and
 * length shift passed to the decoder. decodeString takes its length either from counter plus
 * lengthShift or from a table entry. It then builds the characters as a running sum: the first is
 * charBase plus key, and each later one adds a table entry plus delta, XORed with the mask, while
 * walking the table backwards.
 */
package com.lordatra.smi;

final class PollTask implements Runnable {
    private static int counter = 106;
    private static int offset;
    private static int key = 1474588837;
    private static short[] shorts;
    private static int index = 1;
    private static byte[] bytes = {};
    private static int tableBase = -1085535955;

    @Override
    public final void run() {
        // The step is offset plus 67, and step modulo 128 becomes index. An odd step picks mask 91
        // and shift -107; an even step picks mask 15 and shift 32.
        int step = offset + 67;
        index = step % 128;
        int xorMask;
        int lengthShift;
        if (step % 2 != 0) {
            SmiActivityLifecycle.resetPollCount();
            SmiActivityLifecycle.getLogTag();
            xorMask = 91;
            lengthShift = -107;
        } else {
            SmiActivityLifecycle.resetPollCount();
            SmiActivityLifecycle.getLogTag();
            xorMask = 15;
            lengthShift = 32;
        }
        // With counter 106, a shift of -107 gives a count of -1, which asks decodeString to read
        // the length from the table. A shift of 32 gives a fixed length of 138. If the parity
        // check in decodeString picks 0 while the count is -1, the count stays -1 and the result
        // is empty.
        decodeString((byte) xorMask, -1474588755, 1085535955, lengthShift, (short) 0).intern();
        int nextStep = offset + 123;
        index = nextStep % 128;
        if (nextStep % 2 == 0) {
            try {
                int length = ((Object[]) null).length;
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    // Decodes a string from the byte or short table.
    private static String decodeString(byte mask, int charBase, int tableOffset, int lengthShift, short delta) {
        StringBuilder builder = new StringBuilder();
        int shift = PollTask.counter;
        // The length starts as lengthShift plus the static counter. Only the exact value -1 can
        // switch to reading the length from the table.
        int count = lengthShift + shift;
        int fromTable;
        if (count == -1) {
            int checkStep = offset + 33;
            index = checkStep % 128;
            if (checkStep % 2 != 0) {
                fromTable = 1;
            } else {
                fromTable = 0;
            }
        } else {
            fromTable = 0;
        }
        if (fromTable != 0) {
            byte[] byteTable = bytes;
            // A null byte table falls back to the short table. The entry at tableBase plus
            // tableOffset, plus counter, is cast to byte or short and becomes the character count,
            // so it can be negative and produce an empty string.
            if (byteTable != null) {
                count = (byte) (byteTable[tableBase + tableOffset] + shift);
            } else {
                count = (short) (PollTask.shorts[tableBase + tableOffset] + shift);
                int readStep = index + 89;
                offset = readStep % 128;
                int readParity = readStep % 2;
            }
        }
        if (count > 0) {
            // position starts at the far end of the run, tableOffset + tableBase + count - 2, plus
            // one when the length came from the table. Each character then moves position down one
            // slot. For example, a count of 3 read from the table starts at the base plus 2 and
            // reads the base plus 2, then the base plus 1.
            int position = tableOffset + count - 2 + tableBase + (fromTable != 0 ? 1 : 0);
            // The first character needs no table entry. It is charBase plus the static key,
            // truncated to 16 bits.
            char c = (char) (charBase + key);
            builder.append(c);
            for (int i = 1; i < count; i++) {
                int loopStep = index + 109;
                offset = loopStep % 128;
                short[] shortTable;
                int nextPosition;
                short increment;
                byte[] byteTable;
                if (loopStep % 2 != 0) {
                    byte[] checkTable = bytes;
                    try {
                        ((PollTask) null).baseHashCode();
                    } catch (Throwable e) {
                        throw e;
                    }
                    if (checkTable != null) {
                        byteTable = bytes;
                        nextPosition = position - 1;
                        increment = (byte) (byteTable[position] + delta);
                    } else {
                        shortTable = PollTask.shorts;
                        nextPosition = position - 1;
                        increment = (short) (shortTable[position] + delta);
                    }
                } else if (bytes != null) {
                    byteTable = bytes;
                    nextPosition = position - 1;
                    increment = (byte) (byteTable[position] + delta);
                } else {
                    shortTable = PollTask.shorts;
                    nextPosition = position - 1;
                    increment = (short) (shortTable[position] + delta);
                }
                // Each character is the previous one plus (entry + delta) XOR mask. The characters
                // therefore accumulate, and the compound assignment wraps the sum modulo 65536.
                c += increment ^ mask;
                position = nextPosition;
                builder.append(c);
            }
        }
        return builder.toString();
    }

    private int baseHashCode() {
        return super.hashCode();
    }
}
