/*
 * Fetches ticket content for an order from the server and prints it. printLoadTangFoodDish posts
 * storeId, staffId, orderNo and ticketType to ApiUrl.ticketTangFoodUrl through ApiKitchenRequest.
 * On success, a new PrintTicket built on the stored context prints the returned ticket content,
 * and ticketType chooses the print routine. Non-empty failure and authorization messages are
 * toasted.
 */
package cn.raldaro.foodpad.ticket;

import android.content.Context;
import android.text.TextUtils;

import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.model.ViewModel.OrderPrintTicketResult;
import cn.raldaro.lib.network.ApiUrl;
import cn.raldaro.lib.network.bean.ResultBean;
import cn.raldaro.lib.network.okhttp.ApiCallback;
import cn.raldaro.lib.network.okhttp.ApiKitchenRequest;
import cn.raldaro.lib.printer.PrintTicket;

import java.util.HashMap;
import java.util.Map;

/**
 * 小票打印
 */
public class TicketPrint {
    //TicketPrint类中的实例变量：上下文环境
    private Context mContext;
    //创建构造函数：参数为上下文环境，给实例变量进行初始化
    public TicketPrint(Context context) {
        // The stored context is used only to build PrintTicket; the network request uses the
        // application context instead.
        this.mContext = context;
    }

    //打印小票
    public void printLoadTangFoodDish(final long storeId, final long staffId, final String orderNo, final int ticketType) {
        //创建一个Map<String,Object>类型的Map：map
        Map<String,Object> map = new HashMap<>();
        //为Map添加 键值对：storeId、staffId、orderNo、ticketType
        map.put("storeId",storeId);
        map.put("staffId",staffId);
        map.put("orderNo",orderNo);
        // ticketType is sent to the server and read again in onSuccess to choose the print
        // routine, which is why the parameter is final.
        map.put("ticketType",ticketType);
        //创建一个ApiKitchenRequest网络请求，获取要打印的小票内容
        new ApiKitchenRequest(BaseApplication.getContextObject(),ApiUrl.ticketTangFoodUrl).postMapObjectData(map, new ApiCallback<ResultBean<OrderPrintTicketResult>>() {
            @Override
            public void onSuccess(ResultBean<OrderPrintTicketResult> response) {
                if(response.getData() != null){
                    PrintTicket ticketManager = new PrintTicket(mContext);
                    // Types 3, 4 and 5 go to printCashierTicket with a trailing 0; any other
                    // value, for example 1, goes to printTangFoodTicket. Both receive the storeId
                    // the caller passed in, not the one from BaseApplication.
                    if(ticketType == 3 || ticketType == 4 || ticketType == 5){
                        ticketManager.printCashierTicket(storeId,response.getData().getTicketListContent(),0);
                    }else{
                        ticketManager.printTangFoodTicket(storeId, response.getData().getTicketListContent());
                    }
                }
            }

            @Override
            public void onFailure(String msg){
                if(!TextUtils.isEmpty(msg)){
                    //请求失败则提示信息
                    ToastUtils.toast(msg);
                }
            }
            @Override
            public void onGrantAuthorization(String msg){
                if(!TextUtils.isEmpty(msg)){
                    //没有授权则提示信息
                    ToastUtils.toast(msg);
                }
            }

        });

    }
}
