/*
 * Robolectric tests that drive the account screens against the service behind the Utils URLs:
 * drawer login and sign-up, log out, order history, the profile, guest handling, blank fields,
 * wrong credentials and a refused cart add after sign-up. Each test starts an activity, clicks
 * drawer header rows found by row, and waits with waitUntil for the asynchronous requests. It then
 * checks the views, the latest toast and the next started activity. assertDrawer checks the four
 * user-only rows and the login label together.
 */
package zenronix.com.ecommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Drawer login, sign up, log out, order history and profile (J12-J14, J20, J21). */
public class AccountJobsTest extends ShopTestBase {

    /**
     * Query-string tail appended right after a user id for both the checkout and the add-address
     * calls, which is why it starts with an ampersand. %20 encodes the spaces, and country 1 with
     * state 2 come back as Maharashtra, India in the expected address texts.
     */
    private static final String ADDRESS = "&shipping_first_name=Test&shipping_last_name=User&shipping_email=a@test.example"
            + "&shipping_contact=9876543210&shipping_country_id=1&shipping_state_id=2&shipping_city=Pune"
            + "&shipping_postal_code=411001&shipping_address=12%20Park%20Road";

    @Test
    public void j12_logInFromDrawerReturnsHomeAsUser() {
        String email = newEmail();
        HomeActivity home = start(HomeActivity.class);
        assertDrawer(home, false);
        // For a guest the ll_logout row is the Login entry, so clicking it opens the login screen.
        row(home, R.id.ll_logout).performClick();
        Direct_LoginActivity login = next(home, Direct_LoginActivity.class);
        logIn(login, email, "secret1");
        HomeActivity user = next(login, HomeActivity.class);
        // Login must close itself as it opens Home.
        assertTrue(login.isFinishing());
        assertEquals("Login Successfully", ShadowToast.getTextOfLatestToast());
        // The header name arrives after a request, so the drawer is checked only once it has text;
        // tv_first_char holds the name's first letter.
        waitUntil(() -> user.tv_user_name.getText().length() > 0);
        assertDrawer(user, true);
        assertEquals("Test User", user.tv_user_name.getText().toString());
        assertEquals("T", user.tv_first_char.getText().toString());
    }

    @Test
    public void j13_signUpFromDrawerLoginLogsInAndOpensHome() {
        // nanoTime makes the address new on each run; an email that is already registered gets the
        // already-exist toast instead, as a later test shows.
        String email = "new" + System.nanoTime() + "@test.example";
        Direct_LoginActivity login = start(Direct_LoginActivity.class);
        click(login, R.id.ll_sign_up);
        Direct_SignupActivity signup = next(login, Direct_SignupActivity.class);
        signUp(signup, "Asha", "Rao", email, "9123456780", "pass99");
        HomeActivity home = next(signup, HomeActivity.class);
        assertTrue(signup.isFinishing());
        waitUntil(() -> home.tv_user_name.getText().length() > 0);
        assertDrawer(home, true);
        assertEquals("Asha Rao", home.tv_user_name.getText().toString());
        assertEquals("A", home.tv_first_char.getText().toString());
    }

    @Test
    public void j14_logOutFromDrawerOpensGuestHome() throws Exception {
        logIn();
        HomeActivity home = start(HomeActivity.class);
        waitUntil(() -> home.tv_user_name.getText().length() > 0);
        row(home, R.id.ll_logout).performClick();
        // Log out finishes the user's Home and starts a new one in guest state with an empty name.
        HomeActivity guest = next(home, HomeActivity.class);
        assertTrue(home.isFinishing());
        assertDrawer(guest, false);
        assertEquals("", guest.tv_user_name.getText().toString());
        // the Login row now opens the drawer's login screen
        row(guest, R.id.ll_logout).performClick();
        assertEquals(Direct_LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j20_orderHistoryListsPlacedOrder() throws Exception {
        String id = logIn();
        // Three units of product 2 go into the cart, then a cash-on-delivery checkout using
        // ADDRESS places the order. The reply is a nested array, so the order number is read from
        // its first inner object.
        call(Utils.url_add_to_cart_item + id + "&product_id=2&color_id=0&size_id=0&qty=3");
        String number = new JSONArray(call(Utils.url_check_out + id + ADDRESS + "&payment_method=COD"))
                .getJSONArray(0).getJSONObject(0).getString("order_number");
        HomeActivity home = start(HomeActivity.class);
        row(home, R.id.ll_order_history).performClick();
        Screen_My_Order_History orders = next(home, Screen_My_Order_History.class);
        waitUntil(() -> orders.rv_order_history.getAdapter() != null);
        assertEquals(1, orders.rv_order_history.getAdapter().getItemCount());
        // Measuring and laying out the list at 1080 by 1920 makes it create its first child view
        // for texts to read.
        orders.rv_order_history.measure(0, 0);
        orders.rv_order_history.layout(0, 0, 1080, 1920);
        assertEquals(Arrays.asList("Order No. " + number, "Herbal Night Cream", "Qty. 3", "Rs. 600",
                "Shipping Address : 12 Park Road, Pune, Maharashtra, India 411001."), texts(orders.rv_order_history.getChildAt(0)));
    }

    @Test
    public void j21_profileShowsNameEmailMobileAddress() throws Exception {
        String email = newEmail();
        // The login call takes the email in the URL and the password as a second argument; the
        // returned user_id is stored as the logged-in user.
        String id = new JSONObject(call(Utils.url_login + email, "secret1")).getString("user_id");
        SharedPreferenceManager.getInstance(RuntimeEnvironment.getApplication()).setValueInPref(SharedPreferenceManager.KEY_USER_ID, id);
        // The first profile visit comes before any address exists; its wait dialog must close
        // without an error toast.
        start(Screen_Profile.class);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull("no address is no error", ShadowToast.getLatestToast());
        // After the address is added directly, the profile opened from the drawer must show it
        // formatted, with a +91 prefix on the mobile number.
        call(Utils.url_add_address + id + ADDRESS);
        HomeActivity home = start(HomeActivity.class);
        row(home, R.id.ll_profile).performClick();
        Screen_Profile profile = next(home, Screen_Profile.class);
        waitUntil(() -> profile.tv_name.getText().length() > 0 && profile.tv_address.getText().length() > 0);
        assertEquals("Test User", text(profile, R.id.tv_name));
        assertEquals(email, text(profile, R.id.tv_email));
        assertEquals("+91 9876543210", text(profile, R.id.tv_mobile_no));
        assertEquals("12 Park Road, Pune, Maharashtra, India 411001.", text(profile, R.id.tv_address));
    }

    @Test
    public void drawerTreatsStoredNullTextAsGuest() {
        // The literal text null stored as the user id must count as no user.
        SharedPreferenceManager.getInstance(RuntimeEnvironment.getApplication()).setValueInPref(SharedPreferenceManager.KEY_USER_ID, "null");
        assertDrawer(start(HomeActivity.class), false);
    }

    @Test
    public void blankFieldsAreRefusedOnDrawerLoginAndSignup() {
        Direct_LoginActivity login = start(Direct_LoginActivity.class);
        // Both screens submit with a button of id btn_login; the field ids are listed in the same
        // order as their labels.
        refusesBlanks(login, R.id.btn_login, new int[]{R.id.edt_email, R.id.edt_pswd}, "Email", "Password");
        refusesBlanks(start(Direct_SignupActivity.class), R.id.btn_login,
                new int[]{R.id.edt_first_name, R.id.edt_last_name, R.id.edt_email, R.id.edt_mobile, R.id.edt_pswd},
                "First Name", "Last Name", "Email", "Mobile No", "Password");
    }

    @Test
    public void wrongPasswordAndUsedEmailShowTheMessageAndStay() {
        String email = newEmail();
        Direct_LoginActivity login = start(Direct_LoginActivity.class);
        // A wrong password for an existing account shows the error toast, opens nothing and stores
        // no user id.
        logIn(login, email, "wrong");
        waitUntil(() -> "Invalid email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(SharedPreferenceManager.getInstance(login).getValueFromPref(SharedPreferenceManager.KEY_USER_ID));

        Direct_SignupActivity signup = start(Direct_SignupActivity.class);
        // The toast text is compared exactly as the app spells it.
        signUp(signup, "Other", "Person", email, "9000000000", "other1");
        waitUntil(() -> "Email ID Alraedy Exist".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(signup).getNextStartedActivity());
    }

    @Test
    public void loginWithoutAProductOpensHome_refusedCartAddAfterSignUpIsNotShownAsAdded() {
        String email = newEmail();
        LoginActivity login = start(LoginActivity.class);
        logIn(login, email, "secret1");
        // A one-element array lets the waitUntil lambda keep the intent it found, because a lambda
        // cannot assign a local variable.
        Intent[] home = new Intent[1];
        waitUntil(() -> (home[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(HomeActivity.class.getName(), home[0].getComponent().getClassName());

        // a product the shop no longer has: the service refuses to add it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignupActivity.class).putExtra("product_id", "999").putExtra("qty", "1");
        SignupActivity signup = start(SignupActivity.class, intent);
        signUp(signup, "Ravi", "Das", "new" + System.nanoTime() + "@test.example", "9000000001", "pass99");
        // With product_id 999 the cart add after sign-up is refused: the refusal toast must show
        // and no screen may start. The null check runs first, so latestToast is read only once a
        // toast exists.
        waitUntil(() -> ShadowToast.getLatestToast() != null && "Product not added to cart".equals(latestToast()));
        assertNull(shadowOf(signup).getNextStartedActivity());
    }

    private static View row(HomeActivity home, int id) {
        // Drawer rows live in header view 0 of the navigation view.
        return home.navigationView.getHeaderView(0).findViewById(id);
    }

    private static void assertDrawer(HomeActivity home, boolean user) {
        // User-only rows must be VISIBLE for a logged-in user and GONE for a guest, and the same
        // label view reads Log Out or Login.
        int shown = user ? View.VISIBLE : View.GONE;
        for (int id : new int[]{R.id.ll_profile_view, R.id.view1, R.id.ll_profile, R.id.ll_order_history}) {
            assertEquals(shown, row(home, id).getVisibility());
        }
        assertEquals(user ? "Log Out" : "Login", home.tv_label_log_in.getText().toString());
    }
}
