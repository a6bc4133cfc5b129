package pt.iol.iolservice2.android.model.maisfutebol;

import java.io.Serializable;

public class Convocado implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private Pessoa pessoa;
	private String papel;
	private Equipa equipa;
	private String numeroCamisola;

	/**
	 * The roles as the feed sends them in "papel"; callers compare getPapel() with a label.
	 */
	public enum Papel {
		JOGADOR("PLAYER_LINEUP"), JOGADOR_BANCO("PLAYER_BENCH"), ARBITRO("REFEREE");

		private final String label;

		Papel(String label) { this.label = label; }

		public String getLabel() { return label; }
	}

	/**
	 * The person's name, so that event texts built by concatenation show the player.
	 */
	@Override
	public String toString() { return String.valueOf(pessoa); }

	public void setId(String id) { this.id = id; }

	public Pessoa getPessoa() { return pessoa; }
	public void setPessoa(Pessoa pessoa) { this.pessoa = pessoa; }

	public String getPapel() { return papel; }
	public void setPapel(String papel) { this.papel = papel; }

	public Equipa getEquipa() { return equipa; }
	public void setEquipa(Equipa equipa) { this.equipa = equipa; }

	public String getNumeroCamisola() { return numeroCamisola; }
	public void setNumeroCamisola(String numeroCamisola) { this.numeroCamisola = numeroCamisola; }
}
