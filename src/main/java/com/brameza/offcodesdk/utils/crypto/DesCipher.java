package com.brameza.offcodesdk.utils.crypto;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES (DESede/ECB/PKCS5Padding): the key is the key text's UTF-8 bytes, zero-padded to 24; the
 * result is Base64 without line breaks.
 */
public class DesCipher implements SymmetricCipher {
    @Override
    public String encrypt(String data, String key, String algorithm) throws Exception {
        Cipher cipher = Cipher.getInstance(algorithm + "/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes("UTF-8"), 24), algorithm));
        return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
