/*
 * Seals a string for transport and opens such a sealed string. encode wraps the text with a
 * timestamp and nonce, then signs that JSON with a fresh RSA key pair and embeds the public half.
 * It then encrypts the signed JSON with a random DES (ECB) or SM4 key, RSA-encrypts that key with
 * the server public key, and outputs JSON holding "msg" and "key". decode reverses this: it
 * RSA-decrypts the key with the client private key, decrypts msg, verifies the signature against
 * the embedded public key, and returns the "data" field. All keys and algorithm names come from
 * the native Encrypt library when the class loads.
 */
package com.priderex.encryption;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.json.JSONObject;

/**
 * 算法具体实现逻辑
 * <p/>
 * 数据加密方式:
 * *1. DES加密消息体
 * -1.1 生成随机DES密钥
 * -1.2 用生成的DES密钥加密消息体
 * *2. RSA加密DES密钥
 * -2.1 用服务端的RSA公钥RSA加密DES密钥
 * *3. 拼接生成的字符串并输出
 * -3.1. 把加密后的消息体字符串（第1步生成）和RSA加密后的DES密钥（第2步生成） 拼接成1个对象
 * -3.2. 把以上拼接好的对象转化成String
 */
public class Algorithm {

    /**
     * 由 JNI native 方法提供
     */
    private static final String RSA_PUBLIC_KEY = new Encrypt().rsaPublicKey();
    /**
     * Each field calls into a new Encrypt, so the first use of Algorithm loads the native library
     * and fails with an initializer error if it can't. The two RSA_ strings serve only as map keys
     * in generateKeyPairString. ALGO_NAME feeds KeyFactory and KeyPairGenerator, ALGO_SETTING is
     * the RSA Cipher transformation, and SIGN_ALGO_NAME is the Signature algorithm.
     */
    private static final String RSA_PRIVATE_KEY = new Encrypt().rsaPrivateKey();
    private static final String ALGO_SETTING = new Encrypt().getAlgoSetting();
    private static final String ALGO_NAME = new Encrypt().getAlgoName();
    private static final String SIGN_ALGO_NAME = new Encrypt().getSignAlgoName();
    //服务器公钥
    private static final String publicKeyOfServer = new Encrypt().getServerPuKey();
    //客户端私钥
    private static final String privateKeyOfClient = new Encrypt().getClientPrKey();
    //每一块加密的最大字节数
    private static final int MAX_ENCRYPT_BLOCK = 117;
    //每一块解密的最大字节数
    private static final int MAX_DECRYPT_BLOCK = 128;
    //字符串byte编码
    private static final String CHAR_ENCODING = "UTF-8";
    /**
     * Bit length of the RSA pair generated anew for every encode call to sign that one message.
     */
    private static final int KEYSIZE = 1024;
    private static Algorithm algorithm = null;
    /**
     * Static and shared by every caller: true selects DES/ECB for the message body, false selects
     * SM4.
     */
    private static boolean DES = true;
    private Context context;
    private String appKey;

    private Algorithm() {
    }

    /**
     * 懒汉单例模式，加密方式只在首次创建时设定
     */
    public static Algorithm getInstance(boolean des) {
        // Only the first call sets the mode; getInstance(true) followed by getInstance(false)
        // still returns the same DES-mode instance.
        if (algorithm == null) {
            algorithm = new Algorithm();
            DES = des;
        }
        return algorithm;
    }

    /**
     * 获取公钥
     *
     * @param keyMap
     * @return
     */
    private static String getPublicKeyString(Map<String, String> keyMap) {
        return keyMap.get(RSA_PUBLIC_KEY);
    }

    /**
     * 获取私钥
     *
     * @param keyMap
     * @return
     */
    private static String getPrivateKeyString(Map<String, String> keyMap) {
        return keyMap.get(RSA_PRIVATE_KEY);
    }

    /**
     * 生成随机字符串
     *
     * @return
     */
    private static String create_nonce_str() {
        return UUID.randomUUID().toString();
    }

    /**
     * 生成时间戳
     *
     * @return
     */
    private static String create_timestamp() {
        return Long.toString(System.currentTimeMillis() / 1000);
    }

    public void init(String appKey, Context context) {
        this.appKey = appKey;
        this.context = context;
    }

    public String encode(String data) throws ClientException {
        return encodeImpl(data);
    }

    public String decode(String data) throws ClientException {
        return decodeImpl(data);
    }

    /**
     * 加密逻辑的具体实现
     *
     * @param data
     * @return
     * @throws ClientException
     */
    private String encodeImpl(String data) throws ClientException {
        String result = "";
        try {
            // Order matters: the nonce wrapper is signed, and the signed JSON (sign, data, pubKey)
            // is what gets encrypted, so decode must decrypt before it can verify.
            String dataTemp = addTimestampAndNonce(data);
            Map<String, String> keyMap = generateKeyPairString();
            String signature = signature(dataTemp, getPrivateKeyString(keyMap), getPublicKeyString(keyMap));
            JSONObject jsonObject = new JSONObject();
            if (DES) {
                String desKey = generateDesKey();
                // The body is encrypted with desKey's string form; only that same string,
                // RSA-encrypted below, lets the receiver rebuild the key.
                String msg = desEncryptImplForEcb(signature, desKey);
                String key = encryptDesKey(desKey);
                jsonObject.put("msg", msg);
                jsonObject.put("key", key);
            } else {
                SM4Util sm4Util = new SM4Util();

                byte[] sm4Key = sm4Util.generateSM4Keys();
                String msg = sm4Util.encodeSMS4fromString(signature, sm4Key);
                // The SM4 key travels as Arrays.toString text, e.g. bytes {1, -2} become "[1,
                // -2]"; decode turns it back with parse2byte.
                String key = encryptDesKey(Arrays.toString(sm4Key));
                jsonObject.put("msg", msg);
                jsonObject.put("key", key);
            }
            result = jsonObject.toString();
        } catch (Exception e) {
            // Any failure, whether from JSON, key parsing or a cipher, surfaces as code 400 with
            // the original cause dropped.
            throw new ClientException(400, "Encryption error");
        }
        return result;
    }

    /**
     * 解密逻辑的具体实现
     *
     * @param data
     * @return
     */
    private String decodeImpl(String data) throws ClientException {
        String decryptData = "";
        boolean verify;
        try {
            JSONObject jsonObject = new JSONObject(data);
            String key = jsonObject.getString("key");
            String msg = jsonObject.getString("msg");
            String decryptMsg = "";
            if (DES) {
                // The key is decrypted with the client private key, so the sender must have
                // RSA-encrypted it for the matching public key.
                String desKey = decryptDesKey(key);
                decryptMsg = desDecryptImplForEcb(msg, desKey);
            } else {
                // Expects the "[b1, b2, ...]" text produced on the SM4 encode side; other text
                // throws and becomes a 500.
                byte[] sm4Key = parse2byte(decryptDesKey(key));
                SM4Util sm4Util = new SM4Util();
                decryptMsg = sm4Util.decodeSMS4toString(msg, sm4Key);
            }
            JSONObject jsonObjectTemp = new JSONObject(decryptMsg);
            String signSource = jsonObjectTemp.getString("sign");
            decryptData = jsonObjectTemp.getString("data");
            String publicKey = jsonObjectTemp.getString("pubKey");
            // The public key used for verification comes from inside the decrypted message itself,
            // the same way signature embeds it.
            verify = this.verifySign(publicKey, signSource, decryptData);
        } catch (Exception e) {
            // A missing "key", "msg", "sign", "data" or "pubKey" field and any crypto error all
            // map to 500.
            throw new ClientException(500, "Decryption error");
        }
        // Checked outside the try, so a clean decryption with a bad signature is reported as 501
        // rather than 500.
        if (!verify) {
            throw new ClientException(501, "Signature verify failed");
        }
        return decryptData;
    }

    /**
     * 签名并封装数据
     *
     * @param data
     * @param privateKey
     * @return
     * @throws Exception
     */
    private String signature(String data, String privateKey, String publicKey) throws Exception {
        // The private key string must be Base64 of a PKCS#8 encoding, as generateKeyPairString
        // produces.
        byte[] keyBytes = Base64.decode(privateKey.getBytes(), Base64.NO_WRAP);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGO_NAME);
        PrivateKey privateK = keyFactory.generatePrivate(pkcs8KeySpec);
        Signature signature = Signature.getInstance(SIGN_ALGO_NAME);
        signature.initSign(privateK);
        // Signs the bytes in the platform default charset; verifySign uses the same getBytes()
        // call, so both sides must share that charset.
        signature.update(data.getBytes());
        byte[] signatureBytes = signature.sign();
        JSONObject jsonObject = new JSONObject();
        // Output shape: {"sign": Base64 signature, "data": the signed string, "pubKey": Base64
        // X.509 public key}.
        jsonObject.put("sign", new String(Base64.encode(signatureBytes, Base64.NO_WRAP), CHAR_ENCODING));
        jsonObject.put("data", data);
        jsonObject.put("pubKey", publicKey);
        return jsonObject.toString();
    }

    /**
     * 校验签名
     *
     * @param publicKey
     * @param sign
     * @param data
     * @return
     * @throws Exception
     */
    private boolean verifySign(String publicKey, String sign, String data) throws Exception {
        // The public key must be Base64 of an X.509 encoding; a malformed key throws instead of
        // returning false.
        byte[] keyBytes = Base64.decode(publicKey.getBytes(), Base64.NO_WRAP);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGO_NAME);
        PublicKey publicK = keyFactory.generatePublic(keySpec);
        // 验证签名是否正常
        Signature signature = Signature.getInstance(SIGN_ALGO_NAME);
        signature.initVerify(publicK);
        signature.update(data.getBytes());
        // Returns false on a mismatch; an undecodable sign string throws.
        return signature.verify(Base64.decode(sign.getBytes(), Base64.NO_WRAP));
    }

    /**
     * 生成des密钥
     */
    private String generateDesKey() throws Exception {
        //生成随机数，作为密钥
        SecureRandom rnd = new SecureRandom();
        //实例化DES密钥生成器
        KeyGenerator kgen = KeyGenerator.getInstance("DES");
        kgen.init(rnd);
        // 生成密钥
        SecretKey sk = kgen.generateKey();
        // 返回密钥的二进制编码
        byte[] rawKey = sk.getEncoded();
        // The 8 raw DES key bytes become a 12-character Base64 string, and that string, not the
        // raw bytes, is what the cipher methods receive.
        String key = new String(Base64.encode(rawKey, Base64.NO_WRAP), CHAR_ENCODING);
        return key;
    }

    /*============根据预先设定的服务器公钥,RSA加密DES密钥===============*/
    private String encryptDesKey(String desKey) throws Exception {
        return rsaEncryptImpl(desKey, publicKeyOfServer);
    }

    /*============用客户端私钥,RSA解密DES密钥===============*/
    private String decryptDesKey(String key) throws Exception {
        return rsaDecryptImpl(key, privateKeyOfClient);
    }

    private String desEncryptImpl(String data, String desKey) throws Exception {
        String result;

        DESKeySpec dks = new DESKeySpec(desKey.getBytes());
        // 创建一个密匙工厂  
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        // 将DESKeySpec对象转换成SecretKey对象  
        SecretKey secretKey = keyFactory.generateSecret(dks);
        // Cipher对象实际完成加密操作  
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        // 用密匙初始化Cipher对象  
        IvParameterSpec iv = new IvParameterSpec(dks.getKey());//初始向量IV  
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
        // 现在，获取数据并加密  
        // 正式执行加密操作  
        byte[] crypt = cipher.doFinal(data.getBytes());
        result = new String(Base64.encode(crypt, Base64.NO_WRAP), CHAR_ENCODING);
        return result;
    }

    private String desDecryptImpl(String value, String desKey) throws Exception {
        String result;
        DESKeySpec dks = new DESKeySpec(desKey.getBytes());
        // 创建一个密匙工厂  
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        // 将DESKeySpec对象转换成SecretKey对象  
        SecretKey secretKey = keyFactory.generateSecret(dks);
        // Cipher对象实际完成解密操作  
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        // 用密匙初始化Cipher对象  
        IvParameterSpec iv = new IvParameterSpec(dks.getKey());//初始向量IV  
        // 真正开始解密操作  
        cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
        //正式执行解密操作  
        byte[] decoded = cipher.doFinal(Base64.decode(value.getBytes(), Base64.NO_WRAP));
        result = new String(decoded);

        return result;
    }

    /*des/ECB/PKCS5Padding解密*/
    private String desDecryptImplForEcb(String value, String desKey) throws Exception {
        String result;
        // Mirrors desEncryptImplForEcb: the key is rebuilt from the first 8 bytes of the same
        // Base64 string.
        DESKeySpec dks = new DESKeySpec(desKey.getBytes());
        // 创建一个密匙工厂  
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        // 将DESKeySpec对象转换成SecretKey对象  
        SecretKey secretKey = keyFactory.generateSecret(dks);
        // Cipher对象实际完成解密操作  
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // 真正开始解密操作
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        //正式执行解密操作  
        byte[] decoded = cipher.doFinal(android.util.Base64.decode(value.getBytes(), android.util.Base64.NO_WRAP));
        // Decodes with the platform default charset, matching data.getBytes() on the encrypt side.
        result = new String(decoded);
        return result;
    }

    /*1. des/ECB/PKCS5Padding 加密 2. base64 编码 */
    private String desEncryptImplForEcb(String data, String desKey) throws Exception {
        String result;

        // DESKeySpec reads only the first 8 bytes of the Base64 text, so the effective key is
        // those 8 ASCII characters; shorter input throws.
        DESKeySpec dks = new DESKeySpec(desKey.getBytes());
        // 创建一个密匙工厂  
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        // 将DESKeySpec对象转换成SecretKey对象  
        SecretKey secretKey = keyFactory.generateSecret(dks);
        // Cipher对象实际完成加密操作
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        //用密匙初始化Cipher对象
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        // 现在，获取数据并加密
        // 正式执行加密操作
        byte[] crypt = cipher.doFinal(data.getBytes());
        result = new String(Base64.encode(crypt, Base64.NO_WRAP), CHAR_ENCODING);
        return result;
    }

    /*RSA用公钥加密*/
    private String rsaEncryptImpl(String data, String key) throws Exception {
        // 得到公钥  
        PublicKey keyPublic = getPublicKey(key);
        //Cipher负责完成加密或解密工作，基于RSA  
        Cipher cipher = Cipher.getInstance(ALGO_SETTING);
        // 根据公钥，对Cipher对象进行初始化  
        cipher.init(Cipher.ENCRYPT_MODE, keyPublic);

        // Splits the input into 117-byte chunks, each encrypted by its own doFinal. For 300 bytes,
        // the offsets are 0, 117 and 234, and the chunks are 117, 117 and 66 bytes. The offset
        // then reaches 351 and the loop ends.
        byte[] dataByte = data.getBytes();
        int inputLen = dataByte.length;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        int offset = 0;
        byte[] tempData;
        int i = 0;
        // 对数据分段加密  
        while (inputLen - offset > 0) {
            if (inputLen - offset > MAX_ENCRYPT_BLOCK) {
                tempData = cipher.doFinal(dataByte, offset, MAX_ENCRYPT_BLOCK);
            } else {
                tempData = cipher.doFinal(dataByte, offset, inputLen - offset);
            }
            outStream.write(tempData, 0, tempData.length);
            i++;
            offset = i * MAX_ENCRYPT_BLOCK;
        }
        byte[] plaincrypt = outStream.toByteArray();
        outStream.close();
        // The encrypted chunks are joined before Base64, so the receiver must split them back by
        // the RSA block size.
        return new String(Base64.encode(plaincrypt, Base64.NO_WRAP), CHAR_ENCODING);
    }


    /*================ RSA用私钥解密================*/
    private String rsaDecryptImpl(String encodeData, String key) throws Exception {
        // 得到私钥
        PrivateKey keyPrivate = getPrivateKey(key);
        // 创建RSA解密算法的对象  
        Cipher cipher = Cipher.getInstance(ALGO_SETTING);
        // 初始化 
        cipher.init(Cipher.DECRYPT_MODE, keyPrivate);

        // Reads 128-byte chunks, so each encrypted block must be exactly 128 bytes; that holds
        // when the sender's RSA modulus is 1024 bits.
        byte[] dataByte = Base64.decode(encodeData, Base64.NO_WRAP);
        int inputLen = dataByte.length;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        int offset = 0;
        byte[] tempData;
        int i = 0;
        // 对数据分段解密  
        while (inputLen - offset > 0) {
            if (inputLen - offset > MAX_DECRYPT_BLOCK) {
                tempData = cipher.doFinal(dataByte, offset, MAX_DECRYPT_BLOCK);
            } else {
                tempData = cipher.doFinal(dataByte, offset, inputLen - offset);
            }
            outStream.write(tempData, 0, tempData.length);
            i++;
            offset = i * MAX_DECRYPT_BLOCK;
        }
        byte[] plaincrypt = outStream.toByteArray();
        outStream.close();

        // Decrypted chunks are joined and read as one string in the default charset.
        return new String(plaincrypt);
    }

    /**
     * 得到密钥字符串（经过base64编码）
     *
     * @return
     */
    private Map<String, String> generateKeyPairString() throws Exception {
        Map<String, String> keys = new HashMap<String, String>();
        KeyPairGenerator keyPairGenerator;
        SecureRandom rand = new SecureRandom();
        keyPairGenerator = KeyPairGenerator.getInstance(ALGO_NAME);
        // A fresh pair per call makes each message's pubKey different; nothing here keeps or
        // reuses it.
        keyPairGenerator.initialize(KEYSIZE, rand);
        KeyPair keyPair = null;
        // 生成密钥对
        keyPair = keyPairGenerator.generateKeyPair();
        // 得到公钥
        byte[] keyByte = keyPair.getPublic().getEncoded();
        String publicKey = new String(Base64.encode(keyByte, Base64.NO_WRAP), CHAR_ENCODING);
        // 得到私钥
        keyByte = keyPair.getPrivate().getEncoded();
        String privateKey = new String(Base64.encode(keyByte, Base64.NO_WRAP), CHAR_ENCODING);
        // The keys are stored under the native-supplied names, which getPublicKeyString and
        // getPrivateKeyString read back.
        keys.put(RSA_PUBLIC_KEY, publicKey);
        keys.put(RSA_PRIVATE_KEY, privateKey);
        //只有模
        keys.put("modulus", new String(Base64.encode(((RSAPublicKey) keyPair.getPublic()).getModulus().toByteArray(), Base64.NO_WRAP)));
        return keys;
    }

    /**
     * 得到公钥
     *
     * @param key 密钥字符串（经过base64编码）
     * @throws Exception
     */
    private PublicKey getPublicKey(String key) throws Exception {
        // 通过X509编码的Key指令获得公钥对象  
        byte[] keyBytes = Base64.decode(key.getBytes(), Base64.NO_WRAP);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGO_NAME);
        PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
        return publicKey;
    }

    /**
     * 得到私钥
     *
     * @param key 密钥字符串（经过base64编码）
     * @throws Exception
     */
    private PrivateKey getPrivateKey(String key) throws Exception {
        // 通过PKCS#8编码的Key指令获得私钥对象  
        byte[] keyBytes = Base64.decode(key.getBytes(), Base64.NO_WRAP);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGO_NAME);
        PrivateKey privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
        return privateKey;
    }

    /**
     * 附加时间戳&随机字符串（传输防止重放）
     *
     * @param data
     * @return
     */
    private String addTimestampAndNonce(String data) throws Exception {
        // 生成时间戳
        String timeStamp = create_timestamp();
        // 生成随机字符串
        String nonce = create_nonce_str();
        // The timestamp is whole seconds; create_timestamp turns 5999 ms into "5". The nonce is a
        // random UUID string.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("plainText", data);
        jsonObject.put("timeStamp", timeStamp);
        jsonObject.put("nonce", nonce);
        return jsonObject.toString();
    }

    /**
     * Reverses Arrays.toString: "[1, -2]" loses its brackets, splits into "1" and " -2", is
     * trimmed and parsed to {1, -2}. "[]" leaves an empty piece that Byte.parseByte rejects, and
     * values outside -128..127 throw.
     */
    private byte[] parse2byte(String text) {
        text = text.substring(1, text.length() - 1);
        String[] array = text.split(",");
        byte[] result = new byte[array.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = Byte.parseByte(array[i].trim());
        }
        return result;
    }
}
