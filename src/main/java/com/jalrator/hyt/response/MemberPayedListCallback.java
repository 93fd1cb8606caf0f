/*
 * Parses a response body into a DtoMemberPayedPageList, giving it an empty data list when the
 * server sends none. The session is checked first. Any exception while parsing or defaulting goes
 * to a DtoCodeMsg fallback, and the caller then receives a RequestException with the raw text.
 */
package com.jalrator.hyt.response;

import com.alibaba.fastjson.JSON;
import com.jalrator.hyt.dto.DtoCodeMsg;
import com.jalrator.hyt.dto.DtoMemberPayedPageList;
import com.jalrator.hyt.request.RequestException;
import com.jalrator.libokhttp.callback.Callback;

import java.util.ArrayList;

import okhttp3.Response;

public abstract class MemberPayedListCallback extends Callback<DtoMemberPayedPageList> {
    @Override
    public DtoMemberPayedPageList parseNetworkResponse(Response response) throws Exception {
        CallbackCommon.checkSession(response);
        String content=response.body().string();
        DtoMemberPayedPageList memberPayedPageList;
        try{
            memberPayedPageList = JSON.parseObject(content,DtoMemberPayedPageList.class);
            // The empty-list default is set inside the try, so a null page object makes getData
            // throw and is handled like a parse error rather than escaping as a
            // NullPointerException.
            if(memberPayedPageList.getData()==null){
                memberPayedPageList.setData(new ArrayList<>());
            }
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
        // Only reached when the try finished normally, because every catch branch ends in a throw.
        return memberPayedPageList;
    }
}
