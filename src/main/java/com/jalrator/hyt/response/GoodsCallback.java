/*
 * Parses the body, after the session check, straight into a DtoGoods, letting any parse exception
 * propagate without RequestException wrapping.
 */
package com.jalrator.hyt.response;

import com.alibaba.fastjson.JSON;
import com.jalrator.hyt.dto.DtoGoods;
import com.jalrator.libokhttp.callback.Callback;

import okhttp3.Response;

public abstract class GoodsCallback extends Callback<DtoGoods> {
    @Override
    public DtoGoods parseNetworkResponse(Response response) throws Exception {
        CallbackCommon.checkSession(response);
        String content=response.body().string();
        return JSON.parseObject(content,DtoGoods.class);
    }
}
