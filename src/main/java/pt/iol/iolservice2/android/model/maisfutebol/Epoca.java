/*
 * Holds a serializable season record that links to a Competicao and keeps its start and end times
 * as formatted text. The date setters take epoch milliseconds and turn them into strings through
 * one formatter shared by every instance.
 */
package pt.iol.iolservice2.android.model.maisfutebol;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class Epoca implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private Competicao competicao;
	private String data;
	private String datafim;
	private String nome;
	private String seasonId;

	/**
	 * Formats in the device's default time zone, so the same millisecond value can give different
	 * text on differently configured devices.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Competicao getCompeticao() {
		return competicao;
	}

	public void setCompeticao(Competicao competicao) {
		this.competicao = competicao;
	}

	public String getData() {
		return data;
	}

	public void setData(long data) {
		// A value of 0 leaves the field as it was, null until a non-zero time is set; setDatafim
		// follows the same rule.
		if (data != 0) {
			Date date = new Date(data);
			this.data = sdf.format(date);
		}
	}

	public String getDatafim() {
		return datafim;
	}

	public void setDatafim(long datafim) {
		if (datafim != 0) {
			Date date = new Date(datafim);
			this.datafim = sdf.format(date);
		}
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getSeasonId() {
		return seasonId;
	}

	public void setSeasonId(String seasonId) {
		this.seasonId = seasonId;
	}

}
