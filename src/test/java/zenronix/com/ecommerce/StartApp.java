package zenronix.com.ecommerce;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The README's start command: opens the launcher activity and prints what the home screen shows. */
public class StartApp extends ShopTestBase {

    @Test
    public void start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        HomeActivity home = start(HomeActivity.class, launch);
        waitUntil(() -> home.rv_product.getAdapter() != null && home.rv_product.getChildCount() > 0);
        System.out.println("Home screen");
        System.out.println("  slider images: " + home.rv_slider.getAdapter().getItemCount());
        print("  categories", home.rv_category);
        print("  latest products", home.rv_product);
        print("  best offers", home.rv_best_offer_product);
        print("  best sellers", home.rv_toprated_product);
        print("  most searched", home.rv_most_search_product);
        System.out.println("  cart badge: " + (home.tv_qty_cart.getVisibility() == View.VISIBLE ? home.tv_qty_cart.getText() : "none"));
        System.out.println("  drawer: " + texts(home.navigationView.getHeaderView(0)));
    }

    private static void print(String label, RecyclerView list) {
        System.out.println(label + ":");
        for (int i = 0; list.getAdapter() != null && i < list.getChildCount(); i++) {
            System.out.println("    " + texts(list.getChildAt(i)));
        }
    }
}
