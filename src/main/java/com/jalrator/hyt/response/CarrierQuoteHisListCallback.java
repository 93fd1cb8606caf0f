/*
 * Parses a response body into a DtoGoodsQuotePageList and makes sure its data list is never null.
 * Parse failures are turned into a RequestException: it carries a DtoCodeMsg when the body can be
 * read as one, and always carries the raw text. The session header is checked before anything is
 * read.
 */
package com.jalrator.hyt.response;

import com.alibaba.fastjson.JSON;
import com.jalrator.hyt.dto.DtoCodeMsg;
import com.jalrator.hyt.dto.DtoGoodsQuotePageList;
import com.jalrator.hyt.request.RequestException;
import com.jalrator.libokhttp.callback.Callback;

import java.util.ArrayList;

import okhttp3.Response;

public abstract class CarrierQuoteHisListCallback extends Callback<DtoGoodsQuotePageList> {
    @Override
    public DtoGoodsQuotePageList parseNetworkResponse(Response response) throws Exception {
        CallbackCommon.checkSession(response);
        String content=response.body().string();
        DtoGoodsQuotePageList goodsQuotePageList;
        try{
            goodsQuotePageList = JSON.parseObject(content,DtoGoodsQuotePageList.class);
            // A missing data list is replaced by an empty ArrayList so callers can iterate without
            // null checks. If parseObject returned null, getData would throw a
            // NullPointerException, which the catch below sends down the code/message fallback.
            if(goodsQuotePageList.getData()==null){
                goodsQuotePageList.setData(new ArrayList<>());
            }
            // The result is returned inside the try, so every path out of the method is either
            // this return or a throw from the catch.
            return goodsQuotePageList;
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
