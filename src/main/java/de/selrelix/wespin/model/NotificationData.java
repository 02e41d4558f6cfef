package de.selrelix.wespin.model;

/**
 * The class of a notification
 */
public class NotificationData {
    /**
     * Values for type; the constructor does not check that type is one of these.
     */
    public static final int TYPE_STANDARD_TEXT  = 0;
    public static final int TYPE_STANDARD_IMAGE = 1;
    public static final int TYPE_URL_IMAGE      = 2;
    /**
     * Values for timeType, which decides how time is read; the constructor accepts any int.
     */
    public static final int TIME_TYPE_INSTANT   = 0;
    public static final int TIME_TYPE_FIXED     = 1;
    public static final int TIME_TYPE_DELAYED   = 2;
    /**
     * Key names for the fields of a notification; changing one changes every map that uses these
     * constants.
     */
    public static final String KEY_IMG_LOCAL = "local";
    public static final String KEY_IMG_SLUG = "slug";
    public static final String KEY_MESSAGE = "msg";
    public static final String KEY_REWARD = "reward";
    public static final String KEY_TIME = "time";
    public static final String KEY_TIME_TYPE = "timeType";
    public static final String KEY_TITLE = "title";
    public static final String KEY_TYPE = "type";
    /**
     * All fields are final, so an instance cannot change after construction; to alter one, build a
     * new instance.
     */
    private final int id;
    private final int type;
    private final String title;
    private final String msg;
    private final int timeType;
    private final long time;
    private final String imgSlug;
    private final String imgLocal;
    private final NotificationRewardData rewardData;

    /**
     * The constructor.
     * @param id The id of this notification (so its identifiable)
     * @param type The type of the notification
     * @param title The title of the notification
     * @param msg The text of the notification
     * @param timeType How the time value is to be interpreted
     * @param time When the notification will be displayed (depends on type)
     * @param imgSlug The slug of the image
     * @param imgLocal The local image
     * @param rewardData The reward data
     */
    public NotificationData(
            int id,
            int type,
            String title,
            String msg,
            int timeType,
            long time,
            String imgSlug,
            String imgLocal,
            NotificationRewardData rewardData
    ) {
        // Stores arguments as given, with no null or range checks; imgSlug, imgLocal and
        // rewardData may be null.
        this.id = id;
        this.type = type;
        this.title = title;
        this.msg = msg;
        this.timeType = timeType;
        this.time = time;
        this.imgSlug = imgSlug;
        this.imgLocal = imgLocal;
        this.rewardData = rewardData;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    public int getType() {
        return type;
    }

    public int getTimeType() {
        return timeType;
    }

    public long getTime() {
        return time;
    }

    public String getImgSlug() {
        return imgSlug;
    }

    public String getImgLocal() {
        return imgLocal;
    }

    public NotificationRewardData getRewardData() {
        return rewardData;
    }
}
