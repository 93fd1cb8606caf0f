/*
 * Parses a response body into one DtoRatePageList after the session check. A parse failure leads
 * to a second attempt as a DtoCodeMsg, and then to a RequestException carrying whichever code was
 * found, or null, plus the raw text. The data list is not defaulted here.
 */
package com.jalrator.hyt.response;

import com.alibaba.fastjson.JSON;
import com.jalrator.hyt.dto.DtoCodeMsg;
import com.jalrator.hyt.dto.DtoRatePageList;
import com.jalrator.hyt.request.RequestException;
import com.jalrator.libokhttp.callback.Callback;

import okhttp3.Response;

public abstract class RateListCallback extends Callback<DtoRatePageList> {
    @Override
    public DtoRatePageList parseNetworkResponse(Response response) throws Exception {
        CallbackCommon.checkSession(response);
        String content=response.body().string();
        DtoRatePageList ratePageList;
        try{
            ratePageList = JSON.parseObject(content,DtoRatePageList.class);
        }catch (Exception e){
            try{
                DtoCodeMsg codeMsg = JSON.parseObject(content,DtoCodeMsg.class);
                throw new RequestException(codeMsg, content, e);
            }catch (Exception ex){
                if(ex.getClass()== RequestException.class){
                    throw ex;
                }else{
                    // A body that fits neither DTO, for example an HTML error page, ends here with
                    // no code but with the text kept for display or logging.
                    throw new RequestException(null, content, ex);
                }
            }
        }
        return ratePageList;
    }
}
