// Stand-in for BGAQRCode (not served): a "camera" that, while spotting, decodes the image file named by the system property pku.scan.image with ZXing and hands the text to the delegate on the main thread; no file, no result. Flashlight and preview calls do nothing.
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZXingView extends QRCodeView {
    private Delegate delegate;
    private Map<DecodeHintType, Object> hints;
    private volatile boolean spotting;

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * The type argument is ignored and only the hints are kept. The BGAQRCode view chooses its
     * formats from the type and reads the hints only for CUSTOM, which is the one value this
     * stub's enum has.
     */
    public void setType(BarcodeType type, Map<DecodeHintType, Object> hints) {
        this.hints = hints;
    }

    public void changeToScanQRCodeStyle() {
    }

    public void startSpot() {
        spotting = true;
        final String path = System.getProperty("pku.scan.image");
        if (path == null) return;
        new Thread(() -> {
            final String text = decode(path);
            if (text != null) new Handler(Looper.getMainLooper()).post(() -> {
                if (spotting && delegate != null) delegate.onScanQRCodeSuccess(text);
            });
        }).start();
    }

    private String decode(String path) {
        Bitmap bmp = BitmapFactory.decodeFile(path);
        if (bmp == null) return null;
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] pixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints).getText();
        } catch (Exception e) {
            return null;
        }
    }

    public void startSpotAndShowRect() {
        startSpot();
    }

    public void stopSpotAndHiddenRect() {
        spotting = false;
    }

    public void stopCamera() {
        spotting = false;
    }

    public void onDestroy() {
        spotting = false;
        delegate = null;
    }

    public void openFlashlight() {
    }
}
