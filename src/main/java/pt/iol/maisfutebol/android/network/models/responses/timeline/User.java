/*
 * Holds a user's profile: identity, contact and address data, photo locations, login type, consent
 * flags, sex and birth date. The birth date exists as epoch milliseconds and as display text.
 * setLongDate fills both through generateNovaData, and getTimeInMiliseconds parses the text form
 * back. Sex can be set from the enum or from free-form strings, and getSexoString maps it back to
 * a single letter.
 */
package pt.iol.maisfutebol.android.network.models.responses.timeline;

import java.io.Serializable;
import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class User implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * One static formatter is shared by both static helpers: a two-digit day, the full Portuguese
     * month name and a four-digit year. SimpleDateFormat is not thread-safe, so these helpers must
     * not run on several threads at once.
     */
    private static SimpleDateFormat sdfdata = new SimpleDateFormat("dd MMMM yyyy", new Locale("PT"));

    private String nome, email, password, id, fotoUrl, fotoFileUrl, telemovel, morada, localidade, pais, codigopostal, telefone, dataNascimento;

    private boolean condicoes, alterouFoto;
    private long longDate;
    private Sexo sexo;
    private TipoLogin tipoLogin;
    /**
     * New users default to receiving the newsletter, while both marketing consents start false.
     */
    private boolean newsletter = true;
    private boolean marketingMCM;
    private boolean marketingOutros;

    public enum Sexo {
        MASCULINO, FEMININO, OUTRO
    }

    public enum TipoLogin {
        IOL, FACEBOOK, GOOGLEPLUS
    }

    /**
     * Formats the instant, then capitalises the month. Characters 0 to 2 are the two-digit day and
     * its space, character 3 is the month's first letter and is uppercased, and the rest is
     * copied. For example, "07 janeiro 2001" becomes "07 Janeiro 2001". The fixed offsets rely on
     * the dd pattern always giving two digits.
     */
    public static String generateNovaData(long data) {
        Date dataPretendida = new Date(data);
        String dataString = sdfdata.format(dataPretendida);
        String dia = dataString.substring(0, 3);
        String mesMaius = dataString.substring(3, 4).toUpperCase(new Locale("PT"));
        String ano = (String) dataString.subSequence(4, dataString.length());
        return dia + mesMaius + ano;
    }

    /**
     * Parses text in the shared day-month-year pattern back to epoch milliseconds. On a
     * ParseException it prints the trace and returns 0, so a failed parse cannot be told apart
     * from the epoch instant itself.
     */
    public static long getTimeInMiliseconds(String data) {
        long milis = 0;
        try {
            java.util.Date date = sdfdata.parse(data);
            milis = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return milis;
    }

    /**
     * Only a null value counts as missing; an empty string is reported as existing. fotoUrlExists
     * below uses the same rule.
     */
    public boolean fotoFileExists() {
        return fotoFileUrl != null;
    }

    public boolean fotoUrlExists() {
        return fotoUrl != null;
    }

    public String getCodigopostal() {
        return codigopostal;
    }

    public String getDataNascimento() {
        return dataNascimento;
    }

    public String getEmail() {
        return email;
    }

    public String getFotoFileUrl() {
        return fotoFileUrl;
    }

    public String getFotoUrl() {
        return fotoUrl;
    }

    public String getId() {
        return id;
    }

    public String getLocalidade() {
        return localidade;
    }

    public long getLongDate() {
        return longDate;
    }

    public String getMorada() {
        return morada;
    }

    public String getNome() {
        return nome;
    }

    public String getPais() {
        return pais;
    }

    public String getPassword() {
        return password;
    }

    public Sexo getSexo() {
        return sexo;
    }

    /**
     * sexo must be set before calling this, because a null field makes the first equals call throw
     * NullPointerException. The mapping is MASCULINO to "M", FEMININO to "F", and anything else to
     * "O".
     */
    public String getSexoString() {
        if (sexo.equals(Sexo.MASCULINO))
            return "M";
        else if (sexo.equals(Sexo.FEMININO))
            return "F";
        else
            return "O";
    }

    public String getTelefone() {
        return telefone;
    }

    public String getTelemovel() {
        return telemovel;
    }

    public TipoLogin getTipoLogin() {
        return tipoLogin;
    }

    public boolean hasMarketingMCM() {
        return marketingMCM;
    }

    public boolean hasMarketingOutros() {
        return marketingOutros;
    }

    public boolean hasNewsletter() {
        return newsletter;
    }

    public boolean isAlterouFoto() {
        return alterouFoto;
    }

    public boolean isCondicoes() {
        return condicoes;
    }

    public void setAlterouFoto(boolean alterouFoto) {
        this.alterouFoto = alterouFoto;
    }

    /**
     * null clears the stored code. Strings of length 0 or 1 are ignored and leave the earlier
     * value in place. For example, "" and "1" keep the old code, while "1000-001" replaces it.
     */
    public void setCodigopostal(String codigopostal) {
        if (codigopostal == null) {
            this.codigopostal = null;
        } else {
            if (codigopostal.length() > 1)
                this.codigopostal = codigopostal;
        }
    }

    public void setCondicoes(boolean condicoes) {
        this.condicoes = condicoes;
    }

    public void setDataNascimento(String dataNascimento) {
        this.dataNascimento = dataNascimento;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFotoFileUrl(String fotoFileUrl) {
        this.fotoFileUrl = fotoFileUrl;
    }

    public void setFotoUrl(String fotoUrl) {
        this.fotoUrl = fotoUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLocalidade(String localidade) {
        this.localidade = localidade;
    }

    /**
     * This also overwrites dataNascimento with the formatted text, so a later setDataNascimento
     * call is needed if a different string should win. Passing 0 yields the epoch's date text, not
     * an empty value.
     */
    public void setLongDate(long longDate) {
        this.longDate = longDate;
        dataNascimento = generateNovaData(longDate);
    }

    public void setMarketingMCM(boolean marketingMCM) {
        this.marketingMCM = marketingMCM;
    }

    public void setMarketingOutros(boolean marketingOutros) {
        this.marketingOutros = marketingOutros;
    }

    public void setMorada(String morada) {
        this.morada = morada;
    }

    public void setNewsletter(boolean newsletter) {
        this.newsletter = newsletter;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSexo(Sexo sexo) {
        this.sexo = sexo;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public void setTelemovel(String telemovel) {
        this.telemovel = telemovel;
    }

    public void setTipoLogin(TipoLogin tipoLogin) {
        this.tipoLogin = tipoLogin;
    }

    /**
     * A null argument gives OUTRO. Other input is lowercased with a Portuguese locale and matched
     * against English words, Portuguese words, single letters and "0" or "1". For example,
     * "Female" becomes "female", which maps to FEMININO, while "2" maps to OUTRO. A bare
     * setSexo(null) call does not compile, because it matches both overloads.
     */
    public void setSexo(String sexo) {
        if (sexo == null) {
            this.sexo = Sexo.OUTRO;
            return;
        }
        String s = sexo.toLowerCase(new Locale("pt"));
        if (s.equals("male") || s.equals("0") || s.equals("m") || s.equals("masculino")) {
            this.sexo = Sexo.MASCULINO;
        } else if (s.equals("female") || s.equals("1") || s.equals("f") || s.equals("feminino")) {
            this.sexo = Sexo.FEMININO;
        } else {
            this.sexo = Sexo.OUTRO;
        }
    }
}
