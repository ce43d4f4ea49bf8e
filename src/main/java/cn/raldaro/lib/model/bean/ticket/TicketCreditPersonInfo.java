/*
 * Read-only company and contact person strings for a credit ticket, exposed through getters with
 * no setters.
 */
package cn.raldaro.lib.model.bean.ticket;

import java.io.Serializable;

public class TicketCreditPersonInfo implements Serializable {
    private String company;
    private String contactPerson;

    public String getCompany() {
        return company;
    }

    public String getContactPerson() {
        return contactPerson;
    }
}
