/*
 * Starts the local server as a separate JVM once for the whole class, then runs MainActivity and
 * SettingActivity against it over real HTTP. AsyncTask work is diverted to a paused executor, so a
 * test starts a job by clicking, and settle runs the job and what it posts back before the
 * asserts. The server keeps every message until the class ends, so later tests also see earlier
 * tests' messages.
 */
package com.melrizo.textsaver;

import static com.melrizo.textsaver.MainActivityTest.settings;
import static com.melrizo.textsaver.MainActivityTest.shownMessages;
import static com.melrizo.textsaver.SettingActivityTest.box;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Reading, sending and testing a connection against the server stand-in, started as the README starts it. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    private static Process server;
    private static String address;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One per test instance, installed by runTasksHere before each test.
     */
    private final PausedExecutorService executor = new PausedExecutorService();

    /**
     * Port 0 lets the system pick a free port; the socket closes on return so the server can bind
     * it, and a port left unbound refuses connections.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        int port = freePort();
        // Runs the single-file source with this JDK's java launcher, so the working directory must
        // be the project root; port, user and password are its arguments, and stderr is merged so
        // only one stream needs reading.
        server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/TextSaverServer.java", String.valueOf(port), "me", "secret").redirectErrorStream(true).start();
        // It prints its address once it listens.
        new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8)).readLine();
        address = "127.0.0.1:" + port;
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Before
    public void runTasksHere() {
        // Background work now waits in the executor until settle runs it.
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    /** Runs the app's background tasks and what they post back, until none is left. */
    private void settle() {
        // Idling delivers what tasks posted back, and runAll runs the queued work and returns how
        // many ran; looping until a pass runs none covers a result that queues another task, such
        // as a send followed by a reload.
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (executor.runAll() > 0);
    }

    /**
     * Posts straight to the server, bypassing the app; setDoOutput makes it a POST and
     * getResponseCode sends it. The message goes in unencoded, so it must be plain words.
     */
    private static void write(String message) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + address + "/TextSaver/write.php").openConnection();
        connection.setDoOutput(true);
        try (OutputStream body = connection.getOutputStream()) {
            body.write(("usr=me&pss=secret&msg=" + message).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
    }

    /**
     * blnnInModify true marks the intranet side as tested, which the main screen needs before it
     * reads.
     */
    private static void setUpIntranet(String ip, String password) {
        settings().edit().putString("edtInIP", ip).putString("edtInUser", "me")
                .putString("edtInPassword", password).putBoolean("blnnInModify", true).commit();
    }

    private MainActivity startMain() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        settle();
        return activity;
    }

    private String formatted(int format, int side) {
        return String.format(context.getString(format), context.getString(side));
    }

    @Test
    public void testButtonVerifiesTheAccountAndBackSavesThatTheSidePassed() {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        box(activity, R.id.edtInIP).setText(address);
        box(activity, R.id.edtInUser).setText("me");
        box(activity, R.id.edtInPassword).setText("secret");

        activity.findViewById(R.id.btnInTest).performClick();
        settle();
        assertEquals(formatted(R.string.para_eachone_connection_success, R.string.char_intranet),
                ShadowToast.getTextOfLatestToast());

        // Back after the passing test stores blnnInModify true and blnnExModify false, since the
        // extranet side was never tested.
        activity.onBackPressed();
        assertTrue(settings().getBoolean("blnnInModify", false));
        assertFalse(settings().getBoolean("blnnExModify", true));
    }

    @Test
    public void testButtonFailsOnAWrongPasswordAndSendsNothingWithAMissingField() {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        box(activity, R.id.edtExIP).setText(address);
        box(activity, R.id.edtExUser).setText("me");
        box(activity, R.id.edtExPassword).setText("wrong");

        activity.findViewById(R.id.btnExTest).performClick();
        settle();
        assertEquals(context.getString(R.string.frase_connection_fail), ShadowToast.getTextOfLatestToast());
        // A failed test leaves the side marked untested.
        assertFalse(activity.blnExModify);

        box(activity, R.id.edtExUser).setText("");
        activity.findViewById(R.id.btnExTest).performClick();
        assertEquals(formatted(R.string.para_eachone_fill_first_each_data, R.string.char_extranet),
                ShadowToast.getTextOfLatestToast());
        // The empty user field is caught before any task is queued, so nothing was sent.
        assertFalse(executor.hasQueuedTasks());
    }

    @Test
    public void readShowsTheLatestMessagesNewestAtTheBottomOnStartAndRefresh() throws Exception {
        write("first");
        write("second");
        write("third");
        setUpIntranet(address, "secret");
        // With a limit of 2 the server answers newest first, third then second, and the list shows
        // second, third, so the newest ends at the bottom.
        settings().edit().putString("strMessageCount", "2").commit();

        MainActivity activity = startMain();
        RecyclerView list = activity.findViewById(R.id.rccMessage);
        assertEquals(Arrays.asList("second", "third"), shownMessages(list));
        // A successful read enables the send button.
        assertTrue(activity.imbnSend.isEnabled());

        write("fourth");
        activity.findViewById(R.id.imbRefresh).performClick();
        settle();
        // After fourth is written, the two latest are third and fourth.
        assertEquals(Arrays.asList("third", "fourth"), shownMessages(list));
    }

    @Test
    public void readTellsWhenTheSideIsUntestedOrTheServerDoesNotAnswer() throws Exception {
        settings().edit().putString("edtInIP", address).putString("edtInUser", "me")
                .putString("edtInPassword", "secret").commit();
        startMain();
        assertEquals(formatted(R.string.para_eachone_gosetting_put_first_test, R.string.char_intranet),
                ShadowToast.getTextOfLatestToast());

        // A port with nothing listening makes the read fail: failure toast, and send stays
        // disabled.
        setUpIntranet("127.0.0.1:" + freePort(), "secret");
        MainActivity activity = startMain();
        assertEquals(context.getString(R.string.frase_connection_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.imbnSend.isEnabled());
    }

    @Test
    public void sendButtonAndDoneActionSendAndTheListReloads() {
        setUpIntranet(address, "secret");
        MainActivity activity = startMain();
        RecyclerView list = activity.findViewById(R.id.rccMessage);

        activity.edtnMessage.setText("sent with the button");
        activity.findViewById(R.id.imbSend).performClick();
        settle();
        assertTrue(ShadowToast.showedToast(context.getString(R.string.frase_write_success)));
        // A stored message clears the box.
        assertEquals("", activity.edtnMessage.getText().toString());

        activity.edtnMessage.setText("sent with done");
        // The keyboard's Done action sends the same way as the button.
        activity.edtnMessage.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();

        // Earlier tests may have written to the same server, so only the last two rows are
        // checked.
        int shown = shownMessages(list).size();
        assertEquals(Arrays.asList("sent with the button", "sent with done"), shownMessages(list).subList(shown - 2, shown));
    }

    @Test
    public void sendTellsOfAWrongAccountAndOfAnEmptyBox() {
        setUpIntranet(address, "wrong");
        MainActivity activity = startMain();

        activity.edtnMessage.setText("not stored");
        activity.findViewById(R.id.imbSend).performClick();
        settle();
        assertEquals(context.getString(R.string.frase_account_password_wrong), ShadowToast.getTextOfLatestToast());
        // A rejected account keeps the typed text for another try.
        assertEquals("not stored", activity.edtnMessage.getText().toString());

        activity.edtnMessage.setText("");
        activity.findViewById(R.id.imbSend).performClick();
        assertEquals(context.getString(R.string.para_please_first_write_message), ShadowToast.getTextOfLatestToast());
        // An empty box is refused before any task is queued.
        assertFalse(executor.hasQueuedTasks());
    }
}
