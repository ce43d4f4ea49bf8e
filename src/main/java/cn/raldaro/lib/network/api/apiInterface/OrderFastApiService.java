package cn.raldaro.lib.network.api.apiInterface;

import cn.raldaro.lib.model.ViewModel.OrderPrintTicketResult;
import cn.raldaro.lib.model.ViewModel.order.OrderCashierResult;
import cn.raldaro.lib.model.ViewModel.order.OrderFastCartResultInfo;
import cn.raldaro.lib.model.ViewModel.order.OrderPayResult;
import cn.raldaro.lib.network.bean.Result;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 快速订单API接口
 */
public interface OrderFastApiService {

    // 执行添加操作
    @POST("order/fast/add")
    Observable<Result<OrderPrintTicketResult>> orderFastAdd(@Body OrderFastCartResultInfo body);

    // 确认支付
    @POST("order/fast/pay/confirm")
    Observable<Result<OrderPrintTicketResult>> orderFastPayConfirm(@Body OrderFastCartResultInfo body);

    // 查询结算明细接口
    @POST("order/fast/find/detail")
    Observable<Result<OrderCashierResult>> orderFastFindDetailCashier(@Body Map<String, Object> body);

    // 添加支付信息
    @POST("order/fast/pay/add")
    Observable<Result<OrderPayResult>> orderFastPayAdd(@Body Map<String, Object> body);

    // 添加微信支付信息
    @POST("order/fast/pay/wx/add")
    Observable<Result<OrderPayResult>> orderFastPayWeiXin(@Body Map<String, Object> body);

    // 删除支付信息
    @POST("order/fast/pay/delete")
    Observable<Result<Boolean>> orderFastPayDelete(@Body Map<String, Object> body);
}
