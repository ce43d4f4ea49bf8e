/*
 * Gathers what one summary print carries: where to send it (ip and port), the paper size, header
 * text (title, store, print time, business time, operator) and ten result lists. The lists reuse
 * the element types of the other summary result holders, so a filled cashier, day, desk or product
 * result can be copied list by list into this object. Every field is private and changed only by
 * its own setter. Nothing is derived, checked or copied, and unset fields read as null, or as zero
 * for the two ints.
 */
package cn.raldaro.lib.model.ViewModel.summary;

import cn.raldaro.lib.model.bean.nav.MenuColumnInfo;
import cn.raldaro.lib.model.bean.summary.SummaryCashierPayInfo;
import cn.raldaro.lib.model.bean.summary.SummaryCashierPayTypeInfo;
import cn.raldaro.lib.model.bean.summary.SummaryDayInfo;
import cn.raldaro.lib.model.bean.summary.SummaryDayItemInfo;
import cn.raldaro.lib.model.bean.summary.SummaryDeskInfo;
import cn.raldaro.lib.model.bean.summary.SummaryDeskItemInfo;
import cn.raldaro.lib.model.bean.summary.SummaryDeskStatusInfo;
import cn.raldaro.lib.model.bean.summary.SummaryProductInfo;
import cn.raldaro.lib.model.bean.summary.SummaryProductTypeInfo;

import java.util.List;

public class SummaryPrintResult {

    /**
     * Kept as a plain String; no format check is made when it is set.
     */
    private String ip;//ip地址
    /**
     * Primitive int, so an unset port reads as 0 rather than null. setPort accepts any int,
     * including negatives or values above 65535.
     */
    private int port;//端口号
    /**
     * Paper size as a bare int code; nothing here maps or limits its values, and an unset value
     * reads as 0.
     */
    private int spec;//纸张大小
    private String ticketName;//小票标题
    private String storeName;//门店名
    /**
     * Print time and business time are both Strings, so their format is whatever the caller
     * passes; no parsing happens here.
     */
    private String printDate;//打印时间
    private String reportDate;//营业时间
    private String staffName;//操作员

    /**
     * Statistic items to print, as MenuColumnInfo entries; same element type as
     * SummaryPrintConditionResult.itemTypeList.
     */
    private List<MenuColumnInfo> itemList;//打印的统计项 结果集
    /**
     * Same element type as SummaryDayResult.itemList.
     */
    private List<SummaryDayItemInfo> itemSummaryDayTypeList;//明细选项结果集
    /**
     * Same element type as SummaryDayResult.summaryDayList.
     */
    private List<SummaryDayInfo> itemSummaryDayList;//日结统计结果集
    /**
     * Same element type as SummaryDeskResult.deskItemList. The comment on itemSummaryDeskList
     * below reads alike, but that list holds SummaryDeskInfo instead.
     */
    private List<SummaryDeskItemInfo> itemDeskList;//桌位统计结果集
    /**
     * Same element type as SummaryDeskResult.deskStatusList.
     */
    private List<SummaryDeskStatusInfo> itemDeskStatusList;//桌位状态结果集
    /**
     * SummaryDeskInfo entries, matching SummaryDeskResult.summaryDeskList and
     * SummaryResult.summaryDeskList.
     */
    private List<SummaryDeskInfo> itemSummaryDeskList;//桌位统计结果集
    /**
     * Same element type as SummaryCashierResult.itemList.
     */
    private List<SummaryCashierPayTypeInfo> itemPayTypeList;//收银统计结果集
    /**
     * A single SummaryCashierPayInfo list. SummaryCashierResult splits the same type into payList,
     * payRechargeList and payHallFoodList, so filling this from that means picking one list or
     * merging them.
     */
    private List<SummaryCashierPayInfo> itemPayList;//支付方式/优免明细结果集
    /**
     * Same element type as SummaryProductResult.itemList.
     */
    private List<SummaryProductTypeInfo> itemProductTypeList;//菜品统计结果集
    /**
     * SummaryProductInfo entries. SummaryProductResult keeps this type in three lists,
     * productList, productBackList and productGiveList, so only one of them fits here unless the
     * caller merges them.
     */
    private List<SummaryProductInfo> itemProductList;//菜品统计明细结果集

    /**
     * 获取IP地址
     */
    public String getIp() {
        return ip;
    }

    /**
     * 设置ip地址
     */
    public void setIp(String ip) {
        // Stores the value as given, null included.
        this.ip = ip;
    }

    /**
     * 获取端口号
     *
     * @return
     */
    public int getPort() {
        return port;
    }

    /**
     * 设置端口号
     *
     * @param port
     */
    public void setPort(int port) {
        // No range check; the value is kept exactly as passed.
        this.port = port;
    }

    /**
     * 获取纸张大小
     *
     * @return
     */
    public int getSpec() {
        return spec;
    }

    /**
     * 设置纸张大小
     *
     * @param spec
     */
    public void setSpec(int spec) {
        this.spec = spec;
    }

    /**
     * 设置小票标题
     */
    public void setTicketName(String ticketName) {
        this.ticketName = ticketName;
    }

    /**
     * 获取小票标题
     */
    public String getTicketName() {
        return ticketName;
    }

    /**
     * 获取门店名
     */
    public String getStoreName() {
        return storeName;
    }

    /**
     * 设置门店名
     *
     * @param storeName
     */
    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    /**
     * 获取打印时间
     */
    public String getPrintDate() {
        return printDate;
    }

    /**
     * 设置打印时间
     */
    public void setPrintDate(String printDate) {
        this.printDate = printDate;
    }

    /**
     * 设置营业时间
     */
    public void setReportDate(String reportDate) {
        this.reportDate = reportDate;
    }

    /**
     * 获取营业时间
     */
    public String getReportDate() {
        return reportDate;
    }

    /**
     * 获取操作员
     */
    public String getStaffName() {
        return staffName;
    }

    /**
     * 设置操作员
     *
     * @param staffName
     */
    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    /**
     * 设置打印的统计项列表
     */
    public void setItemList(List<MenuColumnInfo> itemList) {
        // Keeps the caller's list itself, not a copy, so later edits to that list change what this
        // object reports.
        this.itemList = itemList;
    }

    /**
     * 获取打印统计项列表
     */
    public List<MenuColumnInfo> getItemList() {
        return itemList;
    }

    /**
     * 获取明细列表结果集
     *
     * @return
     */
    public List<SummaryDayItemInfo> getItemSummaryDayTypeList() {
        return itemSummaryDayTypeList;
    }

    /**
     * 设置明细选项结果集，供前端选择
     *
     * @param itemSummaryDayTypeList
     */
    public void setItemSummaryDayTypeList(List<SummaryDayItemInfo> itemSummaryDayTypeList) {
        this.itemSummaryDayTypeList = itemSummaryDayTypeList;
    }

    /**
     * 获取日结统计结果集
     *
     * @return
     */
    public List<SummaryDayInfo> getItemSummaryDayList() {
        return itemSummaryDayList;
    }

    /**
     * 设置日结统计结果集
     *
     * @param itemSummaryDayList
     */
    public void setItemSummaryDayList(List<SummaryDayInfo> itemSummaryDayList) {
        this.itemSummaryDayList = itemSummaryDayList;
    }

    /**
     * 获取桌位统计结果集
     *
     * @return
     */
    public List<SummaryDeskItemInfo> getItemDeskList() {
        return itemDeskList;
    }

    /**
     * 设置桌位统计结果集
     */
    public void setItemDeskList(List<SummaryDeskItemInfo> itemDeskList) {
        this.itemDeskList = itemDeskList;
    }

    /**
     * 获取桌位状态结果集
     *
     * @return
     */
    public List<SummaryDeskStatusInfo> getItemDeskStatusList() {
        return itemDeskStatusList;
    }

    /**
     * 设置桌位状态结果集
     *
     * @param itemDeskStatusList
     */
    public void setItemDeskStatusList(List<SummaryDeskStatusInfo> itemDeskStatusList) {
        this.itemDeskStatusList = itemDeskStatusList;
    }

    /**
     * 获取桌位统计打印项结果集
     *
     * @return
     */
    public List<SummaryDeskInfo> getItemSummaryDeskList() {
        return itemSummaryDeskList;
    }

    /**
     * 设置桌位统计打印项结果集
     *
     * @param itemSummaryDeskList
     */
    public void setItemSummaryDeskList(List<SummaryDeskInfo> itemSummaryDeskList) {
        this.itemSummaryDeskList = itemSummaryDeskList;
    }

    /**
     * 获取收银统计结果集
     *
     * @return
     */
    public List<SummaryCashierPayTypeInfo> getItemPayTypeList() {
        return itemPayTypeList;
    }

    /**
     * 设置收银统计结果集
     *
     * @param itemPayTypeList
     */
    public void setItemPayTypeList(List<SummaryCashierPayTypeInfo> itemPayTypeList) {
        this.itemPayTypeList = itemPayTypeList;
    }

    /**
     * 获取明细结果集
     *
     * @return
     */
    public List<SummaryCashierPayInfo> getItemPayList() {
        return itemPayList;
    }

    /**
     * 设置明细结果集
     *
     * @param itemPayList
     */
    public void setItemPayList(List<SummaryCashierPayInfo> itemPayList) {
        this.itemPayList = itemPayList;
    }

    /**
     * 获取菜品统计结果集
     *
     * @return
     */
    public List<SummaryProductTypeInfo> getItemProductTypeList() {
        return itemProductTypeList;
    }

    /**
     * 设置菜品统计结果集
     *
     * @param itemProductTypeList
     */
    public void setItemProductTypeList(List<SummaryProductTypeInfo> itemProductTypeList) {
        this.itemProductTypeList = itemProductTypeList;
    }

    /**
     * 获取菜品明细结果集
     *
     * @return
     */
    public List<SummaryProductInfo> getItemProductList() {
        return itemProductList;
    }

    /**
     * 设置菜品明细结果集
     *
     * @param itemProductList
     */
    public void setItemProductList(List<SummaryProductInfo> itemProductList) {
        this.itemProductList = itemProductList;
    }
}
