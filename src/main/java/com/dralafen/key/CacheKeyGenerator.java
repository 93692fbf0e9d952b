/*
 * Derives a cache key by hashing the full input with HashUtils and appending a short extension
 * taken from its last path segment, so the key keeps the file type.
 */
package com.dralafen.key;

import android.text.TextUtils;

import com.data.cache.HashUtils;

public class CacheKeyGenerator implements KeyGenerator {

    private String extractExtension(final String url) {

        final int lastPointPosition = url.lastIndexOf('.');
        final int lastSlashPosition = url.lastIndexOf('/');

        final String ext;

        // Only an extension of at most four characters after the last path separator is kept
        final boolean isEmpty = (
                (lastPointPosition == -1 || lastPointPosition <= lastSlashPosition) ||
                        (lastPointPosition + 2 + 4 <= url.length())
        );

        if (isEmpty) {
            ext = "";
        } else {
            ext = url.substring(lastPointPosition + 1, url.length());
        }

        return ext;
    }

    @Override
    public String generateKey(final String original) {

        final String ext = this.extractExtension(original);
        final String fileName = HashUtils.hash(original);

        return !TextUtils.isEmpty(ext) ? fileName + "." + ext : fileName;
    }
}
