package com.priderex.encryption;

import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * SM4 block cipher (GB/T 32907) on one 16-byte block, over BouncyCastle's engine.
 */
public class SM4 {

    /**
     * Encrypts (mode 1) or decrypts (mode 0) the first len bytes of input, a multiple of 16, into output.
     */
    public int sms4(byte[] input, int len, byte[] key, byte[] output, int mode) {
        SM4Engine engine = new SM4Engine();
        engine.init(mode == 1, new KeyParameter(key));
        for (int i = 0; i + 16 <= len; i += 16) {
            engine.processBlock(input, i, output, i);
        }
        return 0;
    }
}
