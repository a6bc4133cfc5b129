/*
 * Lists the timeline layouts, each with a fixed int id from -1 to 12. The ids are the enum order
 * shifted down by one. allTypes returns a new array, in declaration order, on every call.
 */
package pt.iol.maisfutebol.android.ui.adapters.recyclerview.timeline;

public enum TimelineViewTypes {
    PUBLICITY(-1),
    ONLY_ARTIGO(0),
    ONLY_VIDEO(1),
    IS_TWITTER(2),
    IS_OPINION(3),
    IS_GENERIC(4),
    IS_MAGIC_TWITTER(5),
    IS_MAGIC_YOUTUBE(6),
    IS_SONDAGEM(7),
    IS_ONLY_PERSONALIDADE(8),
    IS_INVISIBLE(9),
    IS_DATE_TIME(10),
    IS_IMAGE(11),
    IS_ONLY_GALERIA(12);
    /**
     * Stable id, separate from ordinal(), so PUBLICITY can use -1.
     */
    int id;

    TimelineViewTypes(int id) {
        this.id = id;
    }

    public static TimelineViewTypes[] allTypes() {
        return new TimelineViewTypes[]{PUBLICITY,
                ONLY_ARTIGO,
                ONLY_VIDEO,
                IS_TWITTER,
                IS_OPINION,
                IS_GENERIC,
                IS_MAGIC_TWITTER,
                IS_MAGIC_YOUTUBE,
                IS_SONDAGEM,
                IS_ONLY_PERSONALIDADE,
                IS_INVISIBLE,
                IS_DATE_TIME,
                IS_IMAGE,
                IS_ONLY_GALERIA
        };
    }

    public int getId() {
        return id;
    }
}
