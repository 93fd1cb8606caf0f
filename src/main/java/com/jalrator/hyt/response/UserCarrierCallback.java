/*
 * Parses a carrier object from the response body after the session check. Unparseable text is
 * retried as a code/message object and surfaces as a RequestException.
 */
package com.jalrator.hyt.response;

import com.alibaba.fastjson.JSON;
import com.jalrator.hyt.dto.DtoCarrier;
import com.jalrator.hyt.dto.DtoCodeMsg;
import com.jalrator.hyt.request.RequestException;
import com.jalrator.libokhttp.callback.Callback;

import okhttp3.Response;

public abstract class UserCarrierCallback extends Callback<DtoCarrier> {

    @Override
    public DtoCarrier parseNetworkResponse(Response response) throws Exception {
        CallbackCommon.checkSession(response);
        String str = response.body().string();
        DtoCarrier carrier;
        try {
            carrier = JSON.parseObject(str, DtoCarrier.class);

        } catch (Exception e) {
            try {
                DtoCodeMsg codeMsg = JSON.parseObject(str, DtoCodeMsg.class);
                throw new RequestException(codeMsg, str, e);
            } catch (Exception ec) {
                // Exact class match: the RequestException from this try passes through. Other
                // errors mean the text was not a code/message either.
                if (ec.getClass() == RequestException.class)
                    throw ec;
                throw new RequestException(null, str, ec);
            }
        }
        return carrier;
    }

}
