/*
 * Parses a response body into a DtoGoodsQuotePageList in the same way as the quote-history
 * callback: it checks the session first, parses, and replaces a null data list with an empty one.
 * If parsing throws, the body is retried as a DtoCodeMsg and reported through RequestException.
 */
package com.jalrator.hyt.response;

import com.alibaba.fastjson.JSON;
import com.jalrator.hyt.dto.DtoCodeMsg;
import com.jalrator.hyt.dto.DtoGoodsQuotePageList;
import com.jalrator.hyt.request.RequestException;
import com.jalrator.libokhttp.callback.Callback;

import java.util.ArrayList;

import okhttp3.Response;

public abstract class GoodsForQuoteListCallback extends Callback<DtoGoodsQuotePageList> {
    @Override
    public DtoGoodsQuotePageList parseNetworkResponse(Response response) throws Exception {
        CallbackCommon.checkSession(response);
        String content=response.body().string();
        DtoGoodsQuotePageList goodsQuotePageList;
        try{
            goodsQuotePageList = JSON.parseObject(content,DtoGoodsQuotePageList.class);
            // Callers receive an empty list rather than null when the server sends no data. A null
            // page object would make getData throw, and the catch below then takes the fallback
            // path.
            if(goodsQuotePageList.getData()==null){
                goodsQuotePageList.setData(new ArrayList<>());
            }
            return goodsQuotePageList;
        }catch (Exception e){
            try{
                // When the body parses as a DtoCodeMsg, the exception carries that code, the raw
                // content and the original parse error as its cause.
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
