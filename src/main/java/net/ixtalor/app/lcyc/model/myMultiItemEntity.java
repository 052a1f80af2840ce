/*
 * Holds only the row type, fixed at construction, which the list adapter reads through
 * getItemType. The row carries no other data.
 */
package net.ixtalor.app.lcyc.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 账户明细列表项，itemType 决定使用的布局
 */
public class myMultiItemEntity implements MultiItemEntity {
    private int itemType;

    public myMultiItemEntity(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
