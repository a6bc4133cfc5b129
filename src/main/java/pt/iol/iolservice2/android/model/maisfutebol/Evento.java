/*
 * Represents one match event whose type code, set through setTipo, drives a generated description
 * and an icon index. setEquipas stores both teams and then calls setMyDescricao, which matches the
 * code against known strings, builds a Portuguese prefix from the Convocado or the two teams,
 * stores the matching Tipo ordinal in imageType, and joins the prefix with any existing
 * description. tipo and convocado must therefore be set before setEquipas for the prefix to
 * appear. Equality compares the type code and the inherited id.
 */
package pt.iol.iolservice2.android.model.maisfutebol;

import pt.iol.iolservice2.android.model.ItemBase;

/**
 * Classe que representa um evento e detalhes do mesmo.
 */
public class Evento extends ItemBase {

	private static final long serialVersionUID = 1L;

	/**
	 * imageType stores ordinal() values of these constants, so reordering or inserting constants
	 * changes the numbers saved for existing events.
	 */
	public static enum Tipo {
		SEMTIPO,
		APITO,
		CARTAO_AMARELO,
		CARTAO_AMARELO_VERMELHO,
		CARTAO_VERMELHO,
		ENTRADA,
		GOLO,
		SAIDA
	}

	private String		externalId;
	private int			minuto;

	private int			minutosExtra;

	private String		tipo;

	private String		descricao;

	private int 		imageType;

	private Equipa		equipaA;
	private	Equipa		equipaB;

	private int 		resultadoA;
	private int 		resultadoB;

	private Convocado	convocado;	// Jogador do evento (golo, entrada/saída, cartão), null para início, intervalo, fim, etc.

	private int			ordem;

	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public int getMinuto() {
		return minuto;
	}

	/**
	 * Appends an apostrophe to the minute, so 45 becomes 45'; minutosExtra is not included.
	 */
	public String getMinutoString() {
		return String.valueOf(minuto) + "'";
	}

	public void setMinuto(int minuto) {
		this.minuto = minuto;
	}

	public int getMinutosExtra() {
		return minutosExtra;
	}

	public void setMinutosExtra(int minutosExtra) {
		this.minutosExtra = minutosExtra;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public int getImageType() {
		return imageType;
	}

	public void setImageType(int imageType) {
		this.imageType = imageType;
	}

	public int getResultadoA() {
		return resultadoA;
	}

	public void setResultadoA(int resultadoA) {
		this.resultadoA = resultadoA;
	}

	public int getResultadoB() {
		return resultadoB;
	}

	public void setResultadoB(int resultadoB) {
		this.resultadoB = resultadoB;
	}

	public void setEquipas(Equipa equipaA, Equipa equipaB) {
		this.equipaA = equipaA;
		this.equipaB = equipaB;
		// Rebuilds the description from the current one, so each call adds another prefix line;
		// calling setEquipas twice on a goal leaves the goal prefix in the text twice.
		setMyDescricao(descricao);
	}

	public Equipa getEquipaA() {
		return equipaA;
	}

	public Equipa getEquipaB() {
		return equipaB;
	}

	public int getOrdem() {
		return ordem;
	}

	public void setOrdem(int ordem) {
		this.ordem = ordem;
	}

	public Equipa getEquipaConvocado() {
		return convocado != null ? convocado.getEquipa() : null;
	}

	public Convocado getConvocado() {
		return convocado;
	}

	public void setEquipaA(Equipa equipaA) {
		this.equipaA = equipaA;
	}

	public void setEquipaB(Equipa equipaB) {
		this.equipaB = equipaB;
	}

	public void setConvocado(Convocado convocado) {
		this.convocado = convocado;
	}

	/**
	 * The argument is the free text to keep; for a recognised code the result is the prefix alone
	 * or the prefix, a newline and that text, so GOAL with player X and text T gives the goal
	 * prefix plus X, then T on the next line. Codes with no branch leave imageType unchanged and
	 * store the argument as it is.
	 */
	public void setMyDescricao(String descricao) {
		String hardcodedDescription = null;
		if (tipo != null) {
			// Player events use getStringJogador, substitutions also name the player's team, and
			// whistle events from BEGIN to END name both teams instead of a player.
			if (tipo.equals("GOAL")) {
				hardcodedDescription = getStringJogador("GOOOOOOOOOOOOOLO de ");
				setImageType(Tipo.GOLO.ordinal());
			}
			else if (tipo.equals("YELLOW_CARD")) {
				hardcodedDescription = getStringJogador("Cartão amarelo para ");
				setImageType(Tipo.CARTAO_AMARELO.ordinal());
			}
			else if (tipo.equals("YELLOW_2CARD")) {
				hardcodedDescription = getStringJogador("Segundo cartão amarelo para ");
				setImageType(Tipo.CARTAO_AMARELO_VERMELHO.ordinal());
			}
			else if (tipo.equals("RED_CARD")) {
				hardcodedDescription = getStringJogador("Cartão vermelho para ");
				setImageType(Tipo.CARTAO_VERMELHO.ordinal());
			}
			else if (tipo.equals("SUB_IN")) {
				hardcodedDescription = getStringJogadorEquipa("Entra ");
				setImageType(Tipo.ENTRADA.ordinal());
			}
			else if (tipo.equals("SUB_OUT")) {
				hardcodedDescription = getStringJogadorEquipa("Sai ");
				setImageType(Tipo.SAIDA.ordinal());
			}
			else if (tipo.equals("OWN_GOAL")) {
				hardcodedDescription = getStringJogador("Autogolo de ");
				setImageType(Tipo.GOLO.ordinal());
			}
			else if (tipo.equals("PENALTY_GOAL")) {
				hardcodedDescription = getStringJogador("GOOOOOOOOOOOOOLO (penálti) de ");
				setImageType(Tipo.GOLO.ordinal());
			}
			else if (tipo.equals("ASSIST")) {
				hardcodedDescription = getStringJogador("Assistência para golo de ");
				setImageType(Tipo.SEMTIPO.ordinal());
			}
			else if (tipo.equals("PENALTY")) {
				hardcodedDescription = getStringJogador("Penálti assinalado - ");
				setImageType(Tipo.SEMTIPO.ordinal());
			}
			else if (tipo.equals("PENALTY_MISS")) {
				hardcodedDescription = getStringJogador("Penálti falhado - ");
				setImageType(Tipo.SEMTIPO.ordinal());
			}
			else if (tipo.equals("PENALTY_SAVE")) {
				hardcodedDescription = getStringJogador("Penálti defendido - ");
				setImageType(Tipo.SEMTIPO.ordinal());
			}

			else if (tipo.equals("BEGIN")) {
				hardcodedDescription = getEquipaAeB("Começa o ");
				setImageType(Tipo.APITO.ordinal());
			}
			else if (tipo.equals("END_1ST_HALF")) {
				hardcodedDescription = getEquipaAeB("Intervalo no ");
				setImageType(Tipo.APITO.ordinal());
			}
			else if (tipo.equals("BEGIN_2ND_HALF")) {
				hardcodedDescription = getEquipaAeB("Recomeça o ");
				setImageType(Tipo.APITO.ordinal());
			}
			else if (tipo.equals("END_2ND_HALF")) {
				hardcodedDescription = getEquipaAeB("Final da segunda parte do ");
				setImageType(Tipo.APITO.ordinal());
			}

			else if (tipo.equals("BEGIN_1ST_OVERTIME")) {
				hardcodedDescription = getEquipaAeB("Começa o prolongamento do ");
				setImageType(Tipo.APITO.ordinal());
			}

			else if (tipo.equals("END_1ST_OVERTIME")) {
				hardcodedDescription = getEquipaAeB("Fim da primeira parte do prolongamento do ");
				setImageType(Tipo.APITO.ordinal());
			}

			else if (tipo.equals("BEGIN_2ND_OVERTIME")) {
				hardcodedDescription = getEquipaAeB("Começa a segunda parte do prolongamento do ");
				setImageType(Tipo.APITO.ordinal());
			}

			else if (tipo.equals("END")) {
				hardcodedDescription = getEquipaAeB("FIM DO ");
				setImageType(Tipo.APITO.ordinal());
			}
		}

		// A null prefix comes either from a null or unrecognised code or from a helper that
		// returned null after catching an exception.
		if (hardcodedDescription != null) {
			if (descricao == null)
				this.descricao = hardcodedDescription;
			else
				this.descricao = hardcodedDescription + "\n" + descricao;
		} else {
			this.descricao = descricao;
		}
	}

	private String getStringJogador(String init) {
		String s = null;
		try {
			// String concatenation turns a null convocado into the text null rather than throwing;
			// any exception from convocado's toString is swallowed and the method returns null.
			s = init + convocado;
		} catch (Exception e) {
		}
		return s;
	}

	private String getStringJogadorEquipa(String init) {
		String s = null;
		try {
			// Produces text like Entra X do Y, where Y is the player's own team from
			// getEquipaConvocado, not equipaA or equipaB.
			s = init + convocado + " do " + getEquipaConvocado();
		} catch (Exception e) {
		}
		return s;
	}

	private String getEquipaAeB(String init) {
		// Gives for example Começa o A - B from each team's string form, with a null team shown as
		// null.
		return init + equipaA + " - " + equipaB;
	}

	/**
	 * Two events are equal when both the type code and the inherited id match, each pair counting
	 * as equal when both sides are null; minute, teams and description play no part.
	 */
	@Override
	public boolean equals(Object o) {
		boolean same = false;
		if (o instanceof Evento) {
			Evento ev = (Evento) o;

			boolean sameTipo = false;
			boolean sameId = false;

			if (tipo != null)
				sameTipo = tipo.equals(ev.tipo);
			else {
				if (ev.tipo == null)
					sameTipo = true;
			}

			if (id != null)
				sameId = id.equals(ev.id);
			else {
				if (ev.id == null)
					sameId = true;
			}

			if (sameId && sameTipo)
				same = true;
		}
		return same;
	}
}
