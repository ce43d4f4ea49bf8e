/*
 * Holds two lists returned together, date items and menu columns; each getter returns the exact
 * list reference its setter stored, and both stay null until set.
 */
package cn.raldaro.lib.model.ViewModel;

import cn.raldaro.lib.model.bean.DateItemInfo;
import cn.raldaro.lib.model.bean.nav.MenuColumnInfo;

import java.util.List;

public class AppMenuResult {
    private List<DateItemInfo> itemDate;

    public List<DateItemInfo> getItemDate() {
        return itemDate;
    }

    public void setItemDate(List<DateItemInfo> itemDate) {
        this.itemDate = itemDate;
    }

    public List<MenuColumnInfo> getAppMenu() {
        return appMenu;
    }

    public void setAppMenu(List<MenuColumnInfo> appMenu) {
        this.appMenu = appMenu;
    }

    private List<MenuColumnInfo> appMenu;
}
