/*
 * Checks SettingActivity: typed fields are saved at once to the shared "Settings" preferences and
 * read by MainActivity, each side has a tested flag, and the tests cover the message-count
 * spinner, the password reveal icon, the project link and the warnings on closing.
 */
package com.melrizo.textsaver;

import static com.melrizo.textsaver.MainActivityTest.settings;
import static com.melrizo.textsaver.MainActivityTest.tapRightIcon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Finds one of the screen's text fields by id; ServerJobsTest uses it too.
     */
    static EditText box(SettingActivity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void typedAddressesAndAccountsAreSavedReshownAndReadByTheMainScreen() {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        box(activity, R.id.edtInIP).setText("in.host:80");
        box(activity, R.id.edtInUser).setText("inUser");
        box(activity, R.id.edtInPassword).setText("inPass");
        box(activity, R.id.edtExIP).setText("ex.host:81");
        box(activity, R.id.edtExUser).setText("exUser");
        box(activity, R.id.edtExPassword).setText("exPass");

        // No save step runs between typing and this new screen, so each field is written as it
        // changes.
        SettingActivity again = Robolectric.setupActivity(SettingActivity.class);
        assertEquals("ex.host:81", box(again, R.id.edtExIP).getText().toString());
        assertEquals("exPass", box(again, R.id.edtExPassword).getText().toString());

        // Choosing the extranet side makes the main screen take the extranet address, user and
        // password.
        settings().edit().putBoolean("blnnIntranet", false).commit();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals("ex.host:81", main.strSiteURL);
        assertEquals("exUser", main.strSiteUSER);
        assertEquals("exPass", main.strSitePASSWORD);
    }

    @Test
    public void editingATestedSideMarksOnlyThatSideUntested() {
        // Both sides start marked tested, and opening the screen alone must keep that.
        settings().edit().putString("edtInUser", "inUser").putBoolean("blnnInModify", true)
                .putBoolean("blnnExModify", true).commit();
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        assertTrue(settings().getBoolean("blnnInModify", false));

        // Changing one intranet field clears only blnnInModify; the extranet flag stays true.
        box(activity, R.id.edtInUser).setText("other");

        assertFalse(settings().getBoolean("blnnInModify", true));
        assertTrue(settings().getBoolean("blnnExModify", false));
    }

    @Test
    public void messageCountChoiceIsTheLimitTheMainScreenSends() {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        Spinner count = activity.findViewById(R.id.spnMessageCount);

        // Position 6 stores "50". The selection listener is posted, so the looper is idled before
        // reading. A new Settings screen then reselects 6, and the main screen uses "50" as its
        // read limit.
        count.setSelection(6);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("50", settings().getString("strMessageCount", null));
        assertEquals(6, ((Spinner) Robolectric.setupActivity(SettingActivity.class)
                .findViewById(R.id.spnMessageCount)).getSelectedItemPosition());
        assertEquals("50", Robolectric.setupActivity(MainActivity.class).strSiteLIMITE);
    }

    @Test
    public void passwordIconShowsANewlyTypedPasswordButNotASavedOne() {
        // A password loaded from the preferences is never shown; the icon only says it is
        // protected.
        settings().edit().putString("edtInPassword", "saved").commit();
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        EditText password = box(activity, R.id.edtInPassword);

        tapRightIcon(password);
        assertEquals(context.getString(R.string.para_password_is_protect), ShadowToast.getTextOfLatestToast());

        // Clearing and retyping marks the password as new, so the icon shows it after the side's
        // label.
        password.setText("");
        password.setText("typed");
        tapRightIcon(password);
        assertEquals(String.format(context.getString(R.string.para_eachone_password),
                context.getString(R.string.char_intranet)) + "typed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void projectButtonOpensItsPage() {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);

        // Opens the fixed project page and shows its address in a toast.
        activity.findViewById(R.id.imbGitHub).performClick();

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://code.example/owner/project"), view.getData());
        assertEquals(context.getString(R.string.ext_open_URL_colon) + "https://code.example/owner/project",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAndHomeTellWhichSideCantBeUsedSaveTheFlagsAndClose() {
        SettingActivity neither = Robolectric.setupActivity(SettingActivity.class);
        // With neither side tested, back warns that both cannot be used, still writes the flags,
        // and finishes.
        neither.onBackPressed();
        assertEquals(context.getString(R.string.para_both_cant_use), ShadowToast.getTextOfLatestToast());
        assertTrue(neither.isFinishing());
        assertTrue(settings().contains("blnnExModify"));

        settings().edit().putBoolean("blnnInModify", true).commit();
        SettingActivity intranetOnly = Robolectric.setupActivity(SettingActivity.class);
        // Home behaves as back: with only the intranet tested, only the extranet is named, and the
        // intranet flag stays true.
        shadowOf(intranetOnly).clickMenuItem(android.R.id.home);
        assertEquals(String.format(context.getString(R.string.para_eachone_cant_use),
                context.getString(R.string.char_extranet)), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowToast.showedToast(String.format(context.getString(R.string.para_eachone_cant_use),
                context.getString(R.string.char_intranet))));
        assertTrue(intranetOnly.isFinishing());
        assertTrue(settings().getBoolean("blnnInModify", false));
    }
}
