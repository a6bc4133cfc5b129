/*
 * A phase of a season, such as a league table or a cup, with its dates and the raw type text from
 * the feed.
 */
package pt.iol.iolservice2.android.model.maisfutebol;

import java.io.Serializable;

public class Fase implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String nome;
	private String tipo;
	private String roundId;
	/**
	 * Start and end as long values; nothing here checks that datafim comes after data.
	 */
	private long data;
	private long datafim;
	private Epoca epoca;

	/**
	 * The phase kinds as the feed sends them in "tipo": a league table played in rounds, or a cup.
	 */
	public enum Tipo {
		JORNADA("TABLE"), CUP("CUP");

		private final String label;

		Tipo(String label) { this.label = label; }

		public String getLabel() { return label; }
	}

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }

	public String getNome() { return nome; }
	public void setNome(String nome) { this.nome = nome; }

	/**
	 * Compare with Tipo.JORNADA.getLabel() or Tipo.CUP.getLabel(); the text is kept raw, so an
	 * unknown kind matches neither.
	 */
	public String getTipo() { return tipo; }
	public void setTipo(String tipo) { this.tipo = tipo; }

	public void setRoundId(String roundId) { this.roundId = roundId; }

	public void setData(long data) { this.data = data; }

	public void setDatafim(long datafim) { this.datafim = datafim; }

	public void setEpoca(Epoca epoca) { this.epoca = epoca; }
}
