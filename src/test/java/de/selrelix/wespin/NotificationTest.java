/*
 * Checks the local notifications of the Lua library. It covers immediate posting, alarms for
 * delayed and fixed times, cancellation, the tap intent, the layouts, and images fetched over http
 * with a bundled fallback. A URL stream handler factory can be set only once per JVM, so it is
 * installed in the static block for the whole class. It serves http image requests from a drawable
 * file, or fails them while imagesServed is false, and leaves other protocols to their default
 * handlers. The helpers read posted notifications and scheduled alarms from the shadow services,
 * and the text of a notification's collapsed view.
 */
package de.selrelix.wespin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ansca.corona.CoronaActivity;

import de.selrelix.wespin.receiver.NotificationReceiver;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NotificationTest extends CoronaTest {
    /**
     * Collects each requested http URL, whether served or not, across all tests of the class.
     */
    private static final List<String> downloads = new CopyOnWriteArrayList<String>();
    /**
     * Each image test sets this before launching: true serves the drawable, and false makes every
     * request fail.
     */
    private static boolean imagesServed;

    static {
        // The image server: plain http, served here from the app's own drawables.
        URL.setURLStreamHandlerFactory(protocol -> !"http".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                // The URL is recorded before the failure check, so failed downloads can be
                // asserted too.
                downloads.add(url.toString());
                if (!imagesServed) {
                    // Fails the download like an unreachable server, so the fallback path is
                    // taken.
                    throw new IOException("image server down");
                }
                return new URLConnection(url) {
                    @Override
                    public void connect() {
                    }

                    @Override
                    public InputStream getInputStream() throws IOException {
                        return new FileInputStream("src/main/res/drawable/notification_r2v.png");
                    }
                };
            }
        });
    }

    @Test
    public void textNotificationIsPostedNowAndItsTapOpensTheGameWithTheReward() {
        launch();
        // The arguments are read as id, type, title, text, timing mode, time, slug, locale, reward
        // id and reward code; mode 0 with time 0 posts at once.
        lua("library.createNotification(5, 0, 'Daily bonus', 'Chips are waiting', 0, '0', 'wheel', 'de', 'promo1', 'CODE1')");
        Notification notification = notifications().getNotification(5);
        assertEquals("Daily bonus", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Chips are waiting", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The tap reopens CoronaActivity, carrying the reward id, reward code and slug as extras.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(CoronaActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("promo1", tap.getStringExtra("rewardId"));
        assertEquals("CODE1", tap.getStringExtra("rewardCode"));
        assertEquals("wheel", tap.getStringExtra("slug"));
    }

    @Test
    public void delayedNotificationIsPostedByNotificationReceiverWhenItsAlarmFires() throws Exception {
        launch();
        long now = System.currentTimeMillis();
        // Mode 2 counts seconds from now, so 60 should fire about 60000 ms later; the assert
        // allows up to 70000 ms for time spent in between.
        lua("library.createNotification(6, 1, 'Wheel', 'Spin again', 2, '60')");
        assertNull(notifications().getNotification(6));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertTrue(alarm.triggerAtTime >= now + 60000 && alarm.triggerAtTime < now + 70000);
        // The alarm's intent targets NotificationReceiver, so firing the alarm is what posts the
        // notification.
        assertEquals(NotificationReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Sending the alarm's pending intent fires it, and idle() lets NotificationReceiver post.
        alarm.operation.send();
        idle();
        Notification notification = notifications().getNotification(6);
        // Type 1 uses the small layout when collapsed and the big image layout when expanded.
        assertEquals(R.layout.notification_small, notification.contentView.getLayoutId());
        assertEquals(R.layout.notification_big_image, notification.bigContentView.getLayoutId());
        assertEquals("Wheel", text(notification, R.id.notifi_title));
        assertEquals("Spin again", text(notification, R.id.notifi_text));
    }

    @Test
    public void fixedTimeSetsAnAlarmThenAndATimeInThePastPostsAtOnce() {
        launch();
        // Mode 1 takes an absolute time in epoch seconds, so one hour ahead gives an alarm at
        // exactly that time in milliseconds.
        long future = System.currentTimeMillis() / 1000 + 3600;
        lua("library.createNotification(7, 0, 'Later', 'Soon', 1, '" + future + "')");
        assertEquals(future * 1000, alarms().peekNextScheduledAlarm().triggerAtTime);
        assertNull(notifications().getNotification(7));

        // 1000 seconds after the epoch is long past, so the notification posts at once and no
        // second alarm is scheduled.
        lua("library.createNotification(8, 0, 'Past', 'Now', 1, '1000')");
        assertEquals("Past", notifications().getNotification(8).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(1, alarms().getScheduledAlarms().size());
    }

    @Test
    public void cancelNotificationCancelsItsAlarm() {
        launch();
        lua("library.createNotification(9, 0, 'Later', 'Soon', 2, '60')");
        lua("library.createNotification(10, 0, 'Later', 'Soon', 2, '60')");
        lua("library.cancelNotification(9)");
        // Cancelling id 9 removes its alarm, and the remaining alarm has request code 10, the
        // notification's id.
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(10, shadowOf(alarms().peekNextScheduledAlarm().operation).getRequestCode());
    }

    @Test
    public void urlImageNotificationShowsTheImagesOfItsSlugAndLocale() throws Exception {
        imagesServed = true;
        launch();
        lua("library.createNotification(11, 2, 'Spring', 'New wheel', 0, '0', 'spring', 'de')");
        Notification notification = awaitNotification(11);
        // With a locale, the image URLs are IMG_URL plus the slug, then small_de.png and
        // big_de.png.
        assertTrue(downloads.contains(NotificationFactory.IMG_URL + "spring/small_de.png"));
        assertTrue(downloads.contains(NotificationFactory.IMG_URL + "spring/big_de.png"));
        // Downloaded images select the small and big image layouts.
        assertEquals(R.layout.notification_small_image, notification.contentView.getLayoutId());
        assertEquals(R.layout.notification_big_image2, notification.bigContentView.getLayoutId());
        assertEquals("Spring", text(notification, R.id.notifi_title));
    }

    @Test
    public void urlImageNotificationFallsBackToBundledImagesWhenTheDownloadFails() throws Exception {
        imagesServed = false;
        launch();
        // With an empty locale the URL has no suffix, as in small.png.
        lua("library.createNotification(12, 2, 'Spring', 'New wheel', 0, '0', 'spring', '')");
        Notification notification = awaitNotification(12);
        assertTrue(downloads.contains(NotificationFactory.IMG_URL + "spring/small.png"));
        // After the failed download, the plain small layout is used and the text still shows.
        assertEquals(R.layout.notification_small, notification.contentView.getLayoutId());
        assertEquals("New wheel", text(notification, R.id.notifi_text));
    }

    private Notification awaitNotification(int id) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about five seconds, idling the main looper each time so
        // the image notification has time to be posted; returns null if it never is.
        for (int i = 0; i < 100 && notifications().getNotification(id) == null; i++) {
            Thread.sleep(50);
            idle();
        }
        return notifications().getNotification(id);
    }

    private String text(Notification notification, int viewId) {
        // Inflates only the collapsed view into a throwaway FrameLayout, then reads the text of
        // the given view id.
        View view = notification.contentView.apply(activity, new FrameLayout(activity));
        return ((TextView) view.findViewById(viewId)).getText().toString();
    }

    private org.robolectric.shadows.ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }
}
