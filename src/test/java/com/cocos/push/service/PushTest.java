/*
 * Tests the push client against a local PushServer on the port CCPush reports: connecting and
 * registering, delivering message packets to CCReceiver, refusing early sends, heartbeats,
 * reconnecting and retrying. Progress is read from the static ConnectionState flags, from pending
 * TimerHandler messages, and from the CCPush log lines that Waiting.handed collects. These flags
 * and the TimerManager singleton are static, so each test resets them first and disconnects
 * afterwards. Timers fire only as the main looper's clock is advanced, so waits are written as
 * looper idling rather than real time.
 */
package com.cocos.push.service;

import static com.common.libs.Waiting.handed;
import static com.common.libs.Waiting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cocos.CCPush;
import com.common.libs.Game;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import server.PushServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private PushServer server;

	/** A new start of the app: no alarms set, no connection. */
	@Before
	public void newStart() throws Exception {
		// Clears TimerManager's private singleton by reflection, so the next getInstance builds a
		// new one with no alarms left from an earlier test.
		Field instance = TimerManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		ConnectionState.connected = false;
		ConnectionState.initialized = false;
		ConnectionState.registered = false;
	}

	@After
	public void stop() throws Exception {
		PushDispatcher.disconnect();
		// server stays null in the tests that never start one.
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * Advances the main looper's clock by the given seconds and runs each task that falls due in
	 * that span.
	 */
	private static void idleFor(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Starts Game and the push server, and lets the first connect alarm fire. */
	private void connect() throws Exception {
		Robolectric.buildActivity(Game.class).setup();
		server = new PushServer(CCPush.getPort());
		// Six seconds of looper time lets the first connect alarm fire. Registration is then
		// polled, because it completes only after the server answers the init packet.
		idleFor(6);
		until(() -> ConnectionState.registered);
	}

	private static void untilHanded(final String text) throws Exception {
		// Each poll advances one more second so any looper task needed for delivery can run, and
		// then reads the log again.
		until(() -> {
			idleFor(1);
			return handed().contains(text);
		});
	}

	@Test
	public void aMessageFromTheServerReachesCCReceiver() throws Exception {
		connect();
		// The first packet the client sends is the init packet 1001.
		assertEquals(Integer.valueOf(1001), server.received.get(0));
		assertTrue(ConnectionState.initialized);
		server.send("hello 你好");
		untilHanded("hello 你好");
	}

	@Test
	public void packetsSplitAcrossReadsOrSharingOneReadAllArrive() throws Exception {
		connect();
		// Two whole packets arrive in one write, so a single read must yield two messages.
		ByteArrayOutputStream two = new ByteArrayOutputStream();
		two.write(PushServer.packet(1, PushServer.MESSAGE, 1, "first"));
		two.write(PushServer.packet(1, PushServer.MESSAGE, 2, "second"));
		server.sendRaw(two.toByteArray());
		byte[] third = PushServer.packet(1, PushServer.MESSAGE, 3, "third message");
		// The header is six 4-byte ints, 24 bytes. The first piece of 10 bytes cuts the header,
		// and the second piece (bytes 10 to 30) ends 6 bytes into the body. The client must
		// therefore buffer across reads until the body is complete.
		server.sendRaw(Arrays.copyOfRange(third, 0, 10));
		Thread.sleep(200);
		server.sendRaw(Arrays.copyOfRange(third, 10, 30));
		Thread.sleep(200);
		server.sendRaw(Arrays.copyOfRange(third, 30, third.length));
		untilHanded("third message");
		// An exact list: the order is kept and no message is handed twice.
		assertEquals(Arrays.asList("first", "second", "third message"), handed());
	}

	@Test
	public void sendMessageRefusesBeforeTheConnectionIsUp() {
		// A null packet, or any packet before connected is set, is refused. With connected and
		// initialized set but registered still false, a 1003 is refused as well.
		assertFalse(PushDispatcher.sendMessage(null));
		assertFalse(PushDispatcher.sendMessage(new PushPacket(1001, "{}")));
		ConnectionState.connected = true;
		assertFalse(PushDispatcher.sendMessage(new PushPacket(1002, null)));
		ConnectionState.initialized = true;
		assertFalse(PushDispatcher.sendMessage(new PushPacket(1003, "{\"action\":\"register\"}")));
	}

	@Test
	public void aHeartbeatIsSentAfterTheInterval() throws Exception {
		connect();
		// 170 seconds is still short of the heartbeat interval. The real-time sleep gives any
		// heartbeat sent too early time to reach the server before the check.
		idleFor(170);
		Thread.sleep(200);
		assertFalse(server.received.contains(1002));
		// Ten more seconds crosses the interval, so the heartbeat 1002 reaches the server.
		idleFor(10);
		until(() -> server.received.contains(1002));
	}

	@Test
	public void theClientReconnectsAfterTheServerClosesTheConnection() throws Exception {
		connect();
		server.closeClients();
		// A pending alarm shows as a TimerHandler message whose what is 100 plus the timer id.
		until(() -> TimerHandler.getInstance().hasMessages(100 + TimerManager.TIMER_RECONNECT));
		assertFalse(ConnectionState.connected);
		idleFor(13);
		until(() -> ConnectionState.registered);
		// Two accepted connections show that the client opened a new socket rather than keeping
		// the closed one.
		assertEquals(2, server.accepted);
	}

	@Test
	public void theReconnectAlarmLeavesTheConnectAlarmSet() {
		TimerManager timers = TimerManager.getInstance(RuntimeEnvironment.getApplication());
		timers.setTaskAlarm(TimerManager.TIMER_CONNECT);
		timers.setTaskAlarm(TimerManager.TIMER_RECONNECT);
		assertTrue(TimerHandler.getInstance().hasMessages(100 + TimerManager.TIMER_CONNECT));
		assertTrue(TimerHandler.getInstance().hasMessages(100 + TimerManager.TIMER_RECONNECT));
	}

	@Test
	public void aFailedConnectIsRetriedAfterTheBackoff() throws Exception {
		// No server is listening yet, so the first connect attempt fails and logs push connect
		// fail.
		Robolectric.buildActivity(Game.class).setup();
		idleFor(6);
		until(() -> ShadowLog.getLogsForTag("CCPush").stream().anyMatch(item -> item.msg.equals("push connect fail")));
		shadowOf(Looper.getMainLooper()).idle();
		// The server starts only after the failure, so registration can come only from the retry
		// that one more second of looper time fires.
		server = new PushServer(CCPush.getPort());
		idleFor(1);
		until(() -> ConnectionState.registered);
	}
}
