/*
 * Keeps a disk cache of byte arrays and serialized objects, one file per key in a directory, with
 * an optional lifetime for each entry. from hands out one instance per directory and process. Each
 * instance owns a DiskStore that tracks total bytes and file count in atomics, plus a last-use
 * time per file. The DiskStore evicts the least recently used file whenever admitting a new one
 * would pass the count or size limit. ExpiryCodec prepends a timestamp-and-lifetime header to
 * entries written with a lifetime, and reads check and strip that header, deleting an expired file
 * after it is closed.
 */
package ai.talbevan.ttcloud.sdk.util;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 数据缓存<br>
 * 可以缓存bytes、Object<br>
 * 可以为每一项数据设置缓存存活时间<br>
 * 如果程序所占存储空间超出配额，缓存数据可能会被删除，并且可以设置缓存数据的数量<br>
 */
public class DataCache {

    /**
     * Keyed by the absolute directory path plus "_" and the process id; for example, directory
     * /c/ACache in process 1234 gives "/c/ACache_1234".
     */
    private static Map<String, DataCache> mInstanceMap = new HashMap<>();

    private DiskStore mCache;

    public static DataCache from(File cacheDir, long cacheSize, int cacheCount) {
        // getAbsoluteFile() turned into a string gives the same text as getAbsolutePath(), so
        // lookup and insert use the same key.
        DataCache manager = mInstanceMap.get(cacheDir.getAbsoluteFile() + pidSuffix());
        if (manager == null) {
            manager = new DataCache(cacheDir, cacheSize, cacheCount);
            mInstanceMap.put(cacheDir.getAbsolutePath() + pidSuffix(), manager);
        }
        return manager;
    }

    private static String pidSuffix() {
        return "_" + android.os.Process.myPid();
    }

    public static DataCache getCache(Context ctx) {
        return getNamedCache(ctx, "ACache");
    }

    public static DataCache getNamedCache(Context ctx, String name) {
        // Every named cache gets a size limit of 50,000,000 bytes and, in effect, no count limit.
        return from(new File(ctx.getCacheDir(), name), 50 * 1000 * 1000, Integer.MAX_VALUE);
    }

    private DataCache(File cacheDir, long cacheSize, int cacheCount) {
        // Throws when the directory is missing and cannot be created.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            throw new RuntimeException("can't make dirs in " + cacheDir.getAbsolutePath());
        }
        mCache = new DiskStore(cacheDir, cacheSize, cacheCount);
    }

    /**
     * 保存 Serializable数据 到 缓存中(不过期)
     *
     * @param key   保存的key
     * @param value 保存的Serializable数据
     */
    public void put(String key, Serializable value) {
        // -1 means no lifetime, so the bytes are stored without a header and never expire.
        put(key, value, -1);
    }

    /**
     * 保存 Object数据到 缓存中(-1为不过期)
     *
     * @param key     保存的key
     * @param value   保存的Object数据
     * @param saveTime 保存的时间(单位:秒)
     */
    public void put(String key, Serializable value, int saveTime) {
        ObjectOutputStream oos = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            oos.writeObject(value);
            byte[] data = bos.toByteArray();
            // Any other saveTime, including 0, gets a header; with 0, the entry counts as expired
            // on any read in a later millisecond.
            if (saveTime != -1) {
                putBytes(key, data, saveTime);
            } else {
                putBytes(key, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                oos.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 保存 byte数组 到 缓存中(不过期)
     *
     * @param key   保存的key
     * @param value 保存的数据
     */
    public void putBytes(String key, byte[] value) {
        // The old entry is removed first so that its bytes and count leave the totals before admit
        // counts the new file; otherwise an overwrite would be counted twice.
        File file = mCache.fileFor(key);
        mCache.removeEntry(key);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(value);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // admit runs even when the write failed, and counts the file at whatever length it has
            // on disk.
            mCache.admit(file);
        }
    }

    /**
     * 保存 byte数组 到 缓存中
     *
     * @param key   保存的key
     * @param value 保存的数据
     * @param time  保存的时间，单位：秒
     */
    public void putBytes(String key, byte[] value, int time) {
        // For example, with the clock at 1234567890123 ms and time 60, the stored bytes are
        // "1234567890123-60 " followed by value.
        putBytes(key, ExpiryCodec.wrapWithHeader(time, value));
    }

    /**
     * 获取缓存中保存的byte数据
     *
     * @param key 需要获取数据的key
     * @return byte数组
     */
    public byte[] getBytes2(String key) {
        RandomAccessFile accessFile = null;
        byte[] value = null;
        boolean expired = false;
        try {
            // Touching marks an existing entry as just used, which pushes it back in eviction
            // order.
            File file = mCache.touchFile(key);
            if (!file.exists()) {
                return null;
            }
            accessFile = new RandomAccessFile(file, "r");
            // The whole file is read into memory in a single read, with its length cast to int.
            byte[] byteArray = new byte[(int) accessFile.length()];
            accessFile.read(byteArray);
            // Only headered entries can expire. A passed deadline makes the method return null and
            // marks the file for deletion.
            if (ExpiryCodec.isExpired(byteArray)) {
                expired = true;
                return null;
            }
            // Headerless bytes come back as stored; headered ones lose everything up to and
            // including the first space.
            value = ExpiryCodec.unwrap(byteArray);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (accessFile != null) {
                try {
                    accessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // 过期的数据在文件关闭后删除
            if (expired) {
                remove(key);
            }
        }
        return value;
    }

    /**
     * 获取缓存中保存的Object
     *
     * @param key 需要获取数据的key
     * @return Object
     */
    public Object getObject(String key) {
        // Returns null for a missing or expired key, and also when deserialization fails, because
        // that exception is only printed.
        byte[] data = getBytes2(key);
        Object object = null;
        if (data != null) {
            ByteArrayInputStream bis = null;
            ObjectInputStream ois = null;
            try {
                bis = new ByteArrayInputStream(data);
                ois = new ObjectInputStream(bis);
                object = (Object) ois.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (ois != null) {
                    try {
                        ois.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return object;
    }

    /**
     * 根据key移除 缓存
     *
     * @param key 需要移除数据的key
     * @return 是否移除成功
     */
    public boolean remove(String key) {
        return mCache.removeEntry(key);
    }

    /**
     * An inner class, so each DiskStore belongs to its DataCache; admit, removeEntry and eviction
     * keep size and count in step.
     */
    public class DiskStore {
        /**
         * Holds the last-use time of each file, which decides eviction order. synchronizedMap
         * guards single calls, and evictOldest locks the map while it iterates.
         */
        private final Map<File, Long> lastUsageDates = Collections.synchronizedMap(new HashMap<File, Long>());
        protected File directory;
        private final long sizeMax;
        private final AtomicLong size;
        private final int countLimit;
        private final AtomicInteger count;

        private DiskStore(File directory, long sizeLimit, int countLimit) {
            this.directory = directory;
            sizeMax = sizeLimit;
            this.countLimit = countLimit;
            size = new AtomicLong();
            count = new AtomicInteger();
            // Counting runs on a background thread, so size and count miss existing files until it
            // finishes.
            calculateCacheSizeAndCacheCount();
        }

        /**
         * Only an existing file gets its modification time and last-use entry refreshed; a missing
         * file is returned unchanged so callers can test exists().
         */
        private File touchFile(final String key) {
            File file = fileFor(key);
            long now = System.currentTimeMillis();
            if (file.exists()) {
                file.setLastModified(now);
                lastUsageDates.put(file, now);
            }
            return file;
        }

        private void calculateCacheSizeAndCacheCount() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int size = 0;
                    int count = 0;
                    File[] cachedFiles = directory.listFiles();
                    if (cachedFiles != null) {
                        for (File cachedFile : cachedFiles) {
                            // Files already recorded, for instance by a put made after the store
                            // opened, are skipped so they are not counted twice.
                            if (lastUsageDates.containsKey(cachedFile)) {
                                continue;
                            }
                            size += sizeOf(cachedFile);
                            count += 1;
                            lastUsageDates.put(cachedFile, cachedFile.lastModified());
                        }
                        // The totals are added to rather than set, so counts made by admit in the
                        // meantime are kept.
                        DiskStore.this.size.addAndGet(size);
                        DiskStore.this.count.addAndGet(count);
                    }

                }
            }).start();
        }

        /**
         * Runs two passes: first it evicts until one more file fits under countLimit, then until
         * the new file's bytes fit under sizeMax. For example, with sizeMax 100, size 90 and a new
         * 30-byte file, evicting a 25-byte file leaves 65; 65 + 30 fits, so size ends at 95.
         */
        private void admit(File file) {
            int curCacheCount = count.get();
            while (curCacheCount + 1 > countLimit) {
                long freedSize = evictOldest();
                size.addAndGet(-freedSize);
                curCacheCount = count.addAndGet(-1);
            }
            count.addAndGet(1);
            long valueSize = sizeOf(file);
            long curCacheSize = size.get();
            // The loop stops when nothing is left to evict, so a file larger than sizeMax is still
            // admitted.
            while (curCacheSize + valueSize > sizeMax && !lastUsageDates.isEmpty()) {
                long freedValue = evictOldest();
                curCacheSize = size.addAndGet(-freedValue);
            }
            size.addAndGet(valueSize);
            Long currentTime = System.currentTimeMillis();
            file.setLastModified(currentTime);
            // Recording the new file last gives it the newest use time, so it is the last
            // candidate for eviction.
            lastUsageDates.put(file, currentTime);
        }

        /**
         * Scans every entry for the smallest last-use time. It returns the file's length measured
         * before deletion, or 0 when nothing is tracked.
         */
        private long evictOldest() {
            File leastRecentlyUsed = null;
            long freedSize;
            if (lastUsageDates.isEmpty()) {
                return 0L;
            }
            Set<Map.Entry<File, Long>> entries = lastUsageDates.entrySet();
            // The lock is needed because iterating over a synchronizedMap is not itself
            // synchronized.
            synchronized (lastUsageDates) {
                Long oldestUsage = null;
                // 选择最老的文件，即最久没修改过的文件
                for (Map.Entry<File, Long> entry : entries) {
                    if (leastRecentlyUsed == null) {
                        leastRecentlyUsed = entry.getKey();
                        oldestUsage = entry.getValue();
                    } else {
                        Long lastValueUsage = entry.getValue();
                        if (lastValueUsage < oldestUsage) {
                            oldestUsage = lastValueUsage;
                            leastRecentlyUsed = entry.getKey();
                        }
                    }
                }
            }
            freedSize = sizeOf(leastRecentlyUsed);
            // The map entry is dropped if deletion succeeded or the file is already gone; the
            // freed size is returned either way.
            if (leastRecentlyUsed.delete() || !leastRecentlyUsed.exists()) {
                lastUsageDates.remove(leastRecentlyUsed);
            }
            return freedSize;
        }

        private long sizeOf(File value) {
            return value.length();
        }

        /**
         * The file name is the key's hashCode, so keys with equal hash codes, such as "Aa" and
         * "BB" (both 2112), share one file.
         */
        private File fileFor(String key) {
            return new File(directory, key.hashCode() + "");
        }

        private boolean removeEntry(final String key) {
            File file = fileFor(key);
            // The length is read before deleting, because a deleted file reports 0. A missing file
            // returns false and leaves the totals unchanged.
            long freed = sizeOf(file);
            if (file.delete()) {
                size.addAndGet(-freed);
                count.addAndGet(-1);
                lastUsageDates.remove(file);
                return true;
            }
            return false;
        }
    }

    /**
     * Header layout: 13-digit zero-padded milliseconds, '-', the lifetime in seconds as decimal
     * digits, a space, then the body.
     */
    private static class ExpiryCodec {

        /**
         * Returns the index of the first byte equal to the char, or -1 when none matches. Here it
         * is only used to find the ' ' separator.
         */
        private static int indexOf(byte[] data, char ch) {
            for (int i = 0; i < data.length; i++) {
                if (data[i] == ch) {
                    return i;
                }
            }
            return -1;
        }

        private static String makeTimestampHeader(int seconds) {
            String timeInMillis = System.currentTimeMillis() + "";
            // Padding to 13 digits keeps the '-' at index 13, where hasHeader looks for it.
            while (timeInMillis.length() < 13) {
                timeInMillis = "0" + timeInMillis;
            }
            return timeInMillis + '-' + seconds + ' ';
        }

        /**
         * Works like Arrays.copyOfRange: it throws when from > to and zero-fills past the end of
         * the source.
         */
        private static byte[] copyRange(byte[] original, int from, int to) {
            int newSize = to - from;
            if (newSize < 0)
                throw new IllegalArgumentException(from + " > " + to);
            byte[] range = new byte[newSize];
            System.arraycopy(original, from, range, 0,
                    Math.min(original.length - from, newSize));
            return range;
        }

        private static byte[] wrapWithHeader(int timeoutSeconds, byte[] body) {
            byte[] header = makeTimestampHeader(timeoutSeconds).getBytes();
            byte[] resultBytes = new byte[header.length + body.length];
            System.arraycopy(header, 0, resultBytes, 0, header.length);
            System.arraycopy(body, 0, resultBytes, header.length, body.length);
            return resultBytes;
        }

        /**
         * @param byteArray Input源
         * @return true 已过期，false 未过期
         */
        private static boolean isExpired(byte[] byteArray) {
            String[] headAndBody = splitHeader(byteArray);
            // Data without a valid header never counts as expired.
            if (headAndBody == null || headAndBody.length != 2)
                return false;

            String head = headAndBody[0];
            while (head.startsWith("0")) {
                head = head.substring(1, head.length());
            }
            long savingTimeStamp = Long.valueOf(head);
            long saveSeconds = Long.valueOf(headAndBody[1]);
            long currentTimeStamp = System.currentTimeMillis();

            // An entry is expired once now exceeds the save time plus seconds times 1000; one
            // saved at 1000 ms with 60 s expires after 61000 ms.
            if (currentTimeStamp > savingTimeStamp + saveSeconds * 1000) {
                return true;
            }
            return false;
        }

        private static byte[] unwrap(byte[] body) {
            if (hasHeader(body)) {
                // The body starts just past the first space, which ends the header.
                return copyRange(body, indexOf(body, ' ') + 1, body.length);
            } else {
                return body;
            }
        }

        private static boolean hasHeader(byte[] byteArray) {
            // Requires more than 15 bytes, '-' at index 13, and the first space past index 14, so
            // at least one lifetime digit sits between them.
            return byteArray != null && byteArray.length > 13 + 1 + 1 && byteArray[13] == '-' && indexOf(byteArray, ' ') > 13 + 1;
        }

        private static String[] splitHeader(byte[] byteArray) {
            if (!hasHeader(byteArray)) {
                return null;
            }
            int index = indexOf(byteArray, ' ');
            String left = new String(copyRange(byteArray, 0, 13));
            // left holds the 13 timestamp digits, and right the lifetime digits between the '-'
            // and the space.
            String right = new String(copyRange(byteArray, 13 + 1, index));
            return new String[]{left, right};
        }

    }
}
