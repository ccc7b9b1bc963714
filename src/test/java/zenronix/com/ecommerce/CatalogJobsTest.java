/*
 * Robolectric tests of the catalog screens against the shop service. They cover the home lists,
 * cart badge and drawer, the view-more and category grids, the filter screen and its result, the
 * wishlist heart, the info pages and the more-category screen. rows binds every adapter position
 * into a fresh holder, so rows outside the screen count too, while texts on a laid-out child reads
 * only what is shown. settle waits until no shown dialog is still open, and drain repeats it after
 * each test so one test's requests do not run into the next. Expected product rows are name,
 * price, old price and discount.
 */
package zenronix.com.ecommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Home page, product grids, filter, wishlist, info pages and the more-category screen (J1-J4, J22, J23, J25). */
public class CatalogJobsTest extends ShopTestBase {

    /** Waits until every dialog the app showed (its "Please wait" while a request runs) is closed. */
    private static void settle() {
        // noneMatch on an empty list is true, so when no dialog was ever shown this returns at
        // once.
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /** Lets a failed test's requests finish before the next test starts. */
    @After
    public void drain() {
        settle();
    }

    private static HomeActivity home() {
        // Settling first lets Home's wait dialog close; the wait then also needs a laid-out child,
        // because callers read rv_product.getChildAt(0).
        HomeActivity home = start(HomeActivity.class);
        settle();
        waitUntil(() -> home.rv_product.getAdapter() != null && home.rv_product.getChildCount() > 0);
        return home;
    }

    /** The texts of every row of a list, each row bound as the list binds it. */
    @SuppressWarnings("unchecked")
    private static List<List<String>> rows(RecyclerView list) {
        // The raw adapter type is why unchecked is suppressed; creating and binding through the
        // adapter uses each position's own view type, and the holders are never attached to the
        // list.
        RecyclerView.Adapter adapter = list.getAdapter();
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(texts(holder.itemView));
        }
        return out;
    }

    private static List<List<String>> grid(Screen_More_Grid grid) {
        // The adapter must exist before settling, otherwise settle could pass before the grid's
        // request has even shown its dialog.
        waitUntil(() -> grid.rv_review.getAdapter() != null);
        settle();
        return rows(grid.rv_review);
    }

    /**
     * Order matches the four texts of a product row; in the first home row 108 is 120 less 10%,
     * while the other prices are taken from the service as given.
     */
    private static List<String> row(String name, String price, String was, String off) {
        return Arrays.asList(name, price, was, off);
    }

    @Test
    public void j1_homeShowsCatalogBadgeAndUserDrawer() throws Exception {
        String id = logIn();
        // Two cart lines are added directly, product 1 with qty 1 and product 3 with qty 2; the
        // badge must read 2, the number of lines rather than the total quantity of 3.
        call(Utils.url_host + "singleproductaddtocart&user_id=" + id + "&product_id=1&color_id=0&size_id=0&qty=1");
        call(Utils.url_host + "singleproductaddtocart&user_id=" + id + "&product_id=3&color_id=1&size_id=2&qty=2");
        HomeActivity home = home();

        // Three slider images, and the categories bind to one text each, in the order Skin Care,
        // Clothing, Accessories.
        assertEquals(3, home.rv_slider.getAdapter().getItemCount());
        assertEquals(Arrays.asList(Arrays.asList("Skin Care"), Arrays.asList("Clothing"), Arrays.asList("Accessories")), rows(home.rv_category));
        // The first row is read from the laid-out child, the count of five from the adapter.
        assertEquals(row("Aloe Vera Face Wash", "Rs. 108", "Rs. 120", "10% Off"), texts(home.rv_product.getChildAt(0)));
        assertEquals(5, home.rv_product.getAdapter().getItemCount());
        assertEquals(row("Formal Shirt", "Rs. 600", "Rs. 799", "25% Off"), rows(home.rv_best_offer_product).get(2));
        assertEquals(row("Leather Bag", "Rs. 1050", "Rs. 1499", "30% Off"), rows(home.rv_toprated_product).get(2));
        // The most-searched list must bind row for row like the latest list.
        assertEquals(rows(home.rv_product), rows(home.rv_most_search_product));
        // The banner image loads asynchronously, so it is awaited rather than checked at once.
        waitUntil(() -> home.imv_banner.getDrawable() != null);

        assertEquals(View.VISIBLE, home.tv_qty_cart.getVisibility());
        assertEquals("2", home.tv_qty_cart.getText().toString());

        assertEquals("Test User", home.tv_user_name.getText().toString());
        assertEquals("T", home.tv_first_char.getText().toString());
        assertEquals("Log Out", home.tv_label_log_in.getText().toString());
        // The profile rows are visible for a user, and the profile row opens Screen_Profile.
        for (View v : new View[]{home.ll_profile_view, home.ll_profile, home.ll_order_history}) assertEquals(View.VISIBLE, v.getVisibility());
        home.ll_profile.performClick();
        next(home, Screen_Profile.class);
    }

    @Test
    public void j1_guestHomeHasLoginRowNoProfileRowsAndNoBadgeForEmptyCart() {
        // A start with no login gives the guest state: an empty cart hides the badge, and the four
        // user rows are GONE.
        HomeActivity home = home();
        assertEquals(View.GONE, home.tv_qty_cart.getVisibility());
        assertEquals("Login", home.tv_label_log_in.getText().toString());
        for (View v : new View[]{home.ll_profile_view, home.view1, home.ll_profile, home.ll_order_history}) assertEquals(View.GONE, v.getVisibility());
        home.ll_logout.performClick();
        // For a guest, ll_logout opens the drawer's login screen.
        assertEquals(Direct_LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j2_viewMoreOpensProductGridsWithPrices() throws Exception {
        logIn();
        HomeActivity home = home();
        // Each view-more button must open a grid whose first texts follow names[i] in order, with
        // the filter button hidden and the title More Category.
        int[] buttons = {R.id.tv_view_more_latest, R.id.tv_view_more_best, R.id.tv_view_more_top_rated};
        String[][] names = {
                {"Aloe Vera Face Wash", "Herbal Night Cream", "Cotton T-Shirt", "Leather Bag", "Canvas Tote"},
                {"Aloe Vera Face Wash", "Herbal Night Cream", "Formal Shirt", "Leather Bag", "Polo T-Shirt"},
                {"Cotton T-Shirt", "Formal Shirt", "Leather Bag", "Steel Watch"}};
        for (int i = 0; i < 3; i++) {
            click(home, buttons[i]);
            Screen_More_Grid grid = next(home, Screen_More_Grid.class);
            List<List<String>> rows = grid(grid);
            assertEquals(names[i].length, rows.size());
            for (int j = 0; j < rows.size(); j++) assertEquals(names[i][j], rows.get(j).get(0));
            assertEquals(View.GONE, grid.findViewById(R.id.fab).getVisibility());
            assertEquals("More Category", text(grid, R.id.tv_title));
        }
        // The best-offer grid is opened again so that its fifth row can be checked in full.
        click(home, R.id.tv_view_more_best);
        assertEquals(row("Polo T-Shirt", "Rs. 540", "Rs. 599", "10% Off"), grid(next(home, Screen_More_Grid.class)).get(4));
    }

    @Test
    public void j3_categoryRowOpensItsGridWithFilterButton() throws Exception {
        logIn();
        HomeActivity home = home();
        // At least two category rows must exist because child 1, Clothing, is clicked.
        waitUntil(() -> home.rv_category.getChildCount() > 1);
        home.rv_category.getChildAt(1).performClick();
        Screen_More_Grid grid = next(home, Screen_More_Grid.class);
        assertEquals(Arrays.asList(row("Cotton T-Shirt", "Rs. 340", "Rs. 399", "15% Off"), row("Formal Shirt", "Rs. 600", "Rs. 799", "25% Off"),
                row("Polo T-Shirt", "Rs. 540", "Rs. 599", "10% Off"), row("V-Neck T-Shirt", "Rs. 400", "Rs. 499", "20% Off"),
                row("Graphic T-Shirt", "Rs. 1170", "Rs. 1299", "10% Off")), grid(grid));
        // Category grids show the filter button, unlike the view-more grids above.
        assertEquals(View.VISIBLE, grid.findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void j4_filterNarrowsTheCategoryGrid() throws Exception {
        logIn();
        HomeActivity home = home();
        waitUntil(() -> home.rv_category.getChildCount() > 1);
        home.rv_category.getChildAt(1).performClick();
        Screen_More_Grid grid = next(home, Screen_More_Grid.class);
        grid(grid);
        // The current adapter is kept so that its replacement after filtering can be detected.
        RecyclerView.Adapter before = grid.rv_review.getAdapter();

        click(grid, R.id.fab);
        FilterActivity filter = next(grid, FilterActivity.class);
        waitUntil(() -> filter.spinner_color.getAdapter() != null);
        // Each list starts with All; the price bounds 399 and 1299 are the lowest and highest old
        // prices among the five Clothing rows in j3.
        assertEquals(Arrays.asList("All", "T-Shirts", "Shirts"), items(filter.spinner_sub_category));
        assertEquals(Arrays.asList("All", "S", "M", "L", "XL"), items(filter.spinner_size));
        assertEquals(Arrays.asList("All", "Red", "Blue", "Black", "White"), items(filter.spinner_color));
        assertEquals("Rs. 399", filter.tvMin.getText().toString());
        assertEquals("Rs. 1299", filter.tvMax.getText().toString());

        // Each choice alone removes one product that the others keep: T-Shirts the Formal Shirt, M the
        // V-Neck, Blue the Polo, the price the Graphic T-Shirt.
        filter.spinner_sub_category.setSelection(1);
        filter.spinner_size.setSelection(2);
        filter.spinner_color.setSelection(2);
        // Drag the right thumb from the end to the middle of the bar: 399 + (1299 - 399) / 2.
        View bar = filter.rangeSeekbar;
        // Measuring and laying out gives the bar a width of 1000, so x = 1000 is its right end and
        // x = 500 its middle; without it the bar has no size to map touches onto.
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1000, 100);
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1000, 50, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 500, 50, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 500, 50, 0));
        // The left thumb is untouched, so the minimum stays 399.
        assertEquals("Rs. 399", filter.tvMin.getText().toString());
        assertEquals("Rs. 849", filter.tvMax.getText().toString());

        // Done must set RESULT_OK; the test then hands the filter's result intent back to the grid
        // by hand with receiveResult.
        click(filter, R.id.tv_done);
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        shadowOf(grid).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        // The grid reloads and sets a new adapter, so the wait is for a different adapter object.
        waitUntil(() -> grid.rv_review.getAdapter() != before);
        // Only Cotton T-Shirt passes all four choices at once.
        assertEquals(Arrays.asList(row("Cotton T-Shirt", "Rs. 340", "Rs. 399", "15% Off")), grid(grid));
    }

    /** Done after the filter lists failed to load sends "All" (0) for each list. */
    @Test
    public void j4_filterDoneAfterAFailedLoad() {
        // Category 2 is passed, and the screen is started and settled inside offline so that its
        // list requests fail.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilterActivity.class).putExtra("category_id", "2");
        FilterActivity filter = offline(() -> {
            FilterActivity screen = start(FilterActivity.class, intent);
            settle();
            return screen;
        });
        click(filter, R.id.tv_done);
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        String url = shadowOf(filter).getResultIntent().getStringExtra("URL");
        // The URL itself is the assertion message, so a failure shows what was sent.
        assertTrue(url, url.contains("&subcategoryid=0&size_id=0&color_id=0&"));
    }

    private static List<String> items(android.widget.Spinner spinner) {
        // Items are read through toString from the spinner's adapter, All included at position 0.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) out.add(spinner.getAdapter().getItem(i).toString());
        return out;
    }

    /** No screen lists a wishlist, so this sees only the heart and that its requests finish. */
    @Test
    public void j22_wishlistHeartTogglesAndDrawerOpensWishlist() throws Exception {
        logIn();
        HomeActivity home = home();
        // The heart's state is read from the drawable resource its background was created from.
        ImageView heart = home.rv_product.getChildAt(0).findViewById(R.id.imv_wishlist);
        assertEquals(R.drawable.ic_wishlist, shadowOf(heart.getBackground()).getCreatedFromResId());
        heart.performClick();
        // The heart changes on the click itself, before the request ends; settle then lets that
        // request finish.
        assertEquals(R.drawable.ic_fill_wishlist, shadowOf(heart.getBackground()).getCreatedFromResId());
        settle();
        ImageView other = home.rv_product.getChildAt(1).findViewById(R.id.imv_wishlist);
        other.performClick();
        assertEquals(R.drawable.ic_fill_wishlist, shadowOf(other.getBackground()).getCreatedFromResId());
        settle();
        // A second click on the first heart clears it again, while the other product's heart stays
        // filled.
        heart.performClick();
        assertEquals(R.drawable.ic_wishlist, shadowOf(heart.getBackground()).getCreatedFromResId());
        settle();
        // The drawer's wishlist row must open Screen_Wishlist.
        home.tv_wishlist.performClick();
        next(home, Screen_Wishlist.class);
    }

    @Test
    public void j23_infoRowsOpenTheirPagesInTheWebScreen() {
        HomeActivity home = home();
        // Works as a guest: each row opens the web screen with its title and loads its page under
        // the shop host.
        View[] rows = {home.ll_about_us, home.ll_contact_us, home.ll_privacy};
        String[][] pages = {{"About Us", "about"}, {"Contact Us", "contact"}, {"Terms & Conditions", "terms_conditions"}};
        for (int i = 0; i < 3; i++) {
            rows[i].performClick();
            Screen_About_Us page = next(home, Screen_About_Us.class);
            assertEquals(pages[i][0], text(page, R.id.tv_title));
            assertEquals("https://shop.example/" + pages[i][1], shadowOf(page.web_about).getLastLoadedUrl());
        }
    }

    @Test
    public void j25_moreCategoryScreenShowsItsCategorysProducts() {
        // The screen is started directly with category 3; Canvas Tote shows equal prices at 0%
        // Off.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Screen_More_Category.class).putExtra("category_id", "3");
        Screen_More_Category screen = start(Screen_More_Category.class, intent);
        settle();
        assertEquals("More Category", text(screen, R.id.tv_title));
        assertEquals(Arrays.asList(row("Leather Bag", "Rs. 1050", "Rs. 1499", "30% Off"), row("Steel Watch", "Rs. 2375", "Rs. 2499", "5% Off"),
                row("Canvas Tote", "Rs. 250", "Rs. 250", "0% Off")), rows(screen.rv_review));
    }

    /** Guests are sent with user_id=0. */
    @Test
    public void viewMoreAndCategoryIntentsCarryGuestZero() {
        // Without a login every list URL ends in user_id=0.
        HomeActivity home = home();
        waitUntil(() -> home.rv_category.getChildCount() > 0);
        String[] actions = {"latestproductlist", "bestofferproductlist", "topratedproductlist"};
        int[] buttons = {R.id.tv_view_more_latest, R.id.tv_view_more_best, R.id.tv_view_more_top_rated};
        for (int i = 0; i < 3; i++) {
            click(home, buttons[i]);
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals("https://shop.example/web-service.php?action=" + actions[i] + "&user_id=0", intent.getStringExtra("url_more_latest_product"));
            // Filter is 0 for the view-more lists and 1 for a category, which matches the hidden
            // and shown fab in j2 and j3.
            assertEquals("0", intent.getStringExtra("filter_visible"));
        }
        // Row 0 is the first category, so its id 1 goes both into the URL and into category_id.
        home.rv_category.getChildAt(0).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals("https://shop.example/web-service.php?action=categoryid&id=1&user_id=0", intent.getStringExtra("url_more_latest_product"));
        assertEquals("1", intent.getStringExtra("category_id"));
        assertEquals("1", intent.getStringExtra("filter_visible"));
    }
}
