/*
 * Serializable gallery holding an id, a list of Multimedias items and a separately stored tamanho
 * value. The setter copies the list it is given, while tamanho is never derived from that list and
 * can disagree with its size.
 */
package pt.iol.iolservice2.android.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Galeria implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private ArrayList<Multimedias> multimedias;		
	private int tamanho;
		
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public ArrayList<Multimedias> getMultimedias() {
		return multimedias;
	}

	/**
	 * Copies into a new ArrayList, so later changes to the caller's list do not reach the gallery;
	 * getMultimedias still returns this internal list. A null argument throws NullPointerException
	 * in the ArrayList copy constructor.
	 */
	public void setMultimedias(ArrayList<Multimedias> multimedias) {
		this.multimedias = new ArrayList<Multimedias>(multimedias);		
	}

	public int getTamanho() {
		return tamanho;
	}

	public void setTamanho(int tamanho) {
		this.tamanho = tamanho;
	}
		

}
