/*
 * Parses the response body into a carrier route page list with fastjson. If that fails, the same
 * text is parsed as a code/message object and reported as a RequestException.
 */
package com.jalrator.hyt.response;

import com.alibaba.fastjson.JSON;
import com.jalrator.hyt.dto.DtoCarrierRoutePageList;
import com.jalrator.hyt.dto.DtoCodeMsg;
import com.jalrator.hyt.request.RequestException;
import com.jalrator.libokhttp.callback.Callback;

import okhttp3.Response;

public abstract class RouteListCallback extends Callback<DtoCarrierRoutePageList> {

    @Override
    public DtoCarrierRoutePageList parseNetworkResponse(Response response) throws Exception {
        CallbackCommon.checkSession(response);
        // A response body can be read only once, so the text is kept here and reused by both parse
        // attempts.
        String str = response.body().string();
        DtoCarrierRoutePageList routePageList;
        try {
            routePageList = JSON.parseObject(str, DtoCarrierRoutePageList.class);
        } catch (Exception e) {
            try {
                DtoCodeMsg codeMsg = JSON.parseObject(str, DtoCodeMsg.class);
                throw new RequestException(codeMsg, str, e);
            } catch (Exception ec) {
                // The inner catch also catches the RequestException thrown just above, so an exact
                // class match rethrows it unchanged. Any other error means the text was not a
                // code/message either, so it is wrapped with a null one.
                if (ec.getClass() == RequestException.class)
                    throw ec;
                throw new RequestException(null, str, ec);
            }
        }
        return routePageList;
    }

}
