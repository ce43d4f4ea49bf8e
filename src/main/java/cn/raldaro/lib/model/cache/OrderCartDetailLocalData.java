/*
 * Keeps the line items of local carts in LitePal, keyed by orderNo. Top-level dishes have
 * parentDishId 0, while meal sub-items carry the meal's dishId as parentDishId plus a
 * mealsOrderNo, and single items are addressed by UUID. Quantity changes end with a cleanup that
 * deletes top-level rows whose selectNumber dropped to 0 or below. Updates build a blank
 * OrderCartDetailInfo and call updateAll, which writes only non-default fields, so zero or false
 * values go through setToDefault.
 */
package cn.raldaro.lib.model.cache;

import cn.raldaro.lib.model.bean.order.OrderCartDetailInfo;
import cn.raldaro.lib.model.bean.order.OrderCartDetailPriceInfo;

import java.util.List;

import org.litepal.LitePal;

public class OrderCartDetailLocalData {
    //添加单品到购物车
    public static void addToOrderCartDetail(OrderCartDetailInfo orderCartDetailInfo){
        String orderNo =orderCartDetailInfo.getOrderNo();
        long dishId=orderCartDetailInfo.getDishId();
        long normsId =orderCartDetailInfo.getNormsId();
        String where="orderNo=? and dishId=? and parentDishId=? and normsId=?";
        // A top-level row with the same orderNo, dishId and normsId is updated in place; otherwise
        // the item is inserted as a new row.
        if(LitePal.where(where,orderNo,String.valueOf(dishId),"0",String.valueOf(normsId)).count(OrderCartDetailInfo.class)>0){
            OrderCartDetailInfo up = new OrderCartDetailInfo();
            // A quantity of 0 or less is written as the default 0, so the cleanup below deletes
            // the row.
            if(orderCartDetailInfo.getSelectNumber()>0){
                up.setSelectNumber(orderCartDetailInfo.getSelectNumber());
            }else{
                up.setToDefault("selectNumber");
            }
            up.setNormsId(orderCartDetailInfo.getNormsId());
            up.setTasteName(orderCartDetailInfo.getTasteName());
            up.setOrderPrice(orderCartDetailInfo.getOrderPrice());
            // A price of 0 would be skipped by updateAll, so setToDefault forces it to be written.
            if(orderCartDetailInfo.getOrderPrice()==0){
                up.setToDefault("orderPrice");
            }
            up.updateAll(where,orderNo,String.valueOf(dishId),"0",String.valueOf(normsId));

        }else{
            orderCartDetailInfo.save();
        }
        String delWhere ="orderNo=? and selectNumber<=? and parentDishId=?";
        // Deletes every top-level row of this order with selectNumber <= 0, leaving meal sub-items
        // alone. Example: an item sent with selectNumber 0 is first updated to 0 and then removed
        // here.
        LitePal.deleteAll(OrderCartDetailInfo.class,delWhere,orderNo,"0","0");


    }

    /**
     * Always inserts, without the matching and cleanup done by addToOrderCartDetail.
     */
    public static void addSendDish(OrderCartDetailInfo orderCartDetailInfo){
        orderCartDetailInfo.save();
    }


    //根据当前订单号获得当前订单数
    public static int getOrderCartDetailNumByOrderNo(String orderNo){
       // Counts rows, meal sub-items included, not the summed quantity.
       return LitePal.where("orderNo = ?",orderNo).count(OrderCartDetailInfo.class);
    }
    //根据当前订单号获得当前订单
    public static List<OrderCartDetailInfo> getOrderCartDetailListByOrderNo(String orderNo){
       String where="orderNo=? ";
       return LitePal.where(where,orderNo).find(OrderCartDetailInfo.class);
    }
    //根据订单号和菜品Id获得当前菜品
    public static OrderCartDetailInfo getOrderCartDetailByOrderNo(String orderNo,long dishId){
        String where="orderNo=? and dishId=? and parentDishId=?";
        // Only top-level rows match; if several norms of the dish are stored, the first returned
        // row wins.
        List<OrderCartDetailInfo> list =LitePal.where(where,orderNo,String.valueOf(dishId),"0").find(OrderCartDetailInfo.class);
        if(list!=null &&list.size()>0){
            return list.get(0);
        }
        return null;
    }

    //根据订单号和UUID获得当前菜品
    public static OrderCartDetailInfo getOrderCartDetailByUUID(String orderNo,long uuId){
        String where="orderNo=? and UUID=?";
        List<OrderCartDetailInfo> list =LitePal.where(where,orderNo,String.valueOf(uuId)).find(OrderCartDetailInfo.class);
        if(list!=null &&list.size()>0){
            return list.get(0);
        }
        return null;
    }

    //通过订单Id和菜品Id获取当前订单包含选择时价的菜品的子产品,
    public static List<OrderCartDetailInfo> getOrderCartNormsDetailByOrderNo(String orderNo,long dishId){
        String where="orderNo=? and dishId=? and parentDishId=?";
        // Returns every top-level row of the dish, one per stored norm, or null rather than an
        // empty list when none exist.
        List<OrderCartDetailInfo> list =LitePal.where(where,orderNo,String.valueOf(dishId),"0").find(OrderCartDetailInfo.class);
        if(list!=null &&list.size()>0){
            return list;
        }
        return null;
    }

    //更新购物车数量
    public static void updateOrderCartDetailSelNum(String orderNo,long uuId,double number){
        OrderCartDetailInfo up = new OrderCartDetailInfo();
        // The UUID-matched row gets the new quantity; 0 or less is stored as the default 0 and
        // then deleted by the cleanup if the row is top-level.
        if(number>0){
            up.setSelectNumber(number);
        }else{
            up.setToDefault("selectNumber");
        }

        String where="orderNo=? and UUID=?";
        up.updateAll(where,orderNo,String.valueOf(uuId));
        String delWhere ="orderNo=? and selectNumber<=? and parentDishId=?";
        LitePal.deleteAll(OrderCartDetailInfo.class,delWhere,orderNo,"0","0");
    }

    //添加当前菜品过称重到购物车中
    public static void addTempDishToOrderCartDetail(OrderCartDetailInfo orderCartDetailInfo){
        orderCartDetailInfo.save();
    }

    //更新购物车中的当前菜品临时备注
    public static void updateOrderCartDetailRemarks(String orderNo,long uuId,String remarks){
        OrderCartDetailInfo up = new OrderCartDetailInfo();
        // A null remarks value is skipped by updateAll, so the stored remark stays.
        up.setRemarks(remarks);
        String where="orderNo=? and UUID=?";
        up.updateAll(where,orderNo,String.valueOf(uuId));
    }
    //更新当前菜品的价格,称重功能使用
    public static void updateOrderCartDetailPrice(String orderNo,long uuId,double price){
        OrderCartDetailInfo up = new OrderCartDetailInfo();
        // A price of 0 is a default value, so setToDefault is needed to write it.
        if(price!=0){
            up.setOrderPrice(price);
        }else{
            up.setToDefault("orderPrice");
        }
        String where="orderNo=? and UUID=?";
        up.updateAll(where,orderNo,String.valueOf(uuId));

    }
    //更新当前菜品的时价称重状态
    public static void updateOrderCartDetailFree(String orderNo,long uuId,boolean isFree ){
        OrderCartDetailInfo up = new OrderCartDetailInfo();
        // false is the default for isFree, so it is written only through setToDefault.
        if(isFree){
            up.setFree(true);
        }else{
            up.setToDefault("isFree");
        }
        String where="orderNo=? and UUID=?";
        up.updateAll(where,orderNo,String.valueOf(uuId));
    }

    //更新当前菜品的叫号状态
    public static void updateOrderCartDetailWaitCall(String orderNo,long uuId,boolean isWaitCall ){
        OrderCartDetailInfo up = new OrderCartDetailInfo();
        // Same rule for isWaitCall: false is written only through setToDefault.
        if(isWaitCall){
            up.setWaitCall(true);
        }else{
            up.setToDefault("isWaitCall");
        }
        String where="orderNo=? and UUID=?";
        up.updateAll(where,orderNo,String.valueOf(uuId));
    }

    //根据当前订单删除所有购物车数据
    public static void deleteAllOrderCartDetail(String orderNo){
        // Removes all line items of the order, top-level and meal sub-items alike; the cart header
        // row is not touched.
        LitePal.deleteAll(OrderCartDetailInfo.class,"orderNo=?",orderNo);

    }

    //根据订单号和UUID删除当前菜品
    public static void deleteOrderCartDetail(String orderNo,long uuId){
        String where="orderNo=? and UUID=?";
        LitePal.deleteAll(OrderCartDetailInfo.class,where,orderNo,String.valueOf(uuId));

    }

    /************************************购物车套餐中子产品操作*******************************/
    //添加套餐子产品到购物车套餐中
    public static void addToOrderCartMealsDetail(OrderCartDetailInfo orderCartDetailInfo){

        // Inserted without any duplicate check; the item needs parentDishId and mealsOrderNo set
        // to be found later by deleteOrderCartMealsDetail.
        orderCartDetailInfo.save();

    }

    //根据订单号并套餐菜品Id与套餐订单号删除当前套餐子菜品
    public static void deleteOrderCartMealsDetail(String orderNo,long mealsDishId,long mealsOrderNo){
        //删除套餐本身
        String where="orderNo=? and dishId=? and parentDishId=? and mealsOrderNo=?";
        // mealsOrderNo tells apart several copies of the same meal in one order, so only the
        // chosen copy and its sub-items are removed.
        LitePal.deleteAll(OrderCartDetailInfo.class,where,orderNo,String.valueOf(mealsDishId),"0",String.valueOf(mealsOrderNo));
        //删除套餐子产品
        String delWhere="orderNo=? and parentDishId=? and mealsOrderNo=?";
        // Sub-items are found through a parentDishId equal to the meal's dishId.
        LitePal.deleteAll(OrderCartDetailInfo.class,delWhere,orderNo,String.valueOf(mealsDishId),String.valueOf(mealsOrderNo));


    }


    //获得订单和金额
    public static OrderCartDetailPriceInfo getTotalPrice(String orderNo){
        // Sums over every row of the order, sub-items included: price times quantity, quantity,
        // and saleScore times quantity. Example: rows (12.5 x 2) and (3 x 1) give totalOrderPrice
        // 28 and totalNum 3; an order with no rows yields all zeros.
        double totalOrderPrice=0,totalNum=0,totalOrderScore=0;
        String where="orderNo=? ";
        List<OrderCartDetailInfo> orderCartDetailList =LitePal.where(where,orderNo).find(OrderCartDetailInfo.class);
        if(orderCartDetailList!=null &&orderCartDetailList.size()>0){
            for(int i =0;i<orderCartDetailList.size();i++){
                OrderCartDetailInfo item =orderCartDetailList.get(i);
                double selectNumber =item.getSelectNumber();
                double price =item.getOrderPrice();
                double orderScore=item.getSaleScore();
                double itemPrice =(price* Double.valueOf(selectNumber));
                double totalItemScore =(orderScore* Double.valueOf(selectNumber));
                totalOrderPrice+=itemPrice;
                totalNum+=selectNumber;
                totalOrderScore+=totalItemScore;
            }

        }
        OrderCartDetailPriceInfo orderCartDetailPriceInfo = new OrderCartDetailPriceInfo();
        orderCartDetailPriceInfo.setTotalNum(totalNum);
        orderCartDetailPriceInfo.setTotalOrderPrice(totalOrderPrice);
        orderCartDetailPriceInfo.setTotalOrderScore(totalOrderScore);
        return orderCartDetailPriceInfo;


    }

    public static int getOrderCartList(long storeId){
        String where="StoreId=? ";
        // Counts every line item of the store across all its orders, returning 0 when there are
        // none.
        List<OrderCartDetailInfo> list=LitePal.where(where,String.valueOf(storeId)).find(OrderCartDetailInfo.class);
        if (list!=null &&list.size()>0){
            return list.size();
        }
        return 0;
    }

}
