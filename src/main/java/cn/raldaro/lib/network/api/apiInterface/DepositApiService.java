package cn.raldaro.lib.network.api.apiInterface;

import cn.raldaro.lib.model.ViewModel.deposit.DepositAddViewModel;
import cn.raldaro.lib.model.ViewModel.deposit.DepositResult;
import cn.raldaro.lib.model.bean.deposit.DepositInfo;
import cn.raldaro.lib.model.bean.deposit.DepositLocationInfo;
import cn.raldaro.lib.network.bean.Result;
import cn.raldaro.lib.network.bean.ResultList;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**************************************************
 * Description: 存酒接口
 **************************************************/
public interface DepositApiService {

    //添加存酒
    @POST("deposit/add")
    public Observable<Result<String>> depositAdd(@Body DepositAddViewModel depositAddViewModel);

    //编辑存酒
    @POST("deposit/edit")
    public Observable<Result<String>> depositEdit(@Body DepositAddViewModel depositAddViewModel);

    //获取存酒详情
    @POST("deposit/find/detail")
    public Observable<Result<DepositResult>> depositFindDetail(@Body Map<String, Long> body);


    //获取存酒列表
    @POST("deposit/list")
    public Observable<ResultList<List<DepositInfo>>> depositList(@Body Map<String, Object> params);

    //获取存酒信息
    @POST("deposit/location/list")
    public Observable<Result<List<DepositLocationInfo>>> depositLocationList(@Body Map<String, Long> body);

    //取出
    @POST("deposit/take")
    public Observable<Result<Boolean>> depositTake(@Body Map<String, Object> body);
}
