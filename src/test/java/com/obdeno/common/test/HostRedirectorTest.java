/*
 * Checks HostRedirector, which swaps a URL's host for the ip of a matching HostConfig. Configs are
 * loaded from an app file that is written with two defaults when missing. A redirect happens only
 * while the PREF_ENABLE_CONFIG default preference is true, and then the first enabled entry whose
 * wildcard host matches wins.
 */
package com.obdeno.common.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.obdeno.common.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostRedirectorTest.App.class)
public class HostRedirectorTest {
    public static class App extends BaseApplication {
    }

    @Before
    public void setUp() throws Exception {
        // Code under test reads the application from this static field, so it is set before each
        // test.
        Field instance = BaseApplication.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, RuntimeEnvironment.getApplication());
    }

    /**
     * Builds one config entry; host may be a wildcard such as "*.a.example".
     */
    private static HostConfig config(String host, String ip, boolean enable) {
        HostConfig config = new HostConfig();
        config.host = host;
        config.ip = ip;
        config.enable = enable;
        return config;
    }

    @Test
    public void missingFileWritesTheDefaults() {
        File file = RuntimeEnvironment.getApplication().getFileStreamPath("test_config.ini");
        // Each test gets a fresh application, so the file does not exist yet.
        assertTrue(!file.exists());
        assertEquals(2, HostRedirector.loadConfigs().size());
        assertTrue(file.exists());
        // A second load reads the file just written and returns the same defaults.
        assertEquals("*.sample-site.example", HostRedirector.loadConfigs().get(1).host);
    }

    @Test
    public void firstEnabledWildcardMatchWinsOnlyWhileThePrefIsOn() {
        List<HostConfig> configs = new ArrayList<>();
        configs.add(config("*.a.example", "off.test", false));
        configs.add(config("*.a.example", "first.test", true));
        configs.add(config("*.example", "second.test", true));
        assertTrue(HostRedirector.saveConfigs(configs));
        String url = "https://img.a.example/p?x=1";
        // With the preference off there is no redirect even though entries match.
        assertNull(HostRedirector.redirect(url));

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("PREF_ENABLE_CONFIG", true).commit();
        RedirectResult result = HostRedirector.redirect(url);
        // The disabled first entry is skipped; the next one swaps only the host, keeping scheme,
        // path and query, while result.host keeps the original host.
        assertEquals("https://first.test/p?x=1", result.url);
        assertEquals("img.a.example", result.host);
        assertEquals("http://b.example/", HostRedirector.redirect("http://b.example/").originalUrl);
        // Only the broader "*.example" entry matches this host, so its ip is used.
        assertEquals("http://second.test/", HostRedirector.redirect("http://b.example/").url);
        // The wildcard must match the end of the host, so a host that only contains "a.example"
        // gets null.
        assertNull(HostRedirector.redirect("http://a.example.org/"));
    }
}
