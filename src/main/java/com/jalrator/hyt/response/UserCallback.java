/*
 * Reads the logged-in user from the response body after the session check. Unparseable text
 * becomes a RequestException carrying the raw text and any server code/message.
 */
package com.jalrator.hyt.response;

import com.alibaba.fastjson.JSON;
import com.jalrator.hyt.dto.DtoCodeMsg;
import com.jalrator.hyt.dto.DtoUser;
import com.jalrator.hyt.request.RequestException;
import com.jalrator.libokhttp.callback.Callback;

import okhttp3.Response;

public abstract class UserCallback extends Callback<DtoUser> {

    @Override
    public DtoUser parseNetworkResponse(Response response) throws Exception {
        CallbackCommon.checkSession(response);
        String str = response.body().string();
        DtoUser user;
        try {
            user = JSON.parseObject(str, DtoUser.class);

        } catch (Exception e) {
            try {
                DtoCodeMsg codeMsg = JSON.parseObject(str, DtoCodeMsg.class);
                throw new RequestException(codeMsg, str, e);
            } catch (Exception ec) {
                // Rethrows the RequestException built above unchanged. A failure to read the
                // code/message is wrapped with null instead.
                if (ec.getClass() == RequestException.class)
                    throw ec;
                throw new RequestException(null, str, ec);
            }
        }
        return user;
    }

}
