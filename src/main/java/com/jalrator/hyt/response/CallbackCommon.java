/*
 * Holds the session check that the response callbacks here call before they read any body. It
 * looks at the "status" header, and on a session error it sends the app back to login and throws a
 * RequestException with code -1.
 */
package com.jalrator.hyt.response;

import com.jalrator.hyt.BaseApp;
import com.jalrator.hyt.dto.DtoCodeMsg;
import com.jalrator.hyt.request.RequestException;

import java.util.List;

import okhttp3.Response;

public class CallbackCommon {
    // The server marks an expired or displaced session with a "status" header.
    public static void checkSession(Response response) throws Exception{
        List<String> statusList = response.headers("status");
        // Only the first "status" value is compared, and the size check keeps get(0) from failing
        // when the header is absent.
        if(statusList.size()>=1&&"nosessionerror".equals(statusList.get(0))){
            DtoCodeMsg dtoCodeMsg = new DtoCodeMsg(-1,"登录已超时或异地登录,请重新登录");
            RequestException requestException = new RequestException(dtoCodeMsg,"登录已超时或异地登录,请重新登录");
            // The return to login is started before the throw, so it still happens even though the
            // caller then sees the exception.
            BaseApp.backtoLogin();
            throw requestException;
        }
    }
}
