/*
 * Byte constants and small factories for single ESC/POS commands: line feeds, paper cut, cash
 * drawer pulse, alignment and bold. Each call returns a new array, so callers can merge or change
 * the result without affecting later calls.
 */
package cn.raldaro.lib.printer.utils;

/**
 * ESC/POS 打印机指令
 */
public class ESCUtil {

    public static final byte ESC = 0x1B;
    public static final byte GS = 0x1D;
    public static final byte LF = 0x0A;

    /**
     * 走纸 n 行
     */
    public static byte[] nextLine(int lineNum) {
        // A negative count gives an empty array instead of throwing NegativeArraySizeException.
        byte[] result = new byte[Math.max(lineNum, 0)];
        for (int i = 0; i < result.length; i++) {
            result[i] = LF;
        }
        return result;
    }

    /**
     * 切纸：GS V 66 0（走纸到切刀位置后半切）
     */
    public static byte[] cutter() {
        // Function B of GS V; the last byte is the extra feed before the cut, here zero.
        return new byte[]{GS, 0x56, 0x42, 0x00};
    }

    /**
     * 打开钱箱：ESC p 0 100 80
     */
    public static byte[] openCashBox() {
        // Pin selector 0, followed by the pulse on time and off time.
        return new byte[]{ESC, 0x70, 0x00, 0x64, 0x50};
    }

    /**
     * 左对齐：ESC a 0
     */
    public static byte[] alignLeft() {
        return new byte[]{ESC, 0x61, 0x00};
    }

    /**
     * 居中：ESC a 1
     */
    public static byte[] alignCenter() {
        return new byte[]{ESC, 0x61, 0x01};
    }

    /**
     * 加粗：ESC E 1
     */
    public static byte[] boldOn() {
        return new byte[]{ESC, 0x45, 0x01};
    }

    /**
     * 取消加粗：ESC E 0
     */
    public static byte[] boldOff() {
        return new byte[]{ESC, 0x45, 0x00};
    }
}
