package cn.raldaro.lib.network.bean;

/**
 * 分页接口返回数据 {code, message, data, page}
 */
public class ResultList<T> extends Result<T> {
    // 分页信息
    private Page page;

    public Page getPage() {
        return page;
    }
}
