/*
 * One read-only line of a member's order history, with order number, price, party size and time,
 * all kept as strings.
 */
package cn.raldaro.lib.model.bean.member;

public class MemberOrderLogInfo {
    private String orderNo;
    private String orderPrice;
    private String peopleNum;
    private String inTime;

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public String getPeopleNum() {
        return peopleNum;
    }

    public String getInTime() {
        return inTime;
    }
}
