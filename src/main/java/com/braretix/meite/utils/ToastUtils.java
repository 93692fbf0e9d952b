/*
 * Shows short toasts through the application context, from either a string resource id or literal
 * text.
 */
package com.braretix.meite.utils;

import android.widget.Toast;

import com.braretix.meite.MeiteApp;

public class ToastUtils {
    public static void showResToast(int resId){
        showToast(MeiteApp.getInstance2().getResources().getString(resId));
    }
    public static void showToast(String text){
        Toast.makeText(MeiteApp.getInstance2(),text, Toast.LENGTH_SHORT).show();
    }
}
