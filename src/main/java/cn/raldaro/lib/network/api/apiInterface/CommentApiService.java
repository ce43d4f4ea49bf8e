/*
 * Declares a single Retrofit POST that adds an order comment and returns a deferred Observable of
 * Result<Boolean>.
 */
package cn.raldaro.lib.network.api.apiInterface;

import cn.raldaro.lib.network.bean.Result;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CommentApiService {
    //添加评论
    @POST("order/comment/add")
    public Observable<Result<Boolean>> add(@Body Map<String, Object> body);
}
