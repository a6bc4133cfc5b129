/*
 * Holds one day's schedule: a list of Emissao entries plus weekday and day-of-month text, a
 * channel, a URLService and start and end timestamps. Each constructor fills at most the weekday
 * or the list and leaves every other field at its default, so the rest comes from the setters.
 */
package pt.iol.iolservice2.android.model.tvi;

import java.io.Serializable;
import java.util.List;

import pt.iol.iolservice2.android.URLService;

public class Grelha implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String diaSemana;
	private List<Emissao> programas;
	private URLService url;
	private String diaMes;
	private String canal;
	private long dataInicio;
	private long dataFim;
	
	public Grelha() {
	}
	
	/**
	 * Leaves the list null, so setPrograma cannot be used until setProgramas supplies one.
	 */
	public Grelha(String diaSemana) {
		this.diaSemana = diaSemana;
	}
	
	public Grelha(List<Emissao> programas) {
		this.programas = programas;
	}
	
	public String getDiaSemana() {
		return diaSemana;
	}
	public void setDiaSemana(String diaSemana) {
		this.diaSemana = diaSemana;
	}
	public List<Emissao> getProgramas() {
		return programas;
	}
	public void setProgramas(List<Emissao> programas) {
		this.programas = programas;
	}
	
	/**
	 * Appends to the stored list, so a list must be set first through the list constructor or
	 * setProgramas; with a null list this throws NullPointerException.
	 */
	public void setPrograma(Emissao programa) {
		programas.add(programa);
	}
	
	/**
	 * False for both a null list and an empty one.
	 */
	public boolean containsProgramas() {
		return programas != null && !programas.isEmpty();
	}

	public URLService getUrl() {
		return url;
	}

	public void setUrl(URLService url) {
		this.url = url;
	}

	public String getDiaMes() {
		return diaMes;
	}

	public void setDiaMes(String diaMes) {
		this.diaMes = diaMes;
	}

	public String getCanal() {
		return canal;
	}

	public void setCanal(String canal) {
		this.canal = canal;
	}

	public long getDataInicio() {
		return dataInicio;
	}

	public void setDataInicio(long dataInicio) {
		this.dataInicio = dataInicio;
	}

	public long getDataFim() {
		return dataFim;
	}

	public void setDataFim(long dataFim) {
		this.dataFim = dataFim;
	}
}
