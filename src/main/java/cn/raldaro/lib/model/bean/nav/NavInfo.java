/*
 * Navigation entry saved per store and staff member through LitePal, carrying an id, a name, a
 * card color and an image id.
 */
package cn.raldaro.lib.model.bean.nav;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class NavInfo extends LitePalSupport {
    private long storeId;
    private long staffId;
    private int navId;
    private String navName;
    private String cardBackgroundColor;
    private int imageId;
    /**
     * With ignore = true this flag is left out of the table, so it is never stored and reads false
     * on every object LitePal loads.
     */
    @Column(ignore = true)
    private boolean isSelected;

    public long getStoreId() {
        return storeId;
    }

    public void setStaffId(long staffId) {
        this.staffId = staffId;
    }

    public int getNavId() {
        return navId;
    }

    public String getNavName() {
        return navName;
    }

    public String getCardBackgroundColor() {
        return cardBackgroundColor;
    }

    public int getImageId() {
        return imageId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
