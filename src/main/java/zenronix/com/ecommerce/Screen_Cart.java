/*
 * Shows the signed-in user's cart as a list with a total for each line and a grand total, and lets
 * the user change quantities, remove items or continue to an address screen. Each change is sent
 * to the web service by a background task whose onPostExecute starts cart_list again. cart_list
 * refills two parallel lists and rebuilds the adapter and the total from them. data_Carts and
 * list_cart_product must stay index-aligned: entry i of each describes the same cart row, and both
 * the adapter and sum() read them by that position.
 */
package zenronix.com.ecommerce;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import zenronix.com.ecommerce.customfonts.Button_sfuitext_regular;
import zenronix.com.ecommerce.customfonts.MyTextView_Roboto_Bold;
import zenronix.com.ecommerce.customfonts.MyTextView_Roboto_Regular;

import com.squareup.picasso.Picasso;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Screen_Cart extends AppCompatActivity {

    /**
     * Cart-side data (cart id and quantity) for each row, kept at the same index as the matching
     * product in list_cart_product.
     */
    ArrayList<Pkg_Cart> data_Carts = new ArrayList<>();
    RecyclerView rv_cart;
    MyTextView_Roboto_Bold tv_total_amount;
    ArrayList<Package_Latest_Product> list_cart_product;
    Adapter_Cart_list adapter_cart_list;
    Button_sfuitext_regular btn_continue;
    /**
     * Last quantity chosen with a plus or minus tap; shared by all rows and overwritten on each
     * tap.
     */
    int qty_new;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_cart);
        list_cart_product = new ArrayList<>();

        tv_total_amount = (MyTextView_Roboto_Bold) findViewById(R.id.tv_total_amount);


        rv_cart = (RecyclerView) findViewById(R.id.rv_cart);
        LinearLayoutManager layoutManager = new LinearLayoutManager(Screen_Cart.this, LinearLayoutManager.VERTICAL, false);
        rv_cart.setLayoutManager(layoutManager);
        rv_cart.setItemAnimator(new DefaultItemAnimator());

        btn_continue = (Button_sfuitext_regular) findViewById(R.id.btn_continue);
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address lookup decides which address screen opens next; see
                // Check_Address.onPostExecute.
                new Check_Address().execute();
            }
        });

        // Loads the cart once on creation; later reloads are started by the remove and quantity
        // tasks.
        new cart_list().execute();


        ImageView imv_back = (ImageView) findViewById(R.id.imv_back);
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts HomeActivity and then finishes, so this screen does not stay on the back
                // stack.
                Intent i = new Intent(Screen_Cart.this, HomeActivity.class);
                startActivity(i);
                finish();
            }
        });


    }

    /**
     * Asks the web service for the user's address record and opens one of two address screens
     * depending on the SUCCESS field of the reply.
     */
    private class Check_Address extends AsyncTask<String, String, String> {
        private ProgressDialog dialog;
        String responsestr;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(Screen_Cart.this);
            dialog.setMessage("Please Wait...");
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            // The user id is read from SharedPreferenceManager, so a user id must already be
            // stored there before this runs.
            String str_url = "https://shop.example/web-service.php?action=getuseraddress&"
                    + "user_id="
                    + SharedPreferenceManager.getInstance(Screen_Cart.this).getValueFromPref(SharedPreferenceManager.KEY_USER_ID);
            Log.d("get_address_url : ", str_url);


            // The network call runs on the background thread, and the raw reply is kept in the
            // field for onPostExecute instead of being returned.
            responsestr = Common.callAPI(Screen_Cart.this, str_url);
            Log.i("res_get_address", "res_get_address :" + responsestr);
            return null;
        }


        @Override
        protected void onPostExecute(String url) {
            try {

                // The reply is expected to be an array whose first element is an array whose first
                // object holds SUCCESS; any other shape throws and falls to the catch.
                JSONArray jsonArray = new JSONArray(responsestr);
                JSONArray arr_data = jsonArray.getJSONArray(0);

                JSONObject jsonObject = arr_data.getJSONObject(0);
                String Success = jsonObject.getString("SUCCESS");

                // SUCCESS is read as a String, so only the text "1" takes this branch; any other
                // value opens Screen_Add_Address.
                if(Success.equals(1) || Success.equals("1")){
                    Intent i = new Intent(Screen_Cart.this, New_Screen_Add_Address.class);
                    startActivity(i);
                    finish();

                }else {
                    Intent i = new Intent(Screen_Cart.this, Screen_Add_Address.class);
                    startActivity(i);
                    finish();
                }

            } catch (Exception e) {

                // On a malformed reply the raw reply text is shown as the error toast, and the
                // screen stays open.
                MDToast.makeText(Screen_Cart.this, responsestr, MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                e.printStackTrace();
            }

            // Reached after both the success and the failure path, so the dialog closes either
            // way.
            dialog.dismiss();

        }
    }

    /**
     * Downloads the current user's cart, fills the two parallel lists, and then rebuilds the
     * adapter and the total.
     */
    private class cart_list extends AsyncTask<String, String, String> {
        private ProgressDialog dialog;
        String responsestr;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(Screen_Cart.this);
            dialog.setMessage("Please Wait...");
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            String str_url = "https://shop.example/web-service.php?action=cartlist&"
                    + "userid="
                    + SharedPreferenceManager.getInstance(Screen_Cart.this).getValueFromPref(SharedPreferenceManager.KEY_USER_ID);
            Log.d("cart_list_url : ", str_url);


            responsestr = Common.callAPI(Screen_Cart.this, str_url);
            Log.i("res_cart_list", "res_cart_list :" + responsestr);
            return null;
        }


        @Override
        protected void onPostExecute(String url) {
            Log.i("res_cart_list", "res_cart_list : " + responsestr);
            try {

                JSONArray jsonArray = new JSONArray(responsestr);

                JSONArray array = jsonArray.getJSONArray(0);

                // Both lists are cleared together, so a reload replaces the rows instead of
                // appending to the earlier ones.
                list_cart_product.clear();
                data_Carts.clear();

                // Each element holds a product object and a cart object. The product part goes to
                // list_cart_product and the cart part to data_Carts in the same iteration, which
                // keeps the indexes matched.
                for (int k = 0; k < array.length(); k++) {


                    JSONObject jsonObject = array.getJSONObject(k);

                    JSONObject jsonObject_product = jsonObject.getJSONObject("product");
                    JSONObject jsonObject_cart = jsonObject.getJSONObject("cart");

                    String product_ID = jsonObject_product.getString("product_id");
                    String product_name = jsonObject_product.getString("product_name");
                    String product_price = jsonObject_product.getString("product_price");
                    String image_Url = jsonObject_product.getString("singleimage");
                    String discount = jsonObject_product.getString("product_discount");

                    // The empty string fills a constructor slot for which the reply gives no value
                    // here.
                    list_cart_product.add(new Package_Latest_Product(product_ID, product_name, discount, product_price, "", image_Url));

                    String qty = jsonObject_cart.getString("cart_quantity");
                    String cart_id = jsonObject_cart.getString("cart_id");

                    Pkg_Cart pkg_cart = new Pkg_Cart();

                    pkg_cart.cart_quantity = qty;
                    pkg_cart.cart_id = cart_id;

                    data_Carts.add(pkg_cart);

                }


            } catch (Exception e) {

                // If parsing stops partway, the rows already added stay in the lists and are still
                // shown below.
                MDToast.makeText(Screen_Cart.this, responsestr, MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                e.printStackTrace();
            }
            dialog.dismiss();

            // A new adapter is built over the refreshed list on every load instead of notifying
            // the old one.
            adapter_cart_list = new Adapter_Cart_list(Screen_Cart.this, list_cart_product);
            rv_cart.setAdapter(adapter_cart_list);

            // The total is recomputed after the lists are refilled, so it matches the rows just
            // loaded.
            sum();

        }
    }

    /**
     * Binds one cart row for each product in pkg_cart_product and takes the quantity and cart id
     * from data_Carts at the same position.
     */
    public class Adapter_Cart_list extends RecyclerView.Adapter<Adapter_Cart_list.ViewHolder> {
        private Context context;
        ArrayList<Package_Latest_Product> pkg_cart_product;

        public Adapter_Cart_list(Context context, ArrayList pkg_cart_product) {
            this.context = context;
            this.pkg_cart_product = pkg_cart_product;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_cart, viewGroup, false);

            // Return a new holder instance
            ViewHolder viewHolder = new ViewHolder(v);

            return viewHolder;

        }

        @Override
        public int getItemCount() {
            // The row count follows the product list, and data_Carts.get(i) in binding assumes
            // data_Carts has at least as many entries.
            return pkg_cart_product.size();
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
            viewHolder.itemView.setTag(pkg_cart_product.get(i));

            Package_Latest_Product pc = pkg_cart_product.get(i);
            // Uses the same index as the product, relying on cart_list adding to both lists in
            // step.
            final Pkg_Cart pkg_cart = data_Carts.get(i);


            final String product_ID = pc.getProduct_id();
            String product_name = pc.getProduct_name();


            viewHolder.tv_product_name.setText(product_name);
            viewHolder.tv_qty.setText(pkg_cart.cart_quantity);

            String image = pc.getProduct_image();
            // The reply gives only an image file name, so the full URL is built by prefixing the
            // uploads folder.
            String image_Url = "https://shop.example/uploads/products/" + image;
            Picasso.with(Screen_Cart.this)
                    .load(image_Url) // Set image from JSON
                    .into(viewHolder.imv_product);


            // The line price uses integer math. Rate 500 with discount 15 gives 500*15/100 = 75
            // off, so 425 each, and quantity 2 shows Rs. 850. Division truncates, so rate 199 at
            // 10% gives 19 off, not 19.9. Rate, discount and quantity must be integer strings, or
            // Integer.parseInt throws.
            int product_new_rate = Integer.parseInt(pc.getProduct_rate());
            int product_old_discount = Integer.parseInt(pc.getProduct_discount());
            int product_new_discount = (product_new_rate * product_old_discount) / 100;
            int product_rate_final = product_new_rate - product_new_discount;

            final int qty = Integer.parseInt(pkg_cart.cart_quantity);
            int final_amount = qty * product_rate_final;

            viewHolder.tv_rate.setText("Rs. " + final_amount);

            viewHolder.ll_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Removal is keyed by the product id and the user id, not by the cart id.
                    new Remove_Cart(product_ID).execute();
                }
            });


            viewHolder.ll_plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Starts from the quantity captured when the row was bound, not from the text
                    // on screen; the reload after the update binds the row again with the server's
                    // value.
                    qty_new = qty + 1;
                    // Set at once, so the tap shows a change before the server round trip
                    // finishes.
                    viewHolder.tv_qty.setText("" + qty_new);

                    String Cart_ID = pkg_cart.cart_id;

                    new Cart_Qty_Update(Cart_ID, "" + qty_new).execute();

                }
            });

            viewHolder.ll_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // 1 is the lowest quantity; the delete button removes the item
                    qty_new = Math.max(qty - 1, 1);
                    viewHolder.tv_qty.setText("" + qty_new);

                    String Cart_ID = pkg_cart.cart_id;

                    // A row already at 1 still sends an update with quantity 1.
                    new Cart_Qty_Update(Cart_ID, "" + qty_new).execute();
                }
            });


        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            MyTextView_Roboto_Regular tv_product_name;
            ImageView imv_product;
            LinearLayout ll_delete;
            MyTextView_Roboto_Regular tv_qty;
            MyTextView_Roboto_Bold tv_rate;
            LinearLayout ll_plus, ll_minus;

            public ViewHolder(View v) {
                super(v);

                tv_product_name = (MyTextView_Roboto_Regular) v.findViewById(R.id.tv_product_name);
                tv_qty = (MyTextView_Roboto_Regular) v.findViewById(R.id.tv_qty);
                imv_product = (ImageView) v.findViewById(R.id.imv_product);
                tv_rate = (MyTextView_Roboto_Bold) v.findViewById(R.id.tv_rate);
                ll_delete = (LinearLayout) v.findViewById(R.id.ll_delete);
                ll_plus = (LinearLayout) v.findViewById(R.id.ll_plus);
                ll_minus = (LinearLayout) v.findViewById(R.id.ll_minus);


                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        }
    }

    /**
     * Removes one product from the user's cart on the server, then reloads the whole cart.
     */
    private class Remove_Cart extends AsyncTask<String, String, String> {
        private ProgressDialog dialog;
        String responsestr;
        String product_id;

        public Remove_Cart(String product_id) {

            this.product_id = product_id;
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(Screen_Cart.this);
            dialog.setMessage("Please Wait...");
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            String str_url = "https://shop.example/web-service.php?action=cartdataremove&"
                    + "user_id="
                    + SharedPreferenceManager.getInstance(Screen_Cart.this).getValueFromPref(SharedPreferenceManager.KEY_USER_ID)
                    + "&product_id=" + product_id;
            Log.d("remove_cart_url : ", str_url);


            responsestr = Common.callAPI(Screen_Cart.this, str_url);
            Log.i("res_remove_cart", "res_remove_cart :" + responsestr);
            return null;
        }


        @Override
        protected void onPostExecute(String url) {

            dialog.dismiss();

            // The reload runs whatever the reply was, so the list always shows what the server
            // returns next.
            new cart_list().execute();


        }
    }

    /**
     * Sends a new quantity for one cart id, then reloads the cart so the line prices and the total
     * follow the change.
     */
    private class Cart_Qty_Update extends AsyncTask<String, String, String> {
        private ProgressDialog dialog;
        String responsestr;
        String cart_id;
        String qty;

        public Cart_Qty_Update(String cart_id, String qty) {

            this.cart_id = cart_id;
            this.qty = qty;
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(Screen_Cart.this);
            dialog.setMessage("Please Wait...");
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            String str_url = "https://shop.example/web-service.php?action=cartqtyupdate&"
                    + "cart_id="
                    + cart_id + "&qty=" + qty;
            Log.d("cart_qty_update_url : ", str_url);


            responsestr = Common.callAPI(Screen_Cart.this, str_url);
            Log.i("res_cart_qty_update", "res_cart_qty_update :" + responsestr);
            return null;
        }


        @Override
        protected void onPostExecute(String url) {

            dialog.dismiss();

            // The reload rebuilds the adapter, which replaces the quantity set on tap with the one
            // the server returns.
            new cart_list().execute();

        }
    }

    /**
     * Adds up the discounted rate times the quantity over all rows, using the same integer formula
     * as the row binding. For example, rows of 425x2 and 180x1 give Rs.1030, and an empty cart
     * shows Rs.0.
     */
    private void sum() {

        int sum = 0;
        for (int i = 0; i < data_Carts.size(); i++) {

            Pkg_Cart cart = data_Carts.get(i);
            // Indexed by the same i as data_Carts, so list_cart_product must have at least as many
            // entries.
            Package_Latest_Product pc = list_cart_product.get(i);

            int product_new_rate = Integer.parseInt(pc.getProduct_rate());
            int product_old_discount = Integer.parseInt(pc.getProduct_discount());
            int product_new_discount = (product_new_rate * product_old_discount) / 100;
            int product_rate_final = product_new_rate - product_new_discount;

            int qty = Integer.parseInt(cart.cart_quantity);

            sum = sum + (product_rate_final * qty);

        }


        tv_total_amount.setText("Rs." + sum);
    }


    /**
     * The cart-side fields of one row, both kept as the strings received from the server.
     */
    public class Pkg_Cart {

        public String cart_id;
        public String cart_quantity;
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity, and HomeActivity is then started, so
        // back from here lands there.
        super.onBackPressed();

        Intent i = new Intent(Screen_Cart.this, HomeActivity.class);
        startActivity(i);
        finish();
    }
}
