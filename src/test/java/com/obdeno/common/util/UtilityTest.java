/*
 * Exercises the shared helpers through their static calls: URL query reading and rewriting, UTF-8
 * file I/O and MD5 hashing, ages and dates, the double-click guard and the JSON readers. Absent
 * values are expected to give null or an empty string, and input of the wrong shape null rather
 * than an exception.
 */
package com.obdeno.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilityTest {

    @Test
    public void urlParamsAreReadAndReplacedBeforeTheFragment() {
        // Names match whole, so "x" reads 1 and not the value of "yx"; the next line shows the
        // last value ends at "#", giving "2" rather than "2#f".
        assertEquals("1", Utility.getUrlParam("http://h/p?x=1&yx=2#f", "x"));
        assertEquals("2", Utility.getUrlParam("http://h/p?x=1&yx=2#f", "yx"));
        assertNull(Utility.getUrlParam("http://h/p?yx=2", "x"));
        // An existing value is replaced and the fragment kept; with no query a "?" is added, and
        // after an existing query the new pair is joined with "&".
        assertEquals("a?x=9#f", Utility.setUrlParam("a?x=1#f", "x", "9"));
        assertEquals("a?x=9", Utility.setUrlParam("a", "x", "9"));
        assertEquals("a?y=1&x=9", Utility.setUrlParam("a?y=1", "x", "9"));
    }

    @Test
    public void filesAreWrittenAndReadAsUtf8AndHashed() throws Exception {
        File file = File.createTempFile("utility", ".txt");
        assertTrue(Utility.writeFile("abc", file));
        assertEquals("abc", Utility.readFile(file));
        assertTrue(Utility.writeFile("称重", file, true));
        assertEquals("abc称重", Utility.readFile(file));
        // Writing without the append flag replaces the content, so the hash below is the MD5 of
        // "abc" alone.
        assertTrue(Utility.writeFile("abc", file));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5(file.getPath()));
        assertTrue(file.delete());
        // Once the file is gone, reading and hashing both give an empty string instead of failing.
        assertEquals("", Utility.readFile(file));
        assertEquals("", Md5Util.md5(file.getPath()));
    }

    @Test
    public void agesCountOnlyBirthdaysAlreadyReachedAndDatesRoundTrip() {
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -30);
        assertEquals(30, DateUtils.getAge(DateUtils.formatDate(birthday.getTime(), "yyyy-MM-dd")));
        // One day later the thirtieth birthday is still tomorrow, so the age is 29; adding 31
        // years then puts the date a year and a day ahead, which must throw.
        birthday.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(29, DateUtils.getAge(DateUtils.formatDate(birthday.getTime(), "yyyy-MM-dd")));
        birthday.add(Calendar.YEAR, 31);
        try {
            DateUtils.getAge(DateUtils.formatDate(birthday.getTime(), "yyyy-MM-dd"));
            throw new AssertionError("a birthday in the future was accepted");
        } catch (IllegalArgumentException expected) {
        }
        // The one-argument formatDate is expected to use yyyy/MM/dd, and a leap day survives the
        // round trip.
        assertEquals("2020/02/29", DateUtils.formatDate(DateUtils.parseDate("2020-02-29", "yyyy-MM-dd")));
        assertEquals("", DateUtils.formatDate(null, "yyyy"));
        assertNull(DateUtils.parseDate("not a date", "yyyy-MM-dd"));
    }

    @Test
    public void aSecondClickWithin500msIsADoubleClick() throws Exception {
        // The guard keeps its last click across calls and tests, so waiting past the 500 ms window
        // makes the first call here a single click.
        Thread.sleep(600);
        assertFalse(ClickGuard.isDoubleClick());
        assertTrue(ClickGuard.isDoubleClick());
        Thread.sleep(600);
        assertFalse(ClickGuard.isDoubleClick());
    }

    static class Item {
        String Name;
    }

    @Test
    public void jsonReadersGiveNullForTextThatIsNotJsonOfTheShape() {
        List<Item> items = JsonUtil.parseList("[{\"Name\":\"a\"},{\"Name\":\"b\"}]", Item.class);
        assertEquals("b", items.get(1).Name);
        assertNull(JsonUtil.parseList("{\"Name\":\"a\"}", Item.class));
        assertNull(JsonUtil.fromJson("<html>", Item.class));
        assertNull(JsonUtil.fromJson("", Item.class));
        assertEquals("[{\"Name\":\"a\"}]", JsonUtil.toJson(JsonUtil.parseArray("[{\"Name\":\"a\"}]", Item.class), Item.class));
    }
}
