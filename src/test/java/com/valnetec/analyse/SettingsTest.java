/*
 * Tests SettingManager, which fetches settings from KitServer, writes them to a cache file, and
 * reads them back on a new start after the server is gone. Its typed getters fall back to the
 * given default for a missing group or key, or for a value of the wrong type. The file also checks
 * that SettingCallback's compress and decompress round-trip text. Empty or bad bytes decompress to
 * an empty string, and truncated data yields a start of the text without hanging.
 */
package com.valnetec.analyse;

import static com.common.libs.Waiting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.common.libs.Game;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.KitServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/** A new start of the app: the settings kept in memory are gone. */
	private static Settings newStart() throws Exception {
		// Clears SettingManager's private singleton by reflection so the values below must come
		// from a fresh load, not from memory.
		Field instance = SettingManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Robolectric.buildActivity(Game.class).setup();
		return SettingManager.getInstance();
	}

	@Test
	public void settingsAreFetchedCachedAndRestoredByANewStart() throws Exception {
		KitServer server = new KitServer();
		try {
			server.setSettings(new JSONObject("{\"game\":{\"gift\":\"on\",\"level\":\"5\",\"sale\":\"true\"}}"));
			final Settings settings = newStart();
			final File cache = new File(((SettingManager) settings).getCacheFilePath());
			// The fetch finishes in the background; the cache file's existence is taken as its
			// end.
			until(() -> cache.exists());
			assertEquals("on", settings.getString("game", "gift", "off"));
			assertEquals(5, settings.getInt("game", "level", 0));
			// gift holds on, which is not a number, so getInt returns the default 7.
			assertEquals(7, settings.getInt("game", "gift", 7));
			assertTrue(settings.getBoolean("game", "sale", false));
			assertTrue(settings.getBoolean("game", "missing", true));
			assertEquals("none", settings.getString("other", "gift", "none"));
		} finally {
			// The server is stopped before the second start, so the restored values can come only
			// from the cache file.
			server.stop();
		}

		Settings restored = newStart();
		assertEquals("on", restored.getString("game", "gift", "off"));
		assertEquals(5, restored.getInt("game", "level", 0));
	}

	@Test
	public void theCacheDeflatesAndInflates() throws Exception {
		String text = "{\"game\":{\"name\":\"曲玉\"}}";
		assertEquals(text, SettingCallback.decompress(SettingCallback.compress(text)));
		assertEquals("", SettingCallback.decompress(new byte[0]));
		assertEquals("", SettingCallback.decompress(new byte[] { 1, 2, 3 }));
		// The compressed data is cut to 12 bytes. Decompressing on a daemon thread with a
		// ten-second limit makes a hang fail the test without keeping the JVM alive. The output
		// may be any start of the text, even empty.
		final byte[] truncated = Arrays.copyOf(SettingCallback.compress(text), 12);
		FutureTask<String> inflated = new FutureTask<String>(() -> SettingCallback.decompress(truncated));
		Thread inflating = new Thread(inflated);
		inflating.setDaemon(true);
		inflating.start();
		assertTrue(text.startsWith(inflated.get(10, TimeUnit.SECONDS)));
	}
}
