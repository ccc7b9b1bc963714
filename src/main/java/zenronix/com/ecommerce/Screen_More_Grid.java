/*
 * Shows a two-column grid of products fetched as JSON from a URL passed in the launching intent,
 * and lets the user reload the grid from a filter screen. onCreate starts More_Product on the
 * intent URL. A filter result comes back through onActivityResult as another URL, which
 * Filter_Data loads. After its request, each task clears and refills the shared
 * latest_product_list, then attaches a fresh CustomRecyclerAdapter_Product to rv_review. The
 * adapter works out each discounted price itself and opens Product_Details with the tapped item's
 * id.
 */
package zenronix.com.ecommerce;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import zenronix.com.ecommerce.customfonts.MyTextView_Roboto_Medium;
import zenronix.com.ecommerce.customfonts.MyTextView_Roboto_Regular;
import zenronix.com.ecommerce.customfonts.MyTextView_sfuitext_regular;

import com.squareup.picasso.Picasso;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Screen_More_Grid extends AppCompatActivity {

    RecyclerView rv_review;
    CustomRecyclerAdapter_Product product_adapter;
    /**
     * Shared by both loading tasks: each clears and refills it, and every adapter is built over
     * this same list object.
     */
    ArrayList<Package_Latest_Product> latest_product_list;
    GridLayoutManager layoutManager;
    /**
     * Listing URL from the intent; More_Product reads it on its background thread, so it must be
     * assigned before that task starts in onCreate.
     */
    String str_url;
    /**
     * Request code for FilterActivity; onActivityResult ignores results that carry any other code.
     */
    public static final int REQUEST_CODE = 101;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_review);

        // Extras are read without a null check, so the launching intent must carry
        // url_more_latest_product, category_id and filter_visible.
        Bundle extras = getIntent().getExtras();

        str_url = extras.getString("url_more_latest_product");
        final String str_category_id = extras.getString("category_id");
        String filter_visible = extras.getString("filter_visible");

        latest_product_list = new ArrayList<Package_Latest_Product>();

        rv_review = (RecyclerView) findViewById(R.id.rv_review);
        rv_review.setHasFixedSize(true);
        // Span count 2: products fill two columns, row by row.
        layoutManager = new GridLayoutManager(Screen_More_Grid.this, 2);
        rv_review.setLayoutManager(layoutManager);

        // The adapter is attached only in onPostExecute, so the grid stays empty until the first
        // response is parsed.
        new More_Product().execute();

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);

        // Only the string "0" hides the filter button; any other string shows it.
        if (filter_visible.equals("0") || filter_visible.equals(0)) {
            fab.setVisibility(View.GONE);
        } else {
            fab.setVisibility(View.VISIBLE);
        }
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The category id from the launching intent is passed on; it is final so this
                // anonymous listener can read it.
                Intent filter = new Intent(Screen_More_Grid.this, FilterActivity.class);
                filter.putExtra("category_id", str_category_id);
                startActivityForResult(filter, REQUEST_CODE);

            }
        });

        ImageView back = (ImageView) findViewById(R.id.imv_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        MyTextView_sfuitext_regular tv_title = (MyTextView_sfuitext_regular) findViewById(R.id.tv_title);
        tv_title.setText("More Category");
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE) {

            // RESULT_OK must come with a "URL" extra; that full request URL then replaces the grid
            // contents through Filter_Data.
            if (resultCode == Activity.RESULT_OK) {

                String string_url = data.getStringExtra("URL");

                new Filter_Data(string_url).execute();
            }
            // Android also reports RESULT_CANCELED when the filter screen closes without setting a
            // result; this only shows a toast and leaves the current grid as it is.
            if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(Screen_More_Grid.this, "No Search...", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Loads a request URL given at construction and rebuilds the grid from it, the same way
     * More_Product does for the listing URL.
     */
    private class Filter_Data extends AsyncTask<String, String, String> {
        private ProgressDialog dialog;
        String responsestr;
        /**
         * Shadows the activity's str_url, so a filter load never changes the listing URL that
         * More_Product uses.
         */
        String str_url;

        public Filter_Data(String str_url) {
            this.str_url = str_url;
        }

        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before the request and dismissed in onPostExecute whether
            // parsing succeeds or fails.
            dialog = new ProgressDialog(Screen_More_Grid.this);
            dialog.setMessage("Please Wait...");
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            String url_get_filter_data = str_url;

            Log.d("url_get_filter_data : ", url_get_filter_data);

            // Runs off the UI thread; the response is kept in responsestr rather than returned,
            // and onPostExecute reads it after this method finishes.
            responsestr = Common.callAPI(Screen_More_Grid.this, url_get_filter_data);

            Log.i("res_get_filter_data", "res_get_filter_data :" + responsestr);

            return null;
        }

        @Override
        protected void onPostExecute(String json) {

            try {
                // Expected shape: an outer JSON array whose first element is itself an array of
                // objects, each holding its fields under a "product" key.
                JSONArray array = new JSONArray(responsestr);

                array = array.getJSONArray(0);

                // Cleared only after the outer parse succeeds; if a later item fails, the items
                // already added stay, and the adapter below shows that partial list.
                latest_product_list.clear();

                for (int i = 0; i < array.length(); i++) {

                    JSONObject json_responce = array.getJSONObject(i);
                    JSONObject json_objectdata = json_responce.getJSONObject("product");

                    String product_id = json_objectdata.getString("product_id");
                    String product_name = json_objectdata.getString("product_name");
                    String product_price = json_objectdata.getString("product_price");
                    String product_discount = json_objectdata.getString("product_discount");
                    // The description is read and discarded, so an item lacking
                    // product_description makes getString throw and ends the loop.
                    json_objectdata.getString("product_description");
                    String product_image = json_objectdata.getString("singleimage");

                    // The fifth constructor argument is always an empty string here.
                    latest_product_list.add(new Package_Latest_Product(product_id, product_name, product_discount, product_price, "", product_image));
                }
            } catch (Exception e) {
                // Any failure, including a null or non-JSON response, shows the raw response text
                // as the error toast.
                MDToast.makeText(Screen_More_Grid.this, responsestr, MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                e.printStackTrace();
            }
            dialog.dismiss();
            // A new adapter is built each time over the same list object, so the grid is reset
            // rather than updated in place.
            product_adapter = new CustomRecyclerAdapter_Product(Screen_More_Grid.this, latest_product_list);

            rv_review.setAdapter(product_adapter);

        }
    }

    /**
     * Loads the activity's listing URL; its parsing and adapter steps match Filter_Data line for
     * line.
     */
    private class More_Product extends AsyncTask<String, String, String> {
        private ProgressDialog dialog;
        String responsestr;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(Screen_More_Grid.this);
            dialog.setMessage("Please Wait...");
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            String url = str_url;

            Log.d("more_product_url : ", url);

            responsestr = Common.callAPI(Screen_More_Grid.this, url);

            Log.i("res_more_product", "res_more_product :" + responsestr);

            return null;
        }

        @Override
        protected void onPostExecute(String json) {

            Log.i("res_more_product", "res_more_product : " + responsestr);

            try {
                JSONArray array = new JSONArray(responsestr);

                array = array.getJSONArray(0);

                latest_product_list.clear();

                for (int i = 0; i < array.length(); i++) {

                    JSONObject json_responce = array.getJSONObject(i);
                    JSONObject json_objectdata = json_responce.getJSONObject("product");

                    String product_id = json_objectdata.getString("product_id");
                    String product_name = json_objectdata.getString("product_name");
                    String product_price = json_objectdata.getString("product_price");
                    String product_discount = json_objectdata.getString("product_discount");
                    json_objectdata.getString("product_description");
                    String product_image = json_objectdata.getString("singleimage");

                    latest_product_list.add(new Package_Latest_Product(product_id, product_name, product_discount, product_price, "", product_image));

                }

            } catch (Exception e) {
                MDToast.makeText(Screen_More_Grid.this, responsestr, MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                e.printStackTrace();
            }
            dialog.dismiss();
            product_adapter = new CustomRecyclerAdapter_Product(Screen_More_Grid.this, latest_product_list);

            rv_review.setAdapter(product_adapter);

        }
    }

    /**
     * Binds Package_Latest_Product items to item_more_grid cells. It keeps the list reference it
     * is given, so the items it binds are the current contents of latest_product_list.
     */
    public class CustomRecyclerAdapter_Product extends RecyclerView.Adapter<CustomRecyclerAdapter_Product.ViewHolder> {
        private Context context;

        ArrayList<Package_Latest_Product> pkg_Latest_products;


        public class ViewHolder extends RecyclerView.ViewHolder {

            MyTextView_sfuitext_regular tv_discount;
            MyTextView_Roboto_Medium tv_product_name;
            MyTextView_Roboto_Regular tv_final_rate, tv_actual_rate;
            ImageView imv_product;

            public ViewHolder(View itemView) {
                super(itemView);
                tv_discount = (MyTextView_sfuitext_regular) itemView.findViewById(R.id.discount);
                tv_product_name = (MyTextView_Roboto_Medium) itemView.findViewById(R.id.tv_product_name);
                tv_final_rate = (MyTextView_Roboto_Regular) itemView.findViewById(R.id.tv_final_rate);
                imv_product = (ImageView) itemView.findViewById(R.id.imv_product);
                tv_actual_rate = (MyTextView_Roboto_Regular) itemView.findViewById(R.id.tv_actual_rate);

                // One listener per holder. It reads the item from the view's tag at click time,
                // and onBindViewHolder resets that tag on every bind, so a recycled cell opens the
                // product it currently shows.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Package_Latest_Product pkg_Latest_product = (Package_Latest_Product) v.getTag();
                        Intent intent = new Intent(Screen_More_Grid.this, Product_Details.class);
                        intent.putExtra("Product_id", pkg_Latest_product.getProduct_id());
                        startActivity(intent);

                    }
                });


            }
        }

        /**
         * Raw ArrayList parameter: elements are cast to Package_Latest_Product only when read, so
         * a list of another type fails at bind time.
         */
        public CustomRecyclerAdapter_Product(Context context, ArrayList latest_products) {

            this.context = context;
            this.pkg_Latest_products = latest_products;
        }

        @Override
        public CustomRecyclerAdapter_Product.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more_grid, parent, false);
            return new CustomRecyclerAdapter_Product.ViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return pkg_Latest_products.size();
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            holder.itemView.setTag(pkg_Latest_products.get(position));

            Package_Latest_Product pkg_latest_product = pkg_Latest_products.get(position);

            String product_name = pkg_latest_product.getProduct_name();

            holder.tv_product_name.setText(product_name);
            holder.tv_actual_rate.setText("Rs. " + pkg_latest_product.getProduct_rate());
            holder.tv_discount.setText(pkg_latest_product.getProduct_discount() + "% Off");

            // The item's image field is a file name joined to the products upload folder.
            String url_image = "https://shop.example/uploads/products/" + pkg_latest_product.getProduct_image();

            // Picasso loads the image asynchronously; a newer request for the same recycled
            // ImageView replaces the earlier one.
            Picasso.with(Screen_More_Grid.this).load(url_image).into(holder.imv_product);

            // ORed into the existing flags so other paint settings remain; the list price appears
            // struck through beside the final price.
            holder.tv_actual_rate.setPaintFlags(holder.tv_actual_rate.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // Both rate and discount must be whole-number strings; Integer.parseInt throws on
            // values such as "499.50" or an empty string.
            int int_product_rate = Integer.parseInt(pkg_latest_product.getProduct_rate());

            // Integer division truncates the discount amount: rate 499 with discount 15 gives
            // 499*15 = 7485, and 7485/100 = 74, so the final price is 425.
            int final_price = int_product_rate - ((int_product_rate * Integer.parseInt(pkg_latest_product.getProduct_discount())) / 100);

            holder.tv_final_rate.setText("Rs. " + final_price);

        }
    }
}
