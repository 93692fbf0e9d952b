// Stand-in for BRVAH (BaseRecyclerViewAdapterHelper, not served), obfuscated MultiItemEntity:
// a list item that names its own view type.
package com.b.a.a.a.b;

public interface b_2 {
    int getItemType();
}
