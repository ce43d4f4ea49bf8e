package cn.raldaro.lib.network.api.apiInterface;

import cn.raldaro.lib.model.ViewModel.MemberAddViewModel;
import cn.raldaro.lib.model.bean.member.MemberCardInfo;
import cn.raldaro.lib.model.bean.member.MemberChangeMoneyInfo;
import cn.raldaro.lib.model.bean.member.MemberChangeScoreInfo;
import cn.raldaro.lib.model.bean.member.MemberChangeWealthInfo;
import cn.raldaro.lib.model.bean.member.MemberDetailInfo;
import cn.raldaro.lib.model.bean.member.MemberInfo;
import cn.raldaro.lib.model.bean.member.MemberMoneyLogInfo;
import cn.raldaro.lib.model.bean.member.MemberOpenCardInfo;
import cn.raldaro.lib.model.bean.member.MemberOrderLevelInfo;
import cn.raldaro.lib.model.bean.member.MemberOrderLogInfo;
import cn.raldaro.lib.model.bean.member.MemberOrderUserInfo;
import cn.raldaro.lib.model.bean.member.MemberScoreLogInfo;
import cn.raldaro.lib.model.bean.member.MemberWealthLogInfo;
import cn.raldaro.lib.network.bean.Result;
import cn.raldaro.lib.network.bean.ResultList;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**************************************************
 * Description:会员接口
 **************************************************/
public interface MemberApiService {
    //会员登录
    @POST("user/login")
    public Observable<Result<Long>> memberLogin(@Body Map<String, Object> body);
    //会员注册
    @POST("user/reg")
    public Observable<Result<Long>> memberReg(@Body Map<String, Object> body);
    //添加会员
    @POST("user/add")
    public Observable<Result<Long>> userAdd(@Body MemberAddViewModel memberAddViewModel);

    //会员卡片列表
    @POST("user/card/list")
    public Observable<Result<List<MemberCardInfo>>> userCardList(@Body Map<String, Object> body);

    //开卡添加
    @POST("user/card/open/add")
    public Observable<Result<Boolean>> userCardOpenAdd(@Body Map<String, Object> body);

    //会员开卡冻结
    @POST("user/card/open/freeze")
    public Observable<Result<Boolean>> userCardOpenFrozen(@Body Map<String, Object> body);

    //开卡统计列表
    @POST("user/card/open/list")
    public Observable<Result<List<MemberOpenCardInfo>>> userCardOpenList(@Body Map<String, Object> body);

    //变更金额
    @POST("user/log/change/money")
    public Observable<Result<Boolean>> userChangeMoney(@Body MemberChangeMoneyInfo body);

    //变更积分
    @POST("user/log/change/score")
    public Observable<Result<Boolean>> userChangeScore(@Body MemberChangeScoreInfo body);

    //会员变更财富
    @POST("user/log/change/wealth")
    public Observable<Result<Boolean>> userChangeWealth(@Body MemberChangeWealthInfo memberChangeMoneyInfo);

    //获取会员详情
    @POST("user/find/detail")
    public Observable<Result<MemberDetailInfo>> userFindDetail(@Body Map<String, Long> body);

    //获取会员详情 编辑会员
    @POST("user/find/edit/info")
    public Observable<Result<MemberAddViewModel>> userFindEditInfo(@Body Map<String, Long> body);

    //获取会员级别的积分 金额 含折扣
    @POST("user/find/level/info")
    public Observable<Result<MemberOrderLevelInfo>> userFindLevelInfo(@Body Map<String, Long> body);

    //获取会员点单信息
    @POST("user/find/order/info")
    public Observable<Result<MemberOrderUserInfo>> userFindOrderInfo(@Body Map<String, Long> body);


    //会员冻结
    @POST("user/freeze")
    public Observable<Result<Boolean>> userFrozen(@Body Map<String, Object> body);

    //会员列表
    @POST("user/list")
    public Observable<Result<List<MemberInfo>>> userList(@Body Map<String, Object> body);

    //会员金额变动记录
    @POST("user/log/money")
    public Observable<ResultList<List<MemberMoneyLogInfo>>> userMoneyLog(@Body Map<String, Object> body);

    //点菜记录
    @POST("user/order/list")
    public Observable<ResultList<List<MemberOrderLogInfo>>> userOrderList(@Body Map<String, Object> body);

    //会员积分变动记录
    @POST("user/log/score")
    public Observable<ResultList<List<MemberScoreLogInfo>>> userScoreLog(@Body Map<String, Object> body);

    //编辑会员
    @POST("user/update")
    public Observable<Result<Boolean>> userUpdate(@Body MemberAddViewModel memberAddViewModel);

    //会员变动财富
    @POST("user/log/wealth")
    public Observable<ResultList<List<MemberWealthLogInfo>>> userWealthLog(@Body Map<String, Object> body);
}
