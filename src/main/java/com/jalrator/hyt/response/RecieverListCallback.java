/*
 * Parses a response body into a list of Reciever entries, a type from the dao package rather than
 * dto, after the session check. If the array parse throws, the body is read as a DtoCodeMsg and
 * the error is passed on as a RequestException that keeps the raw text.
 */
package com.jalrator.hyt.response;

import com.alibaba.fastjson.JSON;
import com.jalrator.hyt.dao.Reciever;
import com.jalrator.hyt.dto.DtoCodeMsg;
import com.jalrator.hyt.request.RequestException;
import com.jalrator.libokhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

public abstract class RecieverListCallback extends Callback<List<Reciever>> {
    @Override
    public List<Reciever> parseNetworkResponse(Response response) throws Exception {
        CallbackCommon.checkSession(response);
        String content=response.body().string();
        List<Reciever> recieverList;
        try{
            // The parsed list goes to the caller as produced; no empty-list default is applied
            // when the body has no entries.
            recieverList = JSON.parseArray(content,Reciever.class);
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
        return recieverList;
    }
}
