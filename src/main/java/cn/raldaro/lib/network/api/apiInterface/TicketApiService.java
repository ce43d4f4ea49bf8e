package cn.raldaro.lib.network.api.apiInterface;

import cn.raldaro.lib.model.ViewModel.OrderPrintTicketResult;
import cn.raldaro.lib.network.bean.Result;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 小票相关接口
 *
 */
public interface TicketApiService {

    /**
     * 充值小票请求
     */
    @POST("ticket/recharge")
    Observable<Result<OrderPrintTicketResult>> ticketRecharge(@Body Map<String, Object> body);

}
