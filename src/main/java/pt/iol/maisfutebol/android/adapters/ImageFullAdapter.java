/*
 * Full-screen gallery pager: one ImageView page per Multimedias entry, loaded with a fallback and
 * wired to a single click listener supplied by the caller. The requested image size comes from the
 * screen height, not the width. Pages are added to and removed from the ViewPager directly, and
 * the ImageView itself serves as the page key in isViewFromObject.
 */
package pt.iol.maisfutebol.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import pt.iol.imageloader.ImageLoader;
import pt.iol.iolservice2.android.IOLService2Volley;
import pt.iol.iolservice2.android.model.Multimedias;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.utils.Utils;

public class ImageFullAdapter extends PagerAdapter {

	private Context context;
	
	private ImageLoader imageLoader;
	
	private List<Multimedias> multimedias;
	
	private View.OnClickListener onClickImage;
	
	
	public ImageFullAdapter(Context context, ImageLoader imageLoader, List<Multimedias> multimedias, View.OnClickListener onClickImage) {
		this.context = context;
		this.imageLoader = imageLoader;
		this.multimedias = multimedias;
		this.onClickImage = onClickImage;
	}
	
	
	@Override
	public int getCount() {
		return multimedias.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((ImageView) object);
	}
	
	
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ImageView imageView = (ImageView) inflater.inflate(R.layout.imageadapter, null);

		if (imageView != null) {
			
			Log.w("ImageAdapterVP", "multimedias.get(position) -> " + multimedias.get(position));
			
			// Despite the variable name, this holds the screen height, and that value becomes the
			// size parameter of the image URL. The cast needs an Activity context.
			int width = Utils.getScreenHeight((Activity) context);
			
			String url = IOLService2Volley.getImageUrl(context, multimedias.get(position).getCaminhoAbsoluto(), width);
			
			Log.w("ImageAdapterVP", "URL -> " + url);
			
			// Every page shares the same listener instance, so a caller that needs to know which
			// page was tapped must work from the view passed to onClick.
			imageView.setOnClickListener(onClickImage);
			
			imageLoader.loadImageWithFallback(url, imageView);
		}
		
		((ViewPager) container).addView(imageView, 0);
		
		return imageView;
	}
		
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((ImageView) object);
	}
	
}
