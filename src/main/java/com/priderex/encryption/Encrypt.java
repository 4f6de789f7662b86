/*
 * Loads the native library encryTrans once, when the class is first used; each native method
 * returns a key or algorithm-name string that Algorithm reads into static fields.
 */
package com.priderex.encryption;

/**
 * JNI 接口，密钥与算法名称由本地库 encryTrans 提供
 * <p/>
 * 调用：
 * new Encrypt().rsaPublicKey()
 */
public class Encrypt {
    static {
        System.loadLibrary("encryTrans");
    }

    public native String rsaPublicKey();

    public native String rsaPrivateKey();

    public native String getServerPuKey();

    public native String getClientPrKey();

    public native String getAlgoName();

    public native String getAlgoSetting();

    public native String getSignAlgoName();

}
