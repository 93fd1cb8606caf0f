/*
 * Parses one page of carrier goods from JSON with fastjson and checks the getters that derive
 * values from the raw fields. It then round-trips one goods item through Java object
 * serialization, the way a Serializable Intent extra is carried.
 */
package com.jalrator.hyt.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class DtoJsonTest {

	@Test
	public void carrierGoodsPageParsesAndTravelsAsSerializableExtra() throws Exception {
		String json = "{\"resultCode\":0,\"pageCount\":2,\"data\":[{\"id\":\"17\",\"goodsName\":\"钢材\",\"distance\":\"12345\","
				+ "\"overdue\":\"1\",\"quoteDto\":{\"maxQuote\":400.0,\"minQuote\":300.5,\"myQuote\":350},"
				+ "\"shipper\":{\"id\":5,\"username\":\"huozhu\",\"userShipper\":{\"mainId\":5,\"status\":\"2\","
				+ "\"dealDto\":{\"average\":3.5,\"dealCount\":2}}},\"listImg\":[{\"id\":42,\"attachmentUrl\":\"g17.png\"}]}]}";
		DtoGoodsQuotePageList page = JSON.parseObject(json, DtoGoodsQuotePageList.class);
		assertEquals(2, page.getPageCount());
		DtoGoodsQuote goods = page.getData().get(0);
		// A distance of 12345 reads as 12.3, so the getter converts to a value with one decimal
		// place.
		assertEquals("12.3", goods.getDistanceKm());
		// myQuote is present as 350, so the empty-string default passed in is not used.
		assertEquals("350", goods.getMyQuote(""));
		// An overdue value of "1" reads as true.
		assertTrue(goods.isOverdue());
		// An average of 3.5 gives a star count of 4.
		assertEquals(4, goods.getShipper().getUserShipper().getDealDto().getUserStar());

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(goods);
		out.close();
		// The copy must keep nested objects down to the shipper's mainId and the image list. Every
		// nested type therefore has to be Serializable, or writeObject above throws
		// NotSerializableException.
		DtoGoodsQuote copy = (DtoGoodsQuote) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(Long.valueOf(5), copy.getShipper().getUserShipper().getMainId());
		assertEquals("g17.png", copy.getListImg().get(0).getAttachmentUrl());
	}
}
