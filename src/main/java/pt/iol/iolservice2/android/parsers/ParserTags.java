/*
 * Shared string constants naming the JSON keys that the parsers pass to the base class lookup
 * helpers, so each key string is written once. For example, JSONParserJogo reads its two teams
 * under EQUIPAA and EQUIPAB, and JSONParserConvocado reads PESSOA and EQUIPA. Changing a value
 * here changes which key every referencing parser reads.
 */
package pt.iol.iolservice2.android.parsers;

public class ParserTags {
    public static final String ID = "id";
    public static final String ID2 = "id2";
    public static final String EQUIPA = "equipa";
    public static final String CAPA = "capa";
    public static final String TIPO_LINK = "tipoLink";
    public static final String TITULO = "titulo";
    public static final String TEXTO="texto";
    public static final String DATA="data";
    public static final String JOGO="jogo";
    public static final String EQUIPAA="equipaA";
    public static final String EQUIPAB="equipaB";
    public static final String PESSOA="pessoa";
    /**
     * The constant is named AUTOR but holds the key "autor1", so any lookup through it reads
     * exactly that key.
     */
    public static final String AUTOR="autor1";
    public static final String EVENTO="evento";
    public static final String ESTADIO="estadio";
    public static final String GRUPO="grupo";
    public static final String FASE="fase";
    public static final String TEMPORADA="temporada";
    public static final String COMPETICAO="competicao";
    public static final String EPOCA="epoca";
    public static final String CLASSIFICACAO ="classificacao";
    public static final String ELEM = "elem";
    public static final String VIDEO="video";
    public static final String GALERIAS="galerias";
    public static final String PAIS="pais";
    /**
     * OLDID keeps the mixed-case key "oldId", and JSONObject matches keys case-sensitively, which
     * JSONParserPais relies on.
     */
    public static final String OLDID="oldId";
    public static final String CONVOCADO = "convocado";
    public static final String ELEMENTO = "elemento";
    public static final String CAMINHO="caminho";
    public static final String ARTIGO="artigo";
    public static final String EPISODIO="episodio";
    public static final String PROGRAMA = "programa";
    public static final String MULTIMEDIAS = "multimedias";
}
