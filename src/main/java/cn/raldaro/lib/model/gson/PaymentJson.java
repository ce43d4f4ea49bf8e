/*
 * Builds payment-method lists for the checkout screens from payments stored in PaymentLocalData.
 * Most screens use getPaymentList, which places each payment under one of the two fixed headers
 * from getPaymentTypeList according to its isPaid value. Recharge and fast collection use the flat
 * getPaymentObjectList, and customer self-service shows a single header followed by every payment.
 * Each call reads the stored payments afresh and returns a new list.
 */
package cn.raldaro.lib.model.gson;

import cn.raldaro.lib.model.bean.store.StorePaymentInfo;
import cn.raldaro.lib.model.bean.store.StorePaymentTypeInfo;
import cn.raldaro.lib.model.cache.PaymentLocalData;

import java.util.ArrayList;
import java.util.List;

public class PaymentJson {

    //获取支付类型列表
    public static List<StorePaymentTypeInfo> getPaymentTypeList() {
        // There are two fixed headers: type 1, labelled as discounts, and type 2, labelled as
        // payment methods. getPaymentList relies on id 1 to decide the grouping.
        List<StorePaymentTypeInfo> list = new ArrayList<>();
        StorePaymentTypeInfo data1 = new StorePaymentTypeInfo();
        data1.setTypeId(1);
        data1.setTypeName("优惠");
        list.add(data1);

        StorePaymentTypeInfo data2 = new StorePaymentTypeInfo();
        data2.setTypeId(2);
        data2.setTypeName("付款方式");
        list.add(data2);

        return list;
    }

    //收银付款列表
    public static List<Object> getPaymentListDataAdapter() {
        List<StorePaymentInfo> storePaymentList = PaymentLocalData.getPaymentList();
        return getPaymentList(storePaymentList);
    }

    //充值付款列表
    public static List<Object> getRechargePaymentListDataAdapter() {
        List<StorePaymentInfo> storePaymentList = PaymentLocalData.getRechargePaymentList();
        return getPaymentObjectList(storePaymentList);
    }

    //快店员收款列表
    public static List<Object> getFastPaymentListDataAdapter() {
        List<StorePaymentInfo> storePaymentList = PaymentLocalData.getFastPaymentList();
        return getPaymentObjectList(storePaymentList);
    }

    //小程序收款列表
    public static List<Object> getPadPaymentListDataAdapter() {
        List<StorePaymentInfo> storePaymentList = PaymentLocalData.getPadPaymentList();
        return getPaymentList(storePaymentList);
    }

    //pos小程序收款列表
    public static List<Object> getPosPaymentListDataAdapter() {
        List<StorePaymentInfo> storePaymentList = PaymentLocalData.getPosPaymentList();
        return getPaymentList(storePaymentList);
    }

    //顾客自助  收款方式列表数据源
    public static List<Object> getUserSelfPaymentListDataAdapter() {
        // Only the type 2 header is added, and every returned payment follows it whatever its
        // isPaid value.
        List<Object> list = new ArrayList<>();
        StorePaymentTypeInfo paymentTypeInfo = new StorePaymentTypeInfo();
        paymentTypeInfo.setTypeId(2);
        paymentTypeInfo.setTypeName("付款方式");
        list.add(paymentTypeInfo);
        List<StorePaymentInfo> storePaymentList = PaymentLocalData.getUserSelfPaymentList();
        if (storePaymentList != null && storePaymentList.size() > 0) {
            for (StorePaymentInfo storePaymentInfo : storePaymentList) {
                list.add(storePaymentInfo);
            }
        }
        return list;
    }

    //重复买单  收款方式列表数据源
    public static List<Object> getRepeatPayPaymentListDataAdapter(){
        List<StorePaymentInfo> storePaymentList = PaymentLocalData.getRepeatPayPaymentList();
        return getPaymentList(storePaymentList);
    }

    //按支付类型分组的支付列表 数据源
    private static List<Object> getPaymentList(List<StorePaymentInfo> storePaymentList){
        List<Object> list = new ArrayList<>();
        List<StorePaymentTypeInfo> paymentTypeList = PaymentJson.getPaymentTypeList();
        if (paymentTypeList != null && paymentTypeList.size() > 0) {
            for (StorePaymentTypeInfo storePaymentTypeInfo : paymentTypeList) {
                list.add(storePaymentTypeInfo);
                if (storePaymentTypeInfo.getTypeId() == 1) {
                    if (storePaymentList != null && storePaymentList.size() > 0) {
                        for (StorePaymentInfo paymentInfo : storePaymentList) {
                            if (paymentInfo.getIsPaid() == 1) {
                                list.add(paymentInfo);
                            }
                        }
                    }
                } else {
                    if (storePaymentList != null && storePaymentList.size() > 0) {
                        for (StorePaymentInfo paymentInfo : storePaymentList) {
                            if (paymentInfo.getIsPaid() != 1) {
                                list.add(paymentInfo);
                            }
                        }
                    }
                }
            }
        }
        return list;
    }


    //收款列表 数据源
    public static List<Object> getPaymentObjectList(List<StorePaymentInfo> paymentList) {
        List<Object> list = new ArrayList<>();
        if (paymentList != null && paymentList.size() > 0) {
            for (StorePaymentInfo paymentInfo : paymentList) {
                list.add(paymentInfo);
            }
        }
        return list;
    }

}
