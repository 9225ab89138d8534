/*
 * Schedules local notifications through ZiLongSDK and checks them in Robolectric's alarm and
 * notification managers. A notification exists only as an alarm until fire moves the clock to its
 * trigger time and sends its PendingIntent; after that, the shown notification carries the title
 * and the content from the JSON. Clearing is checked against both the pending alarms and the shown
 * notifications, and the push token is checked against the device id.
 */
package com.example.game;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;

import com.obvanix.sdk.platform.PdPlatformService;
import com.u8.sdk.ZiLongSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Local notifications and the push token. */
public class NotificationTest extends GameTestBase {

    private AlarmManager alarms() {
        return (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
    }

    private NotificationManager notifications() {
        return (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Moves the clock to the alarm's time and fires it as the system would. */
    private void fire(ScheduledAlarm alarm) throws Exception {
        // The clock is set first so that the current time equals the alarm's trigger when it is
        // sent, and idle then runs what the send posted to the main looper.
        SystemClock.setCurrentTimeMillis(alarm.getTriggerAtMs());
        alarm.operation.send();
        idle();
    }

    @Test
    public void aNotificationFromTheGameShowsAtItsMinute() throws Exception {
        long now = System.currentTimeMillis();
        ZiLongSDK.getInstance().addLocalNotification("{\"seconds\":600,\"title\":\"Energy full\",\"content\":\"Come back\"}");
        ScheduledAlarm alarm = shadowOf(alarms()).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The trigger is rounded down to a whole minute: if now + 600000 is 3,630,500 ms, dividing
        // by 60000 gives 60, and 60 × 60000 gives 3,600,000.
        assertEquals((now + 600000) / 60000 * 60000, alarm.getTriggerAtMs());
        assertEquals(0, shadowOf(notifications()).size());

        fire(alarm);
        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Energy full", shadowOf(shown).getContentTitle());
        assertEquals("Come back", shadowOf(shown).getContentText());
    }

    @Test
    public void clearCancelsTheScheduledAndRemovesTheShown() throws Exception {
        ZiLongSDK sdk = ZiLongSDK.getInstance();
        sdk.addLocalNotification("{\"seconds\":60,\"title\":\"a\",\"content\":\"shown\"}");
        // Fired at once, so one notification is already shown when the next two are scheduled.
        fire(shadowOf(alarms()).getNextScheduledAlarm());
        sdk.addLocalNotification("{\"seconds\":3600,\"title\":\"b\",\"content\":\"later\"}");
        sdk.addLocalNotification("{\"seconds\":7200,\"title\":\"c\",\"content\":\"later\"}");
        // The fired alarm is no longer scheduled, which leaves only the two later ones.
        assertEquals(2, shadowOf(alarms()).getScheduledAlarms().size());
        assertEquals(1, shadowOf(notifications()).size());

        sdk.clearLocalNotification();
        assertTrue(shadowOf(alarms()).getScheduledAlarms().isEmpty());
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void badJsonAddsNothing() {
        ZiLongSDK sdk = ZiLongSDK.getInstance();
        // The three calls lack a title, lack seconds, and are not JSON at all; none of them may
        // schedule an alarm.
        sdk.addLocalNotification("{\"seconds\":60,\"content\":\"no title\"}");
        sdk.addLocalNotification("{\"title\":\"t\",\"content\":\"no seconds\"}");
        sdk.addLocalNotification("not json");
        assertNull(shadowOf(alarms()).getNextScheduledAlarm());
    }

    @Test
    public void thePushTokenComesFromThePushService() {
        String token = new PdPlatformService().getPushToken();
        // The token is push_ plus the device id with its hyphens removed; for example, ab-12
        // becomes push_ab12.
        assertEquals("push_" + user().getDeviceId().replace("-", ""), token);
    }
}
