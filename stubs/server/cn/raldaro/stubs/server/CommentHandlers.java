// Stand-in for the app's REST backend: a guest's rating of an order.
package cn.raldaro.stubs.server;

import com.google.gson.JsonObject;

import java.util.Map;

import static cn.raldaro.stubs.server.State.num;
import static cn.raldaro.stubs.server.State.str;

/**
 * order/comment/add: the ratings (1-5) and text go on the order's row in the table "order" when
 * it holds the order, else on a row of the table "comment"; an order is rated once.
 */
public class CommentHandlers {
    static final String[][] RATINGS = {
            {"ratingDingScore", "请选择环境卫生"},
            {"ratingDishScore", "请选择菜品品质"},
            {"ratingServiceScore", "请选择工作人员综合评价"}};

    static void register(Map<String, Handler> routes, final State state) {
        routes.put("order/comment/add", b -> add(state, b));
    }

    static Reply add(State state, JsonObject b) {
        long storeId = num(b, "storeId");
        String orderNo = str(b, "orderNo");
        if (state.store(storeId) == null) {
            return Reply.fail(400, "门店不存在");
        }
        if (orderNo.isEmpty()) {
            return Reply.fail(400, "订单号不能为空");
        }
        for (String[] rating : RATINGS) {
            long score = num(b, rating[0]);
            if (score < 1 || score > 5) {
                return Reply.fail(400, rating[1]);
            }
        }
        JsonObject row = null;
        for (String table : new String[]{"order", "comment"}) {
            for (JsonObject r : state.rows(table, storeId)) {
                if (str(r, "orderNo").equals(orderNo)) {
                    row = r;
                }
            }
            if (row != null) {
                break;
            }
        }
        if (row != null && num(row, "isComment") == 1) {
            return Reply.fail(400, "该订单已评价");
        }
        if (row == null) {
            row = new JsonObject();
            row.addProperty("storeId", storeId);
            row.addProperty("orderNo", orderNo);
            state.table("comment").add(row);
        }
        for (String[] rating : RATINGS) {
            row.addProperty(rating[0], num(b, rating[0]));
        }
        row.addProperty("contents", str(b, "contents"));
        row.addProperty("commentMemberId", num(b, "memberId"));
        row.addProperty("commentStaffId", num(b, "staffId"));
        row.addProperty("commentTime", Rows.now());
        row.addProperty("isComment", 1);
        return Reply.ok(true);
    }
}
