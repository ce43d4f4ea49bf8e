/*
 * Links one staff member, by id and name, to an order number within a store; it is a plain holder,
 * and the setters never check that the id and name match.
 */
package cn.raldaro.lib.model.bean.order;

public class OrderStaffInfo {
    private long storeId;
    private long staffId;
    private String staffName;
    private String orderNo;

    public void setStoreId(long storeId){
        this.storeId = storeId;
    }
    public long getStoreId() {
        return storeId;
    }

    public void setStaffId(long staffId){
        this.staffId = staffId;
    }
    public long getStaffId(){
      return  staffId;
    }

    public String getStaffName(){
        return staffName;
    }

    public void setStaffName(String staffName){
        this.staffName = staffName;
    }

    public String getOrderNo(){
       return orderNo;
    }

    public void setOrderNo(String orderNo){
        this.orderNo = orderNo;
    }
}
