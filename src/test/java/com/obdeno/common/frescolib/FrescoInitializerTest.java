/*
 * Starts the image library through FrescoInitializer with a chosen cache directory, then checks
 * that the directory was created and recorded in FrescoManager's config and that a FrescoPlusView
 * accepts a URL load. The second test pins that asking for the cache directory without a context
 * throws FrescoException.
 */
package com.obdeno.common.frescolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.obdeno.common.frescolib.exception.FrescoException;
import com.obdeno.common.frescolib.util.FrescoUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FrescoInitializerTest {

    @Test
    public void initializeStartsFrescoAndViewsLoadUrls() {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getCacheDir(), "img");
        // Must come before initialize so SoLoader does not try to load native libraries in the JVM
        // test run.
        SoLoader.setInTestMode();
        FrescoInitializer.initialize(app, dir.getPath());
        assertTrue(Fresco.hasBeenInitialized());
        assertTrue(dir.isDirectory());
        assertEquals(dir, FrescoManager.getInstance().getConfig().getCacheDir());

        FrescoPlusView view = new FrescoPlusView(app);
        // Only the controller and drawable hierarchy are checked afterwards, so the image itself
        // need not load; the boolean flag's effect is not asserted.
        view.loadUrlWithFlag("http://127.0.0.1:1/a.png", com.obdeno.common.res.R.drawable.error_default, true);
        assertNotNull(view.getController());
        assertNotNull(view.getHierarchy().getTopLevelDrawable());
    }

    @Test
    public void cacheDirectoryNeedsAContext() {
        try {
            FrescoUtils.getCacheDirectory(null);
            // Reached only when no exception was thrown.
            fail();
        } catch (FrescoException expected) {
        }
        Application app = RuntimeEnvironment.getApplication();
        assertNotNull(FrescoUtils.getCacheDirectory(app));
    }
}
