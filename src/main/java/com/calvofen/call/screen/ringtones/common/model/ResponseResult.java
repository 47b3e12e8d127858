/*
 * Gson model for the status part of a server reply: an error code and a message, where a code of
 * SUCCESS means the request worked.
 */
package com.calvofen.call.screen.ringtones.common.model;

import com.google.gson.annotations.SerializedName;

//网络请求的返回结果，用来解析远程返回数据的状态码和错误提示
public class ResponseResult {

    //服务器返回的错误码
    @SerializedName("errorCode")
    public String errorCode;

    //服务器返回的错误信息
    @SerializedName("errorMsg")
    public String errorMsg;

    //错误码为 SUCCESS 时表示请求成功
    public boolean isSuccess() {
        // The constant comes first, so a null errorCode gives false.
        return "SUCCESS".equals(errorCode);
    }

    @Override
    public String toString() {
        return "ResponseResult{" +
                "mErrorCode='" + errorCode + '\'' +
                ", mErrorMsg='" + errorMsg + '\'' +
                '}';
    }
}
