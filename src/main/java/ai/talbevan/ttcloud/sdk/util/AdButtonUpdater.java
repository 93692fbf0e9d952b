/*
 * Picks the text of an ad's action button from the ad data. Non-app ads get the browse label, and
 * app ads get a label chosen by their numeric app status, with every label read from string
 * resources through the context from AppConfig.
 */
package ai.talbevan.ttcloud.sdk.util;

import ai.talbevan.ttcloud.sdk.R;

import android.widget.Button;

import com.qq.e.ads.nativ.NativeMediaADData;

public class AdButtonUpdater {


    public static void updateButtonText(Button button, NativeMediaADData adData) {
        // A null ad leaves the button's current text untouched.
        if (adData != null) {
            String tsd_browse = AppConfig.getContext().getResources().getString(R.string.tsd_browse);
            String tsd_download = AppConfig.getContext().getResources().getString(R.string.tsd_download);
            String tsd_start = AppConfig.getContext().getResources().getString(R.string.tsd_start);
            String tsd_update = AppConfig.getContext().getResources().getString(R.string.tsd_update);
            String tsd_install = AppConfig.getContext().getResources().getString(R.string.tsd_installation);
            String tsd_reinstall = AppConfig.getContext().getResources().getString(R.string.tsd_re_install);
            if (!adData.isAPP()) {
                button.setText(tsd_browse);
            } else {
                // Any status other than 0, 1, 2, 4, 8 or 16 falls back to the browse label, the
                // same as a non-app ad.
                int status = adData.getAPPStatus();
                if (status == 0) {
                    button.setText(tsd_download);
                } else if (status == 1) {
                    button.setText(tsd_start);
                } else if (status == 2) {
                    button.setText(tsd_update);
                } else if (status == 4) {
                    String tsd_down_pro = AppConfig.getContext().getResources().getString(R.string.tsd_down_pro);
                    button.setText(String.format(tsd_down_pro, ""));
                    // The tsd_down_pro resource is a format string, and this second setText sets
                    // the final text; for a progress of 42, the text "42" fills its placeholder.
                    button.setText(String.format(tsd_down_pro, String.valueOf(adData.getProgress())));
                } else if (status == 8) {
                    button.setText(tsd_install);
                } else if (status == 16) {
                    button.setText(tsd_reinstall);
                } else {
                    button.setText(tsd_browse);
                }
            }
        }
    }
}
