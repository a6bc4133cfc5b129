/*
 * Holds three final acceptance flags for terms, privacy and newsletter, set once when the event is
 * built.
 */
package pt.iol.maisfutebol.android.ui.auth.events;

public class AuthTermsResponseEvent {

    public final boolean termsAccepted;
    public final boolean privacyAccepted;
    public final boolean newsletterAccepted;

    /**
     * Newsletter comes first here but last among the fields, so callers must pass newsletter,
     * terms, privacy in that order.
     */
    public AuthTermsResponseEvent(boolean newsletterAccepted, boolean termsAccepted, boolean privacyAccepted) {
        this.termsAccepted = termsAccepted;
        this.privacyAccepted = privacyAccepted;
        this.newsletterAccepted = newsletterAccepted;
    }

    public boolean getNewsletterAccepted() { return newsletterAccepted; }

    public boolean getPrivacyAccepted() {
        return privacyAccepted;
    }

    public boolean getTermsAccepted() {
        return termsAccepted;
    }
}
