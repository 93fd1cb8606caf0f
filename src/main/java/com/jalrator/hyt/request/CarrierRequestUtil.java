/*
 * Carrier-side request helper that turns method arguments into string parameter maps and sends
 * them to named server actions. Write operations go through doActionRequest and are sent only when
 * BaseApp.isShipper is false. List and lookup queries build a RequestCall with getRequestCall and
 * pass a typed callback whose onResponse forwards the parsed DTO to lisServerResponse. Most
 * errors, whether thrown while building a request or reported by a callback, go to
 * doRequestException. The listener set by a constructor is the only state the methods share, and
 * every callback checks it for null before forwarding.
 */
package com.jalrator.hyt.request;

import com.jalrator.hyt.BaseApp;
import com.jalrator.hyt.dto.DtoCarrier;
import com.jalrator.hyt.dto.DtoCarrierRoute;
import com.jalrator.hyt.dto.DtoCarrierRoutePageList;
import com.jalrator.hyt.dto.DtoFocusShipperPageList;
import com.jalrator.hyt.dto.DtoGoodsQuotePageList;
import com.jalrator.hyt.dto.DtoPayTaskPageList;
import com.jalrator.hyt.dto.DtoRefer;
import com.jalrator.hyt.response.CarrierPayTaskListCallback;
import com.jalrator.hyt.response.CarrierQuoteHisListCallback;
import com.jalrator.hyt.response.FocusShipperListCallback;
import com.jalrator.hyt.response.GoodsForQuoteListCallback;
import com.jalrator.hyt.response.ReferListCallback;
import com.jalrator.hyt.response.RouteListCallback;
import com.jalrator.hyt.response.UserCarrierCallback;
import com.jalrator.hyt.util.OrderStatus;
import com.jalrator.libokhttp.request.RequestCall;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class CarrierRequestUtil extends BaseRequestUtil {

    /**
     * Action names sent to the server, grouped roughly as list queries, status or quote writes,
     * and route, follow, profile and referrer operations.
     */
    private static String reqCarrierGoodsHisList = "getCarrierGoodsHisList";
    private static String reqForCarrierQuoteGoodsList = "getForCarrierQuoteGoodsList";
    private static String reqCarrierDealList = "getCarrierDealList";
    private static String reqPayTaskList = "getPayTaskList";

    private static String reqGetReferCodeList = "getReferCodeList";
    private static String reqGetRouteList = "getRouteList";
    private static String reqGetFocusShipperList = "getFocusShipperList";

    private static String reqUpdateGoodsStatusById = "updateGoodsStatusById";
    private static String reqCarrierQuote = "carrierQuote";

    private static String reqAddRoute = "addRoute";
    private static String reqDeleteRoute = "deleteRoute";
    private static String reqFocusShipper = "focusShipper";
    private static String reqSaveCarrier = "saveCarrier";
    private static String reqGetReferUser = "getReferUser";

    /**
     * Both listener constructors store their argument in the same inherited field, so either kind
     * of listener receives the callbacks below.
     */
    public CarrierRequestUtil(SimpleResponseListener lis) {
        this.lisServerResponse = lis;
    }

    public CarrierRequestUtil(DefaultResponseListener lis) {
        this.lisServerResponse = lis;
    }
    /**
     * Each argument is added only when it is non-null, so passing null leaves that key out of the
     * request, while an empty string is still sent as an empty value.
     */
    public void saveCarrier(String name, String idNo, String carload, String nonMotor,
                            String referCode, String latitude, String longitude, String districtId,String mobileNo,
                            String address,String isInvoice){
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            if (name != null) {
                params.put("name", name);
            }
            if (carload != null) {
                params.put("carload", carload);
            }
            if (nonMotor != null) {
                params.put("nonMotor", nonMotor);
            }
            if (referCode != null) {
                params.put("referCode", referCode);
            }
            if (latitude != null) {
                params.put("latitude", latitude);
            }
            if (longitude != null) {
                params.put("longitude", longitude);
            }
            if (districtId != null) {
                params.put("districtId", districtId);
            }
            if (mobileNo != null) {
                params.put("mobileNo", mobileNo);
            }
            if (address != null) {
                params.put("address", address);
            }
            if (isInvoice != null) {
                params.put("isInvoice", isInvoice);
            }
            if (idNo != null) {
                params.put("idNo", idNo);
            }
            // Profile saves are sent only from the carrier side; when BaseApp.isShipper is true
            // the method builds the map and returns without sending anything.
            if (!BaseApp.isShipper)
                doActionRequest(reqSaveCarrier, params);
        } catch (Exception ex) {
            doRequestException(ex);
        }
    }
    /**
     * The carrier id is read from the logged-in account rather than passed in. If the account or
     * its carrier record is null, the resulting exception is caught below and reported through
     * doRequestException.
     */
    public void carrierQuote(String goodsId, String amount) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            // Concatenating with an empty string turns the numeric id into text, so a main id of
            // 42 is sent as "42".
            params.put("carrierId", BaseApp.dtoAccount.getUserCarrier().getMainId()  + "");
            params.put("goodsId", goodsId );
            params.put("amount", amount);
            if (!BaseApp.isShipper)
                doActionRequest(reqCarrierQuote, params);
        } catch (Exception ex) {
            doRequestException(ex);
        }
    }

    /**
     * The caller supplies the whole parameter map, including any paging keys. This method has no
     * try block, so an exception thrown while building the call reaches the caller instead of
     * doRequestException.
     */
    public void getCarrierGoodsHisList(HashMap<String,String> paraMap) {
        RequestCall rcall = getRequestCall(reqCarrierGoodsHisList, paraMap);
        rcall.execute(new CarrierQuoteHisListCallback() {

            @Override
            public void onError(Call call, Exception e) {
                doRequestException(e);
            }

            @Override
            public void onResponse(DtoGoodsQuotePageList response) {
                if (lisServerResponse != null)
                    lisServerResponse.onGetCarrierGoodsHisList(response);
            }
        });
    }

    /**
     * Uses the same page DTO type as the history list but a different action and listener method,
     * so the two lists can be told apart by the listener.
     */
    public void getUnConcludeGoodsList(HashMap<String,String> paraMap) {
        try {
            RequestCall rcall = getRequestCall(reqForCarrierQuoteGoodsList, paraMap);

            rcall.execute(new GoodsForQuoteListCallback() {

                @Override
                public void onError(Call call, Exception e) {
                    doRequestException(e);
                }
                @Override
                public void onResponse(DtoGoodsQuotePageList response) {
                    if (lisServerResponse != null)
                        lisServerResponse.onGetUnConcludeGoodsList(response);
                }
            });
        } catch (Exception ex) {
            doRequestException(ex);
        }
    }

    /**
     * Sends an empty parameter map; the action name alone selects the data, and the listener
     * receives a plain list rather than a page object.
     */
    public void getReferCodeList() {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            RequestCall rcall = getRequestCall(reqGetReferCodeList, params);

            rcall.execute(new ReferListCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    doRequestException(e);
                }
                @Override
                public void onResponse(List<DtoRefer> response) {
                    if (lisServerResponse != null)
                        lisServerResponse.onGetReferList(response);
                }
            });
        } catch (Exception ex) {
            doRequestException(ex);
        }
    }

    /**
     * Sends the page number as currentPage.
     */
    public void getRouteList(int currentPage) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            // The page number is turned into text under the shared pCurrentPage key, so page 3 is
            // sent as "3".
            params.put(pCurrentPage, currentPage + "");
            RequestCall rcall = getRequestCall(reqGetRouteList, params);

            rcall.execute(new RouteListCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    doRequestException(e);
                }
                @Override
                public void onResponse(DtoCarrierRoutePageList dto) {
                    if (lisServerResponse != null)
                        lisServerResponse.onGetRouteList(dto);
                }
            });
        } catch (Exception ex) {
            doRequestException(ex);
        }
    }

    /**
     * Shipping is a status change to OrderStatus.Wait_Confirm done through the same private update
     * path, so it follows the same shipper-side guard.
     */
    public void carrierShipping(String goodsId) {
        updateGoodsStatusById(goodsId, OrderStatus.Wait_Confirm);
    }

    private void updateGoodsStatusById(String goodsId, int status) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("goodsId", goodsId );
            // The int status is turned into text with string concatenation, as every map value
            // must be a String.
            params.put("status", status + "");
            if (!BaseApp.isShipper)
                doActionRequest(reqUpdateGoodsStatusById, params);
        } catch (Exception ex) {
            doRequestException(ex);
        }
    }
    /**
     * Sends only referCode under the saveCarrier action, so just that field is submitted rather
     * than the full profile from saveCarrier.
     */
    public void saveReferCode(String referCode) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("referCode", referCode);
            if (!BaseApp.isShipper)
                doActionRequest(reqSaveCarrier, params);
        } catch (Exception ex) {
            doRequestException(ex);
        }
    }

    /**
     * Fetches the referrer's carrier record with an empty parameter map and hands the DTO to
     * onGetCarrier.
     */
    public void getReferUserInfo() {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            RequestCall rcall = getRequestCall(reqGetReferUser, params);
            rcall.execute(new UserCarrierCallback() {

                @Override
                public void onError(Call call, Exception e) {
                    // This callback does not use doRequestException; it reports the error to the
                    // listener itself and returns at once when no listener is set.
                    if (lisServerResponse == null) return;
                    RequestException re = null;
                    // The check compares the exact class, so only a plain RequestException is
                    // passed through unchanged; any other exception, including a subclass of
                    // RequestException, is wrapped in a new RequestException with null for its
                    // first two arguments.
                    if (e.getClass() == RequestException.class) {
                        re = (RequestException)e;
                        lisServerResponse.onRequestError(re);
                    } else {
                        re = new RequestException(null, null, e);
                        lisServerResponse.onRequestError(re);
                    }
                }

                @Override
                public void onResponse(DtoCarrier response) {
                    if (lisServerResponse != null)
                        lisServerResponse.onGetCarrier(response);
                }
            });
        } catch (Exception ex) {
            doRequestException(ex);
        }
    }

    /**
     * No-argument constructor that sets no listener; the callbacks skip forwarding while
     * lisServerResponse is null.
     */
    public CarrierRequestUtil() {
    }

    /**
     * Each start and stop id is sent under a key prefixed with "carrierRoute.", and each value is
     * turned into text, so a start province id of 11 is sent as "11".
     */
    public void addRoute(DtoCarrierRoute route) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("carrierRoute.startProvinceId",route.getStartProvinceId()+ "");
            params.put("carrierRoute.startCityId", route.getStartCityId()+ "");
            params.put("carrierRoute.startAreaId", route.getStartAreaId()+ "");
            params.put("carrierRoute.stopProvinceId",route.getStopProvinceId()+ "");
            params.put("carrierRoute.stopCityId", route.getStopCityId()+ "");
            params.put("carrierRoute.stopAreaId", route.getStopAreaId()+ "");

            if (!BaseApp.isShipper)
                doActionRequest(reqAddRoute, params);
        } catch (Exception ex) {
            doRequestException(ex);
        }
    }

    /**
     * The route is identified only by its id, which is sent as its decimal text.
     */
    public void deleteRoute(long routeId) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("routeId", routeId + "");

            if (!BaseApp.isShipper)
                doActionRequest(reqDeleteRoute, params);
        } catch (Exception ex) {
            doRequestException(ex);
        }
    }

    /**
     * The flag decides which id is sent: unfollowing sends focusId with flag "0" and ignores
     * shipperId, while following sends shipperId with flag "1" and ignores focusId.
     */
    public void focusShipper(String shipperId, boolean toFocus, String focusId) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();

            if (!toFocus) {
                params.put("focusId", focusId);
                params.put("flag", "0");
            } else {
                params.put("shipperId", shipperId);
                params.put("flag", "1");
            }
            if (!BaseApp.isShipper)
                doActionRequest(reqFocusShipper, params);
        } catch (Exception ex) {
            doRequestException(ex);
        }
    }

    /**
     * Paged like getRouteList, with the same pCurrentPage key, and the page result goes to
     * onGetFocusShipperList.
     */
    public void getFocusShipperList(int currentPage) {
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put(pCurrentPage, currentPage + "");
            RequestCall rcall = getRequestCall(reqGetFocusShipperList, params);

            rcall.execute(new FocusShipperListCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    doRequestException(e);
                }
                @Override
                public void onResponse(DtoFocusShipperPageList response) {
                    if (lisServerResponse != null)
                        lisServerResponse.onGetFocusShipperList(response);
                }
            });
        } catch (Exception ex) {

            doRequestException(ex);
        }
    }
    /**
     * Like the other map-based lists, this method passes the caller's map to getRequestCall, and
     * the parsed page reaches the listener through onGetPayTaskList.
     */
    public void getPayTaskList(HashMap<String,String> paraMap) {
        try {
            RequestCall rcall = getRequestCall(reqPayTaskList, paraMap);

            rcall.execute(new CarrierPayTaskListCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    doRequestException(e);
                }
                @Override
                public void onResponse(DtoPayTaskPageList response) {
                    if (lisServerResponse != null)
                        lisServerResponse.onGetPayTaskList(response);
                }
            });
        } catch (Exception ex) {
            doRequestException(ex);
        }
    }
}
