/*
 * Shows a list of clubs and competitions, each with a toggle that turns goal notifications on or
 * off for it. getItems builds the rows and the adapter draws them, reusing row views through a
 * ViewHolder. Each toggle's starting state comes from the ids stored under "IDSNOTIFICATIONS". A
 * change is sent to NotificationsService, and the toggle is switched back when that call reports
 * failure.
 */
package pt.iol.maisfutebol.android.notifications;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.utils.Utils;

public class NotificacoesGolos extends ListActivity {
	private SharedPreferences preferences;
	private Typeface font;
	/**
	 * These icons are matched by index to the competicoesById resource array. That array must not
	 * have more entries than this one, or getItems throws ArrayIndexOutOfBoundsException.
	 */
	public int[] competicoesIconesNotif={R.drawable.icon_liga,R.drawable.icon_taca_liga,R.drawable.icon_tacaportugal,R.drawable.icon_champions,R.drawable.icon_europaleague,R.drawable.icon_mundial,R.drawable.flag_ger,R.drawable.flag_spa,R.drawable.flag_brs,R.drawable.flag_frc,R.drawable.flag_eng,R.drawable.flag_itl};
	@SuppressLint("SimpleDateFormat")
	private static SimpleDateFormat sdf=new SimpleDateFormat("d-MMM - HH:mm");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jogosclassificacoes);
		preferences=Utils.getMySharedPreferences(this);
		font=Utils.getFont(this);
		TextView title=(TextView)findViewById(R.id.jc_liganome);
		title.setText(R.string.notificationsgoals);
		title.setTypeface(font);
		Button back=(Button)findViewById(R.id.jc_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();				
			}
		});		
		NotificacoesAdapter adapter=new NotificacoesAdapter(this,getItems());
		setListAdapter(adapter);		
	}

	@Override
	public void onStart(){
		super.onStart();
		// The zero divider height removes the separator lines between rows. It is set here, after
		// onCreate has attached the adapter.
		getListView().setDividerHeight(0);
	}
	/**
	 * Caches the three child views of a row, so findViewById runs only when a row is first
	 * inflated, not each time it is reused.
	 */
	private static class ViewHolder {
		ImageView imageView;  
		TextView textView;
		ToggleButton toggleButton;
	}

	private List<Item> getItems(){
		List<Item> items=new ArrayList<NotificacoesGolos.Item>();
		// The three fixed club rows come first and are marked as teams (isEquipa true).
		items.add(new Item(getString(R.string.comp_id_benfica),getString(R.string.filter_benfica),R.drawable.icon_slb,true));
		items.add(new Item(getString(R.string.comp_id_fcporto),getString(R.string.filter_porto),R.drawable.icon_fcp,true));
		items.add(new Item(getString(R.string.comp_id_sporting),getString(R.string.filter_sporting),R.drawable.icon_scp,true));
		List<String> arrayIds=Arrays.asList(getResources().getStringArray(R.array.competicoesById));
		// The names array is read by the same index as the ids, so it must be at least as long as
		// the ids array.
		List<String> arrayNomes=Arrays.asList(getResources().getStringArray(R.array.competicoesByNome));
		// With 12 competition ids, the list ends up with 3 + 12 = 15 rows.
		for(int i=0;i<arrayIds.size();i++)
			items.add(new Item(arrayIds.get(i),arrayNomes.get(i),competicoesIconesNotif[i],false));
		return items;
	}

	private class Item{
		private String id;
		private String nome;
		private int imageId;
		/**
		 * This flag is passed to the notification service so it can tell a club subscription from
		 * a competition subscription.
		 */
		private boolean isEquipa;
		public Item(String id, String nome, int imageId, boolean isEquipa) {
			this.id = id;
			this.nome = nome;
			this.imageId = imageId;
			this.isEquipa = isEquipa;
		}
		public String getNome() {
			return nome;
		}
		public int getImageId() {
			return imageId;
		}
		public String getId() {
			return id;
		}
		public boolean isEquipa() {
			return isEquipa;
		}
	}

	private class NotificacoesAdapter extends ArrayAdapter<Item> {
		private Activity context;
		public NotificacoesAdapter(Activity context,List<Item> items) {
			super(context, R.layout.jogosnotificacoes,items);
			this.context=context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView=convertView;
			// reuse views
			if (rowView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.jogosnotificacoes, parent, false);
				// configure view holder
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.imageView=(ImageView)rowView.findViewById(R.id.jn_image);
				viewHolder.textView=(TextView)rowView.findViewById(R.id.jn_equipa);
				viewHolder.toggleButton=(ToggleButton)rowView.findViewById(R.id.jn_toggle);
				rowView.setTag(viewHolder);				
			}
			// fill data
			ViewHolder viewHolder = (ViewHolder) rowView.getTag();
			final Item item=getItem(position);
			viewHolder.imageView.setImageResource(item.getImageId());
			viewHolder.textView.setText(item.getNome());
			viewHolder.textView.setTypeface(font);			
			ToggleButton toggleButton=viewHolder.toggleButton;
			// A recycled row still carries the listener of the item it showed before. Clearing it
			// first keeps the setChecked below from calling the service for the wrong item.
			toggleButton.setOnCheckedChangeListener(null);
			// The stored ids are read again for each row, so a toggle always reflects the saved
			// state, including changes made from other rows.
			List<String> ids=Utils.splitStrings(preferences, "IDSNOTIFICATIONS");
			if(ids.contains(item.getId()))
				toggleButton.setChecked(true);
			else
				toggleButton.setChecked(false);		
			toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
					// The item is captured as final, so the service gets this row's id, name and
					// team flag even after the view is recycled.
					boolean flag=NotificationsService.sentNotificationItem(context, preferences,isChecked,item.isEquipa(),item.getId(),item.getNome());
					Log.w("NotificacoesGolos", "FLAG: "+flag);
					Log.w("NotificacoesGolos", "isChecked: "+isChecked);
					// When the service reports failure, the toggle is reverted. The listener is
					// detached around that setChecked so the service is not called again.
					if(!flag){
						buttonView.setOnCheckedChangeListener(null);
						buttonView.setChecked(!isChecked);
						buttonView.setOnCheckedChangeListener(this);
					}
				}
			});
			return rowView;
		}		
	}	

}
