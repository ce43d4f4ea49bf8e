/*
 * Checks the LitePal-backed cache classes against the rules later code relies on: menu tiles
 * stored per store and staff, and order cart lines keyed by order, dish and norms, with their
 * totals. Each test starts from a freshly initialized LitePal database and works only through the
 * static methods of NavLocalData and OrderCartDetailLocalData.
 */
package cn.raldaro.lib.model.cache;

import android.app.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.raldaro.lib.model.bean.nav.NavInfo;
import cn.raldaro.lib.model.bean.order.OrderCartDetailInfo;
import cn.raldaro.lib.model.bean.order.OrderCartDetailPriceInfo;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The cache rules the jobs rest on, through the first commit's cache classes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalDataTest {

    /**
     * The runner uses a plain Application, so BaseApplication.onCreate never runs and LitePal must
     * be initialized here before any cache call.
     */
    @Before
    public void setUp() {
        LitePal.initialize(RuntimeEnvironment.getApplication());
    }

    /** A tile as app/menu/pad/list sends it. */
    private static NavInfo nav(long storeId, long navId) {
        // Only storeId and navId are set; every other NavInfo field keeps its Gson default.
        return new Gson().fromJson("{\"storeId\":" + storeId + ",\"navId\":" + navId + "}", NavInfo.class);
    }

    @Test
    public void addNavStoresEachTileOnceAndDropsNav237() {
        NavLocalData.addNav(Arrays.asList(nav(1, 230), nav(1, 231), nav(1, 237)), 7);
        // Adding 230 and 231 again for staff 7 must not duplicate them, so two tiles are expected,
        // not four; staff 8 gets none because tiles are stored per staff.
        NavLocalData.addNav(Arrays.asList(nav(1, 230), nav(1, 231)), 7);

        List<NavInfo> tiles = NavLocalData.getNavListByStaffId(1, 7);
        assertEquals(2, tiles.size());
        for (NavInfo tile : tiles) {
            assertTrue(tile.getNavId() != 237);
        }
        assertEquals(0, NavLocalData.getNavListByStaffId(1, 8).size());
    }

    /**
     * Every line belongs to order A1; uuId identifies the line, while dishId with normsId decides
     * whether it replaces an existing line.
     */
    private static OrderCartDetailInfo line(long uuId, long dishId, long normsId, double number, double price) {
        OrderCartDetailInfo info = new OrderCartDetailInfo();
        info.setOrderNo("A1");
        info.setUUID(uuId);
        info.setDishId(dishId);
        info.setNormsId(normsId);
        info.setSelectNumber(number);
        info.setOrderPrice(price);
        return info;
    }

    @Test
    public void cartLineOfSameDishAndNormsIsSetNotAddedAndZeroDropsIt() {
        OrderCartDetailLocalData.addToOrderCartDetail(line(1, 10, 0, 2, 12.5));
        OrderCartDetailLocalData.addToOrderCartDetail(line(2, 11, 5, 1, 8));
        // Same dish 10 and norms 0 as UUID 1, so the quantity becomes 3, not 2 + 3 = 5, and the
        // line count stays 2.
        OrderCartDetailLocalData.addToOrderCartDetail(line(3, 10, 0, 3, 12.5));
        assertEquals(2, OrderCartDetailLocalData.getOrderCartDetailNumByOrderNo("A1"));
        assertEquals(3, OrderCartDetailLocalData.getOrderCartDetailByOrderNo("A1", 10).getSelectNumber(), 0);

        OrderCartDetailPriceInfo total = OrderCartDetailLocalData.getTotalPrice("A1");
        // 3 × 12.5 + 1 × 8 = 45.5, and the total count is 3 + 1 = 4.
        assertEquals(45.5, total.getTotalOrderPrice(), 0.001);
        assertEquals(4, total.getTotalNum(), 0.001);

        // A quantity of 0 removes dish 10's line, and setting UUID 2 to 0 then empties the order.
        OrderCartDetailLocalData.addToOrderCartDetail(line(4, 10, 0, 0, 12.5));
        assertEquals(1, OrderCartDetailLocalData.getOrderCartDetailNumByOrderNo("A1"));
        OrderCartDetailLocalData.updateOrderCartDetailSelNum("A1", 2, 0);
        assertEquals(0, OrderCartDetailLocalData.getOrderCartDetailNumByOrderNo("A1"));
        assertEquals(0, OrderCartDetailLocalData.getTotalPrice("A1").getTotalOrderPrice(), 0);
    }

    @Test
    public void aLinesFreeFlagIsClearedAndItsQuantityKept() {
        OrderCartDetailInfo info = line(1, 10, 0, 2, 12.5);
        info.setFree(true);
        OrderCartDetailLocalData.addSendDish(info);
        assertTrue(OrderCartDetailLocalData.getOrderCartDetailByUUID("A1", 1).isFree());

        // Clearing the free flag by UUID must keep the quantity of 2.
        OrderCartDetailLocalData.updateOrderCartDetailFree("A1", 1, false);
        OrderCartDetailInfo stored = OrderCartDetailLocalData.getOrderCartDetailByUUID("A1", 1);
        assertFalse(stored.isFree());
        assertEquals(2, stored.getSelectNumber(), 0);
    }
}
