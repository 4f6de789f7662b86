/*
 * Defines encryption of a string with a caller-supplied key and algorithm name.
 */
package com.brameza.offcodesdk.utils.crypto;

public interface SymmetricCipher {
    String encrypt(String data, String key, String algorithm) throws Exception;
}
