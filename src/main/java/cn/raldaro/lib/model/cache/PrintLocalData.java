/*
 * Stores printer settings per store in LitePal, each printer identified by printId. Printers are
 * added one at a time, have their settings updated or are removed by printId, and are read back by
 * store, optionally filtered by printType.
 */
package cn.raldaro.lib.model.cache;

import cn.raldaro.lib.model.bean.PrintsInfo;

import java.util.List;

import org.litepal.LitePal;

public class PrintLocalData {
    //添加打印机管理
    public static void addPrint(PrintsInfo printsInfo){
        // A null argument is ignored; a non-null one is passed to save as given.
        if(printsInfo!=null){
            printsInfo.save();
        }
    }

    //更新打印机IP地址及打印宽度和设备型号
    public static void updatePrint(PrintsInfo printsInfo){
        if(printsInfo!=null){
             PrintsInfo up =new PrintsInfo();
             // Only ip, printFontSize and printType are written. A null ip or a type of 0 is
             // skipped by updateAll and keeps the stored value; a font size of 0 is named by
             // setToDefault so that it is written.
             up.setIp(printsInfo.getIp());
             up.setPrintFontSize(printsInfo.getPrintFontSize());
             if(printsInfo.getPrintFontSize()==0){
                 up.setToDefault("printFontSize");
             }
             up.setPrintType(printsInfo.getPrintType());
             // Updates every row with this printId, and all other fields keep their stored values.
             up.updateAll("printId=? ",String.valueOf(printsInfo.getPrintId()));
        }
    }

 //通过storeId获取第一台打印机信息
    public static PrintsInfo getPrintsInfo(long storeId){
        // Returns the first printer of the store in query order, or null when the store has none.
        List<PrintsInfo> printsList =LitePal.where("storeId=?",String.valueOf(storeId)).find(PrintsInfo.class);
        if(printsList!=null&&printsList.size()>0){
            return printsList.get(0);
        }
        return null;
    }

    //通过storeId获取打印机列表
    public static List<PrintsInfo> getPrintsList(long storeId){
        List<PrintsInfo> printsList =LitePal.where("storeId=?",String.valueOf(storeId)).find(PrintsInfo.class);
        // Returns null rather than an empty list when the store has no printers, so callers must
        // check for null.
        if(printsList!=null&&printsList.size()>0){
            return printsList;
        }
        return null;
    }

    //通过storeId和打印类型获取指定类型的打印机列表
    public static List<PrintsInfo> getPrintsListByType(long storeId,int printType){
        // Same null-for-empty rule, restricted to rows whose printType matches.
        List<PrintsInfo> printsList =LitePal.where("storeId=? and printType=?",String.valueOf(storeId),String.valueOf(printType)).find(PrintsInfo.class);
        if(printsList!=null&&printsList.size()>0){
            return printsList;
        }
        return null;
    }

    //通过storeId和打印类型获取指定类型的第一台打印机
    public static PrintsInfo getBluetoothPrintListByType(long storeId,int printType){
        // Returns only the first printer of the given type, or null.
        List<PrintsInfo> printsList =LitePal.where("storeId=? and printType=?",String.valueOf(storeId),String.valueOf(printType)).find(PrintsInfo.class);
        if(printsList!=null&&printsList.size()>0){
            return printsList.get(0);
        }
        return null;
    }


    //根据打印机Id删除指定打印机
    public static void deletePrint(long printId){
        // Removes every row with this printId.
        LitePal.deleteAll(PrintsInfo.class,"printId=?",String.valueOf(printId));

    }



}
