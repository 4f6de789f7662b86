/*
 * Implements the picture library's CacheResourcesEngine by resolving a URL to a locally cached
 * file through ImageCacheUtils, and hands out one lazily created shared instance.
 */
package cn.edu.belriza.PKUAndroid.ui.hand_photo;

import android.content.Context;

import com.luck.picture.lib.engine.CacheResourcesEngine;

import java.io.File;

public class GlideCacheEngine implements CacheResourcesEngine {
    private static final int GLIDE_VERSION = 4;
    private static GlideCacheEngine instance;

    @Override
    public String onCachePath(Context context, String url) {
        File cacheFile = ImageCacheUtils.getCacheFileTo4x(context, url);
        // A cache miss gives an empty path, not null.
        return cacheFile != null ? cacheFile.getAbsolutePath() : "";
    }

    private GlideCacheEngine() {

    }

    /**
     * The lock is taken only while no instance exists yet; the second check stops two racing
     * callers from each creating one.
     */
    public static GlideCacheEngine createCacheEngine() {
        if (instance == null) {
            synchronized (GlideCacheEngine.class) {
                if (instance == null) {
                    instance = new GlideCacheEngine();
                }
            }
        }
        return instance;
    }
}
