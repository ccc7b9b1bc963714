/*
 * Drives the product details screen and the screens it leads to (reviews, review form, login,
 * sign-up, cart and order review) for logged-in users and guests. Each test opens a product by id
 * through product, makes choices with choose and follows the started intents with next. offline
 * reroutes every request to a closed port to check how failed sends are handled. sendAndWait makes
 * those taps return only once the request's dialog is gone. Reviews written by tests get
 * nanoTime-based names, so each run finds its own entry among earlier ones.
 */
package zenronix.com.ecommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Product details, reviews, adding to the cart and buying now, as a user or a guest (J5-J11, J18). */
public class ProductJobsTest extends ShopTestBase {

    /** Opens a product as a home row does and waits for its details. */
    private static Product_Details product(String id) {
        // The name field becoming non-empty is the sign that the details request has been
        // answered.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Product_Details.class).putExtra("Product_id", id);
        Product_Details details = start(Product_Details.class, intent);
        waitUntil(() -> details.tv_product_name.length() > 0);
        return details;
    }

    /** Picks a size row and a colour, then sets the quantity by tapping "+". */
    private static void choose(Product_Details details, int size, int color, int plus) {
        if (size >= 0) {
            // Size rows come from a request, so the wanted row is awaited first. After the tap,
            // waiting for layout to settle lets the row backgrounds show the new choice before
            // they are read.
            waitUntil(() -> details.rv_size.getChildCount() > size);
            details.rv_size.getChildAt(size).performClick();
            waitUntil(() -> !details.rv_size.isLayoutRequested());
        }
        // A negative size or colour leaves that choice untouched. The colour and size test relies
        // on this for products with no size rows or no colour chosen.
        if (color >= 0) details.spn_color.setSelection(color);
        // Quantity starts at 1, so plus taps give plus + 1 units; for example, 2 taps give 3.
        for (int i = 0; i < plus; i++) click(details, R.id.ll_plus);
    }

    private static final String UNREACHABLE = "Could not reach the server, please try again";

    /** Taps the button and waits until the request it sends has been answered. */
    private static Void sendAndWait(android.app.Activity screen, int button) {
        // The method returns Void so it can be passed to offline as a Supplier.
        click(screen, button);
        // Once the latest dialog is hidden the request has finished, whether it succeeded or
        // failed.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return null;
    }

    private static List<String> rows(RecyclerView list) {
        // Unlike the checkout rows helper, this waits only for a first child, so it reads whatever
        // rows are laid out by then.
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return texts(list);
    }

    private static int background(RecyclerView sizes, int row) {
        // Reads the resource id the size label's background was created from: rect_change_size
        // marks the chosen row and rect_size the others.
        return shadowOf(sizes.getChildAt(row).findViewById(R.id.tv_size_name).getBackground()).getCreatedFromResId();
    }

    @Test
    public void j5_productDetailsFromHomeRow() throws Exception {
        HomeActivity home = start(HomeActivity.class);
        // More than two rows are awaited so that the Cotton T-Shirt row is among the laid-out
        // children. If it is not, row stays null and performClick throws.
        waitUntil(() -> home.rv_product.getAdapter() != null && home.rv_product.getChildCount() > 2);
        View row = null;
        for (int i = 0; i < home.rv_product.getChildCount(); i++)
            if (texts(home.rv_product.getChildAt(i)).contains("Cotton T-Shirt")) row = home.rv_product.getChildAt(i);
        row.performClick();
        Product_Details details = next(home, Product_Details.class);
        waitUntil(() -> details.tv_product_name.length() > 0);

        assertEquals("Cotton T-Shirt", text(details, R.id.tv_product_name));
        // Rs. 340 against Rs.399 is 59 off, and 59/399 ≈ 14.8%, which is shown as "15% off".
        assertEquals("Rs. 340", text(details, R.id.tv_product_real_rate));
        assertEquals("Rs.399", text(details, R.id.tv_rate));
        assertEquals("15% off", text(details, R.id.tv_offer));
        assertEquals("Soft cotton t-shirt.", text(details, R.id.tv_desc).trim());
        assertEquals(3, details.image_list.size());
        ViewPager pager = details.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        // The indicator's current page is private, so it is read by reflection to check that it
        // followed the pager to page 2.
        Field page = details.indicator.getClass().getDeclaredField("mCurrentPage");
        page.setAccessible(true);
        assertEquals(2, page.getInt(details.indicator));

        assertEquals(Arrays.asList("S", "M", "L", "XL"), rows(details.rv_size));
        // The first size starts chosen. Choosing row 2 moves the chosen background there and off
        // row 0.
        assertEquals(R.drawable.rect_change_size, background(details.rv_size, 0));
        choose(details, 2, -1, 0);
        assertEquals(R.drawable.rect_change_size, background(details.rv_size, 2));
        assertEquals(R.drawable.rect_size, background(details.rv_size, 0));
        assertEquals(View.VISIBLE, details.spn_color.getVisibility());
        assertEquals(3, details.spn_color.getCount());
        assertEquals("Blue", details.spn_color.getItemAtPosition(1));

        assertEquals("1", text(details, R.id.tv_qty));
        click(details, R.id.ll_plus);
        assertEquals("2", text(details, R.id.tv_qty));
        click(details, R.id.ll_plus);
        click(details, R.id.ll_minus);
        assertEquals("2", text(details, R.id.tv_qty));
        // Quantity goes 1, 2, 3, back to 2, then three minus taps stop it at 1, so it never drops
        // below 1.
        for (int i = 0; i < 3; i++) click(details, R.id.ll_minus);
        assertEquals("1", text(details, R.id.tv_qty));
    }

    @Test
    public void j6_deliveryCheckByPincode() {
        Product_Details details = product("1");
        type(details, R.id.edt_search_pincode, "380055");
        click(details, R.id.tv_check_pincode);
        // The service answers 380055 as deliverable and, next, 110001 as not.
        assertEquals("Delivery Possible", ShadowToast.getTextOfLatestToast());
        type(details, R.id.edt_search_pincode, "110001");
        click(details, R.id.tv_check_pincode);
        assertEquals("Delivery Not Possible", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j7_readReviews() {
        String name = "Reader" + System.nanoTime();
        // The review is added through the service directly, with product id 2 ending the URL
        // prefix. The unique name finds this entry among reviews left by other runs.
        call(Utils.url_add_review + "2&username=" + name + "&email=r@test.example&review_msg=Smells+nice");
        Product_Details details = product("2");
        click(details, R.id.tv_view_review);
        Screen_Review reviews = next(details, Screen_Review.class);
        assertEquals("Review", text(reviews, R.id.tv_title));
        List<String> shown = rows(reviews.rv_review);
        int at = shown.indexOf(name);
        assertTrue(shown.toString(), at >= 0);
        // Each review shows its name followed by its message, so the message is the next text
        // after the name.
        assertEquals("Smells nice", shown.get(at + 1));
    }

    @Test
    public void j8_writeReview() {
        Product_Details details = product("4");
        click(details, R.id.btn_customer_review);
        Activity_Review_Submit submit = next(details, Activity_Review_Submit.class);
        String name = "Writer" + System.nanoTime();
        type(submit, R.id.edt_name, name);
        type(submit, R.id.edt_email, "w@test.example");
        // The '&' in the review checks that the text arrives whole instead of being split as a
        // parameter separator.
        type(submit, R.id.edt_review, "Fits well & irons easily");
        // Sent while the service is unreachable, the review is refused with the shared message and
        // the screen stays open for a retry.
        offline(() -> sendAndWait(submit, R.id.btn_submit));
        assertEquals(UNREACHABLE, latestToast());
        assertEquals(false, submit.isFinishing());
        click(submit, R.id.btn_submit);
        waitUntil(submit::isFinishing);
        assertEquals("Your Review Successfully Add", latestToast());

        click(details, R.id.tv_view_review);
        List<String> shown = rows(next(details, Screen_Review.class).rv_review);
        assertEquals("Fits well & irons easily", shown.get(shown.indexOf(name) + 1));
    }

    @Test
    public void j9_addToCartAsUser() throws Exception {
        logIn();
        Product_Details details = product("3");
        // Size row 1, colour 1 and two plus taps make a quantity of 3, which the cart shows as 3 ×
        // 340 = Rs. 1020.
        choose(details, 1, 1, 2);
        // With the service unreachable no screen starts, and the cart later holds a single row of
        // 3, so the failed tap added nothing.
        offline(() -> sendAndWait(details, R.id.btn_add_to_cart));
        assertEquals(UNREACHABLE, latestToast());
        assertEquals(null, shadowOf(details).getNextStartedActivity());
        click(details, R.id.btn_add_to_cart);
        HomeActivity home = next(details, HomeActivity.class);
        assertEquals("Your Order Successfully Cart", latestToast());
        click(home, R.id.imv_cart);
        Screen_Cart cart = next(home, Screen_Cart.class);
        assertEquals(Arrays.asList("Cotton T-Shirt", "Rs. 1020", "-", "3", "+", "Delete"), rows(cart.rv_cart));
    }

    @Test
    public void j10_guestAddToCartLogsIn_wrongPasswordShowsServiceMessage() {
        String email = newEmail();
        Product_Details details = product("5");
        // No size row, colour 1 and one plus tap give a quantity of 2.
        choose(details, -1, 1, 1);
        click(details, R.id.btn_add_to_cart);
        LoginActivity login = next(details, LoginActivity.class);

        // A wrong password keeps the guest on the login screen and shows the service's own
        // message.
        logIn(login, email, "wrong");
        waitUntil(() -> "Invalid email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(login).getNextStartedActivity());

        type(login, R.id.edt_pswd, "secret1");
        click(login, R.id.btn_login);
        // After a correct login the pending item is added: 2 Leather Bags at Rs. 1050 each make
        // Rs. 2100.
        Screen_Cart cart = next(login, Screen_Cart.class);
        assertEquals(Arrays.asList("Leather Bag", "Rs. 2100", "-", "2", "+", "Delete"), rows(cart.rv_cart));
    }

    @Test
    public void j11_signUpFromLogin() {
        Product_Details details = product("1");
        click(details, R.id.btn_add_to_cart);
        LoginActivity login = next(details, LoginActivity.class);
        click(login, R.id.ll_sign_up);
        SignupActivity signup = next(login, SignupActivity.class);
        // The password holds '+' and '&', and sign-up must still succeed and go on to add the
        // pending item.
        signUp(signup, "Nina", "Shah", "nina" + System.nanoTime() + "@test.example", "9123456780", "pass+word&1");
        Screen_Cart cart = next(signup, Screen_Cart.class);
        // Product 1, with no choices and no plus taps, arrives in the cart at quantity 1 for Rs.
        // 108.
        assertEquals(Arrays.asList("Aloe Vera Face Wash", "Rs. 108", "-", "1", "+", "Delete"), rows(cart.rv_cart));
    }

    @Test
    public void j18_buyNowAsUser() throws Exception {
        logIn();
        Product_Details details = product("8");
        choose(details, 1, 1, 1);
        click(details, R.id.btn_buy_now);
        New_Screen_Add_Address review = next(details, New_Screen_Add_Address.class);
        waitUntil(() -> review.rv_cart.getAdapter() != null && review.rv_cart.getChildCount() > 0);
        // Buy now reviews only the product just chosen, so there is exactly one row: 2 units at
        // 540 each make Rs. 1080.
        assertEquals(1, review.rv_cart.getChildCount());
        assertEquals(Arrays.asList("Polo T-Shirt", "Rs. 1080", "Qty. 2"), texts(review.rv_cart.getChildAt(0)));
    }

    /** A guest is sent to log in from both buttons; a user's buy now goes to the order review. */
    @Test
    public void colourAndSizeIdsInEachBranch() throws Exception {
        // product, size row, colour position -> colour id, size id
        String[][] cases = {{"3", "1", "2", "3", "2"}, {"5", "-1", "1", "5", "0"}, {"1", "-1", "-1", "0", "0"}};
        for (String[] c : cases) {
            for (int button : new int[] {R.id.btn_add_to_cart, R.id.btn_buy_now}) {
                Product_Details details = product(c[0]);
                choose(details, Integer.parseInt(c[1]), Integer.parseInt(c[2]), 0);
                click(details, button);
                LoginActivity login = next(details, LoginActivity.class);
                // The login screen keeps the pending product, colour, size and quantity so it can
                // add the item once the guest logs in. With no plus taps, qty is "1".
                assertEquals(c[0], login.product_id);
                // Positions and ids differ: product 3's colour at position 2 has id 3 and its size
                // row 1 has id 2, while anything not chosen is sent as 0.
                assertEquals(Arrays.toString(c), c[3] + "/" + c[4], login.color_id + "/" + login.size_id);
                assertEquals("1", login.qty);
            }
        }
        logIn();
        for (String[] c : cases) {
            Product_Details details = product(c[0]);
            choose(details, Integer.parseInt(c[1]), Integer.parseInt(c[2]), 0);
            click(details, R.id.btn_buy_now);
            Intent intent = shadowOf(details).getNextStartedActivity();
            // As a user, buy now goes straight to the order review and passes the same ids as
            // intent extras.
            assertEquals(New_Screen_Add_Address.class.getName(), intent.getComponent().getClassName());
            assertEquals(c[3] + "/" + c[4], intent.getStringExtra("color_id") + "/" + intent.getStringExtra("size_id"));
        }
    }

    @Test
    public void blankFieldsAreRefusedInFormOrder() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Review_Submit.class).putExtra("Product_id", "1");
        // Each screen shows the "cannot be Blank" error on the first empty field only, taking
        // fields in the order listed.
        refusesBlanks(start(Activity_Review_Submit.class, intent), R.id.btn_submit,
                new int[]{R.id.edt_name, R.id.edt_email, R.id.edt_review}, "Name", "Email", "Review");
        refusesBlanks(start(LoginActivity.class), R.id.btn_login, new int[]{R.id.edt_email, R.id.edt_pswd}, "Email", "Password");
        // The sign-up screen's submit button shares the id btn_login with the login screen.
        refusesBlanks(start(SignupActivity.class), R.id.btn_login,
                new int[]{R.id.edt_first_name, R.id.edt_last_name, R.id.edt_email, R.id.edt_mobile, R.id.edt_pswd},
                "First Name", "Last Name", "Email", "Mobile No", "Password");
    }
}
