/*
 * Runs the game's activity under Robolectric against a local KitServer and checks what the
 * analytics path delivers. Custom events with parameters must reach both the server and Flurry.
 * The launch report and the session events must arrive in order. Charge events must carry their
 * values. Each test starts a fresh server and activity, waits with until for an event to appear
 * before asserting on it, and stops the server afterwards.
 */
package com.bi.libs;

import static com.common.libs.Waiting.event;
import static com.common.libs.Waiting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.common.libs.Config;
import com.common.libs.Game;
import com.flurry.android.FlurryAgent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.KitServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
	private KitServer server;
	private ActivityController<Game> game;

	@Before
	public void startGame() throws Exception {
		server = new KitServer();
		// setup drives the activity through create, start and resume, so Game's onCreate and
		// onResume have already run when a test begins.
		game = Robolectric.buildActivity(Game.class).setup();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void anEventWithParametersReachesTheServerAndFlurry() throws Exception {
		BIWrapper.logEvent("level_up", "{\"level\":\"3\"}");
		until(() -> event(server, "level_up") != null);
		JSONObject event = event(server, "level_up");
		assertEquals("3", event.getJSONObject("params").getString("level"));
		// The server's copy of an event includes the app params, so the Config app id and channel
		// appear alongside the event's own fields.
		assertEquals(Config.coco_aid, event.getString("7"));
		assertEquals(Config.channel, event.getString("9"));
		assertEquals("level_up", FlurryAgent.lastEvent);
		assertEquals("3", FlurryAgent.lastParams.get("level"));

		// Parameter text that is not JSON must keep that event off the server. A later plain event
		// still arrives and becomes Flurry's last event.
		BIWrapper.logEvent("broken", "not json");
		BIWrapper.logEvent("after");
		until(() -> event(server, "after") != null);
		assertNull(event(server, "broken"));
		assertEquals("after", FlurryAgent.lastEvent);
	}

	@Test
	public void theSessionAndChargesAreReported() throws Exception {
		until(() -> event(server, "resume") != null);
		// The first report received is the launch report with the app params, and the second is
		// the init event.
		JSONObject launch = new JSONObject(server.reports.get(0));
		assertEquals(Config.coco_aid, launch.getString("7"));
		assertEquals("com.common.libs", launch.getString("48"));
		assertEquals("Game", launch.getString("55"));
		assertEquals("init", new JSONObject(server.reports.get(1)).getString("id"));
		game.pause();
		until(() -> event(server, "pause") != null);

		// For a request of 6 with 60 virtual currency, the server is expected to show
		// currencyAmount 600.0 and currencyType CNY.
		Coco.onChargeRequest("order-7", "gems", 6, 60, "cm");
		Coco.onChargeSuccess("order-7");
		Coco.onChargeFailed("order-8", "cancelled");
		until(() -> event(server, "chargeFailed") != null);
		JSONObject request = event(server, "chargeRequest").getJSONObject("params");
		assertEquals(600.0, request.getDouble("currencyAmount"), 0);
		assertEquals("CNY", request.getString("currencyType"));
		assertEquals(60.0, request.getDouble("virtualCurrencyAmount"), 0);
		assertEquals("cm", request.getString("payType"));
		assertEquals("order-7", event(server, "chargeSuccess").getJSONObject("params").getString("orderId"));
		assertEquals("cancelled", event(server, "chargeFailed").getJSONObject("params").getString("reason"));
	}
}
