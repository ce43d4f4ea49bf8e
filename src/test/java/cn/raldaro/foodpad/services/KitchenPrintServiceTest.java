/*
 * Builds an order through HTTP posts with dishes from three classes, runs the kitchen print
 * service on that order batch, and checks which printer gets which dish. One printer comes from
 * addPrinter. A second is wired in by pointing printer row 3 in the server state at its port. The
 * service is created and its onHandleIntent is called directly, using the orderBatchUId the add
 * request returned. The test then waits until each printer holds one job before it reads their
 * text.
 */
package cn.raldaro.foodpad.services;

import static cn.raldaro.foodpad.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.raldaro.foodpad.base.BaseApplication;
import cn.raldaro.stubs.printer.PrinterStandIn;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The kitchen tickets of an order batch go to the kitchen printer of each dish's class. */
@RunWith(RobolectricTestRunner.class)
public class KitchenPrintServiceTest {

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /** What another device sends to the stand-in. */
    private static JsonObject post(String path, JsonObject body) throws Exception {
        // Posts the JSON body over a plain connection and returns the response's data object; an
        // error status makes getInputStream throw, which fails the test.
        HttpURLConnection http = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = http.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonObject("data");
        }
    }

    /**
     * Price goes into both price and orderPrice, and the quantity is fixed at 1, so each line
     * stands for one unit of its dish.
     */
    private static JsonObject line(long dishId, long classId, String name, double price, boolean waitCall) {
        JsonObject line = new JsonObject();
        line.addProperty("dishId", dishId);
        line.addProperty("classId", classId);
        line.addProperty("dishName", name);
        line.addProperty("price", price);
        line.addProperty("orderPrice", price);
        line.addProperty("selectNumber", 1);
        line.addProperty("isWaitCall", waitCall);
        return line;
    }

    @Test
    public void testEachKitchenGetsTheDishesOfItsClasses() throws Exception {
        PrinterStandIn kitchen = addPrinter();
        PrinterStandIn bar = new PrinterStandIn(0);
        // Redirects printer row 3 to the second printer's port, which gives the store a second
        // kitchen destination to route classes to.
        server.getState().row("printer", STORE_ID, "printId", 3).addProperty("port", bar.port());
        JsonObject open = new JsonObject();
        open.addProperty("storeId", STORE_ID);
        open.addProperty("staffId", 1001);
        open.addProperty("deskId", 105);
        open.addProperty("peopleNum", 2);
        String orderNo = post("desk/open", open).get("orderNo").getAsString();
        JsonObject cart = new JsonObject();
        cart.addProperty("storeId", STORE_ID);
        cart.addProperty("orderNo", orderNo);
        JsonArray lines = new JsonArray();
        // Class 12 is expected on the first printer and class 21 on the second; the waiting line
        // of class 41 must not reach the second printer.
        lines.add(line(1201, 12, "番茄炒蛋", 22, false));
        lines.add(line(2101, 21, "拍黄瓜", 12, false));
        lines.add(line(4101, 41, "可乐", 6, true));
        cart.add("orderCartDetailList", lines);
        JsonObject sent = post("order/food/add", cart);

        // The service reads the store from the application, so the store is set before the intent
        // is handled.
        BaseApplication.instance.setStoreId(STORE_ID);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KitchenPrintService.class)
                .putExtra("orderNo", orderNo)
                .putExtra("orderBatchUId", sent.get("orderBatchUId").getAsString())
                .putExtra("ticketType", "1");
        // create() alone does not deliver the intent, so onHandleIntent is called by hand on the
        // created service.
        Robolectric.buildIntentService(KitchenPrintService.class, intent).create().get().onHandleIntent(intent);
        // Jobs reach the printers asynchronously, so the test waits for exactly one job on each
        // before it reads their text.
        await(() -> kitchen.jobs().size() == 1 && bar.jobs().size() == 1);
        assertTrue(kitchen.text().contains("番茄炒蛋"));
        assertFalse(kitchen.text().contains("拍黄瓜"));
        assertTrue(bar.text().contains("拍黄瓜"));
        assertFalse(bar.text().contains("可乐"));
        // Checked again after the text checks, so a late second job on that printer fails the
        // test.
        assertEquals(1, bar.jobs().size());
        // Both printers are stopped here, before tearDown stops the server.
        kitchen.stop();
        bar.stop();
    }
}
