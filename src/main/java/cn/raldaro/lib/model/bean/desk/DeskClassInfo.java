/*
 * Describes one desk category by id and name, with two integer positions and a desk count, and can
 * be Java-serialized. The positions start at 0, so an unset position cannot be told apart from the
 * first slot.
 */
package cn.raldaro.lib.model.bean.desk;

import java.io.Serializable;

public class DeskClassInfo implements Serializable {

    private long deskTypeId;
    private String deskTypeName;
    private int moveToPosition;
    private int tabPosition;

    /**
     * deskNum is only a stored value; nothing here counts desks, so it stays 0 until a caller sets
     * it.
     */
    private int deskNum;

    public long getDeskTypeId() {
        return deskTypeId;
    }

    public void setDeskTypeId(long deskTypeId) {
        this.deskTypeId = deskTypeId;
    }

    public String getDeskTypeName() {
        return deskTypeName;
    }

    public void setDeskTypeName(String deskTypeName) {
        this.deskTypeName = deskTypeName;
    }

    public int getMoveToPosition() {
        return moveToPosition;
    }

    public void setMoveToPosition(int moveToPosition) {
        this.moveToPosition = moveToPosition;
    }

    public int getTabPosition() {
        return tabPosition;
    }

    public void setTabPosition(int tabPosition) {
        this.tabPosition = tabPosition;
    }

    public int getDeskNum() {
        return deskNum;
    }

    public void setDeskNum(int deskNum) {
        this.deskNum = deskNum;
    }
}
