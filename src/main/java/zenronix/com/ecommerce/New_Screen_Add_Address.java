/*
 * Shows a checkout screen with the user's saved shipping address, the items being ordered, their
 * totals and a payment choice, and then places the order. onCreate starts Set_Address to fill the
 * address fields, then either buy_product_list (when the launching intent has extras) or cart_list
 * (otherwise). Both loaders fill two lists, list_cart_product and data_Carts, whose entries at the
 * same index describe the same item; the adapter and sum() read them index by index. The payment
 * choice is stored in shared preferences under KEY_PAYMENT_SELECTION. The continue button reads it
 * and runs Order_Number_online, which hands off to checksum, or Order_Number, which chains into
 * Check_out and returns to HomeActivity.
 */
package zenronix.com.ecommerce;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.Toast;

import zenronix.com.ecommerce.customfonts.Button_sfuitext_regular;
import zenronix.com.ecommerce.customfonts.MyTextView_Roboto_Bold;
import zenronix.com.ecommerce.customfonts.MyTextView_Roboto_Regular;
import zenronix.com.ecommerce.customfonts.MyTextView_sfuitext_regular;

import com.squareup.picasso.Picasso;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class New_Screen_Add_Address extends AppCompatActivity {

    MyTextView_Roboto_Regular tv_address;
    Button_sfuitext_regular btn_continue;
    MyTextView_Roboto_Bold tv_name, tv_mobile, tv_order_total;
    /**
     * l1 and l2 work as a two-option radio pair: l1 stands for online payment and l2 for COD, and
     * each click swaps which one shows the filled circle.
     */
    LinearLayout l1,l2;
    MyTextView_sfuitext_regular tv_cod, tv_online;
    MyTextView_sfuitext_regular tv_delivery_charges,tv_item_sub_total, tv_total_saving_amt;
    /**
     * Holds each item's quantity and cart id, parallel by index to list_cart_product; the adapter
     * and sum() both call get with the same index, so the two lists must stay the same length.
     */
    ArrayList<Pkg_Cart> data_Carts = new ArrayList<Pkg_Cart>();
    RecyclerView rv_cart;
    /**
     * Product rows (name, price, discount percent, image) shown by the adapter and totalled by
     * sum().
     */
    ArrayList<Package_Latest_Product> list_cart_product;
    Adapter_Cart_list adapter_cart_list;

    /**
     * Filled by Set_Address and read by both order tasks to build the checkout query, so they stay
     * null until the address has loaded.
     */
    String first_name,shipping_last_name,shipping_email,shipping_contact,shipping_country,shipping_state,shipping_city,shipping_postal_code,shipping_address,state_name,country_name;
    /**
     * Set only when the activity starts with extras; buy_product_list uses product_id in its
     * request and qty as the quantity of each row it adds.
     */
    String product_id,color_id,qty,size_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.new_screen_add_address);


        tv_item_sub_total=findViewById(R.id.tv_item_sub_total);
        tv_total_saving_amt=findViewById(R.id.tv_total_saving_amt);
        tv_delivery_charges=findViewById(R.id.tv_delivery_charges);
        tv_address=findViewById(R.id.tv_address);
        tv_name=findViewById(R.id.tv_name);
        tv_mobile=findViewById(R.id.tv_mobile);
        tv_order_total=findViewById(R.id.tv_order_total);
        btn_continue=findViewById(R.id.btn_continue);
        tv_cod=findViewById(R.id.tv_cod);
        tv_online=findViewById(R.id.tv_online);

        rv_cart=findViewById(R.id.rv_cart);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_cart.setLayoutManager(linearLayoutManager);
        rv_cart.setItemAnimator(new DefaultItemAnimator());
        // The adapter is not created here; a load task creates it once its rows are parsed,
        // passing this same list.
        list_cart_product=new ArrayList<Package_Latest_Product>();


        Button_sfuitext_regular btn_edit_address=findViewById(R.id.btn_edit_address);
        btn_edit_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(New_Screen_Add_Address.this,Screen_Add_Address.class);
                // Opens the address editor with check_status "1". Set_Address runs only from
                // onCreate, so an edited address appears here once this activity is created again.
                intent.putExtra("check_status","1");
                startActivity(intent);
            }
        });



        l1=findViewById(R.id.l1);
        l2=findViewById(R.id.l2);

        // Initial state is online: the circles are drawn to match, and the preference is written
        // too, so the continue button sees "online" even if neither option is tapped.
        l1.setBackground(getResources().getDrawable(R.drawable.fill_circle));
        l2.setBackground(getResources().getDrawable(R.drawable.circle_red));

        SharedPreferenceManager sp=SharedPreferenceManager.getInstance(New_Screen_Add_Address.this);
        sp.setValueInPref(SharedPreferenceManager.KEY_PAYMENT_SELECTION,"online");
        l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                l1.setBackground(getResources().getDrawable(R.drawable.fill_circle));
                l2.setBackground(getResources().getDrawable(R.drawable.circle_red));

                // Stores the choice where the continue button and Order_Number_online read it.
                SharedPreferenceManager sp=SharedPreferenceManager.getInstance(New_Screen_Add_Address.this);
                sp.setValueInPref(SharedPreferenceManager.KEY_PAYMENT_SELECTION,"online");


            }
        });
        l2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                l1.setBackground(getResources().getDrawable(R.drawable.circle_red));
                l2.setBackground(getResources().getDrawable(R.drawable.fill_circle));

                SharedPreferenceManager sp=SharedPreferenceManager.getInstance(New_Screen_Add_Address.this);
                // The value "COD" is anything other than "online", so the continue button takes
                // the Order_Number path.
                sp.setValueInPref(SharedPreferenceManager.KEY_PAYMENT_SELECTION,"COD");
            }
        });


        // The address load and the product load below are separate tasks, each with its own
        // progress dialog, and each updates only its own views.
        new Set_Address().execute();


        Bundle extras = getIntent().getExtras();
        // Any extras bundle selects the single-product buy path, even when these keys are absent;
        // no extras means the cart is loaded.
        if (extras != null) {
            product_id = extras.getString("product_id");
            color_id = extras.getString("color_id");
            size_id = extras.getString("size_id");
            qty = extras.getString("qty");

            new buy_product_list().execute();

        }else {
            new cart_list().execute();
        }


        ImageView imv_back=findViewById(R.id.imv_back);
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen directly and skips the redirect to Screen_Cart that
                // onBackPressed performs.
                finish();
            }
        });

        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferenceManager sp=SharedPreferenceManager.getInstance(New_Screen_Add_Address.this);
                // A value of "online" launches the online order flow; any other stored value
                // places a COD order.
                if (sp.getValueFromPref(SharedPreferenceManager.KEY_PAYMENT_SELECTION).equals("online"))
                {
                    new Order_Number_online().execute();
                }else{
                    new Order_Number().execute();
                }


            }
        });

    }


    /**
     * Loads one product by product_id for an immediate purchase and builds the same two parallel
     * lists as the cart path, using the intent's qty and an empty cart id.
     */
    private class buy_product_list extends AsyncTask<String, String, String> {

        private ProgressDialog dialog;
        String responsestr;

        @Override
        protected void onPreExecute() {

            dialog = new ProgressDialog(New_Screen_Add_Address.this);
            dialog.setMessage("Please Wait...");
            dialog.show();
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {

            SharedPreferenceManager sp=SharedPreferenceManager.getInstance(New_Screen_Add_Address.this);
            String Value=sp.getValueFromPref(SharedPreferenceManager.KEY_USER_ID);

            String url = "https://shop.example/web-service.php?action=singleproduct&id="+product_id+"&user_id="+Value;
            Log.d("buy_list_url : ", url);

            // Common.callAPI runs on the background thread; the response is kept in a field for
            // onPostExecute, and the returned null is ignored.
            responsestr = Common.callAPI(New_Screen_Add_Address.this, url);
            Log.i("res_buy_list", "res_buy_list :" + responsestr);


            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            try {

                // Expects a JSON array whose elements each hold a "product" object; each element
                // adds one row with the activity's product_id and qty.
                JSONArray json_array = new JSONArray(responsestr);
                for (int position = 0; position < json_array.length(); position++) {

                    JSONObject json_product=json_array.getJSONObject(position).getJSONObject("product");

                    String product_name = json_product.getString("product_name");
                    String product_rate = json_product.getString("product_price");
                    String product_discount_amount = json_product.getString("product_discount");
                    String image = json_product.getString("singleimage");


                    list_cart_product.add(new Package_Latest_Product(product_id,product_name,product_discount_amount,product_rate,"",image));

                    String cart_quantity = qty;

                    Pkg_Cart Data1 = new Pkg_Cart();
                    Data1.cart_quantity = cart_quantity;
                    Data1.cart_id = "";
                    data_Carts.add(Data1);
                }

            } catch (Exception e) {
                // Any parse failure, including a null or non-JSON response, shows the raw response
                // as an error; rows added before the failure remain in both lists.
                MDToast.makeText(New_Screen_Add_Address.this, responsestr, MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                e.printStackTrace();
            }

            // Runs after the catch, so the dialog closes and the adapter is set even on failure.
            // sum() then totals whatever was parsed; with zero rows the subtotal is 0, so the
            // order total shows the delivery charge alone.
            dialog.dismiss();
            adapter_cart_list = new Adapter_Cart_list(New_Screen_Add_Address.this, list_cart_product);
            rv_cart.setAdapter(adapter_cart_list);

            sum();

        }
    }


    /**
     * Loads the signed-in user's cart. The response is an array whose first element is the item
     * array, and each item holds a "product" object and a "cart" object.
     */
    private class cart_list extends AsyncTask<String, String, String> {

        private ProgressDialog dialog;
        String responsestr;

        @Override
        protected void onPreExecute() {

            dialog = new ProgressDialog(New_Screen_Add_Address.this);
            dialog.setMessage("Please Wait...");
            dialog.show();
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {

            SharedPreferenceManager sp=SharedPreferenceManager.getInstance(New_Screen_Add_Address.this);
            String Value=sp.getValueFromPref(SharedPreferenceManager.KEY_USER_ID);

            String url = "https://shop.example/web-service.php?action=cartlist&userid="+Value;
            Log.d("cart_list_url : ", url);

            responsestr = Common.callAPI(New_Screen_Add_Address.this, url);
            Log.i("res_cart_list", "res_cart_list :" + responsestr);


            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            Log.i("res_cart_list", "res_cart_list : " + responsestr);

            try {
                JSONArray json_array=new JSONArray(responsestr);
                JSONArray product_list_array=json_array.getJSONArray(0);

                // Both lists are cleared together before refilling so their indices stay aligned
                // for the adapter and sum().
                list_cart_product.clear();
                data_Carts.clear();

                for (int position=0; position<product_list_array.length(); position++){

                    JSONObject jsonObject=product_list_array.getJSONObject(position);
                    JSONObject Product=jsonObject.getJSONObject("product");
                    JSONObject Cart=jsonObject.getJSONObject("cart");

                    // This local product_id hides the activity field of the same name; the field
                    // is left unchanged here.
                    String product_id=Product.getString("product_id");
                    String product_name=Product.getString("product_name");
                    String product_rate=Product.getString("product_price");
                    String product_image=Product.getString("singleimage");
                    String product_discount=Product.getString("product_discount");


                    list_cart_product.add(new Package_Latest_Product(product_id,product_name,product_discount,product_rate,"",product_image));

                    // Quantity and cart id come from the server cart, unlike the buy path, where
                    // they come from the intent.
                    String cart_quantity=Cart.getString("cart_quantity");
                    String _cart_id=Cart.getString("cart_id");


                    Pkg_Cart Data1 = new Pkg_Cart();
                    Data1.cart_quantity = cart_quantity;
                    Data1.cart_id = _cart_id;
                    data_Carts.add(Data1);

                }

            } catch (Exception e) {
                MDToast.makeText(New_Screen_Add_Address.this, responsestr, MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                e.printStackTrace();
            }

            dialog.dismiss();
            adapter_cart_list = new Adapter_Cart_list(New_Screen_Add_Address.this, list_cart_product);
            rv_cart.setAdapter(adapter_cart_list);

            sum();

        }

    }


    /**
     * Fetches the user's saved shipping address, stores it in the activity fields the order tasks
     * use, and shows name, address and phone.
     */
    private class Set_Address extends AsyncTask<String, String, String> {

        private ProgressDialog dialog;
        String responsestr;

        @Override
        protected void onPreExecute() {

            dialog = new ProgressDialog(New_Screen_Add_Address.this);
            dialog.setMessage("Please Wait...");
            dialog.show();
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {

            SharedPreferenceManager sp=SharedPreferenceManager.getInstance(New_Screen_Add_Address.this);
            String Value=sp.getValueFromPref(SharedPreferenceManager.KEY_USER_ID);

            String url = "https://shop.example/web-service.php?action=getuseraddress&user_id="+Value;
            Log.d("get_address_url : ", url);

            responsestr = Common.callAPI(New_Screen_Add_Address.this, url);
            Log.i("res_get_address", "res_get_address :" + responsestr);


            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            try {
                JSONArray json_array=new JSONArray(responsestr);
                // The address record is read from index 1 of the inner array; index 0 is not used.
                JSONArray address_array=json_array.getJSONArray(0);

                JSONObject jsonObject_data = address_array.getJSONObject(1);

                first_name = jsonObject_data.getString("shipping_first_name");
                shipping_last_name = jsonObject_data.getString("shipping_last_name");
                shipping_email = jsonObject_data.getString("shipping_email");
                shipping_contact = jsonObject_data.getString("shipping_contact");
                shipping_city = jsonObject_data.getString("shipping_city");
                shipping_postal_code = jsonObject_data.getString("shipping_postal_code");
                shipping_address = jsonObject_data.getString("shipping_address");
                state_name = jsonObject_data.getString("state_name");
                country_name = jsonObject_data.getString("country_name");

                // These two are ids that the checkout request sends as shipping_country_id and
                // shipping_state_id; state_name and country_name are used only for display.
                shipping_country = jsonObject_data.getString("shipping_country");
                shipping_state = jsonObject_data.getString("shipping_state");


                tv_name.setText(first_name+" "+shipping_last_name);
                // Joins the parts as "street, city, state, country postcode.", for example "1
                // Lane, Town, State, Land 12345.".
                tv_address.setText(shipping_address+", "+shipping_city+", "+state_name+", "+country_name+" "+shipping_postal_code+".");
                tv_mobile.setText(shipping_contact);

            } catch (Exception e) {
                MDToast.makeText(New_Screen_Add_Address.this, responsestr, MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                e.printStackTrace();
                // without an address the order cannot be placed
                btn_continue.setEnabled(false);
            }

            dialog.dismiss();

        }
    }

    /**
     * Places a cash-on-delivery order with the stored shipping details, then passes the returned
     * order number and email to Check_out.
     */
    private class Order_Number extends AsyncTask<String, String, String> {

        private ProgressDialog dialog;
        String responsestr;


         @Override
        protected void onPreExecute() {

          dialog = new ProgressDialog(New_Screen_Add_Address.this);
          dialog.setMessage("Please Wait...");
          dialog.show();
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {

            SharedPreferenceManager sp=SharedPreferenceManager.getInstance(New_Screen_Add_Address.this);
            String Value=sp.getValueFromPref(SharedPreferenceManager.KEY_USER_ID);

            // Each shipping value goes through Uri.encode so spaces, commas and other reserved
            // characters survive in the query; payment_method is fixed to COD on this path.
            String url = "https://shop.example/web-service.php?action=checkout&user_id="+Value+"&shipping_first_name="+Uri.encode(first_name)+"&shipping_last_name="+Uri.encode(shipping_last_name)+"&shipping_email="+Uri.encode(shipping_email)+"&shipping_contact="+Uri.encode(shipping_contact)+"&shipping_country_id="+Uri.encode(shipping_country)+"&shipping_state_id="+Uri.encode(shipping_state)+"&shipping_city="+Uri.encode(shipping_city)+"&shipping_postal_code="+Uri.encode(shipping_postal_code)+"&shipping_address="+Uri.encode(shipping_address)+"&payment_method=COD";
            Log.d("order_url : ", url);

            responsestr = Common.callAPI(New_Screen_Add_Address.this, url);
            Log.i("res_order", "res_order :" + responsestr);


            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            try {

                // Expected shape: an outer array whose first element is an inner array; index 0
                // holds order_number and index 1 holds email.
                JSONArray main_array = new JSONArray(responsestr);
                JSONArray json_array=main_array.getJSONArray(0);

                JSONObject jsonObject_order_number=json_array.getJSONObject(0);
                JSONObject jsonObject_success=json_array.getJSONObject(1);

                String order_number=jsonObject_order_number.getString("order_number");
                String email=jsonObject_success.getString("email");


                // Check_out shows its own dialog, and this task's dialog is dismissed right after
                // it starts.
                new Check_out(order_number,email).execute();


            } catch (Exception e) {
                MDToast.makeText(New_Screen_Add_Address.this, responsestr, MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                e.printStackTrace();
            }

            dialog.dismiss();

        }
    }

    /**
     * Sends the order number with order_status=Pending, then reports success and returns to
     * HomeActivity.
     */
    private class Check_out extends AsyncTask<String, String, String> {

        private ProgressDialog dialog;
        String responsestr;

        String str_order_number,str_email;

        /**
         * Stores the order number and email from Order_Number for use in doInBackground.
         */
        public Check_out(String str_order_number, String str_email) {
            this.str_order_number = str_order_number;
            this.str_email = str_email;
        }


        @Override
        protected void onPreExecute() {

            dialog = new ProgressDialog(New_Screen_Add_Address.this);
            dialog.setMessage("Please Wait...");
            dialog.show();
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {


            // The order number is appended as returned by the checkout response; only the email is
            // encoded.
            String url = "https://retail.example/web-service.php?action=onlinecheckout&order_status=Pending&order_number="+str_order_number+"&email="+Uri.encode(str_email);
            Log.d("check_out_url : ", url);

            responsestr = Common.callAPI(New_Screen_Add_Address.this, url);
            Log.i("res_check_out", "res_check_out :" + responsestr);


            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // The response is not parsed here, so the success message and navigation run whenever
            // the request finishes.
            try{
                Toast.makeText(New_Screen_Add_Address.this, "Your Order Successfully add.", Toast.LENGTH_SHORT).show();
                Intent intent =new Intent(New_Screen_Add_Address.this,HomeActivity.class);
                startActivity(intent);
                // finish() removes this screen so that pressing back from HomeActivity does not
                // return to checkout.
                finish();

            }catch (Exception e){
                MDToast.makeText(New_Screen_Add_Address.this, responsestr, MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                e.printStackTrace();
            }

            dialog.dismiss();

        }
    }

    /**
     * Places the order with the stored payment method, then opens checksum with the order number,
     * the displayed total and the email.
     */
    private class Order_Number_online extends AsyncTask<String, String, String> {

        private ProgressDialog dialog;
        String responsestr;


        @Override
        protected void onPreExecute() {

            dialog = new ProgressDialog(New_Screen_Add_Address.this);
            dialog.setMessage("Please Wait...");
            dialog.show();
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {

            SharedPreferenceManager sp=SharedPreferenceManager.getInstance(New_Screen_Add_Address.this);
            String Value=sp.getValueFromPref(SharedPreferenceManager.KEY_USER_ID);
            // On this path the preference holds "online", because the continue button checked it
            // before starting this task.
            String payment_method=sp.getValueFromPref(SharedPreferenceManager.KEY_PAYMENT_SELECTION);

            String url = "https://shop.example/web-service.php?action=checkout&user_id="+Value+"&shipping_first_name="+Uri.encode(first_name)+"&shipping_last_name="+Uri.encode(shipping_last_name)+"&shipping_email="+Uri.encode(shipping_email)+"&shipping_contact="+Uri.encode(shipping_contact)+"&shipping_country_id="+Uri.encode(shipping_country)+"&shipping_state_id="+Uri.encode(shipping_state)+"&shipping_city="+Uri.encode(shipping_city)+"&shipping_postal_code="+Uri.encode(shipping_postal_code)+"&shipping_address="+Uri.encode(shipping_address)+"&payment_method="+payment_method;
            Log.d("order_url : ", url);

            responsestr = Common.callAPI(New_Screen_Add_Address.this, url);
            Log.i("res_order", "res_order :" + responsestr);


            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            try {

                JSONArray main_array = new JSONArray(responsestr);
                JSONArray json_array=main_array.getJSONArray(0);

                JSONObject jsonObject_order_number=json_array.getJSONObject(0);
                JSONObject jsonObject_success=json_array.getJSONObject(1);

                String order_number=jsonObject_order_number.getString("order_number");
                Log.d("Order_number", order_number);

                // The amount is read back from the total that sum() displayed, with the "Rs. "
                // prefix removed; "Rs. 560" becomes "560". Changing that text format would change
                // what checksum receives.
                String amt= tv_order_total.getText().toString().trim();
                final String order_total=amt.replaceFirst("Rs. ","");


                String email=jsonObject_success.getString("email");

                Intent intent =new Intent(New_Screen_Add_Address.this,checksum.class);
                intent.putExtra("orderid",order_number);
                intent.putExtra("Amount",order_total);
                intent.putExtra("email",email);
                // This screen is not finished, so it stays beneath checksum on the back stack.
                startActivity(intent);


            } catch (Exception e) {
                MDToast.makeText(New_Screen_Add_Address.this, responsestr, MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                e.printStackTrace();
            }

            dialog.dismiss();

        }
    }

    /**
     * Shows one row per product with its quantity and discounted line total. It reads the
     * activity's data_Carts at the same position, so its list must stay aligned with data_Carts.
     */
    public class Adapter_Cart_list extends RecyclerView.Adapter<Adapter_Cart_list.ViewHolder> {

        ArrayList<Package_Latest_Product> pkg_cart_product;
        private Context context;

        /**
         * Keeps a reference to the list it is given rather than a copy, so later changes to
         * list_cart_product show up after a notify or a new adapter.
         */
        public Adapter_Cart_list(Context context,ArrayList pkg_cart_product) {
            this.context=context;
            this.pkg_cart_product = pkg_cart_product;

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.new_item_cart, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public int getItemCount() {

            return pkg_cart_product.size();

        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {



            // The row's product is set as the item view's tag.
            holder.itemView.setTag(pkg_cart_product.get(position));
            final Package_Latest_Product product = pkg_cart_product.get(position);
            final Pkg_Cart pkg_cart = data_Carts.get(position);

            String name = product.getProduct_name();
            holder.tv_product_name.setText(name);

            String qty = pkg_cart.cart_quantity;
            holder.tv_qty.setText("Qty. "+qty);

            String image = product.getProduct_image();
            // The stored image value is a file name appended to the product uploads path.
            String imageurl="https://shop.example/uploads/products/"+image;
            Picasso.with(New_Screen_Add_Address.this).load(imageurl).into(holder.imv_product);

            String Product_rate = product.getProduct_rate();
            String Product_discount = product.getProduct_discount();


            // Price and discount must be whole-number strings; a value such as "499.00" makes
            // parseInt throw, and nothing here catches it.
            int product_price = Integer.parseInt(Product_rate);
            int dic_per = Integer.parseInt(Product_discount);

            // Integer math truncates the discount. For price 500 and discount 15, the discount is
            // 75 and the unit price is 425; for price 199 and discount 10, the discount is
            // 1990/100 = 19.
            int amt = product_price * dic_per / 100;
            int total_amt = product_price - amt;
            String quantity= String.valueOf(qty);

            // The line total is the discounted unit price times the quantity; for 425 with
            // quantity 2, the row shows "Rs. 850".
            int sub_total=total_amt* Integer.parseInt(quantity);
            holder.tv_rate.setText("Rs. "+sub_total);



        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            LinearLayout ll_minus,ll_plus,ll_delete;

            MyTextView_Roboto_Regular tv_product_name;
            MyTextView_Roboto_Regular tv_qty;
            ImageView imv_product;
            MyTextView_Roboto_Bold tv_rate;

            public ViewHolder(View viewholder) {
                super(viewholder);


                tv_product_name=viewholder.findViewById(R.id.tv_product_name);
                tv_qty=viewholder.findViewById(R.id.tv_qty);
                imv_product=viewholder.findViewById(R.id.imv_product);
                tv_rate=viewholder.findViewById(R.id.tv_rate);


                // The quantity badge is styled once when the holder is created, not on each bind.
                tv_qty.setBackgroundResource(R.drawable.rect_qty);
                tv_qty.setPadding(10, 10, 10, 10);

                viewholder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });

            }
        }
    }
    /**
     * Holds one item's quantity and cart id as strings; on the buy path cart_id is empty and the
     * quantity comes from the intent.
     */
    public   class Pkg_Cart {
        public String cart_quantity;
        public String cart_id;

    }

    /**
     * Totals the order from the two parallel lists. For each index, the discounted unit price
     * times the quantity is added to the subtotal, and the per-unit discount times the quantity is
     * added to the savings.
     */
    private void sum() {



        int subtotal=0, amount=0, amt=0;


        for (int i = 0; i < data_Carts.size(); i++) {

            Pkg_Cart pkg_cart = data_Carts.get(i);
            // Uses the same index in list_cart_product, so that list must have at least as many
            // rows as data_Carts.
            Package_Latest_Product product = list_cart_product.get(i);

            String rate = product.getProduct_rate();
            String dis_amt = product.getProduct_discount();
            int product_rate = Integer.parseInt(rate);
            int dis_rate = Integer.parseInt(dis_amt);
            // Trace: items at 300 with 10% and quantity 1, and at 150 with 0% and quantity 1, give
            // a discount of 30, so 270 + 150 = 420 subtotal and 30 saved.
            int amt1 = product_rate * dis_rate / 100;
            int total_amt1 =product_rate-amt1;
            String quantity= String.valueOf(pkg_cart.cart_quantity);
            amount=total_amt1* Integer.parseInt(quantity);

            subtotal=  subtotal+amount;
            amt = amt + amt1 * Integer.parseInt(quantity);

        }

        // The item subtotal never includes delivery; the order total starts equal to it and is
        // overwritten below when a charge applies.
        tv_item_sub_total.setText("Rs. "+subtotal);
        tv_order_total.setText("Rs. "+subtotal);
        tv_total_saving_amt.setText("Rs. "+amt);
        // Shown when no charge applies; a subtotal of exactly 500 gets no charge.
        tv_delivery_charges.setText("Rs. 00");

        // orders below 500 carry a flat delivery charge
        if (500 > subtotal) {
            // Continuing the trace: 420 is below 500, so 60 is added and the order total shows
            // "Rs. 480", the amount Order_Number_online later sends to checksum.
            int delivery = 60;
            subtotal += delivery;
            tv_delivery_charges.setText("Rs. "+delivery);
            tv_order_total.setText("Rs. "+subtotal);
        }


    }

    /**
     * Back always leads to Screen_Cart, even on the single-product buy path. super finishes this
     * activity first, and the explicit finish afterwards repeats that.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent=new Intent(New_Screen_Add_Address.this,Screen_Cart.class);
        startActivity(intent);
        New_Screen_Add_Address.this.finish();
    }
}
