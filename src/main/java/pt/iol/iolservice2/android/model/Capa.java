/*
 * Cover descriptor attached to ItemBase subclasses through the capa field; besides the inherited
 * id, title and date, it holds only a multimedia type string.
 */
package pt.iol.iolservice2.android.model;

public class Capa extends ItemBase {

	private static final long serialVersionUID = 1L;
	private String tipoMultimedia;

	public String getTipoMultimedia() {
		return tipoMultimedia;
	}

	/**
	 * Every branch stores a string equal to the argument, so the stored value always matches the
	 * input text; a null argument throws NullPointerException at the first equals call.
	 */
	public void setTipoMultimedia(String tipoMultimedia) {
		if (tipoMultimedia.equals("IMAGEM") == true)
			this.tipoMultimedia = "IMAGEM";
		else if (tipoMultimedia.equals("VIDEO") == true)
			this.tipoMultimedia = "VIDEO";
		else
			this.tipoMultimedia = tipoMultimedia;
	}

}
