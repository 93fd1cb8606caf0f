/*
 * Reads the body as a JSON array of config entries. Unlike the other callbacks, it does no session
 * check and turns bad JSON into an empty list rather than an error.
 */
package com.jalrator.hyt.response;

import com.alibaba.fastjson.JSON;
import com.jalrator.hyt.dto.DtoSysConfig;
import com.jalrator.libokhttp.callback.Callback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public abstract class SysConfigListCallback extends Callback<List<DtoSysConfig>> {

    @Override
    public List<DtoSysConfig> parseNetworkResponse(Response response) throws Exception {
        String str = response.body().string();
        List<DtoSysConfig> list;
        try {
            list = JSON.parseArray(str, DtoSysConfig.class);
        } catch (Exception e) {
            // Text that is not an array of these entries, such as an error object, ends here as an
            // empty list.
            list = new ArrayList<DtoSysConfig>();
        }
        return list;
    }

}
