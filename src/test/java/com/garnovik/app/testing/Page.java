package com.garnovik.app.testing;

import static org.junit.Assert.fail;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.garnovik.app.Comm.AppConfig;
import com.garnovik.app.KFFHYS.R;
import com.garnovik.app.Login.LoginUT;
import com.garnovik.app.UI.MainHtmlActivity;

import java.lang.reflect.Method;

import org.robolectric.Robolectric;

/** The backend's pages: the logged-in user, the page's WebView, and the page's calls into the bridge. */
public final class Page {

    public static final String SER = "http://app-server.example:8090/XHT_Mobile/";
    public static final String HOME = SER + "App_Web/Home.aspx";
    /** What the logged-in user's pages get appended. */
    public static final String USER = "userID=U001&UK=admin&tk=tk1&t=20240101120000";

    private Page() {
    }

    /** The user as LoginAT stores it. */
    public static void logIn() {
        LoginUT ut = new LoginUT(getApplication());
        ut.setUserID("U001");
        ut.setLoginID("admin");
        AppConfig.setToken(getApplication(), "tok", "20240101120000", "tk1");
        AppConfig.setWebsUrl(getApplication(), SER, "app-server.example", "8090", "XHT_Mobile");// as WelcomAT stores the server
    }

    public static Intent to(Class<?> type) {
        return new Intent(getApplication(), type);
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The home tab's page, as MainTabActivity opens it. */
    public static MainHtmlActivity home() {
        return open(MainHtmlActivity.class, to(MainHtmlActivity.class).putExtra("pageUrl", HOME).putExtra("title", "首页"));
    }

    /** The page that page's xhtjs.RunXhtAppJS(url) opens. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T detail(Activity page, String url) throws Exception {
        js(page, "RunXhtAppJS", url);
        Intent next = shadowOf(page).getNextStartedActivity();
        return open((Class<T>) Class.forName(next.getComponent().getClassName()), next);
    }

    public static WebView view(Activity page) {
        View view = page.findViewById(R.id.webview);
        return (WebView) (view != null ? view : page.findViewById(R.id.showword));
    }

    public static String url(Activity page) {
        return shadowOf(view(page)).getLastLoadedUrl();
    }

    /** The page's script calls xhtjs.name(args): the bridge's @JavascriptInterface method, as the WebView invokes it. */
    public static Object js(Activity page, String name, Object... args) throws Exception {
        Object bridge = shadowOf(view(page)).getJavascriptInterface("xhtjs");
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length
                    && method.isAnnotationPresent(JavascriptInterface.class)) {
                Object result = method.invoke(bridge, args);
                shadowOf(Looper.getMainLooper()).idle();
                return result;
            }
        }
        fail("no xhtjs." + name);
        return null;
    }
}
