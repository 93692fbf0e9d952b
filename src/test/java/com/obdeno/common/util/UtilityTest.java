package com.obdeno.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    @Test
    public void urlParamsAreReadAndReplacedBeforeTheFragment() {
        assertEquals("1", Utility.getUrlParam("http://h/p?x=1&yx=2#f", "x"));
        assertEquals("2", Utility.getUrlParam("http://h/p?x=1&yx=2#f", "yx"));
        assertNull(Utility.getUrlParam("http://h/p?yx=2", "x"));
        assertEquals("a?x=9#f", Utility.setUrlParam("a?x=1#f", "x", "9"));
        assertEquals("a?x=9", Utility.setUrlParam("a", "x", "9"));
        assertEquals("a?y=1&x=9", Utility.setUrlParam("a?y=1", "x", "9"));
    }
}
