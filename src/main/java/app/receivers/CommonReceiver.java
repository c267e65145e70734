/*
 * Keeps a daily news refresh running. On boot it registers a repeating wake-up alarm for 05:00,
 * and when that alarm's broadcast arrives it starts the RSS news updater service. The alarm
 * targets this same receiver with ACTION_UPDATE_RSS_NEWS, so scheduleDailyUpdate and onReceive
 * form a loop driven by AlarmManager.
 */
package app.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.services.RssNewsUpdaterService;

import haibison.android.wls.e;

import java.util.Calendar;

/**
 * Common receiver, will:
 * <ul>
 * <li>listen for broadcast {@link Intent#ACTION_BOOT_COMPLETED} in order to
 * schedule service to update news....</li>
 * </ul>
 * 
 */
public class CommonReceiver
        extends
        BroadcastReceiver {

    private static final String TAG = CommonReceiver.class.getName();

    /**
     * Resolves to this class's name plus ".UPDATE_RSS_NEWS", which keeps the action distinct from
     * other apps' actions.
     */
    public static final String ACTION_UPDATE_RSS_NEWS = TAG + ".UPDATE_RSS_NEWS";

    /**
     * Sets an RTC_WAKEUP alarm, which wakes the device, repeating every day from the computed
     * start; FLAG_CANCEL_CURRENT cancels any matching earlier PendingIntent, so repeated calls
     * replace the schedule instead of adding alarms.
     */
    public static void scheduleDailyUpdate(Context context) {
        Calendar c = Calendar.getInstance();
        // Clearing these fields first makes the next line land on exactly 05:00:00.000 today.
        for (int field : new int[]{Calendar.MILLISECOND, Calendar.SECOND, Calendar.MINUTE})
            c.set(field, 0);
        // update every day at 5 o'clock (a.m)
        c.set(Calendar.HOUR_OF_DAY, 5);
        // If 05:00 today has passed, move one day ahead: at 14:30 the first trigger becomes 05:00
        // tomorrow, at 03:10 it stays today. INTERVAL_DAY (86,400,000 ms) fits in an int, so the
        // cast keeps its value.
        if (c.getTimeInMillis() <= System.currentTimeMillis())
            c.add(Calendar.MILLISECOND, (int) AlarmManager.INTERVAL_DAY);

        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setRepeating(
                                                                                      AlarmManager.RTC_WAKEUP,
                                                                                      c.getTimeInMillis(),
                                                                                      AlarmManager.INTERVAL_DAY,
                                                                                      PendingIntent
                                                                                              .getBroadcast(
                                                                                                            context,
                                                                                                            0,
                                                                                                            new Intent(
                                                                                                                       context,
                                                                                                                       CommonReceiver.class)
                                                                                                                               .setAction(
                                                                                                                                          ACTION_UPDATE_RSS_NEWS),
                                                                                                            PendingIntent.FLAG_CANCEL_CURRENT));
    }// scheduleDailyUpdate()

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // AlarmManager alarms are cleared by a reboot, so the schedule is set again on each boot.
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            /*
             * Schedule to trigger ACTION_UPDATE_RSS_NEWS every day at 5 o'clock (a.m)
             */
            scheduleDailyUpdate(context);
        } else if (ACTION_UPDATE_RSS_NEWS.equals(action)) {
            e.a(context, TAG, 10000L);
            // Each alarm broadcast starts one updater run.
            RssNewsUpdaterService.IntentBuilder.newUpdater(context).start();
        }
    }// onReceive()
}
