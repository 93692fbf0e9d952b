/*
 * Swaps the host of a request URL for a configured target while a test preference is switched on.
 * redirect reads that switch, then the pattern list from an app-private JSON file, which
 * loadConfigs seeds with a default list and saves when the file is missing. Patterns are tried in
 * list order and the first enabled match wins; a null result means the URL should be used
 * unchanged.
 */
package com.obdeno.common.test;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.obdeno.common.BaseApplication;
import com.obdeno.common.util.JsonUtil;
import com.obdeno.common.util.Utility;

import java.io.FileNotFoundException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class HostRedirector {

	/**
	 * Redirect URL if config was matched. 
	 * @param url the url to redirect
	 * @return the match result. 
	 */
	public static RedirectResult redirect(String url) {
	      if (!isEnabled()) {
	            return null;
	        }
	        List<HostConfig> configs = loadConfigs();
	        if (configs.isEmpty()) {
	            return null;
	        }
	        try {
	            String host = new URL(url).getHost();
	            if (TextUtils.isEmpty(host)) {
	                return null;
	            }
	            for (HostConfig config : configs) {
	                // Turns a wildcard host into a regex in which dots are literal and each '*'
	                // matches any run of characters. matches() needs the whole host to fit, so
	                // '*.a.example' becomes '.*\.a\.example', which accepts 'img.a.example' but
	                // not 'a.example'.
	                String match = config.host.replace(".", "\\.").replace("*", ".*");
	                if (config.enable && host.matches(match)) {
	                    RedirectResult result = new RedirectResult();
	                    result.host = host;
	                    result.originalUrl = url;
	                    // Only the host text in the authority part is swapped; path and query
	                    // keep any other occurrence of it.
	                    int start = url.indexOf(host, url.indexOf("//") + 2);
	                    result.url = url.substring(0, start) + config.getIpHost()
	                            + url.substring(start + host.length());
	                    return result;
	                }
	            }
	        } catch (Exception e) {
	            // A malformed URL or any other failure falls through to null, so the caller keeps
	            // the original URL.
	            e.printStackTrace();
	        }
	        return null;
    } 
	
	/**
	 * The switch is off by default, because an absent preference reads as false.
	 */
	public static boolean isEnabled() {
		return PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance())
				.getBoolean("PREF_ENABLE_CONFIG", false);
	}


	/** Test Config I/O **/
	public static List<HostConfig> loadConfigs() {
		List<HostConfig> configs;
		try {
			String configJson =
					Utility.readStream(BaseApplication.getInstance().openFileInput("test_config.ini"));
			configs = JsonUtil.parseList(configJson, HostConfig.class);
		} catch (FileNotFoundException e) {
			// build default test config
			configs = new ArrayList<HostConfig>();
			HostConfig config0 = new HostConfig();
			config0.host = "*.sample-cdn.example";
			config0.ip = "192.168.1.243";
			configs.add(config0);

			HostConfig config = new HostConfig();
			config.host = "*.sample-site.example";
			config.ip = "192.168.1.243";
			configs.add(config);
			saveConfigs(configs);
		}
		return configs;
	}

	public static boolean saveConfigs(List<HostConfig> configs) {
		String json = JsonUtil.toJson(configs,
				new TypeToken<List<HostConfig>>() {
				}.getType());
		boolean succ = false;
		try {
			succ = Utility.writeString(
					json,
					BaseApplication.getInstance().openFileOutput("test_config.ini", Context.MODE_PRIVATE));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return succ;
	}

}
