/*
 * Supplies fixed status choices for pickers, building a new list and new objects on every call.
 */
package cn.raldaro.lib.model.gson;

import cn.raldaro.lib.model.bean.PayStatusInfo;

import java.util.ArrayList;
import java.util.List;

public class PayStatusJson {

    //获取支付状态数据
    public static List<PayStatusInfo> getPayStatusList() {
        // The status ids are 1 unpaid, 2 paid and 3 refunded.
        List<PayStatusInfo> list = new ArrayList<>();

        PayStatusInfo data1 = new PayStatusInfo();
        data1.setStatusId(1);
        data1.setStatusName("未付款");
        list.add(data1);

        PayStatusInfo data2 = new PayStatusInfo();
        data2.setStatusId(2);
        data2.setStatusName("已付款");
        list.add(data2);

        PayStatusInfo data3 = new PayStatusInfo();
        data3.setStatusId(3);
        data3.setStatusName("已退款");
        list.add(data3);

        return list;
    }

    //获取支付状态数据（不含退款）
    public static List<PayStatusInfo> getNoRefundPayStatusList() {
        // Uses the same ids and labels as getPayStatusList, minus 3 (refunded).
        List<PayStatusInfo> list = new ArrayList<>();

        PayStatusInfo data1 = new PayStatusInfo();
        data1.setStatusId(1);
        data1.setStatusName("未付款");
        list.add(data1);

        PayStatusInfo data2 = new PayStatusInfo();
        data2.setStatusId(2);
        data2.setStatusName("已付款");
        list.add(data2);

        return list;
    }

    //获取挂账人结算状态
    public static List<PayStatusInfo> getCreditPersonPayStatusList() {
        // Reuses ids 1 and 2 with settlement labels, 1 unsettled and 2 settled, so code matching
        // on the id must know which list the id came from.
        List<PayStatusInfo> list = new ArrayList<>();

        PayStatusInfo data1 = new PayStatusInfo();
        data1.setStatusId(1);
        data1.setStatusName("未结算");
        list.add(data1);

        PayStatusInfo data2 = new PayStatusInfo();
        data2.setStatusId(2);
        data2.setStatusName("已结算");
        list.add(data2);

        return list;
    }

}
