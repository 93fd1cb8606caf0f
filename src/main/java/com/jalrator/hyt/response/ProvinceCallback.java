/*
 * Parses a response body into a list of DtoProvince entries after the session check. If the array
 * parse throws, the text is read as a DtoCodeMsg instead, and a RequestException carries that
 * code, or null when the fallback also fails, together with the raw body.
 */
package com.jalrator.hyt.response;

import com.alibaba.fastjson.JSON;
import com.jalrator.hyt.dto.DtoCodeMsg;
import com.jalrator.hyt.dto.DtoProvince;
import com.jalrator.hyt.request.RequestException;
import com.jalrator.libokhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

public abstract class ProvinceCallback extends Callback<List<DtoProvince>> {
    @Override
    public List<DtoProvince> parseNetworkResponse(Response response) throws Exception {
        CallbackCommon.checkSession(response);
        String content=response.body().string();
        List<DtoProvince> provinceList;
        try{
            // Any exception from parseArray, not just one kind of JSON error, sends control to the
            // fallback below.
            provinceList = JSON.parseArray(content,DtoProvince.class);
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
        return provinceList;
    }
}
