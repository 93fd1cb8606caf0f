/*
 * Turns an HTTP response body into a list of DtoApproval entries, after CallbackCommon has checked
 * the session header. If the body cannot be parsed as an array, it is parsed again as a
 * DtoCodeMsg, and the failure reaches the caller as a RequestException that also carries the raw
 * text. Only the parsing step is fixed here; the class stays abstract.
 */
package com.jalrator.hyt.response;

import com.alibaba.fastjson.JSON;
import com.jalrator.hyt.dto.DtoApproval;
import com.jalrator.hyt.dto.DtoCodeMsg;
import com.jalrator.hyt.request.RequestException;
import com.jalrator.libokhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

public abstract class ApprovalListCallback extends Callback<List<DtoApproval>> {
    @Override
    public List<DtoApproval> parseNetworkResponse(Response response) throws Exception {
        CallbackCommon.checkSession(response);
        // The body is read once into content because an OkHttp response body can be consumed only
        // once, and the fallback parse below needs the same text.
        String content=response.body().string();
        List<DtoApproval> approvalList;
        try{
            approvalList = JSON.parseArray(content,DtoApproval.class);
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
        return approvalList;
    }
}
