/*
 * Tests NoticeFetcher against the stub server. fetch clears results and signs a request with an
 * AccessToken whose MAC key varies, then polls until the listener reports and returns the results
 * joined by commas. The expected outcomes are: the counts for the game client add up to "ok 7", a
 * repeat call within a minute answers from memory, a wrong key fails with HTTP 401, and an unknown
 * client fails with "no data".
 */
package com.tapsdk.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.MomentServer;

@RunWith(RobolectricTestRunner.class)
public class NoticeFetcherTest {

    private final List<String> results = new ArrayList<>();

    private NoticeFetcher fetcher;

    @Before
    public void setUp() throws Exception {
        MomentServer.start();
        // NoticeFetcher keeps its singleton in a static instance field. Clearing it through
        // reflection makes getInstance build a new fetcher with this test's listener, so no cached
        // answer carries over from an earlier test.
        Field instance = NoticeFetcher.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        fetcher = NoticeFetcher.getInstance(new NoticeFetcher.NoticeListener() {
            @Override
            public void onSuccess(String result) {
                results.add("ok " + result);
            }

            @Override
            public void onFailure(String errorInfo) {
                results.add("failed " + errorInfo);
            }
        });
    }

    private String fetch(String clientId, String macKey) throws InterruptedException {
        results.clear();
        fetcher.fetchNotices(clientId, new AccessToken("at", "mac", "kid-game-1", macKey, "hmac-sha-1"));
        // Polls up to 250 × 20 ms = 5 s, idling the main looper so a result posted there can reach
        // the listener.
        for (int i = 0; i < 250 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return String.join(",", results);
    }

    @Test
    public void sumsTheCountsAndAnswersFromMemoryWithinAMinute() throws Exception {
        assertEquals("ok 7", fetch("client-game-1", "mac-key-game-1"));
        results.clear();
        // With a null token the answer still arrives at once, without any idling, so it came from
        // memory rather than from a new signed request.
        fetcher.fetchNotices("client-game-1", null);
        assertEquals(List.of("ok 7"), results);
    }

    @Test
    public void aBadKeyFails() throws Exception {
        // Only the prefix is checked, since the failure text carries more after the status code.
        assertTrue(fetch("client-game-1", "not-the-key").startsWith("failed HTTP 401"));
    }

    @Test
    public void noDataFails() throws Exception {
        assertEquals("failed no data", fetch("client-unknown", "mac-key-game-1"));
    }
}
