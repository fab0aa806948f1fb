// Small working replacement of the RecyclerView adapter library (com.chad.library.adapter.base):
// an entry that says which item type it is shown as.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    /** The item type. */
    int getItemType();
}
