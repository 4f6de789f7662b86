// Stand-in for PictureSelector's CacheResourcesEngine (not served in the 2.x artifact): maps a url to a local cache path.
package com.luck.picture.lib.engine;

import android.content.Context;

public interface CacheResourcesEngine {
    String onCachePath(Context context, String url);
}
