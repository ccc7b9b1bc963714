/*
 * Drives the cart, address form, order review and payment screens against the shop service and
 * checks the exact text each screen shows after real requests. Most tests first create a logged-in
 * user and seed its cart and shipping address with direct service calls through addToCart and
 * saveAddress. They then open a screen and follow the intents it starts by calling next. The cart,
 * review and rows helpers wait for the asynchronous lists to fill before any assertion reads them.
 * Amounts are compared as exact strings, so the cart's "Rs.930" and the review's "Rs. 880" formats
 * both matter.
 */
package zenronix.com.ecommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J15-J17, J19, J24: cart, shipping address, order review, cash on delivery, online payment. */
public class CheckoutJobsTest extends ShopTestBase {

    /**
     * Form field ids in the order the address form checks them. j16 pairs them index by index with
     * its values, and the blank-field test pairs them with its labels, so reordering them breaks
     * both tests.
     */
    private static final int[] FIELDS = {R.id.edt_first_name, R.id.edt_last_name, R.id.edt_email, R.id.edt_mobile,
            R.id.edt_address, R.id.edt_city, R.id.edt_pin_code};

    private static void addToCart(String user, int product, int qty) {
        // Colour and size ids are sent as 0, which is what a product page sends when nothing is
        // chosen (the product 1 case in ProductJobsTest's colour and size test).
        call(Utils.url_add_to_cart_item + user + "&product_id=" + product + "&color_id=0&size_id=0&qty=" + qty);
    }

    private static void saveAddress(String user) {
        // The address value is URL-encoded and decodes to "Flat #4, 12 Hill Road". The review and
        // the order history must show it back with its '#' and ',' intact. State id 2 and country
        // id 1 appear in the review as Maharashtra and India.
        call(Utils.url_add_address + user + "&shipping_first_name=Ravi&shipping_last_name=Shah&shipping_email=ravi@test.example"
                + "&shipping_contact=9123456780&shipping_country_id=1&shipping_state_id=2&shipping_city=Pune"
                + "&shipping_postal_code=411001&shipping_address=Flat+%234%2C+12+Hill+Road");
    }

    /** Waits until the list has its adapter and shows all its rows. */
    private static List<String> rows(RecyclerView list) {
        // The list is read only once its laid-out children match the adapter's item count, so no
        // row is missed. A list that is still loading has no adapter yet.
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        return texts(list);
    }

    /**
     * Starting a new cart screen reloads the cart from the service. j15 uses this to check that a
     * quantity change was stored, not only drawn on the old screen.
     */
    private static Screen_Cart cart() {
        Screen_Cart cart = start(Screen_Cart.class);
        rows(cart.rv_cart);
        return cart;
    }

    private static New_Screen_Add_Address review(Screen_Cart cart) {
        click(cart, R.id.btn_continue);
        New_Screen_Add_Address review = next(cart, New_Screen_Add_Address.class);
        rows(review.rv_cart);
        // The shipping address arrives apart from the cart list, so the name field is awaited on
        // its own before the review is returned.
        waitUntil(() -> review.tv_name.length() > 0);
        return review;
    }

    @Test
    public void j15_cartChangesQuantityAndDeletes() throws Exception {
        String user = logIn();
        addToCart(user, 3, 2);
        addToCart(user, 7, 1);
        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.imv_cart);
        Screen_Cart cart = next(home, Screen_Cart.class);
        // Two units of product 3 at Rs. 340 give Rs. 680, and one tote adds Rs. 250, so the total
        // is 680 + 250 = Rs.930.
        assertEquals(Arrays.asList("Cotton T-Shirt", "Rs. 680", "-", "2", "+", "Delete",
                "Canvas Tote", "Rs. 250", "-", "1", "+", "Delete"), rows(cart.rv_cart));
        assertEquals("Rs.930", text(cart, R.id.tv_total_amount));

        cart.rv_cart.getChildAt(0).findViewById(R.id.ll_plus).performClick();
        // Tapping "+" on the first row raises its quantity to 3: 3 × 340 = 1020, and 1020 + 250 =
        // 1270.
        waitUntil(() -> text(cart, R.id.tv_total_amount).equals("Rs.1270"));
        Screen_Cart again = cart();
        assertEquals(Arrays.asList("Cotton T-Shirt", "Rs. 1020", "-", "3", "+", "Delete"), texts(again.rv_cart.getChildAt(0)));
        assertEquals("Rs.1270", text(again, R.id.tv_total_amount));

        again.rv_cart.getChildAt(0).findViewById(R.id.ll_minus).performClick();
        waitUntil(() -> text(again, R.id.tv_total_amount).equals("Rs.930"));
        rows(again.rv_cart);
        RecyclerView.Adapter<?> shown = again.rv_cart.getAdapter();
        // The tote's quantity is already 1, so minus redraws the list with a new adapter but
        // leaves the total at Rs.930. Quantity therefore stops at 1, and the adapter swap signals
        // that the request has been answered.
        again.rv_cart.getChildAt(1).findViewById(R.id.ll_minus).performClick();
        waitUntil(() -> again.rv_cart.getAdapter() != shown);
        assertEquals("Rs.930", text(again, R.id.tv_total_amount));
        rows(again.rv_cart);
        // Deleting the tote leaves only the two shirts, so the total drops to Rs.680.
        again.rv_cart.getChildAt(1).findViewById(R.id.ll_delete).performClick();
        waitUntil(() -> text(again, R.id.tv_total_amount).equals("Rs.680"));
        Screen_Cart last = cart();
        assertEquals(Arrays.asList("Cotton T-Shirt", "Rs. 680", "-", "2", "+", "Delete"), texts(last.rv_cart));
        assertEquals("Rs.680", text(last, R.id.tv_total_amount));
    }

    @Test
    public void j16_addAddressThenEditItPrefilled() throws Exception {
        logIn();
        Screen_Cart cart = cart();
        click(cart, R.id.btn_continue);
        Screen_Add_Address form = next(cart, Screen_Add_Address.class);
        // The state spinner fills from a request, so the test treats its adapter being set as the
        // sign that both spinners are ready.
        waitUntil(() -> form.spn_state.getAdapter() != null);
        assertEquals(Arrays.asList("India", "Nepal"), items(form.spn_country));
        assertEquals(Arrays.asList("Gujarat", "Maharashtra", "Karnataka", "Bagmati"), items(form.spn_state));
        String[] values = {"Meera", "Joshi", "meera@test.example", "9000000001", "7 Lake View", "Mumbai", "400001"};
        for (int i = 0; i < FIELDS.length; i++) type(form, FIELDS[i], values[i]);
        // Position 1 of the state list is Maharashtra, which the review's address line then shows.
        // The country stays at its first entry, India.
        form.spn_state.setSelection(1);
        click(form, R.id.btn_submit);
        Screen_Cart back = next(form, Screen_Cart.class);
        assertEquals("Address Add Successfully", latestToast());

        rows(back.rv_cart);
        New_Screen_Add_Address review = review(back);
        assertEquals("Meera Joshi", text(review, R.id.tv_name));
        assertEquals("7 Lake View, Mumbai, Maharashtra, India 400001.", text(review, R.id.tv_address));
        click(review, R.id.btn_edit_address);
        Screen_Add_Address edit = next(review, Screen_Add_Address.class);
        // The edit button opens the same form with check_status "1". The form then loads the saved
        // address into its fields and relabels its button.
        assertEquals("1", edit.getIntent().getStringExtra("check_status"));
        waitUntil(() -> edit.edt_pin_code.length() > 0);
        for (int i = 0; i < FIELDS.length; i++) assertEquals(values[i], text(edit, FIELDS[i]));
        assertEquals("Update Address", text(edit, R.id.btn_submit));
    }

    @Test
    public void j17_reviewOrderAndPlaceItCashOnDelivery() throws Exception {
        String user = logIn();
        addToCart(user, 3, 2);
        addToCart(user, 2, 1);
        saveAddress(user);
        New_Screen_Add_Address review = review(cart());
        assertEquals("Ravi Shah", text(review, R.id.tv_name));
        // The address line reads: address, city, state, country and postal code, ending with a
        // period.
        assertEquals("Flat #4, 12 Hill Road, Pune, Maharashtra, India 411001.", text(review, R.id.tv_address));
        assertEquals("9123456780", text(review, R.id.tv_mobile));
        assertEquals(Arrays.asList("Cotton T-Shirt", "Rs. 680", "Qty. 2", "Herbal Night Cream", "Rs. 200", "Qty. 1"), texts(review.rv_cart));
        assertEquals("Rs. 880", text(review, R.id.tv_item_sub_total));
        assertEquals("Rs. 168", text(review, R.id.tv_total_saving_amt));
        // Delivery shows "Rs. 00", so the order total equals the sub total: 680 + 200 = 880.
        assertEquals("Rs. 00", text(review, R.id.tv_delivery_charges));
        assertEquals("Rs. 880", text(review, R.id.tv_order_total));

        click(review, R.id.l2);
        click(review, R.id.btn_continue);
        // Placing the order returns to the home screen. The order then appears in the history with
        // its items, prices and shipping address.
        next(review, HomeActivity.class);
        assertEquals("Your Order Successfully add.", ShadowToast.getTextOfLatestToast());
        List<String> history = rows(start(Screen_My_Order_History.class).rv_order_history);
        assertTrue(history.toString(), history.containsAll(Arrays.asList("Cotton T-Shirt", "Herbal Night Cream", "Rs. 680", "Rs. 200",
                "Shipping Address : Flat #4, 12 Hill Road, Pune, Maharashtra, India 411001.")));
        Screen_Cart cart = cart();
        // A placed order empties the cart, so the total reads Rs.0.
        assertEquals(0, cart.rv_cart.getAdapter().getItemCount());
        assertEquals("Rs.0", text(cart, R.id.tv_total_amount));
    }

    @Test
    public void j19_payOnlineOpensPaymentPageWithHash() throws Exception {
        String user = logIn();
        // The profile reply is an array nested in an array. The email_id of its first object is
        // what the payment intent and page must carry.
        String email = new JSONArray(call(Utils.url_get_profile + user)).getJSONArray(0).getJSONObject(0).getString("email_id");
        addToCart(user, 2, 1);
        saveAddress(user);
        New_Screen_Add_Address review = review(cart());
        click(review, R.id.btn_continue);
        // Here continue opens the payment screen, and its intent carries the order id, the amount
        // and the email.
        checksum pay = next(review, checksum.class);
        String order = pay.getIntent().getStringExtra("orderid");
        assertEquals("260", pay.getIntent().getStringExtra("Amount"));
        assertEquals(email, pay.getIntent().getStringExtra("email"));

        // The payment screen loads the gateway URL in its web view, with every field as a query
        // parameter. The hash is taken out so the remaining fields can be compared as one whole
        // map, which also fails on any extra parameter.
        String url = shadowOf(pay.web_about).getLastLoadedUrl();
        assertTrue(url, url.startsWith(Utils.url_pay_u_money + "?"));
        Uri page = Uri.parse(url);
        HashMap<String, String> sent = new HashMap<>();
        for (String name : page.getQueryParameterNames()) sent.put(name, page.getQueryParameter(name));
        String hash = sent.remove("hash");
        assertEquals(map("key", "localkey", "txnid", order, "amount", "260", "productinfo", "E-Commerce",
                "firstname", email.split("@")[0], "email", email), sent);
        // Recomputing the hash over the sent fields with the salt ties it to exactly the values
        // that were sent.
        assertEquals(Utils.generateHash(sent, "localsalt"), hash);
        // Even while the payment page is open, the order already shows in the history under its
        // number.
        assertTrue(rows(start(Screen_My_Order_History.class).rv_order_history).contains("Order No. " + order));
    }

    @Test
    public void j24_addressCheckOpensFormOrReview() throws Exception {
        String user = logIn();
        Check_Address_Condition check = start(Check_Address_Condition.class);
        // With no saved address the check opens the add form with no extras, unlike the edit path
        // in j16, which passes check_status.
        assertNull(next(check, Screen_Add_Address.class).getIntent().getExtras());
        saveAddress(user);
        Check_Address_Condition again = start(Check_Address_Condition.class);
        next(again, New_Screen_Add_Address.class);
    }

    @Test
    public void noDeliveryChargeAt500() throws Exception {
        String user = logIn();
        // Two totes at Rs. 250 make exactly 500, where the delivery charge is Rs. 00 and the order
        // total equals the sub total.
        addToCart(user, 7, 2);
        saveAddress(user);
        // Opened directly, without a cart screen before it, the review still loads the cart and
        // the address from the service.
        New_Screen_Add_Address at = start(New_Screen_Add_Address.class);
        rows(at.rv_cart);
        assertEquals(Arrays.asList("Rs. 500", "Rs. 00", "Rs. 500"), Arrays.asList(text(at, R.id.tv_item_sub_total),
                text(at, R.id.tv_delivery_charges), text(at, R.id.tv_order_total)));
    }

    @Test
    public void generateHashIsSha512OfPipedFieldsWithEmptyUdf() throws Exception {
        HashMap<String, String> fields = map("key", "K", "txnid", "T", "amount", "10.00", "productinfo", "P", "firstname", "F", "email", "E");
        StringBuilder hex = new StringBuilder();
        // The expected digest is SHA-512 over key, txnid, amount, productinfo, firstname and email
        // joined by '|', then the empty slots, then the salt last. It is printed as two lowercase
        // hex digits per byte.
        for (byte b : MessageDigest.getInstance("SHA-512").digest("K|T|10.00|P|F|E|||||||||||S".getBytes("UTF-8"))) hex.append(String.format("%02x", b));
        assertEquals(hex.toString(), Utils.generateHash(fields, "S"));
        // Adding udf1 to udf5 as empty strings must leave the hash unchanged, so a missing udf and
        // an empty one hash the same.
        for (int i = 1; i <= 5; i++) fields.put("udf" + i, "");
        assertEquals(hex.toString(), Utils.generateHash(fields, "S"));
    }

    @Test
    public void addressFormRefusesEachBlankFieldAndTellsAGuestNothingWasSaved() throws Exception {
        // a guest, as after log out (an earlier test's screen may still be storing its user)
        SharedPreferenceManager.getInstance(RuntimeEnvironment.getApplication()).setValueInPref(SharedPreferenceManager.KEY_USER_ID, "");
        Screen_Add_Address form = start(Screen_Add_Address.class);
        waitUntil(() -> form.spn_state.getAdapter() != null);
        // Each blank field is refused in turn, after which every field holds "x". A further submit
        // with no logged-in user then shows the not-saved message and starts no screen.
        refusesBlanks(form, R.id.btn_submit, FIELDS, "First Name", "Last Name", "Email", "Mobile", "Address", "City", "Pincode");
        click(form, R.id.btn_submit);
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Address not saved, please try again", latestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    /**
     * Builds a map from alternating key and value arguments; an odd count throws at kv[i + 1].
     */
    private static HashMap<String, String> map(String... kv) {
        HashMap<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /**
     * String.valueOf turns each spinner entry into its label so the list can be compared with
     * plain strings.
     */
    private static List<String> items(Spinner spinner) {
        String[] out = new String[spinner.getAdapter().getCount()];
        for (int i = 0; i < out.length; i++) out[i] = String.valueOf(spinner.getAdapter().getItem(i));
        return Arrays.asList(out);
    }
}
