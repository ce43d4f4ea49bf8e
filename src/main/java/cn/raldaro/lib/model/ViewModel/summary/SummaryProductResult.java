/*
 * Holds the product summary: a list of product type entries, a list of product class entries, and
 * three lists of product detail entries that the accessors call ordered, returned and given
 * dishes. The three detail lists share SummaryProductInfo, so one entry type serves all of them
 * and only the field chosen tells them apart. Lists are kept by reference and default to null.
 */
package cn.raldaro.lib.model.ViewModel.summary;

import cn.raldaro.lib.model.bean.summary.SummaryProductClassInfo;
import cn.raldaro.lib.model.bean.summary.SummaryProductInfo;
import cn.raldaro.lib.model.bean.summary.SummaryProductTypeInfo;

import java.util.List;

public class SummaryProductResult {
    /**
     * Named itemList like the first list in the other result holders, but here the element type is
     * SummaryProductTypeInfo.
     */
    private List<SummaryProductTypeInfo> itemList;//结果集
    /**
     * Same element type as SummaryResult.productClassList.
     */
    private List<SummaryProductClassInfo> productClassList;//结果集
    /**
     * Same element type as the two lists below, so placing an entry in the right one is up to the
     * caller.
     */
    private List<SummaryProductInfo> productList;//结果集
    /**
     * Same field name and element type as in SummaryResult, so the returned and given lists of the
     * two holders can be passed between them directly.
     */
    private List<SummaryProductInfo> productBackList; //退菜集合
    private List<SummaryProductInfo> productGiveList; //赠菜集合

    /**
     * 设置 统计结果集
     *
     * @param itemList
     */
    public void setItemList(List<SummaryProductTypeInfo> itemList) {
        // Assigns the reference directly; passing null clears the list.
        this.itemList = itemList;
    }

    /**
     * 获取 统计结果集
     *
     * @return
     */
    public List<SummaryProductTypeInfo> getItemList() {
        return itemList;
    }

    /**
     * 获取菜品大类 集合
     *
     * @return
     */
    public List<SummaryProductClassInfo> getProductClassList() {
        return productClassList;
    }

    /**
     * 设置菜品大类集合
     *
     * @param productClassList
     */
    public void setProductClassList(List<SummaryProductClassInfo> productClassList) {
        this.productClassList = productClassList;
    }

    /**
     * 设置菜品明细集合
     */
    public void setProductList(List<SummaryProductInfo> productList) {
        // Stores the given reference, so the caller and this object share one list.
        this.productList = productList;
    }

    /**
     * 获取菜品明细集合
     *
     * @return
     */
    public List<SummaryProductInfo> getProductList() {
        return productList;
    }

    /**
     * 返回 已退菜 结果集
     *
     * @return
     */
    public List<SummaryProductInfo> getProductBackList() {
        return productBackList;
    }

    /**
     * 设置 已退菜结果集
     *
     * @param productBackList
     */
    public void setProductBackList(List<SummaryProductInfo> productBackList) {
        this.productBackList = productBackList;
    }

    /**
     * 返回 已赠菜结果集
     *
     * @return
     */
    public List<SummaryProductInfo> getProductGiveList() {
        return productGiveList;
    }

    /**
     * 设置 已赠菜 结果集
     *
     * @param productGiveList
     */
    public void setProductGiveList(List<SummaryProductInfo> productGiveList) {
        this.productGiveList = productGiveList;
    }
}
