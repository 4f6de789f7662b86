package com.brameza.offcodesdk.http;

public class HttpConfig {
    /** Set by QrCodeSDKControl.initsdk; the host app passes its pay server's address here. */
    public static String serverUrl;
    /**
     * Key of the request sign (SignUtils). The vendor's signing key is not in the app, so the SDK and
     * the local pay-server stand-in share this constant.
     */
    public static final String SIGN_KEY = "YOUR_SIGN_KEY";
}
