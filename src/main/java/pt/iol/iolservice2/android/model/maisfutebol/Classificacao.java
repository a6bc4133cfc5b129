/*
 * One team's line in a competition table, tied to its season, phase and group, with its standing
 * and the game, result and goal counts behind it. Only phase, group, team, position and points are
 * read back; every other value is only set.
 */
package pt.iol.iolservice2.android.model.maisfutebol;

import java.io.Serializable;

public class Classificacao implements Serializable {

	/**
	 * Kept fixed so that Java serialization accepts rows written before members change; raise it
	 * only to refuse old forms.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private Epoca epoca;
	private Fase fase;
	private Grupo grupo;
	private Equipa equipa;
	private int posicao;
	private int posicaoAnterior;
	/**
	 * Counts are stored exactly as set and no sum is checked, so games played need not equal wins
	 * plus draws plus losses.
	 */
	private int pontos;
	private int jogosEfectuados;
	private int vitorias;
	private int empates;
	private int derrotas;
	private int golosMarcados;
	private int golosSofridos;

	public void setId(String id) { this.id = id; }

	public void setEpoca(Epoca epoca) { this.epoca = epoca; }

	public Fase getFase() { return fase; }
	public void setFase(Fase fase) { this.fase = fase; }

	public Grupo getGrupo() { return grupo; }
	public void setGrupo(Grupo grupo) { this.grupo = grupo; }

	public Equipa getEquipa() { return equipa; }
	public void setEquipa(Equipa equipa) { this.equipa = equipa; }

	public int getPosicao() { return posicao; }
	public void setPosicao(int posicao) { this.posicao = posicao; }

	public void setPosicaoAnterior(int posicaoAnterior) { this.posicaoAnterior = posicaoAnterior; }

	public int getPontos() { return pontos; }
	public void setPontos(int pontos) { this.pontos = pontos; }

	public void setJogosEfectuados(int jogosEfectuados) { this.jogosEfectuados = jogosEfectuados; }

	public void setVitorias(int vitorias) { this.vitorias = vitorias; }

	public void setEmpates(int empates) { this.empates = empates; }

	public void setDerrotas(int derrotas) { this.derrotas = derrotas; }

	public void setGolosMarcados(int golosMarcados) { this.golosMarcados = golosMarcados; }

	public void setGolosSofridos(int golosSofridos) { this.golosSofridos = golosSofridos; }
}
