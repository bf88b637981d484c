/*
 * Robolectric tests for the home screen's two buttons and for WebActivity's page, title and Back
 * handling. The home test clicks each button and reads the started intent from the activity's
 * shadow. The web test runs one intent twice, first with fromSplash true and then false, and
 * checks that only the first run starts HomeActivity while both finish.
 */
package com.mirarex.cambase.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mirarex.cambase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeAndWebActivityTest {

    @Test
    public void homeButtonsOpenBothSettingsScreens() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_settings_btn).performClick();
        // getNextStartedActivity removes the intent it returns, so the check after the second
        // click sees only that click's start.
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.home_video_audio_btn).performClick();
        assertEquals(VideoAudioSettingActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void webPageShowsUrlAndLeavesToHomeOnlyFromSplash() {
        Intent intent = new Intent().putExtra("url", "http://video.example/cn/products.html")
                .putExtra("title", "产品-示例科技").putExtra("fromSplash", true).putExtra("needShare", false);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // WebActivity sets a bare WebView as its content view, so it is the first child of
        // android.R.id.content.
        WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://video.example/cn/products.html", shadowOf(page).getLastLoadedUrl());
        // setTitle in WebActivity reaches the support action bar, which is where the title extra
        // is read back.
        assertEquals("产品-示例科技", web.getSupportActionBar().getTitle().toString());
        web.onBackPressed();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        assertTrue(web.isFinishing());

        // putExtra overwrites fromSplash on the same intent, so the page and title extras carry
        // over unchanged.
        web = Robolectric.buildActivity(WebActivity.class, intent.putExtra("fromSplash", false)).setup().get();
        web.onBackPressed();
        // Without fromSplash nothing is started, yet super.onBackPressed still finishes the page.
        assertNull(shadowOf(web).getNextStartedActivity());
        assertTrue(web.isFinishing());
    }
}
