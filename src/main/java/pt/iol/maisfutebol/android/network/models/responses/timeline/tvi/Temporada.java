/*
 * An ItemBase timeline record in the tvi package that adds one int field, numero.
 */
package pt.iol.maisfutebol.android.network.models.responses.timeline.tvi;

import pt.iol.maisfutebol.android.network.models.responses.timeline.ItemBase;

public class Temporada extends ItemBase {

    private static final long serialVersionUID = 1L;

    private int numero;
}
