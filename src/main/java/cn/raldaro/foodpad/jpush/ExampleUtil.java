/*
 * Blank-string check, used to decide whether push extras are attached.
 */
package cn.raldaro.foodpad.jpush;

/**
 * 描述：推送消息的工具方法
 */
public class ExampleUtil {

    /**
     * 描述：判断字符串是否为空，null、空串和只有空白的字符串都算空
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
