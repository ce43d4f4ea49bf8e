package cn.raldaro.lib.network.api.apiInterface;

import cn.raldaro.lib.model.ViewModel.OrderPrintTicketResult;
import cn.raldaro.lib.model.ViewModel.dish.DishTempViewModel;
import cn.raldaro.lib.model.ViewModel.order.OrderBillResult;
import cn.raldaro.lib.model.ViewModel.order.OrderCancelDetailResult;
import cn.raldaro.lib.model.ViewModel.order.OrderCartResultInfo;
import cn.raldaro.lib.model.ViewModel.order.OrderCashierResult;
import cn.raldaro.lib.model.ViewModel.order.OrderCreditPersonCashierResult;
import cn.raldaro.lib.model.ViewModel.order.OrderCreditPersonDetailResult;
import cn.raldaro.lib.model.ViewModel.order.OrderCreditPersonPayViewModel;
import cn.raldaro.lib.model.ViewModel.order.OrderPayNativeResult;
import cn.raldaro.lib.model.ViewModel.order.OrderPayResult;
import cn.raldaro.lib.model.ViewModel.order.OrderPayViewModel;
import cn.raldaro.lib.model.ViewModel.order.OrderRechargeDetailResult;
import cn.raldaro.lib.model.ViewModel.order.OrderResult;
import cn.raldaro.lib.model.ViewModel.order.RepeatPayOrderDetailResult;
import cn.raldaro.lib.model.bean.coupon.CouponCashInfo;
import cn.raldaro.lib.model.bean.member.MemberOrderUserInfo;
import cn.raldaro.lib.model.bean.order.CancelOrderListInfo;
import cn.raldaro.lib.model.bean.order.OrderDetailServingInfo;
import cn.raldaro.lib.model.bean.order.OrderListCreditPersonInfo;
import cn.raldaro.lib.model.bean.order.OrderListFoodInfo;
import cn.raldaro.lib.model.bean.order.OrderListRechargeInfo;
import cn.raldaro.lib.model.bean.order.OrderListRepeatPayInfo;
import cn.raldaro.lib.model.bean.order.OrderPayScoreInfo;
import cn.raldaro.lib.model.bean.order.OrderStaffInfo;
import cn.raldaro.lib.network.bean.Result;
import cn.raldaro.lib.network.bean.ResultList;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**************************************************
 * Description: 点菜接口
 **************************************************/
public interface OrderApiService {

    //删除支付设备
    @POST("order/pay/device/delete")
    public Observable<Result<Boolean>> OrderPayDeviceDelete(@Body Map<String, Object> body);


    //挂账者获取欠款信息
    @POST("order/credit/person/cashier")
    public Observable<Result<OrderCreditPersonCashierResult>> creditPersonCashier(@Body Map<String, Object> body);


    //线下支付 还款操作
    @POST("order/credit/pay/add")
    public Observable<Result<OrderPayResult>> creditPersonPayAdd(@Body Map<String, Object> body);

    //线上支付 还款操作
    @POST("order/credit/pay/add/online")
    public Observable<Result<OrderPayResult>> creditPersonPayAddOnline(@Body Map<String, Object> body);

    //挂账订单结账
    @POST("order/credit/pay/confirm")
    public Observable<Result<OrderPrintTicketResult>> creditPersonPayConfirm(@Body OrderCreditPersonPayViewModel params);

    //删除 二维码
    @POST("order/credit/pay/delete")
    public Observable<Result<Boolean>> creditPersonPayDelete(@Body Map<String, Object> body);

    //点菜
    @POST("order/food/add")
    public Observable<Result<OrderPrintTicketResult>> orderAdd(@Body OrderCartResultInfo body);

    //再来一单
    @POST("order/add/again")
    public Observable<Result<OrderPrintTicketResult>> orderAddAgain(@Body OrderCartResultInfo body);

    //添加自定义菜 临时菜
    @POST("order/add/temp/dish")
    public Observable<Result<OrderPrintTicketResult>> orderAddTempDish(@Body DishTempViewModel dishTempViewModel);

    //异常订单详情
    @POST("order/cancel/detail")
    public Observable<Result<OrderCancelDetailResult>> orderCancelDetail(@Body Map<String, Object> body);

    //异常订单列表 分页返回
    @POST("order/cancel/list")
    public Observable<ResultList<List<CancelOrderListInfo>>> orderCancelList(@Body Map<String, Object> body);

    //代金券列表
    @POST("order/pay/coupon/cash/list")
    public Observable<Result<List<CouponCashInfo>>> orderCouponCashList(@Body Map<String, Object> data);

    //挂账订单详情
    @POST("order/credit/person/detail")
    public Observable<Result<OrderCreditPersonDetailResult>> orderCreditPersonDetail(@Body Map<String, Object> body);

    //挂账订单详情
    @POST("order/credit/person/detail/list")
    public Observable<Result<OrderCreditPersonDetailResult>> orderCreditPersonDetailList(@Body Map<String, Object> body);

    //挂账列表
    @POST("order/credit/person/list")
    public Observable<ResultList<List<OrderListCreditPersonInfo>>> orderCreditPersonList(@Body Map<String, Object> body);

    //再来一单详情
    @POST("order/find/again/detail")
    public Observable<Result<OrderResult>> orderFindAgainDetail(@Body Map<String, Object> body);

    //获取订单详情
    @POST("order/find/detail")
    public Observable<Result<OrderResult>> orderFindDetail(@Body Map<String, Object> body);

    //结账单详情
    @POST("order/find/detail/bill")
    public Observable<Result<OrderBillResult>> orderFindDetailBill(@Body Map<String, Object> body);

    //结账收银界面数据
    @POST("order/find/detail/cashier")
    public Observable<Result<OrderCashierResult>> orderFindDetailCashier(@Body Map<String, Object> body);

    //充值单详情
    @POST("order/find/detail/recharge")
    public Observable<Result<OrderRechargeDetailResult>> orderFindDetailRecharge(@Body Map<String, Object> body);


    //点菜列表
    @POST("order/list/food")
    public Observable<ResultList<List<OrderListFoodInfo>>> orderFoodList(@Body Map<String, Object> body);


    //智能点餐
    @POST("order/native/pay")
    public Observable<Result<OrderPayNativeResult>> orderNativePay(@Body Map<String, Object> body);

    //智能点餐回调 判断是否支付
    @POST("order/native/pay/confirm")
    public Observable<Result<OrderPrintTicketResult>> orderNativePayConfirm(@Body Map<String, Object> body);

    //智能充值
    @POST("order/native/recharge")
    public Observable<Result<OrderPayNativeResult>> orderNativeRechargePay(@Body Map<String, Object> body);

    //智能充值回调
    @POST("order/native/recharge/confirm")
    public Observable<Result<OrderPrintTicketResult>> orderNativeRechargePayConfirm(@Body Map<String, Object> body);

    //暂结
    @POST("order/pay")
    public Observable<Result<OrderPrintTicketResult>> orderPay(@Body OrderPayViewModel orderPayViewModel);

    //线下支付
    @POST("order/pay/add")
    public Observable<Result<OrderPayResult>> orderPayAdd(@Body Map<String, Object> body);

    //暂结订单结账
    @POST("order/pay/confirm")
    public Observable<Result<OrderPrintTicketResult>> orderPayConfirm(@Body OrderPayViewModel orderPayViewModel);

    //删除 二维码
    @POST("order/pay/delete")
    public Observable<Result<Boolean>> orderPayDelete(@Body Map<String, Object> body);

    //暂结订单删除
    @POST("order/pay/delete/noauto")
    public Observable<Result<OrderPayResult>> orderPayDeleteNoAuto(@Body Map<String, Object> body);

    //暂结 历史
    @POST("order/pay/list")
    public Observable<Result<OrderPayResult>> orderPayHistoryList(@Body Map<String, Object> body);

    //微信支付生成
    @POST("order/pay/wx/add")
    public Observable<Result<OrderPayResult>> orderPayWeiXin(@Body Map<String, Object> body);


    //充值
    @POST("order/recharge")
    public Observable<Result<OrderPrintTicketResult>> orderRecharge(@Body Map<String, Object> body);

    //充值列表
    @POST("order/list/recharge")
    public Observable<ResultList<List<OrderListRechargeInfo>>> orderRechargeList(@Body Map<String, Object> body);

    //退款 整个充值单
    @POST("order/recharge/refund")
    public Observable<Result<Boolean>> orderRechargeRefund(@Body Map<String, Object> body);

    //整单退
    @POST("order/refund")
    public Observable<Result<Boolean>> orderRefund(@Body Map<String, Object> body);

    //追加支付的详情
    @POST("order/repeat/pay/detail")
    public Observable<Result<RepeatPayOrderDetailResult>> orderRepeatPayDetail(@Body Map<String, Object> data);


    //暂结历史订单
    @POST("order/repeat/pay/detail/history")
    public Observable<Result<RepeatPayOrderDetailResult>> orderRepeatPayDetailHistoryList(@Body Map<String, Object> data);

    //追加支付列表
    @POST("order/repeat/pay/list")
    public Observable<ResultList<List<OrderListRepeatPayInfo>>> orderRepeatPayList(@Body Map<String, Object> data);


    //积分支出
    @POST("order/pay/score/list")
    public Observable<Result<OrderPayScoreInfo>> orderScorePay(@Body Map<String, Object> body);

    //催菜
    @POST("order/update/cui")
    public Observable<Result<OrderPrintTicketResult>> orderUpdateCui(@Body Map<String, Object> body);

    //账单修改订单为赠送单
    @POST("order/update/free")
    public Observable<Result<Boolean>> orderUpdateFree(@Body Map<String, Object> body);

    //订单更新会员id
    @POST("order/update/member")
    public Observable<Result<MemberOrderUserInfo>> orderUpdateMember(@Body Map<String, Object> map);

    //账单修改价格
    @POST("order/update/price")
    public Observable<Result<Boolean>> orderUpdatePrice(@Body Map<String, Object> body);

    //更新份数
    @POST("order/update/quantity")
    public Observable<Result<Boolean>> orderUpdateQuantity(@Body Map<String, Object> body);

    //取消菜
    @POST("order/update/retreat")
    public Observable<Result<OrderPrintTicketResult>> orderUpdateRetreat(@Body Map<String, Object> body);

    //更新上菜
    @POST("order/update/served")
    public Observable<Result<Boolean>> orderUpdateServed(@Body Map<String, Object> body);

    //更新上菜 集合批量
    @POST("order/update/served/batch")
    public Observable<Result<Boolean>> orderUpdateServedBatch(@Body OrderDetailServingInfo body);

    //服务员员工更换
    @POST("order/update/staff")
    public Observable<Result<OrderStaffInfo>> orderUpdateStaff(@Body Map<String, Object> body);

    //更改叫号
    @POST("order/update/wait/call")
    public Observable<Result<OrderPrintTicketResult>> orderUpdateWaitCall(@Body Map<String, Object> body);


    //更新异常点菜
    @POST("order/update/close/report")
    public Observable<Result<Boolean>> updateOrderCloseReport(@Body Map<String, Object> body);
}
