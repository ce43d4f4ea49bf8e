package cn.raldaro.lib.network.bean;

/**
 * 分页接口返回数据 {code, message, data, page}
 */
public class ResultList<T> {
    // 返回码
    private int code;
    // 返回消息
    private String message;
    // 返回数据（列表）
    private T data;
    // 分页信息
    private Page page;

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

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }
}
