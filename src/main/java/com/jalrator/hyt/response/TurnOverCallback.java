/*
 * Parses a turnover object from the response body after the session check. If that fails, the text
 * is retried as a code/message object, and a RequestException is thrown either way.
 */
package com.jalrator.hyt.response;

import com.alibaba.fastjson.JSON;
import com.jalrator.hyt.dto.DtoCodeMsg;
import com.jalrator.hyt.dto.DtoTurnOver;
import com.jalrator.hyt.request.RequestException;
import com.jalrator.libokhttp.callback.Callback;

import okhttp3.Response;

public abstract class TurnOverCallback extends Callback<DtoTurnOver> {

    @Override
    public DtoTurnOver parseNetworkResponse(Response response) throws Exception {
        CallbackCommon.checkSession(response);
        String str = response.body().string();
        DtoTurnOver turnOver;
        try {
            turnOver = JSON.parseObject(str, DtoTurnOver.class);

        } catch (Exception e) {
            try {
                DtoCodeMsg codeMsg = JSON.parseObject(str, DtoCodeMsg.class);
                throw new RequestException(codeMsg, str, e);
            } catch (Exception ec) {
                // The inner catch traps the RequestException thrown just above, so it is passed
                // through. Any other error gets wrapped with a null code/message.
                if (ec.getClass() == RequestException.class)
                    throw ec;
                throw new RequestException(null, str, ec);
            }
        }
        return turnOver;
    }

}
