/*
 * Builds the raw byte streams sent to a receipt printer for order, cashier, fast-food cashier,
 * queue, table report, summary report and recharge tickets. Each public method takes a ticket bean
 * and a textLength, starts from one line feed, and grows a byte array by merging style commands,
 * encoded text and divider lines through BytesUtil.byteMerger, so the merge order is the print
 * order. Three private helpers supply shared sections: getTicketTopInfo for the heading,
 * getTicketCommonInfo for name：value rows and getFootNoteInfo for the store details, two image
 * codes and a closing text. textLength reaches only getDividingLine, directly or through those
 * helpers. No state is kept between calls, and a null bean yields just the leading line feed.
 */
package cn.raldaro.lib.printer.template;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.raldaro.lib.model.bean.ticket.FoodsBean;
import cn.raldaro.lib.model.bean.ticket.TicketCommonInfo;
import cn.raldaro.lib.model.bean.ticket.TicketContentInfo;
import cn.raldaro.lib.model.bean.ticket.TicketCreditPersonInfo;
import cn.raldaro.lib.model.bean.ticket.TicketDeskContentInfo;
import cn.raldaro.lib.model.bean.ticket.TicketDeskInfo;
import cn.raldaro.lib.model.bean.ticket.TicketDeskItemInfo;
import cn.raldaro.lib.model.bean.ticket.TicketDiscountDetailInfo;
import cn.raldaro.lib.model.bean.ticket.TicketFootNoteInfo;
import cn.raldaro.lib.model.bean.ticket.TicketInfo;
import cn.raldaro.lib.model.bean.ticket.TicketMemberBalanceInfo;
import cn.raldaro.lib.model.bean.ticket.TicketPayCashInfo;
import cn.raldaro.lib.model.bean.ticket.TicketPayInfo;
import cn.raldaro.lib.model.bean.ticket.TicketQueueContentInfo;
import cn.raldaro.lib.model.bean.ticket.TicketRechargeInfo;
import cn.raldaro.lib.model.bean.ticket.TicketSummaryInfo;
import cn.raldaro.lib.model.bean.ticket.TicketSummaryItemInfo;
import cn.raldaro.lib.model.bean.ticket.TicketSummaryTypeItemInfo;
import cn.raldaro.lib.model.bean.ticket.TicketTopInfo;
import cn.raldaro.lib.printer.utils.BitmapUtil;
import cn.raldaro.lib.printer.utils.BytesUtil;
import cn.raldaro.lib.printer.utils.ESCUtil;

import java.util.List;

import static cn.raldaro.lib.printer.utils.BytesUtil.getDividingLine;
import static cn.raldaro.lib.printer.utils.BytesUtil.getStringBytes;
import static cn.raldaro.lib.printer.utils.BytesUtil.printDoubleHeight;
import static cn.raldaro.lib.printer.utils.BytesUtil.printDoubleHeightWidth;
import static cn.raldaro.lib.printer.utils.BytesUtil.printDoubleWidth;
import static cn.raldaro.lib.printer.utils.BytesUtil.printFourData;
import static cn.raldaro.lib.printer.utils.BytesUtil.printNormalSize;
import static cn.raldaro.lib.printer.utils.BytesUtil.printThreeData;
import static cn.raldaro.lib.printer.utils.BytesUtil.printTwoData;
import static cn.raldaro.lib.printer.utils.ESCUtil.alignCenter;
import static cn.raldaro.lib.printer.utils.ESCUtil.alignLeft;
import static cn.raldaro.lib.printer.utils.ESCUtil.boldOff;
import static cn.raldaro.lib.printer.utils.ESCUtil.boldOn;
import static cn.raldaro.lib.printer.utils.ESCUtil.nextLine;

/**
 * 打印模板
 */
public class BytesFoodTemplate {

    /**
     * 点单小票
     */
    public static byte[] tangFoodTicket(TicketInfo ticketInfo, int textLength) {
        // The result always begins with one line feed, so a null ticketInfo still returns a
        // non-empty array holding only that feed.
        byte[] data = nextLine(1);

        if (ticketInfo != null) {

            TicketTopInfo ticketTopInfo = ticketInfo.getTicketTop();
            List<TicketCommonInfo> ticketCommon = ticketInfo.getTicketCommon();
            TicketContentInfo content = ticketInfo.getContent();
            List<FoodsBean> foodList = ticketInfo.getFoodList();

            //小票头部信息处理
            if (ticketTopInfo != null) {
                // Each optional section is merged only when its source is present; a missing
                // heading or common list leaves no gap bytes behind.
                data = BytesUtil.byteMerger(data, getTicketTopInfo(ticketTopInfo));
            }

            //小票公共信息处理
            if (ticketCommon != null && ticketCommon.size() > 0) {
                // The helper adds its own leading feeds, style resets and a divider, and it drops
                // rows whose name or value is empty.
                data = BytesUtil.byteMerger(data, getTicketCommonInfo(ticketCommon, textLength));
            }

            //产品处理
            if (foodList != null && foodList.size() > 0) {

                // These style bytes are merged ahead of the divider so the item table that follows
                // is printed not bold, double height and left aligned, whatever the heading
                // section left active.
                data = BytesUtil.byteMerger(data, boldOff());
                data = BytesUtil.byteMerger(data, printDoubleHeight());
                data = BytesUtil.byteMerger(data, alignLeft());
                data = BytesUtil.byteMerger(data, getDividingLine(textLength));

                // Header row with two columns, item and quantity. The same string variable is
                // reused for every row below and always holds a two-column line here.
                String printFourData = printTwoData("项目", "数量");
                data = BytesUtil.byteMerger(data, getStringBytes(printFourData));
                data = BytesUtil.byteMerger(data, nextLine(1));
                data = BytesUtil.byteMerger(data, getDividingLine(textLength));

                // Every food entry becomes one two-column row of name and number with no
                // filtering, so an entry with an empty name still takes a line.
                for (FoodsBean foodsBean : foodList) {
                    FoodsBean bean = foodsBean;
                    printFourData = BytesUtil.printTwoData(bean.getName(), bean.getNumber());
                    data = BytesUtil.byteMerger(data, getStringBytes(printFourData));
                    data = BytesUtil.byteMerger(data, nextLine(1));
                }
            }

            if (content != null) {

                // TextUtils.isEmpty is true for both null and "", so the remark block, with its
                // divider and label, appears only when there is real remark text.
                if (!TextUtils.isEmpty(content.getRemarkText())) {
                    data = BytesUtil.byteMerger(data, alignLeft());
                    data = BytesUtil.byteMerger(data, getDividingLine(textLength));
                    data = BytesUtil.byteMerger(data, getStringBytes("备注：" + content.getRemarkText()));
                    data = BytesUtil.byteMerger(data, nextLine(1));
                }

                // The total is merged after boldOn and is followed by printNormalSize but not by
                // boldOff. That leaves bold active for the trailing line feed and for any bytes a
                // caller appends after this ticket.
                if (!TextUtils.isEmpty(content.getTotalPrice())) {
                    data = BytesUtil.byteMerger(data, boldOn());
                    data = BytesUtil.byteMerger(data, alignLeft());
                    data = BytesUtil.byteMerger(data, getDividingLine(textLength));
                    data = BytesUtil.byteMerger(data, getStringBytes("总计：" + content.getTotalPrice()));
                    data = BytesUtil.byteMerger(data, printNormalSize());
                }
            }

            // A final line feed ends the last text line, since the total above is not followed by
            // its own feed.
            data = BytesUtil.byteMerger(data, nextLine(1));
        }
        return data;
    }

    /**
     * 收银小票
     */
    public static byte[] cashierTicket(TicketInfo ticketInfo, int textLength) {

        // Same skeleton as the order ticket, but this one adds prices, discounts, payments, member
        // data and a footnote, in that fixed order.
        byte[] data = nextLine(1);

        if (ticketInfo != null) {
            TicketTopInfo ticketTopInfo = ticketInfo.getTicketTop();
            List<TicketCommonInfo> ticketCommon = ticketInfo.getTicketCommon();
            TicketContentInfo content = ticketInfo.getContent();
            List<TicketPayInfo> payList = ticketInfo.getPayList();
            List<TicketDiscountDetailInfo> discountList = ticketInfo.getDiscountList();
            List<FoodsBean> foodList = ticketInfo.getFoodList();
            List<TicketMemberBalanceInfo> memberBalance = ticketInfo.getMemberBalance();
            TicketFootNoteInfo footnote = ticketInfo.getFootnote();

            //小票头部信息处理
            if (ticketTopInfo != null) {
                data = BytesUtil.byteMerger(data, getTicketTopInfo(ticketTopInfo));
            }

            //结算信息公共处理
            if (ticketCommon != null && ticketCommon.size() > 0) {
                // Common rows go before the item table so order details such as table or time head
                // the receipt.
                data = BytesUtil.byteMerger(data, getTicketCommonInfo(ticketCommon, textLength));
            }

            //产品处理
            if (foodList != null && foodList.size() > 0) {

                // Unlike the order ticket, the item table is printed in normal size so that four
                // columns fit the width.
                data = BytesUtil.byteMerger(data, boldOff());
                data = BytesUtil.byteMerger(data, printNormalSize());
                data = BytesUtil.byteMerger(data, alignLeft());
                data = BytesUtil.byteMerger(data, getDividingLine(textLength));

                // Four-column header: item, unit price, quantity and subtotal. Data rows use the
                // same printFourData layout so columns line up.
                String printFourData = printFourData("项目", "单价", "数量", "小计");
                data = BytesUtil.byteMerger(data, getStringBytes(printFourData));
                data = BytesUtil.byteMerger(data, nextLine(1));

                data = BytesUtil.byteMerger(data, getDividingLine(textLength));
                for (FoodsBean foodsBean1 : foodList) {
                    // A row with neither price nor number is printed as a two-column name and sum
                    // in double height between dividers. Example: price "" and number null take
                    // this branch and print name and sum only; price "12" with number "" fails the
                    // test and prints as a four-column row with an empty quantity cell.
                    if (TextUtils.isEmpty(foodsBean1.getPrice()) && TextUtils.isEmpty(foodsBean1.getNumber())) {
                        data = BytesUtil.byteMerger(data, getDividingLine(textLength));
                        printFourData = printTwoData(foodsBean1.getName(), foodsBean1.getSum());
                        //无单价和数量的项目放大打印
                        data = BytesUtil.byteMerger(data, printDoubleHeight());
                        data = BytesUtil.byteMerger(data, getStringBytes(printFourData));
                        // Size is reset before the line feed so that the following ordinary rows
                        // return to normal height.
                        data = BytesUtil.byteMerger(data, printNormalSize());
                        data = BytesUtil.byteMerger(data, nextLine(1));
                        // The closing divider boxes the enlarged row; two such rows in a row
                        // therefore produce two dividers back to back between them.
                        data = BytesUtil.byteMerger(data, getDividingLine(textLength));

                    } else {
                        printFourData = printFourData(foodsBean1.getName(), foodsBean1.getPrice(), foodsBean1.getNumber(), foodsBean1.getSum());
                        data = BytesUtil.byteMerger(data, getStringBytes(printFourData));
                        data = BytesUtil.byteMerger(data, nextLine(1));
                    }
                }
            }

            if (content != null) {
                // This divider is merged whenever content exists, even when both the total and the
                // prepaid amount are empty.
                data = BytesUtil.byteMerger(data, getDividingLine(textLength));

                if (!TextUtils.isEmpty(content.getTotalPrice())) {
                    data = BytesUtil.byteMerger(data, boldOff());
                    // The total is printed double height and width; the prepaid line below and the
                    // reset after this block bring the size back to normal.
                    data = BytesUtil.byteMerger(data, printDoubleHeightWidth());
                    data = BytesUtil.byteMerger(data, alignLeft());
                    data = BytesUtil.byteMerger(data, getStringBytes("总计：" + content.getTotalPrice()));
                    data = BytesUtil.byteMerger(data, nextLine(1));
                }

                // The prepaid amount prints only when it is non-empty, in normal size on its own
                // line.
                if (!TextUtils.isEmpty(content.getOrderPriceEd())) {
                    data = BytesUtil.byteMerger(data, boldOff());
                    data = BytesUtil.byteMerger(data, printNormalSize());
                    data = BytesUtil.byteMerger(data, alignLeft());
                    data = BytesUtil.byteMerger(data, getStringBytes("预付金额：" + content.getOrderPriceEd()));
                    data = BytesUtil.byteMerger(data, nextLine(1));
                }

            }

            // Style is reset unconditionally here because the total may have left double size
            // active, and the discount and payment lines below depend on normal, left-aligned
            // text.
            data = BytesUtil.byteMerger(data, boldOff());
            data = BytesUtil.byteMerger(data, printNormalSize());
            data = BytesUtil.byteMerger(data, alignLeft());


            // Discount entries are not filtered, unlike common rows. A null name or price is
            // rendered by string concatenation as the text null, and the trailing "" adds nothing.
            if (discountList != null && discountList.size() > 0) {
                for (TicketDiscountDetailInfo discountDetailInfo : discountList) {
                    data = BytesUtil.byteMerger(data, getStringBytes(discountDetailInfo.getDiscountName() + "：" + discountDetailInfo.getDiscountPrice() + ""));
                    data = BytesUtil.byteMerger(data, nextLine(1));
                }
            }

            if (payList != null && payList.size() > 0) {

                // Each payment prints a name：amount line, then its cash sub-lines, then an
                // optional credit block, so all details of one payment stay together before the
                // next payment starts.
                for (TicketPayInfo ticketPayInfo : payList) {
                    data = BytesUtil.byteMerger(data, getStringBytes(ticketPayInfo.getPaymentName() + "：" + ticketPayInfo.getPaymentPrice() + ""));
                    data = BytesUtil.byteMerger(data, nextLine(1));

                    List<TicketPayCashInfo> cashInfo = ticketPayInfo.getCashInfo();
                    if (cashInfo != null && cashInfo.size() > 0) {
                        for (TicketPayCashInfo ticketPayCashInfo : cashInfo) {
                            data = BytesUtil.byteMerger(data, getStringBytes(ticketPayCashInfo.getCashName() + "：" + ticketPayCashInfo.getCashPrice() + ""));
                            data = BytesUtil.byteMerger(data, nextLine(1));
                        }
                    }

                    TicketCreditPersonInfo creditPersonInfo = ticketPayInfo.getCreditPersonInfo();
                    if (creditPersonInfo != null) {
                        // Two line feeds leave a blank line before the credit block. Contact and
                        // company lines are printed even when their values are empty.
                        data = BytesUtil.byteMerger(data, nextLine(2));
                        data = BytesUtil.byteMerger(data, getStringBytes("挂账信息："));
                        data = BytesUtil.byteMerger(data, nextLine(1));
                        data = BytesUtil.byteMerger(data, getStringBytes("联系人：" + creditPersonInfo.getContactPerson()));
                        data = BytesUtil.byteMerger(data, nextLine(1));
                        data = BytesUtil.byteMerger(data, getStringBytes("单位名称：" + creditPersonInfo.getCompany()));
                        data = BytesUtil.byteMerger(data, nextLine(1));
                    }
                }

            }

            // Null balance entries are skipped. Each entry with member rows gets its own divider
            // and member header, so two such entries print two separate blocks.
            if (memberBalance != null && memberBalance.size() > 0) {
                for (TicketMemberBalanceInfo ticketMemberBalanceInfo : memberBalance) {
                    if (ticketMemberBalanceInfo != null) {
                        List<TicketCommonInfo> memberInfo = ticketMemberBalanceInfo.getMemberInfo();
                        if (memberInfo != null && memberInfo.size() > 0) {
                            data = BytesUtil.byteMerger(data, getDividingLine(textLength));
                            data = BytesUtil.byteMerger(data, getStringBytes("会员信息："));
                            data = BytesUtil.byteMerger(data, nextLine(1));

                            for (TicketCommonInfo ticketCommonInfo : memberInfo) {
                                // Rows need both a name and a value to print, the same rule
                                // getTicketCommonInfo applies to common rows.
                                if (!TextUtils.isEmpty(ticketCommonInfo.getItemName()) && !TextUtils.isEmpty(ticketCommonInfo.getItemNameValue())) {
                                    data = BytesUtil.byteMerger(data, getStringBytes(ticketCommonInfo.getItemName() + "：" + ticketCommonInfo.getItemNameValue()));
                                    data = BytesUtil.byteMerger(data, nextLine(1));
                                }
                            }
                        }
                    }

                }
            }

            if (footnote != null) {
                // The footnote section ends without a line feed of its own, so the feed merged
                // after it completes its last text line.
                data = BytesUtil.byteMerger(data, getFootNoteInfo(footnote, textLength));
            }

            data = BytesUtil.byteMerger(data, nextLine(1));
        }
        return data;
    }

    /**
     * 快餐收银小票
     */
    public static byte[] fastCashierTicket(TicketInfo ticketInfo, int textLength) {

        // Same layout as cashierTicket, with one addition: a large table-number line placed
        // between the heading and the common rows.
        byte[] data = nextLine(1);

        if (ticketInfo != null) {
            TicketTopInfo ticketTopInfo = ticketInfo.getTicketTop();
            List<TicketCommonInfo> ticketCommon = ticketInfo.getTicketCommon();
            TicketContentInfo content = ticketInfo.getContent();
            List<TicketPayInfo> payList = ticketInfo.getPayList();
            List<TicketDiscountDetailInfo> discountList = ticketInfo.getDiscountList();
            List<FoodsBean> foodList = ticketInfo.getFoodList();
            List<TicketMemberBalanceInfo> memberBalance = ticketInfo.getMemberBalance();
            TicketFootNoteInfo footnote = ticketInfo.getFootnote();

            //小票头部信息处理
            if (ticketTopInfo != null) {
                data = BytesUtil.byteMerger(data, getTicketTopInfo(ticketTopInfo));
            }

            // The table number prints only when content is present and the number is non-empty,
            // after a blank line, bold and double height and width.
            if (content != null && !TextUtils.isEmpty(content.getDeskNo())) {
                data = BytesUtil.byteMerger(data, nextLine(2));
                data = BytesUtil.byteMerger(data, boldOn());
                data = BytesUtil.byteMerger(data, printDoubleHeightWidth());
                data = BytesUtil.byteMerger(data, alignLeft());
                // No line feed follows the table number. The next merged section supplies one, and
                // it also resets bold and size before its own text.
                data = BytesUtil.byteMerger(data, getStringBytes(content.getDeskNo()));
            }

            //结算信息公共处理
            if (ticketCommon != null && ticketCommon.size() > 0) {
                // When the table number was printed, this section's leading line feed is what ends
                // the table-number line.
                data = BytesUtil.byteMerger(data, getTicketCommonInfo(ticketCommon, textLength));
            }

            //产品处理
            if (foodList != null && foodList.size() > 0) {

                data = BytesUtil.byteMerger(data, boldOff());
                data = BytesUtil.byteMerger(data, printNormalSize());
                data = BytesUtil.byteMerger(data, alignLeft());
                data = BytesUtil.byteMerger(data, getDividingLine(textLength));

                String printFourData = printFourData("项目", "单价",
                        "数量", "小计");
                data = BytesUtil.byteMerger(data, getStringBytes(printFourData));
                data = BytesUtil.byteMerger(data, nextLine(1));

                data = BytesUtil.byteMerger(data, getDividingLine(textLength));
                // Rows without price and number are enlarged and boxed, with the same rule and
                // output as in cashierTicket.
                for (FoodsBean foodsBean1 : foodList) {
                    if (TextUtils.isEmpty(foodsBean1.getPrice()) && TextUtils.isEmpty(foodsBean1.getNumber())) {
                        data = BytesUtil.byteMerger(data, getDividingLine(textLength));
                        printFourData = printTwoData(foodsBean1.getName(), foodsBean1.getSum());
                        //无单价和数量的项目放大打印
                        data = BytesUtil.byteMerger(data, printDoubleHeight());
                        data = BytesUtil.byteMerger(data, getStringBytes(printFourData));
                        data = BytesUtil.byteMerger(data, printNormalSize());
                        data = BytesUtil.byteMerger(data, nextLine(1));
                        data = BytesUtil.byteMerger(data, getDividingLine(textLength));

                    } else {
                        printFourData = printFourData(foodsBean1.getName(),
                                foodsBean1.getPrice(), foodsBean1.getNumber(), foodsBean1.getSum());
                        data = BytesUtil.byteMerger(data, getStringBytes(printFourData));
                        data = BytesUtil.byteMerger(data, nextLine(1));
                    }
                }
            }

            // The remaining blocks match cashierTicket byte for byte: divider, total, prepaid,
            // style reset, discounts, payments, member blocks, footnote and a final feed.
            if (content != null) {
                data = BytesUtil.byteMerger(data, getDividingLine(textLength));

                if (!TextUtils.isEmpty(content.getTotalPrice())) {
                    data = BytesUtil.byteMerger(data, boldOff());
                    data = BytesUtil.byteMerger(data, printDoubleHeightWidth());
                    data = BytesUtil.byteMerger(data, alignLeft());
                    data = BytesUtil.byteMerger(data, getStringBytes("总计：" + content.getTotalPrice()));
                    data = BytesUtil.byteMerger(data, nextLine(1));
                }

                if (!TextUtils.isEmpty(content.getOrderPriceEd())) {
                    data = BytesUtil.byteMerger(data, boldOff());
                    data = BytesUtil.byteMerger(data, printNormalSize());
                    data = BytesUtil.byteMerger(data, alignLeft());
                    data = BytesUtil.byteMerger(data, getStringBytes("预付金额：" + content.getOrderPriceEd()));
                    data = BytesUtil.byteMerger(data, nextLine(1));
                }

            }

            data = BytesUtil.byteMerger(data, boldOff());
            data = BytesUtil.byteMerger(data, printNormalSize());
            data = BytesUtil.byteMerger(data, alignLeft());


            if (discountList != null && discountList.size() > 0) {
                for (TicketDiscountDetailInfo discountDetailInfo : discountList) {
                    data = BytesUtil.byteMerger(data, getStringBytes(discountDetailInfo.getDiscountName() + "：" + discountDetailInfo.getDiscountPrice() + ""));
                    data = BytesUtil.byteMerger(data, nextLine(1));
                }
            }

            if (payList != null && payList.size() > 0) {

                for (TicketPayInfo ticketPayInfo : payList) {
                    data = BytesUtil.byteMerger(data, getStringBytes(ticketPayInfo.getPaymentName() + "：" + ticketPayInfo.getPaymentPrice() + ""));
                    data = BytesUtil.byteMerger(data, nextLine(1));

                    List<TicketPayCashInfo> cashInfo = ticketPayInfo.getCashInfo();
                    if (cashInfo != null && cashInfo.size() > 0) {
                        for (TicketPayCashInfo ticketPayCashInfo : cashInfo) {
                            data = BytesUtil.byteMerger(data, getStringBytes(ticketPayCashInfo.getCashName() + "：" + ticketPayCashInfo.getCashPrice() + ""));
                            data = BytesUtil.byteMerger(data, nextLine(1));
                        }
                    }

                    TicketCreditPersonInfo creditPersonInfo = ticketPayInfo.getCreditPersonInfo();
                    if (creditPersonInfo != null) {
                        data = BytesUtil.byteMerger(data, nextLine(2));
                        data = BytesUtil.byteMerger(data, getStringBytes("挂账信息："));
                        data = BytesUtil.byteMerger(data, nextLine(1));
                        data = BytesUtil.byteMerger(data, getStringBytes("联系人：" + creditPersonInfo.getContactPerson()));
                        data = BytesUtil.byteMerger(data, nextLine(1));
                        data = BytesUtil.byteMerger(data, getStringBytes("单位名称：" + creditPersonInfo.getCompany()));
                        data = BytesUtil.byteMerger(data, nextLine(1));
                    }
                }

            }

            // Null balance entries are skipped, and each non-empty member list gets its own header
            // block.
            if (memberBalance != null && memberBalance.size() > 0) {
                for (TicketMemberBalanceInfo ticketMemberBalanceInfo : memberBalance) {
                    if (ticketMemberBalanceInfo != null) {
                        List<TicketCommonInfo> memberInfo = ticketMemberBalanceInfo.getMemberInfo();
                        if (memberInfo != null && memberInfo.size() > 0) {
                            data = BytesUtil.byteMerger(data, getDividingLine(textLength));
                            data = BytesUtil.byteMerger(data, getStringBytes("会员信息："));
                            data = BytesUtil.byteMerger(data, nextLine(1));

                            for (TicketCommonInfo ticketCommonInfo : memberInfo) {
                                if (!TextUtils.isEmpty(ticketCommonInfo.getItemName()) && !TextUtils.isEmpty(ticketCommonInfo.getItemNameValue())) {
                                    data = BytesUtil.byteMerger(data, getStringBytes(ticketCommonInfo.getItemName() + "：" + ticketCommonInfo.getItemNameValue()));
                                    data = BytesUtil.byteMerger(data, nextLine(1));
                                }
                            }
                        }
                    }

                }
            }

            if (footnote != null) {
                data = BytesUtil.byteMerger(data, getFootNoteInfo(footnote, textLength));
            }

            data = BytesUtil.byteMerger(data, nextLine(1));
        }
        return data;
    }

    /**
     * 排队小票
     */
    public static byte[] queueTicket(TicketInfo ticketInfo, int textLength) {

        // The queue ticket builds its own heading from the store and ticket names on the bean
        // instead of calling getTicketTopInfo, and it prints a reduced footnote of its own.
        byte[] data = nextLine(1);

        if (ticketInfo != null) {
            TicketQueueContentInfo queueContent = ticketInfo.getQueueContent();
            TicketFootNoteInfo footnote = ticketInfo.getFootnote();
            String ticketName = ticketInfo.getTicketName();
            String storeName = ticketInfo.getStoreName();

            // The store name is centered, bold and double size. Size is reset afterwards, but bold
            // and centering stay active for the ticket name.
            if (!TextUtils.isEmpty(storeName)) {
                data = BytesUtil.byteMerger(data, boldOn());
                data = BytesUtil.byteMerger(data, alignCenter());
                data = BytesUtil.byteMerger(data, printDoubleHeightWidth());
                data = BytesUtil.byteMerger(data, getStringBytes(storeName));
                data = BytesUtil.byteMerger(data, printNormalSize());
                data = BytesUtil.byteMerger(data, nextLine(2));
            }

            // The ticket name is double width. When the store name was printed it is also bold and
            // centered; otherwise it takes whatever alignment and weight were active before.
            if (!TextUtils.isEmpty(ticketName)) {
                data = BytesUtil.byteMerger(data, printDoubleWidth());
                data = BytesUtil.byteMerger(data, getStringBytes(ticketName));
                data = BytesUtil.byteMerger(data, nextLine(1));
            }

            // Two line feeds separate the heading from the queue details, and the details switch
            // to left alignment.
            if (queueContent != null) {
                data = BytesUtil.byteMerger(data, nextLine(2));
                data = BytesUtil.byteMerger(data, alignLeft());

                // The queue number prints bold at double size, followed by three line feeds that
                // leave room around it.
                if (!TextUtils.isEmpty(queueContent.getQueueNo())) {
                    data = BytesUtil.byteMerger(data, boldOn());
                    data = BytesUtil.byteMerger(data, printDoubleHeightWidth());
                    data = BytesUtil.byteMerger(data, getStringBytes("您的排队号码：" + queueContent.getQueueNo()));
                    data = BytesUtil.byteMerger(data, nextLine(3));
                }

                // The count of guests ahead is printed as given, placed between two fixed text
                // parts, at the same size as the queue number.
                if (!TextUtils.isEmpty(queueContent.getQueueWaitNum())) {
                    data = BytesUtil.byteMerger(data, boldOn());
                    data = BytesUtil.byteMerger(data, printDoubleHeightWidth());
                    data = BytesUtil.byteMerger(data, getStringBytes("您之前有 " + queueContent.getQueueWaitNum() + " 位客人"));
                    data = BytesUtil.byteMerger(data, nextLine(3));
                }

                // The mobile number keeps the bold double size, and alignment is set to left
                // again.
                if (!TextUtils.isEmpty(queueContent.getMobile())) {
                    data = BytesUtil.byteMerger(data, boldOn());
                    data = BytesUtil.byteMerger(data, printDoubleHeightWidth());
                    data = BytesUtil.byteMerger(data, alignLeft());
                    data = BytesUtil.byteMerger(data, getStringBytes("手机号：" + queueContent.getMobile()));
                    data = BytesUtil.byteMerger(data, nextLine(2));
                }

                // The queue time is a plain string printed as given, in normal size and not bold.
                if (!TextUtils.isEmpty(queueContent.getQueueTime())) {
                    data = BytesUtil.byteMerger(data, boldOff());
                    data = BytesUtil.byteMerger(data, printNormalSize());
                    data = BytesUtil.byteMerger(data, alignLeft());
                    data = BytesUtil.byteMerger(data, getStringBytes(queueContent.getQueueTime()));
                    data = BytesUtil.byteMerger(data, nextLine(2));
                }

                // The seat type is printed bold at double width and is followed by a single line
                // feed.
                if (!TextUtils.isEmpty(queueContent.getQueueTypeName())) {
                    data = BytesUtil.byteMerger(data, boldOn());
                    data = BytesUtil.byteMerger(data, alignLeft());
                    data = BytesUtil.byteMerger(data, printDoubleWidth());
                    data = BytesUtil.byteMerger(data, getStringBytes("您选择的客位类型：" + queueContent.getQueueTypeName()));
                    data = BytesUtil.byteMerger(data, nextLine(1));
                }
            }

            // When a footnote exists, a fixed notice is printed between dividers, then the address
            // and phone with shorter labels than getFootNoteInfo uses. This block prints no image
            // codes and no closing text.
            if (footnote != null) {
                data = BytesUtil.byteMerger(data, nextLine(1));
                data = BytesUtil.byteMerger(data, boldOff());
                data = BytesUtil.byteMerger(data, printNormalSize());
                data = BytesUtil.byteMerger(data, alignLeft());
                data = BytesUtil.byteMerger(data, getDividingLine(textLength));
                data = BytesUtil.byteMerger(data, getStringBytes("过期过号请重新取号请到等候区等待呼叫"));
                data = BytesUtil.byteMerger(data, nextLine(1));
                data = BytesUtil.byteMerger(data, getDividingLine(textLength));

                // The address and phone lines each print only when their value is non-empty.
                if (!TextUtils.isEmpty(footnote.getStoreAddress())) { //地址信息
                    data = BytesUtil.byteMerger(data, getStringBytes("地址：" + footnote.getStoreAddress()));
                    data = BytesUtil.byteMerger(data, nextLine(1));
                }

                if (!TextUtils.isEmpty(footnote.getStoreTel())) { //电话信息
                    data = BytesUtil.byteMerger(data, getStringBytes("电话：" + footnote.getStoreTel()));
                    data = BytesUtil.byteMerger(data, nextLine(1));
                }
            }

        }
        return data;
    }

    /**
     * 台位报表
     */
    public static byte[] deskReportTicket(TicketDeskInfo ticketInfo, int textLength) {

        // The table report prints the store and ticket names, the operator and print time, then
        // one section per table item type listing matching counts.
        byte[] data = nextLine(1);

        if (ticketInfo != null) {
            String ticketName = ticketInfo.getTicketName();
            String storeName = ticketInfo.getStoreName();
            String staffName = ticketInfo.getStaffName();
            String printDate = ticketInfo.getPrintDate();
            List<TicketDeskItemInfo> deskItem = ticketInfo.getDeskItem();
            List<TicketDeskContentInfo> deskContent = ticketInfo.getDeskContent();


            if (!TextUtils.isEmpty(storeName)) {
                data = BytesUtil.byteMerger(data, boldOn());
                data = BytesUtil.byteMerger(data, alignCenter());
                data = BytesUtil.byteMerger(data, printDoubleHeightWidth());
                data = BytesUtil.byteMerger(data, getStringBytes(storeName));
                data = BytesUtil.byteMerger(data, printNormalSize());
                data = BytesUtil.byteMerger(data, nextLine(2));
            }

            if (!TextUtils.isEmpty(ticketName)) {
                data = BytesUtil.byteMerger(data, printDoubleWidth());
                data = BytesUtil.byteMerger(data, getStringBytes(ticketName));
                data = BytesUtil.byteMerger(data, nextLine(1));
            }

            // Style is reset and a divider is merged so the operator and time lines print in
            // normal, left-aligned text.
            data = BytesUtil.byteMerger(data, nextLine(1));
            data = BytesUtil.byteMerger(data, boldOff());
            data = BytesUtil.byteMerger(data, printNormalSize());
            data = BytesUtil.byteMerger(data, alignLeft());
            data = BytesUtil.byteMerger(data, getDividingLine(textLength));

            if (!TextUtils.isEmpty(staffName)) { //操作员姓名
                data = BytesUtil.byteMerger(data, getStringBytes("操作员：" + staffName));
                data = BytesUtil.byteMerger(data, nextLine(1));
            }

            // The print time is printed without an emptiness check, so a null date prints as the
            // text null after the label.
            data = BytesUtil.byteMerger(data, getStringBytes("打印时间：" + printDate));
            data = BytesUtil.byteMerger(data, nextLine(1));
            data = BytesUtil.byteMerger(data, getDividingLine(textLength));

            // The closing divider prints only when there are item types to show.
            if (deskItem != null && deskItem.size() > 0) {

                for (TicketDeskItemInfo ticketDeskItemInfo : deskItem) {
                    // A type with an empty name still gets its content rows; only the centered
                    // bold title line is left out.
                    if (!TextUtils.isEmpty(ticketDeskItemInfo.getDeskItemName())) {
                        data = BytesUtil.byteMerger(data, nextLine(1));
                        data = BytesUtil.byteMerger(data, boldOn());
                        data = BytesUtil.byteMerger(data, alignCenter());
                        data = BytesUtil.byteMerger(data, getStringBytes(ticketDeskItemInfo.getDeskItemName()));
                        data = BytesUtil.byteMerger(data, nextLine(1));
                    }

                    // Each type selects the content rows whose item type equals its own. Example:
                    // types 1 and 2 with content rows of types 2, 2 and 3 print nothing under type
                    // 1, two rows under type 2, and the type 3 row is never printed.
                    int itemType = ticketDeskItemInfo.getItemType();
                    data = BytesUtil.byteMerger(data, nextLine(1));
                    data = BytesUtil.byteMerger(data, boldOff());
                    data = BytesUtil.byteMerger(data, alignLeft());

                    // deskContent is iterated with no null check, so it must be non-null whenever
                    // deskItem has entries. The whole list is scanned once per item type.
                    for (TicketDeskContentInfo ticketDeskContentInfo : deskContent) {
                        if (itemType == ticketDeskContentInfo.getItemType()) {
                            data = BytesUtil.byteMerger(data, getStringBytes(ticketDeskContentInfo.getDeskItemName() + "：" + ticketDeskContentInfo.getItemNum()));
                            data = BytesUtil.byteMerger(data, nextLine(1));
                        }
                    }
                }

                data = BytesUtil.byteMerger(data, getDividingLine(textLength));
            }
        }
        return data;
    }


    /**
     * 汇总报表
     */
    public static byte[] reportTicket(TicketSummaryInfo ticketInfo, int textLength) {

        // The summary report prints the heading, then unfiltered common rows, then one titled
        // block per item type, each filled from the shared item list.
        byte[] data = nextLine(1);

        if (ticketInfo != null) {
            TicketTopInfo ticketTopInfo = ticketInfo.getTicketTop();
            List<TicketCommonInfo> ticketCommon = ticketInfo.getTicketCommon();
            List<TicketSummaryTypeItemInfo> itemTypeList = ticketInfo.getItemTypeList();
            List<TicketSummaryItemInfo> itemList = ticketInfo.getItemList();

            //小票头部信息处理
            if (ticketTopInfo != null) {
                data = BytesUtil.byteMerger(data, getTicketTopInfo(ticketTopInfo));
            }

            //公共信息处理
            if (ticketCommon != null && ticketCommon.size() > 0) {
                // Unlike getTicketCommonInfo, these rows are not filtered, so a missing name or
                // value prints as empty text or null, and a closing divider follows the rows.
                data = BytesUtil.byteMerger(data, nextLine(1));
                data = BytesUtil.byteMerger(data, boldOff());
                data = BytesUtil.byteMerger(data, printNormalSize());
                data = BytesUtil.byteMerger(data, alignLeft());
                data = BytesUtil.byteMerger(data, getDividingLine(textLength));

                for (TicketCommonInfo ticketCommonInfo : ticketCommon) {
                    data = BytesUtil.byteMerger(data, getStringBytes(ticketCommonInfo.getItemName() + "：" + ticketCommonInfo.getItemNameValue()));
                    data = BytesUtil.byteMerger(data, nextLine(1));
                }
                data = BytesUtil.byteMerger(data, getDividingLine(textLength));
            }

            //报表数据处理
            if (itemTypeList != null && itemTypeList.size() > 0) {

                // Every type starts with a blank line and a centered bold title taken from the
                // type's name.
                for (TicketSummaryTypeItemInfo ticketSummaryTypeItemInfo : itemTypeList) {

                    data = BytesUtil.byteMerger(data, nextLine(1));
                    data = BytesUtil.byteMerger(data, boldOn());
                    data = BytesUtil.byteMerger(data, alignCenter());
                    data = BytesUtil.byteMerger(data, getStringBytes(ticketSummaryTypeItemInfo.getItemName()));
                    data = BytesUtil.byteMerger(data, nextLine(1));

                    // The type id chooses the layout, and items are matched against it through
                    // each item's type field.
                    int itemTypeId = ticketSummaryTypeItemInfo.getItemId();
                    // 类型 1 和 5 按“名称：数值”逐行打印，其余按三列表格打印
                    if (itemTypeId == 1 || itemTypeId == 5) {

                        data = BytesUtil.byteMerger(data, boldOff());
                        data = BytesUtil.byteMerger(data, alignLeft());
                        data = BytesUtil.byteMerger(data, getDividingLine(textLength));

                    } else {
                        data = BytesUtil.byteMerger(data, boldOff());
                        data = BytesUtil.byteMerger(data, alignLeft());
                        data = BytesUtil.byteMerger(data, getDividingLine(textLength));
                        data = BytesUtil.byteMerger(data, getStringBytes(printThreeData("名称", "数量", "金额")));
                        data = BytesUtil.byteMerger(data, nextLine(1));
                        data = BytesUtil.byteMerger(data, getDividingLine(textLength));
                    }

                    // When the item list is empty, only the title and the table header appear,
                    // with no closing divider.
                    if (itemList != null && itemList.size() > 0) {

                        // The whole item list is scanned for each type. Example: a type with id 2
                        // and items of types 2, 2 and 3 prints two table rows, and the type 3 item
                        // is skipped.
                        for (TicketSummaryItemInfo ticketSummaryItemInfo : itemList) {
                            if (itemTypeId == 1 || itemTypeId == 5) {

                                if (itemTypeId == ticketSummaryItemInfo.getItemType()) {
                                    data = BytesUtil.byteMerger(data, boldOff());
                                    data = BytesUtil.byteMerger(data, alignLeft());
                                    data = BytesUtil.byteMerger(data, getStringBytes(ticketSummaryItemInfo.getItemName() + "：" + ticketSummaryItemInfo.getRecord()));
                                    data = BytesUtil.byteMerger(data, nextLine(1));
                                }

                            } else {
                                // Record and price are converted with String.valueOf before column
                                // formatting, so numeric values print as their default string
                                // form.
                                if (itemTypeId == ticketSummaryItemInfo.getItemType()) {
                                    data = BytesUtil.byteMerger(data, getStringBytes(printThreeData(ticketSummaryItemInfo.getItemName(),
                                            String.valueOf(ticketSummaryItemInfo.getRecord()), String.valueOf(ticketSummaryItemInfo.getPrice()))));
                                    data = BytesUtil.byteMerger(data, nextLine(1));
                                }

                            }
                        }

                        // The closing divider ends this type's block before the next type's title.
                        data = BytesUtil.byteMerger(data, getDividingLine(textLength));
                    }
                }

            }

        }
        return data;
    }

    /**
     * 会员 储值小票
     */
    public static byte[] rechargeTicket(TicketInfo ticketInfo, int textLength) {
        // The recharge ticket prints the heading, recharge detail rows, payments and the footnote.
        // Unlike the cashier tickets, empty values are filtered out at each level.
        byte[] data = nextLine(1);

        if (ticketInfo != null) {
            TicketTopInfo ticketTopInfo = ticketInfo.getTicketTop();
            List<TicketPayInfo> payList = ticketInfo.getPayList();
            List<TicketRechargeInfo> rechargeContent = ticketInfo.getRechargeContent();
            TicketFootNoteInfo footnote = ticketInfo.getFootnote();

            //小票头部信息处理
            if (ticketTopInfo != null) {
                data = BytesUtil.byteMerger(data, getTicketTopInfo(ticketTopInfo));
            }


            // The recharge block resets style and draws a divider, and rows print only when both
            // the name and the value are non-empty.
            if (rechargeContent != null && rechargeContent.size() > 0) {
                data = BytesUtil.byteMerger(data, nextLine(1));
                data = BytesUtil.byteMerger(data, boldOff());
                data = BytesUtil.byteMerger(data, printNormalSize());
                data = BytesUtil.byteMerger(data, alignLeft());
                data = BytesUtil.byteMerger(data, getDividingLine(textLength));

                for (TicketRechargeInfo ticketRechargeInfo : rechargeContent) {
                    if (!TextUtils.isEmpty(ticketRechargeInfo.getRechargeItemName()) && !TextUtils.isEmpty(ticketRechargeInfo.getRechargeItemValue())) {
                        data = BytesUtil.byteMerger(data, getStringBytes(ticketRechargeInfo.getRechargeItemName() + "：" + ticketRechargeInfo.getRechargeItemValue()));
                        data = BytesUtil.byteMerger(data, nextLine(1));
                    }
                }
            }

            if (payList != null && payList.size() > 0) {

                // One divider separates the payment lines from the recharge rows above.
                data = BytesUtil.byteMerger(data, getDividingLine(textLength));
                for (TicketPayInfo ticketPayInfo : payList) {

                    // A payment line needs both a name and an amount. Its cash sub-lines and
                    // credit details are still considered even when the payment line itself is
                    // skipped.
                    if (!TextUtils.isEmpty(ticketPayInfo.getPaymentName()) && !TextUtils.isEmpty(ticketPayInfo.getPaymentPrice())) {
                        data = BytesUtil.byteMerger(data, getStringBytes(ticketPayInfo.getPaymentName() + "：" + ticketPayInfo.getPaymentPrice() + ""));
                        data = BytesUtil.byteMerger(data, nextLine(1));
                    }

                    List<TicketPayCashInfo> cashInfo = ticketPayInfo.getCashInfo();
                    if (cashInfo != null && cashInfo.size() > 0) {

                        for (TicketPayCashInfo ticketPayCashInfo : cashInfo) {

                            if (!TextUtils.isEmpty(ticketPayCashInfo.getCashName()) && !TextUtils.isEmpty(ticketPayCashInfo.getCashPrice())) {
                                data = BytesUtil.byteMerger(data, getStringBytes(ticketPayCashInfo.getCashName() + "：" + ticketPayCashInfo.getCashPrice() + ""));
                                data = BytesUtil.byteMerger(data, nextLine(1));
                            }
                        }
                    }

                    TicketCreditPersonInfo creditPersonInfo = ticketPayInfo.getCreditPersonInfo();
                    if (creditPersonInfo != null) {

                        // Credit details print as bare values with no labels, each only when
                        // non-empty, unlike the labelled credit block on cashier tickets.
                        if (!TextUtils.isEmpty(creditPersonInfo.getContactPerson())) {
                            data = BytesUtil.byteMerger(data, getStringBytes(creditPersonInfo.getContactPerson()));
                            data = BytesUtil.byteMerger(data, nextLine(1));
                        }

                        if (!TextUtils.isEmpty(creditPersonInfo.getCompany())) {
                            data = BytesUtil.byteMerger(data, getStringBytes(creditPersonInfo.getCompany()));
                            data = BytesUtil.byteMerger(data, nextLine(1));
                        }

                    }
                }

            }


            // Footnote bytes come before the final line feed, which ends the footnote's last text
            // line.
            if (footnote != null) {
                data = BytesUtil.byteMerger(data, getFootNoteInfo(footnote, textLength));
            }

            data = BytesUtil.byteMerger(data, nextLine(1));
        }
        return data;

    }

    /*
     * 获取小票头部信息
     *
     * */
    private static byte[] getTicketTopInfo(TicketTopInfo ticketTopInfo) {

        // Returns heading bytes beginning with a line feed. Callers check for null first, so the
        // inner check matters only when the method is called directly.
        byte[] bytes = nextLine(1);

        if (ticketTopInfo != null) {
            String ticketName = ticketTopInfo.getTicketName();
            String storeName = ticketTopInfo.getStoreName();

            // The store name is centered, bold and double size, and size is reset before the two
            // line feeds. Centering stays active for the welcome and ticket-name lines below.
            if (!TextUtils.isEmpty(storeName)) {
                bytes = BytesUtil.byteMerger(bytes, boldOn());
                bytes = BytesUtil.byteMerger(bytes, alignCenter());
                bytes = BytesUtil.byteMerger(bytes, printDoubleHeightWidth());
                bytes = BytesUtil.byteMerger(bytes, getStringBytes(storeName));
                bytes = BytesUtil.byteMerger(bytes, printNormalSize());
                bytes = BytesUtil.byteMerger(bytes, nextLine(2));
            }

            // The welcome text turns bold off and uses normal size, and it stays centered from the
            // store name when that line was printed.
            if (!TextUtils.isEmpty(ticketTopInfo.getHeadWelcome())) {
                bytes = BytesUtil.byteMerger(bytes, boldOff());
                bytes = BytesUtil.byteMerger(bytes, printNormalSize());
                bytes = BytesUtil.byteMerger(bytes, getStringBytes(ticketTopInfo.getHeadWelcome()));
                bytes = BytesUtil.byteMerger(bytes, nextLine(2));
            }

            // The ticket name is left at double width with no reset here. Following sections reset
            // size before printing their own rows.
            if (!TextUtils.isEmpty(ticketName)) {
                bytes = BytesUtil.byteMerger(bytes, printDoubleWidth());
                bytes = BytesUtil.byteMerger(bytes, getStringBytes(ticketName));
                bytes = BytesUtil.byteMerger(bytes, nextLine(1));
            }
        }

        return bytes;
    }

    /*
     * 小票数据公共处理
     *
     * */
    private static byte[] getTicketCommonInfo(List<TicketCommonInfo> ticketCommonInfoList, int textLength) {

        // Two line feeds are emitted before the rows: one as the starting value and one inside the
        // check. If the list is null or empty, only the starting feed is returned.
        byte[] bytes = nextLine(1);
        if (ticketCommonInfoList != null && ticketCommonInfoList.size() > 0) {
            bytes = BytesUtil.byteMerger(bytes, nextLine(1));
            bytes = BytesUtil.byteMerger(bytes, boldOff());
            bytes = BytesUtil.byteMerger(bytes, printNormalSize());
            bytes = BytesUtil.byteMerger(bytes, alignLeft());
            bytes = BytesUtil.byteMerger(bytes, getDividingLine(textLength));

            for (TicketCommonInfo ticketCommonInfo : ticketCommonInfoList) {
                // A row prints only when both the name and the value are non-empty. Example: name
                // "桌号" with value "" is dropped, while name "桌号" with value "8" prints as 桌号：8.
                if (!TextUtils.isEmpty(ticketCommonInfo.getItemName())
                        && !TextUtils.isEmpty(ticketCommonInfo.getItemNameValue())) {

                    bytes = BytesUtil.byteMerger(bytes, getStringBytes(ticketCommonInfo.getItemName() + "：" + ticketCommonInfo.getItemNameValue()));
                    bytes = BytesUtil.byteMerger(bytes, nextLine(1));
                }
            }
        }

        return bytes;
    }

    /**
     * 小票打印底部信息处理
     *
     * */
    private static byte[] getFootNoteInfo(TicketFootNoteInfo footnote, int textLength) {

        // Returns footnote bytes that open with a line feed, reset bold and size, and draw a
        // divider. No alignment is set before the text lines, so the caller's alignment applies to
        // them.
        byte[] data = nextLine(1);

        if (footnote != null) {

            data = BytesUtil.byteMerger(data, boldOff());
            data = BytesUtil.byteMerger(data, printNormalSize());
            data = BytesUtil.byteMerger(data, getDividingLine(textLength));

            // The address and phone lines print only when their values are non-empty, each
            // labelled and followed by a line feed.
            if (!TextUtils.isEmpty(footnote.getStoreAddress())) { //地址信息
                data = BytesUtil.byteMerger(data, getStringBytes("门店地址：" + footnote.getStoreAddress()));
                data = BytesUtil.byteMerger(data, nextLine(1));
            }


            if (!TextUtils.isEmpty(footnote.getStoreTel())) { //电话信息
                data = BytesUtil.byteMerger(data, getStringBytes("订座电话：" + footnote.getStoreTel()));
                data = BytesUtil.byteMerger(data, nextLine(1));
            }


            // The public code string is turned into a Bitmap by BitmapUtil.returnBitMap, reduced
            // by compressPic, then converted to printable bytes, and the image is centered.
            if (!TextUtils.isEmpty(footnote.getPublicCode())) { //公众号二维码
                data = BytesUtil.byteMerger(data, nextLine(1));
                data = BytesUtil.byteMerger(data, alignCenter());

                Bitmap publicBitMap = BitmapUtil.returnBitMap(footnote.getPublicCode());
                publicBitMap = BitmapUtil.compressPic(publicBitMap);
                byte[] publicCodeByte = BytesUtil.getBytesFromBitMap(publicBitMap);
                data = BytesUtil.byteMerger(data, publicCodeByte);
                data = BytesUtil.byteMerger(data, nextLine(1));
                data = BytesUtil.byteMerger(data, getStringBytes("关注公众号二维码，享更多优惠信息"));
                data = BytesUtil.byteMerger(data, nextLine(1));
            }


            // The applet code goes through the same three steps as the public code and stays
            // centered.
            if (!TextUtils.isEmpty(footnote.getAppletCode())) { //小程序码
                data = BytesUtil.byteMerger(data, nextLine(1));
                data = BytesUtil.byteMerger(data, alignCenter());

                Bitmap publicBitMap1 = BitmapUtil.returnBitMap(footnote.getAppletCode());
                publicBitMap1 = BitmapUtil.compressPic(publicBitMap1);
                byte[] appletCodeByte = BytesUtil.getBytesFromBitMap(publicBitMap1);
                // Unlike the public code, no line feed is merged between the image bytes and this
                // caption.
                data = BytesUtil.byteMerger(data, appletCodeByte);
                data = BytesUtil.byteMerger(data, getStringBytes("微信扫一扫，随时了解会员信息"));
                data = BytesUtil.byteMerger(data, nextLine(1));
            }

            // The closing text is centered and has no trailing line feed, so the caller's final
            // nextLine completes it.
            if (!TextUtils.isEmpty(footnote.getEndThankingTxt())) {
                data = BytesUtil.byteMerger(data, nextLine(1));
                data = BytesUtil.byteMerger(data, alignCenter());
                data = BytesUtil.byteMerger(data, getStringBytes(footnote.getEndThankingTxt()));
            }

        }

        return data;
    }

}
