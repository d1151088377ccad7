/*
 * Drives game mode through GameModeFeatures and reads the outcome back from the system-side
 * manager, the notification manager, a content provider and a bound messenger. Every test begins
 * and ends with the process-wide singletons cleared, so none inherits another test's
 * FeatureManager, GameModeOptions or AppListManager. Several effects happen off the calling
 * thread: entering game state is polled while the main looper is idled, DND setup is awaited
 * through a registered callback and a latch, and DND teardown is awaited by joining the thread
 * named DNDThread.
 */
package app.gamemode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.AutomaticZenRule;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;
import android.service.notification.ZenPolicy;

import com.motorola.leanbacklauncher.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.launcher.AppListManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.freeform.GameModeManager.GameMode;
import launcher.gamemode.GameModeFeatures;
import motorola.core_services.misc.MotoExtendManager;

/**
 * The game-mode features as the app drives them, through launcher.gamemode.GameModeFeatures, which
 * forwards to the process-wide FeatureManager with a bundle naming this launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureManagerTest {
    private static final String GAME = "com.example.game";

    private final Application context = RuntimeEnvironment.getApplication();
    private GameModeFeatures gameMode;

    // The managers are process-wide: each test starts them on its own application, and none is
    // left to the tests that follow.
    @After
    public void dropManagers() throws Exception {
        // Each of these classes keeps its singleton in a static field named instance; setting it
        // to null through reflection makes the next access build a new one.
        for (Class<?> type : new Class<?>[] {FeatureManager.class, GameModeOptions.class,
                AppListManager.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Before
    public void startManagers() throws Exception {
        // Clearing before as well as after covers managers that another test class left behind.
        dropManagers();
        gameMode = new GameModeFeatures(context);
    }

    // The DND work runs on its own thread, which ends after exitGameMode's work is done.
    private static void awaitDndThread() throws InterruptedException {
        // Finds the thread by name among all live threads; if none is running nothing is awaited,
        // and each join waits at most five seconds.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("DNDThread")) {
                thread.join(5000);
            }
        }
    }

    /** The other app's freeform settings, with the touch gesture on. */
    public static class FreeformSettings extends ContentProvider {
        /**
         * Starts at 1; update stores whatever touch_gesture_enable value arrives, so the test sees
         * what game mode set it to.
         */
        int touchGestureEnable = 1;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query returns one row holding the current value, whatever URI, projection or
            // selection is asked for.
            MatrixCursor cursor = new MatrixCursor(new String[] {"touch_gesture_enable"});
            cursor.addRow(new Object[] {touchGestureEnable});
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            touchGestureEnable = values.getAsInteger("touch_gesture_enable");
            // Every update reports one changed row.
            return 1;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void gameModeSendsTheGameStateAndExitClearsIt() throws Exception {
        MotoExtendManager system = MotoExtendManager.getInstance(context);
        gameMode.enterGameMode(GAME, 0, GameMode.MODE_GAME);
        // Polls up to 500 times with 10 ms sleeps, about five seconds, idling the main looper each
        // round so posted work can run.
        for (int i = 0; i < 500 && !system.getGameModeState(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(system.getGameModeState());
        assertEquals(GAME, system.getGameModeStateBundle().getString("game_package_name"));
        // The display passed to enterGameMode, 0 here, comes back under display in the state
        // bundle.
        assertEquals(0, system.getGameModeStateBundle().getInt("display", -1));

        gameMode.exitGameMode();
        // Unlike entering, the state is checked right after exitGameMode with no idling or
        // waiting.
        assertFalse(system.getGameModeState());
    }

    /** Game DND allowed, with calls from contacts only and notifications blocked. */
    private NotificationManager allowGameDnd() {
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        // Policy access, READ_PHONE_STATE and a zen_mode of 0 are all in place before game mode
        // begins.
        shadowOf(notifications).setNotificationPolicyAccessGranted(true);
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Settings.Global.putInt(context.getContentResolver(), "zen_mode", 0);
        // commit writes synchronously, so these DND preferences are stored before enterGameMode
        // runs.
        context.getSharedPreferences("settings_pref", 0).edit()
                .putBoolean(context.getString(R.string.AIO_GAME_DND_CALL_ID), true)
                .putBoolean(context.getString(R.string.AIO_GAME_DND_NOTIFICATION_ID), true)
                .putString(context.getString(R.string.WHITELIST_KEY), "zen_mode_from_contacts")
                .putBoolean(context.getString(R.string.AIO_GAME_DND_REPEAT_CALL_ID), true)
                .commit();
        return notifications;
    }

    @Test
    public void gameDndTurnsOnThisAppsZenRuleAndExitRemovesIt() throws Exception {
        NotificationManager notifications = allowGameDnd();
        CountDownLatch setUp = new CountDownLatch(1);
        // The latch drops on the first DND report, so the test waits for setup without a fixed
        // sleep.
        gameMode.registerCallback((zenActive, peoplePolicy) -> setUp.countDown(),
                GameModeDndController.Companion.getFeatureId());

        gameMode.enterGameMode(GAME, 1, GameMode.MODE_GAME);
        assertTrue(setUp.await(5, TimeUnit.SECONDS));

        // Exactly one automatic zen rule must exist, named after this app and enabled.
        Map<String, AutomaticZenRule> rules = notifications.getAutomaticZenRules();
        assertEquals(1, rules.size());
        AutomaticZenRule rule = rules.values().iterator().next();
        assertEquals(context.getString(R.string.app_name), rule.getName());
        assertTrue(rule.isEnabled());
        ZenPolicy policy = rule.getZenPolicy();
        // Calls from contacts, no message senders, repeat callers allowed and no peeking,
        // following the preferences written in allowGameDnd.
        assertEquals(ZenPolicy.PEOPLE_TYPE_CONTACTS, policy.getPriorityCallSenders());
        assertEquals(ZenPolicy.PEOPLE_TYPE_NONE, policy.getPriorityMessageSenders());
        assertEquals(ZenPolicy.STATE_ALLOW, policy.getPriorityCategoryRepeatCallers());
        assertEquals(ZenPolicy.STATE_DISALLOW, policy.getVisualEffectPeek());

        gameMode.exitGameMode();
        // Rule removal finishes on DNDThread, so the thread is joined before checking that no rule
        // is left.
        awaitDndThread();
        assertTrue(notifications.getAutomaticZenRules().isEmpty());
    }

    @Test
    public void gameDndTellsItsListenersThatZenIsActiveAndWhoMayCall() throws Exception {
        allowGameDnd();
        List<String> told = new CopyOnWriteArrayList<>();
        // Waits for two reports; only the last is checked, and it must say zen is active with
        // contacts allowed to call.
        CountDownLatch ruleOn = new CountDownLatch(2);
        gameMode.registerCallback((zenActive, peoplePolicy) -> {
            told.add(zenActive + " " + peoplePolicy);
            ruleOn.countDown();
        }, GameModeDndController.Companion.getFeatureId());

        gameMode.enterGameMode(GAME, 1, GameMode.MODE_GAME);
        assertTrue(ruleOn.await(5, TimeUnit.SECONDS));
        // Reports are recorded as zenActive, a space, then peoplePolicy, so the expected text is
        // true followed by the contacts constant.
        assertEquals("true " + ZenPolicy.PEOPLE_TYPE_CONTACTS, told.get(told.size() - 1));

        gameMode.exitGameMode();
        awaitDndThread();
    }

    @Test
    public void gameDndWithoutPolicyAccessDoesNotStart() throws Exception {
        // Neither policy access nor the DND preferences are set in this test.
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        Settings.Global.putInt(context.getContentResolver(), "zen_mode", 0);

        gameMode.enterGameMode(GAME, 1, GameMode.MODE_GAME);
        gameMode.exitGameMode();
        awaitDndThread();

        // No dnd_state key is written when DND cannot start.
        assertFalse(context.getSharedPreferences("settings_pref", 0).contains("dnd_state"));
        // Access is granted only now, so the rules can be read; the list must still be empty.
        shadowOf(notifications).setNotificationPolicyAccessGranted(true);
        assertTrue(notifications.getAutomaticZenRules().isEmpty());
    }

    @Test
    public void recoveryResetRestoresTheGlobalFreeformSettingTurnedOffForTheGame() throws Exception {
        // The provider is registered under the authority that game mode writes to, so its current
        // value can be read straight from the instance.
        FreeformSettings settings = Robolectric.setupContentProvider(FreeformSettings.class,
                "com.motorola.freeform.settings");
        gameMode.enterGameMode(GAME, 0, GameMode.MODE_GAME);
        // Entering game mode turned the gesture setting from 1 to 0.
        assertEquals(0, settings.touchGestureEnable);

        // The process restarts: the next manager finds the value saved on entering.
        dropManagers();
        // A new GameModeFeatures after the singletons are dropped acts as a restarted process, and
        // resetState(true) must write the saved 1 back.
        new GameModeFeatures(context).resetState(true);
        assertEquals(1, settings.touchGestureEnable);
    }

    @Test
    public void screenshotSendsTheRequestToTheBoundService() {
        List<Message> received = new ArrayList<>();
        // Each message is copied, since the original is recycled once handling returns.
        Messenger service = new Messenger(new Handler(Looper.getMainLooper(), msg -> {
            received.add(Message.obtain(msg));
            return true;
        }));
        ComponentName screenshots = new ComponentName("com.android.systemui",
                "com.android.systemui.screenshot.ScreenshotInputService");
        // A bind for this component hands back the messenger's binder, so the app's service
        // connection sends to this handler.
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(screenshots), screenshots, service.getBinder());

        // true means the request was accepted; delivery happens on the main looper, which is idled
        // next.
        assertTrue(gameMode.takeScreenShot(2, false, null));
        ShadowLooper.idleMainLooper();

        assertEquals(1, received.size());
        // Exactly one message with what 1 arrives, and the display id passed in, 2, comes back as
        // extraDisplayId.
        assertEquals(1, received.get(0).what);
        Bundle data = received.get(0).getData();
        assertTrue(data.getBoolean("com.motorola.actions.IS_QUICK_SCREENSHOT_TYPE"));
        assertEquals(99, data.getInt("extraType"));
        assertEquals(2, data.getInt("extraDisplayId"));
    }
}
