/*
 * Sends form POST requests, file downloads and multipart uploads to one configured server through
 * the libokhttp wrapper, and passes every outcome to listener objects held in fields. Action
 * requests are built by getRequestCall with fixed timeouts and report to the ServerResponseIf
 * listener. Their failures go through doRequestException, which either shows a dialog on the top
 * activity for a lost connection or forwards a RequestException. Downloads report to DownloadIf,
 * and uploads report to UploadIf through one shared callback field. Each listener field is read
 * only when a callback fires, so it must be set before the result arrives and may be swapped
 * between calls.
 */
package com.jalrator.hyt.request;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.jalrator.hyt.BaseApp;
import com.jalrator.hyt.dao.Reciever;
import com.jalrator.hyt.dto.DtoApproval;
import com.jalrator.hyt.dto.DtoBroadcast;
import com.jalrator.hyt.dto.DtoCarrier;
import com.jalrator.hyt.dto.DtoCarrierRoutePageList;
import com.jalrator.hyt.dto.DtoCity;
import com.jalrator.hyt.dto.DtoCodeMsg;
import com.jalrator.hyt.dto.DtoDistrict;
import com.jalrator.hyt.dto.DtoFocusShipperPageList;
import com.jalrator.hyt.dto.DtoGoods;
import com.jalrator.hyt.dto.DtoGoodsQuotePageList;
import com.jalrator.hyt.dto.DtoGoodsRate;
import com.jalrator.hyt.dto.DtoGoodsShipperPageList;
import com.jalrator.hyt.dto.DtoGoodsStatus;
import com.jalrator.hyt.dto.DtoImagePath;
import com.jalrator.hyt.dto.DtoMemberPayedPageList;
import com.jalrator.hyt.dto.DtoPayTaskPageList;
import com.jalrator.hyt.dto.DtoProvince;
import com.jalrator.hyt.dto.DtoQuotePageList;
import com.jalrator.hyt.dto.DtoRatePageList;
import com.jalrator.hyt.dto.DtoRefer;
import com.jalrator.hyt.dto.DtoShipperPayedPageList;
import com.jalrator.hyt.dto.DtoSysConfig;
import com.jalrator.hyt.dto.DtoTurnOver;
import com.jalrator.hyt.dto.DtoUser;
import com.jalrator.hyt.response.CodeMsgCallback;
import com.jalrator.libfhcdialog.AlertDialogIF;
import com.jalrator.libfhcdialog.AlertInfoDialog;
import com.jalrator.libokhttp.OkHttpUtils;
import com.jalrator.libokhttp.builder.PostFormBuilder;
import com.jalrator.libokhttp.callback.Callback;
import com.jalrator.libokhttp.callback.FileCallBack;
import com.jalrator.libokhttp.request.RequestCall;

import java.io.File;
import java.net.ConnectException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class BaseRequestUtil {
    /**
     * Public key names for request parameter maps; each value is the literal field name placed in
     * the map.
     */
    public static final String pPushChannelId="bdPushChannelId";
    public static final String pPushUserId="bdPushUserId";
    public static final String pUserName="username";
    public static final String pPwd="password";
    public static final String pCurrentPage="currentPage";
    public static final String pPageSize="pageSize";
    public static final String pMobileNo="mobileNo";
    public static final String pReferCode="referCode";
    public static final String pAddress="address";
    public static final String pImageId="imageId";
    public static final String pFlag="flag";
    public static final String pShipperId="shipperId";
    public static final String pAmount="amount";
    public static final String pStatus="status";
    public static final String pQuoteId="quoteId";
    public static final String pGoodsId="goodsId";
    public static final String pCarrierId="carrierId";
    public static final String pQuoteTime="quoteTime";
    public static final String pIsShipper="isShipper";
    public static final String pAdvice="advice";
    public static final String pUserId="userId";
    public static final String userType="usertype";
    /**
     * Read from the system property hyt.server, with a built-in fallback. Every other URL is made
     * by plain concatenation, so the value must end with a slash: with it, APP_SERVER becomes
     * SERVER followed by mobile; without it, the two parts run together.
     */
    public static final String SERVER=System.getProperty("hyt.server","http://www.app.example/cargo/");
    public static final String APP_SERVER=SERVER+"mobile";
    /**
     * Ends in the id query parameter, so a news id must be appended to make a usable address.
     */
    public static final String NEWS_URL=SERVER+"manager/common/news/view?news.id=";
    /**
     * Ends in moduleType=, so a module type value is expected to be appended.
     */
    public static final String IMG_URL=APP_SERVER+"/getImage?moduleType=";
    public static final String AboutUsUrl=SERVER+"manager/systemManager/aboutUs";

    /**
     * Receives the results of doActionRequest and doRequestException; while it is null those
     * results are dropped.
     */
    protected ServerResponseIf lisServerResponse;
    /**
     * Leaves every listener null until the setters are called.
     */
    public BaseRequestUtil(){

    }

    public BaseRequestUtil(DefaultResponseListener lis){
        this.lisServerResponse=lis;
    }

    /**
     * Sets only the download listener, so action results and errors from this instance go nowhere
     * unless setResponseListener is called later.
     */
    public BaseRequestUtil(DownloadIf lis){
        this.setDownloadIf(lis);
    }

    public void setResponseListener(ServerResponseIf lis){
        this.lisServerResponse=lis;
    }



    /**
     * Posts params as a form to APP_SERVER plus a slash plus reqPath; for example, reqPath login
     * gives SERVER followed by mobile/login.
     */
    protected static RequestCall getRequestCall(String reqPath, Map<String,String> params){
        RequestCall rcall = OkHttpUtils.post()
                .url(APP_SERVER+"/"+reqPath).params(params).build();
        // Connect, read and write timeouts are each 15000 ms, that is, 15 seconds.
        rcall.connTimeOut(15000L).readTimeOut(15000L).writeTimeOut(15000L);
        return rcall;
    }

    /**
     * Parses the reply as a DtoCodeMsg through CodeMsgCallback and hands it to onActionResult; any
     * failure goes through doRequestException.
     */
    protected void doActionRequest(String path,HashMap<String,String> params) {
        RequestCall rcall = BaseRequestUtil.getRequestCall(path, params);
        rcall.execute(new CodeMsgCallback() {
            @Override
            public void onError(Call call, Exception e) {
                doRequestException(e);
            }

            @Override
            public void onResponse(DtoCodeMsg dto) {
                // The listener is read when the reply arrives, not when the request starts.
                if (BaseRequestUtil.this.lisServerResponse!=null){
                    BaseRequestUtil.this.lisServerResponse.onActionResult(dto);
                }
            }
        });
    }

    /**
     * Always prints the stack trace, then picks one of three branches by the exact runtime class
     * of e.
     */
    protected void doRequestException(Exception e){
        e.printStackTrace();
        // The comparison is by exact class, so a subclass of ConnectException skips this branch.
        // If topActivity is null, a ConnectException also skips it and ends in the last branch,
        // where it is wrapped and sent to the listener.
        if (e.getClass()== ConnectException.class && BaseApp.topActivity != null){
            // Ends the activity's processing state before any dialog is shown.
            BaseApp.topActivity.closeProcessing();
            // A logged-in user gets a dialog whose OK clears the login flag and closes the top
            // activity; otherwise a dialog with empty handlers is only informative.
            if (BaseApp.isLogin){
                AlertInfoDialog dialog =AlertInfoDialog.createDialog(BaseApp.topActivity, "连接已断开,请重新登录", new AlertDialogIF() {
                    @Override
                    public void onClickOk() {
                        // The flag is cleared before finish, so code that runs when the activity
                        // closes already sees the logged-out state.
                        BaseApp.isLogin=false;
                        BaseApp.topActivity.finish();
                    }

                    @Override
                    public void onClickCancel() {

                    }
                },true);
                dialog.show();
            }else {
                AlertInfoDialog dialog =AlertInfoDialog.createDialog(BaseApp.topActivity, "不能连接,请稍后再试", new AlertDialogIF() {
                    @Override
                    public void onClickOk() {

                    }

                    @Override
                    public void onClickCancel() {

                    }
                },true);
                dialog.show();
            }
        }else if ((e.getClass()== RequestException.class)){
            if (this.lisServerResponse!=null){
                RequestException re=(RequestException)e;
                this.lisServerResponse.onRequestError(re);
            }
        } else {
            if (this.lisServerResponse!=null){
                // Any other exception is wrapped, with null for the first two constructor
                // arguments and the original exception as the third.
                RequestException re=new RequestException(null,null,e);
                this.lisServerResponse.onRequestError(re);
            }
        }
    }


    //##############################     downloadFile     ########################################################################
    protected DownloadIf downloadIf;

    public void setDownloadIf(DownloadIf downif){
        this.downloadIf=downif;
    }

    /**
     * Fetches url with GET into the file fileName under toPath, reporting in the order onStart,
     * onBeforeDownload, inDownloadProgress, then either onDownloadResponse or onDownloadError.
     */
    public  void download(String url, String toPath,String fileName) {
        File tofile=new File(toPath,fileName);

        // Deletes any earlier file at the target path first, so a leftover file is never mistaken
        // for the result.
        if (tofile.exists()){
            tofile.delete();
        }

        if (downloadIf!=null){
            // Called synchronously, before the request is built.
            downloadIf.onStart();
        }
        RequestCall call= OkHttpUtils.get().url(url).build();
        call.execute((new FileCallBack(toPath, fileName){
            @Override
            public void onBefore(Request request) {
                // Every listener call is wrapped in try/catch, so a listener exception is only
                // printed and never reaches the HTTP callback.
                try {
                    if (BaseRequestUtil.this.downloadIf!=null){
                        BaseRequestUtil.this.downloadIf.onBeforeDownload(request);
                    }
                }catch (Exception e1){
                    e1.printStackTrace();
                }
            }

            @Override
            public void inProgress(float progress) {
                try {
                    if (BaseRequestUtil.this.downloadIf!=null){
                        BaseRequestUtil.this.downloadIf.inDownloadProgress(progress);
                    }
                }catch (Exception e1){
                    e1.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                try {
                    if (BaseRequestUtil.this.downloadIf!=null){
                        BaseRequestUtil.this.downloadIf.onDownloadError(call,e);
                    }
                }catch (Exception e1){
                    e1.printStackTrace();
                }
            }

            @Override
            public void onResponse(File file) {
                try {
                    // An empty body counts as a failure: the empty file is deleted and
                    // onDownloadError receives a new Exception in place of a network error.
                    if (file.length()==0){
                        file.delete();
                        if (BaseRequestUtil.this.downloadIf!=null){
                            BaseRequestUtil.this.downloadIf.onDownloadError(call.getCall(),new Exception("File size is 0"));
                        }
                        return;
                    }
                    if (BaseRequestUtil.this.downloadIf!=null){
                        BaseRequestUtil.this.downloadIf.onDownloadResponse(file);
                    }
                }catch (Exception e1){
                    e1.printStackTrace();
                }
            }
        }));

    }

    /**
     * Implementations receive the calls in the order listed for download.
     */
    public interface DownloadIf{
        void onStart();
        void onBeforeDownload(Request request);
        void inDownloadProgress(float progress);
        void onDownloadResponse(File file);
        void onDownloadError(Call call, Exception e);
    }
//##############################     uploadFile     ########################################################################

    public void upload(ModuleType moduleType,List<String> filePaths){
        this.upload(moduleType,filePaths,null);
    }

    /**
     * Adds each path that exists and is not empty as a part named files, plus a filesFileName
     * parameter with its name. Skipped paths are only logged, so if every path is skipped the
     * request still goes out with only moduleType and the extra params.
     */
    public void upload(ModuleType moduleType,List<String> filePaths,HashMap<String,String> param){
        PostFormBuilder builder =OkHttpUtils.post();
        if (param!=null&&param.size()>0){
            builder.params(param);
        }
        for(String filePath:filePaths){
            File file =new File(filePath);
            Log.e(">>>>>>upload",filePath);
            if (!file.exists()||file.length()==0){
                Log.e("upload not exists******",filePath);
                continue;
            }
            builder.addFile("files", file.getName(), file);
            builder.addParams("filesFileName",file.getName());
        }

        // The module group travels as a form parameter next to the files.
        builder.addParams("moduleType",moduleType.getGroup());
        builder.url(APP_SERVER+"/uploadFile");
        RequestCall call=builder.build();
        call.execute(callback);
    }

//2.一个文件
    public void upload(ModuleType moduleType,String fileFullPath){
        // Takes the last path segment as the sent name; for example, a path ending in photos/a.jpg
        // gives a.jpg, and a path with no separator is used whole.
        String[] arr= fileFullPath.split(File.separator);
        String fileName=arr[arr.length-1];
        upload(moduleType,fileFullPath,fileName);
    }

    public void upload(ModuleType moduleType,String fileFullPath,String fileName){
        HashMap<String,String> files=new HashMap<String,String>();
        // The map key is the name sent to the server and the value is the local path.
        files.put(fileName,fileFullPath);
        this.upload(moduleType,"files",files,null,null);
    }


    /**
     * Same as the previous overload, but the form field name for the file part is supplied by the
     * caller.
     */
    public void upload(ModuleType moduleType,String filePostKey, String fileFullPath,String fileName){
        HashMap<String,String> files=new HashMap<String,String>();
        files.put(fileName,fileFullPath);
        this.upload(moduleType,filePostKey,files,null,null);
    }

    /**
     * Builds one multipart POST to uploadFile from files, params and headers, with results
     * delivered to uploadIf through the shared callback.
     */
    public void upload(ModuleType moduleType,String filePostKey,HashMap<String,String> files, HashMap<String,String> params,HashMap<String,String> headers){
        // Returns with no request and no listener call when there are no files.
        if (files==null || files.isEmpty()) return;
        PostFormBuilder builder =OkHttpUtils.post();

        Iterator<Map.Entry<String,String>> iterFile = files.entrySet().iterator();
        // HashMap iteration order is unspecified, so parts may reach the server in any order.
        // Because names are keys, two files given the same name cannot both be sent.
        while(iterFile.hasNext()){
            Map.Entry<String,String> entry = iterFile.next();
            String fileName=entry.getKey();
            String filePath =entry.getValue();
            Log.e("upload ******",fileName+"     "+filePath);
            File file =new File(filePath);
            // Missing or zero-length files are logged and left out instead of failing the whole
            // upload.
            if (!file.exists()||file.length()==0){
                Log.e("upload not exists******",filePath);
                continue;
            }
            builder.addFile(filePostKey, fileName, file);
        }

        builder.addParams("moduleType",moduleType.getGroup());
        builder.url(APP_SERVER+"/uploadFile");

        // Extra params are added after moduleType, so an entry keyed moduleType is sent as a
        // second value.
        if (params!=null){
            Iterator<Map.Entry<String,String>> iter = params.entrySet().iterator();
            while(iter.hasNext()){
                Map.Entry<String,String> entry = iter.next();
                builder.addParams(entry.getKey(), entry.getValue());
            }
        }
        if (headers!=null){
            builder.headers(headers);
        }
        RequestCall call=builder.build();
        call.execute(callback);
    }



    protected UploadIf uploadIf;
    /**
     * One callback instance serves every upload from this object, so concurrent uploads all report
     * to whichever uploadIf is set when each event fires.
     */
    Callback callback=new Callback() {
        
        @Override
        public Object parseNetworkResponse(Response response)  throws Exception{
            // Reads the whole body into a string once, logs it, and parses it with fastjson into a
            // DtoCodeMsg.
            String resStr= response.body().string();
            Log.e("callback*******",resStr);
            return JSON.parseObject(resStr,DtoCodeMsg.class);
        }
        
        @Override
        public void onError(Call call, Exception e) {
            if (BaseRequestUtil.this.uploadIf!=null){
                BaseRequestUtil.this.uploadIf.onUploadError(call,e);
            }
        }

        @Override
        public void onResponse(Object response) {
            if (BaseRequestUtil.this.uploadIf!=null){
                // The cast holds because parseNetworkResponse returns a DtoCodeMsg.
                BaseRequestUtil.this.uploadIf.onUploadResponse((DtoCodeMsg) response);
            }
        }

        @Override
        public void inProgress(float progress){
            if (BaseRequestUtil.this.uploadIf!=null){
                BaseRequestUtil.this.uploadIf.inUploadProgress(progress);
            }
            Log.e("aaa","a");
        }
    };

    public void setUploadIf(UploadIf upif){
        this.uploadIf=upif;
    }

    /**
     * Receives upload progress and then either the parsed reply or the failure.
     */
    public interface UploadIf{
        void onUploadError(Call call, Exception e);
        void onUploadResponse(DtoCodeMsg dto);
        void inUploadProgress(float progress);
    }



    /**
     * Has one method per kind of server result. Of these, the code here calls only onActionResult
     * and onRequestError.
     */
    public interface ServerResponseIf{
        void onActionResult(DtoCodeMsg dto);
        void onRequestError(RequestException exception);
        void onGetUser(DtoUser user);
        void onGetUnConcludeGoodsList(DtoGoodsQuotePageList lst);
        void onGetTurnOver(DtoTurnOver dto);
        void onGetSysConfigList(List<DtoSysConfig>  dtoSysConfigList);
        void onGetShipperPayedList(DtoShipperPayedPageList pageList);
        void onGetShipperGoodsHisList(DtoGoodsShipperPageList pageList);
        void onGetRouteList(DtoCarrierRoutePageList pageList);
        void onGetRateList(DtoRatePageList pageList);
        void onGetRecieverList(List<Reciever> list);
        void onGetReferList(List<DtoRefer> dtoReferList);
        void onGetQuoteList(DtoQuotePageList pageList);
        void onGetProvinceList(List<DtoProvince> lstPrvn);
        void onGetPayTaskList(DtoPayTaskPageList pageList);
        void onGetMemberPayedList(DtoMemberPayedPageList pageList);
        void onGetLoginUser(DtoUser user) ;
        void onGetImagePathList(List<DtoImagePath> lst);
        void onGetGoodsStatusList(List<DtoGoodsStatus> lstStatus);
        void onGetGoods(DtoGoods goods);
        void onGetFocusShipperList(DtoFocusShipperPageList pageList);
        void onGetDtoGoodsRate(DtoGoodsRate dtoGoodsRate);

        void onGetDistrictList(List<DtoDistrict> list);

        void onGetCityList(List<DtoCity> list);

        void onGetCarrierGoodsHisList(DtoGoodsQuotePageList pageList);

        void onGetCarrier(DtoCarrier dtoCarrier);

        void onGetBroadcastList(List<DtoBroadcast> listBroadcast) ;

        void onGetApprovalList(List<DtoApproval> lstDto_Approval) ;
    }
}
