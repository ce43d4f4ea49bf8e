package cn.raldaro.lib.network.bean;

/**
 * OkHttp 请求返回数据 {code, message, data}，由 ApiCallback 的类型整体解析
 */
public class ResultBean<T> {
    // 返回码
    private int code;
    // 返回消息
    private String message;
    // 返回数据
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
