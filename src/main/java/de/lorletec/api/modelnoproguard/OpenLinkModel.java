package de.lorletec.api.modelnoproguard;

/**
 * The JSON that CustomTabsManager.openFromJson opens, read by Gson.
 */
public class OpenLinkModel {
    /**
     * Gson matches these field names to the JSON keys "link" and "backLink".
     */
    public String link;
    public String backLink;
}
