package com.brameza.offcodesdk.utils;

import com.google.gson.Gson;

public class GsonUtils {
    private static Gson gson = new Gson();

    public static <T> T parseJson(String str, Class<T> cls) {
        T t;
        try {
            if (gson == null) {
                gson = new Gson();
            }
            t = gson.fromJson(str, cls);
        } catch (Exception e) {
            // retry without an empty-string "obj" field that cannot map to an object
            if (str.contains(",\"obj\":\"\"")){
                return parseJson(str.replace(",\"obj\":\"\"",""),cls);
            }
            t = null;
        }
        return t;
    }
}
