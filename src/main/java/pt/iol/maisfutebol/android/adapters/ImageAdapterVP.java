/*
 * Pages through a gallery's images in a ViewPager, one ImageView per Multimedias entry, with each
 * image URL sized to the screen width. Tapping a page opens ImageFull with that page's position
 * and the gallery id. The list can be swapped through notifyDataSetChanged(ArrayList), which
 * replaces the reference and asks the pager to refresh its pages.
 */
package pt.iol.maisfutebol.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import pt.iol.imageloader.ImageLoader;
import pt.iol.iolservice2.android.IOLService2Volley;
import pt.iol.iolservice2.android.model.Multimedias;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.noticias.ImageFull;
import pt.iol.maisfutebol.android.utils.Utils;

public class ImageAdapterVP extends PagerAdapter {

	private Context context;
	private ImageLoader imageLoader;
	private ArrayList<Multimedias> multimedias;
	private String galeriaId;
	
	public ImageAdapterVP(Context context,  ImageLoader imageLoader, ArrayList<Multimedias> multimedias, String galeriaId) {
		this.context = context;
		this.imageLoader = imageLoader;
		this.multimedias = multimedias;
		this.galeriaId = galeriaId;
	}
	
	/**
	 * This keeps the given list reference instead of copying it. getCount and instantiateItem read
	 * from the new list from this call on.
	 */
	public void notifyDataSetChanged(ArrayList<Multimedias> multimedias) {
		this.multimedias = multimedias;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return multimedias.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the page key, so a view matches only the
		// page it was created for.
		return view == ((ImageView) object);
	}
	
	
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ImageView imageView = (ImageView) inflater.inflate(R.layout.imageadapter, container, false);

		if (imageView != null) {
			
			Log.w("ImageAdapterVP", "multimedias.get(position) -> " + multimedias.get(position));
			
			// The cast needs the adapter to be built with an Activity context. The width in pixels
			// is passed to getImageUrl to size the requested image.
			int width = Utils.getScreenWidth((Activity) context);
			
			String url = IOLService2Volley.getImageUrl(context, multimedias.get(position).getCaminhoAbsoluto(), width);
			
			Log.w("ImageAdapterVP", "URL -> " + url);
			
			imageLoader.loadImageWithFallback(url, imageView);
		}
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ImageFull.class);
				// position is final, so each listener keeps the index of the page it was created
				// for. With the gallery id, that index lets the full-screen screen open on the
				// same image.
				intent.putExtra("POSITION", position);
				intent.putExtra("GALERIAID", galeriaId);
				context.startActivity(intent);
			}
		});
		((ViewPager) container).addView(imageView, 0);
		
		return imageView;
	}
		
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((ImageView) object);
		Log.e("ImageAdapterVP", "--------------------------------- destroyItem ");
	}
	
}
