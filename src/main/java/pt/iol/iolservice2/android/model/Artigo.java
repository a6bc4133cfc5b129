/*
 * Article model built on ItemBase that adds source, text, content, author, an optional video and
 * gallery, keywords and a list of related articles. getRodape builds a footer line from the author
 * and the article's age. It reads the inherited longDate, which ItemBase.setData fills, and hands
 * the elapsed milliseconds to the nested TimeUtils helper, which renders only the largest whole
 * unit in Portuguese. Two articles are equal when their ids are equal.
 */
package pt.iol.iolservice2.android.model;

import java.util.ArrayList;
import java.util.List;

public class Artigo extends ItemBase {

	private static final long serialVersionUID = 1L;

	private String fonte;
	private String texto;
	private String conteudo;
	private Video video;
	private Autor autor;
	private String caminho;
	private String primeiraPalavraChave;
	private String segundaPalavraChave;
	private Galeria galerias;
	/**
	 * These two fields have package access, unlike the private fields above, so other classes in
	 * this package can read and write them without the accessors.
	 */
	String palavraChaveControlo;
	String visitas;

	private List<Artigo> artigosRelacionados;

	/**
	 * Compares ids only, so two Artigo instances with different content but the same id are equal;
	 * anything that is not an Artigo, including null, is never equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Artigo)) return false;
		else return getId().equals(((Artigo) o).getId());
	}
	
	/**
	 * Starts with an empty related list, so getArtigosRelacionados is non-null until
	 * setArtigosRelacionados replaces the list.
	 */
	public Artigo() {
		artigosRelacionados = new ArrayList<Artigo>();
	}

	public String getFonte() {
		return fonte;
	}

	public void setFonte(String fonte) {
		this.fonte = fonte;
	}

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}

	public String getConteudo() {
		return conteudo;
	}

	public void setConteudo(String conteudo) {
		this.conteudo = conteudo;
	}

	public List<Artigo> getArtigosRelacionados() {
		return artigosRelacionados;
	}

	public void setArtigosRelacionados(List<Artigo> artigosRelacionados) {
		this.artigosRelacionados = artigosRelacionados;
	}

	public Video getVideo() {
		return video;
	}

	public void setVideo(Video video) {
		this.video = video;
	}

	/**
	 * Gives the same answer as containsVideo; both only test for a null video.
	 */
	public boolean hasVideo() {
		return video != null;
	}

	public Autor getAutor() {
		return autor;
	}

	public void setAutor(Autor autor) {
		this.autor = autor;
	}

	/**
	 * Result is the prefix plus the elapsed-time text, with "há 1 dia" turned into "ontem". For
	 * example, with an author named Ana and an article 26 hours old, the age is 1 whole day, so
	 * "Por Ana há 1 dia" becomes "Por Ana ontem".
	 */
	public String getRodape() {
		String rodape;
		if (autor != null) {
			rodape = "Por " + autor.getNome();
		} else {
			rodape = "Adicionado ";
		}
		// If setData was never called, longDate is 0 and the elapsed time is measured from the
		// epoch; a future date gives a negative value, which TimeUtils renders as " agora".
		long time = System.currentTimeMillis() - longDate;
		return (rodape + TimeUtils.millisToLongDHMS(time)).replace("há 1 dia", "ontem");
	}

	/**
	 * Static helper with millisecond units, each built from the previous one (minute = 60 s, hour
	 * = 60 min, day = 24 h); it is not instantiable because its constructor is private.
	 */
	public static class TimeUtils {

		public final static long ONE_SECOND = 1000;
		public final static long SECONDS = 60;

		public final static long ONE_MINUTE = ONE_SECOND * 60;
		public final static long MINUTES = 60;

		public final static long ONE_HOUR = ONE_MINUTE * 60;
		public final static long HOURS = 24;

		public final static long ONE_DAY = ONE_HOUR * 24;

		/**
		 * converte time (em milisegundos) para uma string com a maior
		 * unidade inteira (dias, horas ou minutos), ou " agora" se for
		 * menos de um minuto
		 *
		 * @param duration
		 *            milisegundos
		 * @return Texto no formato: " há X dias/dia", " há Y horas/hora",
		 *         " há Z minutos/minuto" ou " agora"
		 */
		public static String millisToLongDHMS(long duration) {
			// Only one unit is ever appended. Trace for 7,500,000 ms: it is at least ONE_MINUTE,
			// days = 0, hours = 7,500,000 / 3,600,000 = 2, giving " há 2 horas"; the 5-minute
			// remainder is dropped.
			StringBuffer res = new StringBuffer();
			long temp = 0;
			String s;
			if (duration >= ONE_MINUTE) {
				temp = duration / ONE_DAY;
				if (temp > 0) {
					duration -= temp * ONE_DAY;
					res.append(temp).append(" dia").append(temp > 1 ? "s" : "")
							.append("");
				} else {
					temp = duration / ONE_HOUR;
					if (temp > 0) {
						duration -= temp * ONE_HOUR;
						res.append(temp).append(" hora")
								.append(temp > 1 ? "s" : "").append("");
					} else {
						temp = duration / ONE_MINUTE;
						if (temp > 0) {
							duration -= temp * ONE_MINUTE;
							res.append(temp).append(" minuto")
									.append(temp > 1 ? "s" : "");
						}
					}
				}
				s = " há " + res.toString();
			} else {
				s = " agora";
			}
			return s;
		}

		private TimeUtils() {

		}

	}

	/**
	 * Artigo declares its own caminho field, which hides ItemBase's field, so this accessor pair
	 * reads and writes Artigo's copy; ItemBase.containsCaminho reads the inherited field instead.
	 */
	@Override
	public String getCaminho() {
		return caminho;
	}

	@Override
	public void setCaminho(String caminho) {
		this.caminho = caminho;
	}

	public String getPrimeiraPalavraChave() {
		return primeiraPalavraChave;
	}

	public void setPrimeiraPalavraChave(String primeiraPalavraChave) {
		this.primeiraPalavraChave = primeiraPalavraChave;
	}

	public String getSegundaPalavraChave() {
		return segundaPalavraChave;
	}

	public void setSegundaPalavraChave(String segundaPalavraChave) {
		this.segundaPalavraChave = segundaPalavraChave;
	}

	public Galeria getGalerias() {
		return galerias;
	}

	public void setGalerias(Galeria galerias) {
		this.galerias = galerias;
	}

	public boolean containsVideo() {
		return video != null;
	}
	
	/**
	 * True whenever a Galeria object is attached, even if that gallery holds no items.
	 */
	public boolean containsGaleria() {
		return galerias != null;
	}

	public String getVisitas() {
		return visitas;
	}

	public void setVisitas(String visitas) {
		this.visitas = visitas;
	}

	public String getPalavraChaveControlo() {
		return palavraChaveControlo;
	}

	public void setPalavraChaveControlo(String palavraChaveControlo) {
		this.palavraChaveControlo = palavraChaveControlo;
	}

}
