/*
 * Parses a paid-items page list from the response body. Failures are reported as a
 * RequestException carrying the text and, when it parses, the server's code/message.
 */
package com.jalrator.hyt.response;

import com.alibaba.fastjson.JSON;
import com.jalrator.hyt.dto.DtoCodeMsg;
import com.jalrator.hyt.dto.DtoShipperPayedPageList;
import com.jalrator.hyt.request.RequestException;
import com.jalrator.libokhttp.callback.Callback;

import okhttp3.Response;

public abstract class ShipperPayedListCallback extends Callback<DtoShipperPayedPageList> {

    @Override
    public DtoShipperPayedPageList parseNetworkResponse(Response response) throws Exception {
        // The session check runs first, on the response before its body is consumed.
        CallbackCommon.checkSession(response);
        String str = response.body().string();
        DtoShipperPayedPageList payedPageList;
        try {
            payedPageList = JSON.parseObject(str, DtoShipperPayedPageList.class);

        } catch (Exception e) {
            try {
                DtoCodeMsg codeMsg = JSON.parseObject(str, DtoCodeMsg.class);
                throw new RequestException(codeMsg, str, e);
            } catch (Exception ec) {
                // Rethrows the RequestException from this try unchanged. Wraps any other failure
                // with a null code/message.
                if (ec.getClass() == RequestException.class)
                    throw ec;
                throw new RequestException(null, str, ec);
            }
        }
        return payedPageList;
    }

}
