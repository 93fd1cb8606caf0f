/*
 * Parses a response body into a list of DtoGoodsStatus entries after the session check. A failed
 * array parse is retried as a DtoCodeMsg, so the caller receives a RequestException with the
 * server's code when one is readable, and with null otherwise.
 */
package com.jalrator.hyt.response;

import com.alibaba.fastjson.JSON;
import com.jalrator.hyt.dto.DtoCodeMsg;
import com.jalrator.hyt.dto.DtoGoodsStatus;
import com.jalrator.hyt.request.RequestException;
import com.jalrator.libokhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

public abstract class GoodsStatusListCallback extends Callback<List<DtoGoodsStatus>> {
    @Override
    public List<DtoGoodsStatus> parseNetworkResponse(Response response) throws Exception {
        CallbackCommon.checkSession(response);
        // The body is consumed here exactly once, and the text is kept in content for both the
        // main parse and the fallback.
        String content=response.body().string();
        List<DtoGoodsStatus> statusList;
        try{
            statusList = JSON.parseArray(content,DtoGoodsStatus.class);
        }catch (Exception e){
            try{
                DtoCodeMsg codeMsg = JSON.parseObject(content,DtoCodeMsg.class);
                throw new RequestException(codeMsg, content, e);
            }catch (Exception ex){
                if(ex.getClass()== RequestException.class){
                    throw ex;
                }else{
                    throw new RequestException(null, content, ex);
                }
            }
        }
        return statusList;
    }
}
