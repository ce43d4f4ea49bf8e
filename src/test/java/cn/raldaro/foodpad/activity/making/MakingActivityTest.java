/*
 * Checks that the nav tiles 235 and 239 each open their own activity, by signing in against the
 * stub server and reading each new screen's toolbar title.
 */
package cn.raldaro.foodpad.activity.making;

import static org.junit.Assert.assertEquals;

import cn.raldaro.foodpad.TestApp;
import cn.raldaro.foodpad.activity.MainActivity;
import cn.raldaro.foodpad.activity.stock.StockActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The making (nav 235) and stock (nav 239) tiles open their screens. */
@RunWith(RobolectricTestRunner.class)
public class MakingActivityTest {

    @Before
    public void setUp() throws Exception {
        TestApp.startServer();
    }

    @After
    public void tearDown() {
        TestApp.stopServer();
    }

    @Test
    public void makingAndStockOpenWithTheirTitles() {
        // TestApp.next returns the activity that the nav tap started, so each title is read from
        // the screen that was just opened.
        MainActivity main = TestApp.signIn("admin", "123456");
        TestApp.openNav(main, 235);
        assertEquals("预约", TestApp.next(main, MakingActivity.class).getToolbarTitle().getText().toString());
        TestApp.openNav(main, 239);
        assertEquals("库存", TestApp.next(main, StockActivity.class).getToolbarTitle().getText().toString());
    }
}
