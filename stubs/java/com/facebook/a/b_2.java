// Stand-in for Fresco's obfuscated FileBinaryResource (not in the served Fresco 1.13.0 under this
// name): a cached file of the disk cache.
package com.facebook.a;

import java.io.File;

public class b_2 {
    private final File file;

    public b_2(File file) {
        this.file = file;
    }

    /** getFile. */
    public File c() {
        return file;
    }
}
