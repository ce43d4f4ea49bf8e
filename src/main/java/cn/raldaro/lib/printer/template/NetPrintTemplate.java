/*
 * Prints receipts on a network printer by opening a socket with PrintPos, writing content and
 * closing it again, and each public method does this on a new thread of its own. The constructor
 * fixes the printer address, port and paper spec, and every worker thread only reads them, to pick
 * the divider width, the quantity column and the spec passed to the byte builders. Some methods
 * lay out the slip themselves through PrintPos style and text calls, while others take a finished
 * byte array from BytesFoodTemplate for each entry and send it as is. Each method returns before
 * printing starts, and any exception is only printed to the log, so callers learn nothing about
 * success. The kitchen method is the only one that records an outcome, writing a print state for
 * each detail or for the batch into KitchenPrintLocalData.
 */
package cn.raldaro.lib.printer.template;

import android.text.TextUtils;

import cn.raldaro.lib.model.bean.ticket.FoodsBean;
import cn.raldaro.lib.model.bean.ticket.TicketCommonInfo;
import cn.raldaro.lib.model.bean.ticket.TicketContentInfo;
import cn.raldaro.lib.model.bean.ticket.TicketDeskInfo;
import cn.raldaro.lib.model.bean.ticket.TicketInfo;
import cn.raldaro.lib.model.bean.ticket.TicketPrintInfo;
import cn.raldaro.lib.model.bean.ticket.TicketSummaryInfo;
import cn.raldaro.lib.model.bean.ticket.TicketTopInfo;
import cn.raldaro.lib.model.cache.KitchenPrintLocalData;
import cn.raldaro.lib.printer.utils.PrintPos;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.List;

/***
 * 网络打印机打印票据模板类
 */
public class NetPrintTemplate {
    /**
     * Host of the printer, passed unchanged to every PrintPos this class opens; the constructor
     * does not check it, so a bad host only fails later on the worker thread.
     */
    private String printIp;
    /**
     * Used when the constructor gets a port of zero or less, so a caller can pass 0 to accept this
     * default.
     */
    private int printPort = 9100;
    /**
     * Paper spec in the units the callers pass (80 or 58 appear in this code); it picks the
     * divider width and is handed to every BytesFoodTemplate builder.
     */
    private int printSpec = 80;
    /**
     * The 58 branch of the constructor sets this to the value it already has.
     */
    private int locationLight = 20;
    private int locationLightColumn = 99;//除第一列外其他位置的光标所在列
    /**
     * Values of zero or less for port or spec keep the field defaults, so new NetPrintTemplate(ip,
     * 0, 0) prints on port 9100 with the 80 layout.
     */
    public NetPrintTemplate(String printIp, int printPort, int printSpec) {
        this.printIp = printIp;
        if (printPort > 0) this.printPort = printPort;
        if (printSpec > 0) this.printSpec = printSpec;
        // The test reads the parameter, not the field; a spec of 58 moves the quantity column to
        // 49, and every other spec, including 80 and a spec of zero or less that falls back to 80,
        // keeps 99.
        if (printSpec == 58) {
            this.locationLight = 20;
            this.locationLightColumn = 49;
        }
    }
    /**
     * Returns the divider printed between sections; the 80 spec gets the longer rule and any other
     * spec gets the shorter one, so the rule tracks the paper width.
     */
    private String getTextLine() {
        return printSpec == 80 ? "------------------------------------------------" : "------------------------------";
    }


    //region 制单小票模板
    public void tangFoodTicket(final TicketPrintInfo ticketPrintInfo, final int printFontSize) {
        // The list is fetched on the caller's thread, so a null ticketPrintInfo throws here at
        // once, before any thread starts; only the list reference is captured, and its entries are
        // read later on the worker.
        final List<TicketInfo> ticketList = ticketPrintInfo.getTicketListContent();
        // Every call starts its own thread with its own connection, so two calls made back to back
        // run side by side, and nothing decides which of them reaches the printer first.
        new Thread() {
            @Override
            public void run() {
                PrintPos printPos = null;
                try {
                    // Text goes out in GBK so the Chinese labels reach the printer in that
                    // encoding; if the constructor throws, printPos stays null and the finally
                    // block skips the close.
                    printPos = new PrintPos(printIp, printPort, "GBK");
                    // When the socket is not connected, nothing is printed, closed or reported,
                    // and the thread just ends.
                    if (printPos.isSocketConnect()) {
                        // Runs once per connection, before the first ticket, so all tickets in the
                        // list share one initialised session.
                        printPos.initPos();
                        // An empty or null list still connects, initialises and closes, but
                        // produces no paper and no cut.
                        if (ticketList != null && ticketList.size() > 0) {
                            // Each entry becomes its own slip, since every pass of the loop ends
                            // with its own feed and cut.
                            for (TicketInfo ticketInfo : ticketList) {
                                TicketTopInfo ticketTopInfo = ticketInfo.getTicketTop();//头部信息
                                List<TicketCommonInfo> ticketCommonInfoList = ticketInfo.getTicketCommon();//公共部分信息
                                TicketContentInfo ticketContentInfo = ticketInfo.getContent();//小票内容
                                List<FoodsBean> foodList = ticketInfo.getFoodList();//菜品信息
                                //开始打印
                                //头部信息打印
                                if (ticketTopInfo != null) {
                                    // Each header part prints only when it is non-empty, so a
                                    // ticket can have any mix of store name, welcome line and
                                    // ticket name.
                                    String ticketName = ticketTopInfo.getTicketName();
                                    String storeName = ticketTopInfo.getStoreName();
                                    if (!TextUtils.isEmpty(storeName)) {
                                        // The store name and the ticket name use the same style
                                        // run (location 1, bold, font size 3), which marks them as
                                        // the two headline lines.
                                        printPos.printLocation(1);
                                        printPos.bold(true);
                                        printPos.fontSize(3);
                                        printPos.printText(storeName);
                                        printPos.printLine(1);
                                    }
                                    if (!TextUtils.isEmpty(ticketTopInfo.getHeadWelcome())) {
                                        // The blank line is written before the welcome text even
                                        // when no store name printed above it, so the welcome
                                        // never sits right against the top.
                                        printPos.printLine(1);
                                        // The style drops back to location 0, not bold, size 0
                                        // because the store name may have left the large bold
                                        // style active.
                                        printPos.printLocation(0);
                                        printPos.bold(false);
                                        printPos.fontSize(0);
                                        printPos.printText(ticketTopInfo.getHeadWelcome());
                                        printPos.printLine(1);
                                    }
                                    if (!TextUtils.isEmpty(ticketName)) {
                                        // The ticket name goes back to the headline style, and
                                        // that style stays on until the common section below
                                        // resets it.
                                        printPos.printLine(1);
                                        printPos.printLocation(1);
                                        printPos.bold(true);
                                        printPos.fontSize(3);
                                        printPos.printText(ticketTopInfo.getTicketName());
                                        printPos.printLine(1);
                                    }
                                }
                                //公共部分打印
                                if (ticketCommonInfoList != null && ticketCommonInfoList.size() > 0) {
                                    // The style reset comes before the divider because the header
                                    // may have left bold size 3 active, which would change the
                                    // rule and the rows.
                                    printPos.printLocation(0);
                                    printPos.bold(false);
                                    printPos.fontSize(0);
                                    printPos.printTextNewLine(getTextLine());
                                    for (TicketCommonInfo ticketCommonInfo : ticketCommonInfoList) {
                                        // A row prints only when both its name and its value are
                                        // non-empty, so a half-filled entry is dropped, not
                                        // printed as "name：".
                                        if (!TextUtils.isEmpty(ticketCommonInfo.getItemName()) && !TextUtils.isEmpty(ticketCommonInfo.getItemNameValue())) {
                                            // A full-width colon joins name and value, for example
                                            // name "桌号" and value "8" give "桌号：8".
                                            printPos.printText(ticketCommonInfo.getItemName() + "：" + ticketCommonInfo.getItemNameValue());
                                            printPos.printLine(1);
                                        }
                                    }
                                }
                                //菜品信息打印
                                if (foodList != null && foodList.size() > 0) {
                                    // The column heads print in the normal style left from the
                                    // common section; "项目" ends its line and the quantity heading
                                    // follows at locationLightColumn, which is 99 on the 80 layout
                                    // and 49 on 58.
                                    printPos.printTextNewLine(getTextLine());
                                    printPos.printTextNewLine("项目");
                                    printPos.printLocation(locationLightColumn, 1);
                                    printPos.printWordSpace(1);
                                    printPos.printText("数量");
                                    printPos.printTextNewLine(getTextLine());
                                    // The caller's font size applies only from here, so the
                                    // heading and dividers stay small while the dish rows use
                                    // printFontSize and bold.
                                    printPos.fontSize(printFontSize);
                                    printPos.bold(true);
                                    // The location is reset so each dish name starts from location
                                    // 0, not from the column just used for the quantity heading.
                                    printPos.printLocation(0);
                                    for (FoodsBean foodsBean : foodList) {
                                        // The name ends its line first, and the count is then
                                        // placed at the same column as the "数量" heading, so counts
                                        // sit under that heading.
                                        printPos.printTextNewLine(foodsBean.getName());
                                        printPos.printLocation(locationLightColumn, 1);
                                        printPos.printWordSpace(1);
                                        printPos.printText(foodsBean.getNumber());
                                        printPos.printLine(1);
                                    }
                                }
                                //小票内容
                                if (ticketContentInfo != null) {
                                    // Restoring the normal style here ends the caller's food font
                                    // size; if the ticket has no content block, that size stays on
                                    // for the trailing blank line and the cut.
                                    printPos.printLocation(0);
                                    printPos.fontSize(0);
                                    printPos.bold(false);
                                    printPos.printTextNewLine(getTextLine());
                                    // The remark and the total are each optional and print only
                                    // when non-empty, in that order.
                                    if (!TextUtils.isEmpty(ticketContentInfo.getRemarkText())) {
                                        printPos.printText("备注：" + ticketContentInfo.getRemarkText());
                                        printPos.printLine(1);
                                    }
                                    if (!TextUtils.isEmpty(ticketContentInfo.getTotalPrice())) {
                                        printPos.printText("总计：" + ticketContentInfo.getTotalPrice());
                                        printPos.printLine(1);
                                    }
                                }
                                // A blank line and a feed and cut end every ticket, even one whose
                                // sections were all skipped.
                                printPos.printLine(1);
                                printPos.feedAndCut();
                            }
                        }
                        // The connection closes once after the whole list; the finally block then
                        // calls close again on the same object.
                        printPos.closeIOAndSocket();
                    }
                } catch (UnknownHostException e) {
                    // A failure to resolve the host is only logged, and the caller gets no return
                    // value or callback to learn of it.
                    e.printStackTrace();
                } catch (IOException e) {
                    // An IO error part way through leaves the tickets printed so far on paper and
                    // skips the rest, with no record of where it stopped.
                    e.printStackTrace();
                } finally {
                    // This runs on every path once printPos exists, including after the close in
                    // the try block and after an exception.
                    if (printPos != null) {
                        printPos.closeIOAndSocket();
                    }
                }
            }
        }.start();
    }
    //endregion

    //region 收银小票模板生成
    public void cashierTicket(final TicketPrintInfo ticketPrintInfo,int isOpenCashBox) {
        // Same connection pattern as the order slip, but each slip body comes whole from
        // BytesFoodTemplate.cashierTicket and is not built with PrintPos style calls.
        final List<TicketInfo> ticketList = ticketPrintInfo.getTicketListContent();
        new Thread() {
            @Override
            public void run() {
                PrintPos printPos = null;
                try {
                    printPos = new PrintPos(printIp, printPort, "GBK");
                    // The cash-box flag is read on the worker thread, and only the exact value 1
                    // opens the box; 0, 2 or any other value leave it shut.
                    if (printPos.isSocketConnect()) {
                        printPos.initPos();
                        if (ticketList != null && ticketList.size() > 0) {
                            // The box is opened after every ticket, so a list of three entries
                            // with isOpenCashBox 1 sends three open commands in one session.
                            for (TicketInfo ticketInfo : ticketList) {
                                //生成小票模板字节流
                                byte[] cashierTickBytes = BytesFoodTemplate.cashierTicket(ticketInfo, printSpec);
                                // printSpec goes to the builder so the byte layout matches the
                                // paper set on this instance.
                                printPos.printBytes(cashierTickBytes);
                                printPos.printLine(1);
                                printPos.feedAndCut();
                                // The cash box opens only after the feed and cut, so the slip is
                                // cut before the drawer command is sent.
                                if (isOpenCashBox == 1) {
                                    printPos.openCashBox();
                                }
                            }
                        }
                        printPos.closeIOAndSocket();
                    }
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (printPos != null) {
                        printPos.closeIOAndSocket();
                    }
                }
            }
        }.start();
    }
    //endregion

    //region 快速收银小票打印
    public void fastCashierTicket(final TicketPrintInfo ticketPrintInfo,int isOpenCashBox) {
        // Same as the cashier slip except that BytesFoodTemplate.fastCashierTicket builds the
        // bytes; the cash-box rule and the cut per ticket are the same.
        final List<TicketInfo> ticketList = ticketPrintInfo.getTicketListContent();
        new Thread() {
            @Override
            public void run() {
                PrintPos printPos = null;
                try {
                    printPos = new PrintPos(printIp, printPort, "GBK");
                    if (printPos.isSocketConnect()) {
                        printPos.initPos();
                        if (ticketList != null && ticketList.size() > 0) {
                            for (TicketInfo ticketInfo : ticketList) {
                                //生成小票模板字节流
                                byte[] cashierTickBytes = BytesFoodTemplate.fastCashierTicket(ticketInfo, printSpec);
                                // Each entry is written, spaced by one line and cut before the
                                // next entry's bytes are built.
                                printPos.printBytes(cashierTickBytes);
                                printPos.printLine(1);
                                printPos.feedAndCut();
                                // As in the cashier slip, the open command goes out once per
                                // ticket, after that ticket's cut.
                                if (isOpenCashBox == 1) {
                                    printPos.openCashBox();
                                }
                            }
                        }
                        printPos.closeIOAndSocket();
                    }
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (printPos != null) {
                        printPos.closeIOAndSocket();
                    }
                }
            }
        }.start();
    }
    //endregion

    //region 叫号小票打印
    public void queueTicket(final TicketPrintInfo ticketPrintInfo) {
        // The queue slip differs from the cashier slips in where the cut goes: all entries share
        // one cut made after the loop.
        final List<TicketInfo> ticketList = ticketPrintInfo.getTicketListContent();
        new Thread() {
            @Override
            public void run() {
                PrintPos printPos = null;
                try {
                    printPos = new PrintPos(printIp, printPort, "GBK");
                    if (printPos.isSocketConnect()) {
                        printPos.initPos();
                        if (ticketList != null && ticketList.size() > 0) {
                            for (TicketInfo ticketInfo : ticketList) {
                                // The bytes of each entry are written back to back with no spacing
                                // or cut between them, so a list of two queue entries comes out as
                                // one continuous slip.
                                printPos.printBytes(BytesFoodTemplate.queueTicket(ticketInfo, printSpec));
                            }
                        }
                        // Blank line and cut run once per call, and they run for an empty list
                        // too, so a connected printer feeds and cuts a blank piece.
                        printPos.printLine(1);
                        printPos.feedAndCut();
                        printPos.closeIOAndSocket();
                    }
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (printPos != null) {
                        printPos.closeIOAndSocket();
                    }
                }
            }
        }.start();
    }
    //endregion

    //region 桌位小票打印
    public void deskReportTicket(final TicketPrintInfo ticketPrintInfo) {
        // The desk list comes from getTicketDeskListContent, not from the general ticket list, and
        // its entries are TicketDeskInfo.
        final List<TicketDeskInfo> ticketList = ticketPrintInfo.getTicketDeskListContent();
        new Thread() {
            @Override
            public void run() {
                PrintPos printPos = null;
                try {
                    printPos = new PrintPos(printIp, printPort, "GBK");
                    if (printPos.isSocketConnect()) {
                        printPos.initPos();
                        if (ticketList != null && ticketList.size() > 0) {
                            for (TicketDeskInfo ticketInfo : ticketList) {
                                // As with the queue slip, all desk entries go onto one slip, with
                                // a single cut after the loop.
                                printPos.printBytes(BytesFoodTemplate.deskReportTicket(ticketInfo, printSpec));
                            }
                        }
                        // A connected printer feeds and cuts here even when the desk list is null
                        // or empty.
                        printPos.printLine(1);
                        printPos.feedAndCut();
                        printPos.closeIOAndSocket();
                    }
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (printPos != null) {
                        printPos.closeIOAndSocket();
                    }
                }
            }
        }.start();
    }
    //endregion

    //region 汇总报表小票打印
    public void reportTicket(final TicketPrintInfo ticketPrintInfo) {
        // The summary report reads getSummaryListContent and follows the same single-cut pattern
        // as the queue and desk slips.
        final List<TicketSummaryInfo> ticketList = ticketPrintInfo.getSummaryListContent();
        new Thread() {
            @Override
            public void run() {
                PrintPos printPos = null;
                try {
                    printPos = new PrintPos(printIp, printPort, "GBK");
                    if (printPos.isSocketConnect()) {
                        printPos.initPos();
                        if (ticketList != null && ticketList.size() > 0) {
                            for (TicketSummaryInfo ticketInfo : ticketList) {
                                // Each summary entry is built with the instance's paper spec and
                                // appended to the same slip.
                                printPos.printBytes(BytesFoodTemplate.reportTicket(ticketInfo, printSpec));
                            }
                        }
                        // One cut closes the whole report, whatever the number of summary entries.
                        printPos.printLine(1);
                        printPos.feedAndCut();
                        printPos.closeIOAndSocket();
                    }
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (printPos != null) {
                        printPos.closeIOAndSocket();
                    }
                }
            }
        }.start();
    }
    //endregion

    //region 充值小票打印
    public void rechargeTicket(final TicketPrintInfo ticketPrintInfo) {
        // The recharge slip cuts after each entry like the cashier slips, but it never opens the
        // cash box.
        final List<TicketInfo> ticketList = ticketPrintInfo.getTicketListContent();
        new Thread() {
            @Override
            public void run() {
                PrintPos printPos = null;
                try {
                    printPos = new PrintPos(printIp, printPort, "GBK");
                    if (printPos.isSocketConnect()) {
                        printPos.initPos();
                        if (ticketList != null && ticketList.size() > 0) {
                            for (TicketInfo ticketInfo : ticketList) {
                                //生成小票模板字节流
                                byte[] rechargeTicketBytes = BytesFoodTemplate.rechargeTicket(ticketInfo, printSpec);
                                // The builder output is sent without changes; the spacing line and
                                // the cut below are the only additions.
                                printPos.printBytes(rechargeTicketBytes);
                                printPos.printLine(1);
                                // Every recharge entry gets its own cut, so three entries give
                                // three pieces of paper.
                                printPos.feedAndCut();
                            }
                        }
                        printPos.closeIOAndSocket();
                    }
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (printPos != null) {
                        printPos.closeIOAndSocket();
                    }
                }
            }
        }.start();
    }
    //endregion

    //region 厨打小票模版
    public void kitchenTicket(final TicketPrintInfo ticketPrintInfo) {
        // The kitchen slip is the only method that writes print results back, and it keeps enough
        // state to tell printed details from unprinted ones after a failure.
        final List<TicketInfo> ticketList = ticketPrintInfo.getTicketListContent();
        new Thread() {
            @Override
            public void run() {
                // Stays null if the PrintPos constructor throws, so neither the close nor the
                // batch-state branch below runs in that case.
                PrintPos printPos = null;
                // Counts entries fully handled in list order; the IO error handler uses it as the
                // index of the first entry not yet marked printed.
                int printedCount = 0;
                try {
                    // If this constructor throws, the batch id below is never read, and only the
                    // exception handlers decide which states change.
                    printPos = new PrintPos(printIp, printPort, "GBK");
                    boolean issSocketConnect = printPos.isSocketConnect();//判断网络Socket是否打开
                    // The id is read after the connect attempt and used only when the socket turns
                    // out not to be connected.
                    long printBatchUId = ticketPrintInfo.getPrintBatchUId();
                    if (issSocketConnect) {
                        printPos.initPos();
                        // A connected session with a null or empty list prints nothing, changes no
                        // state and just closes.
                        if (ticketList != null && ticketList.size() > 0) {
                            for (TicketInfo ticketInfo : ticketList) {
                                // The type decides, further down, whether the footer shows the
                                // return reason or the order remark.
                                int type = ticketInfo.getType();//小票的类型  退菜-4
                                String printName = ticketInfo.getPrintName();//打印机打印的名称
                                String totalOrderPrice = ticketInfo.getTotalOrderPrice();//订单总计

                                TicketTopInfo ticketTopInfo = ticketInfo.getTicketTop();//头部信息
                                TicketContentInfo ticketContentInfo = ticketInfo.getContent();//小票内容
                                List<FoodsBean> foodList = ticketInfo.getFoodList();//菜品信息
                                //开始打印
                                //头部信息打印
                                if (ticketTopInfo != null) {
                                    //小票头部信息
                                    if (ticketTopInfo != null && !TextUtils.isEmpty(ticketTopInfo.getTicketName())) {
                                        // The ticket name is the only header item on a kitchen
                                        // slip, printed in the same headline style as on the order
                                        // slip.
                                        printPos.printLocation(1);
                                        printPos.bold(true);
                                        printPos.fontSize(3);
                                        printPos.printText(ticketTopInfo.getTicketName());
                                        printPos.printLine(1);
                                    }
                                }
                                // The reset and the divider run for every ticket, even one with no
                                // header, so each kitchen slip starts its body in the normal
                                // style.
                                printPos.printLocation(0);
                                printPos.bold(false);
                                printPos.fontSize(0);
                                printPos.printTextNewLine(getTextLine());
                                //小票内容信息打印
                                if (ticketContentInfo != null) {
                                    //小票主体信息
                                    if (!TextUtils.isEmpty(ticketContentInfo.getDeskNo())) {
                                        // The desk number alone is large and bold, and the style
                                        // drops back right after it, so order number and time
                                        // print small.
                                        printPos.bold(true);
                                        printPos.fontSize(3);
                                        printPos.printTextNewLine("桌号：" + ticketContentInfo.getDeskNo());
                                    }
                                    // The reset runs even when there is no desk number, which
                                    // keeps the next lines small whatever the header left active.
                                    printPos.bold(false);
                                    printPos.fontSize(0);
                                    if (!TextUtils.isEmpty(ticketContentInfo.getOrderNo())) {
                                        printPos.printTextNewLine("订单编号：" + ticketContentInfo.getOrderNo());
                                    }
                                    if (!TextUtils.isEmpty(ticketContentInfo.getOrderTime())) {
                                        printPos.printTextNewLine("下单时间：" + ticketContentInfo.getOrderTime());
                                    }
                                }
                                // Dishes print only when the list has entries, and the divider
                                // above them prints only then.
                                if (foodList != null && foodList.size() > 0) {
                                    printPos.printTextNewLine(getTextLine());
                                    for (FoodsBean foodsBean : foodList) {
                                        // The large bold style is set again for every dish because
                                        // the return-time line of the dish before it drops back to
                                        // the normal style.
                                        printPos.fontSize(3);
                                        printPos.bold(true);
                                        printPos.printLocation(0);
                                        printPos.printTextNewLine(foodsBean.getName());
                                        // The count goes to locationLightColumn on the same line,
                                        // after the name ends its line, as on the order slip.
                                        printPos.printLocation(locationLightColumn, 1);
                                        printPos.printWordSpace(1);
                                        printPos.printText(foodsBean.getNumber());
                                        printPos.printLine(1);
                                        // The preparation note prints in the dish's large bold
                                        // style and is followed by an extra blank line.
                                        if (!TextUtils.isEmpty(foodsBean.getRemarks())) {
                                            printPos.printTextNewLine("做法：" + foodsBean.getRemarks());
                                            printPos.printLine(1);
                                        }
                                        // Only dishes with a return time get this small line,
                                        // which is why the style must be raised again at the top
                                        // of the next pass.
                                        if (!TextUtils.isEmpty(foodsBean.getRetreatTime())) {
                                            printPos.bold(false);
                                            printPos.fontSize(0);
                                            printPos.printTextNewLine("退菜时间：" + foodsBean.getRetreatTime());
                                            printPos.printLine(1);
                                        }
                                    }
                                }
                                //如果是退单小票则显示退菜理由否则普通点菜小票显示订单备注
                                if (type == 4) {
                                    // A return ticket shows only the return reason and never the
                                    // remark, and any other type shows only the remark; each needs
                                    // the content block and non-empty text.
                                    if (ticketContentInfo != null) {
                                        if (!TextUtils.isEmpty(ticketContentInfo.getRetreatReason())) {
                                            printPos.bold(false);
                                            printPos.fontSize(0);
                                            printPos.printTextNewLine(getTextLine());
                                            printPos.fontSize(3);
                                            printPos.bold(true);
                                            printPos.printTextNewLine("退菜理由：" + ticketContentInfo.getRetreatReason());
                                        }
                                    }
                                } else {
                                    // The divider is drawn in the normal style before the switch
                                    // to large bold, so the rule keeps its normal width above the
                                    // large text.
                                    if (ticketContentInfo != null) {
                                        if (!TextUtils.isEmpty(ticketContentInfo.getRemarkText())) {
                                            printPos.bold(false);
                                            printPos.fontSize(0);
                                            printPos.printTextNewLine(getTextLine());
                                            printPos.fontSize(3);
                                            printPos.bold(true);
                                            printPos.printTextNewLine("备注：" + ticketContentInfo.getRemarkText());
                                        }
                                    }
                                }
                                // The amount prints small after its own divider with " 元" added,
                                // for example "58.00" gives "金额：58.00 元".
                                if (!TextUtils.isEmpty(totalOrderPrice)) {
                                    printPos.bold(false);
                                    printPos.fontSize(0);
                                    printPos.printTextNewLine(getTextLine());
                                    printPos.printTextNewLine("金额：" + totalOrderPrice + " 元");
                                }
                                // The printer name, when present, is always the last text line,
                                // under its own divider.
                                if (!TextUtils.isEmpty(printName)) {
                                    printPos.bold(false);
                                    printPos.fontSize(0);
                                    printPos.printTextNewLine(getTextLine());
                                    printPos.printTextNewLine(printName);
                                }
                                // The ticket counts as done only after the cut, the beeper call
                                // and the state update below it all return; if any of them throws,
                                // this entry is marked 2 with the rest.
                                printPos.printLine(1);
                                printPos.feedAndCut();
                                //控制蜂鸣器
                                printPos.callPolice();
                                /**
                                 * 控制打印状态
                                 */
                                KitchenPrintLocalData.updatePrintState(ticketInfo.getPrintDetailUId(), 1);
                                // Raised only after the state update, so an exception anywhere in
                                // this pass leaves the count pointing at the current entry.
                                printedCount++;
                            }
                        }
                        // On a connected session this close runs after every entry is marked 1,
                        // and the finally block closes again.
                        printPos.closeIOAndSocket();
                    } else {
                        // Only a failed connect marks the whole batch with state 2. An IO error
                        // thrown after connecting marks the details not yet printed with state 2,
                        // and details already printed keep state 1.
                        KitchenPrintLocalData.updatePrintStateByPrintUid(printBatchUId,2);
                    }
                } catch (UnknownHostException e) {
                    // An unknown host changes no print state at all, neither for the batch nor for
                    // any detail.
                    e.printStackTrace();
                } catch (IOException e) {
                    // An IO error can come from the constructor, from initPos or from any printing
                    // call, and the states below are set the same way in each case.
                    e.printStackTrace();
                    // Entries before printedCount were marked 1 and keep it; the loop marks every
                    // later entry 2 one by one.
                    if (ticketList != null) {
                        // Example: three details and a failure while the second is printing gives
                        // printedCount 1, so entries 1 and 2 get state 2 and entry 0 keeps 1; a
                        // failure before the first cut gives 0 and marks all three.
                        for (int i = printedCount; i < ticketList.size(); i++) {
                            KitchenPrintLocalData.updatePrintState(ticketList.get(i).getPrintDetailUId(), 2);
                        }
                    }
                } finally {
                    // Runs after the state updates, so a failed close cannot stop them from being
                    // written.
                    if (printPos != null) {
                        printPos.closeIOAndSocket();
                    }
                }
            }
        }.start();
    }


    //endregion

    //region 换桌功能桌位小票模板
    public void swapDeskTickets(final TicketPrintInfo ticketPrintInfo) {
        // Builds the desk-swap slip by hand, with a headline, a large remark line and the printer
        // name, and records no print state.
        final List<TicketInfo> ticketList = ticketPrintInfo.getTicketListContent();
        new Thread() {
            @Override
            public void run() {
                PrintPos printPos = null;
                try {
                    printPos = new PrintPos(printIp, printPort, "GBK");
                    if (printPos.isSocketConnect()) {
                        printPos.initPos();
                        if (ticketList != null && ticketList.size() > 0) {
                            for (TicketInfo ticketInfo : ticketList) {
                                // Read here but printed only in the footer, under its own divider.
                                String printName = ticketInfo.getPrintName();//打印机打印的名称

                                // The swap slip has no food list and no amounts; only the header,
                                // the content remark and the printer name are used.
                                TicketTopInfo ticketTopInfo = ticketInfo.getTicketTop();//头部信息
                                TicketContentInfo ticketContentInfo = ticketInfo.getContent();//小票内容
                                //开始打印
                                //头部信息打印
                                if (ticketTopInfo != null) {
                                    //小票头部信息
                                    if (ticketTopInfo != null && !TextUtils.isEmpty(ticketTopInfo.getTicketName())) {
                                        // Only the ticket name prints in the header, in the same
                                        // headline style as the other hand-built slips.
                                        printPos.printLocation(1);
                                        printPos.bold(true);
                                        printPos.fontSize(3);
                                        printPos.printText(ticketTopInfo.getTicketName());
                                        printPos.printLine(1);
                                    }
                                }
                                // The style reset before the first divider runs for every ticket,
                                // even when no header printed.
                                printPos.printLocation(0);
                                printPos.bold(false);
                                printPos.fontSize(0);
                                // A blank line follows the divider, so the remark below is set
                                // apart from the header.
                                printPos.printTextNewLine(getTextLine());
                                printPos.printLine(1);
                                //小票内容信息打印
                                if (ticketContentInfo != null) {
                                    //小票主体信息
                                    if (!TextUtils.isEmpty(ticketContentInfo.getRemarkText())) {
                                        // The remark text prints with no label, at location 1 in
                                        // large bold, as the main message of the slip.
                                        printPos.printLocation(1);
                                        printPos.fontSize(3);
                                        printPos.bold(true);
                                        printPos.printTextNewLine(ticketContentInfo.getRemarkText());
                                    }
                                }
                                // The style goes back to normal even when no remark printed, so
                                // the dividers below always use the normal style.
                                printPos.bold(false);
                                printPos.fontSize(0);
                                printPos.printLine(1);
                                // This divider prints in every case, so when a printer name
                                // follows, its own divider makes two rules in a row.
                                printPos.printTextNewLine(getTextLine());
                                // The printer name is optional; without it the slip ends at the
                                // divider above, then a blank line and the cut.
                                if (!TextUtils.isEmpty(printName)) {
                                    printPos.bold(false);
                                    printPos.fontSize(0);
                                    printPos.printTextNewLine(getTextLine());
                                    printPos.printTextNewLine(printName);
                                }
                                // Each swap ticket gets its own feed and cut, as on the order
                                // slip.
                                printPos.printLine(1);
                                printPos.feedAndCut();
                            }
                        }
                        printPos.closeIOAndSocket();
                    }
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (printPos != null) {
                        printPos.closeIOAndSocket();
                    }
                }
            }
        }.start();
    }
    //endregion

    //region 测试打印模版
    public void testTicket() {
        // Checks the connection by printing a fixed slip; it takes no data, so the only things
        // that vary are the divider width and the connection result.
        new Thread() {
            @Override
            public void run() {
                PrintPos printPos = null;
                try {
                    printPos = new PrintPos(printIp, printPort, "GBK");
                    // If the socket does not connect, nothing prints, and the caller gets no sign
                    // that the test failed.
                    if (printPos.isSocketConnect()) {
                        printPos.initPos();
                        // The text is fixed in the code, so the headline block below always
                        // prints.
                        String title = "测试小票";
                        String desCription = "";
                        String content = "连接成功";
                        if (!TextUtils.isEmpty(title)) {
                            printPos.printLocation(1);
                            printPos.bold(true);
                            printPos.fontSize(3);
                            printPos.printText(title);
                            printPos.printLine(1);
                        }
                        if (!TextUtils.isEmpty(desCription)) {
                            printPos.bold(false);
                            printPos.fontSize(0);
                            printPos.printLocation(1);
                            printPos.printText(desCription);
                            printPos.printLine(1);
                        }
                        // The divider prints while the title's bold size 3 style is still set,
                        // because the style is changed only after it.
                        printPos.printTextNewLine(getTextLine());
                        printPos.bold(false);
                        // The result text uses font size 3 without bold and is followed by two
                        // blank lines, so it stands out between the two dividers.
                        printPos.fontSize(3);
                        printPos.printTextNewLine(content);
                        // The style is reset before the closing divider, so that rule prints in
                        // the normal style.
                        printPos.printLine(2);
                        printPos.fontSize(0);
                        printPos.bold(false);
                        printPos.printTextNewLine(getTextLine());
                        printPos.printLine(1);
                        // A single cut ends the test slip after the final blank line.
                        printPos.feedAndCut();
                        printPos.closeIOAndSocket();
                    }
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (printPos != null) {
                        printPos.closeIOAndSocket();
                    }
                }
            }
        }.start();
    }
    //endregion


    public void openCashBox() {
        // Sends only the cash-box command over a fresh connection, with no paper fed or cut.
        new Thread() {
            @Override
            public void run() {
                PrintPos printPos = null;
                try {
                    printPos = new PrintPos(printIp, printPort, "GBK");
                    // When the socket does not connect, the drawer stays shut and the caller is
                    // not told.
                    if (printPos.isSocketConnect()) {
                        printPos.initPos();
                        // initPos runs first, as in every other method here, so the command goes
                        // to an initialised session.
                        printPos.openCashBox();
                        // Closing here ends the session at once; the finally block then closes the
                        // same object again.
                        printPos.closeIOAndSocket();
                    }
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (printPos != null) {
                        printPos.closeIOAndSocket();
                    }
                }
            }
        }.start();
    }

}
