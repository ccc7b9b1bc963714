/*
 * Shows the products of one category, passed in as the category_id extra, in a two-column grid
 * with the original price struck through, the discount and the discounted price. onCreate attaches
 * an adapter over the still empty category_list at once. get_Category then fetches the products
 * with OkHttp, appends them to that same list and notifies the adapter. The back arrow only
 * finishes the activity.
 */
package zenronix.com.ecommerce;

import android.content.Context;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import zenronix.com.ecommerce.customfonts.MyTextView_Roboto_Medium;
import zenronix.com.ecommerce.customfonts.MyTextView_Roboto_Regular;
import zenronix.com.ecommerce.customfonts.MyTextView_sfuitext_regular;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class Screen_More_Category extends AppCompatActivity {

    /**
     * Shared backing list. The adapter reads it directly instead of keeping its own copy, so it
     * must be changed on the main thread and followed by a notify call.
     */
    ArrayList<Package_Category_More> category_list;
    RecyclerView rv_review;
    String category_id;
    GridLayoutManager layoutManager;
    CustomRecyclerAdapter_Product product_adapter;


    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_review);


        Bundle extras = getIntent().getExtras();
        // Requires the launching Intent to carry extras; getExtras returns null otherwise, and
        // this line throws.
        category_id = extras.getString("category_id");

        rv_review = (RecyclerView) findViewById(R.id.rv_review);
        rv_review.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(Screen_More_Category.this, 2);
        rv_review.setLayoutManager(layoutManager);

        category_list = new ArrayList<Package_Category_More>();
        // Attached before any data arrives, so the grid starts empty and fills when get_Category
        // notifies it.
        product_adapter = new CustomRecyclerAdapter_Product(Screen_More_Category.this);
        rv_review.setAdapter(product_adapter);

        new get_Category().execute();


        ImageView imv_back = (ImageView) findViewById(R.id.imv_back);
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        MyTextView_sfuitext_regular tv_title = (MyTextView_sfuitext_regular) findViewById(R.id.tv_title);
        // The screen_review layout is reused here, so its title text is replaced.
        tv_title.setText("More Category");


    }

    /**
     * Loads the category's products on a background thread and adds them to category_list on the
     * main thread.
     */
    private class get_Category extends AsyncTask<String, String, String> {
        KProgressHUD dialog;
        String responsestr;
        String category_id;
        String str_screen_type;
        String str_language;

        @Override
        protected void onPreExecute() {
            dialog = KProgressHUD.create(Screen_More_Category.this);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Qualified with the outer instance because this task declares its own category_id
            // field, which would otherwise shadow the activity's value.
            String str_url = "https://shop.example/web-service.php?action=categoryid&id=" + Screen_More_Category.this.category_id;

            Log.e("url_category_main : ", str_url);

            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder()
                    .url(str_url)
                    .build();

            try {
                responsestr = client.newCall(request).execute().body().string();

            } catch (Exception ex) {
                // This text is not JSON, so onPostExecute fails to parse it, and the catch there
                // shows this message as the error toast.
                responsestr = "Could not reach the server, please try again";
                ex.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(String url) {
            Log.i("res_category", "res_category : " + responsestr);
            try {


                JSONArray jsonArray = new JSONArray(responsestr);
                // The reply is expected to be an array whose first element is the array of rows,
                // each with a product object.
                JSONArray jsonArray_data = jsonArray.getJSONArray(0);

                for (int k = 0; k < jsonArray_data.length(); k++) {

                    JSONObject jsonObject = jsonArray_data.getJSONObject(k);
                    JSONObject jsonObject_pro = jsonObject.getJSONObject("product");

                    String product_name = jsonObject_pro.getString("product_name");
                    String product_price = jsonObject_pro.getString("product_price");
                    String product_discount = jsonObject_pro.getString("product_discount");

                    // Rows are appended rather than replacing earlier ones, and the list is filled
                    // once per screen because the task runs only from onCreate.
                    category_list.add(new Package_Category_More(product_name, product_price, product_discount));
                }

                // Needed because the adapter reads category_list itself and would not pick up the
                // new rows otherwise.
                product_adapter.notifyDataSetChanged();


            } catch (Exception e) {
                MDToast.makeText(Screen_More_Category.this, responsestr, MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                e.printStackTrace();
            }

            // Reached after both the success and the failure path, so the progress indicator
            // always closes.
            dialog.dismiss();

        }
    }


    /**
     * Grid adapter that reads its rows straight from the activity's category_list.
     */
    public class CustomRecyclerAdapter_Product extends RecyclerView.Adapter<CustomRecyclerAdapter_Product.ViewHolder> {


        private Context context;


        public CustomRecyclerAdapter_Product(Context context) {
            this.context = context;

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_more_grid, viewGroup, false);

            // Return a new holder instance
            ViewHolder viewHolder = new ViewHolder(v);

            return viewHolder;

        }

        @Override
        public int getItemCount() {
            return category_list.size();
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int i) {

            Package_Category_More pkg_category_more = category_list.get(i);

            viewHolder.tv_product_name.setText(pkg_category_more.getProduct_name());
            viewHolder.tv_actual_rate.setText("Rs. " + pkg_category_more.getProduct_price());
            viewHolder.tv_discount.setText(pkg_category_more.getProduct_discount() + "% Off");

            // OR-ing the flag adds strike-through while keeping the view's other paint flags.
            viewHolder.tv_actual_rate.setPaintFlags(viewHolder.tv_actual_rate.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            int int_product_rate = Integer.parseInt(pkg_category_more.getProduct_price());

            // Integer math: price 1000 with discount 25 gives 1000*25/100 = 250 off, shown as Rs.
            // 750. Price 99 at 15% gives 1485/100 = 14 off, shown as Rs. 85. Price or discount
            // text that is not an integer makes Integer.parseInt throw.
            int final_price = int_product_rate - ((int_product_rate * Integer.parseInt(pkg_category_more.getProduct_discount())) / 100);

            viewHolder.tv_final_rate.setText("Rs. " + final_price);

        }


        public class ViewHolder extends RecyclerView.ViewHolder {

            MyTextView_sfuitext_regular tv_discount;
            MyTextView_Roboto_Medium tv_product_name;
            MyTextView_Roboto_Regular tv_final_rate, tv_actual_rate;

            public ViewHolder(View v) {
                super(v);
                tv_discount = (MyTextView_sfuitext_regular) v.findViewById(R.id.discount);
                tv_product_name = (MyTextView_Roboto_Medium) v.findViewById(R.id.tv_product_name);
                tv_final_rate = (MyTextView_Roboto_Regular) v.findViewById(R.id.tv_final_rate);
                tv_actual_rate = (MyTextView_Roboto_Regular) v.findViewById(R.id.tv_actual_rate);


                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        }
    }

}
