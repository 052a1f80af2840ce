// Stand-in for the BaseRecyclerViewAdapterHelper library (com.chad.library.adapter.base), which no
// registry serves: an item that names the view type it is shown with.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
