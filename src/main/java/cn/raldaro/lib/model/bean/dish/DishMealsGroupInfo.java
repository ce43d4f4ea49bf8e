/*
 * Read-only selection group inside a set meal: group id, name, minimum and maximum pick counts,
 * and the number of required dishes.
 */
package cn.raldaro.lib.model.bean.dish;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and changing the
 * fields stops older serialized forms from being read.
 */
public class DishMealsGroupInfo implements Serializable {
    private long groupId; //分组id
    private String groupName;
    private int minNum;
    private int maxNum;
    private int requiredDishNum; //必选菜品数

    public long getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getMinNum() {
        return minNum;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public int getRequiredDishNum() {
        return requiredDishNum;
    }
}
