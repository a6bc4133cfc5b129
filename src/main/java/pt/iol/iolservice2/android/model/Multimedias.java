/*
 * ItemBase specialisation that adds an absolute path string; Galeria keeps its items as a list of
 * this type.
 */
package pt.iol.iolservice2.android.model;

public class Multimedias extends ItemBase {

	private static final long serialVersionUID = 1L;
	private String caminhoAbsoluto;

	public String getCaminhoAbsoluto() {
		return caminhoAbsoluto;
	}

	public void setCaminhoAbsoluto(String caminhoAbsoluto) {
		this.caminhoAbsoluto = caminhoAbsoluto;
	}

}
