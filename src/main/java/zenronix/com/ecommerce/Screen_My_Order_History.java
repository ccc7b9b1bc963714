/*
 * Lists the signed-in user's orders in a vertical list. onCreate sets up the RecyclerView and
 * starts Data_Order_History, which requests the order list for the user id held in
 * SharedPreferenceManager. It turns each returned object into a Package_My_Order_History with one
 * formatted shipping address string. It then attaches a new CustomRecyclerAdapter_Product over
 * that list, which fills one row per order with text labels and a product image.
 */
package zenronix.com.ecommerce;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import zenronix.com.ecommerce.customfonts.MyTextView_Roboto_Bold;
import zenronix.com.ecommerce.customfonts.MyTextView_Roboto_Regular;

import com.squareup.picasso.Picasso;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Screen_My_Order_History extends AppCompatActivity {

    RecyclerView rv_order_history;
    CustomRecyclerAdapter_Product product_adapter;
    /**
     * Filled by Data_Order_History and handed to the adapter as the same list object.
     */
    ArrayList<Package_My_Order_History> list_My_order_histories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_myorder);

        list_My_order_histories = new ArrayList<>();

        rv_order_history = (RecyclerView) findViewById(R.id.rv_order_history);
        // Vertical and not reversed, so orders appear top to bottom in response order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(Screen_My_Order_History.this, OrientationHelper.VERTICAL, false);

        rv_order_history.setLayoutManager(layoutManager);
        rv_order_history.setItemAnimator(new DefaultItemAnimator());

        // The adapter is set only when this task finishes, so the list is empty until then.
        new Data_Order_History().execute();

    }

    /**
     * Fetches and parses the order list; the response passes from the background step to
     * onPostExecute through responsestr.
     */
    private class Data_Order_History extends AsyncTask<String, String, String> {

        private ProgressDialog dialog;
        String responsestr;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(Screen_My_Order_History.this);
            dialog.setMessage("Please Wait...");
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // The user id is read from preferences at request time and concatenated directly into
            // the query string.
            String url = "https://shop.example/web-service.php?action=orderlist&user_id=" + SharedPreferenceManager.getInstance(Screen_My_Order_History.this).getValueFromPref(SharedPreferenceManager.KEY_USER_ID);

            Log.d("order_history_url : ", url);

            responsestr = Common.callAPI(Screen_My_Order_History.this, url);

            Log.i("res_order_history", "res_order_history :" + responsestr);

            return null;
        }

        @Override
        protected void onPostExecute(String json) {
            try {
                // Same envelope as the product grid: the orders are the objects inside the first
                // element of the outer array, but here each object holds its fields directly, with
                // no "product" wrapper.
                JSONArray array = new JSONArray(responsestr);

                array = array.getJSONArray(0);

                // Cleared only after the outer parse succeeds; a failure on a later order keeps
                // the orders already added.
                list_My_order_histories.clear();

                for (int i = 0; i < array.length(); i++) {

                    JSONObject json_objectdata = array.getJSONObject(i);

                    String order_number = json_objectdata.getString("order_number");
                    String order_quantity = json_objectdata.getString("order_quantity");
                    String total_price = json_objectdata.getString("total_price");

                    String shipping_address = json_objectdata.getString("shipping_address");
                    String shipping_city = json_objectdata.getString("shipping_city");
                    String state_name = json_objectdata.getString("state_name");
                    String country_name = json_objectdata.getString("country_name");
                    String shipping_postal_code = json_objectdata.getString("shipping_postal_code");

                    String product_name = json_objectdata.getString("product_name");
                    String product_image = json_objectdata.getString("product_image");

                    // Joined as "address, city, state, country postal.", for example "12 Park Rd,
                    // Pune, Maharashtra, India 411001."
                    String str_address = shipping_address + ", " + shipping_city + ", " + state_name + ", " + country_name + " " + shipping_postal_code + ".";

                    // Every field read above must be present, or getString throws and the
                    // remaining orders are skipped.
                    list_My_order_histories.add(new Package_My_Order_History(order_number, product_name, order_quantity, total_price, str_address, product_image));

                }

            } catch (Exception e) {
                // The raw response text is shown as the error; the dialog is still dismissed and
                // the adapter still set afterwards.
                MDToast.makeText(Screen_My_Order_History.this, responsestr, MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                e.printStackTrace();
            }

            dialog.dismiss();

            // A fresh adapter over the same list replaces any previous one.
            product_adapter = new CustomRecyclerAdapter_Product(Screen_My_Order_History.this, list_My_order_histories);
            rv_order_history.setAdapter(product_adapter);
        }
    }

    /**
     * Shows one order per row from item_order_history, reading the list reference it was given
     * rather than a copy.
     */
    public class CustomRecyclerAdapter_Product extends RecyclerView.Adapter<CustomRecyclerAdapter_Product.ViewHolder> {
        private Context context;
        ArrayList<Package_My_Order_History> pkg_MyOrderHistories;

        public class ViewHolder extends RecyclerView.ViewHolder {

            MyTextView_Roboto_Regular tv_product_name, tv_qty, tv_order_number, tv_address;
            MyTextView_Roboto_Bold tv_rate;
            ImageView imv_product;

            public ViewHolder(View v) {
                super(v);

                tv_product_name = (MyTextView_Roboto_Regular) v.findViewById(R.id.tv_product_name);
                tv_qty = (MyTextView_Roboto_Regular) v.findViewById(R.id.tv_qty);
                tv_order_number = (MyTextView_Roboto_Regular) v.findViewById(R.id.tv_order_number);
                tv_address = (MyTextView_Roboto_Regular) v.findViewById(R.id.tv_address);
                tv_rate = (MyTextView_Roboto_Bold) v.findViewById(R.id.tv_rate);
                imv_product = (ImageView) v.findViewById(R.id.imv_product);


                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

            }
        }

        /**
         * Raw ArrayList parameter: elements are cast to Package_My_Order_History only when read at
         * bind time.
         */
        public CustomRecyclerAdapter_Product(Context context, ArrayList pkg_MyOrderHistories) {

            this.context = context;
            this.pkg_MyOrderHistories = pkg_MyOrderHistories;
        }

        @Override
        public CustomRecyclerAdapter_Product.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_order_history, parent, false);
            return new CustomRecyclerAdapter_Product.ViewHolder(v);

        }

        @Override
        public int getItemCount() {
            return pkg_MyOrderHistories.size();
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            holder.itemView.setTag(pkg_MyOrderHistories.get(position));
            Package_My_Order_History package_my_order_history = pkg_MyOrderHistories.get(position);

            // Each value gets a fixed label prefix such as "Order No. " or "Rs. ", and is shown as
            // the response string with no number formatting.
            holder.tv_order_number.setText("Order No. " + package_my_order_history.getOrder_number());
            holder.tv_qty.setText("Qty. " + package_my_order_history.getOrder_quantity());
            holder.tv_rate.setText("Rs. " + package_my_order_history.getProduct_rate());
            holder.tv_address.setText("Shipping Address : " + package_my_order_history.getAddress());
            holder.tv_product_name.setText(package_my_order_history.getProduct_name());

            // The image file name is appended to the products upload folder, as in the product
            // grid.
            String url_image = "https://shop.example/uploads/products/" + package_my_order_history.getProductImage();

            Picasso.with(Screen_My_Order_History.this).load(url_image).into(holder.imv_product);

        }
    }
}
