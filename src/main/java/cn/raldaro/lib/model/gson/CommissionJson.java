/*
 * Flattens commission types and commission items into one list for an adapter, with each type
 * followed by the items that share its itemTypeId.
 */
package cn.raldaro.lib.model.gson;

import cn.raldaro.lib.model.bean.commission.CommissionInfo;
import cn.raldaro.lib.model.bean.commission.CommissionTypeInfo;

import java.util.ArrayList;
import java.util.List;

public class CommissionJson {

    //拼接员工提成管理数据源
    public static List<Object> getDataAdapter(List<CommissionTypeInfo> commissionTypeList, List<CommissionInfo> commissionList) {
        List<Object> list = new ArrayList<>();
        if (commissionTypeList != null && commissionTypeList.size() > 0) {
            for (CommissionTypeInfo typeInfo :
                    commissionTypeList) {
                list.add(typeInfo);
                long itemTypeId = typeInfo.getItemTypeId();
                if (commissionList != null && commissionList.size() > 0) {
                    for (CommissionInfo commissionInfo : commissionList) {
                        // For example, types A(1) and B(2) with items x(1), y(2), z(1) give [A, x,
                        // z, B, y]. Items whose type is absent are dropped, and a null or empty
                        // type list gives an empty list.
                        if (commissionInfo.getItemTypeId() == itemTypeId) {
                            list.add(commissionInfo);
                        }
                    }
                }
            }
        }
        return list;
    }

}
