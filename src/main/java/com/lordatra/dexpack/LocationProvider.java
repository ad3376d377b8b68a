package com.lordatra.dexpack;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public final class LocationProvider {

    static {
        initKeys();
        decodeString(6, 238, '\0').intern();
    }

    private static boolean firstProviderEnabled = false;
    private static boolean secondProviderEnabled = false;

    /** Returns the more accurate of the two providers' last known locations, or null. */
    public static LocationHolder getLastLocation(Context ctx) {
        if (ctx == null) {
            return null;
        }

        LocationManager lm;
        try {
            lm = (LocationManager) ctx.getSystemService(decodeString(8, 0, '\udd9f').intern());
        } catch (Exception e) {
            decodeString(41, 8, '\0').intern();
            return null;
        }

        try {
            firstProviderEnabled = lm.isProviderEnabled(decodeString(3, 49, '\0').intern());
        } catch (Exception e) {
            decodeString(30, 52, '\0').intern();
        }
        try {
            secondProviderEnabled = lm.isProviderEnabled(decodeString(7, 82, '\uf34a').intern());
        } catch (Exception e1) {
            decodeString(36, 89, '\u195e').intern();
            if (!firstProviderEnabled && !secondProviderEnabled) {
                return null;
            }
        }

        Location firstLocation = null;
        if (firstProviderEnabled) {
            try {
                firstLocation = lm.getLastKnownLocation(decodeString(3, 49, '\0').intern());
            } catch (Exception e) {
                decodeString(29, 125, '\u80c8').intern();
            }
        }

        Location secondLocation = null;
        if (secondProviderEnabled) {
            try {
                secondLocation = lm.getLastKnownLocation(decodeString(7, 82, '\uf34a').intern());
            } catch (Exception e2) {
                decodeString(33, 154, '\u73ab').intern();
            }
        }

        Location chosen = firstLocation;
        if (firstLocation == null || secondLocation == null) {
            if (firstLocation == null) {
                chosen = (secondLocation == null) ? null : secondLocation;
            } else {
                chosen = firstLocation;
            }
        } else if (firstLocation.getAccuracy() > secondLocation.getAccuracy()) {
            chosen = secondLocation;
        }

        if (chosen != null) {
            try {
                LocationHolder holder = LocationHolder.getInstance();
                holder.setPrimary(chosen.getLatitude());
                holder.setSecondary(chosen.getLongitude());
                return holder;
            } catch (Exception e) {
                decodeString(17, 187, '\u2469').intern();
                return null;
            }
        }
        decodeString(34, 204, '\0').intern();
        return null;
    }

    /** Decodes an obfuscated string from the encoded character table. */
    private static String decodeString(int length, int offset, char key) {

        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < length; ++k) {
            // read encoded char at position offset + k
            char enc = encodedChars[offset + k];
            char decodedChar = (char) ((char) (enc ^ (k * seed)) ^ key);
            sb.append(decodedChar);

        }
        return sb.toString();
    }

    static void initKeys() {
        seed = -1051122923708702364L;
        encodedChars = new char[]{};
    }

    private static char[] encodedChars;
    private static long seed;
}
