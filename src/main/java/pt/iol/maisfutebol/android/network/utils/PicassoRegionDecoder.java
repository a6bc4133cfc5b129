/*
 * Decodes tiles of a large image for the subsampling image view. init downloads the whole image
 * through the given OkHttp client and builds one BitmapRegionDecoder from the stream, then
 * decodeRegion cuts sample-scaled RGB_565 tiles from that decoder. init must run before
 * decodeRegion. isReady reports whether the decoder exists and has not been recycled, and recycle
 * releases it. Tile decoding is serialized on lock, and the listener is told about every tile.
 */
package pt.iol.maisfutebol.android.network.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import com.davemorrissey.labs.subscaleview.decoder.ImageRegionDecoder;
import com.squareup.picasso.OkHttp3Downloader;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

public class PicassoRegionDecoder implements ImageRegionDecoder {

    public OkHttpClient client;
    public BitmapRegionDecoder regionDecoder;
    /**
     * Held for each decodeRegion call, so tiles are decoded one at a time on the shared
     * regionDecoder.
     */
    public final Object lock = new Object();
    public PicassoDecoder.OnLoadedListener listener;

    public PicassoRegionDecoder(OkHttpClient client, PicassoDecoder.OnLoadedListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public Bitmap decodeRegion(Rect sRect, int sampleSize) {
        synchronized (lock) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sampleSize of 4 returns a tile a quarter as wide and a quarter as high as sRect.
            options.inSampleSize = sampleSize;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bitmap = regionDecoder.decodeRegion(sRect, options);
            // The listener fires before the null check, so it is also notified for a tile that
            // then throws.
            if (listener != null) {
                listener.onLoaded();
            }
            if (bitmap == null) {
                throw new RuntimeException("Region decoder returned null bitmap - image format may not be supported");
            }
            return bitmap;
        }
    }

    @Override
    public Point init(Context context, Uri uri) throws IOException {
        ResponseBody body = new OkHttp3Downloader(client)
                .load(new Request.Builder().url(uri.toString()).build()).body();
        // The body is closed in finally, so the response is released whether or not the decoder
        // could be built. The returned Point is the full image size in pixels.
        try {
            regionDecoder = BitmapRegionDecoder.newInstance(body.byteStream(), false);
        } finally {
            body.close();
        }
        return new Point(regionDecoder.getWidth(), regionDecoder.getHeight());
    }

    @Override
    public boolean isReady() {
        return regionDecoder != null && !regionDecoder.isRecycled();
    }

    @Override
    public void recycle() {
        regionDecoder.recycle();
    }
}
