/*
 * Checks AppFormMainTB, which keeps app forms and their child rows for each logged-in account.
 * login stores the account in LoginUT, and the results show that each call on tb works on
 * whichever account is current at that moment. The tests cover ordering by sno, hiding and showing
 * forms, repeated updates, and replacement through updateAppShow with a class name chosen per
 * appNum. They also check that DeleteAllDynamicApp removes every form.
 */
package com.garnovik.app.Menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garnovik.app.Dal.DbHelper;
import com.garnovik.app.Login.LoginUT;
import com.garnovik.app.Main.App;
import com.garnovik.app.testing.AppState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The logged-in account's app forms in appmain and appmainchild. */
@RunWith(RobolectricTestRunner.class)
public class AppFormMainTBTest {
    final AppFormMainTB tb = new AppFormMainTB();

    @After
    public void tearDown() {
        AppState.reset();
    }

    /**
     * Stores acc as the current account, and the table's later calls see only that account's rows.
     */
    static void login(String acc) {
        new LoginUT(App._Context).setAcc(acc);
    }

    /**
     * Builds a visible form (show 1) with one child per title, and each child has companyID c1.
     */
    static AppFormMod form(int appNum, int sno, String... childTitles) {
        AppFormMod mod = new AppFormMod();
        mod.setAppNum(appNum);
        mod.setSno(sno);
        mod.setShow(1);
        mod.setChilds(new ArrayList<AppFormChildMod>());
        for (String title : childTitles) {
            AppFormChildMod child = new AppFormChildMod();
            child.setTitle(title);
            child.setCompanyID("c1");
            mod.getChilds().add(child);
        }
        return mod;
    }

    /** "appNum:child titles" per form, in list order. */
    static List<String> shown(List<AppFormMod> mods) {
        List<String> out = new ArrayList<>();
        for (AppFormMod mod : mods) {
            List<String> titles = new ArrayList<>();
            for (AppFormChildMod child : mod.getChilds()) {
                titles.add(child.getTitle());
            }
            out.add(mod.getAppNum() + ":" + titles);
        }
        return out;
    }

    @Test
    public void accountsFormsInSnoOrderWithTheirChildren() {
        login("bob");
        tb.addAppForm(form(5, 1));
        login("ann");
        tb.addAppForm(form(5, 2, "reason", "days"));
        tb.addAppForm(form(7, 1));
        // bob's form is left out, and ann's two forms come back by sno, so 7 (sno 1) comes before
        // 5 (sno 2).
        assertEquals(Arrays.asList("7:[]", "5:[reason, days]"), shown(tb.getAllApps()));

        // Hiding form 5 drops it from getShowApps but not from getAllApps, and only for ann, since
        // bob's form 5 stays shown.
        tb.setHideApp(5);
        assertEquals(Arrays.asList("7:[]"), shown(tb.getShowApps()));
        assertEquals(2, tb.getAllApps().size());
        login("bob");
        assertEquals(1, tb.getShowApps().size());
        login("ann");
        tb.setShowApp(5);
        assertEquals(2, tb.getShowApps().size());
    }

    @Test
    public void updateAppsAgainKeepsOneSetOfChildren() {
        login("ann");
        tb.updateApps(Arrays.asList(form(5, 1, "reason")));
        // Updating the same form twice leaves one child, not two.
        tb.updateApps(Arrays.asList(form(5, 1, "reason")));
        assertEquals(Arrays.asList("5:[reason]"), shown(tb.getAllApps()));
    }

    @Test
    public void updateAppShowReplacesFormsThenDeleteAllRemovesThem() {
        login("ann");
        // Sets the account's company to c1, the same companyID that form gives each child.
        new LoginUT(App._Context).setCompanyId("c1");
        tb.addAppForm(form(2, 1, "old"));
        // updateAppShow drops form 2 with its child and stores the three new forms in sno order.
        tb.updateAppShow(Arrays.asList(form(3, 1, "place"), form(9003, 2), form(42, 3)));
        List<AppFormMod> apps = tb.getAllApps();
        assertEquals(Arrays.asList("3:[place]", "9003:[]", "42:[]"), shown(apps));
        // Class names follow appNum: 3, 9003 and 42 map to these three screens in turn.
        assertEquals("AppOutsideAT.class AppMyClientAT.class AppCustomAt.class",
                apps.get(0).getClsName() + " " + apps.get(1).getClsName() + " " + apps.get(2).getClsName());

        tb.DeleteAllDynamicApp();
        // Once nothing is left, getAllApps returns null rather than an empty list, and the child
        // table is empty too.
        assertNull(tb.getAllApps());
        assertTrue(DbHelper.selectTable(AppFormMainTB.TABLE_NAME_CHILD, "").isEmpty());
    }
}
