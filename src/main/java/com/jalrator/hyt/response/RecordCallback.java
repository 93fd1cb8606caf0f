/*
 * Parses a response body into a list of DtoRecord entries after CallbackCommon's session check.
 * When the array parse throws, the same text is tried as a DtoCodeMsg, so the caller gets a
 * RequestException with the server's code, or a null code if that parse fails too.
 */
package com.jalrator.hyt.response;

import com.alibaba.fastjson.JSON;
import com.jalrator.hyt.dto.DtoCodeMsg;
import com.jalrator.hyt.dto.DtoRecord;
import com.jalrator.hyt.request.RequestException;
import com.jalrator.libokhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

public abstract class RecordCallback extends Callback<List<DtoRecord>> {
    @Override
    public List<DtoRecord> parseNetworkResponse(Response response) throws Exception {
        CallbackCommon.checkSession(response);
        String content=response.body().string();
        List<DtoRecord> recordList;
        try{
            recordList = JSON.parseArray(content,DtoRecord.class);
        }catch (Exception e){
            try{
                DtoCodeMsg codeMsg = JSON.parseObject(content,DtoCodeMsg.class);
                // The first parse error is passed as the cause, so the array failure stays visible
                // even when the code/message parse works.
                throw new RequestException(codeMsg, content, e);
            }catch (Exception ex){
                if(ex.getClass()== RequestException.class){
                    throw ex;
                }else{
                    throw new RequestException(null, content, ex);
                }
            }
        }
        return recordList;
    }
}
