/*
 * Manages cart header rows in LitePal, one OrderCartInfo per orderNo, alongside their line items
 * in OrderCartDetailInfo. A header starts with isSave 0 until updateFastOrderCartSave marks it 1;
 * the store list methods return only saved headers, while the source methods find or discard
 * unsaved ones. Field updates build a blank header and call updateAll by orderNo.
 */
package cn.raldaro.lib.model.cache;

import cn.raldaro.lib.model.bean.order.OrderCartDetailInfo;
import cn.raldaro.lib.model.bean.order.OrderCartInfo;

import java.util.List;

import org.litepal.LitePal;

public class OrderCartLocalData {

    //根据源头删除未保存的购物车数据
    public static void deleteNoSaveFastOrderCartDataBySource(int orderSource){
        String where="orderSource=? and isSave=0 ";
        // Each unsaved header of the source is deleted together with all its line items through
        // deleteFastOrderCart.
        List<OrderCartInfo> list =LitePal.where(where,String.valueOf(orderSource)).find(OrderCartInfo.class);
        if(list!=null &&list.size()>0){
            for(int i=0;i<list.size();i++){
                    OrderCartInfo orderCartInfo =list.get(i);

                    String orderNo = orderCartInfo.getOrderNo();
                    deleteFastOrderCart(orderNo);



            }
        }
    }

    //根据源头获取未保存的购物车数据
    public static String getNoSaveFastOrderCartDataBySource(int orderSource){
        String where="orderSource=? and isSave=0 ";
        List<OrderCartInfo> list =LitePal.where(where,String.valueOf(orderSource)).find(OrderCartInfo.class);
        // Returns the orderNo of the first unsaved header for the source, or an empty string when
        // there is none.
        if(list!=null &&list.size()>0){
            OrderCartInfo orderCartInfo =list.get(0);

            String orderNo = orderCartInfo.getOrderNo();
            return orderNo;

        }
        return "";
    }

    //添加快捷订单主表
    public static void addFastOrderCart(OrderCartInfo orderCartInfo){
        // Inserts only when no header with this orderNo exists; a repeated call leaves the stored
        // header unchanged.
        if(LitePal.where("orderNo = ?",orderCartInfo.getOrderNo()).count(OrderCartInfo.class)<=0){
            orderCartInfo.save();
        }

    }

    //根据订单号，更改点单为已保存状态
    public static void updateFastOrderCartSave(String orderNo){
        OrderCartInfo up = new OrderCartInfo();
        up.setIsSave(1);
        // Setting isSave to 1 makes the header show up in getFastOrderCartListNum and
        // getFastDishOrderCartList.
        up.updateAll("orderNo=?",orderNo);
    }

    //根据订单号,结账后删除当前订单的全部菜品
    public static void deleteFastOrderCart(String orderNo){

        // Removes the header and every line item of the order, meal sub-items included.
        LitePal.deleteAll(OrderCartInfo.class,"orderNo=?",orderNo);
        LitePal.deleteAll(OrderCartDetailInfo.class,"orderNo=?",orderNo);
    }

    //根据订单号,结账后删除当前订单的全部菜品
    public static void deleteOrderCartAll(String orderNo){

        // Same effect as deleteFastOrderCart, deleting the items before the header.
        LitePal.deleteAll(OrderCartDetailInfo.class,"orderNo=?",orderNo);
        LitePal.deleteAll(OrderCartInfo.class,"orderNo=?",orderNo);

    }


    //根据门店Id获取点单门店列表个数
    public static int getFastOrderCartListNum(long storeId){
        String where="storeId=? and isSave=1 ";
        // Counts only saved headers of the store.
        List<OrderCartInfo> list =LitePal.where(where,String.valueOf(storeId)).find(OrderCartInfo.class);
        if(list!=null &&list.size()>0){
            return list.size();
        }
        return 0;
    }

    //根据门店Id获取点单列表
    public static List<OrderCartInfo> getFastDishOrderCartList(long storeId){
        String where="storeId=? and isSave=1 ";
        // Returns null rather than an empty list when the store has no saved headers.
        List<OrderCartInfo> list =LitePal.where(where,String.valueOf(storeId)).find(OrderCartInfo.class);
        if(list!=null &&list.size()>0){
            return list;
        }
        return null;
    }

    //根据当前订单的暂存订单号，获取此订单的桌号
    public static String getFastOrderDeskNameByOrderNo(String orderNo){
        String where="orderNo=? ";
        List<OrderCartInfo> list =LitePal.where(where,orderNo).find(OrderCartInfo.class);
        // Returns the desk name of the first header with this orderNo, or an empty string when
        // none exists.
        if(list!=null &&list.size()>0){
            OrderCartInfo item =list.get(0);
            return item.getDeskName();

        }
        return "";
    }
    //根据订单号获得当前orderCart
    public static OrderCartInfo getFastOrderCartInfoByOrderNo(String orderNo){
        String where="orderNo=? ";
        List<OrderCartInfo> list =LitePal.where(where,orderNo).find(OrderCartInfo.class);
        if(list!=null &&list.size()>0){
            OrderCartInfo item =list.get(0);
            return item;

        }
        return null;
    }

    //当前快捷点单桌号发送变更
    public static void updateFastOrderCartDeskByOrderNo(String orderNo,String deskName){
        OrderCartInfo up = new OrderCartInfo();
        // A null deskName is skipped by updateAll, so the stored desk name remains.
        up.setDeskName(deskName);
        up.updateAll("orderNo=?",orderNo);

    }

    //更新支付批次Id
    public static void updateFastOrderCartPayBatchUidByOrderNo(String orderNo,long payBatchUid){
        OrderCartInfo up = new OrderCartInfo();
        up.setPayBatchUid(payBatchUid);
        // updateAll skips default values, so setToDefault is needed to write a payBatchUid of 0.
        // The same holds below for a memberId of 0.
        if(payBatchUid==0){
            up.setToDefault("payBatchUid");
        }
        up.updateAll("orderNo=?",orderNo);
    }

    //更新当前订单支付后的应付金额
    public static void updateFastOrderCartPricePayedByOrderNo(String orderNo,double orderPricePayed){
        OrderCartInfo up = new OrderCartInfo();
        up.setOrderPricePayed(orderPricePayed);
        // A paid amount of 0 is written only through setToDefault.
        if(orderPricePayed==0){
            up.setToDefault("orderPricePayed");
        }
        up.updateAll("orderNo=?",orderNo);
    }

    //更新当前订单的会员Id
    public static void updateFastOrderCartMemberID(String orderNo,long memberId){
        OrderCartInfo up = new OrderCartInfo();
        up.setMemberId(memberId);
        if(memberId==0){
            up.setToDefault("memberId");
        }
        up.updateAll("orderNo=?",orderNo);


    }

    //删除缓存点单数据,换单时使用
    public static void deleteOrderCartCacheData() {
        // Clears every cart of every store, items and headers alike.
        LitePal.deleteAll(OrderCartDetailInfo.class);
        LitePal.deleteAll(OrderCartInfo.class);

    }



}
