package cn.raldaro.lib.network.api.apiInterface;

import cn.raldaro.lib.model.ViewModel.summary.SummaryCashierResult;
import cn.raldaro.lib.model.ViewModel.summary.SummaryDayResult;
import cn.raldaro.lib.model.ViewModel.summary.SummaryDeskResult;
import cn.raldaro.lib.model.ViewModel.summary.SummaryPrintConditionResult;
import cn.raldaro.lib.model.ViewModel.summary.SummaryProductResult;
import cn.raldaro.lib.model.bean.commission.CommissionDetailInfo;
import cn.raldaro.lib.model.bean.commission.CommissionResult;
import cn.raldaro.lib.model.bean.summary.SummaryPrintConditionInfo;
import cn.raldaro.lib.model.bean.ticket.TicketSummaryInfo;
import cn.raldaro.lib.network.bean.Result;
import cn.raldaro.lib.network.bean.ResultList;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 统计API接口
 */
public interface StatisticsApiService {


    // 查询打印条件
    @POST("statistics/print/condition")
    Observable<Result<SummaryPrintConditionResult>> summaryPrintCondition(@Body Map<String, Object> body);

    // 打印报表
    @POST("statistics/print/report")
    Observable<Result<TicketSummaryInfo>> summaryPrintReport(@Body SummaryPrintConditionInfo body);

    // 按天查询统计信息
    @POST("statistics/summary/day/list")
    Observable<Result<SummaryDayResult>> summaryDayList(@Body Map<String, Object> body);

    // 按餐位查询统计信息
    @POST("statistics/desk/list")
    Observable<Result<SummaryDeskResult>> summaryDeskList(@Body Map<String, Object> body);

    // 按商品查询统计信息
    @POST("statistics/product/list")
    Observable<Result<SummaryProductResult>> summaryProductList(@Body Map<String, Object> body);

    // 收银员交接班统计
    @POST("statistics/cashier/list")
    Observable<Result<SummaryCashierResult>> summaryCashierList(@Body Map<String, Object> body);

    // 收银员交接班打印统计
    @POST("statistics/cashier/close/report")
    Observable<Result<TicketSummaryInfo>> cashierCloseReport(@Body Map<String, Object> body);

    // 查询佣金接口
    @POST("statistics/commission/list")
    Observable<Result<CommissionResult>> summaryCommission(@Body Map<String, Object> body);

    // 查询佣金明细列表
    @POST("statistics/commission/list/detail")
    Observable<ResultList<List<CommissionDetailInfo>>> summaryCommissionDetailList(@Body Map<String, Object> body);
}
