/*
 * Parses a response body into one DtoPayTaskPageList object once the session check has passed. If
 * that parse throws, the body is read again as a DtoCodeMsg, and the failure is raised as a
 * RequestException that includes the raw text, so callers can show the server's message.
 */
package com.jalrator.hyt.response;

import com.alibaba.fastjson.JSON;
import com.jalrator.hyt.dto.DtoCodeMsg;
import com.jalrator.hyt.dto.DtoPayTaskPageList;
import com.jalrator.hyt.request.RequestException;
import com.jalrator.libokhttp.callback.Callback;

import okhttp3.Response;

public abstract class CarrierPayTaskListCallback extends Callback<DtoPayTaskPageList> {
    @Override
    public DtoPayTaskPageList parseNetworkResponse(Response response) throws Exception {
        CallbackCommon.checkSession(response);
        String content=response.body().string();
        DtoPayTaskPageList payTaskPageList;
        try{
            // The parsed page is returned without a null check on its data list, unlike the quote
            // and shipper page-list callbacks.
            payTaskPageList = JSON.parseObject(content,DtoPayTaskPageList.class);
        }catch (Exception e){
            try{
                DtoCodeMsg codeMsg = JSON.parseObject(content,DtoCodeMsg.class);
                throw new RequestException(codeMsg, content, e);
            }catch (Exception ex){
                if(ex.getClass()== RequestException.class){
                    throw ex;
                }else{
                    // Any other failure of the fallback parse, such as a body that is not JSON, is
                    // wrapped with a null DtoCodeMsg. Callers still get a RequestException holding
                    // the text.
                    throw new RequestException(null, content, ex);
                }
            }
        }
        return payTaskPageList;
    }
}
