// Stand-in for Fresco's obfuscated NoOpMemoryTrimmableRegistry: the served one under this name.
package com.facebook.common.g;

import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;

public class e_2 extends NoOpMemoryTrimmableRegistry {
    private static e_2 instance;

    /** getInstance. */
    public static synchronized e_2 a() {
        if (instance == null) {
            instance = new e_2();
        }
        return instance;
    }

    /** registerMemoryTrimmable. */
    public void a(a_2 trimmable) {
        registerMemoryTrimmable(trimmable);
    }
}
