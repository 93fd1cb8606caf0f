/*
 * Parses a response body into a list of DtoBroadcast entries once the session header has passed
 * CallbackCommon's check. An array-parse failure falls back to reading the body as a DtoCodeMsg,
 * and the error is reported as a RequestException that holds the code (if one was found) and the
 * raw body.
 */
package com.jalrator.hyt.response;

import com.alibaba.fastjson.JSON;
import com.jalrator.hyt.dto.DtoBroadcast;
import com.jalrator.hyt.dto.DtoCodeMsg;
import com.jalrator.hyt.request.RequestException;
import com.jalrator.libokhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

public abstract class BroadcastListCallback extends Callback<List<DtoBroadcast>> {
    @Override
    public List<DtoBroadcast> parseNetworkResponse(Response response) throws Exception {
        // The session check runs before the body is read, so an expired session ends the call with
        // its own RequestException and the body is never parsed.
        CallbackCommon.checkSession(response);
        String content=response.body().string();
        List<DtoBroadcast> broadcastList;
        try{
            broadcastList = JSON.parseArray(content,DtoBroadcast.class);
        }catch (Exception e){
            try{
                DtoCodeMsg codeMsg = JSON.parseObject(content,DtoCodeMsg.class);
                throw new RequestException(codeMsg, content, e);
            }catch (Exception ex){
                // This catch also catches the RequestException thrown just above, so the
                // exact-class test lets that exception through instead of wrapping it again with a
                // null code.
                if(ex.getClass()== RequestException.class){
                    throw ex;
                }else{
                    throw new RequestException(null, content, ex);
                }
            }
        }
        return broadcastList;
    }
}
