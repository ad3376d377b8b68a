package com.lordatra.smi.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

import com.lordatra.dexpack.ConfigRecord;
import com.lordatra.dexpack.PreferenceStore;
import com.lordatra.smi.R;
import com.lordatra.smi.SdReason;
import com.lordatra.smi.internal.MessagingType;
import com.lordatra.smi.internal.SdManager;
import com.lordatra.smi.wrapper.PackHolder;
import com.lordatra.smi.wrapper.SmiVPNHandler;

public class VpnPermissionActivity extends Activity {

    private static final int START_VPN_PROFILE = 70;
    private boolean hasShown = false;
    // Rolling counters whose parity selects between equivalent and throwing code paths.
    private static int rollingIndex = 1, rollingOffset;
    private static long decodeKey = -701718388263123206L;
    private static char[] encodedChars = {};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if ((rollingIndex = (rollingOffset + 3) % 128) % 2 == 0) {
            super.onCreate(savedInstanceState);
            this.setContentView(R.layout.activity_vpn_permission);
            ((VpnPermissionActivity) null).superHashCode();
        } else {
            super.onCreate(savedInstanceState);
            this.setContentView(R.layout.activity_vpn_permission);
        }
        if ((rollingOffset = (rollingIndex + 95) % 128) % 2 != 0) {
            int zero = 2 / 0;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!SdManager.stopRequested) {
            if (PreferenceStore.getBoolean(decodeString(19, 0, '\u6d8e').intern(), false)) {
                boolean evenCounter = ((rollingOffset = (rollingIndex + 115) % 128) % 2) == 0;
                decodeString(evenCounter ? 7 : 24, evenCounter ? 19 : 79, '\ue722').intern();
                decodeString(evenCounter ? 26 : 65, evenCounter ? 26 : 114, '\u0000').intern();
                this.showLordatraDialog();
                return;
            } else {
                decodeString(7, 19, '\ue722').intern();
                decodeString(29, 52, '\u97fc').intern();
                this.showVPNDialog();
            }
        }
        rollingIndex = (rollingOffset + 81) % 128;
    }

    private void showVPNDialog() {
        boolean oddCounter = ((rollingOffset = (rollingIndex + 51) % 128) % 2) != 0;
        decodeString(oddCounter ? 66 : 7, oddCounter ? 13 : 19, '\ue722').intern();
        decodeString(oddCounter ? 113 : 22, oddCounter ? 58 : 81, '\u0000').intern();
        Intent intent = VpnService.prepare(this);
        if (intent != null) {
            try {
                if ((rollingIndex = (rollingOffset + 63) % 128) % 2 == 0) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    this.startActivityForResult(intent, 58);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    this.startActivityForResult(intent, START_VPN_PROFILE);
                }
            } catch (ActivityNotFoundException unused) {
                decodeString(7, 19, '\ue722').intern();
                decodeString(29, 103, '\0').intern();
                SdManager.getInstance();
                SdManager.logVerbose(decodeString(29, 103, '\0').intern());
                SdManager.getInstance().reportUnavailable(SdReason.SD_NOT_AVAILABLE_FOR_DEVICE_OR_USER);
                VpnPermissionActivity.this.finish();
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != START_VPN_PROFILE) {
            return;
        }
        SdManager instance = SdManager.getInstance();
        SdManager.connectRequested = false;
        if (resultCode == RESULT_OK) {
            if ((rollingIndex = (rollingOffset + 115) % 128) % 2 == 0) {
                ConfigRecord config = PackHolder.getInstance().getPack();
                int zero = 24 / 0;
                if (config == null) {
                    VpnPermissionActivity.this.finish();
                    return;
                }
            } else if (PackHolder.getInstance().getPack() == null) {
                VpnPermissionActivity.this.finish();
                return;
            }
            Intent intent = SmiVPNHandler.getStartIntent(this.getApplicationContext());
            SmiVPNHandler.startSmiService(this.getApplicationContext(), intent);
            rollingIndex = (rollingOffset + 125) % 128;
            VpnPermissionActivity.this.finish();
        } else {
            SdManager.logVerbose(decodeString(24, 132, '\u2d06').intern());
            instance.reportUnavailable(SdReason.SD_NOT_AVAILABLE_VPN_PERMISSION_CANCELLED);
            MessagingType type = instance.getMessagingType();
            SdManager.stopRequested = true;
            if (type == MessagingType.BOTH || type == MessagingType.POPUP) {
                this.showLordatraVpnRejectDialog();
            } else {
                this.finish();
                rollingOffset = (rollingIndex + 105) % 128;
            }
        }
    }

    private void showLordatraDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String message = this.getString(R.string.smi_vpn_dialog_title);
        String text = this.getString(R.string.smi_vpn_dialog_message);
        String customText;

        if (PreferenceStore.contains(decodeString(20, 156, '\0').intern())) {
            rollingOffset = (rollingIndex + 35) % 128;
            customText = PreferenceStore.getString(decodeString(20, 156, '\0').intern(), null);
            if (customText != null) {
                if ((rollingOffset = (rollingIndex + 103) % 128) % 2 != 0) {
                    boolean empty = customText.isEmpty();
                    int length = ((Object[]) null).length;
                    if (!empty) {
                        message = customText;
                    }
                } else if (!customText.isEmpty()) {
                    message = customText;
                }
            }
        }

        if (PreferenceStore.contains(decodeString(22, 176, '\u85c6').intern())) {
            customText = PreferenceStore.getString(decodeString(22, 176, '\u85c6').intern(), null);
            if (customText != null && !customText.isEmpty()) {
                rollingIndex = (rollingOffset + 87) % 128;
                text = customText;
            }
        }

        builder.setTitle(message).setMessage(text);
        final VpnPermissionActivity activity = this;
        builder.setPositiveButton(decodeString(2, 198, '\u05e2').intern(), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                rollingOffset = (rollingIndex + 97) % 128;
                activity.showVPNDialog();
                rollingIndex = (rollingOffset + 11) % 128;
            }
        });
        builder.setCancelable(false);
        if (!this.hasShown) {
            this.hasShown = true;
            builder.create().show();
        }
    }

    private void showLordatraVpnRejectDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String message = getString(R.string.smi_vpn_reject_message);
        builder.setMessage(message);
        final VpnPermissionActivity activity = this;
        builder.setPositiveButton(decodeString(2, 198, '\u05e2').intern(), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.finish();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
        if ((rollingOffset = (rollingIndex + 101) % 128) % 2 != 0) {
            int zero = 34 / 0;
        }
    }

    // XOR-decodes a slice of encodedChars with the rolling key and a per-call constant.
    private static String decodeString(int count, int offset, char xorConst) {
        rollingOffset = (rollingIndex + 53) % 128;
        char[] chars = new char[count];
        for (int i = 0; i < count; i++) {
            chars[i] = (char) (encodedChars[offset + i] ^ (decodeKey * i) ^ xorConst);
            rollingIndex = (rollingOffset + 35) % 128;
        }
        return new String(chars);
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
