/*
 * Implements interface o with every method body empty, so the instance that FrescoInitializer
 * passes into its configuration chain does nothing when any of these methods is called.
 */
package com.obdeno.common.frescolib;

import com.facebook.b.a.d_2;
import com.facebook.imagepipeline.b.h;
import com.facebook.imagepipeline.b.o;

public class NoOpImagePipelineListener implements o {
    public NoOpImagePipelineListener() {
    }

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }

    public void f() {
    }

    public void g() {
    }

    public void h() {
    }

    public void a(h<?, ?> requests) {
    }

    public void b(h<?, ?> requests) {
    }

    public void a(d_2 cacheKey) {
    }

    public void b(d_2 cacheKey) {
    }

    public void c(d_2 cacheKey) {
    }
}
