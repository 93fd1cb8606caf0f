/*
 * Parses a response body into a list of DtoRefer entries after the session check. A failed array
 * parse falls back to reading the body as a DtoCodeMsg, and the failure is raised as a
 * RequestException that holds that code, or null, together with the raw content.
 */
package com.jalrator.hyt.response;

import com.alibaba.fastjson.JSON;
import com.jalrator.hyt.dto.DtoCodeMsg;
import com.jalrator.hyt.dto.DtoRefer;
import com.jalrator.hyt.request.RequestException;
import com.jalrator.libokhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

public abstract class ReferListCallback extends Callback<List<DtoRefer>> {
    @Override
    public List<DtoRefer> parseNetworkResponse(Response response) throws Exception {
        CallbackCommon.checkSession(response);
        String content=response.body().string();
        List<DtoRefer> referList;
        try{
            // An empty result from parseArray is returned as is; only a thrown exception triggers
            // the code/message fallback.
            referList = JSON.parseArray(content,DtoRefer.class);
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
        return referList;
    }
}
