package cn.raldaro.lib.network;

/**
 调用API */
public interface API {

    /**
    API URL 地址 */
    String BASE_URl = "http://webapi.restaurant.example/api/";
}
