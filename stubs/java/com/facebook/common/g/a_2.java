// Stand-in for Fresco's obfuscated MemoryTrimmable: trims nothing unless a subclass does.
package com.facebook.common.g;

import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;

public class a_2 implements MemoryTrimmable {
    @Override
    public void trim(MemoryTrimType trimType) {
    }
}
