package cn.raldaro.lib.network.api.apiInterface;

import cn.raldaro.lib.model.ViewModel.dish.DishResultListInfo;
import cn.raldaro.lib.model.ViewModel.dish.DishTasteResult;
import cn.raldaro.lib.model.bean.dish.DishClassInfo;
import cn.raldaro.lib.model.bean.dish.DishClearlyInfo;
import cn.raldaro.lib.model.bean.dish.DishInfo;
import cn.raldaro.lib.network.bean.Result;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**************************************************
 * Description: 菜品接口
 **************************************************/
public interface DishApiService {

    //获取菜品分类
    @POST("dish/class/list")
    public Observable<Result<List<DishClassInfo>>> dishClassList(@Body Map<String, Long> body);

    //添加常点菜品
    @POST("dish/clearly/add")
    public Observable<Result<Boolean>> dishClearlyAdd(@Body Map<String, Object> body);

    //删除
    @POST("dish/clearly/delete")
    public Observable<Result<Boolean>> dishClearlyDelete(@Body Map<String, Long> body);

    //获取常点菜品
    @POST("dish/clearly/list")
    public Observable<Result<List<DishClearlyInfo>>> dishClearlyList(@Body Map<String, Object> body);

    //获取菜品详情
    @POST("dish/find/detail")
    public Observable<Result<DishInfo>> dishFindDetail(@Body Map<String, Long> body);

    //获取菜品列表
    @POST("dish/list")
    public Observable<Result<DishResultListInfo>> dishList(@Body Map<String, Object> body);

    //获取菜口味信息
    @POST("dish/taste/list")
    public Observable<Result<DishTasteResult>> dishTasteList(@Body Map<String, Long> body);

}
