/*
 * Static predicates that sort a timeline Destaque into a layout by checking which fields are set:
 * gallery, cover, personality, multimedia, article, poll, title and text. Most of them return
 * false as soon as a field that does not belong to their case is present. isYoutubeIframe also
 * writes to the item: it splits the text into the part before the embed and the embed itself.
 */
package pt.iol.maisfutebol.android.ui.adapters.recyclerview.timeline;

import pt.iol.maisfutebol.android.network.models.responses.timeline.Pagina;

public abstract class TimelineViewTypeSelector {
    /**
     * Returns true for any input, even null, so it fits as the last fallback check.
     */
    public static boolean isDefault(Pagina.Destaque destaque) {
        return true;
    }

    public static boolean isBlockquote(Pagina.Destaque destaque) {
        // A null text counts as no blockquote; otherwise a plain substring test on the HTML.
        if (destaque.getTexto() == null) return  false;
        if (destaque.getTexto().contains("<blockquote")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isYoutubeIframe(Pagina.Destaque destaque) {
        if (destaque.getTexto() == null) return  false;
        if (destaque.getTexto().contains("<iframe")) {
            // Only the first "<iframe" is examined, and a "</iframe>" has to follow it, or
            // substring throws StringIndexOutOfBoundsException.
            if (destaque.getTexto().substring(destaque.getTexto().indexOf("<iframe"), destaque.getTexto().indexOf("</iframe>")).contains("src=\"https://www.youtube.com/")) {
                String youtubeString = destaque.getTexto().substring(destaque.getTexto().indexOf("<iframe"), destaque.getTexto().indexOf("</iframe>"));
                if (youtubeString.contains("width")) {

                }
                destaque.setTextoYoutube(destaque.getTexto().substring(destaque.getTexto().indexOf("<iframe"), destaque.getTexto().indexOf("</iframe>")+9));
                destaque.setTextoOriginal(destaque.getTexto().substring(0, destaque.getTexto().indexOf("<iframe")));
                return true;
            } else {
                return false;
            }
        }
        return false;
    }


    /**
     * True only when an article is present and there is no gallery, cover, personality or
     * multimedia.
     */
    public static boolean isOnlyArticle(Pagina.Destaque destaque) {
        if (destaque.getGaleria() != null) {
            return false;
        } else if (destaque.getCapa() != null) {
            return false;
        } else if (destaque.getPersonalidade() != null) {
            return false;
        } else return destaque.getMultimedia() == null && destaque.getArtigo() != null;
    }

    public static boolean isOnlyGalleria(Pagina.Destaque destaque) {
        // A gallery alone decides the result; without one, the result is the same as
        // isOnlyMultimedia.
        if (destaque.getGaleria() != null) {
            return true;
        } else if (destaque.getCapa() != null) {
            return false;
        } else if (destaque.getPersonalidade() != null) {
            return false;
        } else if (destaque.getArtigo() != null) {
            return false;
        } else return destaque.getMultimedia() != null;
    }


    public static boolean isOnlyPersonalidade(Pagina.Destaque item) {
        // Empty title and text strings count as absent, but the poll does count, unlike in the
        // other checks.
        if (item.getTitulo() != null && !item.getTitulo().isEmpty()) {
            return false;
        } else if (item.getTexto() != null && !item.getTexto().isEmpty()) {
            return false;
        } else if (item.getGaleria() != null) {
            return false;
        } else if (item.getCapa() != null) {
            return false;
        } else if (item.getArtigo() != null) {
            return false;
        } else if (item.getMultimedia() != null) {
            return false;
        } else if (item.getSondagem() != null) {
            return false;
        } else return item.getPersonalidade() != null;
    }


    public static boolean isOnlyMultimedia(Pagina.Destaque item) {
        if (item.getGaleria() != null) {
            return false;
        } else if (item.getCapa() != null) {
            return false;
        } else if (item.getPersonalidade() != null) {
            return false;
        } else if (item.getArtigo() != null) {
            return false;
        } else return item.getMultimedia() != null;
    }


    /**
     * The personality has to be on the nested article, while the item's own personality must be
     * null.
     */
    public static boolean isPersonalityArticle(Pagina.Destaque item) {
        if (item.getGaleria() != null) {
            return false;
        } else if (item.getCapa() != null) {
            return false;
        } else if (item.getPersonalidade() != null) {
            return false;
        } else if (item.getMultimedia() != null) {
            return false;
        } else return item.getArtigo() != null && item.getArtigo().getPersonalidade() != null;
    }

    /*Checks if article include keyword 'twitter' on its keywords*/
    public static boolean isTwitterKeyword(Pagina.Destaque item) {

        // All five content fields must be null before the control keywords are checked; null
        // keywords give false.
        if (item.getGaleria() != null) {
            return false;
        } else if (item.getCapa() != null) {
            return false;
        } else if (item.getPersonalidade() != null) {
            return false;
        } else if (item.getArtigo() != null) {
            return false;
        } else if (item.getMultimedia() != null) {
            return false;
        }
        return item.getPalavrasChaveControlo() != null && item.getPalavrasChaveControlo().contains("twitter");
    }
}
