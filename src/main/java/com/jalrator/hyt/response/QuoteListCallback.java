/*
 * Parses a response body into one DtoQuotePageList after the session check, with no default for an
 * empty data list. When parsing throws, the body is retried as a DtoCodeMsg, and the failure
 * reaches the caller as a RequestException with the server's code when available.
 */
package com.jalrator.hyt.response;

import com.alibaba.fastjson.JSON;
import com.jalrator.hyt.dto.DtoCodeMsg;
import com.jalrator.hyt.dto.DtoQuotePageList;
import com.jalrator.hyt.request.RequestException;
import com.jalrator.libokhttp.callback.Callback;

import okhttp3.Response;

public abstract class QuoteListCallback extends Callback<DtoQuotePageList> {
    @Override
    public DtoQuotePageList parseNetworkResponse(Response response) throws Exception {
        CallbackCommon.checkSession(response);
        String content=response.body().string();
        DtoQuotePageList quotePageList;
        try{
            quotePageList = JSON.parseObject(content,DtoQuotePageList.class);
            // Returning inside the try means the method has no return after the catch, which
            // always ends with a throw.
            return quotePageList;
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
    }
}
