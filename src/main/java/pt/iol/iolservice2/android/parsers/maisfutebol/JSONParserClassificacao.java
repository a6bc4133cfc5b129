/*
 * Turns one standings-table JSON object into a Classificacao. parseObject, the override of the
 * base JSONParser, delegates to parseClassificacao. That method copies the id, the integer tallies
 * and four nested references into a fresh model instance. The nested epoca, equipa, fase and grupo
 * entries come back from verifyObjectType and are cast here to their model types.
 */
package pt.iol.iolservice2.android.parsers.maisfutebol;

import org.json.JSONObject;

import pt.iol.iolservice2.android.model.maisfutebol.Classificacao;
import pt.iol.iolservice2.android.model.maisfutebol.Epoca;
import pt.iol.iolservice2.android.model.maisfutebol.Equipa;
import pt.iol.iolservice2.android.model.maisfutebol.Fase;
import pt.iol.iolservice2.android.model.maisfutebol.Grupo;
import pt.iol.iolservice2.android.parsers.JSONParser;

public class JSONParserClassificacao extends JSONParser<Classificacao> {

    public JSONParserClassificacao(JSONObject obj) {
        super(obj);
    }

    @Override
    public Classificacao parseObject(JSONObject object) {
        return parseClassificacao(object);
    }

    /**
     * Public so callers can build a Classificacao from an object directly; each call creates a new
     * instance.
     */
    public Classificacao parseClassificacao(JSONObject object){
        Classificacao classificacao = new Classificacao();

        classificacao.setId(verifyID(object));
        classificacao.setDerrotas(verifyObjectInt(object,"derrotas"));
        classificacao.setEmpates(verifyObjectInt(object,"empates"));
        // Each cast assumes verifyObjectType yields the model matching its key. A value of another
        // type throws ClassCastException and aborts the whole parse, since none of these calls is
        // wrapped in a catch.
        classificacao.setEpoca((Epoca) verifyObjectType(object,"epoca"));
        classificacao.setEquipa((Equipa) verifyObjectType(object,"equipa"));
        classificacao.setFase((Fase) verifyObjectType(object,"fase"));
        classificacao.setGrupo((Grupo) verifyObjectType(object,"grupo"));
        classificacao.setGolosMarcados(verifyObjectInt(object,"golosMarcados"));
        classificacao.setGolosSofridos(verifyObjectInt(object,"golosSofridos"));
        classificacao.setJogosEfectuados(verifyObjectInt(object,"jogosEfectuados"));
        classificacao.setPontos(verifyObjectInt(object,"pontos"));
        classificacao.setPosicao(verifyObjectInt(object,"posicao"));
        classificacao.setPosicaoAnterior(verifyObjectInt(object,"posicaoAnterior"));
        classificacao.setVitorias(verifyObjectInt(object,"vitorias"));

        return classificacao;
    }
}
