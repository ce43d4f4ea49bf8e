/*
 * Lists the printer task types (1 reports, 2 queueing, 3 deposit) and collects the printers stored
 * for a shop under each type.
 */
package cn.raldaro.lib.model.gson;

import cn.raldaro.lib.model.bean.PrintsInfo;
import cn.raldaro.lib.model.bean.PrintsTypeInfo;
import cn.raldaro.lib.model.cache.PrintLocalData;

import java.util.ArrayList;
import java.util.List;

public class PrintLocalJson {

    /**
     * 打印机种类数据依据
     */
    public static List<PrintsTypeInfo> getList() {
        List<PrintsTypeInfo> list = new ArrayList<>();
        PrintsTypeInfo data1 = new PrintsTypeInfo();
        data1.setTypeId(1);
        data1.setTypeName("报表打印");
        list.add(data1);

        PrintsTypeInfo data2 = new PrintsTypeInfo();
        data2.setTypeId(2);
        data2.setTypeName("排队业务");
        list.add(data2);

        PrintsTypeInfo data3 = new PrintsTypeInfo();
        data3.setTypeId(3);
        data3.setTypeName("寄存业务");
        list.add(data3);

        return list;
    }

    //整合本地打印机数据源
    public static List<Object> getListDataAdapter(long shopId) {
        List<Object> list = new ArrayList<>();
        List<PrintsTypeInfo> printsTypeList = getList();
        if (printsTypeList != null && printsTypeList.size() > 0) {
            for (PrintsTypeInfo printsType : printsTypeList) {
                int taskType = printsType.getTypeId();
                List<PrintsInfo> printsList = PrintLocalData.getPrintsListByType(shopId, taskType);
                if (printsList != null && printsList.size() > 0) {
                    for (PrintsInfo printsInfo : printsList) {
                        // Keeps only printers whose printType equals the queried type, so a
                        // printer returned with some other type is not added here.
                        if (printsInfo.getPrintType() == taskType) {
                            list.add(printsInfo);
                        }
                    }
                }
            }
        }
        return list;
    }

}
