/*
 * Builds the shop's home screen from one homepage web call and fills six horizontal lists, a cart
 * badge and a drawer header. onCreate finds the views, wires the click handlers, and starts
 * get_home and cart_list. When a user id is stored it also starts profile_data. Each task fetches
 * its response with Common.callAPI on a background thread and parses the JSON on the main thread
 * in onPostExecute. get_home appends into the activity's list fields and then creates the
 * adapters, which keep those same list objects. The stored user id from SharedPreferenceManager
 * decides which drawer rows are visible and which user id goes into the URLs handed to other
 * screens.
 */
package zenronix.com.ecommerce;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import zenronix.com.ecommerce.customfonts.EditText_Roboto_Regular;
import zenronix.com.ecommerce.customfonts.MyTextView_Roboto_Bold;
import zenronix.com.ecommerce.customfonts.MyTextView_Roboto_Medium;
import zenronix.com.ecommerce.customfonts.MyTextView_Roboto_Regular;
import zenronix.com.ecommerce.customfonts.MyTextView_sfuitext_regular;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.picasso.Picasso;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home screen. It shows the slider, categories, latest products, best sellers and best offers from
 * a single homepage request. It also shows the cart count badge and a navigation drawer whose rows depend
 * on whether a user id is stored.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * Menu icon that toggles the drawer. It is found again in setLinear_drwaer, which also
     * attaches its listener.
     */
    ImageView imv_menu;
    /**
     * Filled by get_home from the "category" array and passed unchanged to Adapter_Category, so
     * the adapter reads this very list.
     */
    ArrayList<Package_Category> category_list;
    /**
     * Filled from the "latestproduct" array. Through a single adapter it backs both rv_product and
     * rv_most_search_product.
     */
    ArrayList<Package_Latest_Product> latest_product_list;
    /**
     * Filled from the "bestoffer" array and shown in rv_best_offer_product.
     */
    ArrayList<Package_Best_Offer_Product> best_offer_product_list;
    /**
     * Shown in rv_toprated_product through an Adapter_Top_Rated_Product created at the end of
     * get_home.
     */
    ArrayList<Package_Top_Rated_Product> top_rated_product_list;
    /**
     * Slider entries, each an id and an image file name. The adapter appends the file name to the
     * sliders upload path when a row is bound.
     */
    ArrayList<Package_Slider> slider_list;
    /**
     * Every one of these lists gets its own horizontal LinearLayoutManager in onCreate.
     * rv_most_search_product has no list of its own and shows the latest products.
     */
    RecyclerView rv_category, rv_slider, rv_product, rv_best_offer_product, rv_toprated_product, rv_most_search_product;

    /**
     * The adapters are created only in get_home.onPostExecute, so these fields stay null until the
     * homepage call has finished.
     */
    CustomRecyclerAdapter_Slider ads_adapter;
    Adapter_Category cat_adapter;
    Adapter_Latest_Product product_adapter;
    Adapter_Best_Offer_Product best_offer_adapter;

    ImageView imv_banner;

    /**
     * Holds navigationView. It is read by click handlers and onBackPressed, so onCreate must
     * assign it before any of them can run.
     */
    private DrawerLayout drawer;
    NavigationView navigationView;

    /**
     * Drawer header texts. tv_label_log_in reads "Login" or "Log Out" depending on the stored user
     * id. profile_data fills tv_user_name and tv_first_char.
     */
    MyTextView_sfuitext_regular tv_label_log_in,tv_wishlist;
    MyTextView_Roboto_Medium tv_user_name;
    MyTextView_Roboto_Bold tv_first_char;

    /**
     * Drawer header rows. ll_logout also serves as the login row when no user id is stored, and
     * onCreate picks its listener to match.
     */
    LinearLayout ll_profile,ll_about_us,ll_contact_us,ll_privacy,ll_order_history,ll_profile_view,ll_logout;
    View view1;

    /**
     * Cart badge. cart_list hides it and shows it again only when the cart response lists at least
     * one entry.
     */
    MyTextView_Roboto_Regular tv_qty_cart;

    EditText_Roboto_Regular edt_search;

    /**
     * Simple holder for a cart id and a cart quantity, both kept as strings.
     */
    public class Pkg_Cart
    {
        public String cart_id;
        public String cart_quantity;
    }


    /**
     * Sets up every list and handler, starts the network tasks, and chooses the drawer behaviour
     * from the stored user id. The tasks deliver their results through onPostExecute, which runs
     * on the main thread. It therefore cannot run until onCreate has returned, so the list fields
     * created further down already exist when results are parsed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_home);

        tv_qty_cart = (MyTextView_Roboto_Regular)findViewById(R.id.tv_qty_cart);

        rv_slider = (RecyclerView) findViewById(R.id.rv_slider);
        // A RecyclerView needs its own LayoutManager instance, because one manager cannot be
        // attached to two views. That is why a separate horizontal manager is created for each
        // list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(HomeActivity.this, LinearLayoutManager.HORIZONTAL, false);
        rv_slider.setLayoutManager(layoutManager);
        rv_slider.setItemAnimator(new DefaultItemAnimator());

        rv_category = (RecyclerView) findViewById(R.id.rv_category);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(HomeActivity.this, LinearLayoutManager.HORIZONTAL, false);
        rv_category.setLayoutManager(layoutManager1);
        rv_category.setItemAnimator(new DefaultItemAnimator());

        // execute() runs each task's onPreExecute immediately, so the HUD and the cart progress
        // dialog both appear at once. tv_qty_cart is looked up above because cart_list writes to
        // it once its response is parsed.
        new get_home().execute();
        new cart_list().execute();

        // The lists are created after the tasks start. This is valid only because the parsing in
        // onPostExecute is delivered later, on this same main thread.
        category_list = new ArrayList<Package_Category>();
        latest_product_list = new ArrayList<Package_Latest_Product>();
        best_offer_product_list = new ArrayList<Package_Best_Offer_Product>();
        top_rated_product_list = new ArrayList<Package_Top_Rated_Product>();
        slider_list = new ArrayList<Package_Slider>();

        imv_banner = (ImageView)findViewById(R.id.imv_banner);

        // The banner is a fixed URL that Picasso loads asynchronously, separate from the homepage
        // response.
        Picasso.with(HomeActivity.this).load("https://shop.example/uploads/banners/Alo_Vera_Banner.jpg").into(imv_banner);

        rv_product = (RecyclerView)findViewById(R.id.rv_latest_product);
        rv_best_offer_product = (RecyclerView)findViewById(R.id.rv_best_offer_product);
        rv_toprated_product = (RecyclerView)findViewById(R.id.rv_toprated_product);
        rv_most_search_product = (RecyclerView)findViewById(R.id.rv_most_search_product);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(HomeActivity.this, LinearLayoutManager.HORIZONTAL, false);
        rv_product.setLayoutManager(layoutManager2);
        rv_product.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager layoutManager3 = new LinearLayoutManager(HomeActivity.this, LinearLayoutManager.HORIZONTAL, false);
        rv_best_offer_product.setLayoutManager(layoutManager3);
        rv_best_offer_product.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager layoutManager4 = new LinearLayoutManager(HomeActivity.this, LinearLayoutManager.HORIZONTAL, false);
        rv_toprated_product.setLayoutManager(layoutManager4);
        rv_toprated_product.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager layoutManager6 = new LinearLayoutManager(HomeActivity.this, LinearLayoutManager.HORIZONTAL, false);
        rv_most_search_product.setLayoutManager(layoutManager6);
        rv_most_search_product.setItemAnimator(new DefaultItemAnimator());


        //cardView_cart onClick
        ImageView cardView_cart = (ImageView)findViewById(R.id.imv_cart);
        // Opens the cart and finishes this screen, so leaving the cart does not return to this
        // instance.
        cardView_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this,Screen_Cart.class);
                startActivity(intent);
                finish();
            }
        });

        MyTextView_Roboto_Medium tv_view_more_latest = (MyTextView_Roboto_Medium)findViewById(R.id.tv_view_more_latest);

        // Opens the grid screen with the latest-product list URL. category_id "0" and
        // filter_visible "0" mark a list that is not tied to any category.
        tv_view_more_latest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The user id is read at tap time, so the URL follows whatever id is stored at
                // that moment rather than the one seen in onCreate.
                String user_id = SharedPreferenceManager.getInstance(HomeActivity.this).getValueFromPref(SharedPreferenceManager.KEY_USER_ID);

                Intent intent = new Intent(HomeActivity.this,Screen_More_Grid.class);

                // An empty stored id, or the literal text "null", is treated as logged out and
                // sent as user_id=0. With stored id 42 the URL ends in "user_id=42"; with nothing
                // stored it ends in "user_id=0".
                if (TextUtils.isEmpty(user_id) || user_id.equals(null) || user_id.equals("null"))
                {
                    intent.putExtra("url_more_latest_product","https://shop.example/web-service.php?action=latestproductlist&user_id=" + 0);
                    intent.putExtra("category_id","0");
                    intent.putExtra("filter_visible","0");
                    startActivity(intent);
                }else {
                    intent.putExtra("url_more_latest_product","https://shop.example/web-service.php?action=latestproductlist&user_id=" + user_id);
                    intent.putExtra("category_id","0");
                    intent.putExtra("filter_visible","0");
                    startActivity(intent);
                }
            }
        });

        MyTextView_Roboto_Medium tv_view_more_best = (MyTextView_Roboto_Medium)findViewById(R.id.tv_view_more_best);
        // Same flow as the latest-products link, using the bestofferproductlist action. The URL
        // always travels under the key url_more_latest_product, whichever list it points to.
        tv_view_more_best.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String user_id = SharedPreferenceManager.getInstance(HomeActivity.this).getValueFromPref(SharedPreferenceManager.KEY_USER_ID);

                Intent intent = new Intent(HomeActivity.this,Screen_More_Grid.class);

                if (TextUtils.isEmpty(user_id) || user_id.equals(null) || user_id.equals("null"))
                {
                    intent.putExtra("url_more_latest_product","https://shop.example/web-service.php?action=bestofferproductlist&user_id=" + 0);
                    intent.putExtra("category_id","0");
                    intent.putExtra("filter_visible","0");
                    startActivity(intent);
                }else {
                    intent.putExtra("url_more_latest_product","https://shop.example/web-service.php?action=bestofferproductlist&user_id=" + user_id);
                    intent.putExtra("category_id","0");
                    intent.putExtra("filter_visible","0");
                    startActivity(intent);
                }
            }
        });

        MyTextView_Roboto_Medium tv_view_more_top_rated = (MyTextView_Roboto_Medium)findViewById(R.id.tv_view_more_top_rated);
        // Same flow again, using the topratedproductlist action, with category_id and
        // filter_visible both "0".
        tv_view_more_top_rated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String user_id = SharedPreferenceManager.getInstance(HomeActivity.this).getValueFromPref(SharedPreferenceManager.KEY_USER_ID);

                Intent intent = new Intent(HomeActivity.this,Screen_More_Grid.class);

                if (TextUtils.isEmpty(user_id) || user_id.equals(null) || user_id.equals("null"))
                {
                    intent.putExtra("url_more_latest_product","https://shop.example/web-service.php?action=topratedproductlist&user_id=" + 0);
                    intent.putExtra("category_id","0");
                    intent.putExtra("filter_visible","0");
                    startActivity(intent);
                }else {
                    intent.putExtra("url_more_latest_product","https://shop.example/web-service.php?action=topratedproductlist&user_id=" + user_id);
                    intent.putExtra("category_id","0");
                    intent.putExtra("filter_visible","0");
                    startActivity(intent);
                }
            }
        });

        //linear_drawer
        imv_menu = (ImageView)findViewById(R.id.imv_menu);
        // drawer and navigationView are assigned before setLinear_drwaer runs, because the toggle
        // listener it installs uses both.
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);

        //getting the nav header view
        View headerView = navigationView.getHeaderView(0);
        invalidateOptionsMenu();

        // Installs the menu icon's open/close toggle.
        setLinear_drwaer();

        // These rows live inside the navigation header view, so they are looked up on headerView
        // rather than on the activity layout.
        tv_label_log_in = (MyTextView_sfuitext_regular)headerView.findViewById(R.id.tv_label_log_in);

        tv_user_name = (MyTextView_Roboto_Medium)headerView.findViewById(R.id.tv_user_name);
        tv_first_char = (MyTextView_Roboto_Bold)headerView.findViewById(R.id.tv_first_char);

        tv_wishlist = (MyTextView_sfuitext_regular)headerView.findViewById(R.id.tv_wishlist);

        ll_profile = (LinearLayout)headerView.findViewById(R.id.ll_profile);
        ll_about_us = (LinearLayout)headerView.findViewById(R.id.ll_about_us);

        ll_contact_us = (LinearLayout)headerView.findViewById(R.id.ll_contact_us);
        ll_privacy = (LinearLayout)headerView.findViewById(R.id.ll_privacy);

        ll_order_history = (LinearLayout)headerView.findViewById(R.id.ll_order_history);
        ll_profile_view = (LinearLayout)headerView.findViewById(R.id.ll_profile_view);

        ll_logout = (LinearLayout)headerView.findViewById(R.id.ll_logout);

        view1 = headerView.findViewById(R.id.view1);


        // The wishlist screen is opened without checking for a stored user id, and the drawer is
        // left open.
        tv_wishlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this,Screen_Wishlist.class);
                startActivity(intent);
            }
        });

         // Each drawer row starts its screen and then closes the drawer, so the drawer is already
         // shut when the user comes back.
         ll_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this,Screen_Profile.class);
                startActivity(intent);

                drawer.closeDrawer(Gravity.LEFT);
            }
        });

        // Screen_About_Us is reused for static pages and receives the page URL and a title. The
        // contact and terms rows below differ only in these two extras.
        ll_about_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this,Screen_About_Us.class);
                intent.putExtra("url","https://shop.example/about");
                intent.putExtra("title","About Us");
                startActivity(intent);

                drawer.closeDrawer(Gravity.LEFT);
            }
        });

        ll_contact_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this,Screen_About_Us.class);
                intent.putExtra("url","https://shop.example/contact");
                intent.putExtra("title","Contact Us");
                startActivity(intent);

                drawer.closeDrawer(Gravity.LEFT);
            }
        });

        ll_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this,Screen_About_Us.class);
                intent.putExtra("url","https://shop.example/terms_conditions");
                intent.putExtra("title","Terms & Conditions");
                startActivity(intent);

                drawer.closeDrawer(Gravity.LEFT);
            }
        });

        // Order history is reachable only when a user id is stored, because the logged-out branch
        // below hides this row.
        ll_order_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this,Screen_My_Order_History.class);
                startActivity(intent);

                drawer.closeDrawer(Gravity.LEFT);
            }
        });

        // Search field. It is looked up here and given a click listener.
        edt_search = (EditText_Roboto_Regular)findViewById(R.id.edt_search);

        edt_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {

            }
        });

        // Read once here, so the drawer layout chosen below holds until the activity is recreated.
        // The logout handler forces that by starting a fresh HomeActivity.
        String user_id = SharedPreferenceManager.getInstance(HomeActivity.this).getValueFromPref(SharedPreferenceManager.KEY_USER_ID);

        // Logged-out branch. It hides the divider, the profile rows and order history, and
        // relabels ll_logout as "Login".
        if (TextUtils.isEmpty(user_id) || user_id.equals(null) || user_id.equals("null"))
        {
            view1.setVisibility(View.GONE);
            ll_profile_view.setVisibility(View.GONE);
            ll_profile.setVisibility(View.GONE);
            ll_order_history.setVisibility(View.GONE);

            tv_label_log_in.setText("Login");

            //Login method
            ll_logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Finishes this screen, so backing out of the login screen does not come back
                    // to this instance.
                    Intent intent = new Intent(HomeActivity.this,Direct_LoginActivity.class);
                    startActivity(intent);
                    finish();

                    drawer.closeDrawer(Gravity.LEFT);
                }
            });
        }else {

            if (!TextUtils.isEmpty(user_id) || !user_id.equals(null) || !user_id.equals("null"))
            {
                // Fills the header's name and initial once the profile response arrives. Until
                // then these views keep their layout text.
                new profile_data().execute();

                tv_label_log_in.setText("Log Out");

                //Logout method
                ll_logout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Storing "" makes TextUtils.isEmpty true on the next read. Starting a new
                        // HomeActivity and finishing this one re-runs onCreate, which then takes
                        // the logged-out branch and shows "Login". For example, stored "42"
                        // becomes "", and the fresh screen hides the profile rows.
                        SharedPreferenceManager.getInstance(HomeActivity.this).setValueInPref(SharedPreferenceManager.KEY_USER_ID, "");
                        MDToast mdToast = MDToast.makeText(HomeActivity.this,"LogOut successfully",MDToast.LENGTH_SHORT,MDToast.TYPE_SUCCESS);
                        mdToast.show();

                        Intent intent = new Intent(HomeActivity.this, HomeActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        }
    }

    /**
     * Back first closes an open drawer. With the drawer closed, it finishes the activity directly
     * instead of calling the superclass.
     */
    @Override
    public void onBackPressed() {
        // Gravity.START and Gravity.LEFT name the same edge in a left-to-right layout, which is
        // the edge this drawer opens from.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.LEFT);
        } else {
            finish();
        }
    }

    /**
     * Makes the menu icon toggle the drawer. imv_menu.findViewById(R.id.imv_menu) returns imv_menu
     * itself, because a view's findViewById matches its own id before searching children.
     */
    private void setLinear_drwaer() {
        imv_menu = (ImageView) findViewById(R.id.imv_menu);
        imv_menu.findViewById(R.id.imv_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is checked on every tap, so repeated taps alternate between opening
                // and closing.
                if (drawer.isDrawerOpen(navigationView)) {
                    drawer.closeDrawer(navigationView);
                } else {
                    drawer.openDrawer(navigationView);
                    Log.e("abc", "abc");
                }
            }
        });
    }

    //profile data
    private class profile_data extends AsyncTask<String, String, String> {

        /**
         * Loads the stored user's profile and writes the full name and its first letter into the
         * drawer header. The modal dialog is shown in onPreExecute and dismissed at the end of
         * onPostExecute, on both the success and the error path.
         */
        private ProgressDialog dialog;
        /**
         * Written on the background thread and read in onPostExecute. doInBackground always
         * returns null, so this field is the only carrier of the response.
         */
        String responsestr;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(HomeActivity.this);
            dialog.setMessage("Please Wait...");
            dialog.show();
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... strings) {

            // The user id is read when the task runs on the background thread, not when it was
            // created.
            String profile_url = "https://shop.example/web-service.php?action=getprofile&user_id=" + SharedPreferenceManager.getInstance(HomeActivity.this).getValueFromPref(SharedPreferenceManager.KEY_USER_ID);

            Log.d("profile_url : ",profile_url);

            responsestr = Common.callAPI(HomeActivity.this, profile_url);

            Log.i("res_profile","res_profile :"+responsestr);

            return null;
        }

        @Override
        protected void onPostExecute(String strResult) {

            try {

                //JSON Parsing
                JSONArray array = new JSONArray(responsestr);

                JSONObject object = array.getJSONArray(0).getJSONObject(0);

                object.getString("user_id");
                String firstname = object.getString("first_name");
                String lastname = object.getString("last_name");

                tv_user_name.setText(firstname + " " + lastname);

                // charAt(0) throws on an empty first_name. The catch below handles it: the full
                // name set above remains, but the initial is not updated. For a first_name of
                // "xyz" the initial shown is "x".
                char first_char = firstname.charAt(0);

                tv_first_char.setText(first_char+"");

            }
            catch (Exception e)
            {
                // On any parse failure, the raw response text becomes the error toast's message.
                MDToast mdToast = MDToast.makeText(HomeActivity.this,responsestr,MDToast.LENGTH_SHORT,MDToast.TYPE_ERROR);
                mdToast.show();
                e.printStackTrace();
            }
            // Placed after the try/catch so the dialog closes whether or not parsing succeeded.
            dialog.dismiss();
        }
    }

    //cart size
    private class cart_list extends AsyncTask<String, String, String> {

        /**
         * Counts the entries in the stored user's cart and shows that count in the badge. Like
         * profile_data, it carries its result in responsestr and dismisses its dialog after the
         * try/catch.
         */
        private ProgressDialog dialog;
        String responsestr;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(HomeActivity.this);
            dialog.setMessage("Please Wait...");
            dialog.show();
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... strings) {

            // This request is sent whether or not a user id is stored. The query parameter here is
            // named userid, while the other calls use user_id.
            String cart_list_url = "https://shop.example/web-service.php?action=cartlist&userid=" + SharedPreferenceManager.getInstance(HomeActivity.this).getValueFromPref(SharedPreferenceManager.KEY_USER_ID);

            Log.d("cart_list_url : ",cart_list_url);

            responsestr = Common.callAPI(HomeActivity.this, cart_list_url);

            Log.i("res_cart_list","res_cart_list :"+responsestr);


            return null;
        }

        @Override
        protected void onPostExecute(String strResult) {

            Log.i("res_cart_list","res_cart_list : "+responsestr);

            try {

                //get Array from JSON object
                JSONArray cart_array = new JSONArray(responsestr);

                // The first element of the outer array is the list of cart entries, and its length
                // becomes the badge number.
                JSONArray sub_array = cart_array.getJSONArray(0);

                    // Hidden first, so an empty cart leaves no badge. The badge counts entries,
                    // not quantities: three entries of quantity 2 each show "3".
                    tv_qty_cart.setVisibility(View.GONE);

                    if (sub_array.length() > 0)
                    {
                        tv_qty_cart.setVisibility(View.VISIBLE);
                        Log.e("sub_array_length : ",""+sub_array.length());
                        tv_qty_cart.setText(""+sub_array.length());
                    }

            }
            catch (Exception e)
            {
                // When the response cannot be parsed, the badge keeps its previous visibility and
                // the raw response is shown as an error toast.
                MDToast mdToast = MDToast.makeText(HomeActivity.this,responsestr,MDToast.LENGTH_SHORT,MDToast.TYPE_ERROR);
                mdToast.show();
                e.printStackTrace();
            }
            dialog.dismiss();
        }
    }


    private class Remove_Wishlist extends AsyncTask<String, String, String> {

        /**
         * Sends the product id and the stored user id to the server. whishlistadd toggles the
         * product, so the same action removes it. The response is only logged and not checked,
         * so the heart icon has already changed before the result is known.
         */
        private ProgressDialog dialog;
        String responsestr;

        /**
         * The product to send, fixed at construction. An AsyncTask can run only once, so every
         * heart tap creates a new task.
         */
        String product_id;

        public Remove_Wishlist(String product_id)
        {
            this.product_id = product_id;
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(HomeActivity.this);
            dialog.setMessage("Login...");
            dialog.show();
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {

            // Read at run time. If no user id is stored, the request still goes out with whatever
            // the preference returns.
            String user_id = SharedPreferenceManager.getInstance(HomeActivity.this).getValueFromPref(SharedPreferenceManager.KEY_USER_ID);

            String add_wishlist_url = "https://shop.example/web-service.php?action=whishlistadd&product_id="+product_id+"&user_id="+user_id;

            Log.d("add_wishlist_url : ",add_wishlist_url);

            responsestr = Common.callAPI(HomeActivity.this, add_wishlist_url);

            Log.i("res_wishlist","res_wishlist :"+responsestr);

            return null;
        }

        @Override
        protected void onPostExecute(String strResult) {

            // Only closes the dialog. The response is not parsed, so the heart keeps the state the
            // adapter already gave it.
            dialog.dismiss();
        }

    }

    /**
     * Asks the server to add the product to the stored user's wishlist. The adapter fills the
     * heart before this runs, and the response is only logged, so a failed call still leaves the
     * heart filled.
     */
    private class Add_Wishlist extends AsyncTask<String, String, String> {

        private ProgressDialog dialog;
        String responsestr;

        String product_id;

        public Add_Wishlist(String product_id)
        {
            this.product_id = product_id;
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(HomeActivity.this);
            dialog.setMessage("Login...");
            dialog.show();
            super.onPreExecute();

        }

        /**
         * Builds the same request shape as Remove_Wishlist from the stored user id and this task's
         * product id.
         */
        @Override
        protected String doInBackground(String... strings) {

            String user_id = SharedPreferenceManager.getInstance(HomeActivity.this).getValueFromPref(SharedPreferenceManager.KEY_USER_ID);

            String add_wishlist_url = "https://shop.example/web-service.php?action=whishlistadd&product_id="+product_id+"&user_id="+user_id;

            Log.d("add_wishlist_url : ",add_wishlist_url);

            responsestr = Common.callAPI(HomeActivity.this, add_wishlist_url);

            Log.i("res_wishlist","res_wishlist :"+responsestr);

            return null;
        }

        @Override
        protected void onPostExecute(String strResult) {

            // Only closes the dialog. No part of the wishlist response is read.
            dialog.dismiss();
        }

    }
    //home page data
    private class get_home extends AsyncTask<String, String, String> {

        /**
         * Full-screen HUD shown while the homepage loads. onPostExecute dismisses it after
         * parsing, before the adapters are attached.
         */
        KProgressHUD dialog;

        String category_id,str_language,str_screen_type;

        String responsestr;

        @Override
        protected void onPreExecute() {
            dialog = KProgressHUD.create(HomeActivity.this);
            dialog.show();
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... strings) {

            // The homepage is always requested with user_id=0, whether or not a user id is stored.
            String category_url = "https://shop.example/web-service.php?action=homepage&user_id=0";

            Log.e("url_home : ",category_url);

            responsestr = Common.callAPI(HomeActivity.this, category_url);


            return null;
        }

        /**
         * Parses the homepage response into the activity's five lists, then builds and attaches
         * the adapters. The adapters are attached even after a parse error, so entries added
         * before the failure still appear.
         */
        @Override
        protected void onPostExecute(String strResult) {

            Log.i("res_category","res_category : "+responsestr);

            try {
                //JSON Root Node
                JSONArray array = new JSONArray(responsestr);

                // Each element of the root array is an object holding all five sections. With two
                // elements, their entries are appended one after another into the same lists.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);

                    // getJSONArray throws when a section key is missing. That stops parsing at
                    // this point, so later sections stay empty.
                    JSONArray array_slider = object.getJSONArray("slider");

                    for (int j = 0; j < array_slider.length(); j++) {
                        JSONObject object1 = array_slider.getJSONObject(j);

                        String slider_id = object1.getString("slider_id");
                        String slider_image = object1.getString("slider_img");

                        slider_list.add(new Package_Slider(slider_id, slider_image));
                    }

                    JSONArray array_category = object.getJSONArray("category");

                    for (int j1 = 0; j1 < array_category.length(); j1++) {
                        JSONObject object2 = array_category.getJSONObject(j1);

                        // Declared locally, so it shadows the task's unrelated category_id field
                        // inside this loop.
                        String category_id = object2.getString("category_id");
                        String category_name = object2.getString("category_name");

                        category_list.add(new Package_Category(category_id, category_name));
                    }

                    JSONArray array_latest_product = object.getJSONArray("latestproduct");

                    for (int j2 = 0; j2 < array_latest_product.length(); j2++) {
                        JSONObject object3 = array_latest_product.getJSONObject(j2);
                        // Each list entry wraps its fields in a "product" object, so a missing
                        // wrapper throws just as a missing field does.
                        JSONObject object4 = object3.getJSONObject("product");

                        String product_id = object4.getString("product_id");
                        String product_name = object4.getString("product_name");
                        String product_rate = object4.getString("product_price");
                        String product_discount = object4.getString("product_discount");
                        String product_image = object4.getString("singleimage");

                        // Arguments are passed in the order id, name, discount, price, an empty
                        // string, then the image file name.
                        latest_product_list.add(new Package_Latest_Product(product_id, product_name, product_discount, product_rate, "", product_image));
                    }

                    // The "bestseller" array fills top_rated_product_list, shown in rv_toprated_product.
                    JSONArray array_toprated_product = object.getJSONArray("bestseller");

                    for (int j3 = 0; j3 < array_toprated_product.length(); j3++) {
                        JSONObject object5 = array_toprated_product.getJSONObject(j3);
                        JSONObject object6 = object5.getJSONObject("product");

                        // optString yields "" for a missing key, so unlike the other sections a
                        // best-seller entry with missing fields is still listed. Its row binder
                        // still runs Integer.parseInt on price and discount.
                        String product_id = object6.optString("product_id");
                        String product_name = object6.optString("product_name");
                        String product_rate = object6.optString("product_price");
                        String product_discount = object6.optString("product_discount");
                        String product_image = object6.optString("singleimage");

                        top_rated_product_list.add(new Package_Top_Rated_Product(product_id, product_name, product_discount, product_rate, "", product_image));
                    }

                    JSONArray array_best_offer_product = object.getJSONArray("bestoffer");

                    for (int j4 = 0; j4 < array_best_offer_product.length(); j4++) {
                        JSONObject object7 = array_best_offer_product.getJSONObject(j4);
                        JSONObject object8 = object7.getJSONObject("product");

                        // getString throws on any missing field, which ends parsing for the rest
                        // of the response.
                        String product_id = object8.getString("product_id");
                        String product_name = object8.getString("product_name");
                        String product_rate = object8.getString("product_price");
                        String product_discount = object8.getString("product_discount");
                        String product_image = object8.getString("singleimage");

                        best_offer_product_list.add(new Package_Best_Offer_Product(product_id, product_name, product_discount, product_rate, "", product_image));
                    }
                }
            }
            catch (Exception e)
            {
                // A parse error stops filling at that point and is shown. Lists keep whatever was
                // added before the error and are still shown below.
                MDToast mdToast = MDToast.makeText(HomeActivity.this,responsestr,MDToast.LENGTH_SHORT,MDToast.TYPE_ERROR);
                mdToast.show();
                e.printStackTrace();
            }

            // Closed before the adapters are set, on both the success and the error path.
            dialog.dismiss();

            //Slider Show
            ads_adapter = new CustomRecyclerAdapter_Slider(HomeActivity.this,slider_list);
            // Slider rows show one image per entry, with no click handling.
            rv_slider.setAdapter(ads_adapter);

            //category view
            cat_adapter = new Adapter_Category(HomeActivity.this,category_list);
            // Category chips open the grid screen filtered to the tapped category.
            rv_category.setAdapter(cat_adapter);

            //for latest product
            product_adapter = new Adapter_Latest_Product(HomeActivity.this,latest_product_list);
            rv_product.setAdapter(product_adapter);
            // The same adapter instance backs rv_product and rv_most_search_product. Both rows
            // therefore show the latest products and share one wishlist_ids list.
            rv_most_search_product.setAdapter(product_adapter);

            //for best offer
            best_offer_adapter = new Adapter_Best_Offer_Product(HomeActivity.this,best_offer_product_list);
            // The best-offer adapter wraps best_offer_product_list directly.
            rv_best_offer_product.setAdapter(best_offer_adapter);

            //for top rated
            rv_toprated_product.setAdapter(new Adapter_Top_Rated_Product(HomeActivity.this,top_rated_product_list));

        }
    }


    /**
     * Binds best-offer products into item_product rows, showing the original price struck through,
     * the discount and the discounted price. A tap opens Product_Details.
     */
    public class Adapter_Best_Offer_Product extends RecyclerView.Adapter<Adapter_Best_Offer_Product.ViewHolder> {

        private Context context;
        /**
         * The same list object as best_offer_product_list, handed in by get_home.
         */
        ArrayList<Package_Best_Offer_Product> pkg_best_offer_products;

        // RecyclerView recyclerView data set (ArrayList)
        public Adapter_Best_Offer_Product(Context context, ArrayList pkg_best_offer_products)
        {
            this.context = context;
            this.pkg_best_offer_products = pkg_best_offer_products;
        }

        // Called when RecyclerView needs a new {@link ViewHolder} of the given type to represent
        // an item.
        @Override
        public Adapter_Best_Offer_Product.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // attachToRoot is false because RecyclerView adds the row itself. Passing parent still
            // applies the row's layout parameters.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, parent, false);
            return new ViewHolder(view);
        }


        // Custom ViewHolder class which holds references to UI widgets
        public class ViewHolder extends RecyclerView.ViewHolder
        {
            ImageView imv_product;
            MyTextView_sfuitext_regular tv_product_name,tv_final_rate,tv_actual_rate,tv_discount;

            public ViewHolder(final View v)
            {
                super(v);

                tv_discount = (MyTextView_sfuitext_regular)v.findViewById(R.id.tv_discount);
                tv_product_name = (MyTextView_sfuitext_regular)v.findViewById(R.id.tv_product_name);
                tv_final_rate = (MyTextView_sfuitext_regular)v.findViewById(R.id.tv_final_rate);
                tv_actual_rate = (MyTextView_sfuitext_regular)v.findViewById(R.id.tv_actual_rate);

                imv_product = (ImageView)v.findViewById(R.id.imv_product);

                // Set once per holder, the listener reads the product from the view tag at tap
                // time. Because onBindViewHolder replaces the tag, a recycled row opens the
                // product it currently shows.
                v.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        Package_Best_Offer_Product temp_data = (Package_Best_Offer_Product) v.getTag();

                        Intent intent = new Intent(HomeActivity.this,Product_Details.class);
                        intent.putExtra("Product_id",temp_data.getProduct_id());
                        startActivity(intent);
                        // Finishing here closes the home screen after the product page opens, so
                        // back from that page does not return here.
                        finish();
                    }
                });

            }
        }

        @Override
        public int getItemCount()
        {
            //return the number of items in the list
            return pkg_best_offer_products.size();
        }


        // Called by RecyclerView to display the data at the specified position. This method should
        // update the contents of the {@link ViewHolder#itemView} to reflect the item at the given position.

        @Override
        public void onBindViewHolder(Adapter_Best_Offer_Product.ViewHolder holder, int position)
        {

            // The tag must be set on every bind, or the click listener above would open a product
            // this row showed earlier.
            holder.itemView.setTag(pkg_best_offer_products.get(position));
            Package_Best_Offer_Product pc = pkg_best_offer_products.get(position);

            String product_name = pc.getProduct_name();
            holder.tv_product_name.setText(product_name);

            // The discount is shown as whole percent text, such as "10% Off".
            holder.tv_discount.setText(pc.getProduct_discount()+"% Off");

            holder.tv_actual_rate.setText("Rs. "+ pc.getProduct_rate());
            // The strike-through flag is OR-ed in, keeping the view's other paint flags.
            holder.tv_actual_rate.setPaintFlags(holder.tv_actual_rate.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // Price and discount must be whole-number strings, or Integer.parseInt throws during
            // binding. Integer division truncates the discount: price 99 at 15 percent gives
            // 99*15/100 = 14, so the final price is 85. Price 250 at 10 percent gives 25 off and a
            // final price of 225.
            int int_rate = Integer.parseInt(pc.getProduct_rate());
            int percent_rate = int_rate * Integer.parseInt(pc.getProduct_discount())/100;
            int final_rate = int_rate - percent_rate;
            holder.tv_final_rate.setText("Rs. "+ final_rate);

            String image_uri = "https://shop.example/uploads/products/" + pc.getProduct_image();

            // An empty image file name shows the launcher icon instead of requesting the bare
            // uploads path.
            if (pc.getProduct_image().isEmpty())
            {
                holder.imv_product.setImageResource(R.mipmap.ic_launcher);
            }
            else
            {
                Picasso.with(HomeActivity.this)
                        .load(image_uri)
                        .into(holder.imv_product);
            }
        }
    }

    /**
     * Binds best-seller entries into item_product rows exactly as Adapter_Best_Offer_Product does,
     * including the same price arithmetic and the same tap behaviour.
     */
    public class Adapter_Top_Rated_Product extends RecyclerView.Adapter<Adapter_Top_Rated_Product.ViewHolder> {

        private Context context;
        /**
         * The same list object as top_rated_product_list, handed in by get_home.
         */
        ArrayList<Package_Top_Rated_Product> pkg_top_rated_products;

        // RecyclerView recyclerView data set (ArrayList)
        public Adapter_Top_Rated_Product(Context context, ArrayList pkg_top_rated_products)
        {
            this.context = context;
            this.pkg_top_rated_products = pkg_top_rated_products;
        }

        // Called when RecyclerView needs a new {@link ViewHolder} of the given type to represent
        // an item.
        @Override
        public Adapter_Top_Rated_Product.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, parent, false);
            return new ViewHolder(view);
        }


        // Custom ViewHolder class which holds references to UI widgets
        public class ViewHolder extends RecyclerView.ViewHolder
        {
            ImageView imv_product;
            MyTextView_sfuitext_regular tv_product_name,tv_final_rate,tv_actual_rate,tv_discount;

            public ViewHolder(final View v)
            {
                super(v);

                tv_discount = (MyTextView_sfuitext_regular)v.findViewById(R.id.tv_discount);
                tv_product_name = (MyTextView_sfuitext_regular)v.findViewById(R.id.tv_product_name);
                tv_final_rate = (MyTextView_sfuitext_regular)v.findViewById(R.id.tv_final_rate);
                tv_actual_rate = (MyTextView_sfuitext_regular)v.findViewById(R.id.tv_actual_rate);

                imv_product = (ImageView)v.findViewById(R.id.imv_product);


                // Reads the tagged product at tap time, so the tap follows the row's current item.
                v.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        Package_Top_Rated_Product temp_data = (Package_Top_Rated_Product) v.getTag();

                        Intent intent = new Intent(HomeActivity.this,Product_Details.class);
                        intent.putExtra("Product_id",temp_data.getProduct_id());
                        startActivity(intent);
                        // Closes the home screen after the product page opens.
                        finish();
                    }
                });

            }
        }

        @Override
        public int getItemCount()
        {
            //return the number of items in the list
            return pkg_top_rated_products.size();
        }


        // Called by RecyclerView to display the data at the specified position. This method should
        // update the contents of the {@link ViewHolder#itemView} to reflect the item at the given position.

        @Override
        public void onBindViewHolder(Adapter_Top_Rated_Product.ViewHolder holder, int position)
        {

            // The tag is refreshed on every bind for the click listener.
            holder.itemView.setTag(pkg_top_rated_products.get(position));
            Package_Top_Rated_Product pc = pkg_top_rated_products.get(position);

            String product_name = pc.getProduct_name();
            holder.tv_product_name.setText(product_name);

            holder.tv_actual_rate.setText("Rs. "+ pc.getProduct_rate());
            holder.tv_discount.setText(pc.getProduct_discount() + "% Off");

            holder.tv_actual_rate.setPaintFlags(holder.tv_actual_rate.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // Same truncating arithmetic as the best-offer rows. Price 120 at 5 percent gives
            // 600/100 = 6 off and a final price of 114. A price of "" from a missing field makes
            // parseInt throw here.
            int int_rate = Integer.parseInt(pc.getProduct_rate());
            int percent_rate = int_rate * Integer.parseInt(pc.getProduct_discount())/100;
            int final_rate = int_rate - percent_rate;
            holder.tv_final_rate.setText("Rs. "+ final_rate);

            String image_uri = "https://shop.example/uploads/products/" + pc.getProduct_image();

            // An empty file name shows the launcher icon instead of loading an image.
            if (pc.getProduct_image().isEmpty())
            {
                holder.imv_product.setImageResource(R.mipmap.ic_launcher);
            }
            else
            {
                Picasso.with(HomeActivity.this)
                        .load(image_uri)
                        .into(holder.imv_product);
            }
        }
    }


    /**
     * Binds latest products like the other product adapters and adds a wishlist heart to each row.
     * The heart's state is kept only in this adapter's wishlist_ids.
     */
    public class Adapter_Latest_Product extends RecyclerView.Adapter<Adapter_Latest_Product.ViewHolder> {

        private Context context;
        /**
         * The same list object as latest_product_list. It backs both rows that use this adapter.
         */
        ArrayList<Package_Latest_Product> pkg_Latest_products;

        // RecyclerView recyclerView data set (ArrayList)
        public Adapter_Latest_Product(Context context, ArrayList pkg_Latest_products)
        {
            this.context = context;
            this.pkg_Latest_products = pkg_Latest_products;
        }

        // Called when RecyclerView needs a new {@link ViewHolder} of the given type to represent
        // an item.
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, parent, false);
            return new ViewHolder(view);
        }


        // Custom ViewHolder class which holds references to UI widgets
        public class ViewHolder extends RecyclerView.ViewHolder
        {
            ImageView imv_product,imv_wishlist;
            MyTextView_sfuitext_regular tv_product_name,tv_final_rate,tv_actual_rate,tv_discount;


            public ViewHolder(final View v)
            {
                super(v);

                tv_discount = (MyTextView_sfuitext_regular)v.findViewById(R.id.tv_discount);
                tv_product_name = (MyTextView_sfuitext_regular)v.findViewById(R.id.tv_product_name);
                tv_final_rate = (MyTextView_sfuitext_regular)v.findViewById(R.id.tv_final_rate);
                tv_actual_rate = (MyTextView_sfuitext_regular)v.findViewById(R.id.tv_actual_rate);

                imv_product = (ImageView)v.findViewById(R.id.imv_product);
                // Heart icon. Its fill comes from wishlist_ids on every bind, not from server
                // data, so every heart starts empty for a new adapter.
                imv_wishlist = (ImageView)v.findViewById(R.id.imv_wishlist);

                // Row tap opens the product's details using the tag set in onBindViewHolder.
                v.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        Package_Latest_Product temp_data = (Package_Latest_Product) v.getTag();

                        Intent intent = new Intent(HomeActivity.this,Product_Details.class);
                        intent.putExtra("Product_id",temp_data.getProduct_id());
                        startActivity(intent);
                        // Closes the home screen after the product page opens, as the other
                        // product rows do.
                        finish();
                    }
                });
            }
        }

        @Override
        public int getItemCount()
        {
            //return the number of items in the list
            return pkg_Latest_products.size();
        }

        /**
         * The ids of the products whose heart is filled. Each row reads its own product's state.
         */
        ArrayList<String> wishlist_ids = new ArrayList<String>();
        // Called by RecyclerView to display the data at the specified position. This method should
        // update the contents of the {@link ViewHolder#itemView} to reflect the item at the given position.

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position)
        {

            // The tag is refreshed on every bind so the row tap opens this position's product.
            holder.itemView.setTag(pkg_Latest_products.get(position));
            final Package_Latest_Product pc = pkg_Latest_products.get(position);

            String product_name = pc.getProduct_name();
            holder.tv_product_name.setText(product_name);

            holder.tv_actual_rate.setText("Rs. "+ pc.getProduct_rate());

            holder.tv_discount.setText(pc.getProduct_discount() + "% Off");

            holder.tv_actual_rate.setPaintFlags(holder.tv_actual_rate.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // Same truncating price arithmetic as the other product adapters. Price 80 at 25
            // percent gives 2000/100 = 20 off and a final price of 60.
            int int_rate = Integer.parseInt(pc.getProduct_rate());
            int percent_rate = int_rate * Integer.parseInt(pc.getProduct_discount())/100;
            int final_rate = int_rate - percent_rate;
            holder.tv_final_rate.setText("Rs. "+ final_rate);

            String image_uri = "https://shop.example/uploads/products/" + pc.getProduct_image();


            // An empty image file name shows the launcher icon.
            if (pc.getProduct_image().isEmpty())
            {
                holder.imv_product.setImageResource(R.mipmap.ic_launcher);
            }
            else
            {
                Picasso.with(HomeActivity.this)
                        .load(image_uri)
                        .into(holder.imv_product);
            }
            // The heart and the listener are set on every bind, so a recycled row never keeps the
            // heart or a listener of its previous product.
            holder.imv_wishlist.setBackgroundResource(wishlist_ids.contains(pc.getProduct_id()) ? R.drawable.ic_fill_wishlist : R.drawable.ic_wishlist);
            holder.imv_wishlist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // When the product's heart is filled the tap un-fills it and sends the remove
                    // task. Otherwise it fills the heart and sends the add task. The icon changes
                    // before the server answers.
                    if (wishlist_ids.contains(pc.getProduct_id())) {
                        // The icon changes immediately, before the server has answered.
                        holder.imv_wishlist.setBackgroundResource(R.drawable.ic_wishlist);
                        // A String argument selects remove(Object), so the id is removed by
                        // equality and not treated as an index.
                        wishlist_ids.remove(pc.getProduct_id());
                        String product_id = pc.getProduct_id();

                        new Remove_Wishlist(product_id).execute();

                    }else
                    {
                        holder.imv_wishlist.setBackgroundResource(R.drawable.ic_fill_wishlist);
                        // The id is added only when contains returned false, so the list never
                        // holds the same id twice.
                        wishlist_ids.add(pc.getProduct_id());

                        String product_id = pc.getProduct_id();

                        new Add_Wishlist(product_id).execute();

                    }
                }
            });
        }
    }


    /**
     * Binds slider entries into item_slider rows that load their image from the sliders upload
     * path. The rows have no click handling.
     */
    public class CustomRecyclerAdapter_Slider extends RecyclerView.Adapter<CustomRecyclerAdapter_Slider.ViewHolder> {

        private Context context;
        /**
         * The same list object as slider_list, handed in by get_home.
         */
        ArrayList<Package_Slider> pkg_sliders;

        // RecyclerView recyclerView data set (ArrayList)
        public CustomRecyclerAdapter_Slider(Context context, ArrayList pkg_sliders) {
            this.context          = context;
            this.pkg_sliders = pkg_sliders;
        }

        // Called when RecyclerView needs a new {@link ViewHolder} of the given type to represent
        // an item.

        @Override
        public CustomRecyclerAdapter_Slider.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slider,parent,false);
            return new ViewHolder(view);
        }

        // Custom ViewHolder class which holds references to UI widgets
        public class ViewHolder extends RecyclerView.ViewHolder
        {
            ImageView imv_slider;
            public ViewHolder(final View v)
            {
                super(v);

                imv_slider = (ImageView)v.findViewById(R.id.imv_slider);

            }
        }

        @Override
        public int getItemCount()
        {
            //return the number of items in the list
            return pkg_sliders.size();
        }

        // Called by RecyclerView to display the data at the specified position. This method should
        // update the contents of the {@link ViewHolder#itemView} to reflect the item at the given position.

        @Override
        public void onBindViewHolder(CustomRecyclerAdapter_Slider.ViewHolder holder, int position)
        {

            holder.itemView.setTag(pkg_sliders.get(position));
            Package_Slider ps = pkg_sliders.get(position);

            // The stored slider_img value is a file name appended to the sliders upload path.
            String image_uri = "https://shop.example/uploads/sliders/" + ps.getSlider_img();

            Log.e("Slider_image : ",image_uri);

            if (image_uri.isEmpty()) {
                holder.imv_slider.setImageResource(R.mipmap.ic_launcher);
            }
            else
            {
                // Picasso loads asynchronously into the row's view, so the image appears after the
                // row is shown.
                Picasso.with(HomeActivity.this)
                        .load(image_uri)
                        .into(holder.imv_slider);
            }
        }
    }

    /**
     * Binds category names into item_categories rows. A tap opens the grid screen for that
     * category.
     */
    public class Adapter_Category extends RecyclerView.Adapter<Adapter_Category.ViewHolder> {

        private Context context;
        /**
         * The same list object as category_list, handed in by get_home.
         */
        ArrayList<Package_Category> pkg_Categories;

        // RecyclerView recyclerView data set (ArrayList)
        public Adapter_Category(Context context, ArrayList pkg_Categories)
        {
            this.context = context;
            this.pkg_Categories = pkg_Categories;
        }

        // Called when RecyclerView needs a new {@link ViewHolder} of the given type to represent
        // an item.
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_categories, parent,false);
            return new ViewHolder(view);
        }


        // Custom ViewHolder class which holds references to UI widgets
        public class ViewHolder extends RecyclerView.ViewHolder
        {
            MyTextView_Roboto_Regular tv_category_name;

            public ViewHolder(final View v)
            {
                super(v);
                tv_category_name = (MyTextView_Roboto_Regular)v.findViewById(R.id.tv_category_name);

                v.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        // The tag holds this row's category, set in onBindViewHolder on every
                        // bind.
                        Package_Category temp_data = (Package_Category) v.getTag();

                        String category_name = temp_data.getCategory_name();
                        String category_id = temp_data.getCategory_id();

                        String user_id = SharedPreferenceManager.getInstance(HomeActivity.this).getValueFromPref(SharedPreferenceManager.KEY_USER_ID);

                        Intent intent = new Intent(HomeActivity.this,Screen_More_Grid.class);

                        // Builds the category URL from the tapped id and the stored user. Category
                        // 7 with no stored user gives "...action=categoryid&id=7&user_id=0".
                        // filter_visible is "1" here, unlike the view-more links, and the home
                        // screen is not finished.
                        if (TextUtils.isEmpty(user_id) || user_id.equals(null) || user_id.equals("null"))
                        {
                            intent.putExtra("url_more_latest_product","https://shop.example/web-service.php?action=categoryid&id=" + category_id + "&user_id=" + 0);
                            intent.putExtra("category_id",category_id);
                            intent.putExtra("filter_visible","1");
                            startActivity(intent);
                        }else {
                            intent.putExtra("url_more_latest_product","https://shop.example/web-service.php?action=categoryid&id=" + category_id + "&user_id=" + user_id);
                            intent.putExtra("category_id",category_id);
                            intent.putExtra("filter_visible","1");
                            startActivity(intent);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount()
        {
            //return the number of items in the list
            return pkg_Categories.size();
        }


        // Called by RecyclerView to display the data at the specified position. This method should
        // update the contents of the {@link ViewHolder#itemView} to reflect the item at the given position.

        @Override
        public void onBindViewHolder(ViewHolder holder, int position)
        {

            // The tag lets the click listener above find this row's category.
            holder.itemView.setTag(pkg_Categories.get(position));
            Package_Category pc = pkg_Categories.get(position);

            String category_name = pc.getCategory_name();
            holder.tv_category_name.setText(category_name);
        }
    }

}
