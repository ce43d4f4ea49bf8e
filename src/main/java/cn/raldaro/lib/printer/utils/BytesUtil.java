/*
 * Builds the pieces of an ESC/POS receipt: GBK text, size commands, dividing lines, column layouts
 * and raster images, which callers join with byteMerger before sending. The column methods return
 * Strings padded with spaces and measured in GBK bytes, so a Chinese character counts as two
 * columns; callers turn them into bytes with getStringBytes. The two-, three- and four-column
 * layouts assume a 48-column line, and only getDividingLine switches width by paper size.
 */
package cn.raldaro.lib.printer.utils;

import android.graphics.Bitmap;

import java.io.UnsupportedEncodingException;

/**
 * 打印数据处理：字节拼接、文字编码、字号指令、分栏排版和图片转打印数据
 * 80mm 纸每行 48 个字符宽度（一个汉字占两个），58mm 纸每行 32 个。
 */
public class BytesUtil {

    /**
     * 打印机文字编码
     */
    private static final String CHARSET = "GBK";
    /**
     * 80mm 纸一行的字符宽度
     */
    private static final int LINE_BYTE_SIZE = 48;
    /**
     * 三栏、四栏排版时左侧名称栏的宽度
     */
    private static final int LEFT_LENGTH = 20;

    /**
     * 拼接两个字节数组
     */
    public static byte[] byteMerger(byte[] first, byte[] second) {
        // Null on either side is treated as empty, so merging onto a null start just copies the
        // other array.
        if (first == null) {
            first = new byte[0];
        }
        if (second == null) {
            second = new byte[0];
        }
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /**
     * 文字转打印字节（GBK）
     */
    public static byte[] getStringBytes(String str) {
        if (str == null) {
            return new byte[0];
        }
        try {
            // GBK matches the width rule used here: ASCII takes one byte and a Chinese character
            // takes two.
            return str.getBytes(CHARSET);
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default charset.
            return str.getBytes();
        }
    }

    /**
     * 分隔线，按纸宽（58 或 80 mm）画满一行，带换行
     */
    public static byte[] getDividingLine(int textLength) {
        // Any value other than 58 selects the 80mm width, so 80 and 0 both give 48 dashes.
        int size = textLength == 58 ? 32 : LINE_BYTE_SIZE;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            sb.append('-');
        }
        sb.append('\n');
        return getStringBytes(sb.toString());
    }

    /**
     * 正常字号：GS ! 0
     */
    public static byte[] printNormalSize() {
        // In GS ! n the low nibble is the height multiplier and the high nibble the width
        // multiplier, so 0x11 doubles both and 0x00 resets them.
        return new byte[]{ESCUtil.GS, 0x21, 0x00};
    }

    /**
     * 倍高：GS ! 1
     */
    public static byte[] printDoubleHeight() {
        return new byte[]{ESCUtil.GS, 0x21, 0x01};
    }

    /**
     * 倍宽：GS ! 16
     */
    public static byte[] printDoubleWidth() {
        return new byte[]{ESCUtil.GS, 0x21, 0x10};
    }

    /**
     * 倍宽倍高：GS ! 17
     */
    public static byte[] printDoubleHeightWidth() {
        return new byte[]{ESCUtil.GS, 0x21, 0x11};
    }

    /**
     * 文字的打印宽度（汉字占两个）
     */
    private static int getBytesLength(String msg) {
        // Width in print columns equals the GBK byte count; for example, "宫保鸡丁" has width 8.
        return msg == null ? 0 : getStringBytes(msg).length;
    }

    private static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    private static String spaces(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(' ');
        }
        return sb.toString();
    }

    /**
     * 两栏：左侧靠左，右侧靠右
     */
    public static String printTwoData(String leftText, String rightText) {
        leftText = nullToEmpty(leftText);
        rightText = nullToEmpty(rightText);
        StringBuilder sb = new StringBuilder();
        sb.append(leftText);
        // For example, left "Total" (5) and right "12.00" (5) leave 48 - 5 - 5 = 38 spaces.
        int space = LINE_BYTE_SIZE - getBytesLength(leftText) - getBytesLength(rightText);
        if (space < 1) {
            // 一行放不下时右侧内容换行
            sb.append('\n');
            // On the new line only the right text counts, so it stays right-aligned. If the right
            // text alone exceeds 48, the count goes negative and spaces() appends nothing.
            space = LINE_BYTE_SIZE - getBytesLength(rightText);
        }
        sb.append(spaces(space));
        sb.append(rightText);
        return sb.toString();
    }

    /**
     * 三栏：左侧名称，中间居中，右侧靠右
     */
    public static String printThreeData(String leftText, String middleText, String rightText) {
        leftText = nullToEmpty(leftText);
        middleText = nullToEmpty(middleText);
        rightText = nullToEmpty(rightText);
        StringBuilder sb = new StringBuilder();
        int leftLength = getBytesLength(leftText);
        // A name wider than 20 columns goes on its own line, and the rest of the row then starts
        // at column 0.
        if (leftLength > LEFT_LENGTH) {
            // 名称过长时单独一行
            sb.append(leftText).append('\n');
            leftLength = 0;
        } else {
            sb.append(leftText);
        }
        int middleLength = getBytesLength(middleText);
        int rightLength = getBytesLength(rightText);
        // The middle text is centred on column 28 (48/2 + 4); a 2-wide count starts at 28 - 1 =
        // 27.
        int middleStart = LINE_BYTE_SIZE / 2 + 4 - middleLength / 2;
        // At least one space separates the name from the middle text, even when the name runs past
        // middleStart.
        sb.append(spaces(Math.max(middleStart - leftLength, 1)));
        sb.append(middleText);
        // Column reached after the middle text, using the same max as the padding above. Name
        // width 10 and middle width 2 give max(27, 11) + 2 = 29, leaving 48 - 29 - rightLength
        // spaces.
        int used = Math.max(middleStart, leftLength + 1) + middleLength;
        // The right text ends at column 48 when it fits; otherwise one space is still kept and the
        // line runs past 48.
        sb.append(spaces(Math.max(LINE_BYTE_SIZE - used - rightLength, 1)));
        sb.append(rightText);
        return sb.toString();
    }

    /**
     * 四栏：名称、单价、数量、小计
     */
    public static String printFourData(String leftText, String secondText, String thirdText, String rightText) {
        leftText = nullToEmpty(leftText);
        secondText = nullToEmpty(secondText);
        thirdText = nullToEmpty(thirdText);
        rightText = nullToEmpty(rightText);
        // 各栏宽度：名称 20，单价 10，数量 8，小计 10
        int[] widths = {LEFT_LENGTH, 10, 8, 10};
        StringBuilder sb = new StringBuilder();
        int leftLength = getBytesLength(leftText);
        // A long name takes its own line, and the next line is indented 20 spaces so price and
        // quantity keep their columns.
        if (leftLength > LEFT_LENGTH) {
            sb.append(leftText).append('\n');
            sb.append(spaces(LEFT_LENGTH));
        } else {
            // Pads a short name to exactly 20 columns.
            sb.append(leftText).append(spaces(LEFT_LENGTH - leftLength));
        }
        String[] columns = {secondText, thirdText};
        for (int i = 0; i < columns.length; i++) {
            int length = getBytesLength(columns[i]);
            // Price is padded to 10 columns, then quantity to 8, with at least one space if the
            // text is wider. For example, price "12.5" is followed by 6 spaces.
            sb.append(columns[i]).append(spaces(Math.max(widths[i + 1] - length, 1)));
        }
        // Measures only the current line after any break, so a wrapped name does not count against
        // the subtotal column.
        int used = getBytesLength(sb.substring(sb.lastIndexOf("\n") + 1));
        // Right-aligns the subtotal at column 48: a used width of 38 with "25.00" gives 48 - 38 -
        // 5 = 5 spaces.
        sb.append(spaces(Math.max(LINE_BYTE_SIZE - used - getBytesLength(rightText), 1)));
        sb.append(rightText);
        return sb.toString();
    }

    /**
     * 图片转光栅位图打印指令：GS v 0 m xL xH yL yH d1...dk
     */
    public static byte[] getBytesFromBitMap(Bitmap bitmap) {
        if (bitmap == null) {
            return new byte[0];
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Each byte holds 8 dots, rounded up: width 240 gives 30 bytes and width 10 gives 2.
        int bytesPerLine = (width + 7) / 8;
        // 8 header bytes plus bytesPerLine bytes for every pixel row.
        byte[] data = new byte[8 + bytesPerLine * height];
        data[0] = ESCUtil.GS;
        data[1] = 0x76;
        data[2] = 0x30;
        // m = 0 selects normal density with no scaling.
        data[3] = 0x00;
        // Width in bytes and height in dots are written low byte first; height 300 gives 44 then
        // 1.
        data[4] = (byte) (bytesPerLine % 256);
        data[5] = (byte) (bytesPerLine / 256);
        data[6] = (byte) (height % 256);
        data[7] = (byte) (height / 256);
        int k = 8;
        for (int y = 0; y < height; y++) {
            for (int xByte = 0; xByte < bytesPerLine; xByte++) {
                int value = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int x = xByte * 8 + bit;
                    // Bits fill from the most significant end, so the leftmost dot of each group
                    // of 8 is bit 7.
                    value = (value << 1) | BitmapUtil.px2Byte(x, y, bitmap);
                }
                data[k++] = (byte) value;
            }
        }
        return data;
    }
}
