// Stand-in for Glide 4's RequestOptions under its shrunk name com.a.a.g.d (not served under this name).
package com.a.a.g;

public class d_2 {
    private boolean centerCrop;
    private int placeholder;
    private int error;
    private boolean skipMemoryCache;
    private com.a.a.c.b.h diskCacheStrategy;
    private com.a.a.g_2 priority = com.a.a.g_2.NORMAL;

    /** centerCrop */
    public d_2 f() {
        centerCrop = true;
        return this;
    }

    /** placeholder */
    public d_2 a(int resourceId) {
        placeholder = resourceId;
        return this;
    }

    /** error */
    public d_2 b(int resourceId) {
        error = resourceId;
        return this;
    }

    /** diskCacheStrategy (kept; this stand-in caches in memory only) */
    public d_2 b(com.a.a.c.b.h strategy) {
        diskCacheStrategy = strategy;
        return this;
    }

    /** skipMemoryCache */
    public d_2 a(boolean skip) {
        skipMemoryCache = skip;
        return this;
    }

    /** priority (kept; loads run in order) */
    public d_2 a(com.a.a.g_2 priority) {
        this.priority = priority;
        return this;
    }

    public boolean centerCrop() {
        return centerCrop;
    }

    public int placeholder() {
        return placeholder;
    }

    public int error() {
        return error;
    }

    public boolean skipMemoryCache() {
        return skipMemoryCache;
    }

    public d_2 copy() {
        return new d_2().apply(this);
    }

    /** Takes every option that other sets over this one's. */
    public d_2 apply(d_2 other) {
        centerCrop |= other.centerCrop;
        if (other.placeholder != 0) {
            placeholder = other.placeholder;
        }
        if (other.error != 0) {
            error = other.error;
        }
        skipMemoryCache |= other.skipMemoryCache;
        if (other.diskCacheStrategy != null) {
            diskCacheStrategy = other.diskCacheStrategy;
        }
        if (other.priority != com.a.a.g_2.NORMAL) {
            priority = other.priority;
        }
        return this;
    }
}
