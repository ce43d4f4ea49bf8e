/*
 * Describes one printer as a LitePal-mapped record that can also be Java-serialized, storing its
 * id, store id, network address and port, plus integer settings for spec, type and font size. The
 * accessors only copy values in and out, so no port range or address format is checked.
 */
package cn.raldaro.lib.model.bean;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

/**
 * No serial version id is declared, so Java derives one from the class shape, and adding or
 * removing fields stops older serialized copies from being read back.
 */
public class PrintsInfo extends LitePalSupport implements Serializable {
    private long printId;
    private long storeId;
    private String ip;
    private int spec;
    private int port;
    private int printType;

    private int printFontSize;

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

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }

    public void setSpec(int spec) {
        this.spec = spec;
    }

    public int getSpec() {
        return spec;
    }


    public void setPort(int port) {
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    public void setPrintType(int printType) {
        this.printType = printType;
    }

    public int getPrintType() {
        return printType;
    }

    public int getPrintFontSize() {
        return printFontSize;
    }

    public void setPrintFontSize(int printFontSize) {
        this.printFontSize = printFontSize;
    }
}
