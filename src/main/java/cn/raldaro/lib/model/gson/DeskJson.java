/*
 * Builds one mixed list for a desk edit adapter from a DeskResultList: each desk class followed by
 * its desks, matched on deskTypeId, or only the desks when there are no classes.
 */
package cn.raldaro.lib.model.gson;

import cn.raldaro.lib.model.ViewModel.desk.DeskResultList;
import cn.raldaro.lib.model.bean.desk.DeskClassInfo;
import cn.raldaro.lib.model.bean.desk.DeskInfo;

import java.util.ArrayList;
import java.util.List;

public class DeskJson {

    //一般区域桌台档口编辑数据源
    public static List<Object> getDeskDataAdapter(DeskResultList deskResultList) {
        List<Object> result = new ArrayList<>();
        if (deskResultList.getDeskClassList() != null && deskResultList.getDeskClassList().size() > 0) {
            for (DeskClassInfo deskClassInfo : deskResultList.getDeskClassList()) {
                result.add(deskClassInfo);
                long deskTypeId = deskClassInfo.getDeskTypeId();
                if (deskResultList.getDeskList() != null && deskResultList.getDeskList().size()>0){
                    for (DeskInfo deskInfo:deskResultList.getDeskList()) {
                        // Desks whose deskTypeId matches no class are left out; a class with no
                        // desks still appears on its own.
                        if (deskInfo.getDeskTypeId()==deskTypeId){
                            result.add(deskInfo);
                        }
                    }
                }
            }
        }else{
            // With no classes, every desk is added in its given order. deskResultList itself must
            // be non-null.
            if (deskResultList.getDeskList() != null && deskResultList.getDeskList().size()>0){
                for (DeskInfo deskInfo:deskResultList.getDeskList()) {
                    result.add(deskInfo);
                }
            }
        }
        return result;
    }



}
