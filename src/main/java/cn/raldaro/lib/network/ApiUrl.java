package cn.raldaro.lib.network;

/**
 API 说明 */
public class ApiUrl {
    /**
     小票打印机列表 */
    public static String ticketPrintListUrl = "print/list";

    /**
     小票充值 */
    public static String ticketRechargeUrl = "ticket/recharge";

    /**
     小票打印售货 */
    public static String  ticketTangFoodUrl = "ticket/tang/food";

    /**
     厨房打印机 */
    public static String  ticketKitchenUrl= "ticket/kitchen";

}
