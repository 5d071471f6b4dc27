/*
 * Plain tree node for categories, holding a title, a type, a sort order and the child nodes.
 */
package com.belrefen.home.tree;

import java.util.List;

public class CategoryNode {
    /**
     * 分类名称
     */
    public String title;
    /**
     * 类型
     */
    public int nodeType;
    /**
     * 排序
     */
    public int sortOrder;
    /**
     * 子目录
     */
    public List<CategoryNode> children;
}
