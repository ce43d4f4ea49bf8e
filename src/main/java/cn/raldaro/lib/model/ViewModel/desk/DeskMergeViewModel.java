/*
 * Id and name pair for a desk, with plain getters and setters and no checks; the id is 0 until
 * set.
 */
package cn.raldaro.lib.model.ViewModel.desk;

public class DeskMergeViewModel {
    private long deskId;
    private String deskName;

    public long getDeskId() {
        return deskId;
    }

    public void setDeskId(long deskId) {
        this.deskId = deskId;
    }

    public String getDeskName() {
        return deskName;
    }

    public void setDeskName(String deskName) {
        this.deskName = deskName;
    }
}
