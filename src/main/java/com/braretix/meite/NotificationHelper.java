/*
 * Posts auto-cancelling notifications that open BlankActivity with caller-supplied extras, and
 * cancels all notifications. showBlankNotification wraps the bundle in an intent, and
 * showNotification wraps that intent in a PendingIntent and builds a notification suited to the
 * running API level. randomNotificationId supplies both the request code and the notification id
 * from one shared counter. Each call re-fetches the NotificationManager into a static field, and
 * release clears that field.
 */
package com.braretix.meite;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.util.concurrent.atomic.AtomicInteger;

public class NotificationHelper
{
    private static NotificationManager notificationManager = null;
    /**
     * The starting value is the clock in milliseconds cut to 32 bits by the int cast, so it may be
     * negative, and the counter wraps on overflow.
     */
    private static final AtomicInteger nextNotificationId = new AtomicInteger((int) System.currentTimeMillis());

    public static void release()
    {
        notificationManager = null;
    }

    public static void cancelAllNotifications(Context context)
    {
        notificationManager = (NotificationManager)context.getSystemService("notification");
        notificationManager.cancelAll();
    }

    private static void showNotification(Context context, int icon, String text, Intent intent)
    {
        // The request code and the notification id are drawn separately, so they differ.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, randomNotificationId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationManager = (NotificationManager)context.getSystemService("notification");
        Notification notification;
        // From API 16 the builder sets the app name as title and the text as content; below it a
        // bare Notification gets only the icon, ticker text, a fixed RemoteViews layout and the
        // intent.
        if (Build.VERSION.SDK_INT >= 16)
        {
            Notification.Builder builder = new Notification.Builder(context);
            builder.setContentTitle(context.getResources().getString(R.string.app_name)).setContentText(text).setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND).setContentIntent(pendingIntent);
            // Below API 21 the caller's icon is used, with R.mipmap.logo when it is zero or
            // negative; from 21 the icon argument is ignored in favour of a fixed small icon,
            // accent color and large logo bitmap.
            if (Build.VERSION.SDK_INT < 21)
            {
                if (icon <= 0)
                    icon = R.mipmap.logo;
                builder.setSmallIcon(icon);
            } else {
                builder.setSmallIcon(R.mipmap.notify_logo);
                builder.setColor(context.getResources().getColor(R.color.common_red));
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo));
            }
            notification = builder.build();
        }
        else
        {
            notification = new Notification();
            if (icon > 0)
                notification.icon = icon;
            else
                notification.icon = R.mipmap.logo;

            notification.tickerText = text;
            notification.contentView = new RemoteViews(context.getPackageName(), R.layout.upload);
            notification.contentIntent = pendingIntent;
        }
        notificationManager.notify(randomNotificationId(), notification);
    }

    public static void showBlankNotification(Context context, Bundle bundle, String text)
    {
        Intent intent = new Intent(context, BlankActivity.class);
        intent.putExtras(bundle);
        // An icon of 0 selects the default logo on every path that reads the icon.
        showNotification(context, 0, text, intent);
    }

    private static int randomNotificationId()
    {
        // Ids come from a counter seeded from the clock, so each call returns a distinct id and
        // no visible notification or pending intent is replaced.
        return nextNotificationId.getAndIncrement();
    }
}
