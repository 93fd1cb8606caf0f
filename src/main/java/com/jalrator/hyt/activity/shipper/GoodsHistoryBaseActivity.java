/*
 * Shows one goods order passed in through the launching intent. It has shipper and carrier
 * sections that can be paged by swipe or by a tab indicator, a status-history list and an image
 * strip. onCreate reads the order, findViews fills the labels, initViews starts the status-history
 * request and builds the title-bar action for the order's status, and addListeners wires paging
 * and the shipper dialog. Server calls go through request helper classes whose listener callbacks
 * update the shared fields goods, isFocused, dtoGoodsRate, mlistData and imgPaths. Actions that
 * change the order on the server end the screen with a result code for the caller.
 */
package com.jalrator.hyt.activity.shipper;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrator.hyt.BaseApp;
import com.jalrator.hyt.Constants;
import com.jalrator.hyt.R;
import com.jalrator.hyt.activity.common.BaseActivity;
import com.jalrator.hyt.dto.DtoCodeMsg;
import com.jalrator.hyt.dto.DtoGoods;
import com.jalrator.hyt.dto.DtoGoodsRate;
import com.jalrator.hyt.dto.DtoGoodsStatus;
import com.jalrator.hyt.dto.DtoImagePath;
import com.jalrator.hyt.request.CarrierRequestUtil;
import com.jalrator.hyt.request.CommonRequestUtil;
import com.jalrator.hyt.request.DefaultResponseListener;
import com.jalrator.hyt.request.ModuleType;
import com.jalrator.hyt.request.RequestException;
import com.jalrator.hyt.request.ShipperRequestUtil;
import com.jalrator.hyt.request.SimpleDownloadIf;
import com.jalrator.hyt.request.SimpleResponseListener;
import com.jalrator.hyt.util.CarLoad;
import com.jalrator.hyt.util.MotorType;
import com.jalrator.hyt.util.OrderStatus;
import com.jalrator.hyt.view.DialogInfoListener;
import com.jalrator.hyt.view.MenuPopWindow;
import com.jalrator.hyt.view.PageScrollView;
import com.jalrator.hyt.view.ViewDialogRate;
import com.jalrator.hyt.view.ViewHScrollImage;
import com.jalrator.hyt.view.ViewPageIndicator;
import com.jalrator.hyt.view.ViewShipperRateList;
import com.jalrator.libfhcdialog.AlertConfirmDialog;
import com.jalrator.libfhcdialog.AlertDialogIF;
import com.jalrator.libfhcdialog.CustomViewDialog;
import com.jalrator.libview.OnTouchColorFilterListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * showPay does nothing in this class, so the prepay menu item only acts where a subclass overrides
 * it.
 */
public class GoodsHistoryBaseActivity extends BaseActivity {
    /**
     * The order on display; nearly every method dereferences it, and getPayStatus and
     * doFocusAction change its fields in place.
     */
    protected DtoGoods goods;
    /**
     * True when the current user follows this order's shipper. It mirrors whether goods has a
     * focus id and is flipped by doFocusAction after a successful reply.
     */
    boolean isFocused = false;
    GoodsStatusAdapter mAdapter;
    /**
     * Status history rows for the list; replaced wholesale by the server response, and
     * getGoodsStatusList only requests while it is still empty.
     */
    List<DtoGoodsStatus> mlistData = new ArrayList<DtoGoodsStatus>();
    protected PageScrollView mPageView;
    protected ViewPageIndicator mPageInd;
    protected ListView mListView;
    protected LinearLayout llSectionShipper;
    protected LinearLayout llSectionCarrier;
    ImageView imgShipper;
    ViewHScrollImage vsclImgs;
    ImageView imgHeart;
    /**
     * Image entries returned by the server. imgPaths holds the local file paths built from them,
     * one per entry, with an empty string for a failed download.
     */
    List<DtoImagePath> listImagePaths = new ArrayList<>();
    ArrayList<String> imgPaths = new ArrayList<>();
    /**
     * Ratings already given on this order. It stays null until the rate request answers, or for
     * good if it fails, in which case showRate shows a toast instead of the dialog.
     */
    DtoGoodsRate dtoGoodsRate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order must be supplied under bdl_goods; every later step reads goods without a null
        // check.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            goods = (DtoGoods) bundle.getSerializable(bdl_goods);
        }

        // Ratings are fetched only for completed or rated orders, the only statuses that get the
        // rate menu. The reply rebuilds that menu so its label reflects whether this user has
        // rated.
        if (goods.getStatus() == OrderStatus.Compelete || goods.getStatus() == OrderStatus.Rated) {
            CommonRequestUtil cReq = new CommonRequestUtil(new SimpleResponseListener(baseAct) {
                @Override
                public void onGetDtoGoodsRate(DtoGoodsRate dto) {
                    dtoGoodsRate = dto;
                    showRateMenu();
                }

                // Errors are ignored here: dtoGoodsRate stays null and the menu keeps the rate
                // label.
                @Override
                public void onRequestError(RequestException e) {
                }
            });
            cReq.getGoodsRateList(goods.getId());
        }
        // A non-null focus id means a follow record exists; that id is sent back when unfollowing.
        isFocused = goods.getFocusId() != null;
    }

    @Override
    protected void findViews() {
        super.findViews();
        mPageView = (PageScrollView) findViewById(R.id.pageview);
        mPageInd = (ViewPageIndicator) findViewById(R.id.quoteList_pageInd);
        llSectionShipper = (LinearLayout) findViewById(R.id.goodsHis_llSectionShipper);
        llSectionCarrier = (LinearLayout) findViewById(R.id.goodsHis_llSectionCarrier);
        //发货信息
        TextView tvGoodsName = (TextView) findViewById(R.id.goodsHis_tvGoodsName);
        tvGoodsName.setText(goods.getGoodsName());
        TextView tvSAmount = (TextView) findViewById(R.id.goodsHis_tvSAmount);
        tvSAmount.setText(goods.getAmountText());
        TextView tvSCarload = (TextView) findViewById(R.id.goodsHis_tvSCarload);
        tvSCarload.setText(CarLoad.getCarLoadText(goods.getCarload()));
        TextView tvSMotorType = (TextView) findViewById(R.id.goodsHis_tvSMotorType);
        tvSMotorType.setText(MotorType.getMotorTypeText(goods.getMotorType()));
        TextView tvSFromAddress = (TextView) findViewById(R.id.goodsHis_tvSFromAddress);
        tvSFromAddress.setText(goods.getStartAddress());
        TextView tvSToAddress = (TextView) findViewById(R.id.goodsHis_tvSToAddress);
        tvSToAddress.setText(goods.getStopAddress());
        TextView tvSSendTime = (TextView) findViewById(R.id.goodsHis_tvSSendTime);
        tvSSendTime.setText(goods.getSendDateTime());
        TextView tvSArrivedTime = (TextView) findViewById(R.id.goodsHis_tvSArrivedTime);
        tvSArrivedTime.setText(goods.getAskReachDateTime());
        TextView tvSVolume = (TextView) findViewById(R.id.goodsHis_tvSVolume);
        tvSVolume.setText(goods.getVolume());
        TextView tvSWeight = (TextView) findViewById(R.id.goodsHis_tvSWeight);
        tvSWeight.setText(goods.getWeightText());
        TextView tvReciever = (TextView) findViewById(R.id.goodsHis_tvReciever);//收货人
        tvReciever.setText(goods.getReciever());
        TextView tvRecieverTel = (TextView) findViewById(R.id.goodsHis_tvRecieverTel);//收货电话
        tvRecieverTel.setText(goods.getRecieverTel());
        TextView tvSInvoice = (TextView) findViewById(R.id.goodsHis_tvSInvoice);
        tvSInvoice.setText(goods.getIsInvoiceText());
        TextView tvSDescription = (TextView) findViewById(R.id.goodsHis_tvSDescription);
        tvSDescription.setText(goods.getDescription());
        TextView tvSInsurance = (TextView) findViewById(R.id.goodsHis_tvSInsurance);
        tvSInsurance.setText(goods.getInsurance());
        TextView tvSValue = (TextView) findViewById(R.id.goodsHis_tvSValue);
        tvSValue.setText(goods.getGoodsValue());
        TextView tvSAttribute = (TextView) findViewById(R.id.goodsHis_tvSAttribute);
        // The danger attribute text needs a context, so baseAct is passed.
        tvSAttribute.setText(goods.getDangerText(baseAct));

        imgShipper = (ImageView) findViewById(R.id.goodsHis_imgShipper);
        // Darkens the shipper avatar while it is touched, as press feedback.
        imgShipper.setOnTouchListener(new OnTouchColorFilterListener(Color.BLACK, null));
        imgHeart = (ImageView) findViewById(R.id.goodsHis_imgHeart);
        if (isFocused) {
            imgHeart.setVisibility(View.VISIBLE);
        } else {
            imgHeart.setVisibility(View.GONE);
        }
        //发货人
        if (!BaseApp.isShipper) {
            // The shipper row is shown only when BaseApp.isShipper is false; this path requires
            // goods to carry a shipper.
            findViewById(R.id.goodsHis_llShipper).setVisibility(View.VISIBLE);
            setText(R.id.goodsHis_tvShipper, goods.getShipper().getUsername());
        } else {
            findViewById(R.id.goodsHis_llShipper).setVisibility(View.GONE);
        }

        vsclImgs = (ViewHScrollImage) findViewById(R.id.goodsHis_vsclImgs);
        // Read-only image strip; its paths are filled later by addImagePath.
        vsclImgs.setEditable(false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitleBarText(R.string.title_shipdetail);
        showBack();
        setLeftRightMenu();
        // Layouts without the page indicator skip paging setup; addListeners checks the same
        // field.
        if (mPageInd != null) {
            mPageView.setChildLayout();
            // Tab 0 is the shipper section and tab 1 the carrier section, matching the pages of
            // mPageView.
            mPageInd.setTitles(new String[]{"发货信息", "承运信息"}, 0);
        }
        //货物动态
        getGoodsStatusList(goods.getId());
        //货物详情
        if (goods.isOverdue()) {
            // Overdue orders show this "not concluded" text whatever their stored status.
            setText(R.id.goodsHis_tvStatus, "未成交");
        } else {
            // The status code becomes a string key before lookup, e.g. status 3 becomes "3".
            setText(R.id.goodsHis_tvStatus, OrderStatus.getOrderStatusText("" + goods.getStatus()));
        }
    }

    /**
     * Only non-overdue orders get this menu. It has a single prepay entry at index 0, which calls
     * showPay.
     */
    protected void setNoPayMenu() {
        if (!goods.isOverdue()) {
            setTitleRightImageText(R.drawable.menu, null, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final MenuPopWindow menu = new MenuPopWindow(baseAct, null, new int[]{R.string.action_prePay});
                    menu.showOnRight(title_fl);
                    menu.setMenuClickIf(new MenuPopWindow.PopupMenuIf() {
                        @Override
                        public void onMenuClick(int menuId) {
                            menu.dismiss();
                            if (menuId == 0) {
                                showPay();
                            }
                        }
                    });
                }
            });
        }
    }

    protected void showPay() {
    }

    /**
     * Copies only the four payment fields from the server copy into goods. No view is redrawn
     * here, so any screen update is left to the caller.
     */
    protected void getPayStatus() {
        CommonRequestUtil req = new CommonRequestUtil(new SimpleResponseListener(this) {
            @Override
            public void onGetGoods(DtoGoods dto) {
                goods.setStatus(dto.getStatus());
                goods.setPayKey(dto.getPayKey());
                goods.setPayType(dto.getPayType());
                goods.setPayDateTime(dto.getPayDateTime());
            }

            @Override
            public void onRequestError(RequestException e) {
                showErrorInfo();
            }
        });
        req.getPayStatus(goods.getId());
    }

    /**
     * Chooses the title-bar right button from the order status; overdue orders get none. Statuses
     * up to Wait_Quote, plus Wait_Accept, get a delete button, which relies on the numeric order
     * of the OrderStatus constants. Wait_Shipping gets no button, the two confirm states get a
     * popup menu, and completed or rated orders get the rate menu.
     */
    protected void setLeftRightMenu() {
        if (!goods.isOverdue()) {
            if (goods.getStatus() <= OrderStatus.Wait_Quote || goods.getStatus() == OrderStatus.Wait_Accept) {
                setTitleRightImageText(R.drawable.trash, null, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteGoods();
                    }
                });
            } else if (goods.getStatus() == OrderStatus.Wait_Pay) {
                setNoPayMenu();
            } else if (goods.getStatus() == OrderStatus.Wait_Shipping) {

            } else if (goods.getStatus() == OrderStatus.Wait_Confirm) {
                setTitleRightImageText(R.drawable.menu, null, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Menu index 0 delays confirmation and index 1 confirms receipt, matching
                        // the order of the string ids.
                        final MenuPopWindow menu = new MenuPopWindow(baseAct, null, new int[]{
                                R.string.action_delayConfirm, R.string.action_confirmRecieve});
                        menu.showOnRight(title_fl);
                        menu.setMenuClickIf(new MenuPopWindow.PopupMenuIf() {
                            @Override
                            public void onMenuClick(int menuId) {
                                menu.dismiss();
                                if (menuId == 0) {
                                    delayConfirm();
                                } else if (menuId == 1) {
                                    confirmArrived();
                                }
                            }
                        });
                    }
                });
            } else if (goods.getStatus() == OrderStatus.Delay_Confirm) {
                // After a delay only receipt confirmation remains, so the single entry needs no
                // index check.
                setTitleRightImageText(R.drawable.menu, null, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final MenuPopWindow menu = new MenuPopWindow(baseAct, null, new int[]{
                                R.string.action_confirmRecieve});
                        menu.showOnRight(title_fl);
                        menu.setMenuClickIf(new MenuPopWindow.PopupMenuIf() {
                            @Override
                            public void onMenuClick(int menuId) {
                                menu.dismiss();
                                confirmArrived();
                            }
                        });
                    }
                });
            } else if (goods.getStatus() == OrderStatus.Compelete) {
                // If the rate reply from onCreate has not arrived yet, dtoGoodsRate is null and
                // this builds the rate label. The reply calls showRateMenu again and replaces the
                // button.
                showRateMenu();
            } else if (goods.getStatus() == OrderStatus.Rated) {
                showRateMenu();
            }
        }

    }

    protected void showRateMenu() {
        if (!goods.isOverdue()) {

            // Each side checks its own list: a carrier checks the carrier list and a shipper the
            // shipper list. For example, a shipper gets the showrate label once the shipper list
            // has one entry, even if the carrier list is empty.
            boolean rated = false;
            if (dtoGoodsRate != null) {
                boolean isShipperRated = dtoGoodsRate.getListShipper() != null && dtoGoodsRate.getListShipper().size() > 0;
                boolean isCarrierRated = dtoGoodsRate.getListCarrier() != null && dtoGoodsRate.getListCarrier().size() > 0;
                if (dtoGoodsRate != null && (!BaseApp.isShipper) && isCarrierRated) {
                    rated = true;
                }
                if (BaseApp.isShipper && isShipperRated) {
                    rated = true;
                }
            }

            // The menu is built once per call and captured by the listener. Both labels lead to
            // showRate, which opens the same dialog.
            final MenuPopWindow menu = new MenuPopWindow(baseAct, null, new int[]{rated ? R.string.action_showrate : R.string.action_rate});
            setTitleRightImageText(R.drawable.menu, null, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu.showOnRight(title_fl);
                    menu.setMenuClickIf(new MenuPopWindow.PopupMenuIf() {
                        @Override
                        public void onMenuClick(int menuId) {
                            showRate();
                            menu.dismiss();
                        }
                    });
                }
            });
        }

    }

    @Override
    protected void addListeners() {
        if (mPageInd != null) {
            // The two listeners keep indicator and pages in step: tapping a tab scrolls to that
            // page, and swiping moves the tab highlight.
            mPageInd.setOnPageChangeListener(new ViewPageIndicator.OnPageChangeListener() {
                @Override
                public void onPageChange(ViewPageIndicator view, int curPage) {
                    mPageView.setPage(curPage);
                }
            });
            mPageView.setOnPageChangeListener(new PageScrollView.OnPageChangeListener() {
                @Override
                public void onPageChange(PageScrollView view, int curPage) {
                    mPageInd.setIndex(curPage);
                }
            });
        }

        //发货人
        OnClickListener clkShipperLis = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right action toggles the follow state for the shipper and the left one only
                // closes. Both dismiss the dialog returned by ViewShipperRateList.getDialog().
                DialogInfoListener concludeIf = new DialogInfoListener() {
                    @Override
                    public void onRightAction() {
                        doFocusAction();
                        ViewShipperRateList.getDialog().dismiss();
                    }

                    @Override
                    public void onLeftAction() {
                        ViewShipperRateList.getDialog().dismiss();
                    }
                };
                ViewShipperRateList.showDialog(baseAct, goods.getShipper(), concludeIf, isFocused);
            }
        };
        imgShipper.setOnClickListener(clkShipperLis);
    }

    /**
     * Sends a follow or unfollow request depending on isFocused and shows progress until the
     * reply. On result code 0 it updates the heart icon, the goods focus id and isFocused
     * together.
     */
    private void doFocusAction() {
        showProcessing();
        hideKeyboard();
        CarrierRequestUtil cReq = new CarrierRequestUtil(new SimpleResponseListener(baseAct) {
            @Override
            public void onActionResult(DtoCodeMsg dto) {
                closeProcessing();
                if (dto.getResultCode() == 0) {
                    if (!isFocused) {
                        imgHeart.setVisibility(View.VISIBLE);
                        // On follow, the result message is parsed as the new focus id, so the
                        // server must return a numeric string or Long.parseLong throws.
                        goods.setFocusId(Long.parseLong(dto.getResultMsg()));
                    } else {
                        imgHeart.setVisibility(View.GONE);
                        goods.setFocusId(null);
                    }
                    // Flipped only after the icon and focus id are set, since both branches above
                    // test the old value.
                    isFocused = !isFocused;
                }
            }

            @Override
            public void onRequestError(RequestException e) {
                closeProcessing();
                showErrorInfo();
            }
        });
        // The second argument is the desired state, the opposite of isFocused. The third is the
        // focus id as text, so with no follow record the null concatenates to "null".
        cReq.focusShipper("" + goods.getShipper().getUserShipper().getMainId(), !isFocused, goods.getFocusId() + "");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Asks for confirmation first, and only on OK is the delete request sent. A result code of 0
     * returns Rlt_Delete_OK to the caller and closes the screen.
     */
    private void deleteGoods() {
        AlertConfirmDialog dialog = AlertConfirmDialog.createDialog(this, R.string.alert_delete_confirm, new AlertDialogIF() {
            @Override
            public void onClickOk() {
                ShipperRequestUtil req = new ShipperRequestUtil(new SimpleResponseListener(baseAct) {
                    @Override
                    public void onActionResult(DtoCodeMsg dto) {
                        showResultInfo(dto);
                        if (dto.getResultCode() == 0) {
                            Intent mIntent = new Intent();
                            setResult(Rlt_Delete_OK, mIntent);
                            finish();
                        }
                    }

                    @Override
                    public void onRequestError(RequestException e) {
                        showErrorInfo();
                    }
                });
                req.deleteGoods(goods.getId());
            }

            @Override
            public void onClickCancel() {

            }
        });
        dialog.show();
    }

    /**
     * Also binds mListView. The request is made only when the layout has the status list and no
     * rows are loaded yet, so repeated calls don't refetch.
     */
    protected void getGoodsStatusList(String goodsId) {
        mListView = (ListView) findViewById(R.id.goodsHis_lvStatus);
        if (mListView != null && (mlistData == null || mlistData.size() == 0)) {
            CommonRequestUtil req = new CommonRequestUtil(new SimpleResponseListener(baseAct) {
                @Override
                public void onGetGoodsStatusList(List<DtoGoodsStatus> list) {
                    // The adapter reads mlistData directly, so the list is replaced before a new
                    // adapter is set.
                    mlistData = list;
                    showGoodsStatus();
                }

                @Override
                public void onRequestError(RequestException e) {
                    showErrorInfo();
                }
            });
            req.getGoodsStatusList(goodsId);
        }
    }

    /**
     * Opens the rating dialog over the loaded ratings, or without them shows a toast asking to
     * retry later. The entered text and level are sent with the shipper id, and success returns
     * Rlt_Rate_OK and finishes.
     */
    protected void showRate() {
        if (dtoGoodsRate != null) {
            final ViewDialogRate viewDialogRate = new ViewDialogRate(baseAct, dtoGoodsRate);
            final CustomViewDialog dialog = CustomViewDialog.createDialog(baseAct, viewDialogRate);
            dialog.setTitle(R.string.title_rate);
            dialog.show();

            viewDialogRate.setDialogRateIf(new ViewDialogRate.DialogRateIf() {
                @Override
                public void onConfirm(String input, int level) {
                    showProcessing();
                    CommonRequestUtil cReq = new CommonRequestUtil(new SimpleResponseListener(baseAct) {
                        @Override
                        public void onActionResult(DtoCodeMsg dto) {
                            closeProcessing();
                            showResultInfo(dto);
                            dialog.dismiss();
                            if (dto.getResultCode() == 0) {
                                setResult(Rlt_Rate_OK, new Intent());
                                finish();
                            }
                            // Runs after any reply, including failures that keep the screen open.
                            // dtoGoodsRate is not reloaded here, so the rebuilt label is the same
                            // as before.
                            showRateMenu();
                        }

                        @Override
                        public void onRequestError(RequestException e) {
                            closeProcessing();
                            // Request failures show a generic failure toast rather than
                            // showErrorInfo, then close the dialog.
                            showToast(R.string.err_opera_failed, true);
                            dialog.dismiss();
                        }
                    });
                    cReq.rate(goods.getId(), level, input, goods.getShipperId());

                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                }
            });
        } else {
            showToast("无法获取评价信息,请稍后再试", true);
        }
    }

    //延期确认
    private void delayConfirm() {
        // Delays confirmation of receipt. On result code 0 the caller gets Rlt_DelayRecieved_OK
        // and onFinish closes the screen; otherwise the message is shown and the screen stays.
        showProcessing();
        ShipperRequestUtil req = new ShipperRequestUtil(new SimpleResponseListener(baseAct) {
            @Override
            public void onActionResult(DtoCodeMsg dto) {
                closeProcessing();
                showResultInfo(dto);
                if (dto.getResultCode() == 0) {
                    Intent mIntent = new Intent();
                    setResult(Rlt_DelayRecieved_OK, mIntent);
                    onFinish();
                }
            }

            @Override
            public void onRequestError(RequestException e) {
                showErrorInfo();
                closeProcessing();
            }
        });
        req.delayConfirm(goods.getId());
    }

    //到货确认
    private void confirmArrived() {
        // Same flow as delayConfirm, but it confirms receipt and returns Rlt_Recieved_OK.
        showProcessing();
        ShipperRequestUtil req = new ShipperRequestUtil(new SimpleResponseListener(baseAct) {
            @Override
            public void onActionResult(DtoCodeMsg dto) {
                closeProcessing();
                showResultInfo(dto);
                if (dto.getResultCode() == 0) {
                    Intent mIntent = new Intent();
                    setResult(Rlt_Recieved_OK, mIntent);
                    onFinish();
                }
            }

            @Override
            public void onRequestError(RequestException e) {
                showErrorInfo();
                closeProcessing();
            }
        });
        req.confirmArrived(goods.getId());
    }

    /**
     * Fetches the goods photos listed under ModuleType.ATT_HWZP for this order, then downloadImage
     * turns them into local paths. Only the success callback is overridden here.
     */
    protected void getHWImage() {
        CommonRequestUtil req = new CommonRequestUtil(new DefaultResponseListener() {
            @Override
            public void onGetImagePathList(List<DtoImagePath> list) {
                listImagePaths = list;
                downloadImage();
            }
        });
        req.getImagePathList(ModuleType.ATT_HWZP, goods.getId());
    }

    private void downloadImage() {
        // Nothing to show when the server returned no images.
        if (listImagePaths.size() == 0) {
            return;
        }
        final String filePath = BaseApp.AppCachePath + Constants.Goods_Img_Dir;
        for (DtoImagePath dto : listImagePaths) {
            // The cache file is named by the attachment url, so a file already downloaded for the
            // same url is reused.
            File tofile = new File(filePath + File.separator + dto.getAttachmentUrl());
            // A zero-length file counts as missing and is downloaded again.
            if (tofile.exists() && tofile.length() > 0) {
                // Cached paths are added at once, while downloaded ones are appended when their
                // callback fires. With three entries of which only the second is cached, its path
                // can therefore come first in imgPaths.
                addImagePath(tofile.getPath());
            } else {
                CommonRequestUtil req = new CommonRequestUtil();
                req.setDownloadIf(new SimpleDownloadIf() {
                    @Override
                    public void onDownloadError(Call call, Exception e) {
                        // An empty path keeps one entry per image even when a download fails.
                        addImagePath("");
                    }

                    @Override
                    public void onDownloadResponse(File file) {
                        addImagePath(file.getPath());
                    }
                });
                req.getImageByPath(dto, filePath);
            }
        }
    }

    /**
     * Appends one path and hands the whole list to the image strip each time, so the strip grows
     * as images arrive. Any exception from the view is swallowed.
     */
    private void addImagePath(String path) {
        try {
            Log.e("addImagePath", path);
            imgPaths.add(path);
            vsclImgs.setImgPaths(imgPaths);
        } catch (Exception e) {

        }
    }

    /**
     * A fresh adapter is set after each load, and it reads mlistData directly.
     */
    private void showGoodsStatus() {
        mAdapter = new GoodsStatusAdapter();
        mListView.setAdapter(mAdapter);
    }

    /**
     * Each row is one entry of mlistData. getItem returns null and getItemId returns 0, so list
     * clicks cannot rely on them.
     */
    class GoodsStatusAdapter extends BaseAdapter {
        public GoodsStatusAdapter() {
        }

        public int getCount() {
            return mlistData.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated with the application context and get a ViewHolder, whose
            // constructor stores itself as the view's tag. The tag is then read back for new and
            // recycled rows alike.
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.list_item_goods_status, null);
                holder = new ViewHolder(convertView);
            }
            holder = (ViewHolder) convertView.getTag();
            DtoGoodsStatus item = mlistData.get(position);
            // Row status codes go through the same OrderStatus text lookup as the screen's status
            // label.
            holder.tvStatus.setText(OrderStatus.getOrderStatusText(item.getOrderStatus()));
            holder.tvTime.setText(item.getCreatedOn());
            return convertView;
        }

    }

    /**
     * Caches the two text views of a status row and attaches itself to the row view as its tag.
     */
    class ViewHolder {
        TextView tvStatus;
        TextView tvTime;

        public ViewHolder(View view) {
            tvStatus = (TextView) view.findViewById(R.id.itemStatus_tvStatus);
            tvTime = (TextView) view.findViewById(R.id.itemStatus_tvTime);
            view.setTag(this);
        }
    }

}
