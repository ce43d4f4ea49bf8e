/*
 * Keeps the line items of a separate pot cart in LitePal, keyed by orderNo and addressed by UUID
 * for edits. Additions merge into an existing row with the same dish and norm, and quantity
 * changes end by deleting rows of the order whose selectNumber is 0 or below. Count, sum and total
 * methods read the same rows back, while updates go through a blank object and updateAll.
 */
package cn.raldaro.lib.model.cache;

import cn.raldaro.lib.model.bean.order.PotCartDetailInfo;
import cn.raldaro.lib.model.bean.order.PotOrderCartDetailInfo;

import java.util.List;

import org.litepal.LitePal;

public class PotOrderCartDetailLocalData {
    //添加单品到购物车
    public static void addPotToCart(PotOrderCartDetailInfo orderCartDetailInfo){
        String orderNo =orderCartDetailInfo.getOrderNo();
        long dishId=orderCartDetailInfo.getDishId();
        long normsId =orderCartDetailInfo.getNormsId();
        String where="orderNo=? and dishId=?  and normsId=?";
        // There is no parentDishId filter here: any row of the order with the same dishId and
        // normsId is updated in place, otherwise the item is inserted.
        if(LitePal.where(where,orderNo,String.valueOf(dishId),String.valueOf(normsId)).count(PotOrderCartDetailInfo.class)>0){
            PotOrderCartDetailInfo up = new PotOrderCartDetailInfo();
            if(orderCartDetailInfo.getSelectNumber()>0){
                up.setSelectNumber(orderCartDetailInfo.getSelectNumber());
            }else{
                up.setToDefault("selectNumber");
            }
            up.setNormsId(orderCartDetailInfo.getNormsId());
            up.setTasteName(orderCartDetailInfo.getTasteName());
            // No setToDefault is applied to orderPrice here, so an incoming price of 0 leaves the
            // stored price unchanged.
            up.setOrderPrice(orderCartDetailInfo.getOrderPrice());
            up.updateAll(where,orderNo,String.valueOf(dishId),String.valueOf(normsId));

        }else{
            orderCartDetailInfo.save();
        }
        String delWhere ="orderNo=? and selectNumber<=?";
        // Deletes every row of the order with selectNumber <= 0.
        LitePal.deleteAll(PotOrderCartDetailInfo.class,delWhere,orderNo,"0");


    }

//根据当前订单号获得已选总数量
    public static int getPotNumByOrderNo(String orderNo){
        // Sums selectNumber over the order's rows as an int, so rows with quantities 2 and 3 give
        // 5.
        return LitePal.where("orderNo = ?",orderNo).sum(PotOrderCartDetailInfo.class,"selectNumber",int.class);
    }



    //通过订单号和分类Id获取该分类的菜品数
    public static int getPotClassNumByOrderNo(String orderNo,long classId){
        // Counts rows in the class, not their quantities: two rows of quantity 3 give 2.
        return LitePal.where("orderNo = ? and classId=?",orderNo,String.valueOf(classId)).count(PotOrderCartDetailInfo.class);
    }


    //获得不含指定分类的菜品数
    public static int getPotNotContainClassNumByOrderNo(String orderNo,long classId){
        // Counts rows of the order whose classId differs from the given one.
        return LitePal.where("orderNo = ? and classId<>?",orderNo,String.valueOf(classId)).count(PotOrderCartDetailInfo.class);
    }

    //根据当前订单号获得当前订单
    public static List<PotOrderCartDetailInfo> getPotListByOrderNo(String orderNo){
        String where="orderNo=? ";
        return LitePal.where(where,orderNo).find(PotOrderCartDetailInfo.class);
    }
    //根据订单号和菜品Id获得当前菜品
    public static PotOrderCartDetailInfo getPotDetailByOrderNo(String orderNo,long dishId){
        String where="orderNo=? and dishId=?";
        // Returns the first row of the dish in any norm, or null.
        List<PotOrderCartDetailInfo> list =LitePal.where(where,orderNo,String.valueOf(dishId)).find(PotOrderCartDetailInfo.class);
        if(list!=null &&list.size()>0){
            return list.get(0);
        }
        return null;
    }

    //更新购物车数量
    public static void updatePotDetailSelNum(String orderNo,long uuId,int number){
        PotOrderCartDetailInfo up = new PotOrderCartDetailInfo();
        // A quantity of 0 or less is stored as the default 0, and the cleanup below then deletes
        // the row.
        if(number>0){
            up.setSelectNumber(number);
        }else{
            up.setToDefault("selectNumber");
        }

        String where="orderNo=? and UUID=?";
        up.updateAll(where,orderNo,String.valueOf(uuId));
        String delWhere ="orderNo=? and selectNumber<=?";
        LitePal.deleteAll(PotOrderCartDetailInfo.class,delWhere,orderNo,"0");
    }


    //更新购物车中的当前菜品临时备注
    public static void updatePotDetailRemarks(String orderNo,long uuId,String remarks){
        PotOrderCartDetailInfo up = new PotOrderCartDetailInfo();
        up.setRemarks(remarks);
        String where="orderNo=? and UUID=?";
        up.updateAll(where,orderNo,String.valueOf(uuId));
    }
    //更新购物车中的当前菜品口味
    public static void updatePotDetailTaste(String orderNo,long uuId,String tasteName){
        PotOrderCartDetailInfo up = new PotOrderCartDetailInfo();
        // A null tasteName is skipped by updateAll and keeps the stored taste.
        up.setTasteName(tasteName);
        String where="orderNo=? and UUID=?";
        up.updateAll(where,orderNo,String.valueOf(uuId));
    }



    //根据当前订单删除所有购物车数据
    public static void deleteAllPotDetail(String orderNo){
        LitePal.deleteAll(PotOrderCartDetailInfo.class,"orderNo=?",orderNo);

    }

    //根据订单号和UUID删除当前菜品
    public static void deletePotDetail(String orderNo,long uuId){
        String where="orderNo=? and UUID=?";
        LitePal.deleteAll(PotOrderCartDetailInfo.class,where,orderNo,String.valueOf(uuId));

    }



    //获得订单和金额
    public static PotCartDetailInfo getPotTotalPrice(String orderNo){
        // Totals price times quantity and the quantity over all rows; rows (30 x 1) and (8 x 2)
        // give totalOrderPrice 46 and totalNum 3, and an order without rows gives zeros.
        double totalOrderPrice=0,totalNum=0;
        String where="orderNo=? ";
        List<PotOrderCartDetailInfo> orderCartDetailList =LitePal.where(where,orderNo).find(PotOrderCartDetailInfo.class);
        if(orderCartDetailList!=null &&orderCartDetailList.size()>0){
            for(int i =0;i<orderCartDetailList.size();i++){
                PotOrderCartDetailInfo item =orderCartDetailList.get(i);
                double selectNumber =item.getSelectNumber();
                double price =item.getOrderPrice();
                double itemPrice =(price* Double.valueOf(selectNumber));
                totalOrderPrice+=itemPrice;
                totalNum+=selectNumber;
            }

        }
        PotCartDetailInfo potCartDetailInfo = new PotCartDetailInfo();
        potCartDetailInfo.setTotalNum(totalNum);
        potCartDetailInfo.setTotalOrderPrice(totalOrderPrice);
        return potCartDetailInfo;


    }



}
