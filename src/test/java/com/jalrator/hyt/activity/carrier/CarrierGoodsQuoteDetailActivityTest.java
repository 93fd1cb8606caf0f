package com.jalrator.hyt.activity.carrier;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrator.hyt.R;
import com.jalrator.hyt.dto.DtoCodeMsg;
import com.jalrator.hyt.request.BaseRequestUtil;
import com.jalrator.hyt.request.CommonRequestUtil;
import com.jalrator.hyt.request.ModuleType;
import com.jalrator.libfhcdialog.CustomViewDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;
import java.util.HashMap;

import javax.imageio.ImageIO;

import okhttp3.Call;

import static com.jalrator.hyt.AppTestSupport.action;
import static com.jalrator.hyt.AppTestSupport.await;
import static com.jalrator.hyt.AppTestSupport.confirmInput;
import static com.jalrator.hyt.AppTestSupport.login;
import static com.jalrator.hyt.AppTestSupport.menu;
import static com.jalrator.hyt.AppTestSupport.next;
import static com.jalrator.hyt.AppTestSupport.row;
import static com.jalrator.hyt.AppTestSupport.server;
import static com.jalrator.hyt.AppTestSupport.shipperGoods;
import static com.jalrator.hyt.AppTestSupport.text;
import static com.jalrator.hyt.activity.carrier.CarrierToQuoteGoodsListActivityTest.index;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CarrierGoodsQuoteDetailActivityTest {

	/** Logs in as the carrier, opens tab 0 and the detail of goods id. */
	static CarrierGoodsQuoteDetailActivity open(String user, String id) {
		Activity my = login(false, user, "123456");
		((GridView) my.findViewById(R.id.bottom_gridView)).performItemClick(null, 0, 0);
		CarrierToQuoteGoodsListActivity list = next(my, CarrierToQuoteGoodsListActivity.class);
		await(() -> index(list, id) >= 0);
		((ListView) list.findViewById(R.id.goodquote_listview)).performItemClick(null, index(list, id), 0);
		return next(list, CarrierGoodsQuoteDetailActivity.class);
	}

	@Test
	public void showsTheGoodsQuotesRequotesAndFollowsTheShipper() throws Exception {
		server();
		String name = "J2货" + System.nanoTime(), id = shipperGoods(name);
		File png = File.createTempFile("goods", ".png");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		final DtoCodeMsg[] up = new DtoCodeMsg[1];
		CommonRequestUtil req = new CommonRequestUtil();
		req.setUploadIf(new BaseRequestUtil.UploadIf() {
			public void onUploadError(Call call, Exception e) {
			}

			public void onUploadResponse(DtoCodeMsg dto) {
				up[0] = dto;
			}

			public void inUploadProgress(float progress) {
			}
		});
		HashMap<String, String> biz = new HashMap<>();
		biz.put("businessId", id);
		req.upload(ModuleType.ATT_HWZP, Collections.singletonList(png.getPath()), biz);
		await(() -> up[0] != null);

		CarrierGoodsQuoteDetailActivity d = open("chezhu", id);
		assertEquals(name, ((TextView) d.findViewById(R.id.goods_detail_tvShipper)).getText());
		assertEquals("西城区西直门", ((TextView) d.findViewById(R.id.goods_detail_tvFromAddress)).getText());
		assertEquals("200*100*100厘米", ((TextView) d.findViewById(R.id.goods_detail_tvLWH)).getText());
		await(() -> d.findViewById(R.id.goods_detail_imgNo).getVisibility() == View.GONE);

		menu(d, 0);
		confirmInput("450");
		await(d::isFinishing);
		assertEquals("报价成功,请等待货主应价", ShadowToast.getTextOfLatestToast());

		CarrierGoodsQuoteDetailActivity d2 = open("chezhu", id);
		assertEquals("450元", ((TextView) d2.findViewById(R.id.goods_detail_tvMyAmount)).getText());
		menu(d2, 0);
		confirmInput("420");
		await(d2::isFinishing);
		CarrierGoodsQuoteDetailActivity d3 = open("chezhu", id);
		assertEquals("420元", ((TextView) d3.findViewById(R.id.goods_detail_tvMyAmount)).getText());

		// the shipper's ratings (none yet), follow, then unfollow
		View heart = d3.findViewById(R.id.goods_detail_imgHeart);
		for (String button : new String[]{"我要关注", "取消关注"}) {
			int shown = heart.getVisibility();
			d3.findViewById(R.id.goods_detail_tvShipper).performClick();
			Dialog rate = ShadowDialog.getLatestDialog();
			await(() -> rate.findViewById(R.id.nodata_ll).getVisibility() == View.VISIBLE);
			TextView right = rate.findViewById(R.id.dialog_btnConfirm);
			assertEquals(button, right.getText());
			right.performClick();
			await(() -> heart.getVisibility() != shown);
		}
		assertEquals(View.GONE, heart.getVisibility());
		assertNull(d3.goods.getFocusId());
	}

	@Test
	public void aCarrierNotVerifiedIsRefusedTheQuote() throws Exception {
		server();
		String id = shipperGoods("J2b货" + System.nanoTime()), carrier = "J2车" + System.nanoTime();
		action(new Activity(), l -> new CommonRequestUtil(l).regist(carrier, "123456", false));
		CarrierGoodsQuoteDetailActivity d = open(carrier, id);
		menu(d, 0);
		assertEquals(d.getString(R.string.alert_carrier_not_verify), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog() instanceof CustomViewDialog);
	}
}
