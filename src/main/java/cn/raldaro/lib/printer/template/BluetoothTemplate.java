/*
 * Sends ESC/POS print jobs to a Bluetooth printer, one public method per ticket or report type,
 * plus a standalone cash-drawer command. Each method first asks BluetoothUtil to connect and shows
 * a short toast asking to turn on Bluetooth if that returns false. Otherwise it builds each item's
 * bytes with BytesFoodTemplate at width 80, appends line feeds and a cut with ESCUtil, and hands
 * each ticket to BluetoothUtil.sendData. No state is kept between calls; every method connects on
 * its own.
 */
package cn.raldaro.lib.printer.template;

import android.content.Context;
import android.widget.Toast;

import cn.raldaro.lib.model.bean.ticket.TicketDeskInfo;
import cn.raldaro.lib.model.bean.ticket.TicketInfo;
import cn.raldaro.lib.model.bean.ticket.TicketSummaryInfo;
import cn.raldaro.lib.printer.utils.BluetoothUtil;
import cn.raldaro.lib.printer.utils.BytesUtil;
import cn.raldaro.lib.printer.utils.ESCUtil;

import java.util.List;

public class BluetoothTemplate {

    public static void printBluetoothTangFoodTickets(Context context, List<TicketInfo> list) {
        // The connection is attempted before the list is checked, so a null or empty list still
        // triggers a connect attempt. On failure only the toast appears and no item is printed.
        if (!BluetoothUtil.connectBlueTooth(context)) {
            Toast.makeText(context, "请开启蓝牙", Toast.LENGTH_SHORT).show();
        } else {
            // A null or empty list sends nothing, with no message to the user.
            if (list != null && list.size() > 0) {
                for (TicketInfo item : list) {
                    // 80 mm paper width
                    byte[] ticketArray = BytesUtil.byteMerger(BytesFoodTemplate.tangFoodTicket(item, 80), ESCUtil.nextLine(3));
                    // Order matters: ticket body, then three line feeds, then the cut command, so
                    // the cut is issued after the fed lines rather than through the last printed
                    // text.
                    byte[] datas = BytesUtil.byteMerger(ticketArray,ESCUtil.cutter());
                    // One send per ticket, so a list of three tickets produces three separate
                    // jobs, each with its own cut.
                    BluetoothUtil.sendData(datas);
                }
            }
        }
    }

    public static void printBluetoothCashierTickets(Context context, List<TicketInfo> list, int payMode) {
        if (!BluetoothUtil.connectBlueTooth(context)) {
            Toast.makeText(context, "请开启蓝牙", Toast.LENGTH_SHORT).show();
        } else {
            if (list != null && list.size() > 0) {
                for (TicketInfo item : list) {
                    byte[] ticketArray = BytesUtil.byteMerger(BytesFoodTemplate.cashierTicket(item, 80), ESCUtil.nextLine(3));
                    byte[] datas = BytesUtil.byteMerger(ticketArray,ESCUtil.cutter());
                    // mode 1 also opens the cash drawer
                    if (payMode == 1) {
                        // The drawer command goes after the cutter inside the same send, so the
                        // drawer opens once the ticket is cut. Any payMode other than 1 skips it.
                        // With payMode 1 and two tickets, the drawer command is sent twice, once
                        // per ticket.
                        datas = BytesUtil.byteMerger(datas, ESCUtil.openCashBox());
                    }
                    BluetoothUtil.sendData(datas);
                }
            }
        }
    }

    public static void printBluetoothFastCashierTickets(Context context, List<TicketInfo> list, int payMode) {
        if (!BluetoothUtil.connectBlueTooth(context)) {
            Toast.makeText(context, "请开启蓝牙", Toast.LENGTH_SHORT).show();
        } else {
            if (list != null && list.size() > 0) {
                for (TicketInfo item : list) {
                    // Same feed, cut and drawer sequence as the cashier method, but the body comes
                    // from fastCashierTicket.
                    byte[] ticketArray = BytesUtil.byteMerger(BytesFoodTemplate.fastCashierTicket(item, 80), ESCUtil.nextLine(3));
                    byte[] datas = BytesUtil.byteMerger(ticketArray,ESCUtil.cutter());
                    if (payMode == 1) {
                        datas = BytesUtil.byteMerger(datas, ESCUtil.openCashBox());
                    }
                    BluetoothUtil.sendData(datas);
                }
            }
        }
    }

    public static void printBluetoothQueueTickets(Context context, List<TicketInfo> list) {
        if (!BluetoothUtil.connectBlueTooth(context)) {
            Toast.makeText(context, "请开启蓝牙", Toast.LENGTH_SHORT).show();
        } else {
            if (list != null && list.size() > 0) {
                for (TicketInfo item : list) {
                    // Queue tickets never append the drawer command, whatever the caller's
                    // context.
                    byte[] ticketArray = BytesUtil.byteMerger(BytesFoodTemplate.queueTicket(item, 80), ESCUtil.nextLine(3));
                    byte[] datas = BytesUtil.byteMerger(ticketArray,ESCUtil.cutter());
                    BluetoothUtil.sendData(datas);
                }
            }
        }
    }

    public static void printBluetoothDeskReport(Context context, List<TicketDeskInfo> list) {
        if (!BluetoothUtil.connectBlueTooth(context)) {
            Toast.makeText(context, "请开启蓝牙", Toast.LENGTH_SHORT).show();
        } else {
            if (list != null && list.size() > 0) {
                for (TicketDeskInfo item : list) {
                    // Desk reports take TicketDeskInfo items instead of TicketInfo, but follow the
                    // same feed-and-cut sequence.
                    byte[] ticketArray = BytesUtil.byteMerger(BytesFoodTemplate.deskReportTicket(item, 80), ESCUtil.nextLine(3));
                    byte[] datas = BytesUtil.byteMerger(ticketArray,ESCUtil.cutter());

                    BluetoothUtil.sendData(datas);
                }
            }
        }
    }

    public static void printBluetoothReportTickets(Context context, List<TicketSummaryInfo> list) {
        if (!BluetoothUtil.connectBlueTooth(context)) {
            Toast.makeText(context, "请开启蓝牙", Toast.LENGTH_SHORT).show();
        } else {
            if (list != null && list.size() > 0) {
                for (TicketSummaryInfo item : list) {
                    // Summary reports are built from TicketSummaryInfo, one cut job per summary.
                    byte[] ticketArray = BytesUtil.byteMerger(BytesFoodTemplate.reportTicket(item, 80), ESCUtil.nextLine(3));
                    byte[] datas = BytesUtil.byteMerger(ticketArray,ESCUtil.cutter());

                    BluetoothUtil.sendData(datas);
                }
            }
        }
    }

    public static void printBluetoothRechargeTickets(Context context, List<TicketInfo> list) {
        if (!BluetoothUtil.connectBlueTooth(context)) {
            Toast.makeText(context, "请开启蓝牙", Toast.LENGTH_SHORT).show();
        } else {
            if (list != null && list.size() > 0) {
                for (TicketInfo item : list) {
                    // Recharge tickets get no drawer command, unlike the cashier methods.
                    byte[] ticketArray = BytesUtil.byteMerger(BytesFoodTemplate.rechargeTicket(item, 80), ESCUtil.nextLine(3));
                    byte[] datas = BytesUtil.byteMerger(ticketArray,ESCUtil.cutter());
                    BluetoothUtil.sendData(datas);
                }
            }
        }
    }

    /**
     * Opens the drawer without printing, sending only the ESCUtil drawer bytes once the connection
     * succeeds.
     */
    public static void openCashBox(Context context) {
        if (!BluetoothUtil.connectBlueTooth(context)) {
            Toast.makeText(context, "请开启蓝牙", Toast.LENGTH_SHORT).show();
        } else {
            BluetoothUtil.sendData(ESCUtil.openCashBox());
        }
    }

}
