/*
 * Static factory choosing between a do-nothing cache and a persistent cache built from an Android
 * Context.
 */
package com.dralafen.store;

import android.content.Context;

public class CacheFactory {

    public static Cache createNoOp() {
        return new NullCache();
    }

    public static Cache createPersistent(Context context) {
        return new PersistentCache(context);
    }
}
