package com.garnovik.app.testing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.garnovik.app.KFFHYS.R;
import com.garnovik.app.Login.LoginAT;
import com.garnovik.app.Login.LoginUT;
import com.garnovik.app.Login.WelcomAT;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The way a returning user comes in: WelcomAT asks the backend, LoginAT logs in. Needs the backend
 * running.
 */
public final class Journey {

    private Journey() {
    }

    /** Past the guide: WelcomAT once its server check has been sent. */
    public static WelcomAT startWelcome() {
        new LoginUT(RuntimeEnvironment.getApplication()).setNotFirstInApp();
        WelcomAT welcome = Robolectric.buildActivity(WelcomAT.class).setup().get();
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        return welcome;
    }

    /** WelcomAT's server check, returning the intent it starts. */
    public static Intent welcome() {
        final WelcomAT welcome = startWelcome();
        final Intent[] next = new Intent[1];
        Loop.until("WelcomAT to hand on", () -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The login screen reached from WelcomAT. */
    public static LoginAT loginScreen() {
        Intent next = welcome();
        assertEquals(LoginAT.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginAT.class, next).setup().get();
    }

    /** Types the account and password and presses 登录. */
    public static void submit(Activity login, String acc, String pwd) {
        ((EditText) login.findViewById(R.id.login_acc)).setText(acc);
        ((EditText) login.findViewById(R.id.login_pwd)).setText(pwd);
        login.findViewById(R.id.login_btn_submit).performClick();
    }

    /** WelcomAT against a backend with a newer version, once it shows the update dialog. */
    public static WelcomAT updateDialog() {
        WelcomAT welcome = startWelcome();
        Loop.until("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return welcome;
    }

    /** Logs in as admin and returns the intent that opens the main tabs. */
    public static Intent login() {
        LoginAT login = loginScreen();
        submit(login, "admin", "123456");
        final Intent[] next = new Intent[1];
        Loop.until("login to open the main tabs", () -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        return next[0];
    }
}
