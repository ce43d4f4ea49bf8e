/*
 * Wraps each statistics endpoint of StatisticsApiService in an RxJava pipeline and turns the
 * server's reply into a call on the caller's RetrofitDataCallback. Every public method follows the
 * same path. The service returns an observable that runs on the IO scheduler and delivers on the
 * Android main thread. A BaseObserver receives it, together with a ResponseCallBack that maps the
 * Result code and a ProgressListener that shows and dismisses the shared LoadingView. The
 * constructor builds both the service and the loading view from the given Context, so it must run
 * before any request method is used.
 */
package cn.raldaro.lib.network.api.apiData;

import android.content.Context;

import cn.raldaro.lib.model.ViewModel.summary.SummaryCashierResult;
import cn.raldaro.lib.model.ViewModel.summary.SummaryDayResult;
import cn.raldaro.lib.model.ViewModel.summary.SummaryDeskResult;
import cn.raldaro.lib.model.ViewModel.summary.SummaryPrintConditionResult;
import cn.raldaro.lib.model.ViewModel.summary.SummaryProductResult;
import cn.raldaro.lib.model.bean.commission.CommissionDetailInfo;
import cn.raldaro.lib.model.bean.commission.CommissionResult;
import cn.raldaro.lib.model.bean.summary.SummaryPrintConditionInfo;
import cn.raldaro.lib.model.bean.ticket.TicketSummaryInfo;
import cn.raldaro.lib.network.LoadingView;
import cn.raldaro.lib.network.api.apiInterface.StatisticsApiService;
import cn.raldaro.lib.network.bean.Result;
import cn.raldaro.lib.network.bean.ResultList;
import cn.raldaro.lib.network.retrofit.BaseObserver;
import cn.raldaro.lib.network.retrofit.ProgressListener;
import cn.raldaro.lib.network.retrofit.ResponseCallBack;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.network.retrofit.RetrofitHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

/**
 * Keeps no per-request state: each method subscribes a new observer, so several requests can be in
 * flight at once, and each reports only to the callback passed with it.
 */
public class StatisticsDataManager {

    /**
     * Created once in the constructor and reused by every method; its methods return the
     * observables that each request below subscribes to.
     */
    private StatisticsApiService statisticsApiService;
    /**
     * One loading view per manager, shared by every request this instance starts, so overlapping
     * requests show and dismiss the same view through their own progress listeners.
     */
    private LoadingView loadingDialog;

    /**
     * The Context is used twice, once to reach the Retrofit client and once to build the loading
     * view, so it must be one that can host a view.
     */
    public StatisticsDataManager(Context context) {

        // RetrofitHelper.getInstance(context) supplies the configured Retrofit client, and create
        // builds an implementation of the StatisticsApiService interface from its declarations.
        this.statisticsApiService = RetrofitHelper.getInstance(context).create(StatisticsApiService.class);
        // The progress listeners below call show and dismiss on this view, and those calls arrive
        // on the main thread because of the observeOn step in each pipeline.
        loadingDialog = new LoadingView(context);
    }

    /**
     * 经营汇总： 1台位汇总
     *
     * @param options---map
     */
    public void summaryDeskList(Map<String, Object> options, final RetrofitDataCallback mCallBack) {

        // The HTTP call is subscribed on the IO pool and disposed there as well. observeOn then
        // moves every result to the main thread, so both the callback and the loading view can
        // touch the UI. Removing it would run UI code on a background thread.
        statisticsApiService.summaryDeskList(options)
                .subscribeOn(Schedulers.io())//IO线程加载数据
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//主线程显示界面
                .subscribe(new BaseObserver<Result<SummaryDeskResult>>(
                        new ResponseCallBack<Result<SummaryDeskResult>>() {
                            @Override
                            public void onSuccess(Result<SummaryDeskResult> summaryDeskResult) {
                                // If the parsed body is null, no callback method is invoked, so
                                // the caller gets neither data nor an error for this request.
                                if (summaryDeskResult != null) {
                                    int resultNumber = summaryDeskResult.getCode();
                                    // Code mapping: 200 passes only the unwrapped data to
                                    // onSuccess, and 201 passes the server message to
                                    // onGrantAuthorization. Any other value, such as 500 or 404,
                                    // sends that message to onFailure.
                                    if (resultNumber == 200) {
                                        mCallBack.onSuccess(summaryDeskResult.getData());
                                    } else if (resultNumber == 201) {
                                        mCallBack.onGrantAuthorization(summaryDeskResult.getMessage());
                                    } else {
                                        mCallBack.onFailure(summaryDeskResult.getMessage());
                                    }
                                }
                            }

                            // Handles errors that arrive outside a Result code, as reported by
                            // BaseObserver; the message text goes unchanged to onFailure, the same
                            // method that receives non-200/201 codes, so the caller cannot tell
                            // the two apart.
                            @Override
                            public void onFault(String errorMsg) {
                                mCallBack.onFailure(errorMsg);
                            }
                        }, new ProgressListener() {
                    // Shows and dismisses the view and does nothing else; when each hook fires is
                    // decided inside BaseObserver.
                    @Override
                    public void startProgress() {
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                })
                );
    }

    /**
     * 经营汇总： 2时段汇总
     *
     * @param options---map
     */
    public void summaryDayList(Map<String, Object> options, final RetrofitDataCallback mCallBack) {

        // Uses the same pipeline as summaryDeskList for the time-period summary. Only the payload
        // type differs, so a change to the threading or the code mapping has to be repeated in
        // every method of this class.
        statisticsApiService.summaryDayList(options)
                .subscribeOn(Schedulers.io())//IO线程加载数据
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//主线程显示界面
                .subscribe(new BaseObserver<Result<SummaryDayResult>>(
                        new ResponseCallBack<Result<SummaryDayResult>>() {
                            @Override
                            public void onSuccess(Result<SummaryDayResult> summaryDayResult) {
                                // A null body again produces no callback at all.
                                if (summaryDayResult != null) {
                                    int resultNumber = summaryDayResult.getCode();
                                    // On 200 the SummaryDayResult is unwrapped from the Result
                                    // before it reaches onSuccess, so the caller never sees the
                                    // code or the message.
                                    if (resultNumber == 200) {
                                        mCallBack.onSuccess(summaryDayResult.getData());
                                    } else if (resultNumber == 201) {
                                        mCallBack.onGrantAuthorization(summaryDayResult.getMessage());
                                    } else {
                                        mCallBack.onFailure(summaryDayResult.getMessage());
                                    }
                                }
                            }

                            // Transport-level faults share onFailure with the server-side error
                            // codes handled above.
                            @Override
                            public void onFault(String errorMsg) {
                                mCallBack.onFailure(errorMsg);
                            }
                        }, new ProgressListener() {
                    @Override
                    public void startProgress() {
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                })
                );
    }

    /**
     * 经营汇总： 3商品汇总
     *
     * @param options---map
     */
    public void summaryProductList(Map<String, Object> options, final RetrofitDataCallback mCallBack) {

        // Product summary request: the query map is forwarded as-is to the service, and its keys
        // are not checked here.
        statisticsApiService.summaryProductList(options)
                .subscribeOn(Schedulers.io())//IO线程加载数据
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//主线程显示界面
                .subscribe(new BaseObserver<Result<SummaryProductResult>>(
                        new ResponseCallBack<Result<SummaryProductResult>>() {
                            @Override
                            public void onSuccess(Result<SummaryProductResult> summaryProductResult) {
                                if (summaryProductResult != null) {
                                    int resultNumber = summaryProductResult.getCode();
                                    // Code 200 delivers a SummaryProductResult. A 201 reply
                                    // carries no data to the caller, only the message, through
                                    // onGrantAuthorization.
                                    if (resultNumber == 200) {
                                        mCallBack.onSuccess(summaryProductResult.getData());
                                    } else if (resultNumber == 201) {
                                        mCallBack.onGrantAuthorization(summaryProductResult.getMessage());
                                    } else {
                                        mCallBack.onFailure(summaryProductResult.getMessage());
                                    }
                                }
                            }

                            @Override
                            public void onFault(String errorMsg) {
                                mCallBack.onFailure(errorMsg);
                            }
                        }, new ProgressListener() {
                    // Uses the same shared loading view as the other summaries, so a product
                    // request that finishes first can dismiss a dialog that another running
                    // request also showed.
                    @Override
                    public void startProgress() {
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                })
                );
    }

    /**
     * 经营汇总： 4收银员汇总
     *
     * @param options---map
     */
    public void summaryCashierList(Map<String, Object> options, final RetrofitDataCallback mCallBack) {

        // Cashier summary request, with the same IO-to-main-thread pipeline as the other map-based
        // summaries.
        statisticsApiService.summaryCashierList(options)
                .subscribeOn(Schedulers.io())//IO线程加载数据
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//主线程显示界面
                .subscribe(new BaseObserver<Result<SummaryCashierResult>>(
                        new ResponseCallBack<Result<SummaryCashierResult>>() {
                            @Override
                            public void onSuccess(Result<SummaryCashierResult> summaryCashierResult) {
                                if (summaryCashierResult != null) {
                                    int resultNumber = summaryCashierResult.getCode();
                                    // Example: a reply with code 200 yields getData() as a
                                    // SummaryCashierResult, and code 201 with message "x" triggers
                                    // onGrantAuthorization("x"); neither reaches onFailure.
                                    if (resultNumber == 200) {
                                        mCallBack.onSuccess(summaryCashierResult.getData());
                                    } else if (resultNumber == 201) {
                                        mCallBack.onGrantAuthorization(summaryCashierResult.getMessage());
                                    } else {
                                        mCallBack.onFailure(summaryCashierResult.getMessage());
                                    }
                                }
                            }

                            // Also invoked for faults BaseObserver detects itself; the message is
                            // passed through untouched.
                            @Override
                            public void onFault(String errorMsg) {
                                mCallBack.onFailure(errorMsg);
                            }
                        }, new ProgressListener() {
                    @Override
                    public void startProgress() {
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                })
                );
    }

    /**
     * 打印小票： 账单汇总列表
     *
     * @param options---map
     */
    public void summaryPrintCondition(Map<String, Object> options, final RetrofitDataCallback mCallBack) {

        // Fetches the SummaryPrintConditionResult for the bill summary list, using the same
        // map-based query style as the business summaries.
        statisticsApiService.summaryPrintCondition(options)
                .subscribeOn(Schedulers.io())//IO线程加载数据
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//主线程显示界面
                .subscribe(new BaseObserver<Result<SummaryPrintConditionResult>>(
                        new ResponseCallBack<Result<SummaryPrintConditionResult>>() {
                            @Override
                            public void onSuccess(Result<SummaryPrintConditionResult> summaryPrintResult) {
                                if (summaryPrintResult != null) {
                                    int resultNumber = summaryPrintResult.getCode();
                                    // Only a 200 reply hands the SummaryPrintConditionResult to
                                    // onSuccess; every other non-201 code ends in onFailure with
                                    // the server's message.
                                    if (resultNumber == 200) {
                                        mCallBack.onSuccess(summaryPrintResult.getData());
                                    } else if (resultNumber == 201) {
                                        mCallBack.onGrantAuthorization(summaryPrintResult.getMessage());
                                    } else {
                                        mCallBack.onFailure(summaryPrintResult.getMessage());
                                    }
                                }
                            }

                            @Override
                            public void onFault(String errorMsg) {
                                mCallBack.onFailure(errorMsg);
                            }
                        }, new ProgressListener() {
                    // The view is shown and dismissed the same way as for the summary screens, so
                    // this print lookup blocks the UI with the same dialog.
                    @Override
                    public void startProgress() {
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                })
                );
    }


    /**
     * 打印小票： 账单汇总报表
     *
     * @param options---map
     */
    public void summaryPrintReport(SummaryPrintConditionInfo options, final RetrofitDataCallback mCallBack) {

        // Unlike the map-based methods, this one passes a SummaryPrintConditionInfo object to the
        // service; how it is sent depends on the StatisticsApiService declaration. The reply type,
        // TicketSummaryInfo, is the same one cashierCloseReport delivers, so one handler can serve
        // both.
        statisticsApiService.summaryPrintReport(options)
                .subscribeOn(Schedulers.io())//IO线程加载数据
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//主线程显示界面
                .subscribe(new BaseObserver<Result<TicketSummaryInfo>>(
                        new ResponseCallBack<Result<TicketSummaryInfo>>() {
                            @Override
                            public void onSuccess(Result<TicketSummaryInfo> summaryPrintResult) {
                                if (summaryPrintResult != null) {
                                    int resultNumber = summaryPrintResult.getCode();
                                    // A 200 reply hands the unwrapped TicketSummaryInfo to
                                    // onSuccess. A 201 reply goes to onGrantAuthorization even
                                    // though a report body was sent.
                                    if (resultNumber == 200) {
                                        mCallBack.onSuccess(summaryPrintResult.getData());
                                    } else if (resultNumber == 201) {
                                        mCallBack.onGrantAuthorization(summaryPrintResult.getMessage());
                                    } else {
                                        mCallBack.onFailure(summaryPrintResult.getMessage());
                                    }
                                }
                            }

                            // A fault here leaves the caller with only the message string; the
                            // SummaryPrintConditionInfo that was sent is not passed back.
                            @Override
                            public void onFault(String errorMsg) {
                                mCallBack.onFailure(errorMsg);
                            }
                        }, new ProgressListener() {
                    @Override
                    public void startProgress() {
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                })
                );
    }



    /**
     * 经营汇总： 员工提成结果查询
     *
     * @param options---map
     */
    public void summaryCommission(Map<String, Object> options, final RetrofitDataCallback mCallBack) {

        // Commission result query: the same pipeline and code mapping as the summaries, with
        // CommissionResult as the payload.
        statisticsApiService.summaryCommission(options)
                .subscribeOn(Schedulers.io())//IO线程加载数据
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//主线程显示界面
                .subscribe(new BaseObserver<Result<CommissionResult>>(
                        new ResponseCallBack<Result<CommissionResult>>() {
                            @Override
                            public void onSuccess(Result<CommissionResult> commissionResult) {
                                if (commissionResult != null) {
                                    int resultNumber = commissionResult.getCode();
                                    // Example trace: code 200 delivers getData() as a
                                    // CommissionResult, code 201 calls onGrantAuthorization with
                                    // the message, and a code such as 400 calls onFailure with the
                                    // message.
                                    if (resultNumber == 200) {
                                        mCallBack.onSuccess(commissionResult.getData());
                                    } else if (resultNumber == 201) {
                                        mCallBack.onGrantAuthorization(commissionResult.getMessage());
                                    } else {
                                        mCallBack.onFailure(commissionResult.getMessage());
                                    }
                                }
                            }

                            // Network or parsing faults end here as well, through the same
                            // onFailure as the error codes.
                            @Override
                            public void onFault(String errorMsg) {
                                mCallBack.onFailure(errorMsg);
                            }
                        }, new ProgressListener() {
                    @Override
                    public void startProgress() {
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                })
                );
    }

    /**
     * 经营汇总： 账单提成明细列表
     *
     * @param options---map
     */
    public void summaryCommissionDetailList(Map<String, Object> options, final RetrofitDataCallback mCallBack) {

        // The only method here that subscribes with a ResultList wrapper instead of Result; the
        // list type is List<CommissionDetailInfo>.
        statisticsApiService.summaryCommissionDetailList(options)
                .subscribeOn(Schedulers.io())//IO线程加载数据
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//主线程显示界面
                .subscribe(new BaseObserver<ResultList<List<CommissionDetailInfo>>>(
                        new ResponseCallBack<ResultList<List<CommissionDetailInfo>>>() {

                            @Override
                            public void onSuccess(ResultList<List<CommissionDetailInfo>> listResultList) {
                                if (listResultList != null) {
                                    int resultNumber = listResultList.getCode();
                                    if (resultNumber == 200) {
                                        // Unlike every other method, this passes the whole
                                        // ResultList, code and message included, to onSuccess
                                        // instead of getData(). The caller must therefore unwrap
                                        // the List<CommissionDetailInfo> itself and can read any
                                        // other fields the wrapper holds.
                                        mCallBack.onSuccess(listResultList);
                                    } else if (resultNumber == 201) {
                                        // The 201 and failure branches still pass only the
                                        // message, matching the other methods.
                                        mCallBack.onGrantAuthorization(listResultList.getMessage());
                                    } else {
                                        mCallBack.onFailure(listResultList.getMessage());
                                    }
                                }
                            }

                            @Override
                            public void onFault(String errorMsg) {
                                mCallBack.onFailure(errorMsg);
                            }
                        }, new ProgressListener() {
                    // The list request also drives the shared loading view, so a screen that loads
                    // this list next to another request shares one dialog.
                    @Override
                    public void startProgress() {
                        loadingDialog.show();
                    }

                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                })
                );
    }

    /**
     * 收银员结账报表
     *
     * @param options---map
     */
    public void cashierCloseReport(Map<String, Object> options, final RetrofitDataCallback mCallBack) {

        // Cashier close report: it takes a map like the summaries but returns TicketSummaryInfo
        // like summaryPrintReport, so both reports arrive in the same shape.
        statisticsApiService.cashierCloseReport(options)
                .subscribeOn(Schedulers.io())//IO线程加载数据
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//主线程显示界面
                .subscribe(new BaseObserver<Result<TicketSummaryInfo>>(
                        new ResponseCallBack<Result<TicketSummaryInfo>>() {
                            @Override
                            public void onSuccess(Result<TicketSummaryInfo> summaryPrintResult) {
                                if (summaryPrintResult != null) {
                                    int resultNumber = summaryPrintResult.getCode();
                                    if (resultNumber == 200) {
                                        // On 200 only the TicketSummaryInfo is delivered; the
                                        // Result's code and message are dropped.
                                        mCallBack.onSuccess(summaryPrintResult.getData());
                                    } else if (resultNumber == 201) {
                                        mCallBack.onGrantAuthorization(summaryPrintResult.getMessage());
                                    } else {
                                        mCallBack.onFailure(summaryPrintResult.getMessage());
                                    }
                                }
                            }

                            // This fault path and the non-200/201 branch both end in onFailure, so
                            // the caller sees one error channel for this report.
                            @Override
                            public void onFault(String errorMsg) {
                                mCallBack.onFailure(errorMsg);
                            }
                        }, new ProgressListener() {
                    @Override
                    public void startProgress() {
                        loadingDialog.show();
                    }

                    // Dismisses the shared view when BaseObserver ends progress for this request,
                    // whether the reply was a success, a server error or a fault.
                    @Override
                    public void cancelProgress() {
                        loadingDialog.dismiss();
                    }
                })
                );
    }

}
