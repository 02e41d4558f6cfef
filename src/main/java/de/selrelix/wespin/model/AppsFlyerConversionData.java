/*
 * Mutable holder for AppsFlyer conversion fields, which are campaign, media source, ad set,
 * agency, first-launch flag and site id. Each field is a String that stays null until its setter
 * is called, and no setter checks or converts what it is given.
 */
package de.selrelix.wespin.model;

public class AppsFlyerConversionData {
    private String campaign;
    private String mediaSource;
    private String adset;
    private String agency;
    /**
     * Kept as text rather than a boolean, so callers must compare the string themselves. Null
     * means it was never set.
     */
    private String isFirstLaunch;
    private String siteId;

    public String getCampaign() {
        return campaign;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public String getMediaSource() {
        return mediaSource;
    }

    public void setMediaSource(String mediaSource) {
        this.mediaSource = mediaSource;
    }

    public String getAgency() {
        return agency;
    }

    public void setAgency(String agency) {
        this.agency = agency;
    }

    public String getIsFirstLaunch() {
        return isFirstLaunch;
    }

    public void setIsFirstLaunch(String isFirstLaunch) {
        this.isFirstLaunch = isFirstLaunch;
    }

    public String getAdset() {
        return adset;
    }

    public void setAdset(String adset) {
        this.adset = adset;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }
}
