package com.lordatra.dexpack;

import android.util.Base64;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public final class AesCipher {

    private static AesCipher instance = null;
    private String password;

    private AesCipher(String password) {
        this.password = password;
    }

    public static AesCipher getInstance() {

        if (instance == null) {
            try {

                instance = new AesCipher(decodeString(143, 17, false,
                        "", 7).intern());

            } catch (Exception e) {
                return null;
            }
        }
        return instance;
    }

    public final String encrypt(String input) throws Exception {

        Cipher aes = Cipher.getInstance(
                decodeString(116, 3, false,
                        "", 3).intern());

        aes.init(Cipher.ENCRYPT_MODE, deriveKey());
        byte[] ciphertext = aes.doFinal(input.getBytes());
        return Base64.encodeToString(ciphertext, Base64.DEFAULT);
    }

    public final String decrypt(String encryptedInput) throws Exception {

        Cipher aes = Cipher.getInstance(
                decodeString(116, 3, false,
                        "", 3).intern());

        aes.init(Cipher.DECRYPT_MODE, deriveKey());
        byte[] dec = aes.doFinal(Base64.decode(encryptedInput.getBytes(), Base64.DEFAULT));

        return new String(dec);

    }
    private SecretKey deriveKey() throws NoSuchAlgorithmException, InvalidKeySpecException {

        SecretKeyFactory skf = SecretKeyFactory
                .getInstance(decodeString(125, 18, false,
                        "",
                        16).intern());
        return skf.generateSecret(new PBEKeySpec(this.password.toCharArray(), password.getBytes(), 20, 256));
    }

    public static byte[] xor(byte[] a, byte[] b) {

        if (a == null || b == null) {
            return b;
        }

        byte[] out = new byte[b.length];

        for (int i = 0, j = 0; i < b.length; i++) {

            if (a.length == j) {
                j = 0;
            }
            out[i] = (byte) (b[i] ^ a[j++]);

        }

        return out;
    }

    private static int offset = 44;

    private static String decodeString(int shift, int len, boolean reverse, String str, int swap) {
        char[] chars = (str != null) ? str.toCharArray() : null;
        char[] result = new char[len];
        for (int i = 0; i < len; i++) {
            result[i] = (char) (chars[i] + shift);
            result[i] -= offset;
        }

        // Rotate the characters left by swap positions
        if (swap > 0) {
            char[] tmp = new char[len];
            System.arraycopy(result, 0, tmp, 0, len);
            System.arraycopy(tmp, 0, result, len - swap, swap);
            System.arraycopy(tmp, swap, result, 0, len - swap);
        }

        if (reverse) {
            char[] reversed = new char[len];
            for (int i = 0; i < len; i++) {
                reversed[i] = result[len - i - 1];
            }
            result = reversed;
        }

        return new String(result);
    }

}
