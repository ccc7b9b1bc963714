package zenronix.com.ecommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import okhttp3.FormBody;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Runs the app's screens against the stub server that `mvn test` starts. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {

    private static final AtomicInteger users = new AtomicInteger();

    @BeforeClass
    public static void waitForServer() throws Exception {
        for (int i = 0; ; i++) {
            try (Socket socket = new Socket("127.0.0.1", 443)) {
                return;
            } catch (Exception e) {
                if (i == 600) throw e;
                Thread.sleep(100);
            }
        }
    }

    /** The app keeps one preferences object for the process; each test has a new application. */
    @Before
    public void newPreferences() throws Exception {
        Field field = SharedPreferenceManager.class.getDeclaredField("sharedPreferenceManager");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper, while background tasks go on, until the condition holds. */
    static void waitUntil(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Waits for `from` to start an activity of `type` and starts it with that intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] intent = new Intent[1];
        waitUntil(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        return start(type, intent[0]);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** All texts shown under a view, in order (views that are gone left out). */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() == View.GONE) return out;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** Submits with each field in turn the first blank one: it alone shows "(name) cannot be Blank". */
    static void refusesBlanks(Activity screen, int button, int[] fields, String... names) {
        for (int i = 0; i < fields.length; i++) {
            click(screen, button);
            for (int j = i; j < fields.length; j++) {
                CharSequence error = ((TextView) screen.findViewById(fields[j])).getError();
                assertEquals(j == i ? names[i] + " cannot be Blank" : null, error == null ? null : error.toString());
            }
            type(screen, fields[i], "x");
        }
    }

    /** Fills a sign-up screen's fields (both sign-up screens share their ids) and submits it. */
    static void signUp(Activity screen, String first, String last, String email, String mobile, String password) {
        type(screen, R.id.edt_first_name, first);
        type(screen, R.id.edt_last_name, last);
        type(screen, R.id.edt_email, email);
        type(screen, R.id.edt_mobile, mobile);
        type(screen, R.id.edt_pswd, password);
        click(screen, R.id.btn_login);
    }

    /** Fills a login screen's fields (both login screens share their ids) and submits it. */
    static void logIn(Activity screen, String email, String password) {
        type(screen, R.id.edt_email, email);
        type(screen, R.id.edt_pswd, password);
        click(screen, R.id.btn_login);
    }

    /** The text of the latest toast, a plain one or the app's styled one. */
    static String latestToast() {
        View view = ShadowToast.getLatestToast().getView();
        return view instanceof TextView ? ((TextView) view).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Runs the steps while the service cannot be reached: every request goes to a closed port. */
    static <T> T offline(Supplier<T> steps) {
        ProxySelector normal = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            return steps.get();
        } finally {
            ProxySelector.setDefault(normal);
        }
    }

    /** A password, if given, goes in the form body, the only place the service reads it from. */
    static String call(String url, String... password) {
        String reply = Common.callAPI(RuntimeEnvironment.getApplication(), url,
                password.length == 0 ? null : new FormBody.Builder().add("password", password[0]).build());
        assertNotNull(url, reply);
        return reply;
    }

    /** Registers a new user on the service and returns its email (password "secret1"). */
    static String newEmail() {
        String email = "user" + users.incrementAndGet() + "x" + System.nanoTime() + "@test.example";
        call(Utils.url_register + "Test&lastname=User&contactnumber=9876543210&emailid=" + email + "&gender=male", "secret1");
        return email;
    }

    /** Registers and logs in a new user, as the app stores it; returns the user id. */
    static String logIn() throws Exception {
        String id = new JSONObject(call(Utils.url_login + newEmail(), "secret1")).getString("user_id");
        SharedPreferenceManager.getInstance(RuntimeEnvironment.getApplication()).setValueInPref(SharedPreferenceManager.KEY_USER_ID, id);
        return id;
    }
}
