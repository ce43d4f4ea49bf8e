/*
 * Routes each kind of receipt to the shop's printer. An instance method first asks getPrintInfo
 * for the shop's printer, preferring type 1 over type 0. For type 1 it hands the raw content and
 * the Context to a BluetoothTemplate static method. For type 0 it wraps the printer's ip, port and
 * spec with the content in a one-entry TicketPrintInfo list and calls the matching static batch
 * method, which builds one NetPrintTemplate per entry and calls that receipt's template method. A
 * missing printer or any other type code ends in a Toast instead of printing.
 */
package cn.raldaro.lib.printer;

import android.content.Context;
import android.widget.Toast;

import cn.raldaro.lib.model.bean.PrintsInfo;
import cn.raldaro.lib.model.bean.ticket.TicketDeskInfo;
import cn.raldaro.lib.model.bean.ticket.TicketInfo;
import cn.raldaro.lib.model.bean.ticket.TicketPrintInfo;
import cn.raldaro.lib.model.bean.ticket.TicketSummaryInfo;
import cn.raldaro.lib.model.cache.PrintLocalData;
import cn.raldaro.lib.printer.template.BluetoothTemplate;
import cn.raldaro.lib.printer.template.NetPrintTemplate;

import java.util.ArrayList;
import java.util.List;

public class PrintTicket {

    /**
     * Held only for Toasts and for the Bluetooth path; the network path never uses it.
     */
    private Context mContext;

    public PrintTicket(Context context) {
        mContext = context;
    }

    // 打印类型：0 网络打印机，1 内置蓝牙机；优先取蓝牙机
    private PrintsInfo getPrintInfo(long shopId) {
        // Asks PrintLocalData for the shop's type-1 printer first; for example, a shop with both a
        // type-1 and a type-0 printer gets the type-1 entry here if that lookup returns one, and
        // the network printer is not reached.
        PrintsInfo printInfo = PrintLocalData.getBluetoothPrintListByType(shopId, 1);
        // The type-0 lookup runs only when the type-1 lookup yields null.
        if (printInfo == null) {
            printInfo = PrintLocalData.getBluetoothPrintListByType(shopId, 0);
        }
        // Null means neither lookup found a printer; every instance method below checks for this
        // and shows the add-a-printer Toast instead of printing.
        return printInfo;
    }

    /**
     * 打印堂食
     *
     * @param shopId
     * @param ticketInfoList
     */
    public void printTangFoodTicket(long shopId, List<TicketInfo> ticketInfoList) {
        // The printer is looked up again on each call rather than kept in a field.
        PrintsInfo printInfo = getPrintInfo(shopId);
        if (printInfo != null) {
            // Type 0 copies the printer's address and paper spec into a single TicketPrintInfo, so
            // the same static batch method serves both this one-printer case and callers that pass
            // several printers.
            if (printInfo.getPrintType() == 0) {
                List<TicketPrintInfo> ticketPrintInfos = new ArrayList<>();
                TicketPrintInfo ticketPrintInfo = new TicketPrintInfo();
                ticketPrintInfo.setIp(printInfo.getIp());
                ticketPrintInfo.setPort(printInfo.getPort());
                ticketPrintInfo.setSpec(printInfo.getSpec());
                // Only this receipt copies the font size, because tangFoodTicket is the only
                // template call here that takes one; the other network paths leave it unset.
                ticketPrintInfo.setPrintFontSize(printInfo.getPrintFontSize());
                // The whole ticket list goes into the one entry, so every ticket prints on this
                // printer.
                ticketPrintInfo.setTicketListContent(ticketInfoList);
                ticketPrintInfos.add(ticketPrintInfo);
                printTangFoodTickets(ticketPrintInfos);
            } else if (printInfo.getPrintType() == 1) {
                // The Bluetooth path skips TicketPrintInfo and gets the raw list together with the
                // Context.
                BluetoothTemplate.printBluetoothTangFoodTickets(mContext, ticketInfoList);
            } else {
                // Any type code other than 0 or 1 prints nothing and only informs the user.
                Toast.makeText(mContext, "只支持内置蓝牙机或网络打印机", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Toast.makeText needs a thread with a Looper, so reaching this branch from a thread
            // without one throws instead of showing the message.
            Toast.makeText(mContext, "请先添加打印机", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Prints the dine-in receipt on each entry's network printer in list order; a null or empty
     * list does nothing, and a list of two entries yields two NetPrintTemplate instances and two
     * prints.
     */
    public static void printTangFoodTickets(List<TicketPrintInfo> ticketPrintInfoList) {
        if (null != ticketPrintInfoList && ticketPrintInfoList.size() > 0) {
            for (TicketPrintInfo ticketPrintInfo : ticketPrintInfoList) {
                NetPrintTemplate netPrintTemplate = null;
                String key = ticketPrintInfo.getIp();
                // A fresh template is built per entry from that entry's own ip, port and spec, so
                // nothing is shared between entries and entries may point at different printers.
                netPrintTemplate = new NetPrintTemplate(key, ticketPrintInfo.getPort(), ticketPrintInfo.getSpec());
                // The font size is read from the entry and passed as a separate argument alongside
                // the entry itself.
                netPrintTemplate.tangFoodTicket(ticketPrintInfo, ticketPrintInfo.getPrintFontSize());
            }
        }
    }

    /**
     * No instance method in this class builds kitchen entries, so callers must fill in ip, port
     * and spec on each TicketPrintInfo themselves before calling.
     */
    public static void printKitchenTickets(List<TicketPrintInfo> ticketPrintInfoList) {
        if (null != ticketPrintInfoList && ticketPrintInfoList.size() > 0) {
            for (TicketPrintInfo ticketPrintInfo : ticketPrintInfoList) {
                NetPrintTemplate netPrintTemplate = null;
                String key = ticketPrintInfo.getIp();
                netPrintTemplate = new NetPrintTemplate(key, ticketPrintInfo.getPort(), ticketPrintInfo.getSpec());
                netPrintTemplate.kitchenTicket(ticketPrintInfo);
            }
        }
    }

    /**
     * Same per-entry loop as above for swap-desk receipts; as with kitchen receipts, the caller
     * builds the entries.
     */
    public static void printSwapDeskTickets(List<TicketPrintInfo> ticketPrintInfoList) {
        if (null != ticketPrintInfoList && ticketPrintInfoList.size() > 0) {
            for (TicketPrintInfo ticketPrintInfo : ticketPrintInfoList) {
                NetPrintTemplate netPrintTemplate = null;
                String key = ticketPrintInfo.getIp();
                netPrintTemplate = new NetPrintTemplate(key, ticketPrintInfo.getPort(), ticketPrintInfo.getSpec());
                netPrintTemplate.swapDeskTickets(ticketPrintInfo);
            }
        }
    }

    /**
     * 结账单
     *
     * @param shopId
     * @param ticketInfoList 打印数据
     * @param status
     */
    public void printCashierTicket(long shopId, List<TicketInfo> ticketInfoList, int status) {
        // Same lookup and dispatch as the dine-in receipt; status is forwarded unchanged to
        // whichever path is chosen.
        PrintsInfo printInfo = getPrintInfo(shopId);
        if (printInfo != null) {
            if (printInfo.getPrintType() == 0) {
                List<TicketPrintInfo> ticketPrintInfos = new ArrayList<>();
                TicketPrintInfo ticketPrintInfo = new TicketPrintInfo();
                ticketPrintInfo.setIp(printInfo.getIp());
                ticketPrintInfo.setPort(printInfo.getPort());
                ticketPrintInfo.setSpec(printInfo.getSpec());
                // No font size is set here, since cashierTicket receives only the entry and the
                // status.
                ticketPrintInfo.setTicketListContent(ticketInfoList);
                ticketPrintInfos.add(ticketPrintInfo);
                printCashierTickets(ticketPrintInfos, status);
            } else if (printInfo.getPrintType() == 1) {
                BluetoothTemplate.printBluetoothCashierTickets(mContext, ticketInfoList, status);
            } else {
                Toast.makeText(mContext, "只支持内置蓝牙机或网络打印机", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, "请先添加打印机", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 快速结账单
     *
     * @param shopId
     * @param ticketInfoList 打印数据
     * @param status
     */
    public void printFastCashierTicket(long shopId, List<TicketInfo> ticketInfoList, int status) {
        // Differs from printCashierTicket only in the batch method and the Bluetooth method it
        // calls.
        PrintsInfo printInfo = getPrintInfo(shopId);
        if (printInfo != null) {
            if (printInfo.getPrintType() == 0) {
                List<TicketPrintInfo> ticketPrintInfos = new ArrayList<>();
                TicketPrintInfo ticketPrintInfo = new TicketPrintInfo();
                ticketPrintInfo.setIp(printInfo.getIp());
                ticketPrintInfo.setPort(printInfo.getPort());
                ticketPrintInfo.setSpec(printInfo.getSpec());
                ticketPrintInfo.setTicketListContent(ticketInfoList);
                ticketPrintInfos.add(ticketPrintInfo);
                printFastCashierTickets(ticketPrintInfos, status);
            } else if (printInfo.getPrintType() == 1) {
                BluetoothTemplate.printBluetoothFastCashierTickets(mContext, ticketInfoList, status);
            } else {
                Toast.makeText(mContext, "只支持内置蓝牙机或网络打印机", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, "请先添加打印机", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The one status value is applied to every entry in the list.
     */
    public static void printCashierTickets(List<TicketPrintInfo> ticketPrintInfoList, int status) {
        if (null != ticketPrintInfoList && ticketPrintInfoList.size() > 0) {
            for (TicketPrintInfo ticketPrintInfo : ticketPrintInfoList) {
                NetPrintTemplate netPrintTemplate = null;
                String key = ticketPrintInfo.getIp();
                netPrintTemplate = new NetPrintTemplate(key, ticketPrintInfo.getPort(), ticketPrintInfo.getSpec());
                netPrintTemplate.cashierTicket(ticketPrintInfo, status);
            }
        }
    }

    /**
     * Same per-entry loop as printCashierTickets but calls fastCashierTicket, again with one
     * status for all entries.
     */
    public static void printFastCashierTickets(List<TicketPrintInfo> ticketPrintInfoList, int status) {
        if (null != ticketPrintInfoList && ticketPrintInfoList.size() > 0) {
            for (TicketPrintInfo ticketPrintInfo : ticketPrintInfoList) {
                NetPrintTemplate netPrintTemplate = null;
                String key = ticketPrintInfo.getIp();
                netPrintTemplate = new NetPrintTemplate(key, ticketPrintInfo.getPort(), ticketPrintInfo.getSpec());
                netPrintTemplate.fastCashierTicket(ticketPrintInfo, status);
            }
        }
    }


    /**
     * 排队单
     *
     * @param shopId
     * @param ticketInfoList
     */
    public void printQueueTicket(long shopId, List<TicketInfo> ticketInfoList) {
        // Same dispatch with no extra argument; the queue content travels in the ticket-list
        // field.
        PrintsInfo printInfo = getPrintInfo(shopId);
        if (printInfo != null) {
            if (printInfo.getPrintType() == 0) {
                List<TicketPrintInfo> ticketPrintInfos = new ArrayList<>();
                TicketPrintInfo ticketPrintInfo = new TicketPrintInfo();
                ticketPrintInfo.setIp(printInfo.getIp());
                ticketPrintInfo.setPort(printInfo.getPort());
                ticketPrintInfo.setSpec(printInfo.getSpec());
                ticketPrintInfo.setTicketListContent(ticketInfoList);
                ticketPrintInfos.add(ticketPrintInfo);
                printQueueTickets(ticketPrintInfos);
            } else if (printInfo.getPrintType() == 1) {
                BluetoothTemplate.printBluetoothQueueTickets(mContext, ticketInfoList);
            } else {
                Toast.makeText(mContext, "只支持内置蓝牙机或网络打印机", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, "请先添加打印机", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Per-entry loop that calls queueTicket on a new template for each entry.
     */
    public static void printQueueTickets(List<TicketPrintInfo> ticketPrintInfoList) {
        if (null != ticketPrintInfoList && ticketPrintInfoList.size() > 0) {
            for (TicketPrintInfo ticketPrintInfo : ticketPrintInfoList) {
                NetPrintTemplate netPrintTemplate = null;
                String key = ticketPrintInfo.getIp();
                netPrintTemplate = new NetPrintTemplate(key, ticketPrintInfo.getPort(), ticketPrintInfo.getSpec());
                netPrintTemplate.queueTicket(ticketPrintInfo);
            }
        }
    }


    /**
     * Takes desk rows instead of tickets, so the network entry's desk-list field is filled and its
     * ticket-list field is left unset.
     */
    public void printDeskReportTicket(long shopId, List<TicketDeskInfo> deskInfoList) {
        PrintsInfo printInfo = getPrintInfo(shopId);
        if (printInfo != null) {
            if (printInfo.getPrintType() == 0) {
                List<TicketPrintInfo> ticketPrintInfos = new ArrayList<>();
                TicketPrintInfo ticketPrintInfo = new TicketPrintInfo();
                ticketPrintInfo.setIp(printInfo.getIp());
                ticketPrintInfo.setPort(printInfo.getPort());
                ticketPrintInfo.setSpec(printInfo.getSpec());
                // The desk list goes in its own field, not the ticket-list field used by the
                // receipts above.
                ticketPrintInfo.setTicketDeskListContent(deskInfoList);
                ticketPrintInfos.add(ticketPrintInfo);
                printDeskReports(ticketPrintInfos);
            } else if (printInfo.getPrintType() == 1) {
                BluetoothTemplate.printBluetoothDeskReport(mContext, deskInfoList);
            } else {
                Toast.makeText(mContext, "只支持内置蓝牙机或网络打印机", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, "请先添加打印机", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Per-entry loop that calls deskReportTicket on a new template for each entry.
     */
    public static void printDeskReports(List<TicketPrintInfo> ticketPrintInfoList) {
        if (null != ticketPrintInfoList && ticketPrintInfoList.size() > 0) {
            for (TicketPrintInfo ticketPrintInfo : ticketPrintInfoList) {
                NetPrintTemplate netPrintTemplate = null;
                String key = ticketPrintInfo.getIp();
                netPrintTemplate = new NetPrintTemplate(key, ticketPrintInfo.getPort(), ticketPrintInfo.getSpec());
                netPrintTemplate.deskReportTicket(ticketPrintInfo);
            }
        }
    }

    /**
     * Like the desk report, but the content is a summary list stored in the entry's summary field.
     */
    public void printReportTicket(long shopId, List<TicketSummaryInfo> summaryInfoList) {
        PrintsInfo printInfo = getPrintInfo(shopId);
        if (printInfo != null) {
            if (printInfo.getPrintType() == 0) {
                List<TicketPrintInfo> ticketPrintInfos = new ArrayList<>();
                TicketPrintInfo ticketPrintInfo = new TicketPrintInfo();
                ticketPrintInfo.setIp(printInfo.getIp());
                ticketPrintInfo.setPort(printInfo.getPort());
                ticketPrintInfo.setSpec(printInfo.getSpec());
                ticketPrintInfo.setSummaryListContent(summaryInfoList);
                ticketPrintInfos.add(ticketPrintInfo);
                printReportTickets(ticketPrintInfos);
            } else if (printInfo.getPrintType() == 1) {
                BluetoothTemplate.printBluetoothReportTickets(mContext, summaryInfoList);
            } else {
                Toast.makeText(mContext, "只支持内置蓝牙机或网络打印机", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, "请先添加打印机", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Per-entry loop that calls reportTicket on a new template for each entry.
     */
    public static void printReportTickets(List<TicketPrintInfo> ticketPrintInfoList) {
        if (null != ticketPrintInfoList && ticketPrintInfoList.size() > 0) {
            for (TicketPrintInfo ticketPrintInfo : ticketPrintInfoList) {
                NetPrintTemplate netPrintTemplate = null;
                String key = ticketPrintInfo.getIp();
                netPrintTemplate = new NetPrintTemplate(key, ticketPrintInfo.getPort(), ticketPrintInfo.getSpec());
                netPrintTemplate.reportTicket(ticketPrintInfo);
            }
        }
    }

    /**
     * Only each entry's ip, port and spec matter here, because testTicket takes no arguments and
     * the content fields are never read; there is no instance counterpart, so a Bluetooth printer
     * cannot be tested through this class.
     */
    public static void printTestTicket(List<TicketPrintInfo> ticketPrintInfoList) {
        if (null != ticketPrintInfoList && ticketPrintInfoList.size() > 0) {
            for (TicketPrintInfo ticketPrintInfo : ticketPrintInfoList) {
                NetPrintTemplate netPrintTemplate = null;
                String key = ticketPrintInfo.getIp();
                netPrintTemplate = new NetPrintTemplate(key, ticketPrintInfo.getPort(), ticketPrintInfo.getSpec());
                netPrintTemplate.testTicket();
            }
        }
    }


    /**
     * Same dispatch as the queue receipt, using the recharge batch method and Bluetooth method.
     */
    public void printRechargeTicket(long shopId, List<TicketInfo> ticketInfoList) {
        PrintsInfo printInfo = getPrintInfo(shopId);
        if (printInfo != null) {
            if (printInfo.getPrintType() == 0) {
                List<TicketPrintInfo> ticketPrintInfos = new ArrayList<>();
                TicketPrintInfo ticketPrintInfo = new TicketPrintInfo();
                ticketPrintInfo.setIp(printInfo.getIp());
                ticketPrintInfo.setPort(printInfo.getPort());
                ticketPrintInfo.setSpec(printInfo.getSpec());
                ticketPrintInfo.setTicketListContent(ticketInfoList);
                ticketPrintInfos.add(ticketPrintInfo);
                printRechargeTickets(ticketPrintInfos);
            } else if (printInfo.getPrintType() == 1) {
                BluetoothTemplate.printBluetoothRechargeTickets(mContext, ticketInfoList);
            } else {
                Toast.makeText(mContext, "只支持内置蓝牙机或网络打印机", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, "请先添加打印机", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Per-entry loop that calls rechargeTicket on a new template for each entry.
     */
    public static void printRechargeTickets(List<TicketPrintInfo> ticketPrintInfoList) {
        if (null != ticketPrintInfoList && ticketPrintInfoList.size() > 0) {
            for (TicketPrintInfo ticketPrintInfo : ticketPrintInfoList) {
                NetPrintTemplate netPrintTemplate = null;
                String key = ticketPrintInfo.getIp();
                netPrintTemplate = new NetPrintTemplate(key, ticketPrintInfo.getPort(), ticketPrintInfo.getSpec());
                netPrintTemplate.rechargeTicket(ticketPrintInfo);
            }
        }
    }

    /**
     * Uses the same printer choice as the receipts but sends no content, so no TicketPrintInfo is
     * built.
     */
    public void openCashBox(long shopId) {
        PrintsInfo printInfo = getPrintInfo(shopId);
        if (printInfo != null) {
            if (printInfo.getPrintType() == 0) {
                String ip = printInfo.getIp();
                int port = printInfo.getPort();
                int spec = printInfo.getSpec();
                // The template is built, used once and dropped, like the per-entry templates of
                // the batch methods.
                new NetPrintTemplate(ip, port, spec).openCashBox();
            } else if (printInfo.getPrintType() == 1) {
                // The Bluetooth branch needs only the Context.
                BluetoothTemplate.openCashBox(mContext);
            } else {
                Toast.makeText(mContext, "只支持内置蓝牙机或网络打印机", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, "请先添加打印机", Toast.LENGTH_SHORT).show();
        }
    }
}
