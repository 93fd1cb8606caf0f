package com.jalrator.hyt.response;

import com.alibaba.fastjson.JSON;
import com.jalrator.hyt.dto.DtoCodeMsg;
import com.jalrator.hyt.dto.DtoImagePath;
import com.jalrator.hyt.request.RequestException;
import com.jalrator.libokhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

/**
 * Parses a response body into a list of DtoImagePath entries after CallbackCommon's session check.
 * When the array cannot be parsed, the same text is tried as a DtoCodeMsg, and the failure becomes
 * a RequestException that keeps the raw body for callers.
 */
public abstract class ImagePathCallback extends Callback<List<DtoImagePath>> {
    @Override
    public List<DtoImagePath> parseNetworkResponse(Response response) throws Exception {
        CallbackCommon.checkSession(response);
        String content=response.body().string();
        List<DtoImagePath> imagePathList;
        try{
            imagePathList = JSON.parseArray(content,DtoImagePath.class);
        }catch (Exception e){
            try{
                DtoCodeMsg codeMsg = JSON.parseObject(content,DtoCodeMsg.class);
                throw new RequestException(codeMsg, content, e);
            }catch (Exception ex){
                // The nested try catches the RequestException it just threw, so this test lets it
                // through rather than replacing it with one whose code is null.
                if(ex.getClass()== RequestException.class){
                    throw ex;
                }else{
                    throw new RequestException(null, content, ex);
                }
            }
        }
        return imagePathList;
    }
}
