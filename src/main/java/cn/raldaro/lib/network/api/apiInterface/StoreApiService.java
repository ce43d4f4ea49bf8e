package cn.raldaro.lib.network.api.apiInterface;

import cn.raldaro.lib.model.ViewModel.CanteenConfigResult;
import cn.raldaro.lib.model.ViewModel.MemberConfigResult;
import cn.raldaro.lib.model.ViewModel.StoreConfigResult;
import cn.raldaro.lib.model.bean.store.ShopInfo;
import cn.raldaro.lib.model.bean.store.StoreCanteenConfigInfo;
import cn.raldaro.lib.model.bean.store.StoreCreditPersonInfo;
import cn.raldaro.lib.model.bean.store.StorePaymentInfo;
import cn.raldaro.lib.model.bean.store.StoreRechargeRuleInfo;
import cn.raldaro.lib.model.bean.store.StoreRetreatReasonInfo;
import cn.raldaro.lib.network.bean.Result;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 店铺相关接口
 *
 */
public interface StoreApiService {

    /**
     * 查询店铺详情
     */
    @POST("shop/find/detail")
    Observable<Result<ShopInfo>> shopFindDetail(@Body Map<String, Long> body);


    /**
     * 店铺注册接口
     */
    @POST("shop/register")
    Observable<Result<Boolean>> shopRegister(@Body Map<String, Object> body);


    /**
     * 查询店铺会员配置
     */
    @POST("shop/member/config/list")
    Observable<Result<MemberConfigResult>> shopMemberConfigList(@Body Map<String,Long> body);

    /**
     * 获取当前店铺配置信息
     */
    @POST("shop/config/list")
    Observable<Result<StoreConfigResult>> shopConfigList(@Body Map<String, Object> body);

    /**
     * 查询充值规则
     */
    @POST("shop/recharge/rule/list")
    Observable<Result<List<StoreRechargeRuleInfo>>> shopRechargeRuleList(@Body Map<String,Long> body);

    /**
     * 获取支付方式
     */
    @POST("shop/payment/list")
    Observable<Result<List<StorePaymentInfo>>> shopPayment(@Body Map<String,Object> body);

    // 添加赊销人员 CreditPerson
    @POST("shop/credit/person/add")
    Observable<Result<Boolean>> shopCreditPersonAdd(@Body Map<String,Object> body);

    // 查询赊销人员列表
    @POST("shop/credit/person/list")
    Observable<Result<List<StoreCreditPersonInfo>>> shopCreditPersonList(@Body Map<String,Object> body);


    // 查询退货原因
    @POST("shop/retreat/reason/list")
    Observable<Result<List<StoreRetreatReasonInfo>>> shopRetreatReason(@Body Map<String,Long> body);


    //  查询餐点配置信息
    @POST("shop/canteen/config/list")
    Observable<Result<CanteenConfigResult>> shopCanteenConfigList(@Body Map<String,Long> body);

    //  查询餐点配置信息详情
    @POST("shop/canteen/detail")
    Observable<Result<StoreCanteenConfigInfo>> shopCanteenDetail(@Body Map<String, Long> body);

}
