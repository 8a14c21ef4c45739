/*
 * Drives MainActivity and AboutActivity under Robolectric and checks toasts, dialogs, started
 * intents, the clipboard and the shared "Settings" preferences. Its static helpers are also used
 * by ServerJobsTest and SettingActivityTest. Each test gets a fresh application, so preferences,
 * the use counter among them, never carry from one test to the next, while activities started
 * within one test share them.
 */
package com.melrizo.textsaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The tests rely on this being the clipboard the activity reads from and writes to.
     */
    private final ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

    /**
     * Writing here before setupActivity is how a test presets addresses, accounts and flags for
     * the activity to read.
     */
    static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Settings", Context.MODE_PRIVATE);
    }

    /** A tap released on the box's right-hand compound drawable. */
    static void tapRightIcon(EditText box) {
        // Sends only an ACTION_UP at x = getRight() - 1, y = 1, one pixel inside the right edge
        // where the drawable sits; with no ACTION_DOWN before it, the box must act on the release
        // alone.
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, box.getRight() - 1, 1, 0));
    }

    /** The message texts the list shows, top to bottom. */
    static List<String> shownMessages(RecyclerView list) {
        // Nothing lays the list out by itself here, so it is measured and laid out at 480 by 4000
        // px to create its rows; only rows that fit in 4000 px become children, and they come in
        // screen order.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.txvContent)).getText().toString());
        }
        return texts;
    }

    @Test
    public void startShowsBarTabsListBoxAndBannerAndCountsOneUse() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertEquals(context.getString(R.string.creator_info), activity.getSupportActionBar().getSubtitle());
        TabLayout tabs = activity.findViewById(R.id.tblTabs);
        assertEquals(2, tabs.getTabCount());
        assertNotNull(tabs.getTabAt(0).getIcon());
        assertNotNull(tabs.getTabAt(1).getIcon());
        assertNotNull(activity.findViewById(R.id.rccMessage));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edtMessage).getVisibility());
        assertTrue(activity.findViewById(R.id.adsBanner) instanceof AdView);
        // Fresh preferences start the counter at 0, so this first start leaves 1.
        assertEquals(1, new clsSharedPreferences(context).fncReadInt("LA-UseTime", 0));
        // Nothing is configured and the intranet side is the one in use, so the start asks for
        // that side's data first.
        assertEquals(String.format(context.getString(R.string.para_eachone_gosetting_fill_first_all_data),
                context.getString(R.string.char_intranet)), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tabSwitchLoadsThatSideAndIsRememberedForTheNextStart() {
        // commit writes synchronously, so the values are there before the activity reads them.
        settings().edit().putString("edtInIP", "in.host:80").putString("edtExIP", "ex.host:81")
                .putString("edtExUser", "exUser").putString("edtExPassword", "exPass").commit();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        // Tab 1 is the extranet side: its address and user become current, and the box's
        // background is checked by the resource it was created from.
        activity.tabLayout.getTabAt(1).select();
        assertEquals("ex.host:81", activity.strSiteURL);
        assertEquals("exUser", activity.strSiteUSER);
        assertEquals(R.drawable.edittext_theme_extranet,
                shadowOf(activity.edtnMessage.getBackground()).getCreatedFromResId());
        assertTrue(ShadowToast.showedToast(String.format(context.getString(R.string.para_eachone_change_mode),
                context.getString(R.string.char_extranet))));

        // A second start in the same test reads the same preferences, so it reopens tab 1 with the
        // extranet address loaded.
        MainActivity next = Robolectric.setupActivity(MainActivity.class);
        assertEquals(1, next.tabLayout.getSelectedTabPosition());
        assertEquals("ex.host:81", next.strSiteURL);

        next.tabLayout.getTabAt(0).select();
        assertEquals("in.host:80", next.strSiteURL);
        // The side in use is kept as "blnnIntranet", which is true again after returning to tab 0.
        assertTrue(settings().getBoolean("blnnIntranet", false));
    }

    @Test
    public void tapOnPasteIconPastesTheClipboardAndNothingWhenItIsEmpty() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        EditText box = activity.findViewById(R.id.edtMessage);

        // An empty clipboard leaves the typed text alone, while a clip replaces the whole text.
        box.setText("kept");
        tapRightIcon(box);
        assertEquals("kept", box.getText().toString());

        clipboard.setPrimaryClip(ClipData.newPlainText("test", "from the clipboard"));
        tapRightIcon(box);
        assertEquals("from the clipboard", box.getText().toString());
    }

    @Test
    public void sharedTextLandsInTheMessageBox() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "shared note");
        // Checks that the manifest routes a plain-text ACTION_SEND to MainActivity, then starts it
        // with that intent as its getIntent.
        assertEquals(MainActivity.class.getName(), context.getPackageManager()
                .queryIntentActivities(share, 0).get(0).activityInfo.name);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, share).setup().get();

        assertEquals("shared note", ((EditText) activity.findViewById(R.id.edtMessage)).getText().toString());
    }

    @Test
    public void longPressCopiesAMessageAndLinksAreLinks() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = activity.findViewById(R.id.rccMessage);
        // Two known rows, of which only the second holds a link.
        list.setAdapter(new MyAdapter(activity, new ArrayList<>(Arrays.asList("plain", "see https://example.com/x")),
                new ArrayList<>(Arrays.asList("2026-01-01\n10:00:00", "2026-01-01\n10:00:01"))));
        shownMessages(list);
        TextView withLink = list.getChildAt(1).findViewById(R.id.txvContent);

        // performLongClick is true only when a listener consumed the press.
        assertTrue(withLink.performLongClick());

        assertEquals("see https://example.com/x", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(context.getString(R.string.frase_copy_success), ShadowToast.getTextOfLatestToast());
        // One URLSpan shows the row text was linkified, while the clipboard got the plain text.
        assertEquals(1, withLink.getUrls().length);
    }

    @Test
    public void menuOpensAboutAndSettingsAndComingBackReloads() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity shadow = shadowOf(activity);

        // getNextStartedActivity consumes each recorded intent, so every check sees only the start
        // just made.
        shadow.clickMenuItem(R.id.itmAbout);
        assertEquals(AboutActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        shadow.clickMenuItem(R.id.itmSetting);
        ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
        assertEquals(SettingActivity.class.getName(), forResult.intent.getComponent().getClassName());

        // Acts as the settings screen by writing new intranet values itself before the result is
        // delivered.
        settings().edit().putString("edtInIP", "new.host:80").putString("edtInUser", "u")
                .putString("edtInPassword", "p").commit();
        // Even a cancelled result makes the activity reread the preferences: it takes the new
        // address and, with that side not marked tested, leaves the list empty and asks for a test
        // first.
        shadow.receiveResult(forResult.intent, Activity.RESULT_CANCELED, null);
        assertEquals("new.host:80", activity.strSiteURL);
        assertTrue(shownMessages((RecyclerView) activity.findViewById(R.id.rccMessage)).isEmpty());
        assertEquals(String.format(context.getString(R.string.para_eachone_gosetting_put_first_test),
                context.getString(R.string.char_intranet)), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutOpensFromTheMenuAndShowsTheAboutPage() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.itmAbout);

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        assertEquals(context.getString(R.string.char_about), about.getSupportActionBar().getTitle());
        // The content frame's first child is the layout root, and its child at index 3 must be the
        // about text, so reordering the layout breaks this check.
        ViewGroup page = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(context.getString(R.string.para_about_app), ((TextView) page.getChildAt(3)).getText().toString());
    }

    /**
     * Presets the counter to use - 1 so that this start is number use: for 100 it stores 99 and
     * the start raises it to 100. Returns the latest alert dialog, or null if none was shown.
     */
    private AlertDialog startAsUse(int use) {
        new clsSharedPreferences(context).fncWriteInt("LA-UseTime", use - 1);
        Robolectric.setupActivity(MainActivity.class);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * The click's work is posted, so the main looper is idled before checking that the dialog
     * closed; a null result means nothing was started.
     */
    private Intent clickAndGetStarted(AlertDialog alert, int button) {
        alert.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alert.isShowing());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void useAlertOnThe100th1000thAnd10000thStartRatesSharesOrCancels() {
        assertNull(startAsUse(99));

        AlertDialog alert = startAsUse(100);
        assertTrue(alert.isShowing());
        // Positive opens this package's store page.
        Intent rate = clickAndGetStarted(alert, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.melrizo.textsaver"), rate.getData());

        // Negative offers a chooser around an ACTION_SEND whose text starts with the share
        // paragraph.
        Intent chooser = clickAndGetStarted(startAsUse(1000), DialogInterface.BUTTON_NEGATIVE);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(context.getString(R.string.para_about_share_app)));

        // Neutral starts nothing.
        assertNull(clickAndGetStarted(startAsUse(10000), DialogInterface.BUTTON_NEUTRAL));
    }
}
