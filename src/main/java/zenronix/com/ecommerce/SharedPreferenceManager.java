/*
 * Wraps one app-wide SharedPreferences file and reads and writes string values by key, such as the
 * logged-in user id. getInstance creates the single instance lazily from the application context,
 * so the static reference does not hold on to an activity.
 */
package zenronix.com.ecommerce;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceManager {

    public static String MyPREFERENCES = "MyPref";
    public static String KEY_USER_ID="user_id";
    public static String KEY_PAYMENT_SELECTION="payment";
    public static String KEY_CODE="code";
    private SharedPreferences sharedpreferences;
    private static SharedPreferenceManager sharedPreferenceManager;

    private SharedPreferenceManager(Context context) {
        sharedpreferences = context.getApplicationContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
    }

    public static SharedPreferenceManager getInstance(Context context) {
        if (sharedPreferenceManager == null) {
            sharedPreferenceManager = new SharedPreferenceManager(context);
        }
        return sharedPreferenceManager;
    }

    public void setValueInPref(final String key, final String value) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread, and its boolean result is not
        // checked.
        editor.commit();

    }

    public String getValueFromPref(final String key) {
        // Returns null when the key was never set, which callers such as Screen_Review test for.
        return sharedpreferences.getString(key, null);
    }
}
