/*
 * Home screen of the tablet app, showing the shop's toolbar, background and a grid of navigation
 * entries. The store and staff ids come from BaseApplication, and the shop record cached under
 * that store supplies the titles and background. Entries are read from the nav cache for that
 * store and staff. Only when the cache returns null or nothing are they requested from the server,
 * written to the cache and read back. Before each setData, ChangeLayout resizes the grid to the
 * entry count, and a tap on an entry is routed by its nav id to a dialog, a toast or a feature
 * activity.
 */
package cn.raldaro.foodpad.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.raldaro.foodpad.R;
import cn.raldaro.foodpad.activity.clearly.ClearlyActivity;
import cn.raldaro.foodpad.activity.commission.CommissionActivity;
import cn.raldaro.foodpad.activity.deposit.DepositActivity;
import cn.raldaro.foodpad.activity.desk.DeskActivity;
import cn.raldaro.foodpad.activity.desk.DeskOpenDialog;
import cn.raldaro.foodpad.activity.dinner.DishActivity;
import cn.raldaro.foodpad.activity.making.MakingActivity;
import cn.raldaro.foodpad.activity.member.MemberActivity;
import cn.raldaro.foodpad.activity.order.OrderActivity;
import cn.raldaro.foodpad.activity.pot.PotActivity;
import cn.raldaro.foodpad.activity.report.ReportActivity;
import cn.raldaro.foodpad.activity.stock.StockActivity;
import cn.raldaro.foodpad.base.BaseAppCompatActivity;
import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.foodpad.utils.ToastUtils;
import cn.raldaro.lib.adapter.MainNavRecyclerAdapter;
import cn.raldaro.lib.model.bean.desk.DeskInfo;
import cn.raldaro.lib.model.bean.nav.NavInfo;
import cn.raldaro.lib.model.bean.store.ShopInfo;
import cn.raldaro.lib.model.cache.CanteenConfigLocalData;
import cn.raldaro.lib.model.cache.NavLocalData;
import cn.raldaro.lib.model.cache.ShopLocalData;
import cn.raldaro.lib.network.api.apiData.DataManager;
import cn.raldaro.lib.network.retrofit.RetrofitDataCallback;
import cn.raldaro.lib.view.AlertDialogView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：主页 - 用于平板端整体概述和功能导航
 */
public class MainActivity extends BaseAppCompatActivity {

    private RecyclerView rv_item_home_nav;// 导航列表

    /**
     * Holds the 3-column manager from initNavAdapter until ChangeLayout replaces it with one sized
     * to the entry count.
     */
    private GridLayoutManager gridLayoutManager;// 导航布局
    private MainNavRecyclerAdapter mav_adapter;// 导航适配器
    /**
     * Reassigned from NavLocalData on every load, so it can hold null; ChangeLayout and
     * initNavData both check for that.
     */
    private List<NavInfo> navList = new ArrayList<>();// 导航数据

    private LinearLayout main_bg;// 背景动态图片

    /**
     * Read once in onCreate; both ids key the cache lookup and the server request, so they must be
     * set before initNavData runs.
     */
    private long storeId;// 商铺Id
    private long staffId;// 员工Id

    @Override
    protected int getLayoutId() {
        return R.layout.main_activity;
    }

    @Override
    protected boolean isShowBacking() {
        return false;
    }

    /**
     * Order matters here: initView must find the views before the background and adapter use them,
     * and the adapter must exist before initNavEvent attaches its listener and initNavData pushes
     * data into it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取商铺Id
        storeId = BaseApplication.instance.getStoreId();
        // 获取员工id
        staffId = BaseApplication.instance.getStaffId();

        // 店铺数据
        ShopInfo shopInfo = ShopLocalData.getShopInfo(storeId);

        // 设置标题栏
        getToolbarTitle().setText(shopInfo.getShopName());
        // The shop record is used without a null check, so ShopLocalData must already hold a
        // record for storeId when this screen opens.
        getSubTitle().setText(shopInfo.getStoreName());

        // 初始化View
        initView();
        // 设置主页背景
        initMainBackground(shopInfo);
        // 1. 设置导航适配器
        initNavAdapter();
        // 2. 导航列表事件
        initNavEvent();
        // 3. 导航列表数据
        initNavData();
    }

    /**
     * Both views are looked up once here and kept in fields for the rest of the activity's life.
     */
    private void initView() {
        main_bg = findViewById(R.id.main_bg);

        // 导航
        rv_item_home_nav = findViewById(R.id.home_nav_rv_item);
    }

    /**
     * 描述： 设置主页背景
     */
    private void initMainBackground(ShopInfo shopInfo) {
        // A null or empty bgLogo falls back to the bundled window background; any other value is
        // handed to Glide as the image source.
        String bgLogo = shopInfo.getBgLogo();
        if (TextUtils.isEmpty(bgLogo)) {
            main_bg.setBackgroundResource(R.drawable.window_background);
        } else {
            // Glide.with(this) ties the request to this activity's lifecycle, and
            // DiskCacheStrategy.ALL keeps both the source and the decoded image on disk. Until the
            // bitmap arrives, main_bg keeps its layout background, and because no failure callback
            // is overridden, a failed load leaves it unchanged.
            Glide.with(this)
                    .asBitmap()
                    .load(bgLogo)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource,
                                                    @Nullable Transition<? super Bitmap> transition) {
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(resource);
                            main_bg.setBackground(bitmapDrawable);
                        }
                    });
        }
    }

    /**
     * 描述： 初始化导航适配器
     */
    private void initNavAdapter() {
        // Starting span count only; ChangeLayout swaps in a new manager once the entries are
        // known.
        gridLayoutManager = new GridLayoutManager(this, 3);
        rv_item_home_nav.setLayoutManager(gridLayoutManager);
        // The adapter starts empty and shows nothing until setData is called from initNavData or
        // writeNavData.
        mav_adapter = new MainNavRecyclerAdapter(this);
        rv_item_home_nav.setAdapter(mav_adapter);
    }

    /**
     * 描述： 导航条的点击事件
     */
    private void initNavEvent() {
        // Each tap hands the tapped NavInfo to getPositionFragment, which picks the action from
        // its nav id.
        mav_adapter.setOnItemClickListener(new MainNavRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(NavInfo navInfo) {
                getPositionFragment(navInfo);
            }
        });
    }

    /**
     * 描述： 初始化导航数据
     * 说明： 先从本地获取，本地没有则去服务端获取
     */
    private void initNavData() {
        // 先从本地获取导航数据
        navList = NavLocalData.getNavListByStaffId(storeId, staffId);
        // A non-empty cache result is shown at once and no request is made; null or empty sends
        // control to the server branch.
        if (navList != null && navList.size() > 0) {
            // 根据导航数量重新计算导航布局
            ChangeLayout();
            mav_adapter.setData(navList);
        } else {
            // 本地数据不存在的情况下，去服务器获取
            Map<String, Object> map = new HashMap<>();// 简单的参数封装
            map.put("storeId", storeId);
            map.put("staffId", staffId);
            // 开始获取
            DataManager manager = new DataManager(this);
            // The call returns before data arrives, so the grid stays empty until onSuccess writes
            // and re-reads the cache.
            manager.appMenuPadList(map, new RetrofitDataCallback<List<NavInfo>>() {
                @Override
                public void onSuccess(List<NavInfo> data) {
                    // A null payload is dropped and the grid stays empty; an empty list is still
                    // written and read back.
                    if (data != null) {
                        // 将数据写入本地数据
                        writeNavData(data);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    // Null or empty failure messages produce no alert.
                    if (!TextUtils.isEmpty(msg)) {
                        // 异常提醒
                        showErrAlert(msg);
                    }
                }

                @Override
                public void onGrantAuthorization(String msg) {
                    // Authorization messages only show as a toast, and only when non-empty.
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.toast(msg);
                    }
                }
            });
        }

    }

    /**
     * Displays the cache as re-read after the write, not the raw server list, so only entries that
     * getNavListByStaffId returns for this storeId and staffId appear.
     */
    private void writeNavData(List<NavInfo> data) {
        NavLocalData.addNav(data, staffId);// 写入数据
        // 再次获取导航数据
        navList = NavLocalData.getNavListByStaffId(storeId, staffId);
        // 根据导航数量重新计算导航布局
        ChangeLayout();
        mav_adapter.setData(navList);
    }

    /**
     * Maps the entry count to a column count by these traced cases: over 12 gives 6, 10 to 12
     * gives 4, 4 to 9 gives 3, 3 gives 3 through the last branch, 2 gives 2, 0 gives 3 through the
     * last branch, and 1 matches no branch and keeps the default 1.
     */
    private void ChangeLayout() {
        int count = 1;// 初始默认为一个管理显示
        // Null and empty lists both count as 0.
        int realCount = navList != null && navList.size() > 0 ? navList.size() : 0;
        if (realCount > 12) {
            count = 6;
        } else if (realCount <= 12 && realCount > 9) {
            count = 4;
        } else if (realCount <= 9 && realCount > 7) {
            count = 3;
        } else if (realCount <= 7 && realCount > 3) {
            count = 3;
        } else if (realCount >= 2 && realCount < 3) {
            count = 2;
        } else if (realCount < 1 || realCount >= 2) {
            count = 3;
        }
        // Setting a new manager makes the RecyclerView lay out its items again with the new span
        // count.
        gridLayoutManager = new GridLayoutManager(this, count);
        rv_item_home_nav.setLayoutManager(gridLayoutManager);
    }

    /**
     * 描述： 获取对应导航Fragment
     */
    private void getPositionFragment(NavInfo navInfo) {
        // Nav ids are matched against fixed values; any id not listed falls through to the default
        // toast.
        int navId = navInfo.getNavId();
        switch (navId) {
            case 229:// 开台
                openDeskDialog();
                break;
            case 230:// 桌台
                startDeskActivity();
                break;
            case 231:// 点单
                startOrderActivity();
                break;
            case 232:// 清台
                startClearlyActivity();
                break;
            case 233:// 会员
                startMemberActivity();
                break;
            case 235:// 制作
                startMakingActivity();
                break;
            case 236:// 报表
                startReportActivity();
                break;
            case 237:// 设置
                startSettingsActivity();
                break;
            case 239://库存
                startStockActivity();
                break;
            case 240://存酒
                startDepositActivity();
                break;
            case 323://提成
                startCommissionActivity();
                break;
            // This id only shows an informational toast and opens no screen.
            case 234:// 排队
                ToastUtils.toast("排队请下载双成智排APP进行安装使用");
                break;
            default:
                ToastUtils.toast("请选择对应功能进行操作");
                break;
        }
    }

    /**
     * 描述： 开台弹窗
     */
    private void openDeskDialog() {
        // The dialog is given a DeskInfo with zero ids and empty names; how it treats those values
        // is decided inside DeskOpenDialog.
        DeskInfo deskInfo = new DeskInfo();
        deskInfo.setDeskId(0L);
        deskInfo.setDeskTypeId(0L);
        deskInfo.setDeskName("");
        deskInfo.setDeskTypeName("");
        DeskOpenDialog dialog = DeskOpenDialog.newInstance(deskInfo);
        dialog.setOnOpenDeskCompleted(new DeskOpenDialog.OnOpenDeskCompleted() {
            @Override
            public void onOpenDeskComplete(String orderCode) {
                // A null or empty order code opens nothing.
                if (!TextUtils.isEmpty(orderCode)) {
                    // 跳转到对应页面
                    int potOrderType = CanteenConfigLocalData.getPotOrderType(storeId);
                    if (potOrderType == 1){
                        PotActivity.actionStart(MainActivity.this, orderCode,0L,1);
                    }else {
                        DishActivity.actionStart(MainActivity.this, orderCode, 0L);
                    }
                }
            }
        });
        // The dialog is shown through an explicit transaction so that a fade transition can be
        // set; the tag "df" names it in the fragment manager.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(transaction, "df");
    }

    /**
     * 描述： 启动桌台
     */
    private void startDeskActivity() {
        // This and the other start methods launch their screen with a plain Intent that carries no
        // extras.
        Intent intent = new Intent(this, DeskActivity.class);
        startActivity(intent);
    }

    /**
     * 描述： 启动点单
     */
    private void startOrderActivity() {
        Intent intent = new Intent(this, OrderActivity.class);
        startActivity(intent);
    }

    /**
     * 描述： 启动清台
     */
    private void startClearlyActivity() {
        Intent intent = new Intent(this, ClearlyActivity.class);
        startActivity(intent);
    }

    /**
     * 描述： 启动会员
     */
    private void startMemberActivity() {
        Intent intent = new Intent(this, MemberActivity.class);
        startActivity(intent);
    }

    /**
     * 描述： 启动报表
     */
    private void startReportActivity() {
        Intent intent = new Intent(this, ReportActivity.class);
        startActivity(intent);
    }

    /**
     * 描述： 启动制作
     */
    private void startMakingActivity() {
        Intent intent = new Intent(this, MakingActivity.class);
        startActivity(intent);
    }

    /**
     * 描述： 启动库存
     */
    private void startStockActivity() {
        Intent intent = new Intent(this, StockActivity.class);
        startActivity(intent);
    }

    /**
     * 描述： 启动存酒
     */
    private void startDepositActivity() {
        Intent intent = new Intent(this, DepositActivity.class);
        startActivity(intent);
    }

    /**
     * 描述： 启动提成
     */
    private void startCommissionActivity() {
        Intent intent = new Intent(this, CommissionActivity.class);
        startActivity(intent);
    }

    /**
     * 描述： 错误警告框
     */
    private void showErrAlert(String reason) {
        // Both button callbacks are empty, so closing the alert has no further effect on this
        // screen; the empty strings and false flag go to AlertDialogView unchanged.
        AlertDialogView.showAlertDialog(this, reason, R.drawable.ic_cancel_red_24dp, "", "", false,
                new AlertDialogView.AlertDialogBtnClickListener() {
                    @Override
                    public void clickNegative() {

                    }

                    @Override
                    public void clickPositive() {

                    }
                });
    }
}
