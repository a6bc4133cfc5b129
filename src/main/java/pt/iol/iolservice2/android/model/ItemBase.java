/*
 * Serializable base for the content models. It holds an id, title, cover, path and a date kept
 * both as epoch milliseconds and as a formatted string. setData keeps the two date forms in step,
 * using one static formatter shared by every instance. Subclasses such as Artigo read longDate
 * directly.
 */
package pt.iol.iolservice2.android.model;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ItemBase implements Serializable {

	private static final long serialVersionUID = 1L;
	protected String id;
	protected String titulo;
	protected String data;
	protected long longDate;
	protected Capa capa;
	protected String caminho;

	/**
	 * One formatter shared by all items; SimpleDateFormat keeps internal state, so calls from
	 * several threads at once need outside synchronisation.
	 */
	@SuppressLint("SimpleDateFormat")
	protected static SimpleDateFormat sdfISO8601 = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm", new Locale("PT"));

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getData() {
		return data;
	}

	/**
	 * Formats longDate again on every call, so after setData(0) it returns the epoch time instead
	 * of the stored data string.
	 */
	public String getDataISO8601() {
		Date date = new Date(longDate);
		return sdfISO8601.format(date);
	}

	/**
	 * longDate is always replaced, but the text form is refreshed only for non-zero values, so
	 * setData(0) keeps any earlier data string.
	 */
	public void setData(long date) {
		longDate = date;
		if (date != 0) {
			Date newdate = new Date(date);
			this.data = sdfISO8601.format(newdate);
		}
	}

	public long getLongDate() {
		return longDate;
	}

	public Capa getCapa() {
		return capa;
	}

	public void setCapa(Capa capa) {
		this.capa = capa;
	}

	public boolean containsCapa() {
		return capa != null;
	}

	/**
	 * Uses the first character of the title, upper-cased with the default locale; an empty title
	 * throws StringIndexOutOfBoundsException and a null title throws NullPointerException.
	 */
	@SuppressLint("DefaultLocale")
	public String getIndicator() {
		return Character.toString(titulo.charAt(0)).toUpperCase();

	}

	public String getCaminho() {
		return caminho;
	}

	public void setCaminho(String caminho) {
		this.caminho = caminho;
	}

	public boolean containsCaminho() {
		return caminho != null;
	}
}
