/*
 * Walks a first-time user through the guide pages and back to WelcomAT. The guide is built from
 * the intent that WelcomAT started, so each test sees it as a fresh install would. The tests check
 * the page dots and that Back is ignored. They also check that both the start button and the end
 * of the countdown finish the guide, clear the first-start flag and start WelcomAT again.
 */
package com.garnovik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.garnovik.app.KFFHYS.R;
import com.garnovik.app.Login.GuideAT;
import com.garnovik.app.Login.LoginUT;
import com.garnovik.app.Login.WelcomAT;
import com.garnovik.app.testing.AppState;
import com.garnovik.app.testing.Loop;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AppState.reset();
    }

    /** A new user's first start: the launcher (WelcomAT) opens the guide. */
    private GuideAT firstStartGuide() {
        // Uses the package's launch intent so WelcomAT starts the way the launcher would start it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity welcome = Robolectric.buildActivity(WelcomAT.class, launch).setup().get();
        // GuideAT is built from whatever intent WelcomAT started, just as the system would deliver
        // it.
        return Robolectric.buildActivity(GuideAT.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
    }

    /**
     * Leaving the guide must finish it, mark the app as no longer first-started, and start
     * WelcomAT.
     */
    private void assertHandsBackToWelcome(GuideAT guide) {
        assertTrue(guide.isFinishing());
        assertFalse(new LoginUT(app).isFisrtInApp());
        assertEquals(WelcomAT.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guidePagesCountDownAndButtonHandsBackToWelcome() {
        GuideAT guide = firstStartGuide();
        ViewGroup dots = guide.findViewById(R.id.viewGroup);
        // Four dots, one for each guide page.
        assertEquals(4, dots.getChildCount());
        ((ViewPager) guide.findViewById(R.id.viewPager)).setCurrentItem(2);
        // After the pager moves to page 2, only the dot at index 2 uses the "on" drawable; the
        // other three use "off".
        for (int i = 0; i < 4; i++) {
            int dot = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
            assertEquals("dot " + i, i == 2 ? R.drawable.guide_dot_on : R.drawable.guide_dot_off, dot);
        }

        // A full Back press, key down then key up, must neither finish the guide nor clear the
        // first-start flag.
        guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(guide.isFinishing());
        assertTrue(new LoginUT(app).isFisrtInApp());

        Button button = guide.findViewById(R.id.guide_btn3_start);
        // Waits until this page's button shows 8s, then presses it before the countdown can end.
        Loop.until("the first second", () -> "8s 立即体验".equals(button.getText().toString()));
        button.performClick();
        assertHandsBackToWelcome(guide);
    }

    @Test
    public void endOfCountdownHandsBackToWelcome() {
        GuideAT guide = firstStartGuide();
        Button button = guide.findViewById(R.id.guide_btn1_start);
        // The first page's button counts down too; reaching 4s shows it is ticking, and the guide
        // then finishes by itself with the label at 0s.
        Loop.until("4 s left", () -> "4s 立即体验".equals(button.getText().toString()));
        Loop.until("the countdown's end", guide::isFinishing);
        assertEquals("0s 立即体验", button.getText().toString());
        assertHandsBackToWelcome(guide);
    }
}
