/*
 * Plain category node filled by SiftListData with a name, an id, untyped child categories and dish
 * ids, plus a public level.
 */
package com.mirora.model;

import java.util.List;

/**
 * 分类
 * 
 *
 */
public final class SiftCategory {
    
    String name;
    List children;
    List dishIds;
    public int level = 0;//层级
    
    int id;
    
    public final String getName() {
        return name;
    }
    public final List getChildren() {
        return children;
    }
    public final List getDishIds() {
        return dishIds;
    }
    
}
