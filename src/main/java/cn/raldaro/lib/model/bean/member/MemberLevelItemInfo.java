/*
 * Member level stored through LitePal, with a name and a wealth range from minWealth to maxWealth;
 * storeId is kept only as a column.
 */
package cn.raldaro.lib.model.bean.member;

import org.litepal.crud.LitePalSupport;

public class MemberLevelItemInfo extends LitePalSupport {
    private long storeId;
    private String levelName;
    private int minWealth;
    private int maxWealth;

    public String getLevelName() {
        return levelName;
    }

    public int getMinWealth() {
        return minWealth;
    }

    public int getMaxWealth() {
        return maxWealth;
    }
}
