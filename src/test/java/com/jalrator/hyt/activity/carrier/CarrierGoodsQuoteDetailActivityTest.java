/*
 * Checks the carrier's goods detail screen: what it shows, quoting and requoting through the title
 * menu, following the shipper from the rating dialog, and the refusal for a carrier who is not
 * verified. open() takes the real path of login, bottom tab 0, finding the goods row with
 * CarrierToQuoteGoodsListActivityTest.index and tapping it. The first test builds its data first:
 * a finished deal rated by the seed carrier, so the shipper has one rating, and new goods with one
 * uploaded photo.
 */
package com.jalrator.hyt.activity.carrier;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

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

import static com.jalrator.hyt.AppTestSupport.await;
import static com.jalrator.hyt.AppTestSupport.call;
import static com.jalrator.hyt.AppTestSupport.closeBeforeReply;
import static com.jalrator.hyt.AppTestSupport.confirmInput;
import static com.jalrator.hyt.AppTestSupport.login;
import static com.jalrator.hyt.AppTestSupport.menu;
import static com.jalrator.hyt.AppTestSupport.newUser;
import static com.jalrator.hyt.AppTestSupport.next;
import static com.jalrator.hyt.AppTestSupport.paidDeal;
import static com.jalrator.hyt.AppTestSupport.publish;
import static com.jalrator.hyt.AppTestSupport.server;
import static com.jalrator.hyt.AppTestSupport.shipper;
import static com.jalrator.hyt.AppTestSupport.text;
import static com.jalrator.hyt.activity.carrier.CarrierToQuoteGoodsListActivityTest.index;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class CarrierGoodsQuoteDetailActivityTest {

	/** Logs in as the carrier, opens tab 0 and there the detail of goods id. */
	static CarrierGoodsQuoteDetailActivity open(String user, String id) {
		Activity my = login(false, user, "123456");
		((GridView) my.findViewById(R.id.bottom_gridView)).performItemClick(null, 0, 0);
		CarrierToQuoteGoodsListActivity list = next(my, CarrierToQuoteGoodsListActivity.class);
		// Waits until the loaded list holds a row for the goods, then taps that same position.
		await(() -> index(list, id) >= 0);
		((ListView) list.findViewById(R.id.goodquote_listview)).performItemClick(null, index(list, id), 0);
		return next(list, CarrierGoodsQuoteDetailActivity.class);
	}

	@Test
	public void showsTheGoodsQuotesRequotesAndFollowsTheShipper() throws Exception {
		String user = "j2" + System.nanoTime();
		String done = paidDeal(user, "J2旧货", true);
		login(false, "chezhu", "123456");
		// The carrier rates the finished deal, which becomes the single rating shown for the
		// shipper later.
		assertEquals(0, call(l -> new CommonRequestUtil(l).rate(done, 10, "货主很守时,装货顺利", null)).getResultCode());
		login(true, user, "123456");
		String id = publish("J2货", "孙七");
		File png = File.createTempFile("goods", ".png");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		final DtoCodeMsg[] up = new DtoCodeMsg[1];
		// Uploads straight through the request util with the goods id as businessId, so the photo
		// belongs to those goods.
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
		assertEquals(user, text(d, R.id.goods_detail_tvShipper));
		assertEquals("J2货", text(d, R.id.goods_detail_tvGoodsName));
		assertEquals("东长安街1号", text(d, R.id.goods_detail_tvFromAddress));
		assertEquals("500元", text(d, R.id.goods_detail_tvAmount));
		// The no-photo marker goes away once the goods photo has loaded.
		await(() -> d.findViewById(R.id.goods_detail_imgNo).getVisibility() == View.GONE);
		closeBeforeReply(CarrierGoodsQuoteDetailActivity.class, d.getIntent()); // the photo is cached now

		menu(d, 0);
		// The screen finishes after a successful quote, so each requote opens a new detail screen.
		confirmInput("450");
		await(d::isFinishing);
		assertEquals("报价成功,请等待货主应价", ShadowToast.getTextOfLatestToast());
		CarrierGoodsQuoteDetailActivity d2 = open("chezhu", id);
		// The detail shows the carrier's own latest quote.
		assertEquals("450元", text(d2, R.id.goods_detail_tvMyAmount));
		menu(d2, 0);
		confirmInput("420");
		await(d2::isFinishing);
		CarrierGoodsQuoteDetailActivity d3 = open("chezhu", id);
		assertEquals("420元", text(d3, R.id.goods_detail_tvMyAmount));

		// the shipper's ratings, follow, then unfollow
		View heart = d3.findViewById(R.id.goods_detail_imgHeart);
		// One pass per button: the confirm button reads follow first and unfollow second, and each
		// tap flips the heart's visibility.
		for (String button : new String[]{"我要关注", "取消关注"}) {
			int shown = heart.getVisibility();
			d3.findViewById(R.id.goods_detail_tvShipper).performClick();
			Dialog rate = ShadowDialog.getLatestDialog();
			assertEquals("王" + user, text(rate.getWindow().getDecorView(), R.id.carrierRate_name));
			ListView rates = (ListView) rate.findViewById(R.id.carrierRate_lvRate);
			await(() -> rates.getCount() == 1);
			assertEquals("货主很守时,装货顺利", text(rates, 0, R.id.itemRate_comment));
			assertEquals(button, text(rate.getWindow().getDecorView(), R.id.dialog_btnConfirm));
			rate.findViewById(R.id.dialog_btnConfirm).performClick();
			await(() -> heart.getVisibility() != shown);
		}
		assertEquals(View.GONE, heart.getVisibility());
		// After unfollowing, the goods holds no follow id.
		assertNull(d3.goods.getFocusId());
	}

	@Test
	public void aCarrierNotVerifiedIsRefusedTheQuote() throws Exception {
		shipper(server(), "j2b" + System.nanoTime());
		String id = publish("J2b货", "孙七");
		CarrierGoodsQuoteDetailActivity d = open(newUser(false), id);
		menu(d, 0);
		// The menu is refused with the not-verified toast, and no input dialog opens.
		assertEquals(d.getString(R.string.alert_carrier_not_verify), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog() instanceof CustomViewDialog);
	}
}
