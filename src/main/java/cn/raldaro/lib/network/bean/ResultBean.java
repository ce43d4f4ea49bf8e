package cn.raldaro.lib.network.bean;

/**
 * OkHttp 请求返回数据 {code, message, data}，由 ApiCallback 的类型整体解析
 */
public class ResultBean<T> extends Result<T> {
}
