/*
 * Parses a shipper goods page list from the response body and replaces a missing data list with an
 * empty one. Parse failures become a RequestException built from the same text.
 */
package com.jalrator.hyt.response;

import com.alibaba.fastjson.JSON;
import com.jalrator.hyt.dto.DtoCodeMsg;
import com.jalrator.hyt.dto.DtoGoodsShipperPageList;
import com.jalrator.hyt.request.RequestException;
import com.jalrator.libokhttp.callback.Callback;

import java.util.ArrayList;

import okhttp3.Response;

public abstract class ShipperGoodsHisListCallback extends Callback<DtoGoodsShipperPageList> {

    @Override
    public DtoGoodsShipperPageList parseNetworkResponse(Response response) throws Exception {
        CallbackCommon.checkSession(response);
        String str = response.body().string();
        DtoGoodsShipperPageList goodsPageList;
        try {
            goodsPageList = JSON.parseObject(str, DtoGoodsShipperPageList.class);
            // Callers get an empty list instead of null, so a page with no records can be iterated
            // without a null check.
            if (goodsPageList.getData() == null) {
                goodsPageList.setData(new ArrayList<>());
            }
        } catch (Exception e) {
            try {
                DtoCodeMsg codeMsg = JSON.parseObject(str, DtoCodeMsg.class);
                throw new RequestException(codeMsg, str, e);
            } catch (Exception ec) {
                // The exact class check keeps the RequestException built above as is. Anything
                // else is wrapped with a null code/message.
                if (ec.getClass() == RequestException.class)
                    throw ec;
                throw new RequestException(null, str, ec);
            }
        }
        return goodsPageList;
    }

}
