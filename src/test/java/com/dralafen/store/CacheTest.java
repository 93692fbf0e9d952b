/*
 * Checks the cache key generator and the cache factories. Keys are a 32-character hash, with the
 * URL's extension appended only when it is short. The persistent cache shares entries between
 * separately created instances, while the no-op cache and the empty map provider drop whatever is
 * put into them.
 */
package com.dralafen.store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import com.data.cache.CacheEntry;
import com.dralafen.key.CacheKeyGenerator;
import com.dralafen.map.EmptyMapProvider;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheTest {

    @Test
    public void keysKeepShortExtensionsOnly() {
        CacheKeyGenerator keys = new CacheKeyGenerator();
        String hash = keys.generateKey("http://h/a/b");
        assertEquals(32, hash.length());
        // The first 32 characters are the hash, so ".jpeg" is kept as a suffix; ".jpegx" on the
        // next line is too long to keep, and a dot inside the host is not taken as an extension.
        assertEquals(keys.generateKey("http://h/a/b.jpeg").substring(0, 32) + ".jpeg", keys.generateKey("http://h/a/b.jpeg"));
        assertEquals(32, keys.generateKey("http://h/a/b.jpegx").length());
        assertEquals(32, keys.generateKey("http://h.example/a").length());
    }

    @Test
    public void persistentCacheKeepsEntriesAcrossInstancesAndNoOpKeepsNone() {
        Cache cache = CacheFactory.createPersistent(RuntimeEnvironment.getApplication());
        cache.put("http://h/img.png", new CacheEntry(new byte[]{1, 2, 3}));
        // A second instance from the same context sees the first one's entry, and clearing it
        // empties the first too, so both read one store.
        Cache again = CacheFactory.createPersistent(RuntimeEnvironment.getApplication());
        assertArrayEquals(new byte[]{1, 2, 3}, again.get("http://h/img.png").getData());
        assertNull(again.get("http://h/other.png"));
        again.clear();
        assertNull(cache.get("http://h/img.png"));

        Cache none = CacheFactory.createNoOp();
        none.put("k", new CacheEntry(new byte[]{1}));
        assertNull(none.get("k"));

        EmptyMapProvider maps = new EmptyMapProvider();
        maps.getMap("u").put("a", "b");
        assertEquals(0, maps.getMap("u").size());
        // Each getMap call returns a fresh empty map, which is why the earlier put is not seen.
        assertNotSame(maps.getMap("u"), maps.getMap("u"));
    }
}
