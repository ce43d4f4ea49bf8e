/*
 * Declares two Retrofit POST endpoints on an order cart, each taking a loose map body and
 * returning a cold Observable.
 */
package cn.raldaro.lib.network.api.apiInterface;

import cn.raldaro.lib.model.bean.member.MemberOrderLevelInfo;
import cn.raldaro.lib.model.bean.order.OrderCartInfo;
import cn.raldaro.lib.network.bean.Result;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**************************************************
 * Description: 点菜
 **************************************************/
public interface OrderCartApiService {
    /**
     * Reads the cart that the map identifies and unwraps it as Result<OrderCartInfo>.
     */
    @POST("order/cart/detail")
    public Observable<Result<OrderCartInfo>> getOrderCartInfoByOrderNo(@Body Map<String,Object> map);

    /**
     * Changes the cart's member and replies with MemberOrderLevelInfo, the same type that
     * MemberApiService.userFindLevelInfo returns.
     */
    @POST("order/cart/update/member")
    public Observable<Result<MemberOrderLevelInfo>> updateOrderCartMemberByOrderNo(@Body Map<String,Object> map);
}
