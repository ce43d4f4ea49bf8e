package cn.raldaro.lib.network.bean;

/**
 * 接口返回数据 {code, message, data}
 */
public class Result<T> {
    // 返回码
    private int code;
    // 返回消息
    private String message;
    // 返回数据
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
