/*
 * Serializable type with no fields or methods, for a kitchen ticket header.
 */
package cn.raldaro.lib.model.bean.ticket;

import java.io.Serializable;

public class TicketKitchenTopInfo implements Serializable {
}
