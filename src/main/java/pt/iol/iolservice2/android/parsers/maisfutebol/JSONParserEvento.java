/*
 * Maps a match-event JSON object into an Evento. Unlike most parsers here, the field copying is
 * done inline in parseObject, with no separate public helper.
 */
package pt.iol.iolservice2.android.parsers.maisfutebol;

import org.json.JSONObject;

import pt.iol.iolservice2.android.model.maisfutebol.Convocado;
import pt.iol.iolservice2.android.model.maisfutebol.Evento;
import pt.iol.iolservice2.android.parsers.JSONParser;
import pt.iol.iolservice2.android.parsers.ParserTags;

public class JSONParserEvento extends JSONParser<Evento> {

    public JSONParserEvento(JSONObject obj) {
        super(obj);
    }

    @Override
    public Evento parseObject(JSONObject object) {
        Evento evento = new Evento();

        evento.setId(verifyID(object));
        evento.setData(verifyData(object));
        evento.setExternalId(verifyObject(object, "externalId"));
        evento.setMinuto(verifyObjectInt(object, "minuto"));
        evento.setMinutosExtra(verifyObjectInt(object, "minutosExtra"));
        evento.setTipo(verifyObject(object, "tipo"));
        // The player involved is a nested Convocado read under ParserTags.CONVOCADO, cast without
        // a catch. The running scores and ordem are then read as ints.
        evento.setConvocado((Convocado) verifyObjectType(object,ParserTags.CONVOCADO));
        evento.setDescricao(verifyObject(object, "descricao"));
        evento.setResultadoA(verifyObjectInt(object,"resultadoA"));
        evento.setResultadoB(verifyObjectInt(object, "resultadoB"));
        evento.setOrdem(verifyObjectInt(object,"ordem"));
        return evento;
    }
}
