/*
 * Parses a response body into a list of DtoCity entries after the session check. A failed array
 * parse is retried as a DtoCodeMsg so that the server's error code can reach the caller inside a
 * RequestException.
 */
package com.jalrator.hyt.response;

import com.alibaba.fastjson.JSON;
import com.jalrator.hyt.dto.DtoCity;
import com.jalrator.hyt.dto.DtoCodeMsg;
import com.jalrator.hyt.request.RequestException;
import com.jalrator.libokhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

public abstract class CityCallback extends Callback<List<DtoCity>> {
    @Override
    public List<DtoCity> parseNetworkResponse(Response response) throws Exception {
        CallbackCommon.checkSession(response);
        String content=response.body().string();
        List<DtoCity> cityList;
        try{
            // If parseArray throws, the content is parsed as a DtoCodeMsg. When that works, the
            // result is a RequestException holding that code, the raw text and the first parse
            // error as its cause.
            cityList = JSON.parseArray(content,DtoCity.class);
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
        return cityList;
    }
}
