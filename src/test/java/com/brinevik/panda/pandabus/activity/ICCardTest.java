/*
 * Robolectric tests of the IC card screens, with a shadow IsoDep standing in for the NFC card.
 * setUp starts a TSM script server and an exchange server, publishes their URLs as system
 * properties, registers a TransitCard with the exchange, and switches NFC on. Each test taps the
 * card on a screen through NfcService.tap and then checks text fields, record rows or toasts. The
 * TSM client works on its own threads, so waitFor polls the main looper until a condition holds.
 * enterAmount walks through the recharge screen and hands its result back to the caller.
 */
package com.brinevik.panda.pandabus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.Dallelix.Cloud.TSMCloudClient;
import com.brinevik.panda.client.bus.db.DataMemeryInstance;

import java.util.concurrent.Callable;

import net.sylator.orderbusapp.R;
import nfccard.TransitCard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import tsm.ExchangeServer;
import tsm.TsmScriptServer;

/**
 * IC card: read offline, records, the top-up amount, read and top-up through the TSM replacements,
 * TAC recovery and the errors the TSM client reports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NfcService.CardIsoDep.class)
public class ICCardTest {
    /**
     * The card and the exchange are both given this same key.
     */
    private static final String KEY = "00112233445566778899AABBCCDDEEFF";
    private TsmScriptServer script;
    private ExchangeServer exchange;
    private TransitCard card;

    @Before
    public void setUp() {
        // The script server serves cities "2050" and "2150"; some tests stop it and restart it
        // with fewer cities.
        startScript("2050", "2150");
        exchange = ExchangeServer.start(0);
        System.setProperty("orderbus.exchange.url", exchange.url());
        // Balances are in cents: 1250 minus the 200 spend leaves 1050, shown as "10.50", with one
        // record of -2.00.
        card = new TransitCard("21500000000012345678", 1250, KEY);
        card.spend(200, "20240501083000");
        exchange.addCard(card.serial(), KEY);
        // A phone with NFC, switched on.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        // These singleton lists outlive an activity, so they are cleared so that one test's data
        // does not reach the next.
        DataMemeryInstance.getInstance().retInfo.clear();
        DataMemeryInstance.getInstance().infoLog.clear();
    }

    @After
    public void tearDown() {
        script.stop();
        exchange.stop();
    }

    @Test
    public void aCardTappedOnTheIcTileScreenShowsItsNameNumberAndBalance() {
        ActivityController<ICCardMainActivity> c = Robolectric.buildActivity(ICCardMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ICCardMainActivity.class)).setup();
        // Foreground dispatch must be enabled for this activity, or a tap intent would not be
        // routed to it.
        assertSame(c.get(), shadowOf(NfcAdapter.getDefaultAdapter(c.get())).getEnabledActivity());
        c.newIntent(NfcService.tap(card));
        assertEquals("长安通", text(c.get(), R.id.cardName));
        // The displayed number is the last 12 digits of the 20-digit card serial.
        assertEquals("000012345678", text(c.get(), R.id.cardNo));
        assertEquals("10.50", text(c.get(), R.id.cardBalance));
    }

    @Test
    public void recordsListTheCardsLogOrSayThereAreNone() {
        ViewGroup rows = records(readOffline(card));
        assertEquals(1, rows.getChildCount());
        assertRow(rows, 0, "刷卡", "2024-05-01 08:30:00", "-2.00");

        // A card with no spends has no log, so the layout is empty and the empty message shows.
        ICCardRecordActivity empty = openRecords(readOffline(new TransitCard("21500000000087654321", 0, KEY)));
        assertEquals(0, ((ViewGroup) empty.findViewById(R.id.icCardRecordLayout)).getChildCount());
        assertEquals("暂无记录", text(empty, R.id.empty_message));
    }

    @Test
    public void theAmountEnteredGoesToTheTsmTopUp() {
        ICCardMainActivity main = readOffline(card);
        // 50 typed in yuan reaches the TSM screen as the int extra "value".
        Intent next = enterAmount(main, "50");
        assertEquals(ICCardMainActivity_Suzhou.class.getName(), next.getComponent().getClassName());
        assertEquals(50, next.getIntExtra("value", 0));
    }

    @Test
    public void theTsmScreenReadsTheCardLoadsTheAmountAndShowsTheNewBalance() {
        Intent start = enterAmount(readOffline(card), "50");
        ActivityController<ICCardMainActivity_Suzhou> c = Robolectric.buildActivity(ICCardMainActivity_Suzhou.class,
                start).setup();
        // 1050 + 5000 = 6050 cents, shown as "60.5". The counter and the exchange each record one
        // load.
        c.newIntent(NfcService.tap(card));
        waitForToast("充值成功");
        assertEquals("苏州卡", text(c.get(), R.id.cardName));
        assertEquals("000012345678", text(c.get(), R.id.cardNo));
        assertEquals("60.5", text(c.get(), R.id.cardBalance));
        assertEquals(6050, card.balance());
        assertEquals(1, card.counter());
        assertEquals(1, exchange.recordedTacs(card.serial()));

        ViewGroup rows = records(c.get());
        assertEquals(2, rows.getChildCount());
        // The top-up time is not checked because it is the time of the test run.
        assertRow(rows, 0, "充值", null, "+50.0");
        assertRow(rows, 1, "刷卡", "2024-05-01 08:30:00", "-2.0");

        // A second top-up on the same screen, without reading the card again, starts from the new balance.
        topUp(c.get(), 5);
        // The wait also ends on an error toast, so a failed second load fails at once instead of
        // polling the full time. 6050 + 500 = 6550.
        waitFor(() -> text(c.get(), R.id.cardBalance).equals("65.5") || ShadowToast.getTextOfLatestToast().startsWith("错误:"));
        assertEquals("65.5", text(c.get(), R.id.cardBalance));
        assertEquals(6550, card.balance());
    }

    @Test
    public void aLostTacIsReadFromTheCardAgainAndPosted() {
        ICCardMainActivity_Suzhou a = readThroughTsm(card);
        // The client's own switch: the TAC of the next load is dropped as if it could not be read.
        ((TSMCloudClient) ReflectionHelpers.getField(a, "tsmcloudclient")).setFailTagTest();
        topUp(a, 50);
        waitForToast("重新上送TAC成功!");
        assertTrue(ShadowToast.showedToast("上次写卡成功,上送TAC"));
        assertEquals(6050, card.balance());
        assertEquals(1, exchange.recordedTacs(card.serial()));
    }

    @Test
    public void aCityTheScriptServerDoesNotServeIsRetcodeMinus1() {
        // The restarted server serves only "2150", so the error toast names 2050 and code 1001.
        script.stop();
        startScript("2150");
        tapOnTsmScreen(card);
        waitForToast("错误:error code:1001;城市未开通:2050");
    }

    @Test
    public void aCardTakenAwayBeforeTheReadIsMinus2() {
        // leaveAfter(0) takes the card away before the read, so the client reports a lost tag.
        card.leaveAfter(0);
        tapOnTsmScreen(card);
        waitForToast("错误:Tag was lost.");
    }

    @Test
    public void aCardTakenAwayBeforeTheCreditIsMinus4() {
        ICCardMainActivity_Suzhou a = readThroughTsm(card);
        // The card leaves after two exchanges, after the read and before the credit, so the
        // balance stays at 1050.
        card.leaveAfter(2);
        topUp(a, 50);
        waitForToast("错误:Tag was lost.");
        assertEquals(1050, card.balance());
    }

    @Test
    public void noScriptServerIsMinus7() {
        // With no script server the read never completes, and the balance field stays empty.
        script.stop();
        ICCardMainActivity_Suzhou a = tapOnTsmScreen(card);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("错误:"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("错误:"));
        assertEquals("", text(a, R.id.cardBalance));
    }

    @Test
    public void aCardTheExchangeDoesNotKnowIsNotLoadedMinus9() {
        // This serial was never added to the exchange, so the load is refused and the 300 balance
        // is kept.
        TransitCard stranger = new TransitCard("21500000000087654321", 300, KEY);
        ICCardMainActivity_Suzhou a = readThroughTsm(stranger);
        topUp(a, 50);
        waitForToast("错误:卡片未登记");
        assertEquals(300, stranger.balance());
    }

    /**
     * Port 0 picks a free port; the URL goes into orderbus.tsm.url.
     */
    private void startScript(String... cities) {
        script = TsmScriptServer.start(0, cities);
        System.setProperty("orderbus.tsm.url", script.url());
    }

    /**
     * Opens the plain card screen, which reads the card without the TSM servers.
     */
    private static ICCardMainActivity readOffline(TransitCard card) {
        ActivityController<ICCardMainActivity> c = Robolectric.buildActivity(ICCardMainActivity.class).setup();
        c.newIntent(NfcService.tap(card));
        return c.get();
    }

    private static ICCardMainActivity_Suzhou tapOnTsmScreen(TransitCard card) {
        ActivityController<ICCardMainActivity_Suzhou> c = Robolectric.buildActivity(ICCardMainActivity_Suzhou.class)
                .setup();
        c.newIntent(NfcService.tap(card));
        return c.get();
    }

    /**
     * A non-empty balance field means the TSM read finished, so later top-ups start from a read
     * card.
     */
    private static ICCardMainActivity_Suzhou readThroughTsm(TransitCard card) {
        ICCardMainActivity_Suzhou a = tapOnTsmScreen(card);
        waitFor(() -> !text(a, R.id.cardBalance).isEmpty());
        return a;
    }

    /** The card screen's top-up button, the amount typed, and the result back on the screen. */
    private static Intent enterAmount(Activity screen, String yuan) {
        // The recharge button starts ICCardRechargeActivity for a result; that request is replayed
        // on a real recharge activity built here.
        screen.findViewById(R.id.cardRecharge).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        ICCardRechargeActivity recharge = Robolectric.buildActivity(ICCardRechargeActivity.class, request.intent)
                .setup().get();
        Button button = (Button) recharge.findViewById(R.id.rechargeBtn);
        // The button starts disabled and is expected to enable once an amount is typed.
        assertFalse(button.isEnabled());
        ((EditText) recharge.findViewById(R.id.addvalue)).setText(yuan);
        button.performClick();
        assertTrue(recharge.isFinishing());
        // The recharge result is fed back to the calling screen. The next activity that screen
        // starts is returned; it is null if the screen handles the amount itself.
        shadowOf(screen).receiveResult(request.intent, shadowOf(recharge).getResultCode(),
                shadowOf(recharge).getResultIntent());
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * The TSM screen loads the amount itself when the recharge result arrives, so the returned
     * intent is not needed.
     */
    private static void topUp(ICCardMainActivity_Suzhou a, int yuan) {
        enterAmount(a, String.valueOf(yuan));
    }

    private static ICCardRecordActivity openRecords(Activity screen) {
        screen.findViewById(R.id.useRecord).performClick();
        return Robolectric.buildActivity(ICCardRecordActivity.class, shadowOf(screen).getNextStartedActivity())
                .setup().get();
    }

    private static ViewGroup records(Activity screen) {
        return (ViewGroup) openRecords(screen).findViewById(R.id.icCardRecordLayout);
    }

    private static void assertRow(ViewGroup rows, int i, String kind, String time, String value) {
        assertEquals(kind, ((TextView) rows.getChildAt(i).findViewById(R.id.recordText)).getText().toString());
        // A null time skips the time check, for rows whose time depends on when the test ran.
        if (time != null) {
            assertEquals(time, ((TextView) rows.getChildAt(i).findViewById(R.id.recordTime)).getText().toString());
        }
        assertEquals(value, ((TextView) rows.getChildAt(i).findViewById(R.id.recordValue)).getText().toString());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void waitForToast(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /** The client works on its own threads and reports to the main looper. */
    private static void waitFor(Callable<Boolean> done) {
        try {
            for (int i = 0; i < 600 && !done.call(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(done.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
