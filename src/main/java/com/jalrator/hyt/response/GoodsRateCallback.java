/*
 * Parses a response body into a single DtoGoodsRate once the session header has passed. If that
 * parse throws, the body is read again as a DtoCodeMsg and the failure is raised as a
 * RequestException. Whatever parseObject returns, null included, is handed back unchanged.
 */
package com.jalrator.hyt.response;

import com.alibaba.fastjson.JSON;
import com.jalrator.hyt.dto.DtoCodeMsg;
import com.jalrator.hyt.dto.DtoGoodsRate;
import com.jalrator.hyt.request.RequestException;
import com.jalrator.libokhttp.callback.Callback;

import okhttp3.Response;

public abstract class GoodsRateCallback extends Callback<DtoGoodsRate> {
    @Override
    public DtoGoodsRate parseNetworkResponse(Response response) throws Exception {
        CallbackCommon.checkSession(response);
        String content=response.body().string();
        DtoGoodsRate rate;
        try{
            rate = JSON.parseObject(content,DtoGoodsRate.class);
        }catch (Exception e){
            try{
                DtoCodeMsg codeMsg = JSON.parseObject(content,DtoCodeMsg.class);
                throw new RequestException(codeMsg, content, e);
            }catch (Exception ex){
                if(ex.getClass()== RequestException.class){
                    throw ex;
                }else{
                    // Reached when the fallback parse throws something other than
                    // RequestException, e.g. for a body that is not JSON; the code is left null
                    // and the raw content is kept.
                    throw new RequestException(null, content, ex);
                }
            }
        }
        return rate;
    }
}
