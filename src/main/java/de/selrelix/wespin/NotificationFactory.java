/*
 * Builds Android notifications from NotificationData and posts them either at once through
 * NotificationManager or later through an AlarmManager broadcast to NotificationReceiver.
 * showNotification prepares one builder with a tap intent that opens CoronaActivity with reward
 * and slug extras, then picks a layout by the data type: plain text, bundled images, or images
 * downloaded by a background task that falls back to the bundled layout if a download fails. Each
 * layout method that showNotification reaches ends in publishNotification, which chooses
 * immediate, absolute-time or delayed delivery from the data's time type. cancelNotification drops
 * a scheduled alarm by the same id that served as its request code.
 */
package de.selrelix.wespin;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.ansca.corona.CoronaActivity;

import de.selrelix.wespin.controller.FirebaseController;
import de.selrelix.wespin.model.NotificationData;
import de.selrelix.wespin.receiver.NotificationReceiver;

import java.io.InputStream;
import java.net.URL;

public class NotificationFactory {
    private static final String TAG = NotificationFactory.class.getName();

    /**
     * Supplies the package name, resources and system services for every method, including those
     * run from the download task.
     */
    final Context context;

    public static final String IMG_SMALL = "small";
    public static final String IMG_BIG = "big";
    /**
     * Base of the downloaded image URLs; doInBackground appends the slug, a slash, "small" or
     * "big", an optional "_" plus the local value, and ".png". For example, slug "a" with local
     * "b" gives IMG_URL + "a/small_b.png" and IMG_URL + "a/big_b.png".
     */
    public static final String IMG_URL = "http://push-assets.example/mobile/app/push_assets/";

    public NotificationFactory(Context context) {
        this.context = context;
    }

    /**
     * AsyncTask.execute must be called on the main thread, so for the URL image type this method
     * should be called from it. For the other types the notification is built and published before
     * it returns.
     */
    public void showNotification(NotificationData data) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        Intent intent = new Intent(context, CoronaActivity.class);
        // If CoronaActivity is already in the task, the activities above it are closed and the
        // existing instance receives this intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Each extra is added only when its value is non-null, so the activity finds a missing
        // extra rather than a null one.
        if(data.getRewardData() != null){
            if(data.getRewardData().getId() != null) {
                intent.putExtra("rewardId", data.getRewardData().getId());
            }
            if(data.getRewardData().getCode() != null) {
                intent.putExtra("rewardCode", data.getRewardData().getCode());
            }
        }

        if(data.getImgSlug() != null){
            intent.putExtra("slug", data.getImgSlug());
        }

        // unique action so each notification keeps its own PendingIntent
        intent.setAction("Jackpot" + System.currentTimeMillis());
        // FLAG_UPDATE_CURRENT makes an equal PendingIntent take the new extras. Request code 0 is
        // shared by all notifications, so only the distinct action keeps them apart.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);

        builder.setSmallIcon(R.drawable.notification_logo);

        // Any type other than the two image types, including an unknown one, falls back to the
        // text layout.
        switch (data.getType()) {
            case NotificationData.TYPE_STANDARD_IMAGE:
                showStandardImageNotification(data, builder);
                break;
            case NotificationData.TYPE_URL_IMAGE:
                // The builder is handed to the task and finished later in onPostExecute, so for
                // this type the notification appears only after the downloads end.
                new NotifyWithUrlImgTask(data, builder).execute();
                break;
            default:
                showStandardTextNotification(data, builder);
                break;
        }
    }

    /**
     * Only the pending alarm is cancelled; a notification already shown stays. The PendingIntent
     * matches the one from publishNotificationInFuture because matching compares the component and
     * request code and ignores extras.
     */
    public void cancelNotification(int id) {
        Intent intent = new Intent(context, NotificationReceiver.class);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(alarmIntent);
    }

    private void showStandardTextNotification(NotificationData data, NotificationCompat.Builder notificationBuilder) {
        notificationBuilder.setContentTitle(data.getTitle());
        notificationBuilder.setContentText(data.getMsg());
        // BigTextStyle lets the expanded notification show the whole message, while the collapsed
        // one shows it on one line.
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(data.getMsg()));

        Notification notification = notificationBuilder.build();
        publishNotification(data, notification);
    }

    /**
     * Uses only bundled drawables, so it needs no network. It also serves as the fallback when the
     * download task has no usable images.
     */
    private void showStandardImageNotification(NotificationData data, NotificationCompat.Builder notificationBuilder) {
        RemoteViews smallImage = new RemoteViews(context.getPackageName(), R.layout.notification_small);
        smallImage.setImageViewResource(R.id.notifi_icon, R.drawable.notification_logo);
        smallImage.setTextViewText(R.id.notifi_title, data.getTitle());
        smallImage.setTextViewText(R.id.notifi_text, data.getMsg());

        RemoteViews bigImage = new RemoteViews(context.getPackageName(), R.layout.notification_big_image);
        bigImage.setImageViewResource(R.id.notifi_icon, R.drawable.notification_logo);
        bigImage.setImageViewResource(R.id.notifi_back, R.drawable.notification_bg_default);
        bigImage.setTextViewText(R.id.notifi_title, data.getTitle());
        bigImage.setTextViewText(R.id.notifi_text, data.getMsg());

        notificationBuilder.setCustomContentView(smallImage);
        notificationBuilder.setCustomBigContentView(bigImage);

        Notification notification = notificationBuilder.build();
        publishNotification(data, notification);
    }

    /**
     * Both bitmaps must be non-null, because createScaledBitmap throws on null; onPostExecute
     * checks this before calling. The small bitmap is used as it is, and the big one is scaled
     * with filtering to 767 by 200 pixels.
     */
    private void showImageNotification(final NotificationData data, final NotificationCompat.Builder notificationBuilder, Bitmap smallImg, Bitmap bigImg) {
        RemoteViews smallImage = new RemoteViews(context.getPackageName(), R.layout.notification_small_image);
        smallImage.setImageViewResource(R.id.notifi_icon, R.drawable.notification_logo);
        smallImage.setImageViewBitmap(R.id.notifi_back, smallImg);
        smallImage.setTextViewText(R.id.notifi_title, data.getTitle());
        smallImage.setTextViewText(R.id.notifi_text, data.getMsg());

        RemoteViews bigImage = new RemoteViews(context.getPackageName(), R.layout.notification_big_image2);
        bigImage.setImageViewResource(R.id.notifi_icon, R.drawable.notification_logo);
        bigImage.setImageViewBitmap(R.id.notifi_back, Bitmap.createScaledBitmap(bigImg, 767, 200, true));
        bigImage.setTextViewText(R.id.notifi_title, data.getTitle());
        bigImage.setTextViewText(R.id.notifi_text, data.getMsg());

        notificationBuilder.setCustomContentView(smallImage);
        notificationBuilder.setCustomBigContentView(bigImage);

        Notification notification = notificationBuilder.build();
        publishNotification(data, notification);
    }

    /**
     * Same view structure as showStandardImageNotification, but both backgrounds are fixed bundled
     * drawables instead of the default background.
     */
    private void showVegasTestNotification(NotificationData data, NotificationCompat.Builder notificationBuilder) {
        RemoteViews smallImage = new RemoteViews(context.getPackageName(), R.layout.notification_small_image);
        smallImage.setImageViewResource(R.id.notifi_back, R.drawable.notification_r2v_small_alpha_wt);
        smallImage.setImageViewResource(R.id.notifi_icon, R.drawable.notification_logo);
        smallImage.setTextViewText(R.id.notifi_title, data.getTitle());
        smallImage.setTextViewText(R.id.notifi_text, data.getMsg());

        RemoteViews bigImage = new RemoteViews(context.getPackageName(), R.layout.notification_big_image);
        bigImage.setImageViewResource(R.id.notifi_back, R.drawable.notification_r2v);
        bigImage.setImageViewResource(R.id.notifi_icon, R.drawable.notification_logo);
        bigImage.setTextViewText(R.id.notifi_title, data.getTitle());
        bigImage.setTextViewText(R.id.notifi_text, data.getMsg());

        notificationBuilder.setCustomContentView(smallImage);
        notificationBuilder.setCustomBigContentView(bigImage);

        Notification notification = notificationBuilder.build();
        publishNotification(data, notification);
    }

    /**
     * versionNumber 1 to 5 selects the icon; for example, 3 picks flowers. Any other value keeps
     * the logo. The chosen icon replaces the logo in both views, while the expanded background
     * stays the same.
     */
    private void showAnimatedTestNotification(NotificationData data, NotificationCompat.Builder notificationBuilder, int versionNumber) {
        int imgRev = R.drawable.notification_logo;
        switch (versionNumber) {
            case 1:
                imgRev = R.drawable.dynamite;
                break;
            case 2:
                imgRev = R.drawable.easter;
                break;
            case 3:
                imgRev = R.drawable.flowers;
                break;
            case 4:
                imgRev = R.drawable.fox;
                break;
            case 5:
                imgRev = R.drawable.gem;
                break;
        }

        RemoteViews smallImage = new RemoteViews(context.getPackageName(), R.layout.notification_small);
        smallImage.setImageViewResource(R.id.notifi_icon, imgRev);
        smallImage.setTextViewText(R.id.notifi_title, data.getTitle());
        smallImage.setTextViewText(R.id.notifi_text, data.getMsg());

        RemoteViews bigImage = new RemoteViews(context.getPackageName(), R.layout.notification_big_image);
        bigImage.setImageViewResource(R.id.notifi_back, R.drawable.notification_r2v);
        bigImage.setImageViewResource(R.id.notifi_icon, imgRev);
        bigImage.setTextViewText(R.id.notifi_title, data.getTitle());
        bigImage.setTextViewText(R.id.notifi_text, data.getMsg());

        notificationBuilder.setCustomContentView(smallImage);
        notificationBuilder.setCustomBigContentView(bigImage);

        Notification notification = notificationBuilder.build();
        publishNotification(data, notification);
    }

    private void publishNotification(NotificationData data, Notification notification) {
        // Set on the built notification so it also closes on tap when it is posted later by the
        // receiver.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // The data id serves both as the notification id and as the alarm request code. FIXED
        // treats the time as an absolute epoch time in milliseconds. DELAYED adds it to now, so
        // 60000 fires one minute later. Any other time type posts at once.
        switch (data.getTimeType()) {
            case NotificationData.TIME_TYPE_FIXED: // Future
                publishNotificationInFuture(data.getId(), notification, data.getTime());
                break;
            case NotificationData.TIME_TYPE_DELAYED: // Delay
                publishNotificationInFuture(data.getId(), notification, System.currentTimeMillis() + data.getTime());
                break;
            default: // instant
                publishNotificationInstant(data.getId(), notification);
                break;
        }
    }

    /**
     * Posting with an id that is already showing replaces that notification. A failure is logged
     * and reported to Crashlytics instead of being thrown to the caller.
     */
    private void publishNotificationInstant(int id, Notification notification) {
        try {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.notify(id, notification);
        } catch (Exception exception) {
            Log.d(TAG, "publishNotificationInstant Exception", exception);
            FirebaseController.recordException(exception);
        }
    }

    private void publishNotificationInFuture(int id, Notification notification, long futureMs) {
        try {
            // A time already in the past, such as a FIXED time before now, posts at once instead
            // of setting an alarm.
            if (futureMs < System.currentTimeMillis()) {
                publishNotificationInstant(id, notification);
                return;
            }
            Log.d(TAG, "publishNotificationInFuture current --> " + System.currentTimeMillis());
            Log.d(TAG, "publishNotificationInFuture publish --> " + futureMs);

            Intent intent = new Intent(context, NotificationReceiver.class);
            intent.putExtra(NotificationReceiver.NOTIFICATION_ID, id);
            // The whole built notification travels as a Parcelable extra, so the receiver can post
            // it without rebuilding it.
            intent.putExtra(NotificationReceiver.NOTIFICATION, notification);
            // Scheduling again with the same id yields an equal PendingIntent, whose extras
            // FLAG_UPDATE_CURRENT replaces, and AlarmManager.set replaces the earlier alarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC uses wall-clock time and does not wake the device, so a sleeping device gets the
            // notification when it next wakes. On newer platform versions set may also deliver
            // late.
            alarmManager.set(AlarmManager.RTC, futureMs, pendingIntent);
        } catch (Exception exception) {
            Log.d(TAG, "publishNotificationInFuture Exception", exception);
            FirebaseController.recordException(exception);
        }
    }

    /**
     * Downloads the small and big images off the main thread, then finishes the notification in
     * onPostExecute on the main thread. It takes no execute arguments; its inputs come from the
     * constructor.
     */
    private class NotifyWithUrlImgTask extends AsyncTask<String, Void, Bitmap[]> {
        public final String TAG = NotifyWithUrlImgTask.class.getName();

        private NotificationData data;
        private NotificationCompat.Builder notificationBuilder;

        public NotifyWithUrlImgTask(NotificationData data, NotificationCompat.Builder notificationBuilder) {
            this.data = data;
            this.notificationBuilder = notificationBuilder;
        }

        @Override
        protected Bitmap[] doInBackground(String... params) {
            Bitmap imgSmall, imgBig;
            // Without a slug the task returns null, which sends onPostExecute to the bundled
            // layout. A non-empty local value selects the localized file names.
            if(data.getImgSlug() != null && !data.getImgSlug().isEmpty()) {
                if(data.getImgLocal() != null && !data.getImgLocal().isEmpty()) {
                    imgSmall = loadBitmapFromUrl(IMG_URL + data.getImgSlug() + "/"+IMG_SMALL+"_" + data.getImgLocal() + ".png");
                    imgBig = loadBitmapFromUrl(IMG_URL + data.getImgSlug() + "/"+IMG_BIG+"_" + data.getImgLocal() + ".png");
                } else {
                    imgSmall = loadBitmapFromUrl(IMG_URL + data.getImgSlug() + "/"+IMG_SMALL+".png");
                    imgBig = loadBitmapFromUrl(IMG_URL + data.getImgSlug() + "/"+IMG_BIG+".png");
                }
                return new Bitmap[] {imgSmall, imgBig};
            }
            return null;
        }

        /**
         * Returns null on any failure: a bad URL, a network error, or data that BitmapFactory
         * cannot decode, which yields null without an exception. The stream is closed by
         * try-with-resources.
         */
        private Bitmap loadBitmapFromUrl(String strUrl) {
            Log.d(TAG, "load bitmap from: " + strUrl);
            try (InputStream stream = new URL(strUrl).openStream()) {
                return BitmapFactory.decodeStream(stream);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Bitmap[] bitmapArr) {
            // Logs the array only; the decision is made by the check below.
            if (bitmapArr != null && bitmapArr.length >= 2) {
                Log.d(TAG, "onPostExecute: "+bitmapArr + " length"+bitmapArr.length + " "+bitmapArr[0]+ " "+bitmapArr[1]);
            }
            // Both images are needed. If either download failed, the bundled layout is used even
            // when the other image arrived.
            if (bitmapArr != null && bitmapArr.length >= 2 && bitmapArr[0] != null && bitmapArr[1] != null) {
                Log.d(TAG, "onPostExecute:  showImageNotification");
                showImageNotification(data, notificationBuilder, bitmapArr[0], bitmapArr[1]);
            } else {
                Log.d(TAG, "onPostExecute:  showStandardImageNotification");
                showStandardImageNotification(data, notificationBuilder);
            }
        }
    }
}
