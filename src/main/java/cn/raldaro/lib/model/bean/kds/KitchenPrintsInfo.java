/*
 * Stores, as a LitePal table row, one kitchen printer's connection settings (ip, port, name and
 * spec) together with counters for one ticket's total, unprinted, printed and missing copies. The
 * counters are independent ints: nothing here keeps them consistent, for example total equal to
 * printed plus unprinted, so callers must update them together.
 */
package cn.raldaro.lib.model.bean.kds;

import org.litepal.crud.LitePalSupport;

/**
 * Title: 厨显打印用的
 */
public class KitchenPrintsInfo extends LitePalSupport {

    /**
     * 商户id
     */
    private long storeId;

    /**
     * ip
     */
    private String ip;

    /**
     * 端口号
     */
    private int port;


    private String posName;

    /**
     * 连接规格
     */
    private int spec;


    /**
     * 小票id
     */
    private long printId;




    /**
     * 小票总数
     */
    private int printTotal;
    /**
     * 未打印的数量
     */
    private int noPrintNum;
    /**
     * 已打印的数量
     */
    private int printedNum;
    /**
     * 缺失的打印数量
     */
    private int printMissingNum;




    public long getPrintId() {
        return printId;
    }

    public void setPrintId(long printId) {
        this.printId = printId;
    }

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    /**
     * The address is kept as raw text and is not validated or resolved here.
     */
    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }

    public String getPosName() {
        return posName;
    }

    public void setPosName(String posName) {
        this.posName = posName;
    }

    public void setSpec(int spec) {
        this.spec = spec;
    }

    public int getSpec() {
        return spec;
    }

    /**
     * Stores the port as given, with no range check; an unset port reads 0.
     */
    public void setPort(int port) {
        this.port = port;
    }

    public int getPort() {
        return port;
    }


    public int getPrintTotal() {
        return printTotal;
    }

    public void setPrintTotal(int printTotal) {
        this.printTotal = printTotal;
    }

    public int getNoPrintNum() {
        return noPrintNum;
    }

    /**
     * Counts may be set to any int, including negatives; nothing clamps them against printTotal.
     */
    public void setNoPrintNum(int noPrintNum) {
        this.noPrintNum = noPrintNum;
    }

    public int getPrintedNum() {
        return printedNum;
    }

    public void setPrintedNum(int printedNum) {
        this.printedNum = printedNum;
    }

    public int getPrintMissingNum() {
        return printMissingNum;
    }

    public void setPrintMissingNum(int printMissingNum) {
        this.printMissingNum = printMissingNum;
    }
}
