/*
 * Parses a response body into a list of DtoDistrict entries after CallbackCommon's session check.
 * When the array parse throws, the body is read as a DtoCodeMsg instead, and the failure is raised
 * as a RequestException with that code, or with null if the fallback parse also fails.
 */
package com.jalrator.hyt.response;

import com.alibaba.fastjson.JSON;
import com.jalrator.hyt.dto.DtoCodeMsg;
import com.jalrator.hyt.dto.DtoDistrict;
import com.jalrator.hyt.request.RequestException;
import com.jalrator.libokhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

public abstract class DistrictCallback extends Callback<List<DtoDistrict>> {
    @Override
    public List<DtoDistrict> parseNetworkResponse(Response response) throws Exception {
        CallbackCommon.checkSession(response);
        String content=response.body().string();
        List<DtoDistrict> districtList;
        try{
            districtList = JSON.parseArray(content,DtoDistrict.class);
        }catch (Exception e){
            try{
                DtoCodeMsg codeMsg = JSON.parseObject(content,DtoCodeMsg.class);
                throw new RequestException(codeMsg, content, e);
            }catch (Exception ex){
                // The comparison is on the exact class, so only a RequestException itself passes
                // through unchanged; any other exception from the fallback parse is wrapped.
                if(ex.getClass()== RequestException.class){
                    throw ex;
                }else{
                    throw new RequestException(null, content, ex);
                }
            }
        }
        return districtList;
    }
}
