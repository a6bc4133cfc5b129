/*
 * An ItemBase timeline record that adds one read-only field, nome.
 */
package pt.iol.maisfutebol.android.network.models.responses.timeline;

public class Autor extends ItemBase {

    private static final long serialVersionUID = 1L;

    private String nome;

    public String getNome() {
        return nome;
    }
}
