/*
 * Glide URL whose cache key is the URL with its token query parameter cut out, so the same image
 * fetched with different tokens maps to one cache entry.
 */
package cn.edu.belriza.PKUAndroid.ui.hand_photo.GlideTool;

import com.bumptech.glide.load.model.GlideUrl;

public class HandPhotoGlideUrl extends GlideUrl {
    private final String mUrl;

    public HandPhotoGlideUrl(String url) {
        super(url);
        mUrl = url;
    }

    @Override
    public String getCacheKey() {
        return mUrl.replace(findTokenParam(), "");
    }

    /**
     * Example: for a?id=1&token=t&x=2 the text "token=t&" is found and cut, giving the key
     * a?id=1&x=2; a final &token=t is cut together with its leading &, so a?id=1&token=t gives
     * a?id=1.
     */
    private String findTokenParam() {
        String tokenParam = "";
        int tokenKeyIndex = mUrl.indexOf("?token=") >= 0 ? mUrl.indexOf("?token=") : mUrl.indexOf("&token=");
        if (tokenKeyIndex != -1) {
            int nextAndIndex = mUrl.indexOf("&", tokenKeyIndex + 1);
            if (nextAndIndex != -1) {
                tokenParam = mUrl.substring(tokenKeyIndex + 1, nextAndIndex + 1);
            } else {
                tokenParam = mUrl.substring(tokenKeyIndex);
            }
        }
        return tokenParam;
    }
}
