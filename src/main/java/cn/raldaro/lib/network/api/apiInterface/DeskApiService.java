/*
 * Declares Retrofit POST endpoints for table operations: listing and detail lookup, opening,
 * selecting without opening, clearing, editing main and sub tables, merging and unmerging,
 * removing and swapping. Each returns a cold RxJava Observable, so a request goes out only when
 * subscribed. Most bodies are loose maps whose keys the caller must match to what the server
 * expects. deskMerge instead posts a typed DeskMergeResult, and deskFindDetail takes a map that
 * holds only Long values.
 */
package cn.raldaro.lib.network.api.apiInterface;

import cn.raldaro.lib.model.ViewModel.OrderPrintTicketResult;
import cn.raldaro.lib.model.ViewModel.desk.DeskMergeResult;
import cn.raldaro.lib.model.ViewModel.desk.DeskResultList;
import cn.raldaro.lib.model.ViewModel.desk.OpenDeskResult;
import cn.raldaro.lib.model.bean.desk.DeskInfo;
import cn.raldaro.lib.network.bean.Result;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**************************************************
 * Description: 台桌接口
 **************************************************/
public interface DeskApiService {
    //台桌清台
    @POST("desk/clearly")
    public Observable<Result<Boolean>> deskClearly(@Body Map<String, Object> body);

    //主副台编辑
    @POST("desk/edit")
    public Observable<Result<Boolean>> deskEdit(@Body Map<String, Object> body);

    //获取台桌详情
    @POST("desk/find/detail")
    public Observable<Result<DeskInfo>> deskFindDetail(@Body Map<String, Long> body);

    //列表接口
    @POST("desk/list")
    public Observable<Result<DeskResultList>> deskList(@Body Map<String, Object> body);

    //合台
    @POST("desk/merge")
    public Observable<Result<Boolean>> deskMerge(@Body DeskMergeResult deskMergeResult);

    //合台删除
    @POST("desk/merge/remove")
    public Observable<Result<Boolean>> deskMergeRemove(@Body Map<String, Object> body);

    //开台接口
    @POST("desk/open")
    public Observable<Result<OpenDeskResult>> deskOpen(@Body Map<String, Object> body);

    //开台接口
    @POST("desk/open/user")
    public Observable<Result<OpenDeskResult>> deskOpenUser(@Body Map<String, Object> body);

    /**
     * Removing a table yields only a Boolean flag inside Result, the same kind of reply as
     * clearing, editing or merging.
     */
    @POST("desk/remove")
    public Observable<Result<Boolean>> deskRemove(@Body Map<String, Object> body);

    //直接选台 不开台
    @POST("desk/select")
    public Observable<Result<Boolean>> deskSelect(@Body Map<String, Object> body);

    /**
     * Swapping tables returns an OrderPrintTicketResult rather than a flag. It is the same result
     * type that order-changing calls in OrderApiService return, so a caller can handle both in the
     * same way.
     */
    @POST("desk/swap")
    public Observable<Result<OrderPrintTicketResult>> deskSwap(@Body Map<String, Object> body);
}
