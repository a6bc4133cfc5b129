/*
 * Adds nothing to ItemBase but its own serialization version id.
 */
package pt.iol.maisfutebol.android.network.models.responses.timeline;

public class MultimediaImagem extends ItemBase {

    private static final long serialVersionUID = 1L;
}
