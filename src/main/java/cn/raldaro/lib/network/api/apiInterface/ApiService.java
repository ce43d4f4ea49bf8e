/*
 * Declares Retrofit endpoints used across the app for menu and category lookups, sending
 * verification codes, refreshing the token and checking the version. Each is a POST whose body is
 * serialized by the Retrofit converter. All but one return an RxJava Observable, which sends
 * nothing until it is subscribed. postRefreshToken instead returns a Call, so it can run
 * synchronously with execute(), and its RequestBody is posted exactly as the caller built it,
 * without going through the converter.
 */
package cn.raldaro.lib.network.api.apiInterface;

import cn.raldaro.lib.model.ViewModel.AppMenuResult;
import cn.raldaro.lib.model.bean.AppVerInfo;
import cn.raldaro.lib.model.bean.RefreshToken;
import cn.raldaro.lib.model.bean.nav.MenuColumnInfo;
import cn.raldaro.lib.model.bean.nav.NavInfo;
import cn.raldaro.lib.network.bean.Result;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**************************************************
 * Description: 通用接口
 **************************************************/
public interface ApiService {
    //获取分类和菜单
    @POST("app/menu/order/sublist")
    Observable<Result<AppMenuResult>> appMenuOrderSubList(@Body Map<String, Object> params);

    //获取一级分类
    @POST("app/menu/list")
    Observable<Result<List<NavInfo>>> appMenuList(@Body Map<String, Object> params);

    //获取pad的分类
    @POST("app/menu/pad/list")
    Observable<Result<List<NavInfo>>> appMenuPadList(@Body Map<String, Object> params);

    //获取子分类 根据父分类id 获取该菜单下的权限
    @POST("app/menu/sublist")
    Observable<Result<List<MenuColumnInfo>>> appMenuSubList(@Body Map<String, Object> params);

    /**
     * 手机号验证码
     */
    @POST("phone/send")
    Observable<Result<Boolean>> phoneSend(@Body Map<String, String> map);

    /**
     * 发送验证码
     */
    @POST("phone/store/send")
    Observable<Result<Boolean>> phoneStoreSend(@Body Map<String, Object> params);

    /**********
     * 获取刷新用的token
     */
    @POST("auth/token")
    Call<Result<RefreshToken>> postRefreshToken(@Body RequestBody params);
    /**
     * The map passed as productVersion becomes the whole request body, and the reply holds an
     * AppVerInfo inside Result.
     */
    @POST("ver/check")
    Observable<Result<AppVerInfo>> verCheck(@Body Map<String, Object> productVersion);
}
