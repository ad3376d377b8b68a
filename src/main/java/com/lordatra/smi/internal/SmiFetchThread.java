package com.lordatra.smi.internal;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

import com.lordatra.dexpack.SdkController;
import com.lordatra.dexpack.PreferenceStore;
import com.lordatra.dexpack.RateLimiter;
import com.lordatra.smi.SdReason;
import com.lordatra.smi.SdState;
import com.lordatra.smi.SdStateChangeListener;
import com.lordatra.smi.SmiCore;
import com.lordatra.smi.SmiActivityLifecycle;
import com.lordatra.smi.SmiResult;
import com.lordatra.smi.ui.VpnPermissionActivity;
import com.lordatra.smi.wrapper.SmiVPNHandler;
import com.lordatra.smi.wrapper.PackHolder;

import java.nio.ByteBuffer;
import java.util.List;

public final class SmiFetchThread extends Thread {
    private Context context;
    private String clientKey;
    private List<String> hostList;
    private String sdAddress;
    private SmiResult smiResult;

    public static boolean fetching;

    public SmiFetchThread(String clientKey, Context context, List<String> hostList, String sdAddr) {
        decodeString(5, 0, '\uc2c1').intern();
        this.context = context;
        this.clientKey = clientKey;
        this.hostList = hostList;
        this.sdAddress = sdAddr;
    }

    @Override
    public final void run() {
        super.run();
        try {
            fetching = true;
            smiResult = SmiCore.getInstance().fetchSmi(clientKey, context, hostList, sdAddress);
            fetching = false;

            if (SdManager.getInstance().isSdPaused()) {
                SdManager.logError(decodeString(16, 5, '\u0000').intern());
                SdManager.getInstance().resumeSd();
            }

            if (smiResult.getSdState() == SdState.SD_AVAILABLE) {
                String userName, password, host, port;
                decodeString(16, 21, '\uc19f').intern();

                userName = smiResult.getUserName();
                password = smiResult.getPassword();
                host = smiResult.getVpnSdHost();
                port = String.valueOf(smiResult.getVpnSdPort());

                if (userName != null && !userName.isEmpty() && password != null) {
                    sequenceB = (sequenceA + 63) % 128;
                    if (!password.isEmpty() && host != null && !host.isEmpty() && port != null && !port.isEmpty()) {
                        smiResult.setSdReason(SdReason.SD_REASON_NONE);
                        SdManager.getInstance().setLastResult(smiResult);
                        Thread thread = new SessionThread(context, userName, password, host, port, SdManager.getInstance().getVpnType());
                        decodeString(34, 37, '\u1c42').intern();
                        thread.run();
                        decodeString(34, 71, '\u0000').intern();

                        Intent intent;
                        decodeString(18, 105, '\u0568').intern();
                        intent = VpnService.prepare(context);
                        decodeString(23, 123, '\u0000').intern();

                        if (intent != null) {
                            decodeString(33, 146, '\u0000').intern();
                            final Intent permissionIntent = new Intent(context, VpnPermissionActivity.class);
                            permissionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            permissionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            boolean permissionFlag = PreferenceStore.getBoolean((decodeString(25, 179, '\u4C19').intern()), false);
                            decodeString(27, 204, '\u50b9').intern();
                            decodeString(20, 231, '\u4b62').intern();

                            if (permissionFlag) {
                                sequenceA = (sequenceB + 123) % 128;
                                if (!SdManager.connectRequested) {
                                    decodeString(43, 251, '\u4870').intern();
                                    return;
                                }
                            }

                            try {
                                SdManager.getInstance().getLifecycleCallbacks();
                                if (SmiActivityLifecycle.getCurrentActivity() != null) {
                                    SdManager.getInstance().getLifecycleCallbacks();
                                    if (!SmiActivityLifecycle.getCurrentActivity().isFinishing()) {
                                        SdManager.getInstance().getLifecycleCallbacks();
                                        SmiActivityLifecycle.getCurrentActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public final void run() {
                                                try {
                                                    SdManager.getInstance().getLifecycleCallbacks();
                                                    SmiActivityLifecycle.getCurrentActivity().startActivity(permissionIntent);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                        return;
                                    }
                                }
                                // No usable activity yet; the permission request is left pending.
                                SmiActivityLifecycle.vpnPermissionRequested = true;
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                        } else {
                            decodeString(33, 294, '\u2345').intern();
                            if (PackHolder.getInstance().getPack() != null) {
                                sequenceA = (sequenceB + 101) % 128;
                                decodeString(11, 327, '\u0000').intern();
                                Intent startIntent = SmiVPNHandler.getStartIntent(context);
                                decodeString(30, 338, '\u0000').intern();
                                if (SdkController.isWifiAvailable()) {
                                    decodeString(32, 368, '\u1445').intern();
                                    return;
                                } else if (SdkController.isForegroundOnly() && !SmiCore.getInstance().isAnalyticsEnabled()) {
                                    decodeString(28, 400, '\u8a87').intern();
                                    return;
                                } else {
                                    SmiVPNHandler.startSmiService(context, startIntent);
                                    decodeString(38, 428, '\u0000').intern();
                                    return;
                                }
                            }
                        }
                        return;
                    }
                }

                SmiResult result = new SmiResult();
                result.setSdState(SdState.SD_NOT_AVAILABLE);
                result.setSdReason(SdReason.SD_NOT_AVAILABLE_VPN_CREDENTIALS_NOT_AVAILABLE);
                SdManager.getInstance();
                SdManager.logVerbose(decodeString(38, 466, '\u2ad0').intern());

                RateLimiter.storeResult(result);
                SdManager.getInstance().setLastResult(result);
                SdManager.getInstance().snapshotSdState();
                SdManager.getInstance().setSdState(result.getSdState());
                SmiCore.getInstance().setSdState(SdState.SD_NOT_AVAILABLE);
                SdManager.getInstance().stopVpn(true);

                if (context instanceof SdStateChangeListener)
                    ((SdStateChangeListener) context).onChange(result);

                return;
            } else if (smiResult.getSdState() == SdState.WIFI) {
                int step = sequenceB + 19;
                sequenceA = step % 128;
                if (step % 2 != 0)
                {
                    SmiCore.getInstance().setSdState(SdState.WIFI);
                    SdManager.getInstance();
                    SdManager.logError(decodeString(56, 31926, '\ud033').intern());
                }
                else
                {
                    SmiCore.getInstance().setSdState(SdState.WIFI);
                    SdManager.getInstance();
                    SdManager.logError(decodeString(20, 504, '\ud033').intern());
                }
            } else {
                SmiCore.getInstance().setSdState(SdState.SD_NOT_AVAILABLE);
                SdManager.getInstance();
                SdManager.logVerbose(decodeString(9, 524, '\u0000').intern() + smiResult.getSdReason());
            }

            RateLimiter.storeResult(smiResult);
            SdManager.getInstance().setLastResult(smiResult);
            SdManager.getInstance().snapshotSdState();
            SdManager.getInstance().setSdState(smiResult.getSdState());
            SdManager.getInstance().stopVpn(false);

            if (context instanceof SdStateChangeListener) {
                sequenceB = (sequenceA + 55) % 128;
                ((SdStateChangeListener) context).onChange(smiResult);
            }
        } catch (Exception e) {
            fetching = false;
            e.printStackTrace();
        }
    }

    // Branch counters updated along the code paths.
    private static int sequenceA;
    private static int sequenceB;
    private static long xorKey;
    private static char[] charTable;

    private static String decodeString(int length, int offset, char key) {
        sequenceA = (sequenceB + 115) % 128;
        char[] result = new char[length];
        int index = 0;
        while (index < length) {
            int step = sequenceB + 81;
            sequenceA = step % 128;
            if (step % 2 != 0) {
                result[index] = (char) (charTable[offset << index] / (index | xorKey) % key);
                index += 23;
            } else {
                result[index] = (char) (charTable[offset + index] ^ index * xorKey ^ key);
                index++;
            }
        }
        String decoded = new String(result);
        int check = sequenceB + 47;
        sequenceA = check % 128;
        return decoded;
    }

    // Loads the encoded character table read by decodeString.
    static void initCharTable() {
        try {
            xorKey = -7942575230095447140L;
            char[] staticCharData = new char[533];
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(staticCharData, 0, 533);
            charTable = staticCharData;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        sequenceB = 1;
        initCharTable();
        fetching = false;
        int step = sequenceA + 87;
        sequenceB = step % 128;
    }

}
