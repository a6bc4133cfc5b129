/*
 * Groups a TimeLine item with preview and opinion drawables, preview text, a position string and a
 * cover flag for display. The constructors fill timeline, preview drawable and preview text, and
 * the longer one also sets position. The cover flag and the opinion drawable are set only through
 * setters.
 */
package pt.iol.maisfutebol.android.network.models.responses.timeline;

import android.graphics.drawable.Drawable;

public class Dossier {

    private static final long serialVersionUID = 1L;
    private String position;
    /**
     * Defaults to false, as no constructor sets it.
     */
    private boolean isCapa;
    private Drawable thumbPreview;
    private Drawable thumbOpiniao;
    private TimeLine timeline;
    private String textPreview;

    /**
     * Leaves every field null or false, for the setters to fill.
     */
    public Dossier() {

    }

    public Dossier(TimeLine timeline, Drawable thumbPreview, String textPreview) {
        this.timeline = timeline;
        this.thumbPreview = thumbPreview;
        this.textPreview = textPreview;
    }

    public Dossier(TimeLine timeline, Drawable thumbPreview, String textPreview,
            String position) {
        this.timeline = timeline;
        this.thumbPreview = thumbPreview;
        this.textPreview = textPreview;
        this.position = position;
    }

    public String getPosition() {
        return position;
    }

    public String getTextPreview() {
        return textPreview;
    }

    public Drawable getThumbOpiniao() {
        return this.thumbOpiniao;
    }

    public Drawable getThumbPreview() {
        return this.thumbPreview;
    }

    public TimeLine getTimeline() {
        return timeline;
    }

    /**
     * Returns the same field as getTimeline.
     */
    public TimeLine getTimelineItem() {
        return timeline;
    }

    public boolean isCapa() {
        return isCapa;
    }

    public void setCapa(boolean isCapa) {
        this.isCapa = isCapa;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setTextPreview(String textPreview) {
        this.textPreview = textPreview;
    }

    public void setThumbOpiniao(Drawable thumbOpiniao) {
        this.thumbOpiniao = thumbOpiniao;
    }

    public void setThumbPreview(Drawable thumbPreview) {
        this.thumbPreview = thumbPreview;
    }

    public void setTimeline(TimeLine timeline) {
        this.timeline = timeline;
    }

}
