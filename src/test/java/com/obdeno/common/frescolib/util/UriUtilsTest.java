/*
 * Checks how UriUtils builds and recognises resource and asset URIs and which URIs UriValidator
 * accepts. A resource URI carries the id as its path, and validation throws FrescoException for a
 * null URI, one without a scheme, or a scheme with nothing after it.
 */
package com.obdeno.common.frescolib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;

import com.obdeno.common.frescolib.exception.FrescoException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UriUtilsTest {

    @Test
    public void resourceUrisAreBuiltRecognisedAndValid() {
        Uri uri = UriUtils.resourceUri(2131165184);
        assertEquals("/2131165184", uri.getPath());
        assertTrue(UriUtils.isResourceUri(uri));
        assertFalse(UriUtils.isAssetUri(uri));
        assertTrue(UriUtils.isAssetUri(Uri.parse("asset:///a.png")));
        // Upper-case "RES" is not recognised, so the scheme comparison does not ignore case.
        assertFalse(UriUtils.isResourceUri(Uri.parse("RES:///1")));
        assertNull(UriUtils.getUriScheme(null));
        UriValidator.validate(uri);
    }

    @Test
    public void uriWithoutSchemeOrBodyIsRefused() {
        for (Uri bad : new Uri[] {null, Uri.parse("a.png"), Uri.parse("http:")}) {
            try {
                UriValidator.validate(bad);
                // The message names the URI that slipped through, telling the three cases of one
                // loop apart.
                fail("accepted " + bad);
            } catch (FrescoException expected) {
            }
        }
    }
}
