/*
 * Encrypts only the first object of a JSONArray with 3DES through DesCipher and returns the
 * result, ignoring any later elements. An empty array, a null array or any thrown exception yields
 * "", so callers cannot tell failure from empty input.
 */
package com.brameza.offcodesdk.utils.crypto;

import org.json.JSONArray;

public class JsonEncryptor {
    static String signAlgorithm = "SHA1withRSA";
    static String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDil3PZhXSwuPZZ9M4oRARVCyvNjV6Ogw2ndE+1uIzt4SAsI5SlWwp3EL37es++FWd73lLX74h5NYxrzUo+yLPc1E0eqIw6MANPtd+mAFY+SsA2FdjJN91iNorqL+HKzYGzMn3yQ8BbiNWtX3L692smTRcVsimeeNm2/EdOAddrpQIDAQAB";
    static String privateKey = "YOUR_RSA_PRIVATE_KEY";


    // 3DES-encrypts the first object of the array; returns "" when empty or on failure
    private static String encryptFirstObject(JSONArray jSONArray) {
        String str = "";
        SymmetricCipher des3 = new DesCipher();
        try {
            if (jSONArray.length() > 0) {
                str = des3.encrypt(jSONArray.getJSONObject(0).toString(), "YOUR_3DES_KEY", "DESede");
            }
        } catch (Exception e) {
        }
        return str;
    }

    public static String encrypt(JSONArray jSONArray) {
        return encryptFirstObject(jSONArray);
    }
}
