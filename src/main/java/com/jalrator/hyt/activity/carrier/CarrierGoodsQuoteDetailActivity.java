/*
 * Shows one goods listing to a carrier, loads the listing's attached images, and lets the carrier
 * submit or resubmit a price and follow or unfollow the shipper. onCreate takes the listing from
 * the launching intent before the layout is set up, and initViews then reads it without a null
 * check. showGoodsInfo fills the text views, builds or resets the menu according to whether the
 * carrier has already quoted, and asks the server for the image path list. Each image is reused
 * from the cache or downloaded, and addImagePath gathers the results until their count matches the
 * list before building the scroller. A successful quote sets a result code and finishes the
 * screen.
 */
package com.jalrator.hyt.activity.carrier;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrator.hyt.BaseApp;
import com.jalrator.hyt.Constants;
import com.jalrator.hyt.R;
import com.jalrator.hyt.activity.common.BaseActivity;
import com.jalrator.hyt.dto.DtoCodeMsg;
import com.jalrator.hyt.dto.DtoGoodsQuote;
import com.jalrator.hyt.dto.DtoImagePath;
import com.jalrator.hyt.request.CarrierRequestUtil;
import com.jalrator.hyt.request.CommonRequestUtil;
import com.jalrator.hyt.request.DefaultResponseListener;
import com.jalrator.hyt.request.ModuleType;
import com.jalrator.hyt.request.RequestException;
import com.jalrator.hyt.request.SimpleDownloadIf;
import com.jalrator.hyt.request.SimpleResponseListener;
import com.jalrator.hyt.util.CarLoad;
import com.jalrator.hyt.util.MotorType;
import com.jalrator.hyt.util.OrderStatus;
import com.jalrator.hyt.util.UserStatus;
import com.jalrator.hyt.view.DialogInfoListener;
import com.jalrator.hyt.view.MenuPopWindow;
import com.jalrator.hyt.view.ViewDialogInput;
import com.jalrator.hyt.view.ViewShipperRateList;
import com.jalrator.hyt.view.scrollimage.image.ImageScroll;
import com.jalrator.libfhcdialog.CustomViewDialog;
import com.jalrator.libview.OnTouchColorFilterListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 货源抢单详情
 */
public class CarrierGoodsQuoteDetailActivity extends BaseActivity {
    
    /**
     * Current listing; replaced by showGoodsInfo and changed by doFocusAction when the follow
     * state changes.
     */
    DtoGoodsQuote goods;
    
    /**
     * Input view of the latest quote dialog; showQuote creates a new one on each call.
     */
    ViewDialogInput viewDialogQuote;
    /**
     * Title-bar popup, created once in showGoodsInfo and afterwards only reset, so its single
     * entry switches between the quote and requote labels.
     */
    MenuPopWindow menu;
    /**
     * Each array holds one entry, so position 0 is the only choice the click handler acts on.
     */
    int[] menuQuote = { R.string.action_reQuote };
    int[] menuNoQuote = { R.string.action_quote };
    
    /**
     * Image records reported by the server; its size is the count addImagePath waits for.
     */
    List<DtoImagePath> listImagePaths = new ArrayList<>();
    /**
     * Local paths gathered so far, including an empty string for each failed download.
     */
    List<String> imgPaths = new ArrayList<>();

    TextView tvShipper, tvAmount, tvMyAmount;
    TextView tvGoodsName, tvFromAddress, tvToAddress, tvDistance, tvSendTime, tvArriveTime;
    TextView tvStatus, tvSAttribute, tvInvoice, tvMotorType, tvMoveFloors, tvLWH, tvCarload, tvWeight;
    EditText tvDescription;
    ImageView imgShipper;
    ImageScroll imgScl;
    
    ImageView imgHeart;
    /**
     * Mirrors whether goods has a focus id; it decides whether doFocusAction follows or unfollows.
     */
    boolean isFocused = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without this extra goods stays null and initViews fails when it reads it.
            goods = (DtoGoodsQuote) bundle.getSerializable(bdl_goods);
        }
        setAndInitContentView(R.layout.activity_goods_forquote_detail);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the screen's references; addImagePath checks imgPaths for null, so downloads
        // that finish after this point are ignored.
        goods = null;
        viewDialogQuote = null;
        listImagePaths = null;
        imgPaths = null;
    }

    @Override
    protected void findViews() {
        super.findViews();

        tvShipper = (TextView) this.findViewById(R.id.goods_detail_tvShipper);
        tvAmount = (TextView) this.findViewById(R.id.goods_detail_tvAmount);
        tvMyAmount = (TextView) this.findViewById(R.id.goods_detail_tvMyAmount);
        tvGoodsName = (TextView) this.findViewById(R.id.goods_detail_tvGoodsName);
        tvFromAddress = (TextView) this.findViewById(R.id.goods_detail_tvFromAddress);
        tvToAddress = (TextView) this.findViewById(R.id.goods_detail_tvToAddress);
        tvDistance = (TextView) this.findViewById(R.id.goods_detail_tvDistance);
        tvSendTime = (TextView) this.findViewById(R.id.goods_detail_tvSendTime);
        tvArriveTime = (TextView) this.findViewById(R.id.goods_detail_tvArriveTime);
        tvStatus = (TextView) this.findViewById(R.id.goods_detail_tvStatus);
        tvSAttribute = (TextView) this.findViewById(R.id.goods_detail_tvSAttribute);
        tvInvoice = (TextView) this.findViewById(R.id.goods_detail_tvInvoice);
        tvMotorType = (TextView) this.findViewById(R.id.goods_detail_tvMotorType);
        tvMoveFloors = (TextView) this.findViewById(R.id.goods_detail_tvMoveFloors);
        tvLWH = (TextView) this.findViewById(R.id.goods_detail_tvLWH);
        tvCarload = (TextView) this.findViewById(R.id.goods_detail_tvCarload);
        tvWeight = (TextView) this.findViewById(R.id.goods_detail_tvWeight);
        tvDescription = (EditText) this.findViewById(R.id.goods_detail_tvDescription);

        imgShipper = (ImageView) this.findViewById(R.id.goods_detail_imgShipper);
        imgHeart = (ImageView) this.findViewById(R.id.goods_detail_imgHeart);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitleBarText(R.string.title_shipdetail);
        showFromBack();
        
        // A non-null focus id means the carrier already follows this shipper.
        isFocused = goods.getFocusId() != null;
        
        // Also creates menu, which the title-bar click handler below relies on.
        showGoodsInfo(goods);
        if (isFocused) {
            imgHeart.setVisibility(View.VISIBLE);
        } else {
            imgHeart.setVisibility(View.GONE);
        }

        setTitleRightImageText(R.drawable.menu, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.showOnRight(title_fl);
                // The click listener is set again on every show, replacing the previous one.
                menu.setMenuClickIf(new MenuPopWindow.PopupMenuIf() {
                    @Override
                    public void onMenuClick(int position) {
                        // Both branches open the quote dialog for position 0; with an existing
                        // quote the dialog is prefilled with it.
                        if (!isEmpty(goods.getMyQuote(""))) {
                            //已报价，是否重新报价
                            if(position == 0) {
                                showQuote();
                            }
                        } else {
                            //未报价
                            if (position == 0) {
                                showQuote();
                            }
                        }
                        // The popup closes whichever position was picked.
                        menu.dismiss();
                    }
                });
            }
        });
    }

    @Override
    protected void addListeners() {
        // One listener shared by the shipper avatar and name, so both open the same dialog.
        View.OnClickListener clkShipperLis = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogInfoListener concludeIf = new DialogInfoListener() {
                    @Override
                    public void onRightAction() {
                        // The right action toggles the follow state, then closes the dialog.
                        doFocusAction();
                        ViewShipperRateList.getDialog().dismiss();
                    }

                    @Override
                    public void onLeftAction() {
                        ViewShipperRateList.getDialog().dismiss();
                    }
                };

                // The current follow state is passed along with the shipper.
                ViewShipperRateList.showDialog(baseAct, goods.getShipper(), concludeIf, isFocused);
            }
        };

        // Touch listeners give press feedback; the click listeners below carry the action.
        imgShipper.setOnTouchListener(new OnTouchColorFilterListener());
        tvShipper.setOnTouchListener(new OnTouchColorFilterListener());
        imgShipper.setOnClickListener(clkShipperLis);
        tvShipper.setOnClickListener(clkShipperLis);
        
    }

    /**
     * Renders dto into the views, then starts image loading; in the shown code it is called only
     * from initViews, with goods itself.
     */
    private void showGoodsInfo(DtoGoodsQuote dto) {
        goods = dto;

        tvShipper.setText(goods.getShipper().getUsername());

        tvAmount.setText(goods.getAmountText());
        tvMyAmount.setText(goods.getMyQuote("") + "元");
        tvGoodsName.setText(goods.getGoodsName());
        tvFromAddress.setText(goods.getStartAddress());
        tvToAddress.setText(goods.getStopAddress());
        tvDistance.setText(goods.getDistanceKm());
        tvSendTime.setText(goods.getSendDateTime());
        tvArriveTime.setText(goods.getAskReachDateTime());
        //运输要求：搬楼层，车辆类型，车辆长宽高，载重，重量，描述，注意事项，运送时提供发票
        tvLWH.setText(goods.getVolume());
        tvMoveFloors.setText(goods.getMoveFloors());
        tvCarload.setText(CarLoad.getCarLoadText(goods.getCarload()));
        tvWeight.setText(goods.getWeightText());
        tvDescription.setText(goods.getDescription());
        tvInvoice.setText(goods.getIsInvoiceText());
        tvMotorType.setText(MotorType.getMotorTypeText(goods.getMotorType()));
        tvSAttribute.setText(goods.getDangerText(this));

        // Builds the menu on the first call and reuses it afterwards, choosing the label by
        // whether the carrier's own quote is empty.
        if(menu == null) {
            if(isEmpty(goods.getMyQuote(""))) {
                menu = new MenuPopWindow(baseAct, null, menuNoQuote);
            } else {
                menu = new MenuPopWindow(baseAct, null, menuQuote);
            }
        } else {
            if(isEmpty(goods.getMyQuote(""))) {
                menu.resetMenu(null, menuNoQuote);
            } else {
                menu.resetMenu(null, menuQuote);
            }
        }

        // The status is turned into a string by concatenation before the lookup.
        tvStatus.setText(OrderStatus.getOrderStatusFullText(goods.getStatus()+""));
        
        CommonRequestUtil req = new CommonRequestUtil(new DefaultResponseListener() {
            @Override
            public void onGetImagePathList(List<DtoImagePath> listImages) {
                CarrierGoodsQuoteDetailActivity.this.listImagePaths = listImages;
                downloadImage();
            }
        });
        // The response is asynchronous; downloadImage runs only once the path list arrives.
        req.getImagePathList(ModuleType.ATT_HWZP, goods.getId());
    }

    /**
     * With an empty list, any earlier scroller is removed and the no-image placeholder is shown.
     * Otherwise each image is taken from the cache directory or downloaded, and each cached file,
     * download result or download error calls addImagePath.
     */
    private void downloadImage() {
        if(listImagePaths.size() == 0) {
            if(imgScl != null) {
                LinearLayout llScl = (LinearLayout) findViewById(R.id.goods_detail_llScl);
                llScl.removeView(imgScl);
            }
            View imgNo = findViewById(R.id.goods_detail_imgNo);
            imgNo.setVisibility(View.VISIBLE);
        } else {
            String filePath = BaseApp.AppCachePath + Constants.Goods_Img_Dir;
            for(DtoImagePath dto : listImagePaths) {
                // The cached file name is the attachment url placed under the goods image
                // directory.
                File tofile = new File(filePath + File.separator + dto.getAttachmentUrl());

                //如果已下载，不重复下载
                if(tofile.exists() && tofile.length() > 0) {
                    addImagePath(tofile.getPath());
                    continue;
                }
                
                CommonRequestUtil req = new CommonRequestUtil();
                req.setDownloadIf(new SimpleDownloadIf() {
                    @Override
                    public void onDownloadError(Call call, Exception e) {
                        // A failed download still adds an empty entry so the collected count can
                        // reach the total.
                        CarrierGoodsQuoteDetailActivity.this.addImagePath("");
                    }
                    @Override
                    public void onDownloadResponse(File file) {
                        CarrierGoodsQuoteDetailActivity.this.addImagePath(file.getPath());
                    }
                });
                req.getImageByPath(dto, filePath);
            }
        }
    }

    /**
     * Builds the scroller only when every image has reported. For example, with three images, two
     * cached and one failing, the calls add "a", "b" and "", and the third call builds a scroller
     * with three entries. Cached files are added during the loop and downloads as they finish, so
     * the order follows completion rather than the server's list.
     */
    private void addImagePath(String localFilePath) {
        Log.e("addImagePath", localFilePath);
        if (imgPaths == null) return; // the screen was closed meanwhile
        imgPaths.add(localFilePath);
        if(imgPaths.size()==listImagePaths.size()) {
            String[] arr = new String[imgPaths.size()];
            int i=0;
            for(String imgPath : imgPaths) {
                // The prefix marks each entry as a local file for ImageScroll; an empty path
                // becomes the prefix alone.
                arr[i] = Constants.LocalFile_Prefix + imgPath;
                i++;
            }
            LinearLayout llScl = (LinearLayout) findViewById(R.id.goods_detail_llScl);
            // The old scroller is removed first so repeated loads do not stack views.
            if(imgScl != null) {
                llScl.removeView(imgScl);
            }
            imgScl = ImageScroll.addTo(llScl, baseAct, arr, null, null);
            View imgNo = findViewById(R.id.goods_detail_imgNo);
            imgNo.setVisibility(View.GONE);
        }
    }

    private void showQuote() {
        //货代信息
        if(!UserStatus.Verified.toString().equals(BaseApp.dtoAccount.getUserCarrier().getStatus())) {
            showToast(R.string.alert_carrier_not_verify, true, Gravity.CENTER);
            return;
        }
        
        // Prefilled with the carrier's current quote and limited to number input.
        viewDialogQuote = new ViewDialogInput(baseAct, goods.getMyQuote(""), InputType.TYPE_CLASS_NUMBER);
        // At most 8 digits, so the largest price that can be entered is 99999999.
        viewDialogQuote.getInput().setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        viewDialogQuote.getInput().setHint("请输入您的出价");
        viewDialogQuote.showInputMoreImage(false, null, null);
        String info = "注意:出价后不可取消,可重新出价";
        // Shows either a first-quote notice or the range of existing quotes; with a minimum of 100
        // and a maximum of 300 the notice reads "已有报价范围：100 ~ 300" followed by the warning.
        if(isEmpty(goods.getMinQuote(""))) {
            viewDialogQuote.showInputNotice("还没有人报价，你是第一个哦！\n\n" + info);
        } else {
            viewDialogQuote.showInputNotice(String.format("已有报价范围：%s ~ %s\n\n" + info, goods.getMinQuote(""), goods.getMaxQuote("")));
        }
        
        final CustomViewDialog dialog = CustomViewDialog.createDialog(baseAct, viewDialogQuote);
        dialog.setTitle(R.string.quote_myAmount);
        dialog.show();

        viewDialogQuote.setDialogInputIf(new ViewDialogInput.DialogInputIf() {
            @Override
            public void onConfirm(String input) {
                try {
                    // Empty input only shows a toast and keeps the dialog open.
                    if (isEmpty(input)) {
                        showToast("未填写报价", true);
                    } else {
                        // The progress indicator opened here is closed on success, on a server
                        // error and in the catch below.
                        showProcessing();
                        hideKeyboard();
                        CarrierRequestUtil cReq = new CarrierRequestUtil(new SimpleResponseListener(baseAct) {
                            @Override
                            public void onActionResult(DtoCodeMsg dto) {
                                closeProcessing();
                                // Result code 0 means success: the screen sets its result and
                                // finishes, and the dialog is closed.
                                if (dto.getResultCode() == 0) {
                                    showToast("报价成功,请等待货主应价", true);
                                    onFinish();
                                    dialog.dismiss();
                                } else {
                                    showResultInfo(dto);
                                }
                            }

                            @Override
                            public void onRequestError(RequestException error) {
                                closeProcessing();
                                showErrorInfo();
                            }
                        });
                        // Sends the listing id and the raw input text.
                        cReq.carrierQuote(goods.getId(), input);
                    }
                } catch (Exception e) {
                    // Closes the progress indicator so an exception thrown before the request
                    // leaves no spinner behind.
                    e.printStackTrace();
                    closeProcessing();
                }
            }

            @Override
            public void onCancel(String input) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends !isFocused as the wanted state, so each successful call flips the follow state.
     */
    private void doFocusAction() {
        showProcessing();
        hideKeyboard();
        CarrierRequestUtil cReq = new CarrierRequestUtil(new SimpleResponseListener(baseAct) {
            @Override
            public void onActionResult(DtoCodeMsg dto) {
                closeProcessing();
                super.showShortResultInfo(dto);
                if (dto.getResultCode() == 0) {
                    // On a successful follow, resultMsg must hold the new focus id as a number,
                    // because Long.parseLong throws on any other text. An unfollow clears it.
                    goods.setFocusId(isFocused ? null : Long.parseLong(dto.getResultMsg()));
                    // The heart is flipped only after success, and isFocused is inverted last
                    // because the lines above read its old value.
                    if (!isFocused) {
                        imgHeart.setVisibility(View.VISIBLE);
                    } else {
                        imgHeart.setVisibility(View.GONE);
                    }
                    isFocused = !isFocused;
                }
            }

            @Override
            public void onRequestError(RequestException error) {
                closeProcessing();
                super.showErrorInfo();
            }
        });
        // When not yet following, the focus id is null and string concatenation sends the text
        // "null".
        cReq.focusShipper(goods.getShipper().getUserShipper().getMainId()+"", !isFocused, goods.getFocusId()+"");
    }
    
    @Override
    protected void onFinish() {
        // Rlt_Quote_OK is set with an empty intent so the calling screen is told a quote was
        // placed.
        Intent mIntent = new Intent();
        setResult(Rlt_Quote_OK, mIntent);
        super.onFinish();
    }
}
