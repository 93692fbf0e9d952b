// Stand-in for Glide 4's Priority under its shrunk name com.a.a.g (not served under this name).
package com.a.a;

public enum g_2 {
    HIGH, NORMAL
}
