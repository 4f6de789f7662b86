/*
 * Shares a web page link to WeChat through its open SDK, using a resized icon as the thumbnail.
 * init must run once before checkSupportPYQ or shareUrl, because both use the API object it
 * creates, and shareUrl also needs the stored Application. shareUrl decodes the icon, optionally
 * lays a colour under its transparent pixels, scales it to a fixed square, compresses it to bytes
 * and sends the request.
 */
package cn.edu.belriza.PKUAndroid.common.manager;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.AppCompatImageView;

import cn.edu.belriza.PKUAndroid.utils.ResourcesUtil;
import cn.edu.belriza.PKUAndroid.utils.Util;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享
 */
public class WeChatManager {
    private Application mApplication;
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Thumbnails are scaled to this many pixels on each side, ignoring the source aspect ratio.
     */
    private static final int THUMB_SIZE = 150;
    private static volatile WeChatManager sInstance;
    private IWXAPI api;

    private WeChatManager() {
    }

    public static WeChatManager getInstance() {
        if (sInstance == null) {
            synchronized (WeChatManager.class) {
                if (sInstance == null) {
                    sInstance = new WeChatManager();
                }
            }
        }
        return sInstance;
    }

    public void init(Application application) {
        this.mApplication = application;
        initWechat();
    }

    private void initWechat() {
        // Each init call creates a new API object and registers another receiver on the
        // application context; that receiver re-registers the app ID whenever the refresh
        // broadcast arrives.
        api = WXAPIFactory.createWXAPI(mApplication, APP_ID, true);
        api.registerApp(APP_ID);
        mApplication.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                api.registerApp(APP_ID);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    /**
     * 检查是否支持朋友圈
     *
     * @return 是否支持
     */
    public boolean checkSupportPYQ() {
        int wxSdkVersion = api.getWXAppSupportAPI();
        // Compares the support level the SDK reports with a fixed threshold; api must already be
        // set by init.
        return wxSdkVersion >= 553779201;
    }

    /**
     * @param url              地址
     * @param title            标题
     * @param description      描述
     * @param type             分享给类型 1 {@link SendMessageToWX.Req#WXSceneSession} 聊天界面
     *                         2 {@link SendMessageToWX.Req#WXSceneTimeline} 朋友圈
     *                         3 {@link SendMessageToWX.Req#WXSceneFavorite} 收藏
     * @param thumbMipmap      用于分享的图标
     * @param foregroundPicTint 分享图标的填充颜色
     */
    public void shareUrl(String url, String title, String description, int type, int thumbMipmap, Integer foregroundPicTint) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        AppCompatImageView view = new AppCompatImageView(mApplication);
        Drawable drawable = view.getDrawable();
        view.setImageDrawable(drawable);
        if (foregroundPicTint != null) {
            view.setColorFilter(foregroundPicTint);
        }
        Bitmap thumb = BitmapFactory.decodeResource(ResourcesUtil.getResources(), thumbMipmap);

        // Colouring happens only when a tint is given and the bitmap has an alpha channel; the
        // decoded original is recycled once the filled copy replaces it.
        if (foregroundPicTint != null && thumb.hasAlpha()) {
            Bitmap toRecycle = thumb;
            thumb = fillTransparencyWithWhite(thumb, foregroundPicTint);
            toRecycle.recycle();
        }

        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
        // createScaledBitmap can return its input when the size already matches, so the source is
        // recycled only when a new bitmap was made.
        if (thumb != thumbBmp) {
            thumb.recycle();
        }
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
        thumbBmp.recycle();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // A type other than 1, 2 or 3 leaves req.scene as the Req constructor set it.
        switch (type) {
            case 1:
                //聊天界面
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;
            case 2:
                //朋友圈
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
            case 3:
                //收藏
                req.scene = SendMessageToWX.Req.WXSceneFavorite;
                break;
            default:
                break;
        }
        api.sendReq(req);
    }

    private String buildTransaction(String type) {
        // Gives the tag followed by the current time in milliseconds; a null type gives the
        // milliseconds alone, and two calls in the same millisecond get the same value.
        return type == null ? String.valueOf(System.currentTimeMillis()) :
                type + System.currentTimeMillis();
    }

    /**
     * 先用指定颜色铺底,再绘制原图
     */
    private Bitmap fillTransparencyWithWhite(Bitmap src, int foregroundPicTint) {
        Bitmap dest = null;
        // A source in any other config is turned into a mutable ARGB_8888 copy, which is recycled
        // at the end; src itself is left for the caller to release.
        if (src.getConfig() != Bitmap.Config.ARGB_8888) {
            dest = src.copy(Bitmap.Config.ARGB_8888, true);
        } else {
            dest = src;
        }
        Bitmap result = Bitmap.createBitmap(dest.getWidth(), dest.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(ResourcesUtil.getColor(foregroundPicTint));
        // The rectangle fills the whole result with the colour, and the source is then drawn over
        // it with SRC_OVER: fully transparent pixels become the plain colour, opaque pixels keep
        // the source, and half-transparent ones blend the two.
        canvas.drawRect(0, 0, dest.getWidth(), dest.getHeight(), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        canvas.drawBitmap(dest, 0, 0, paint);
        if (dest != src) {
            dest.recycle();
        }
        return result;
    }
}
