/*
 * Models one broadcast slot that ties a Programa, Episodio, Temporada and CanalEmissao together
 * with start and end times. Millisecond timestamps come in through the setters. The end time is
 * kept as a long for arithmetic and also rendered as "HH:mm" text by one formatter shared by all
 * instances. The start time lives in ItemBase and is read back with getLongDate(), so the duration
 * and now/active checks depend on it being set first, for example through setDataHora.
 */
package pt.iol.iolservice2.android.model.tvi;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import pt.iol.iolservice2.android.model.ItemBase;

public class Emissao extends ItemBase {
	private static final long serialVersionUID = 1L;

	/**
	 * HH:mm gives a 24-hour clock with minutes, formatted in the default time zone.
	 */
	@SuppressLint("SimpleDateFormat")
	protected static SimpleDateFormat sdfHora = new SimpleDateFormat("HH:mm", new Locale("PT"));

	private Programa programa;
	private Episodio episodio;
	private Temporada temporada;
	private CanalEmissao canalEmissao;
	private int logoCanalId;
	private String hora;
	private String dataFim;
	private String horaFim;
	private long longDataFim;
	private boolean estreia;
	private String labelCanal;

	/**
	 * Only the ItemBase ids are compared; when the other object's id is null the result is false,
	 * even if this id is null too.
	 */
	@Override
	public boolean equals(Object objEmissao) {

		if(!(objEmissao instanceof Emissao)) return false;
		String idEmissao = ((Emissao) objEmissao).getId();
		return idEmissao != null ? idEmissao.equals(this.getId()) : false; 
	}

	public String getDataFim() {
		return dataFim;
	}

	/**
	 * The long is stored on every call, but the text is only refreshed for non-zero values, so
	 * passing 0 leaves any earlier formatted end time in place.
	 */
	public void setDataFim(long dataFim) {
		longDataFim = dataFim;
		if(dataFim != 0) {
			Date d = new Date(dataFim);
			this.dataFim = sdfHora.format(d);
		}
	}

	public long getLongDataFim() {
		return longDataFim;
	}

	public void setLongDataFim(long longDataFim) {
		this.longDataFim = longDataFim;
	}

	public Programa getPrograma() {
		return programa;
	}

	public void setPrograma(Programa programa) {
		this.programa = programa;
	}

	public boolean containsPrograma() {
		return programa != null;
	}

	public String getHora() {
		return hora;
	}

	/**
	 * Unlike setDataFim, this formats 0 too, as the clock time of the epoch.
	 */
	public void setHora(long dataFim) {
		Date d = new Date(dataFim);
		this.hora = sdfHora.format(d);
	}

	public String getHoraFim() {
		return horaFim;
	}

	public void setHoraFim(long horaFim) {
		Date d = new Date(horaFim);
		this.horaFim = sdfHora.format(d);
	}

	public void setDataHora(long timestamp) {
		setData(timestamp);
		setHora(timestamp);
	}

	public void setDataHoraFim(long timestamp) {
		setDataFim(timestamp);
		setHoraFim(timestamp);
	}

	/**
	 * Example: a start of 1000 and an end of 3601000 give 3600000 ms, one hour; an unset end of 0
	 * yields a negative value.
	 */
	public long getLongDuracaoPrograma() {
		return longDataFim - this.getLongDate();
	}

	public long getLongDuracaoFalta() {
		return longDataFim - System.currentTimeMillis();
	}

	/**
	 * True only when the start time lies strictly after the current moment.
	 */
	public boolean isActive() {
		Calendar dataPrograma = Calendar.getInstance();
		dataPrograma.setTimeInMillis(getLongDate());
		return dataPrograma.after(Calendar.getInstance());
	}

	/**
	 * Both bounds are exclusive, so exactly at the start or end instant this returns false.
	 */
	public boolean isNow() {
		long currentTimeMillis = System.currentTimeMillis();
		return getLongDate() < currentTimeMillis && currentTimeMillis < longDataFim;
	}

	public Episodio getEpisodio() {
		return episodio;
	}

	public void setEpisodio(Episodio episodio) {
		this.episodio = episodio;
	}

	public boolean containsEpisodio() {
		return episodio != null;
	}

	public Temporada getTemporada() {
		return temporada;
	}

	public void setTemporada(Temporada temporada) {
		this.temporada = temporada;
	}

	public boolean containsTemporada() {
		return temporada != null;
	}

	public CanalEmissao getCanalEmissao() {
		return canalEmissao;
	}

	public void setCanalEmissao(CanalEmissao canalEmissao) {
		this.canalEmissao = canalEmissao;
	}

	public boolean containsCanalEmissao() {
		return canalEmissao != null;
	}

	public int getLogoCanalId() {
		return logoCanalId;
	}

	public void setLogoCanalId(int logoCanalId) {
		this.logoCanalId = logoCanalId;
	}
	public boolean isEstreia() {
		return estreia;
	}
	public void setEstreia(boolean estreia) {
		this.estreia = estreia;
	}

	public String getLabelCanal() {
		return labelCanal;
	}

	public void setLabelCanal(String labelCanal) {
		this.labelCanal = labelCanal;
	}

	public boolean containsLabelCanal() {
		return labelCanal != null;
	}
}
