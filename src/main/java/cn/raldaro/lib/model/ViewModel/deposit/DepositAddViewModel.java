/*
 * Carries a deposit record: its id, store, staff and member ids, where it is kept, the depositor's
 * name and mobile, remarks and the deposited products. Every field is filled through a setter,
 * with no checks.
 */
package cn.raldaro.lib.model.ViewModel.deposit;

import java.util.List;

public class DepositAddViewModel {
    /**
     * The long ids are 0 until set.
     */
    private long depositId;
    private long storeId;
    private long staffId;
    private long memberId;
    private String locationName;
    private String fullName;
    private String mobile;
    private String remarks;
    /**
     * The setter stores the caller's list by reference, so the caller's later changes show here.
     */
    private List<DepositProductViewModel> productList;

    public void setDepositId(long depositId) {
        this.depositId = depositId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public void setStaffId(long staffId) {
        this.staffId = staffId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setProductList(List<DepositProductViewModel> productList) {
        this.productList = productList;
    }
}
