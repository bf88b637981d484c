/*
 * Robolectric tests that drive SplashActivity through its stages: the consent dialog, the
 * first-run permission request, the Glide-loaded boot image, the countdown on the skip button, and
 * the hand-off to HomeActivity or WebActivity. State carries between launches through the
 * languageShare preferences, where privacy records consent and FIRST records whether permissions
 * were asked; launchAgreed sets both so a test begins at the image. Glide finishes work off the
 * main thread, so tests poll with idleUntil, while timing checks advance the paused main looper
 * with idleFor.
 */
package com.mirarex.cambase.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.bumptech.glide.request.RequestOptions;
import com.ljj.usbcamera.manager.UVCCameraHelper;
import com.mirarex.cambase.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void tearDownGlide() {
        // Glide is a process-wide singleton; without tearDown, one test's Glide.init, such as the
        // blocked source executor, would serve the next test.
        Glide.tearDown();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("languageShare", Context.MODE_PRIVATE);
    }

    /** A user who agreed and answered the permission request on an earlier run. */
    private SplashActivity launchAgreed() {
        // commit writes synchronously, so both values are in place before onCreate reads them.
        prefs().edit().putBoolean("privacy", true).putBoolean("FIRST", false).commit();
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** Glide decodes on its own threads; its answer reaches the main looper when idled. */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls at most 200 times at 25 ms, about five seconds of real time, idling the main
        // looper each round so results posted from Glide's threads run; the final assert fails the
        // test if the condition never held.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void assertStarted(Activity activity, Class<?> screen) {
        // A null intent here fails with a NullPointerException from getComponent rather than with
        // an assertion message.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    @Test
    public void launcherStartsSplashWithConsentDialog() throws Exception {
        // Starting from the manifest's launcher intent also proves SplashActivity is the launch
        // entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        assertTrue(activity instanceof SplashActivity);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("用户协议与隐私政策", shadowOf(dialog).getTitle().toString());
        // Not cancelable, so Back or an outside tap cannot dismiss it; only its buttons lead on.
        assertFalse(shadowOf(dialog).isCancelable());

        // 隐私政策 opens the page once, however quickly it is tapped twice, and the dialog stays.
        Button policy = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        // Two taps in a row land well inside one second; exactly one ACTION_VIEW start is
        // expected, which the null on the second read proves.
        policy.performClick();
        policy.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(dialog.isShowing());

        // 同意并继续 on a first run: consent is stored and the permissions are asked for.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the positive button posted before the preference and the permission
        // request are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs().getBoolean("privacy", false));
        // Eight permissions are expected in a single request, since FIRST has not been stored yet.
        assertEquals(8, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
    }

    @Test
    public void refusingConsentClosesTheApp() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The negative button is expected to finish the activity without writing privacy.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertFalse(prefs().getBoolean("privacy", false));
    }

    @Test
    public void firstRunRequestsPermissionsThenLoadsSplashWhateverTheAnswer() throws Exception {
        // Consent is stored but FIRST is unset, so this launch counts as a first run: no dialog,
        // and permissions are asked at once.
        prefs().edit().putBoolean("privacy", true).commit();
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(8, request.requestedPermissions.length);
        // FIRST is already false when the request is made, before any answer arrives.
        assertFalse(prefs().getBoolean("FIRST", true));

        // An all-zero array reads as all granted because PERMISSION_GRANTED is 0; setting the
        // first entry to -1, PERMISSION_DENIED, checks that one refusal still lets the image load.
        int[] answers = new int[8];
        answers[0] = -1; // refused
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answers);
        View skip = activity.findViewById(R.id.splash_jump_btn);
        // The skip button turning visible is the signal these tests use for a loaded splash image.
        idleUntil(() -> skip.getVisibility() == View.VISIBLE);
    }

    @Test
    public void splashCountsDownThenOpensHome() throws Exception {
        SplashActivity activity = launchAgreed();
        Button skip = activity.findViewById(R.id.splash_jump_btn);
        idleUntil(() -> skip.getVisibility() == View.VISIBLE);
        // The countdown label starts at 3.
        assertEquals("跳过(3)", skip.getText().toString());

        // One tick per second: 3 at 0 ms, 2 at 1000, 1 at 2000, and nothing has started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("跳过(1)", skip.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // 1300 ms more makes 3300 ms, past the third second, when HomeActivity is expected and the
        // splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertStarted(activity, HomeActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backDuringCountdownOpensNothingLater() throws Exception {
        prefs().edit().putBoolean("privacy", true).putBoolean("FIRST", false).commit();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        View skip = splash.get().findViewById(R.id.splash_jump_btn);
        idleUntil(() -> skip.getVisibility() == View.VISIBLE);
        // Back, then full teardown, then 5300 ms of fake time, longer than both the countdown and
        // the fallback, so any timer still running would have started a screen by now.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5300));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void fallbackOpensHomeWhenImageNeverReady() {
        // Glide's one source thread stays busy, so the boot image never reports ready.
        GlideExecutor source = GlideExecutor.newSourceBuilder().setThreadCount(1).build();
        CountDownLatch busy = new CountDownLatch(1);
        source.execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException ignored) {
            }
        });
        Glide.init(app, new GlideBuilder().setSourceExecutor(source));
        SplashActivity activity = launchAgreed();

        // Nothing at 5000 ms, HomeActivity by 5300 ms: the fallback fires between the two with no
        // image ever shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertStarted(activity, HomeActivity.class);
        assertTrue(activity.isFinishing());
        // Releases the held thread so it does not outlive the test.
        busy.countDown();
    }

    @Test
    public void imageLoadFailureOpensHomeAtOnce() throws Exception {
        // Only the (empty) cache may answer, so the boot image cannot load.
        Glide.init(app, new GlideBuilder()
                .setDefaultRequestOptions(new RequestOptions().onlyRetrieveFromCache(true)));
        SplashActivity activity = launchAgreed();
        // Polled on isFinishing because the failure is reported from Glide's threads.
        idleUntil(activity::isFinishing);
        assertStarted(activity, HomeActivity.class);
    }

    @Test
    public void tapsOpenHomeOrWebPageOnce() throws Exception {
        SplashActivity activity = launchAgreed();
        View skip = activity.findViewById(R.id.splash_jump_btn);
        View image = activity.findViewById(R.id.splash_img);
        idleUntil(() -> skip.getVisibility() == View.VISIBLE);
        // After skip opens HomeActivity, both skip and image stop being clickable, so a second tap
        // cannot open another screen.
        skip.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertStarted(activity, HomeActivity.class);
        assertFalse(skip.isClickable());
        assertFalse(image.isClickable());

        activity = launchAgreed();
        // Tapped straight after launch, without waiting for the load, the image opens WebActivity
        // with the product page, its title, fromSplash true so Back there leads home, and
        // needShare false.
        activity.findViewById(R.id.splash_img).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://video.example/cn/products.html", web.getStringExtra("url"));
        assertEquals("产品-示例科技", web.getStringExtra("title"));
        assertTrue(web.getBooleanExtra("fromSplash", false));
        assertFalse(web.getBooleanExtra("needShare", true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void languageSetsLocaleOnlyForKnownValues() {
        // jp yields Locale.JAPAN, while an unknown value such as de leaves the system locale in
        // place.
        prefs().edit().putString("language", "jp").commit();
        assertEquals(Locale.JAPAN, launchAgreed().getResources().getConfiguration().getLocales().get(0));

        Locale system = app.getResources().getConfiguration().getLocales().get(0);
        prefs().edit().putString("language", "de").commit();
        assertEquals(system, launchAgreed().getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void appFolderIsMadeUnderRootPath() {
        // The parent is made so a one-level mkdir can succeed, and the folder is deleted so only
        // the launch can have created it.
        File folder = new File(UVCCameraHelper.ROOT_PATH + "CamLive/");
        folder.getParentFile().mkdirs();
        folder.delete();
        launchAgreed();
        assertTrue(folder.isDirectory());
    }
}
