/*
 * Serializable user profile with identity, contact, address, consent flags, login type and birth
 * date. The birth date is kept both as epoch milliseconds and as a "dd MMMM yyyy" Portuguese
 * string. setLongDate derives the string through generateNovaData, while setDataNascimento sets
 * only the string. Sexo values come in as raw strings and are normalised by setSexo(String);
 * getSexoString turns them back into single letters.
 */
package pt.iol.iolservice2.android.model;

import java.io.Serializable;
import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	public static enum Sexo {
		MASCULINO, FEMININO, OUTRO
	};

	public static enum TipoLogin {
		IOL, FACEBOOK, GOOGLEPLUS
	};

	/**
	 * Shared static formatter used both to build and to parse birth-date strings; SimpleDateFormat
	 * holds mutable state, so concurrent use needs outside synchronisation.
	 */
	private static SimpleDateFormat sdfdata = new SimpleDateFormat("dd MMMM yyyy", new Locale("PT"));

	private String id;
	private String nome;
	private String email;
	private String password;
	private String dataNascimento;
	private long longDate;
	private Sexo sexo;
	private String morada;
	private String codigopostal;
	private String localidade;
	private String pais;
	private String telemovel;
	private String telefone;
	private String fotoUrl;
	private String fotoFileUrl;
	private boolean newsletter;
	private boolean marketingMCM;
	private boolean marketingOutros;
	private boolean condicoes;
	private TipoLogin tipoLogin;
	private boolean alterouFoto;

	/**
	 * Newsletter opt-in starts true, while every other boolean flag starts false.
	 */
	public User() {
		newsletter = true;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public long getLongDate() {
		return longDate;
	}

	/**
	 * Updates the formatted birth date along with the milliseconds, so the two stay consistent
	 * when set this way.
	 */
	public void setLongDate(long longDate) {
		this.longDate = longDate;
		dataNascimento = generateNovaData(longDate);
	}

	public String getDataNascimento() {
		return dataNascimento;
	}

	/**
	 * Sets only the text; longDate keeps its previous value, so the two forms can differ after
	 * this call.
	 */
	public void setDataNascimento(String data) {
		dataNascimento = data;
	}

	/**
	 * Capitalises the character at index 3, which is the first letter of the month because "dd "
	 * always takes three characters. For example, a formatter result of "05 março 1990" becomes
	 * "05 Março 1990".
	 */
	public static String generateNovaData(long longDate) {
		String data = sdfdata.format(new Date(longDate));
		return data.substring(0, 3) + data.substring(3, 4).toUpperCase(new Locale("PT")) + data.subSequence(4, data.length());
	}

	/**
	 * On a string that does not match the pattern, the stack trace is printed and 0 is returned,
	 * which is the same value as the epoch instant.
	 */
	public static long getTimeInMiliseconds(String strDate) {
		long mil = 0;

		try {
			mil = sdfdata.parse(strDate).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return mil;
	}

	public Sexo getSexo() {
		return sexo;
	}

	public void setSexo(Sexo sexo) {
		this.sexo = sexo;
	}

	/**
	 * Null maps to OUTRO. Otherwise the value is lower-cased with the Portuguese locale and then
	 * matched, so "F", "Female" and "1" all give FEMININO, and any unlisted value such as "x"
	 * gives OUTRO.
	 */
	public void setSexo(String sexo) {
		if (sexo == null) {
			this.sexo = Sexo.OUTRO;
			return;
		}

		sexo = sexo.toLowerCase(new Locale("pt"));

		if (sexo.equals("male") || sexo.equals("0") || sexo.equals("m") || sexo.equals("masculino"))
			this.sexo = Sexo.MASCULINO;
		else if (sexo.equals("female") || sexo.equals("1") || sexo.equals("f") || sexo.equals("feminino"))
			this.sexo = Sexo.FEMININO;
		else
			this.sexo = Sexo.OUTRO;

	}

	/**
	 * Maps MASCULINO to "M", FEMININO to "F" and anything else to "O"; sexo must already be set,
	 * since on a new User it is null and the equals call throws NullPointerException.
	 */
	public String getSexoString() {
		return sexo.equals(Sexo.MASCULINO) ? "M" : sexo.equals(Sexo.FEMININO) ? "F" : "O";
	}

	public String getFotoUrl() {
		return fotoUrl;
	}

	public void setFotoUrl(String url) {
		this.fotoUrl = url;
	}

	/**
	 * Tests only for null; an empty string counts as an existing URL.
	 */
	public boolean fotoUrlExists() {
		return fotoUrl != null;
	}

	public String getFotoFileUrl() {
		return fotoFileUrl;
	}

	public void setFotoFileUrl(String fotoFileUrl) {
		this.fotoFileUrl = fotoFileUrl;
	}

	public boolean fotoFileExists() {
		return fotoFileUrl != null;
	}

	public String getMorada() {
		return morada;
	}

	public void setMorada(String morada) {
		this.morada = morada;
	}

	public String getCodigopostal() {
		return codigopostal;
	}

	/**
	 * Null clears the postal code and strings longer than one character replace it; an empty or
	 * one-character string leaves the previous value unchanged.
	 */
	public void setCodigopostal(String codigopostal) {
		if (codigopostal == null)
			this.codigopostal = null;
		else if (codigopostal.length() > 1)
			this.codigopostal = codigopostal;
	}

	public String getLocalidade() {
		return localidade;
	}

	public void setLocalidade(String localidade) {
		this.localidade = localidade;
	}

	public String getPais() {
		return pais;
	}

	public void setPais(String pais) {
		this.pais = pais;
	}

	public String getTelemovel() {
		return telemovel;
	}

	public void setTelemovel(String telemovel) {
		this.telemovel = telemovel;
	}

	public String getTelefone() {
		return telefone;
	}

	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}

	public boolean hasNewsletter() {
		return newsletter;
	}

	public void setNewsletter(boolean newsletter) {
		this.newsletter = newsletter;
	}

	public boolean hasMarketingMCM() {
		return marketingMCM;
	}

	public void setMarketingMCM(boolean marketingMCM) {
		this.marketingMCM = marketingMCM;
	}

	public boolean hasMarketingOutros() {
		return marketingOutros;
	}

	public void setMarketingOutros(boolean marketingOutros) {
		this.marketingOutros = marketingOutros;
	}

	public boolean isCondicoes() {
		return condicoes;
	}

	public void setCondicoes(boolean condicoes) {
		this.condicoes = condicoes;
	}

	public TipoLogin getTipoLogin() {
		return tipoLogin;
	}

	public void setTipoLogin(TipoLogin tipoLogin) {
		this.tipoLogin = tipoLogin;
	}

	public boolean isAlterouFoto() {
		return alterouFoto;
	}

	public void setAlterouFoto(boolean alterouFoto) {
		this.alterouFoto = alterouFoto;
	}

}
