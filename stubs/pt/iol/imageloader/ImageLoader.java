// Stand-in for the maker's image loader: hands each load on to Picasso.
package pt.iol.imageloader;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ImageLoader {

    /** A light grey block stands where an image is still loading or could not be had. */
    private static final int PLACEHOLDER_COLOR = Color.rgb(0xDD, 0xDD, 0xDD);

    private final Picasso picasso;

    public ImageLoader(Context context) {
        picasso = new Picasso.Builder(context.getApplicationContext()).build();
    }

    public void loadImage(String url, ImageView imageView) {
        picasso.load(url).into(imageView);
    }

    public void loadImageWithPlaceholder(String url, ImageView imageView) {
        picasso.load(url).placeholder(new ColorDrawable(PLACEHOLDER_COLOR)).into(imageView);
    }

    public void loadImageWithFallback(String url, ImageView imageView) {
        picasso.load(url).error(new ColorDrawable(PLACEHOLDER_COLOR)).into(imageView);
    }
}
