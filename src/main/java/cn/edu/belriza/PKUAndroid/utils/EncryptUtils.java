/*
 * RSA-encrypts text with the built-in public key and returns the result as Base64. encrypt parses
 * the key through getPublicKey on every call, then encrypts the whole input as one block.
 */
package cn.edu.belriza.PKUAndroid.utils;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * 数据加密处理类
 */
public class EncryptUtils {

    // 公钥
    public static final String key_Pub = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA3ls+vwg0nDGhnO7LWc1Wnt/K8eGUNIqJnPN6lj3xqQPCk+RuLCus7WCzXvRZzxbO/kjc3gbPBzNCU00A32Xg0x5G6wMR9thnwN0pUW000gKkSaAz+jZoaoFItJtp9QWg0gCmonalQ0Nc3jW7UYLIWsGApXwCbpnmb8/LfRVRPtG9rI29nEmagwaNTiP0D8qCiRp4u5EhUHKBq7oMT5oXDRNsvl6D3jqadezvTMcDrZZbvX7j9ScZaE5v5yfjkDwDqZS4Q7t+oQSFgIDubctKeQZd6Y+ggLuYySzD6QXpkAT8p8vmmGIHPanbwPWFHDCF9Z6RfpBQF+wG8bvl1rAJtwIDAQAB";

    public static String encrypt(String content) throws Exception {

        PublicKey publicKey = EncryptUtils.getPublicKey(key_Pub);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // getBytes uses the platform default charset; with PKCS#1 v1.5 padding the input may be at
        // most the key's modulus length in bytes minus 11, or doFinal throws.
        byte[] encryptedData = cipher.doFinal(content.getBytes());
        // Base64 编码
        return Base64.getEncoder().encodeToString(encryptedData);
    }

    public static PublicKey getPublicKey(String publicKeyStr)throws Exception {
        // Strips the PEM header, footer and all whitespace, so both PEM text and bare Base64 are
        // accepted.
        String realPublicKey = publicKeyStr.replace("-----BEGIN PUBLIC KEY-----", "")
                .replace("-----END PUBLIC KEY-----", "")
                .replaceAll("\\s", "");
        // Base64 解码
        byte[] encodedKey = Base64.getDecoder().decode(realPublicKey);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
    }


}
