/*
 * Starts an activity from any Context, copying the caller's extras into the intent, and can finish
 * the caller afterwards. Every public method ends in buildIntent then finishIfAsked: start and
 * open only forward to startActivity, and openForResult to startForResult, which asks for a result
 * only when the context is an Activity.
 */
package com.obdeno.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens an activity with the given extras, optionally finishing the calling activity.
 */
public class ActivityNavigator {

    public static void startActivity(Context context, Class<?> cls, boolean finish, Bundle bundle) {
        // The target is launched before the caller is finished, so finish=true closes the caller
        // only after the new screen has been requested.
        context.startActivity(buildIntent(context, cls, bundle));
        finishIfAsked(context, finish);
    }

    public static void start(Context context, Class<?> cls, boolean finish, Bundle bundle) {
        startActivity(context, cls, finish, bundle);
    }

    public static void open(Context context, Class<?> cls, boolean finish, Bundle bundle) {
        startActivity(context, cls, finish, bundle);
    }

    /**
     * The result comes back only when the context is an activity; otherwise this is a plain start.
     */
    public static void startForResult(Context context, Class<?> cls, boolean finish, Bundle bundle, int requestCode) {
        Intent intent = buildIntent(context, cls, bundle);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
        finishIfAsked(context, finish);
    }

    public static void openForResult(Context context, Class<?> cls, boolean finish, Bundle bundle, int requestCode) {
        startForResult(context, cls, finish, bundle, requestCode);
    }

    private static Intent buildIntent(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // A context that is not an Activity has no task for the new activity to join, so Android
        // needs FLAG_ACTIVITY_NEW_TASK; started from an Activity, the target joins the caller's
        // task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    private static void finishIfAsked(Context context, boolean finish) {
        // With a non-Activity context finish=true is ignored, since only an Activity can be
        // finished.
        if (finish && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
