/*
 * Sends a kitchen ticket request for one order and prints what the server returns. onHandleIntent
 * copies the order identifiers from the intent extras into a map, adds the store id from
 * BaseApplication, and posts the map to ApiUrl.ticketKitchenUrl through ApiKitchenRequest. On
 * success the returned ticket list goes to localTicket, which prints it with a new PrintTicket.
 * Non-empty failure and authorization messages are shown as toasts.
 */
package cn.raldaro.foodpad.services;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.model.bean.ticket.TicketPrintInfo;
import cn.raldaro.lib.model.bean.ticket.TicketPrintListResult;
import cn.raldaro.lib.network.ApiUrl;
import cn.raldaro.lib.network.bean.ResultBean;
import cn.raldaro.lib.network.okhttp.ApiCallback;
import cn.raldaro.lib.network.okhttp.ApiKitchenRequest;
import cn.raldaro.lib.printer.PrintTicket;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KitchenPrintService extends IntentService {
    //申明一个TAG常量
    private static final String TAG = KitchenPrintService.class.getSimpleName();
    //构造函数
    public KitchenPrintService(String name) {
        super(name);
    }
    //构造函数
    public KitchenPrintService() {
        // The no-argument constructor passes the class's simple name up to IntentService, which
        // uses it to name its worker thread. Android needs a public no-argument constructor to
        // create the service from an intent.
        this(TAG);
    }

    /**
     * IntentService calls this on its worker thread, one intent at a time. Any extra the caller
     * left out reads as null and is still put into the request map under its key.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        //获取 orderNo
        String orderNo = intent.getStringExtra("orderNo");
        //获取 orderBatchUId
        String orderBatchUId = intent.getStringExtra("orderBatchUId");
        //获取 payBatchUId
        String payBatchUId = intent.getStringExtra("payBatchUId");
        //获取 ticketType
        String ticketType = intent.getStringExtra("ticketType");
        //获取 detailId
        String detailId = intent.getStringExtra("detailId");
        //创建一个Map<String，Object>类型的Map
        Map<String,Object> map = new HashMap<>();
        //为Map添加 键值对：storeId、orderNo、orderBatchUId、payBatchUId、ticketType、detailId
        map.put("storeId", BaseApplication.instance.getStoreId());
        map.put("orderNo",orderNo);
        map.put("orderBatchUId",orderBatchUId);
        map.put("payBatchUId",payBatchUId);
        map.put("ticketType",ticketType);
        map.put("detailId",detailId);
            new ApiKitchenRequest(BaseApplication.getContextObject(), ApiUrl.ticketKitchenUrl).postMapObjectData(map, new ApiCallback<ResultBean<TicketPrintListResult>>() {
                @Override
                public void onSuccess(ResultBean<TicketPrintListResult> response) {
                    // When the response carries no data, nothing is printed; otherwise the ticket
                    // list is handed over exactly as returned.
                    if (response.getData() != null){
                        localTicket(response.getData().getTicketList());
                    }
                }
                @Override
                public void onFailure(String msg){
                    // Null or empty messages are skipped, so no blank toast appears.
                    if(!TextUtils.isEmpty(msg)){
                        ToastUtils.toast(msg);
                    }
                }
                @Override
                public void onGrantAuthorization(String msg){
                    if(!TextUtils.isEmpty(msg)){
                        ToastUtils.toast(msg);
                    }
                }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //打印小票
    private void localTicket(List<TicketPrintInfo> info) {
        //创建一个PrintTicket类型的对象：ticketManager
        PrintTicket ticketManager = new PrintTicket(this);
        // 打印厨房小票
        ticketManager.printKitchenTickets(info);
    }

}
