/*
 * Holds one timeline entry as a mutable bean filled through setters: a start time split into
 * separate hour and minute ints, a number, an id, a label, a video URL and four flags. Equality
 * rests only on idCanal, so two entries with the same idCanal but different labels, times or flags
 * compare equal.
 */
package pt.iol.maisfutebol.android.network.models.responses.timeline.tvi;

import pt.iol.maisfutebol.android.network.models.responses.timeline.ItemBase;

public class CanalEmissao extends ItemBase {

    private static final long serialVersionUID = 1L;
    
    /**
     * No range check is made on horasInicio or minutosInicio, so any int passed to the setters,
     * negative ones included, is stored and returned unchanged.
     */
    private int horasInicio;
    private int minutosInicio;
    private int numero;
    private String idCanal;
    private String label;
    private String videoUrl;
    /**
     * The four flags start false, the same as the Java default, and change only through their
     * setters.
     */
    private boolean live = false;
    private boolean grelha = false;
    private boolean programas = false;
    private boolean ultimos = false;

    @Override
    public boolean equals(Object o) {
        // A null argument or one of another type is never equal.
        if(!(o instanceof CanalEmissao))
            return false;
        CanalEmissao canal = (CanalEmissao) o;
        // An unset idCanal only equals another unset idCanal.
        return canal.getIdCanal() == null ? this.getIdCanal() == null : canal.getIdCanal().equals(this.getIdCanal());
    }

    public int getHorasInicio() {
        return horasInicio;
    }

    /**
     * idCanal is the only input to equals, so changing it on an object already held in a
     * collection changes which entries that object matches.
     */
    public String getIdCanal() {
        return idCanal;
    }

    public String getLabel() {
        return label;
    }

    public int getMinutosInicio() {
        return minutosInicio;
    }

    public int getNumero() {
        return numero;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean isGrelha() {
        return grelha;
    }

    public boolean isLive() {
        return live;
    }

    public boolean isProgramas() {
        return programas;
    }

    public boolean isUltimos() {
        return ultimos;
    }

    public void setGrelha(boolean grelha) {
        this.grelha = grelha;
    }

    public void setHorasInicio(int horasInicio) {
        this.horasInicio = horasInicio;
    }

    public void setIdCanal(String idCanal) {
        this.idCanal = idCanal;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public void setMinutosInicio(int minutosInicio) {
        this.minutosInicio = minutosInicio;
    }

    public void setNumero(int numero) {
        this.numero = numero;
    }

    public void setProgramas(boolean programas) {
        this.programas = programas;
    }

    public void setUltimos(boolean ultimos) {
        this.ultimos = ultimos;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
