// Stand-in for CacheWebView (not served): the "cache" is a no-op pass-through; the builder only takes the settings.
package ren.yale.android.cachewebviewlib;

import android.content.Context;

public class WebViewCacheInterceptor {
    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setCacheSize(long bytes) { return this; }

        public Builder setConnectTimeoutSecond(long seconds) { return this; }

        public Builder setReadTimeoutSecond(long seconds) { return this; }

        public Builder setCacheType(CacheType type) { return this; }
    }
}
