/*
 * Parses the body straight into a DtoCodeMsg after the session check; a parse failure propagates
 * as thrown, with no RequestException wrapping.
 */
package com.jalrator.hyt.response;

import com.alibaba.fastjson.JSON;
import com.jalrator.hyt.dto.DtoCodeMsg;
import com.jalrator.libokhttp.callback.Callback;

import okhttp3.Response;

public abstract class CodeMsgCallback extends Callback<DtoCodeMsg> {
    @Override
    public DtoCodeMsg parseNetworkResponse(Response response) throws Exception {
        CallbackCommon.checkSession(response);
        String content=response.body().string();
        return JSON.parseObject(content,DtoCodeMsg.class);
    }
}
