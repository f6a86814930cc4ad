/*
 * Tests redeeming a code against the local KitServer. Each test starts Game with code GIFT1003
 * registered to return id 1003, calls Redeem, and reads the outcome from the toast it shows and
 * from the messages sent to Unity. A code succeeds once and is refused the second time. An unknown
 * code and a stopped server give the same failure toast, and an empty code typed into the dialog
 * gives a format error.
 */
package com.bi.libs;

import static com.common.libs.Waiting.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.common.libs.Game;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.KitServer;

@RunWith(RobolectricTestRunner.class)
public class RedeemTest {
	private KitServer server;

	@Before
	public void startGame() throws Exception {
		server = new KitServer();
		server.addCode("GIFT1003", 1003);
		Robolectric.buildActivity(Game.class).setup();
		// messages is a static list that outlives Game and earlier tests, so it is emptied after
		// Game starts; each test then sees only what its own calls send.
		UnityPlayer.messages.clear();
	}

	@After
	public void stopServer() {
		// KitServer binds the proxy port, so each test must stop it before the next test can
		// create another on the same port.
		server.stop();
	}

	/**
	 * Counts toasts before the call and waits up to Waiting.until's ten seconds for the count to
	 * rise. The text returned is then the toast this call caused, not an earlier one, even though
	 * the answer arrives later.
	 */
	private static String toastAfter(Runnable call) throws Exception {
		final int shown = ShadowToast.shownToastCount();
		call.run();
		until(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void aCodeIsAcceptedThenRefusedAsUsed() throws Exception {
		assertEquals("兑换成功，奖励400曲玉", toastAfter(() -> Redeem.redeemWithCode("GIFT1003")));
		assertEquals(Arrays.asList("AndroidScript.RedeemFeedbackSuc(1003)"), UnityPlayer.messages);
		// The server has recorded the code as used, so the same code now gives the used-code
		// toast.
		assertEquals("兑换码已使用", toastAfter(() -> Redeem.redeemWithCode("GIFT1003")));
	}

	@Test
	public void anEmptyCodeFromTheDialogIsMalformed() throws Exception {
		Redeem.inputCode();
		// Runs the work queued on the main looper so the dialog exists before getLatestDialog
		// reads it.
		shadowOf(Looper.getMainLooper()).idle();
		final AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The input is left empty, and pressing the positive button with nothing typed gives the
		// format error toast.
		assertEquals("格式错误", toastAfter(() -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
	}

	@Test
	public void anUnknownCodeOrNoAnswerFails() throws Exception {
		assertEquals("兑换码错误或网络连接错误", toastAfter(() -> Redeem.redeemWithCode("NOSUCHCODE")));
		// With the server stopped no answer comes, yet the toast matches the unknown-code case and
		// nothing reaches Unity.
		server.stop();
		assertEquals("兑换码错误或网络连接错误", toastAfter(() -> Redeem.redeemWithCode("GIFT1003")));
		assertEquals(0, UnityPlayer.messages.size());
	}
}
