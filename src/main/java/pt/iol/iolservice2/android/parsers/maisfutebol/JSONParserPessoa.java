/*
 * Builds a Pessoa from a person JSON object through parseObject and parsePessoa, copying the id
 * and three name strings.
 */
package pt.iol.iolservice2.android.parsers.maisfutebol;

import org.json.JSONObject;

import pt.iol.iolservice2.android.model.maisfutebol.Pessoa;
import pt.iol.iolservice2.android.parsers.JSONParser;

public class JSONParserPessoa extends JSONParser<Pessoa> {

    public JSONParserPessoa(JSONObject obj) {
        super(obj);
    }

    @Override
    public Pessoa parseObject(JSONObject object) {
        return parsePessoa(object);
    }

    /**
     * Each call returns a new Pessoa, so results from separate calls never share an instance.
     */
    public Pessoa parsePessoa(JSONObject object){
        Pessoa pessoa = new Pessoa();

        pessoa.setId(verifyID(object));
        pessoa.setApelido(verifyObject(object,"apelido"));
        pessoa.setNome(verifyObject(object, "nome"));
        pessoa.setPrimeiroNome(verifyObject(object, "primeiroNome"));

        return pessoa;
    }
}
