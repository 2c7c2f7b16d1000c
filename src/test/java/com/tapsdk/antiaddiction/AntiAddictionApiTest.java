/*
 * Exercises AntiAddictionApi under Robolectric against a local AntiAddictionServer. It covers
 * identity checks by age, limit info and remaining time, sessions timed on the main Looper,
 * payment caps and play history. Each test starts the server, resets the API and takes a new user
 * name, so records made by other tests stay out. Calls answer through Result, and the helpers
 * drain the main Looper until an answer arrives.
 */
package com.tapsdk.antiaddiction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tapsdk.antiaddiction.utils.SdkState;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import app.status.IdentifyState;
import app.status.NoticeInfo;
import limit.LimitInfo;
import meta.AppMeta;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import status.PlayHistory;
import stubserver.AntiAddictionServer;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictionApiTest {

    /**
     * Holds one weight for each of the 17 body digits that id() sums to pick a check character.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static int users;

    /**
     * Serves as both callback kinds, so one object can take a value, an error or a bare
     * completion. The volatile fields let idleUntil's polling see writes from whichever thread
     * runs the callback.
     */
    static class Result<T> implements ResultCallback<T>, ActionCallback {
        volatile boolean done;
        volatile T value;
        volatile Throwable error;

        public void onSuccess(T response) { value = response; done = true; }
        public void onError(Throwable e) { error = e; done = true; }
        public void onComplete() { done = true; }
    }

    private final List<Integer> dataTypes = new ArrayList<>();
    private String user;

    @Before
    public void setUp() throws Exception {
        AntiAddictionServer.start();
        AntiAddictionApi.reset();
        user = "player-" + System.nanoTime() + "-" + users++;
    }

    /**
     * Makes up to 500 passes, each running the tasks already queued on the paused main Looper and
     * then sleeping 10 ms. That allows roughly five seconds before "no answer" fails the test.
     * Without idle(), work posted to the main thread would never run.
     */
    private static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        assertTrue("no answer", done.getAsBoolean());
    }

    private static <R extends Result<?>> R await(R result) {
        idleUntil(() -> result.done);
        return result;
    }

    /**
     * Fails the test on any error; the returned value stays null when only onComplete was called.
     */
    private static <T> T value(Consumer<Result<T>> call) {
        Result<T> result = new Result<>();
        call.accept(result);
        assertNull(await(result).error);
        return result.value;
    }

    /** An identity number for that birth date, with its check digit. */
    static String id(LocalDate birth) {
        // The body is a fixed prefix, then the birth date as yyyyMMdd, then three fixed digits, 17
        // characters in all.
        String body = "110101" + birth.format(DateTimeFormatter.BASIC_ISO_DATE) + "321";
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * WEIGHTS[i];
        }
        // sum % 11 indexes the 11-character string, so the number is 18 characters long and ends
        // in a digit or X.
        return body + "10X98765432".charAt(sum % 11);
    }

    private IdentifyState authenticate(String idNumber) {
        return value(r -> AntiAddictionApi.authenticate("token-" + user, user, "Name", idNumber, r));
    }

    private LimitInfo limitInfo() {
        return value(r -> AntiAddictionApi.fetchLimitInfo("1", "token-" + user, r));
    }

    private void init() {
        AppMeta meta = new AppMeta();
        meta.gameName = "game";
        AntiAddictionApi.init(RuntimeEnvironment.getApplication(), "app", meta, (type, data) -> dataTypes.add(type));
        idleUntil(() -> !dataTypes.isEmpty());
    }

    @Test
    public void initFillsSdkStateAndReports() {
        init();
        assertEquals(List.of(AntiAddictionService.TYPE_INIT_SUCCESS), dataTypes);
        assertEquals("Play time is up", SdkState.INSTANCE.limitTipConfig.title);
        assertEquals("Agree", SdkState.INSTANCE.authorizationConfirmPage.positiveButtonText);
        assertTrue(SdkState.INSTANCE.authorizationPage.content.contains("#{gameName}#"));
        // isInitialized follows the enabled flag, even after a successful init.
        AntiAddictionApi.setEnabled(true);
        assertTrue(AntiAddictionApi.isInitialized());
        AntiAddictionApi.setEnabled(false);
        assertFalse(AntiAddictionApi.isInitialized());
    }

    @Test
    public void authenticateAndSubmitIdentityGiveStatusAndKeepToken() {
        // Thirty years back gives status 0 and age band 18, and the answer's token becomes the
        // session token.
        IdentifyState adult = authenticate(id(LocalDate.now().minusYears(30)));
        assertEquals(0, adult.status);
        assertEquals(18, adult.ageLimit);
        assertEquals(adult.antiAddictionToken, AntiAddictionApi.getSessionToken());
        assertTrue(AntiAddictionApi.isLoggedIn());

        String minorId = id(LocalDate.now().minusYears(10));
        // A second identity on the same user takes over the session token; ten years back gives
        // age band 8.
        IdentifyState minor = value(r -> AntiAddictionApi.submitIdentity("token-" + user, user, "Name", minorId, r));
        assertEquals(0, minor.status);
        assertEquals(8, minor.ageLimit);
        assertEquals(minor.antiAddictionToken, AntiAddictionApi.getSessionToken());
        value((Result<NoticeInfo> r) -> AntiAddictionApi.fetchPlayDuration(3600, r));
        // After 3600 s of play have been reported, the same submission is expected to answer
        // status 1.
        assertEquals(1, value((Result<IdentifyState> r) -> AntiAddictionApi.submitIdentity("token-" + user, user, "Name", minorId, r)).status);

        user = user + "-x";
        // Replaces the check character with 0 or 1, whichever differs, so it can no longer match.
        // For example, a number ending in 0 gets 1. The expected outcome is status 2, no record,
        // and logged out.
        IdentifyState failing = authenticate(minorId.substring(0, 17) + (minorId.endsWith("0") ? "1" : "0"));
        assertEquals(2, failing.status);
        assertFalse(failing.hasAuthRecord);
        assertFalse(AntiAddictionApi.isLoggedIn());
    }

    @Test
    public void fetchStatusAndLimitInfoAreKept() {
        // token-adult is an account the server is expected to already hold an adult record for,
        // with no authenticate call first.
        IdentifyState adult = value(r -> AntiAddictionApi.fetchStatus("1", "token-adult", "player-adult", r));
        assertEquals(0, adult.status);
        assertTrue(adult.hasAuthRecord);
        assertEquals(adult.antiAddictionToken, AntiAddictionApi.getSessionToken());
        assertFalse(AntiAddictionApi.isRestricted());
        LimitInfo unlimited = value(r -> AntiAddictionApi.fetchLimitInfo("1", "token-adult", r));
        assertFalse(unlimited.restricted);
        assertEquals(-1, AntiAddictionApi.getRemainingTime());
        assertEquals(18, AntiAddictionApi.getUserType());
        assertFalse(AntiAddictionApi.isTimeRestricted());

        // Seventeen years back is restricted, with 3600 s left, age band 16, and time not yet used
        // up.
        authenticate(id(LocalDate.now().minusYears(17)));
        assertTrue(AntiAddictionApi.isRestricted());
        assertTrue(limitInfo().restricted);
        assertEquals(3600, AntiAddictionApi.getRemainingTime());
        assertEquals(16, AntiAddictionApi.getUserType());
        assertFalse(AntiAddictionApi.isTimeRestricted());
        // 4000 s of play exceeds the 3600 s allowance. After the next limit fetch, remaining time
        // reads 0 rather than -400, and time is restricted.
        value((Result<NoticeInfo> r) -> AntiAddictionApi.fetchPlayDuration(4000, r));
        limitInfo();
        assertEquals(0, AntiAddictionApi.getRemainingTime());
        assertTrue(AntiAddictionApi.isTimeRestricted());
    }

    @Test
    public void sessionRunsToTheAllowancesEnd() {
        init();
        List<String> told = new ArrayList<>();
        AntiAddictionApi.registerListener(AntiAddictionService.EVENT_TIME_LIMIT, new Result<Object>() {
            @Override
            public void onComplete() { told.add("callback"); }
        });
        authenticate(id(LocalDate.now().minusYears(12)));
        // 3600 - 60 = 3540 s played leaves 60 s, and the limit fetch stores that locally.
        value((Result<NoticeInfo> r) -> AntiAddictionApi.fetchPlayDuration(3600 - 60, r));
        assertEquals(60, limitInfo().remainTime);

        // idleFor moves the paused Looper's clock 25 s and runs the countdown steps due in that
        // span: 60 - 25 = 35.
        AntiAddictionApi.startSession();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertEquals(35, AntiAddictionApi.getRemainingTime());
        // resetSession keeps 35 s left and the countdown goes on. After 34 more seconds nothing
        // has fired; the 35th second calls the listener once and reports TYPE_TIME_LIMIT last.
        AntiAddictionApi.resetSession();
        assertEquals(35, AntiAddictionApi.getRemainingTime());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(34));
        assertTrue(told.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("callback"), told);
        assertEquals(AntiAddictionService.TYPE_TIME_LIMIT, (int) dataTypes.get(dataTypes.size() - 1));
        assertTrue(AntiAddictionApi.isTimeRestricted());

        // The heartbeats reached the server: the minor has no time left there either.
        int status = 0;
        // Heartbeats reach the server asynchronously, so status is polled up to 50 times until it
        // reads 1.
        for (int i = 0; i < 50 && status != 1; i++) {
            status = value((Result<IdentifyState> r) -> AntiAddictionApi.fetchStatus("1", "token-" + user, user, r)).status;
        }
        assertEquals(1, status);

        // logout returns the local limits to -1 and unrestricted; reset then also drops the
        // limitTipConfig that init loaded.
        AntiAddictionApi.logout();
        assertFalse(AntiAddictionApi.isLoggedIn());
        assertEquals(-1, AntiAddictionApi.getRemainingTime());
        assertFalse(AntiAddictionApi.isRestricted());
        AntiAddictionApi.reset();
        assertNull(SdkState.INSTANCE.limitTipConfig);
    }

    @Test
    public void aNewUserStartsWithoutThePreviousUsersLimits() {
        authenticate(id(LocalDate.now().minusYears(12)));
        value((Result<NoticeInfo> r) -> AntiAddictionApi.fetchPlayDuration(4000, r));
        limitInfo();
        // The first minor used up the allowance, but the next user must start with no time
        // restriction and -1 remaining.
        user += "-next";
        authenticate(id(LocalDate.now().minusYears(12)));
        assertFalse(AntiAddictionApi.isTimeRestricted());
        assertEquals(-1, AntiAddictionApi.getRemainingTime());
    }

    @Test
    public void limitsFetchedInASessionMoveItsTimeUp() {
        List<String> told = new ArrayList<>();
        AntiAddictionApi.registerListener(AntiAddictionService.EVENT_TIME_LIMIT, new Result<Object>() {
            @Override
            public void onComplete() { told.add("callback"); }
        });
        authenticate(id(LocalDate.now().minusYears(12)));
        AntiAddictionApi.startSession();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Ten seconds into the session the server reports 30 s left, yet getRemainingTime reads
        // 20, so the 10 s already played count against it. The listener fires after 20 more
        // seconds, not 19.
        value((Result<NoticeInfo> r) -> AntiAddictionApi.fetchPlayDuration(3600 - 30, r));
        assertEquals(30, limitInfo().remainTime);
        assertEquals(20, AntiAddictionApi.getRemainingTime());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertTrue(told.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("callback"), told);
    }

    @Test
    public void paymentsFollowAgeBandLimits() {
        authenticate(id(LocalDate.now().minusYears(30)));
        // An adult pays 100000 without error, while a five-year-old is refused even 1 per payment.
        Result<Object> allowed = await(pay(100000));
        assertTrue(allowed.done && allowed.error == null);

        user += "-5";
        authenticate(id(LocalDate.now().minusYears(5)));
        assertTrue(await(pay(1)).error.getMessage().contains("per payment"));

        user += "-10";
        authenticate(id(LocalDate.now().minusYears(10)));
        // Ten years back: 5001 breaks the per-payment cap, four payments of 5000 pass, and then 1
        // more breaks the monthly cap.
        assertTrue(await(pay(5001)).error.getMessage().contains("per payment"));
        for (int i = 0; i < 4; i++) {
            assertNull(await(pay(5000)).error);
        }
        assertTrue(await(pay(1)).error.getMessage().contains("monthly"));
    }

    /**
     * Starts the check and returns at once; callers call await when they need the answer.
     */
    private static Result<Object> pay(int amount) {
        Result<Object> result = new Result<>();
        AntiAddictionApi.checkPayment("store", "gems", amount, result);
        return result;
    }

    @Test
    public void playDurationAndHistoryReflectPlaySent() {
        init();
        authenticate(id(LocalDate.now().minusYears(10)));
        long since = System.currentTimeMillis() / 1000 - 5000;
        // 3000 s keeps the notice off; 600 more brings the total to 3600 and turns it on, carrying
        // limitTipConfig's texts.
        NoticeInfo notice = value((r) -> AntiAddictionApi.fetchPlayDuration(3000, r));
        assertFalse(notice.status);
        notice = value((r) -> AntiAddictionApi.fetchPlayDuration(600, r));
        assertTrue(notice.status);
        assertEquals(SdkState.INSTANCE.limitTipConfig.title, notice.title);
        assertEquals(SdkState.INSTANCE.limitTipConfig.description, notice.description);
        PlayHistory history = value(r -> AntiAddictionApi.fetchPlayHistory(since, r));
        assertEquals(3600, history.duration);
        // Only the play after the given time counts: 300 s of each record.
        assertEquals(600, value((Result<PlayHistory> r) -> AntiAddictionApi.fetchPlayHistory(since + 5000 - 300, r)).duration, 2);
    }
}
