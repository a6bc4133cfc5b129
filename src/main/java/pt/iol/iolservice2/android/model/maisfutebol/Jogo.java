/*
 * Holds one match between two Equipa sides, with its competition, season, stage, stadium and score
 * pairs for full time, half-time, extra time and penalties. setEstado turns an incoming status
 * code into the display label of the matching Estado, and isPlaying later compares the stored
 * label with the PLAYING label, so both rest on the same label text. getResultadoA and
 * getResultadoB pick the extra-time or full-time score according to comProlongamento, which has to
 * be set together with the scores it chooses between.
 */
package pt.iol.iolservice2.android.model.maisfutebol;

import pt.iol.iolservice2.android.model.ItemBase;

public class Jogo extends ItemBase {
	private static final long serialVersionUID = 1L;

	/**
	 * Each constant carries its display label, which setEstado stores and toString returns in
	 * place of the constant name.
	 */
	public static enum Estado {
		FIXTURE		("Marcado"),
		PLAYING		("A decorrer"),
		PLAYED		("Finalizado"),
		POSTPONED	("Adiado"),
		SUSPENDED	("Suspendido"),
		CANCELLED	("Cancelado");

		String label;

		private Estado() { }

		private Estado(String label) {
			setLabel(label);
		}

		public String getLabel() {
			return label;
		}

		/**
		 * Enum constants are single shared instances, so changing a label here changes it for
		 * every match and makes isPlaying stop recognising labels stored before the change.
		 */
		public void setLabel(String label) {
			this.label = label;
		}

		@Override
		public String toString() {
			return getLabel();
		}
	}

	private int matchId;

	private Competicao competicao;

	private Fase fase;

	private Epoca epoca;

	private String jornada;

	private Equipa equipaA;

	private Equipa equipaB;

	/**
	 * Scores that were never set stay at 0, so these fields alone cannot tell a match without a
	 * score from one at 0-0.
	 */
	private int resultadoFinalA;
	private int resultadoFinalB;
	private int resultadoIntervaloA;
	private int resultadoIntervaloB;
	private int resultadoTempoExtraA;
	private int resultadoTempoExtraB;
	private int penaltiesA;
	private int penaltiesB;

	/**
	 * Holds the label text of an Estado, not the raw code, for example A decorrer after
	 * setEstado("PLAYING").
	 */
	private String estado;

	private boolean aoVivo;

	private String canal;

	private String assistencia;

	private String tacticaA;

	private String tacticaB;

	private Estadio estadio; // Campo do jogo

	private boolean comProlongamento;

	public Jogo() {
	}

	@Override
	public boolean equals(Object object) {
		// Equality rests on the id alone, and a null argument or one of another type is never equal.
		return !(object instanceof Jogo) ? false : getId().equals(((Jogo) object).getId());
	}

	public String getAssistencia() {
		return assistencia;
	}
	public void setAssistencia(String assistencia) {
		this.assistencia = assistencia;
	}

	public String getJornada() {
		return jornada;
	}

	public void setJornada(String jornada) {
		this.jornada = jornada;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		if (estado != null) {
			// A null code leaves the current status untouched, while a non-null code that matches
			// no constant clears it to null.
			if (estado.equals("PLAYING"))
				this.estado = Estado.PLAYING.getLabel();
			else if (estado.equals("FIXTURE"))
				this.estado = Estado.FIXTURE.getLabel();
			else if (estado.equals("POSTPONED"))
				this.estado = Estado.POSTPONED.getLabel();
			else if (estado.equals("SUSPENDED"))
				this.estado = Estado.SUSPENDED.getLabel();
			else if (estado.equals("PLAYED"))
				this.estado = Estado.PLAYED.getLabel();
			else if (estado.equals("CANCELLED"))
				this.estado = Estado.CANCELLED.getLabel();
			else
				this.estado = null;

		}
	}

	public boolean isAoVivo() {
		return aoVivo;
	}

	public void setAoVivo(boolean aoVivo) {
		this.aoVivo = aoVivo;
	}

	public Competicao getCompeticao() {
		return competicao;
	}

	public void setCompeticao(Competicao competicao) {
		this.competicao = competicao;
	}

	public Equipa getEquipaA() {
		return equipaA;
	}

	public void setEquipaA(Equipa equipaA) {
		this.equipaA = equipaA;
	}

	public Equipa getEquipaB() {
		return equipaB;
	}

	public void setEquipaB(Equipa equipaB) {
		this.equipaB = equipaB;
	}

	public Epoca getEpoca() {
		return epoca;
	}

	public void setEpoca(Epoca epoca) {
		this.epoca = epoca;
	}

	public Estadio getEstadio() {
		return estadio;
	}

	public void setEstadio(Estadio estadio) {
		this.estadio = estadio;
	}

	public Fase getFase() {
		return fase;
	}

	public void setFase(Fase fase) {
		this.fase = fase;
	}

	public int getMatchId() {
		return matchId;
	}

	public void setMatchId(int matchId) {
		this.matchId = matchId;
	}

	public int getPenaltiesA() {
		return penaltiesA;
	}

	public void setPenaltiesA(int penaltiesA) {
		this.penaltiesA = penaltiesA;
	}

	public int getPenaltiesB() {
		return penaltiesB;
	}

	public void setPenaltiesB(int penaltiesB) {
		this.penaltiesB = penaltiesB;
	}

	public int getResultadoA() {
		// With comProlongamento true, a full-time score of 1 and an extra-time score of 2 for side
		// A give 2; with it false the same fields give 1.
		return isComProlongamento() ? resultadoTempoExtraA : resultadoFinalA;
	}

	public int getResultadoB() {
		return isComProlongamento() ? resultadoTempoExtraB : resultadoFinalB;
	}

	public int getResultadoFinalA() {
		return resultadoFinalA;
	}

	public void setResultadoFinalA(int resultadoFinalA) {
		this.resultadoFinalA = resultadoFinalA;
	}

	public int getResultadoFinalB() {
		return resultadoFinalB;
	}

	public void setResultadoFinalB(int resultadoFinalB) {
		this.resultadoFinalB = resultadoFinalB;
	}

	public int getResultadoIntervaloA() {
		return resultadoIntervaloA;
	}

	public void setResultadoIntervaloA(int resultadoIntervaloA) {
		this.resultadoIntervaloA = resultadoIntervaloA;
	}

	public int getResultadoIntervaloB() {
		return resultadoIntervaloB;
	}

	public void setResultadoIntervaloB(int resultadoIntervaloB) {
		this.resultadoIntervaloB = resultadoIntervaloB;
	}

	public int getResultadoTempoExtraA() {
		return resultadoTempoExtraA;
	}

	public void setResultadoTempoExtraA(int resultadoTempoExtraA) {
		this.resultadoTempoExtraA = resultadoTempoExtraA;
	}

	public int getResultadoTempoExtraB() {
		return resultadoTempoExtraB;
	}

	public void setResultadoTempoExtraB(int resultadoTempoExtraB) {
		this.resultadoTempoExtraB = resultadoTempoExtraB;
	}

	public String getCanal() {
		return canal;
	}

	public void setCanal(String canal) {
		this.canal = canal;
	}

	public String getTacticaA() {
		return tacticaA;
	}

	public void setTacticaA(String tacticaA) {
		this.tacticaA = tacticaA;
	}

	public String getTacticaB() {
		return tacticaB;
	}

	public void setTacticaB(String tacticaB) {
		this.tacticaB = tacticaB;
	}

	public boolean isComProlongamento() {
		return comProlongamento;
	}

	public void setComProlongamento(boolean comProlongamento) {
		this.comProlongamento = comProlongamento;
	}

	public boolean isPlaying() {
		// True only when the stored label equals the PLAYING label; a null status or any other
		// label gives false.
		if(estado==null || !estado.equals(Estado.PLAYING.getLabel()))
			return false;
		return true;
	}
}
