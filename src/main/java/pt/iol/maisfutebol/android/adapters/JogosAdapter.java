/*
 * Base list adapter for match rows. createRow binds one Jogo into a recycled row showing both
 * teams' names and crests, then either the score or the kick-off time and day. The row background
 * depends on whether the match is live and whether it is the one the activity reports as selected.
 * Subclasses such as JogosAoVivoAdapter decide which items are match rows and call createRow for
 * them, reusing the public inflater and fonts.
 */
package pt.iol.maisfutebol.android.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pt.iol.imageloader.ImageLoader;
import pt.iol.iolservice2.android.model.maisfutebol.Equipa;
import pt.iol.iolservice2.android.model.maisfutebol.Jogo;
import pt.iol.maisfutebol.android.MainActivity;
import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.model.ItemJogo;
import pt.iol.maisfutebol.android.utils.Utils;

public class JogosAdapter extends ArrayAdapter<ItemJogo> {
	
	/**
	 * Formats the kick-off time as 24-hour hours and minutes, for example 20:45. Both formatters
	 * are static and shared, and SimpleDateFormat is not thread-safe, so they suit single-thread
	 * use such as the UI thread.
	 */
	public static final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", new Locale("PT"));
	/**
	 * Day of the month plus the short Portuguese month name, used for upcoming matches that are
	 * neither today nor tomorrow.
	 */
	public static final SimpleDateFormat sdf2 = new SimpleDateFormat("d MMM", new Locale("PT"));


	private ImageLoader imageLoader;

	public MainActivity activity;

	public Typeface font;

	public Typeface fontBold;

	public LayoutInflater inflater;

	public JogosAdapter(MainActivity activity, List<ItemJogo> jogos, ImageLoader imageLoader) {
		super(activity, R.layout.jogoslistrow, jogos);
		this.activity = activity;
		this.imageLoader = imageLoader;
		this.font = Utils.getFont(activity);
		this.fontBold = Utils.getFontBold(activity);
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public View createRow(View rowView, ViewGroup parent, Jogo jogo, int position) {
		ViewHolder viewHolder;

		// A recycled view with no tag has no cached holder, so it is handled like a missing view
		// and a fresh row is inflated.
		if (rowView == null || rowView.getTag() == null) {

			rowView = inflater.inflate(R.layout.jogoslistrow, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.centerLayout = rowView.findViewById(R.id.jlr_center_layout);

			viewHolder.equipaANome = (TextView) rowView.findViewById(R.id.jlr_equipaA_nome);
			viewHolder.equipaBNome = (TextView) rowView.findViewById(R.id.jlr_equipaB_nome);

			viewHolder.equipaAImg = (ImageView) rowView.findViewById(R.id.jlr_equipaA_img);
			viewHolder.equipaBImg = (ImageView) rowView.findViewById(R.id.jlr_equipaB_img);

			viewHolder.pointsLayout = (RelativeLayout) rowView.findViewById(R.id.jlr_points_layout);
			viewHolder.infoLayout = (LinearLayout) rowView.findViewById(R.id.jlr_info_layout);

			viewHolder.equipaARes = (TextView) rowView.findViewById(R.id.jlr_equipaA_result);
			viewHolder.equipaBRes = (TextView) rowView.findViewById(R.id.jlr_equipaB_result);

			viewHolder.whenTomorrowTV = (TextView) rowView.findViewById(R.id.jlr_info_when_tomorrow);
			viewHolder.whenTodayTV = (TextView) rowView.findViewById(R.id.jlr_info_when_today);
			viewHolder.hours = (TextView) rowView.findViewById(R.id.jlr_info_hours);

			rowView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) rowView.getTag();
		}

		boolean isAoVivo;
		// Only the PLAYING label counts as live, and a null state is treated as not live.
		if (jogo.getEstado() != null && jogo.getEstado().equals(Jogo.Estado.PLAYING.getLabel())) {
			isAoVivo = true;
		} else {
			isAoVivo = false;
		}

		if (isAoVivo) {
			rowView.setBackgroundResource(R.color.verdeaovivo);
		} else {
			rowView.setBackgroundResource(R.drawable.cinzas);
		}

		// For the selected match, the dark grey background overrides the live green. The centre
		// bar turns green instead when that match is live, so its live state stays visible. Both
		// backgrounds are set in every branch, so a recycled row never keeps an earlier selection.
		String jogoIdSelected = activity.getJogoIdSelected();
		if (jogoIdSelected != null && jogoIdSelected.equals(jogo.getId())) {
			Log.w("JogosAoVivoAdapter", " ---------------- JOGO SELECTED - ");
			rowView.setBackgroundResource(R.color.cinzaEscuro);

			if (isAoVivo) {
				viewHolder.centerLayout.setBackgroundResource(R.drawable.game_results_bar_green);
			} else {
				viewHolder.centerLayout.setBackgroundResource(R.drawable.game_results_bar);
			}

		} else {
			viewHolder.centerLayout.setBackgroundResource(R.drawable.game_results_bar);
		}

		Equipa equipaA = jogo.getEquipaA();
		Equipa equipaB = jogo.getEquipaB();

		viewHolder.equipaANome.setText(equipaA.getNome());
		viewHolder.equipaANome.setTypeface(font);

		viewHolder.equipaBNome.setText(equipaB.getNome());
		viewHolder.equipaBNome.setTypeface(font);

		imageLoader.loadImage(activity.getService().getTeamUrlFromMaisFutebol(activity, equipaA.getTeamId()), viewHolder.equipaAImg);
		imageLoader.loadImage(activity.getService().getTeamUrlFromMaisFutebol(activity, equipaB.getTeamId()), viewHolder.equipaBImg);

		long longDate = jogo.getLongDate();

		// dif is the number of milliseconds until kick-off. A negative value means the start has
		// passed and the score is shown. Zero or more shows the time and the day label.
		long dif = longDate - System.currentTimeMillis();

		RelativeLayout pointsLayout = viewHolder.pointsLayout;
		LinearLayout infoLayout = viewHolder.infoLayout;
		if (dif < 0) {
			pointsLayout.setVisibility(View.VISIBLE);
			infoLayout.setVisibility(View.GONE);

			viewHolder.equipaARes.setText(jogo.getResultadoA() + "");
			viewHolder.equipaARes.setTypeface(font);

			viewHolder.equipaBRes.setText(jogo.getResultadoB() + "");
			viewHolder.equipaBRes.setTypeface(font);
		} else {
			pointsLayout.setVisibility(View.GONE);
			infoLayout.setVisibility(View.VISIBLE);

			TextView whenTomorrowTV = viewHolder.whenTomorrowTV;
			whenTomorrowTV.setTypeface(fontBold);

			TextView whenTodayTV = viewHolder.whenTodayTV;
			whenTodayTV.setTypeface(fontBold);

			String hour = sdf.format(new Date(longDate));
			viewHolder.hours.setText(hour);
			viewHolder.hours.setTypeface(font);

			// End of tomorrow
			Calendar calendar = Calendar.getInstance();
			// Sets the clock to 23:59:59.000 today and then adds one day. If the day of the year
			// passes the year's end, the calendar's default lenient mode rolls it into the next
			// year. At 10:00 now, the result lies 37h59m59s ahead.
			calendar.set(Calendar.HOUR_OF_DAY, 23);
			calendar.set(Calendar.MINUTE, 59);
			calendar.set(Calendar.SECOND, 59);
			calendar.set(Calendar.MILLISECOND, 0);
			calendar.set(Calendar.DAY_OF_YEAR, (calendar.get(Calendar.DAY_OF_YEAR) + 1));

			// DateUtils.isToday compares calendar days in the default time zone, so a match later
			// today shows the today label and no date.
			if (DateUtils.isToday(longDate)) {
				whenTomorrowTV.setVisibility(View.GONE);
				whenTodayTV.setVisibility(View.VISIBLE);
			} else {
				whenTomorrowTV.setVisibility(View.VISIBLE);
				whenTodayTV.setVisibility(View.GONE);

				// The wait is compared with the time left until the end of tomorrow. At 10:00, a
				// match at 20:00 tomorrow is 34 hours away, which is under the 37h59m59s limit, so
				// it shows the amanha string. A match at 09:00 two days later is 47 hours away, so
				// it shows its formatted date.
				if (dif > calendar.getTimeInMillis() - System.currentTimeMillis() || dif <= 0) {
					String day = sdf2.format(new Date(longDate));
					whenTomorrowTV.setText(day);

				} else {
					whenTomorrowTV.setText(R.string.amanha);
				}
			}
		}

		return rowView;
	}


	/**
	 * Holds the row's child views in the row tag so that rebinding skips the findViewById lookups.
	 */
	public static class ViewHolder {

		View centerLayout;
		TextView equipaANome;
		ImageView equipaAImg;
		TextView equipaARes;

		TextView equipaBNome;
		ImageView equipaBImg;
		TextView equipaBRes;

		RelativeLayout pointsLayout;
		LinearLayout infoLayout;

		TextView whenTomorrowTV;
		TextView whenTodayTV;
		TextView hours;

	}
}
