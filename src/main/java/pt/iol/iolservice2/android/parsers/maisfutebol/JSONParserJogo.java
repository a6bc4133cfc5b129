/*
 * Turns a match JSON object into a Jogo: parseObject delegates to parseJogo, which copies scores,
 * flags and the nested competition, team, season, stadium and phase objects. Two fields are then
 * reworked before storing. The tactics strings go through getTactica to become text such as
 * "4x4x2", and the broadcast channel code is replaced by a display name.
 */
package pt.iol.iolservice2.android.parsers.maisfutebol;

import org.json.JSONObject;

import pt.iol.iolservice2.android.model.maisfutebol.Competicao;
import pt.iol.iolservice2.android.model.maisfutebol.Epoca;
import pt.iol.iolservice2.android.model.maisfutebol.Equipa;
import pt.iol.iolservice2.android.model.maisfutebol.Estadio;
import pt.iol.iolservice2.android.model.maisfutebol.Fase;
import pt.iol.iolservice2.android.model.maisfutebol.Jogo;
import pt.iol.iolservice2.android.parsers.JSONParser;
import pt.iol.iolservice2.android.parsers.ParserTags;

public class JSONParserJogo extends JSONParser<Jogo> {

	public JSONParserJogo(JSONObject obj) {
		super(obj);
	}

	@Override
	public Jogo parseObject(JSONObject object) {
		return parseJogo(object);
	}

	public Jogo parseJogo(JSONObject object) {
		Jogo jogo = new Jogo();

		jogo.setId(verifyID(object));
		jogo.setAssistencia(verifyObject(object, "assistencia"));
		jogo.setData(verifyData(object));
		jogo.setJornada(verifyObject(object,"jornada"));
		jogo.setEstado(verifyObject(object, "estado"));
		jogo.setAoVivo(verifyObjectBoolean(object,"aoVivo"));
		jogo.setComProlongamento(verifyObjectBoolean(object,"comProlongamento"));
		// These casts have no catch, so a nested value of the wrong model type aborts the whole
		// match with ClassCastException.
		jogo.setCompeticao((Competicao) verifyObjectType(object, ParserTags.COMPETICAO));
		jogo.setEquipaA((Equipa) verifyObjectType(object, ParserTags.EQUIPAA));
		jogo.setEquipaB((Equipa) verifyObjectType(object, ParserTags.EQUIPAB));
		jogo.setEpoca((Epoca) verifyObjectType(object, ParserTags.EPOCA));
		jogo.setEstadio((Estadio) verifyObjectType(object, ParserTags.ESTADIO));
		jogo.setFase((Fase) verifyObjectType(object, ParserTags.FASE));
		jogo.setMatchId(verifyObjectInt(object, "matchId"));
		jogo.setPenaltiesA(verifyObjectInt(object, "penaltiesA"));
		jogo.setPenaltiesB(verifyObjectInt(object, "penaltiesB"));
		jogo.setResultadoFinalA(verifyObjectInt(object, "resultadoFinalA"));
		jogo.setResultadoFinalB(verifyObjectInt(object, "resultadoFinalB"));
		jogo.setResultadoIntervaloA(verifyObjectInt(object, "resultadoIntervaloA"));
		jogo.setResultadoIntervaloB(verifyObjectInt(object, "resultadoIntervaloB"));
		jogo.setResultadoTempoExtraA(verifyObjectInt(object, "resultadoTempoExtraA"));
		jogo.setResultadoTempoExtraB(verifyObjectInt(object, "resultadoTempoExtraB"));
		// The keys are spelled "taticaA" and "taticaB", and their raw values are reformatted by
		// getTactica before storing.
		jogo.setTacticaA(getTactica(verifyObject(object,"taticaA")));
		jogo.setTacticaB(getTactica(verifyObject(object,"taticaB")));
		// Known channel codes are replaced by display names. An unrecognised code passes through
		// unchanged, and "SEM_EMISSÃO" becomes null.
		String canal=verifyObject(object,"canal");
        if(canal!=null){
            if(canal.equals("SPORT_TV1"))
                canal="Sport.TV 1";
            else if(canal.equals("SPORT_TV2"))
                canal="Sport.TV 2";
            else if(canal.equals("SPORT_TV3"))
                canal="Sport.TV 3";
            else if(canal.equals("SPORT_TV4"))
                canal="Sport.TV 4";
            else if(canal.equals("SPORT_TV_LIVE"))
                canal="Sport.TV Live";
            else if(canal.equals("LIGHT_SPORT"))
                canal="Light Sport";
            else if(canal.equals("BENFICA_TV"))
                canal="Benfica TV";
            else if(canal.equals("RTPI"))
                canal="RTP Internacional";
            else if(canal.equals("SEM_EMISSÃO"))
                canal=null;
            // setCanal runs only inside the null check, so a missing canal leaves the Jogo at
            // whatever value its constructor set. A null produced from "SEM_EMISSÃO" is stored
            // explicitly.
            jogo.setCanal(canal);
        }

		return jogo;
	}

    /**
     * Drops the first character and joins the remaining characters with "x". For "T442",
     * substring(1) gives "442"; the first digit starts the result and each later one appends "x"
     * plus itself, producing "4x4x2". A null input returns null.
     */
    private static String getTactica(String string) {
        if (string == null) {
            return null;
        }
        String newString = "";

        // An empty input makes substring(1) throw. A one-character input leaves an empty string,
        // whose charAt(0) throws StringIndexOutOfBoundsException.
        string = string.substring(1);

        newString += string.charAt(0);

        for (int i = 1; i < string.length(); i++) {
            newString += "x" + string.charAt(i);
        }

        return newString;
    }

}
