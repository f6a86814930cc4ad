/*
 * Unit tests for BillInfo.ParseBillInfo, run without Robolectric. Null or empty text gives null,
 * each JSON key fills its field (payId fills id), and missing keys read as empty strings or zero.
 * cuIap comes back with 00 in front: 7 reads as 007, and a missing key as 00.
 */
package com.common.payInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class BillInfoTest {
	@Test
	public void noBillParsesToNull() {
		assertNull(BillInfo.ParseBillInfo(null));
		assertNull(BillInfo.ParseBillInfo(""));
	}

	@Test
	public void everyKeyIsRead() {
		BillInfo bill = BillInfo.ParseBillInfo("{\"payType\":\"pay_online\",\"count\":6,\"num\":2,"
				+ "\"name\":\"gems\",\"payId\":\"p1\",\"cmIap\":\"001\",\"ctIap\":\"t1\","
				+ "\"cuIap\":\"7\",\"cmmIap\":\"m1\",\"middleIap\":\"x1\"}");
		// The text pay_online must yield the PAY_ONLINE constant.
		assertEquals(BillInfo.PAY_ONLINE, bill.payType);
		assertEquals(6, bill.count);
		assertEquals(2, bill.num);
		assertEquals("gems", bill.name);
		assertEquals("p1", bill.id);
		assertEquals("001", bill.cmIap);
		assertEquals("t1", bill.ctIap);
		assertEquals("007", bill.cuIap);
		assertEquals("m1", bill.cmmIap);
		assertEquals("x1", bill.middleIap);
	}

	@Test
	public void missingKeysReadAsEmptyOrZero() {
		BillInfo bill = BillInfo.ParseBillInfo("{}");
		assertEquals("", bill.payType);
		assertEquals(0, bill.count);
		assertEquals("", bill.cmIap);
		assertEquals("00", bill.cuIap);
	}
}
