/*
 * Blocks the calling thread on the future from submit() for the whole download. Any exception,
 * including interruption or a failed load, ends in null.
 */
package cn.edu.belriza.PKUAndroid.ui.hand_photo;

import android.content.Context;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Glide 4 磁盘缓存中 url 对应的文件（必要时下载），失败为 null；不可在主线程调用
 */
public class ImageCacheUtils {

    public static File getCacheFileTo4x(Context context, String url) {
        try {
            return Glide.with(context).downloadOnly().load(url).submit().get();
        } catch (Exception e) {
            return null;
        }
    }
}
