/*
 * Caches payment methods in LitePal and serves filtered lists of them. addPayment replaces the
 * whole table, and each getter queries one flag column equal to 1, or a fixed set of PayType
 * values, against what was last stored.
 */
package cn.raldaro.lib.model.cache;

import cn.raldaro.lib.model.bean.store.StorePaymentInfo;

import java.util.List;

import org.litepal.LitePal;

public class PaymentLocalData {
    //统计门店支付方式总数
    public static int getPaymentRecordNum(long storeId){
        return LitePal.where("storeId=?",String.valueOf(storeId)).count(StorePaymentInfo.class);
    }

    //添加或更新支付方式
    public static void addPayment(List<StorePaymentInfo> list){
        // All stored methods, of every store, are deleted before the list is inserted.
        LitePal.deleteAll(StorePaymentInfo.class);

             for(StorePaymentInfo item :list){
                 item.save();
            }

    }
    //获得支付方式列表
    public static List<StorePaymentInfo> getPaymentList(){
        return LitePal.findAll(StorePaymentInfo.class);
    }
     //获得挂账支付方式列表
    public static List<StorePaymentInfo> getRepeatPayPaymentList(){
        // The flag getters compare one column to 1, so only methods with that flag set are
        // returned.
        return LitePal.where("isRepeatPay = ?","1").find(StorePaymentInfo.class);
    }

     //获得储值支付方式列表
    public static List<StorePaymentInfo> getRechargePaymentList(){
        return LitePal.where("isRecharge = ?","1").find(StorePaymentInfo.class);
    }
     //获得扫码支付方式列表
    public static List<StorePaymentInfo> getUserSelfPaymentList(){
        return LitePal.where("isUserSelf = ?","1").find(StorePaymentInfo.class);
    }
     //获得pad支付方式列表
    public static List<StorePaymentInfo> getPadPaymentList(){
        return LitePal.where("IsPadPay = ?","1").find(StorePaymentInfo.class);
    }

    //获得pos支付方式列表
    public static List<StorePaymentInfo> getPosPaymentList(){
        return LitePal.where("IsPosPay = ?","1").find(StorePaymentInfo.class);
    }

    //获得快捷支付方式列表
    public static List<StorePaymentInfo> getFastPaymentList(){

        // Builds the clause "PayType in (1,2,4,5)" and returns the methods whose PayType is one of
        // these four values.
        String paymentTypeWhere =String.format("PayType in (%s)","1,2,4,5");
        return LitePal.where(paymentTypeWhere).find(StorePaymentInfo.class);
    }

}
