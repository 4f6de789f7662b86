/*
 * Supplies a cipher backed by an AES key in the Android keystore that requires user
 * authentication. The key is created lazily under a fixed alias the first time a cipher is
 * requested, and a permanently invalidated key is replaced once. Any failure is printed and
 * reported to the caller as a null cipher.
 */
package cn.edu.belriza.PKUAndroid.ui.verify.biometric_prompt;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;

import java.security.Key;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

public class CipherHelper{

    private static final String KEY_NAME = "cn.edu.belriza.fingerprint.CipherHelper";
    private static final String KEYSTORE_NAME = "AndroidKeyStore";
    private static final String KEY_ALGORITHM = KeyProperties.KEY_ALGORITHM_AES;
    private static final String BLOCK_MODE = KeyProperties.BLOCK_MODE_CBC;
    private static final String ENCRYPTION_PADDING = KeyProperties.ENCRYPTION_PADDING_PKCS7;
    /**
     * Resolves to "AES/CBC/PKCS7Padding", matching the block mode and padding the key is generated
     * with.
     */
    private static final String TRANSFORMATION = KEY_ALGORITHM + "/" + BLOCK_MODE + "/" + ENCRYPTION_PADDING;

    private final KeyStore _keystore;

    public CipherHelper() throws Exception {
        _keystore = KeyStore.getInstance(KEYSTORE_NAME);
        // The keystore must be loaded before it can be queried; AndroidKeyStore takes no stream or
        // password, hence null.
        _keystore.load(null);
    }

    /**
     * Returns null instead of throwing when any step fails, so callers must check the result.
     */
    public Cipher createCipher() {
        Cipher result = null;
        try {
            result = createCipher(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Passing true allows exactly one regeneration after invalidation. The recursive call passes
     * false, so a second invalidation throws instead of looping.
     */
    private Cipher createCipher(boolean retry) throws Exception {
        Key key = GetKey();

        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        try {
            cipher.init(Cipher.ENCRYPT_MODE | Cipher.DECRYPT_MODE, key);
            return cipher;
        } catch (KeyPermanentlyInvalidatedException e) {
            // 密钥失效后删除并用新密钥重试一次
            _keystore.deleteEntry(KEY_NAME);
            if (retry) {
                return createCipher(false);
            }
            throw new Exception("Could not create the cipher for fingerprint authentication.", e);
        }
    }

    /**
     * Creates the key on first use and then reads it back; keys in this keystore need no password.
     */
    private Key GetKey() throws Exception {
        if (!_keystore.isKeyEntry(KEY_NAME)) {
            CreateKey();
        }

        return _keystore.getKey(KEY_NAME, null);
    }

    private void CreateKey() throws Exception {
        KeyGenerator keyGen = KeyGenerator.getInstance(KEY_ALGORITHM, KEYSTORE_NAME);
        KeyGenParameterSpec keyGenSpec = new KeyGenParameterSpec.Builder(KEY_NAME, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(BLOCK_MODE)
                .setEncryptionPaddings(ENCRYPTION_PADDING)
                .setUserAuthenticationRequired(true)
                .build();
        keyGen.init(keyGenSpec);
        keyGen.generateKey();
    }
}
