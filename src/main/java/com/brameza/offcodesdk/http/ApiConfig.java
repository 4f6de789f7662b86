package com.brameza.offcodesdk.http;

public class ApiConfig {
    /** The pay server: the address given to initsdk, which runs before the first request reads this. */
    public static String baseUrl = HttpConfig.serverUrl;
}
