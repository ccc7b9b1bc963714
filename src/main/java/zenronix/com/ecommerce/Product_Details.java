/*
 * Shows one product fetched from the store web service and lets the user pick color, size and
 * quantity, then either add it to the cart or buy it now. Single_Details starts in onCreate, fills
 * the shared image_list, size_list and color_list, and in its onPostExecute builds the image
 * pager, the color spinner and the size row from them. The purchase handlers read the spinner
 * position through getcolorId and the str_size_id that Adapter_Size sets while binding, so they
 * depend on that fetch having finished. A logged-in user's cart request goes out through
 * Add_To_Cart; otherwise the selection is passed as intent extras to the next screen.
 */
package zenronix.com.ecommerce;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import zenronix.com.ecommerce.customfonts.Button_sfuitext_regular;
import zenronix.com.ecommerce.customfonts.EditText_SFUI_Regular;
import zenronix.com.ecommerce.customfonts.MyTextView_Roboto_Bold;
import zenronix.com.ecommerce.customfonts.MyTextView_Roboto_Medium;
import zenronix.com.ecommerce.customfonts.MyTextView_Roboto_Regular;

import com.squareup.picasso.Picasso;
import com.valdesekamdem.library.mdtoast.MDToast;
import com.viewpagerindicator.LinePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Product_Details extends AppCompatActivity{

    /**
     * Product being shown; it is read from the launching intent and used in every service URL and
     * every extra passed on.
     */
    String Product_id;
    ArrayList<Package_Latest_Product> latest_product_list;
    ArrayList<Package_Image> image_list;
    private ViewPager viewPager;
    LinePageIndicator indicator;
    RecyclerView rv_size;
    MyTextView_Roboto_Bold tv_product_name,tv_label_size,tv_label_color,tv_product_real_rate;
    MyTextView_Roboto_Regular tv_desc,tv_offer;
    Adapter_Size adapter_size;
    /**
     * Filled by Single_Details; whether each list is empty decides which of the four id
     * combinations the purchase handlers send.
     */
    ArrayList<Package_Size> size_list;
    ArrayList<Package_Color> color_list;
    LinearLayout ll_plus,ll_minus;
    MyTextView_Roboto_Regular tv_qty;
    /**
     * Quantity chosen with the plus and minus buttons; the handlers send the text of tv_qty rather
     * than this field, and both always match.
     */
    int qty = 1;
    MyTextView_Roboto_Bold tv_rate;
    Button_sfuitext_regular btn_add_to_cart,btn_buy_now;
    Spinner spn_color;
    View view_color,view_size;
    /**
     * Set only by Adapter_Size while binding the highlighted row, so it stays null until the size
     * row has been bound at least once.
     */
    String str_size_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_descripition);
        // The launching intent must carry extras holding Product_id; without any extras getExtras
        // returns null and this line throws.
        Product_id = getIntent().getExtras().getString("Product_id");


        tv_product_name = findViewById(R.id.tv_product_name);
        tv_product_real_rate = findViewById(R.id.tv_product_real_rate);
        tv_desc = findViewById(R.id.tv_desc);
        tv_offer = findViewById(R.id.tv_offer);
        rv_size = findViewById(R.id.rv_size);
        tv_rate = findViewById(R.id.tv_rate);
        // tv_rate shows the undiscounted price, so it is drawn struck through next to the
        // discounted tv_product_real_rate.
        tv_rate.setPaintFlags(tv_rate.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        LinearLayoutManager layoutManager = new LinearLayoutManager(Product_Details.this, LinearLayoutManager.HORIZONTAL,false);
        rv_size.setLayoutManager(layoutManager);
        rv_size.setItemAnimator(new DefaultItemAnimator());

        spn_color = findViewById(R.id.spinner_color);

        btn_add_to_cart = findViewById(R.id.btn_add_to_cart);
        btn_buy_now = findViewById(R.id.btn_buy_now);


        // The lists are created below this call, yet they are ready in time: doInBackground never
        // touches them, and onPostExecute is posted to the main thread, so it can only run after
        // onCreate returns.
        new Single_Details().execute();

        latest_product_list = new ArrayList<>();
        image_list = new ArrayList<>();
        size_list = new ArrayList<>();
        color_list = new ArrayList<>();

        viewPager = (ViewPager)findViewById(R.id.viewpager);
        indicator = (LinePageIndicator)findViewById(R.id.indicator);

        MyTextView_Roboto_Medium tv_view_review = findViewById(R.id.tv_view_review);
        tv_view_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Product_Details.this,Screen_Review.class);
                intent.putExtra("Product_id",Product_id);
                startActivity(intent);

            }
        });


        tv_qty = (MyTextView_Roboto_Regular) findViewById(R.id.tv_qty);
        ll_plus = (LinearLayout) findViewById(R.id.ll_plus);
        ll_minus = (LinearLayout) findViewById(R.id.ll_minus);

        ll_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                qty = qty + 1;
                tv_qty.setText(qty + "");
            }
        });

        ll_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clamps at 1, so the quantity never reaches zero: with qty 1 a tap gives max(0,
                // 1) = 1.
                qty = Math.max(qty - 1, 1);
                tv_qty.setText(qty + "");
            }
        });

        btn_add_to_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A user counts as logged in only when the stored id is non-empty and is not the
                // text "null".
                String user_id = SharedPreferenceManager.getInstance(Product_Details.this).getValueFromPref(SharedPreferenceManager.KEY_USER_ID);

                if (!TextUtils.isEmpty(user_id) && !user_id.equals(null) && !user_id.equals("null")) {

                    new Add_To_Cart().execute();

                } else {
                    // Not logged in: the current selection is handed to LoginActivity as extras
                    // and this screen finishes, so the choice survives the login step.
                    String quantity = tv_qty.getText().toString();

                    Intent intent = new Intent(Product_Details.this, LoginActivity.class);


                    // Four cases depending on whether the product has colors and sizes; a missing
                    // attribute is sent as 0 instead of reading the spinner or str_size_id.
                    if (color_list.size() > 0 && size_list.size() > 0) {
                        String select_color_id = getcolorId();

                        intent.putExtra("product_id", Product_id);
                        intent.putExtra("color_id", select_color_id);
                        intent.putExtra("size_id", str_size_id);
                        intent.putExtra("qty",quantity);
                    } else if (color_list.size() > 0 && size_list.size() == 0) {
                        String select_color_id = getcolorId();

                        intent.putExtra("product_id", Product_id);
                        intent.putExtra("color_id", select_color_id);
                        // These zero placeholders are int extras, while the selected ids in the
                        // other branches are String extras.
                        intent.putExtra("size_id", 0);
                        intent.putExtra("qty",quantity);
                    } else if (color_list.size() == 0 && size_list.size() > 0) {

                        intent.putExtra("product_id", Product_id);
                        intent.putExtra("color_id", 0);
                        intent.putExtra("size_id", str_size_id);
                        intent.putExtra("qty",quantity);
                    } else {

                        intent.putExtra("product_id", Product_id);
                        intent.putExtra("color_id", 0);
                        intent.putExtra("size_id", 0);
                        intent.putExtra("qty",quantity);
                    }

                    startActivity(intent);
                    finish();
                }
            }
        });

        MyTextView_Roboto_Bold btn_cust_review = findViewById(R.id.btn_customer_review);
        btn_cust_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Product_Details.this,Activity_Review_Submit.class);
                intent.putExtra("Product_id",Product_id);
                startActivity(intent);
            }
        });

        btn_buy_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String user_id = SharedPreferenceManager.getInstance(Product_Details.this).getValueFromPref(SharedPreferenceManager.KEY_USER_ID);

                // Buy now builds the same color and size pair as the cart button, but the
                // placeholders here are the String "0", and the target depends on login: the
                // address screen or LoginActivity.
                if (!TextUtils.isEmpty(user_id) && !user_id.equals(null) && !user_id.equals("null")) {

                    String select_color_id ="" ;
                    String select_size_id ="";

                    if (color_list.size() > 0 && size_list.size() > 0) {
                       select_color_id = getcolorId();
                       select_size_id = str_size_id;
                        Log.e("select_color_id : ",select_color_id);
                    } else if (color_list.size() > 0 && size_list.size() == 0) {
                     select_color_id = getcolorId();
                     select_size_id = "0";
                    } else if (color_list.size() == 0 && size_list.size() > 0) {
                     select_color_id = "0";
                     select_size_id = str_size_id;
                    } else {
                     select_color_id = "0";
                     select_size_id = "0";
                    }

                    String quantity = tv_qty.getText().toString();

                    Intent intent = new Intent(Product_Details.this, New_Screen_Add_Address.class);

                    intent.putExtra("product_id",Product_id);
                    intent.putExtra("color_id",select_color_id);
                    intent.putExtra("size_id",select_size_id);
                    //Qty ...............................
                    intent.putExtra("qty",quantity);

                    startActivity(intent);
                    finish();
                }else {
                    // Same selection logic as the logged-in branch; only the target activity
                    // differs.
                    String select_color_id ="" ;
                    String select_size_id ="";

                    if (color_list.size() > 0 && size_list.size() > 0) {
                        select_color_id = getcolorId();
                        select_size_id = str_size_id;
                        Log.e("select_color_id : ",select_color_id);
                    } else if (color_list.size() > 0 && size_list.size() == 0) {
                        select_color_id = getcolorId();
                        select_size_id = "0";
                    } else if (color_list.size() == 0 && size_list.size() > 0) {
                        select_color_id = "0";
                        select_size_id = str_size_id;
                    } else {
                        select_color_id = "0";
                        select_size_id = "0";
                    }

                    String quantity = tv_qty.getText().toString();

                    Intent intent = new Intent(Product_Details.this, LoginActivity.class);

                    intent.putExtra("product_id",Product_id);
                    intent.putExtra("color_id",select_color_id);
                    intent.putExtra("size_id",select_size_id);
                    //Qty ...............................
                    intent.putExtra("qty",quantity);

                    startActivity(intent);
                    finish();

                }
            }
        });

        ImageView imageView = findViewById(R.id.imv_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_label_size = findViewById(R.id.tv_label_size);
        tv_label_color = findViewById(R.id.tv_label_color);
        view_size = findViewById(R.id.view_size);
        view_color = findViewById(R.id.view_color);

        /*
         * Pincode Search Options
         */

        List<String> list_pincode = new ArrayList<>();
        // Delivery availability is checked only against this fixed list held in memory; no service
        // call is made.
        list_pincode.add("385340");
        list_pincode.add("385360");
        list_pincode.add("385320");
        list_pincode.add("385555");
        list_pincode.add("384245");
        list_pincode.add("380055");

        EditText_SFUI_Regular edt_search_pincode = findViewById(R.id.edt_search_pincode);
        MyTextView_Roboto_Regular tv_check_pincode = findViewById(R.id.tv_check_pincode);
        tv_check_pincode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String user_pincode = edt_search_pincode.getText().toString();

                // contains uses String.equals, so the input must match exactly; a trailing space
                // or any extra character reports "Delivery Not Possible".
                if (list_pincode.contains(user_pincode)){
                    Toast.makeText(Product_Details.this,"Delivery Possible",Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(Product_Details.this,"Delivery Not Possible",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Called once the images are parsed, because getCount reads image_list at that point; the
     * indicator is attached after setAdapter so it sees the adapter's page count.
     */
    private void setUpViewPagerAdapter() {

        SlidingImage_Adapter adapter = new SlidingImage_Adapter(Product_Details.this);
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);

    }

    /**
     * Fills the spinner with color names in the same order as color_list, so a spinner position
     * maps straight back to a list index in getcolorId.
     */
    private void set_spinner_data(ArrayList<Package_Color> color_list)
    {
        this.color_list = color_list;
        final String[] color_name = new String[color_list.size()+0];
        for(int i=0;i<color_list.size();i++) {

            color_name[i] = color_list.get(i).getColor_name();

        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>
                (this, R.layout.spinner_item, R.id.spinner_text, color_name);
        spn_color.setAdapter(arrayAdapter);
    }

    /**
     * Looks up the color id at the spinner's selected position; it is only called when color_list
     * is non-empty, and it relies on the spinner being filled by set_spinner_data in the same
     * order.
     */
    private String getcolorId() {

        int position = 0;
        String select_color_id = "";

        position = spn_color.getSelectedItemPosition();
        select_color_id = color_list.get(position).getColor_id();

        return select_color_id;

    }

    /**
     * super finishes this activity, and HomeActivity is then started, so Back always lands on the
     * home screen rather than on whatever screen opened this one.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    private void findItemInTheList(String item) {}

    /**
     * Loads the product once: it shows a blocking progress dialog, fetches the product JSON in the
     * background, then on the main thread fills the text views and lists and reveals the color and
     * size selectors.
     */
    private class Single_Details extends AsyncTask<String,String,String> {

        String responsestr;
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(Product_Details.this);
            dialog.setMessage("Please Wait...");
            dialog.show();

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {

            String url = null;

            String user_id = SharedPreferenceManager.getInstance(Product_Details.this).getValueFromPref(SharedPreferenceManager.KEY_USER_ID);

            // The service is always sent a user_id; a guest is sent 0.
            if (!TextUtils.isEmpty(user_id) && !user_id.equals(null) && !user_id.equals("null")) {

                url = "https://store.example/web-service.php?action=singleproduct&id=" + Product_id +"&user_id=" + user_id;

            } else {
                url = "https://store.example/web-service.php?action=singleproduct&id=" + Product_id +"&user_id=" + 0;
            }
            Log.d("single_product_url : ", url);

            // The result travels to onPostExecute through the responsestr field, which is why
            // doInBackground returns null.
            responsestr = Common.callAPI(Product_Details.this,url);
            Log.i("res_single_product", "res_single_product :" + responsestr);

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            Log.i("res_single_prodct","res_single_prodct : " + responsestr);

            try {

                // Expected shape: an array of objects, each with a "product" object and "image",
                // "size" and "color" arrays; any missing key throws and drops into the catch
                // below.
                JSONArray n = new JSONArray(responsestr);

                for(int i=0;i<n.length();i++) {
                    JSONObject jsonobject = n.getJSONObject(i);
                    JSONObject product_array = jsonobject.getJSONObject("product");
                    JSONArray image_array = jsonobject.getJSONArray("image");
                    JSONArray size_array = jsonobject.getJSONArray("size");
                    JSONArray color_array = jsonobject.getJSONArray("color");


                    // The value is discarded, but getString still throws if product_id is absent,
                    // so the response is rejected in that case.
                    product_array.getString("product_id");
                    String name = product_array.getString("product_name");
                    String strprice = product_array.getString("product_price");
                    String strdiscount = product_array.getString("product_discount");
                    String description = product_array.getString("product_description");

                    tv_product_name.setText(name);
                    // Before the SDK check, the description is HTML; API 24 and later need the
                    // flags overload of fromHtml, while older versions only have the one-argument
                    // form.
                    tv_offer.setText(strdiscount+"% off");
                    tv_rate.setText("Rs." + strprice);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        tv_desc.setText(Html.fromHtml(description, Html.FROM_HTML_MODE_COMPACT));
                    } else {
                        tv_desc.setText(Html.fromHtml(description));
                    }

                    // Both values must be whole numbers; a price such as "499.50" throws
                    // NumberFormatException here, which the catch turns into an error toast after
                    // the text views above are already set.
                    int price =Integer.parseInt(strprice);
                    int discount = Integer.parseInt(strdiscount);

                    // Integer arithmetic truncates: price 999 with discount 15 gives 14985 / 100 =
                    // 149, so 999 - 149 = 850 is shown.
                    int real_price = price - ((price * discount) / 100) ;
                    tv_product_real_rate.setText("Rs. " + real_price);

                    for (int j = 0; j < image_array.length(); j++) {
                        JSONObject image_json = image_array.getJSONObject(j);

                        String image_name = image_json.getString("image_name");
                        String image_id = image_json.getString("p_image_id");

                        // Entries are appended, so if the response array held several products
                        // their images, sizes and colors would all be merged into the same lists.
                        image_list.add(new Package_Image(image_id,image_name));
                    }

                    if(size_array.length() > 0) {
                        for (int j = 0 ; j < size_array.length() ; j++) {
                            JSONObject size_json = size_array.getJSONObject(j);

                            String size_id = size_json.getString("size_id");
                            String size_name = size_json.getString("size_name");

                            size_list.add(new Package_Size(size_id,size_name));

                        }
                    }


                    if (color_array.length() > 0) {

                        for (int j = 0 ; j < color_array.length() ; j++) {

                            JSONObject color_json = color_array.getJSONObject(j);
                            String color_id = color_json.getString("color_id");
                            String color_name = color_json.getString("color_name");

                            color_list.add(new Package_Color(color_id,color_name));

                        }
                    }


                }
            }catch (Exception e){
                // On any parse failure the raw response text is shown as the error message; lists
                // keep whatever was added before the failure.
                MDToast.makeText(Product_Details.this, responsestr, MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                e.printStackTrace();
            }
            // Dismissed on both the success and the failure path so the screen never stays
            // blocked.
            dialog.dismiss();


                // Runs even after a failure, so the pager and selectors are built from whatever
                // the lists hold, possibly nothing.
                setUpViewPagerAdapter();

                // The color label, spinner and divider are made visible only when at least one
                // color was parsed.
                if (color_list.size() > 0){
                    tv_label_color.setVisibility(View.VISIBLE);
                    spn_color.setVisibility(View.VISIBLE);
                    view_color.setVisibility(View.VISIBLE);
                    set_spinner_data(color_list);
                }

                // The size row gets its adapter only here; binding its first row is what gives
                // str_size_id its initial value.
                if (size_list.size() > 0) {
                    tv_label_size.setVisibility(View.VISIBLE);
                    rv_size.setVisibility(View.VISIBLE);
                    view_size.setVisibility(View.VISIBLE);

                    adapter_size = new Adapter_Size(Product_Details.this,size_list);
                    rv_size.setAdapter(adapter_size);
                }

        }
    }

    /**
     * Pages through image_list, one inflated page per image, loading each image from the uploads
     * folder by name.
     */
    public class SlidingImage_Adapter extends PagerAdapter {


        private ArrayList<Integer> IMAGES;
        private LayoutInflater inflater;
        private Context context;

        public SlidingImage_Adapter(Context context){
            this.context=context;
            inflater = LayoutInflater.from(context);


        }

        @Override
        public int getCount() {
            return image_list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            // The cast means each page's root view in product_multi_image must be a
            // RelativeLayout; instantiateItem returns that root as the page's key object.
            return view == ((RelativeLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View imageLayout = inflater.inflate(R.layout.product_multi_image, container, false);
            Package_Image model = image_list.get(position);

            ImageView imageView = (ImageView) imageLayout
                    .findViewById(R.id.imv_product);
            // The stored name is appended to the uploads folder URL, so the image field must be a
            // bare file name.
            String url = "https://store.example/uploads/products/" + model.getImage_name();

            if (url.isEmpty()) {
                imageView.setImageResource(R.mipmap.ic_launcher);
            } else {
                // Picasso loads the image asynchronously into the view, so the page is added and
                // returned before the picture appears.
                Picasso.with(Product_Details.this)
                        .load(url)
                        .into(imageView);

            }

            // A PagerAdapter must add the page to the container itself; destroyItem removes the
            // same view when the page leaves the pager's range.
            container.addView(imageLayout);

            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((RelativeLayout) object);
        }

    }

    /**
     * Sends the current selection to the cart endpoint for the logged-in user and, on success,
     * returns to HomeActivity.
     */
    private class Add_To_Cart extends AsyncTask<String,String,String>{

        String url,responsestr;
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(Product_Details.this);
            dialog.setMessage("Please Wait...");
            dialog.show();

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {

            // The quantity and selection are read when the task runs, so they reflect the screen
            // at the moment the button was tapped.
            String quantity = tv_qty.getText().toString();
            String user_id = SharedPreferenceManager.getInstance(Product_Details.this).getValueFromPref(SharedPreferenceManager.KEY_USER_ID);

            // Same four cases as the login branch, with the missing color or size sent as 0 in the
            // query string.
            if (color_list.size() > 0 && size_list.size() > 0) {
                String select_color_id = getcolorId();
                Log.e("select_color_id : ",select_color_id);
                url = "https://store.example/web-service.php?action=singleproductaddtocart&user_id=" + user_id +
                        "&product_id="+ Product_id +
                        "&color_id="+ select_color_id +
                        "&size_id="+ str_size_id +
                        "&qty="+quantity;
            } else if (color_list.size() > 0 && size_list.size() == 0) {
                String select_color_id = getcolorId();
                url = "https://store.example/web-service.php?action=singleproductaddtocart&user_id=" + user_id +
                        "&product_id="+ Product_id +
                        "&color_id="+ select_color_id +
                        "&size_id="+ 0 +
                        "&qty="+quantity;
            } else if (color_list.size() == 0 && size_list.size() > 0) {
                url = "https://store.example/web-service.php?action=singleproductaddtocart&user_id=" + user_id +
                        "&product_id="+ Product_id +
                        "&color_id="+ 0 +
                        "&size_id="+ str_size_id +
                        "&qty="+quantity;
            } else {
                url = "https://store.example/web-service.php?action=singleproductaddtocart&user_id=" + user_id +
                        "&product_id="+ Product_id +
                        "&color_id="+ 0 +
                        "&size_id="+ 0 +
                        "&qty="+quantity;
            }

            Log.d("add_to_cart_url : ",url);
            responsestr = Common.callAPI(Product_Details.this,url);
            Log.i("res_add_cart","res_add_cart :"+responsestr);

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            Log.i("res_add_cart","res_add_cart : "+responsestr);

            try {

                JSONArray n = new JSONArray(responsestr);
                // The success flag sits in the first object of the first inner array, so the
                // response must be an array of arrays; any other shape goes to the catch.
                JSONObject result_json = n.getJSONArray(0).getJSONObject(0);

                // Home opens only when the service has added the item; otherwise the user stays on the product.
                if (result_json.getString("SUCCESS").equals("1")) {
                    MDToast.makeText(Product_Details.this, "Your Order Successfully Cart", MDToast.LENGTH_SHORT, MDToast.TYPE_SUCCESS).show();
                    Intent intent = new Intent(Product_Details.this,HomeActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    MDToast.makeText(Product_Details.this, "Product not added to cart", MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                }
            }catch(Exception e){
                MDToast.makeText(Product_Details.this, responsestr, MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                e.printStackTrace();
            }
            // Dismissed last so the dialog stays up through both outcomes; on success finish has
            // already been requested by this point.
            dialog.dismiss();

        }
    }

    /**
     * Horizontal list of size chips: exactly one row is highlighted at a time, and binding that
     * row writes its id into str_size_id.
     */
    public class Adapter_Size extends RecyclerView.Adapter<Adapter_Size.ViewHolder> {

        ArrayList<Package_Size> pkg_Sizes;
        private Context context;
        /**
         * Starts at 0, so the first size is highlighted, and therefore selected, before the user
         * taps anything.
         */
        int lastClickedPosition = 0;


        /**
         * Takes a raw ArrayList; the caller passes size_list, which is why onBindViewHolder can
         * read either pkg_Sizes or size_list by the same index.
         */
        public Adapter_Size(Context context, ArrayList pkg_Sizes) {
            this.context = context;
            this.pkg_Sizes = pkg_Sizes;

        }

        // Create new views (invoked by the layout manager)
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_size, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            holder.itemView.setTag(pkg_Sizes.get(position));
            // Reads size_list rather than pkg_Sizes; both refer to the same list as passed from
            // Single_Details.
            final Package_Size rowItem = size_list.get(position);

            final String size_name = rowItem.getSize_name();
            holder.tv_size_name.setText(size_name);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Capturing position is enough here because the list does not change after it
                    // is bound; notifyDataSetChanged rebinds every row so the old highlight clears
                    // and str_size_id picks up the new id.
                    lastClickedPosition = position;
                    notifyDataSetChanged();
                }
            });
            // The highlighted size is the one sent as the selected size id
            if (lastClickedPosition == position) {
                holder.tv_size_name.setBackground(getResources().getDrawable(R.drawable.rect_change_size));
                str_size_id = rowItem.getSize_id();
            }else {
                holder.tv_size_name.setBackground(getResources().getDrawable(R.drawable.rect_size));
            }
        }


        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // The item count comes from pkg_Sizes, so size_list must stay the same list for the
            // indexes used in onBindViewHolder to stay in range.
            return pkg_Sizes.size();

        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            MyTextView_Roboto_Regular tv_size_name;

            public ViewHolder(View itemView) {
                super(itemView);

                tv_size_name = itemView.findViewById(R.id.tv_size_name);

                // This empty listener is replaced by the one set in onBindViewHolder, since a view
                // keeps only its latest click listener.
                itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                    }
                });
            }
        }


    }
}
