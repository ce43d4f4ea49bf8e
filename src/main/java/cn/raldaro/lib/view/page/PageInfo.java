/*
 * A mutable holder for paging state whose setters store values as given. Nothing here checks
 * pageNo against totalPage or derives totalPage from totalRecord and pageSize, so callers must
 * keep these fields consistent.
 */
package cn.raldaro.lib.view.page;

/**
 * 分页信息
 */
public class PageInfo {

    /**
     * 当前第几页
     */
    private int pageNo;
    /**
     * 每页显示条数
     */
    private int pageSize;
    /**
     * 页码按钮的开头数字
     */
    private int pageRev;
    /**
     * 页码按钮的结尾数字
     */
    private int pageNext;
    /**
     * 总页数
     */
    private int totalPage;
    /**
     * 总记录数
     */
    private int totalRecord;
    /**
     * 1 为隐藏分页详情
     */
    private int isHiddenPageDetail;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageRev() {
        return pageRev;
    }

    public void setPageRev(int pageRev) {
        this.pageRev = pageRev;
    }

    public int getPageNext() {
        return pageNext;
    }

    public void setPageNext(int pageNext) {
        this.pageNext = pageNext;
    }

    public int getTotalPage() {
        return totalPage;
    }

    /**
     * Not recomputed when totalRecord or pageSize changes; callers update it themselves.
     */
    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getTotalRecord() {
        return totalRecord;
    }

    public void setTotalRecord(int totalRecord) {
        this.totalRecord = totalRecord;
    }

    public int getIsHiddenPageDetail() {
        return isHiddenPageDetail;
    }

    public void setIsHiddenPageDetail(int isHiddenPageDetail) {
        this.isHiddenPageDetail = isHiddenPageDetail;
    }
}
