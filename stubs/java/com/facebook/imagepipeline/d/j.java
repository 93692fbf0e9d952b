// Stand-in for Fresco's obfuscated ImagePipelineFactory: reaches the served factory's main disk
// cache.
package com.facebook.imagepipeline.d;

import com.facebook.b.a.d_2;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.disk.FileCache;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

public class j {
    private final ImagePipelineFactory factory;

    private j(ImagePipelineFactory factory) {
        this.factory = factory;
    }

    /** getInstance. */
    public static j a() {
        return new j(ImagePipelineFactory.getInstance());
    }

    /** getMainFileCache. */
    public MainFileCache g() {
        return new MainFileCache(factory.getMainFileCache());
    }

    public static final class MainFileCache {
        private final FileCache cache;

        MainFileCache(FileCache cache) {
            this.cache = cache;
        }

        /** hasKey. */
        public boolean c(d_2 key) {
            return cache.hasKey(key);
        }

        /** getResource: the cached file, or null. */
        public com.facebook.a.b_2 a(d_2 key) {
            BinaryResource resource = cache.getResource(key);
            // Fresco returns any BinaryResource; here a resource that is not a FileBinaryResource
            // gives null, as a missing key does.
            return resource instanceof FileBinaryResource
                    ? new com.facebook.a.b_2(((FileBinaryResource) resource).getFile()) : null;
        }
    }
}
