// Stand-in for BRVAH (not served), MultiItemEntity under its real name; the same contract as the
// obfuscated com.b.a.a.a.b.b_2, so the multi-type adapters take either.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity extends com.b.a.a.a.b.b_2 {
}
