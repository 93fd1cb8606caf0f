/*
 * Parses a response body into a DtoFocusShipperPageList whose data list is filled with an empty
 * list when absent. After the session check, a failure while parsing or filling falls back to
 * reading the body as a DtoCodeMsg. That failure then surfaces as a RequestException carrying the
 * raw text.
 */
package com.jalrator.hyt.response;

import com.alibaba.fastjson.JSON;
import com.jalrator.hyt.dto.DtoCodeMsg;
import com.jalrator.hyt.dto.DtoFocusShipperPageList;
import com.jalrator.hyt.request.RequestException;
import com.jalrator.libokhttp.callback.Callback;

import java.util.ArrayList;

import okhttp3.Response;

public abstract class FocusShipperListCallback extends Callback<DtoFocusShipperPageList> {
    @Override
    public DtoFocusShipperPageList parseNetworkResponse(Response response) throws Exception {
        CallbackCommon.checkSession(response);
        String content=response.body().string();
        DtoFocusShipperPageList focusShipperPageList;
        try{
            focusShipperPageList = JSON.parseObject(content,DtoFocusShipperPageList.class);
            // Defaulting data to an empty ArrayList lets callers loop over it without a null
            // check. An exception from this step, such as a null page object, lands in the catch
            // like any parse error.
            if(focusShipperPageList.getData()==null){
                focusShipperPageList.setData(new ArrayList<>());
            }
            // The return sits inside the try; past this point the method can only end with a
            // throw.
            return focusShipperPageList;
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
