package de.selrelix.wespin.model;

/**
 * The reward a notification's tap hands to the app: the promo id and its code.
 */
public class NotificationRewardData {
    /**
     * Both fields are final, so a reward keeps its id and code once built.
     */
    private final String id;
    private final String code;

    public NotificationRewardData(String id, String code) {
        this.id = id;
        this.code = code;
    }

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }
}
