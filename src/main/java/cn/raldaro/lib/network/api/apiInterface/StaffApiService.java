package cn.raldaro.lib.network.api.apiInterface;

import cn.raldaro.lib.model.bean.store.StaffInfo;
import cn.raldaro.lib.network.bean.Result;
import cn.raldaro.lib.network.bean.ResultList;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 员工用户API接口
 */
public interface StaffApiService {


    /**
     *  员工用户登录接口
     */
    @POST("staff/login")
    Observable<Result<StaffInfo>> staffLogin(@Body Map<String, Object> body);

    // 员工用户-忘记密码
    @POST("staff/forget/password")
    Observable<Result<Boolean>> staffForgetPwd(@Body Map<String, Object> body);

    // 员工用户-修改密码
    @POST("staff/update/password")
    Observable<Result<Boolean>> staffUpdatePwd(@Body Map<String,Object> body);


    /**
     * 查询员工列表
     */
    @POST("staff/list")
    Observable<ResultList<List<StaffInfo>>> staffList(@Body Map<String, Object> body);


    /**
     * 查询销售员列表
     */
    @POST("staff/list/sale")
    Observable<Result<List<StaffInfo>>> staffSaleList(@Body Map<String, Object> body);

}
