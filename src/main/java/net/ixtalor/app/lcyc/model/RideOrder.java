/*
 * Pairs the start and end of the current trip, each an OriginAndSite. Either stays null until set,
 * so check before use.
 */
package net.ixtalor.app.lcyc.model;

/**
 * 当前行程的出发地和目的地
 */
public class RideOrder {
    private OriginAndSite origin;
    private OriginAndSite site;

    public OriginAndSite getOrigin() {
        return origin;
    }

    public void setOrigin(OriginAndSite origin) {
        this.origin = origin;
    }

    public OriginAndSite getSite() {
        return site;
    }

    public void setSite(OriginAndSite site) {
        this.site = site;
    }
}
