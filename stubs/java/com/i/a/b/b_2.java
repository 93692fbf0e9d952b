// Stand-in for GSYVideoPlayer (not served), obfuscated VideoOptionModel: one player option
// (category, name, value). Android's MediaPlayer takes no such options, so they are only kept.
package com.i.a.b;

public class b_2 {
    private final int category;
    private final String name;
    private final int value;

    public b_2(int category, String name, int value) {
        this.category = category;
        this.name = name;
        this.value = value;
    }

    public int getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }
}
