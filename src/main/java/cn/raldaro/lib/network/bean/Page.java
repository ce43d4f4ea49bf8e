/*
 * Paging metadata: total pages, page size and total record count. All three are settable ints that
 * default to 0, and nothing checks that they agree with each other.
 */
package cn.raldaro.lib.network.bean;

/**
 * 分页信息
 */
public class Page {
    // 总页数
    private int totalPage;
    // 每页条数
    private int pageSize;
    // 总记录数
    private int totalRecord;

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalRecord() {
        return totalRecord;
    }

    public void setTotalRecord(int totalRecord) {
        this.totalRecord = totalRecord;
    }
}
