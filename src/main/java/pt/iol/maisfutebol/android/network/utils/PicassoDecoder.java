/*
 * Decodes a whole image for the subsampling image view. It loads the Uri synchronously through the
 * shared Picasso instance under the given tag, in RGB_565, and calls the optional listener once
 * the bitmap has been returned.
 */
package pt.iol.maisfutebol.android.network.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.davemorrissey.labs.subscaleview.decoder.ImageDecoder;
import com.squareup.picasso.Picasso;

import java.io.IOException;

public class PicassoDecoder implements ImageDecoder {

    public Object tag;
    public OnLoadedListener listener;

    public PicassoDecoder(Object tag, OnLoadedListener listener) {
        this.tag = tag;
        this.listener = listener;
    }

    @Override
    public Bitmap decode(Context context, Uri uri) throws IOException {
        // get() blocks the calling thread until the image is loaded. RGB_565 stores two bytes per
        // pixel and has no alpha. If loading throws, the listener is not called.
        Bitmap bitmap = Picasso.get().load(uri).tag(tag).config(Bitmap.Config.RGB_565).get();
        if (listener != null) {
            listener.onLoaded();
        }
        return bitmap;
    }

    public interface OnLoadedListener {
        void onLoaded();
    }
}
