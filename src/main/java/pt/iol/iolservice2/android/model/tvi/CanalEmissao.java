/*
 * Holds a channel's settings as plain fields: an id, a label, a number, a video URL, a start hour
 * and minute, and four boolean flags. Equality rests only on idCanal, so two instances with
 * different labels or flags still match when their channel ids are equal.
 */
package pt.iol.iolservice2.android.model.tvi;

import pt.iol.iolservice2.android.model.ItemBase;

public class CanalEmissao extends ItemBase {

	private static final long serialVersionUID = 1L;
	
	/**
	 * The start time is split into hours and minutes, both 0 until set; the setters accept any int
	 * without a range check.
	 */
	private int minutosInicio = 0;
	private int horasInicio = 0;
	private boolean programas;
	private boolean ultimos;
	private boolean grelha;
	private boolean live;
	private String label;
	private String idCanal;
	private int numero;
	private String videoUrl;
	
	
	/**
	 * Two null channel ids count as equal, while non-null ids are compared with String.equals, so
	 * ids "1" and "1" match across distinct objects.
	 */
	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof CanalEmissao)) return false;
		CanalEmissao objCE = (CanalEmissao) obj;
		return objCE.getIdCanal() == null ? this.getIdCanal() == null : objCE.getIdCanal().equals(this.getIdCanal());
	};
	public String getIdCanal() {
		return idCanal;
	}
	public void setIdCanal(String idCanal) {
		this.idCanal = idCanal;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public boolean isLive() {
		return live;
	}
	public void setLive(boolean live) {
		this.live = live;
	}
	public boolean isGrelha() {
		return grelha;
	}
	public void setGrelha(boolean grelha) {
		this.grelha = grelha;
	}
	public boolean isProgramas() {
		return programas;
	}
	public void setProgramas(boolean programas) {
		this.programas = programas;
	}
	public boolean isUltimos() {
		return ultimos;
	}
	public void setUltimos(boolean ultimos) {
		this.ultimos = ultimos;
	}
	public int getNumero() {
		return numero;
	}
	public void setNumero(int numero) {
		this.numero = numero;
	}
	public int getHorasInicio() {
		return horasInicio;
	}
	public void setHorasInicio(int horas) {
		this.horasInicio = horas;
	}
	public int getMinutosInicio() {
		return minutosInicio;
	}
	public void setMinutosInicio(int minutos) {
		this.minutosInicio = minutos;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
}
