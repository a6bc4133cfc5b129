/*
 * Same as ItemBase, with only its own serialization version id.
 */
package pt.iol.maisfutebol.android.network.models.responses.timeline;

public class Personalidade extends ItemBase {

    private static final long serialVersionUID = 1L;
}
