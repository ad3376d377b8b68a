package com.lordatra.dexpack;

import android.content.Context;

import java.util.TimerTask;

public final class InitRequestTask extends TimerTask {

    private Context context;

    public InitRequestTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            decodeString(new int[0], 60).intern();
            int[] array = new int[18];
            array[0] = 1965485701;
            array[1] = -1184255294;
            array[2] = -40413372;
            array[3] = 1017845544;
            array[4] = -627153755;
            array[5] = -419087939;
            array[6] = -889185758;
            array[7] = -1842223968;
            array[8] = -1008479307;
            array[9] = -2134484920;
            array[10] = -357838757;
            array[11] = -1783645706;
            array[12] = 1954957015;
            array[13] = -2074840690;
            array[14] = 525823657;
            array[15] = -141223257;
            array[16] = 1415820551;
            array[17] = 2008834289;
            decodeString(array, 42).intern();
            if (context == null) {
                return;
            }
            com.lordatra.smi.SmiWorker.getInstance().requestInit();
        } catch (Exception e) {
            decodeString(new int[0], 36).intern();
        }

    }

    private static String decodeString(final int[] data, final int length) {

        final char[] chars = new char[data.length << 1];
        final int[] keys = keyTable.clone();

        for (int j = 0; j < data.length; j += 2)

        {
            final char[] cipherBytes = new char[4];

            cipherBytes[0] = (char) (data[j] >> 16);
            cipherBytes[1] = (char) (data[j]);
            cipherBytes[2] = (char) (data[j + 1] >> 16);
            cipherBytes[3] = (char) (data[j + 1]);


            BlowfishCore.cryptBlock(cipherBytes, keys, false);

            chars[j << 1] = cipherBytes[0];
            chars[(j << 1) + 1] = cipherBytes[1];
            chars[(j << 1) + 2] = cipherBytes[2];
            chars[(j << 1) + 3] = cipherBytes[3];

        }
        return new String(chars, 0, length);
    }


    private static int[] keyTable = {};
}
