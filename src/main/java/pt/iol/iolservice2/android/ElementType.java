/*
 * Holds the string constants that name the service's element types, grouped by area in nested
 * classes. Top-level names are bare type names. Most nested names carry a dotted prefix such as
 * users. or maisfutebol. The MULTIMEDIAS and TIPOMULTIMEDIA groups hold media kinds, both bare and
 * written as a ready key=value query pair.
 */
package pt.iol.iolservice2.android;

/**
 * Only public static final fields, so nothing here keeps state. Every value is a compile-time
 * constant that is inlined where it is used.
 */
public class ElementType {
	public static final String TIMELINE = "Timeline";
	public static final String NOTIFICACAO = "Notificacao";
	public static final String PROJETOUPLOAD = "ProjetoUpload";
	public static final String TIPOMIME = "TipoMime";
	public static final String TIMELINEEVENTO = "TimelineEvento";

	/**
	 * Bare names with no dotted prefix, like the first group.
	 */
	public static final String MULTIMEDIA = "Multimedia";
	public static final String SONDAGEM = "Sondagem";
	public static final String COMENTARIO = "Comentario";
	public static final String GALERIA = "Galeria";
	/**
	 * Unlike its neighbours this field is not in upper case, but its value follows the same bare
	 * pattern. URLService.setNotificationURL writes the same text straight into its path.
	 */
	public static final String Subscritor = "Subscritor";

	public static final String PUBLICACAO = "Publicacao";
	public static final String AUTOR = "Autor";

	/**
	 * More bare names. They carry no prefix even though several of them share words with the
	 * prefixed groups below.
	 */
	public static final String BASE = "Base";
	public static final String DESTAQUE = "Destaque";
	public static final String LINHA = "Linha";
	public static final String PAGINA = "Pagina";
	public static final String ARTIGO = "Artigo";


	/**
	 * These values are lower case and name channels rather than types, so they differ in form from
	 * the capitalised type names above.
	 */
	public static final String TVI = "tvi";
	public static final String TVI24 = "tvi24";
	public static final String TVIPLAYER = "tviplayer";

	/**
	 * Each value is prefixed with users., so it differs from the bare constant of the same name in
	 * the outer class (Base vs users.Base).
	 */
	public static class USERS{
		public static final String Base = "users.Base";
		public static final String Perfil = "users.Perfil";
		public static final String Logging = "users.Logging";
		public static final String LoginIol = "users.LoginIol";
		public static final String Empresa = "users.Empresa";
		public static final String Jornalista = "users.Jornalista";
		public static final String Alerta = "users.Alerta";
		public static final String Grupo = "users.Grupo";
		public static final String GrupoId = "users.GrupoId";
	}
	
	/**
	 * Each value in this group starts with services.
	 */
	public static class SERVICES{
		/**
		 * Simplifiable holds the same text as Resposta, so a comparison on the string can't tell
		 * the two constants apart.
		 */
		public static final String Simplifiable = "services.Resposta";
		public static final String Resposta = "services.Resposta";
		public static final String PropertiesWrapper = "services.PropertiesWrapper";
		public static final String Paginacao = "services.Paginacao";
		public static final String Ordenacao = "services.Ordenacao";
		public static final String Agrupamento = "services.Agrupamento";
		public static final String Incremento = "services.Incremento";
		public static final String Filtragem = "services.Filtragem";
		public static final String AutoComplete = "services.AutoComplete";
		public static final String MoreLikeThis = "services.MoreLikeThis";
		public static final String Criterios = "services.Criterios";
		public static final String PalavrasChave = "services.PalavrasChave";
		public static final String Persistencia = "services.Persistencia";
	}
	
	/**
	 * Each value in this group starts with security.
	 */
	public static class SECURITY{
		public static final String User = "security.User";
		public static final String UserLog = "security.UserLog";
	}
	
	/**
	 * Each value in this group starts with tv.
	 */
	public static class TV{
		public static final String CANALEMISSAO = "tv.CanalEmissao";
	    public static final String EMISSAO = "tv.Emissao";
	    public static final String EPISODIO = "tv.Episodio";
	    public static final String PERSONAGEM = "tv.Personagem";
	    public static final String PROGRAMA = "tv.Programa";
	    public static final String TEMPORADA = "tv.Temporada";
	}
	
	/**
	 * Every value in this group is prefixed with maisfutebol. except TAG.
	 */
	public static class MAISFUTEBOL{
		/**
		 * TAG is only the bare prefix word, with no dot and no type name.
		 */
		public static final String TAG = "maisfutebol";
		
		public static final String Base = "maisfutebol.Base";
		public static final String Equipa = "maisfutebol.Equipa";
		public static final String Participacao = "maisfutebol.Participacao";
		public static final String Epoca = "maisfutebol.Epoca";
		public static final String Competicao = "maisfutebol.Competicao";
		public static final String Fase = "maisfutebol.Fase";
		public static final String Grupo = "maisfutebol.Grupo";
		public static final String Evento = "maisfutebol.Evento";
		public static final String Jogo = "maisfutebol.Jogo";
		public static final String DetalheGolo = "maisfutebol.DetalheGolo";
		public static final String JogoDecorrer = "maisfutebol.JogoDecorrer";
		public static final String Classificacao = "maisfutebol.Classificacao";
		public static final String Estadio = "maisfutebol.Estadio";
		public static final String Convocado = "maisfutebol.Convocado";
		public static final String Percurso = "maisfutebol.Percurso";
		public static final String JogadorTops = "maisfutebol.JogadorTops";
		public static final String ArtigoVodafone = "maisfutebol.ArtigoVodafone";
		public static final String Pais = "maisfutebol.Pais";
		public static final String Pessoa = "maisfutebol.Pessoa";
	}
	
	/**
	 * Each value starts with egolo. and repeats the Egolo word in the type name as well.
	 */
	public static class EGOLO{
		public static final String EgoloLigas = "egolo.EgoloLigas";
		public static final String EgoloPosicoes = "egolo.EgoloPosicoes";
		public static final String EgoloPlantelHist = "egolo.EgoloPlantelHist";
		/**
		 * The PK-suffixed names sit beside their base names (EgoloPlantelHist, EgoloLigasUser) as
		 * separate values.
		 */
		public static final String EgoloPlantelHistPK = "egolo.EgoloPlantelHistPK";
		public static final String EgoloUsers = "egolo.EgoloUsers";
		
		public static final String EgoloClubes = "egolo.EgoloClubes";
		public static final String EgoloEpocas = "egolo.EgoloEpocas";
		public static final String EgoloDistritos = "egolo.EgoloDistritos";
		public static final String EgoloPlantel = "egolo.EgoloPlantel";
		public static final String EgoloJogadores = "egolo.EgoloJogadores";
		public static final String EgoloValorPlantel = "egolo.EgoloValorPlantel";
		
		public static final String EgoloJornadas = "egolo.EgoloJornadas";
		
		public static final String EgoloUsersData = "egolo.EgoloUsersData";
		public static final String EgoloLigasUser = "egolo.EgoloLigasUser";
		
		public static final String EgoloIntervalosValor = "egolo.EgoloIntervalosValor";
		public static final String EgoloLog = "egolo.EgoloLog";
		public static final String EgoloProcessLog = "egolo.EgoloProcessLog";
		public static final String EgoloJornadasLocal = "egolo.EgoloJornadasLocal";
		public static final String EgoloEstados = "egolo.EgoloEstados";
		public static final String EgoloLigasUserPK = "egolo.EgoloLigasUserPK";
	}

	/**
	 * These bare upper-case media kinds have the form that URLService.tipoMultimedia expects,
	 * since that method adds the tipoMultimedia= key itself.
	 */
	public static class MULTIMEDIAS{
		public static final String Audio = "AUDIO";
		public static final String Imagem = "IMAGEM";
		public static final String Video = "VIDEO";
		public static final String Documento = "DOCUMENTO";
		public static final String Outro = "OUTRO";
	}

	/**
	 * Each value is the matching MULTIMEDIAS value with the key already in front. For example,
	 * Video is tipoMultimedia=VIDEO, so it can be appended as a whole query pair, as
	 * URLService.tipoElemento does after its &.
	 */
	public static class TIPOMULTIMEDIA{
		public static final String Audio = "tipoMultimedia=AUDIO";
		public static final String Imagem = "tipoMultimedia=IMAGEM";
		public static final String Video = "tipoMultimedia=VIDEO";
		public static final String Documento = "tipoMultimedia=DOCUMENTO";
		public static final String Outro = "tipoMultimedia=OUTRO";
	}
}
