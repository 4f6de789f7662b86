/*
 * Loads images into ImageView targets with Glide bound to the application context, so requests
 * follow the application lifecycle rather than any screen's. General loads go through
 * loadCustomizationImg with either the caller's options or the shared default set. Hand-photo
 * covers go through loadImgAndVideo with a HandPhotoGlideUrl model and a video or picture option
 * set. Each default set is built on first use by its private getter and then reused from a static
 * field.
 */
package cn.edu.belriza.PKUAndroid.base.glide;

import android.widget.ImageView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.application.MyApplication;
import cn.edu.belriza.PKUAndroid.ui.hand_photo.GlideTool.HandPhotoGlideUrl;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class GlideUtil {
    /**
     * Null until the first loadImg call; the getter below fills it once and returns the same
     * instance afterwards.
     */
    static RequestOptions defaultRequestOptions;

    static RequestOptions defaultHandPhotoVideoRequestOptions;

    static RequestOptions defaultHandPhotoPicRequestOptions;

    public static void loadImg(ImageView imageView, Object model) {
        loadCustomizationImg(imageView, defaultRequestOptions(), model);
    }

    /**
     * 自定义 RequestOptions来加载图片
     */
    public static void loadCustomizationImg(ImageView imageView, RequestOptions requestOptions, Object model) {
        // The caller's options are applied before the disk cache strategy and centerCrop, and
        // later builder calls win in Glide, so any cache strategy or transformation in
        // requestOptions is replaced by AUTOMATIC caching and a center crop.
        Glide.with(MyApplication.mApp)
                .load(model)
                .apply(requestOptions)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC) //磁盘缓存策略：由Glide自动选择
                .centerCrop()    //居中裁剪
                .into(imageView);
    }


    /**
     * 手拍封面：按类型（video/pic）选占位图，缓存键不含token
     */
    public static void loadImgAndVideo(ImageView imageView, String url, String type) {
        // Only the exact string "video" selects the video placeholders; null or any other type,
        // such as "pic", gets the picture set. No centerCrop is added here, unlike
        // loadCustomizationImg.
        Glide.with(MyApplication.mApp)
                .load(new HandPhotoGlideUrl(url))
                .apply("video".equals(type) ? defaultHandPhotoVideoRequestOptions() : defaultHandPhotoPicRequestOptions())
                .into(imageView);
    }

    /**
     * 默认自定义 RequestOptions加载图片
     */
    private static RequestOptions defaultRequestOptions() {
        if (defaultRequestOptions == null) {
            defaultRequestOptions = new RequestOptions()
                    .placeholder(R.drawable.icon_default)//图片加载中显示的Drawable
                    .error(R.drawable.load_error);//图片加载出现错误时显示的Drawable
        }
        return defaultRequestOptions;
    }

    /**
     *  默认视频占位图片配置
     */
    private static RequestOptions defaultHandPhotoVideoRequestOptions() {
        if (defaultHandPhotoVideoRequestOptions == null) {
            defaultHandPhotoVideoRequestOptions = new RequestOptions()
                    .placeholder(R.drawable.default_hand_photo_video)//图片加载中显示的Drawable
                    .error(R.drawable.default_hand_photo_video)//图片加载出现错误时显示的Drawable
                    .diskCacheStrategy(DiskCacheStrategy.ALL); //指定用于此请求的磁盘缓存策略
        }
        return defaultHandPhotoVideoRequestOptions;
    }

    /**
     *  默认图片占位图片配置
     */
    private static RequestOptions defaultHandPhotoPicRequestOptions() {
        if (defaultHandPhotoPicRequestOptions == null) {
            defaultHandPhotoPicRequestOptions = new RequestOptions()
                    .placeholder(R.drawable.default_hand_photo_pic)//图片加载中显示的Drawable
                    .error(R.drawable.default_hand_photo_pic)//图片加载出现错误时显示的Drawable
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);    //磁盘缓存策略：由Glide自动选择
        }
        return defaultHandPhotoPicRequestOptions;
    }
}
