/*
 * Collects a shipping address and sends it to the shop's web service. On start it fetches the
 * country and state lists into the two spinners, and when the caller passes check_status "1" it
 * also fetches the user's saved address to prefill the text fields. Submit checks the fields,
 * copies their trimmed text into the str_ fields, and Add_Address builds a query URL from them
 * plus the IDs behind the selected spinner entries. country_list and state_list back the spinners
 * position for position, so a spinner position maps straight to an ID. A saved address and the
 * back key both lead to the cart screen.
 */
package zenronix.com.ecommerce;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.valdesekamdem.library.mdtoast.MDToast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Screen_Add_Address extends AppCompatActivity{

    Spinner spn_country,spn_state;
    /**
     * Holds entries in the same order as the spinner items, so list index i is spinner position i.
     */
    ArrayList<Package_Country> country_list;
    EditText edt_first_name,edt_last_name,edt_email,edt_mobile,edt_address,edt_city,edt_pin_code;
    /**
     * Set by the submit handler on the main thread before Add_Address starts, then read in its
     * background step.
     */
    String str_first_name,str_last_name,str_email,str_mobile,str_address,str_city,str_pin_code;

    ArrayList<Package_State> state_list;
    Button btn_submit;

    List<String> list_pincode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_add_address);

        spn_country=(Spinner)findViewById(R.id.spn_country);
        spn_state=(Spinner)findViewById(R.id.spn_state);

        edt_first_name=(EditText)findViewById(R.id.edt_first_name);
        edt_last_name=(EditText)findViewById(R.id.edt_last_name);
        edt_email=(EditText)findViewById(R.id.edt_email);
        edt_mobile=(EditText)findViewById(R.id.edt_mobile);
        edt_address=(EditText)findViewById(R.id.edt_address);
        edt_city=(EditText)findViewById(R.id.edt_city);
        edt_pin_code=(EditText)findViewById(R.id.edt_pin_code);
        btn_submit=(Button)findViewById(R.id.btn_submit);


        // With no extras the form just opens empty, with no toast and no prefill.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // When extras exist they must hold check_status; a missing key gives null here and the
            // equals call below throws.
            String str_check_status= extras.getString("check_status");
            if(str_check_status.equals("1") || str_check_status.equals(1)){
                btn_submit.setText("Update Address");
                new Set_Address().execute();
            }else{
                MDToast.makeText(Screen_Add_Address.this, "No Address", MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
            }

        }

        list_pincode=new ArrayList<>();
        list_pincode.add("385340");
        list_pincode.add("385360");
        list_pincode.add("385320");
        list_pincode.add("385555");
        list_pincode.add("384245");
        list_pincode.add("380055");

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run top to bottom, and only the first empty field gets an error. A field
                // of only spaces counts as empty.
                if(edt_first_name.getText().toString().trim().length()==0){
                    edt_first_name.setError("First Name cannot be Blank");
                }else if(edt_last_name.getText().toString().trim().length()==0){
                    edt_last_name.setError("Last Name cannot be Blank");
                }else if(edt_email.getText().toString().trim().length()==0){
                    edt_email.setError("Email cannot be Blank");
                }else if(edt_mobile.getText().toString().trim().length()==0){
                    edt_mobile.setError("Mobile cannot be Blank");
                }else if(edt_address.getText().toString().trim().length()==0){
                    edt_address.setError("Address cannot be Blank");
                }else if(edt_city.getText().toString().trim().length()==0){
                    edt_city.setError("City cannot be Blank");
                }else if(edt_pin_code.getText().toString().trim().length()==0){
                    edt_pin_code.setError("Pincode cannot be Blank");
                }else if(spn_country.getSelectedItemPosition()<0 || spn_state.getSelectedItemPosition()<0){
                    // the country and state list failed to load, so there is nothing to send
                    MDToast.makeText(Screen_Add_Address.this, "Please select Country and State", MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                }else{
                    str_first_name=edt_first_name.getText().toString().trim();
                    str_last_name=edt_last_name.getText().toString().trim();
                    str_email=edt_email.getText().toString().trim();
                    str_mobile=edt_mobile.getText().toString().trim();
                    str_address=edt_address.getText().toString().trim();
                    str_city=edt_city.getText().toString().trim();
                    str_pin_code=edt_pin_code.getText().toString().trim();

                    new Add_Address().execute();
                }

            }
        });

        // The lists are only created after this call, but the task needs them only in
        // onPostExecute, which runs on the main thread after onCreate has returned.
        new Get_Country_State_list().execute();


        country_list = new ArrayList<>();
        state_list = new ArrayList<>();


        ImageView imv_back=(ImageView)findViewById(R.id.imv_back);
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Copies names in list order so spinner position i shows list entry i; an empty list leaves
     * the spinner with no selection.
     */
    private void set_spinner_data(ArrayList<Package_Country> country_list){
        this.country_list=country_list;

        //create a list of items for the spinner.
        String[] items = new String[0 + this.country_list.size()];

        for(int i=0;i<this.country_list.size();i++){
            items[i]=this.country_list.get(i).getCountry_name();
        }

        ArrayAdapter adapter = new ArrayAdapter(this,R.layout.spinner_item,R.id.spinner_text,items);

        spn_country.setAdapter(adapter);
    }


    /**
     * Same position-for-position mapping as the country spinner.
     */
    private void set_state_data(ArrayList<Package_State> state_list){
        this.state_list=state_list;

        //create a list of items for the spinner.
        String[] items = new String[0 + this.state_list.size()];

        for(int i=0;i<this.state_list.size();i++){
            items[i]=this.state_list.get(i).getState_name();
        }

        ArrayAdapter adapter = new ArrayAdapter(this,R.layout.spinner_item,R.id.spinner_text,items);

        spn_state.setAdapter(adapter);
    }

    /**
     * Requires a selection, which the submit button makes sure of. With an empty spinner the
     * position is -1 and get throws IndexOutOfBoundsException.
     */
    private String get_State_ID(){
        int selectedIndex= spn_state.getSelectedItemPosition();
        String str_state_id=state_list.get(selectedIndex).getState_id();
        return str_state_id;
    }

    /**
     * Same precondition as get_State_ID: an empty country spinner gives position -1 and the get
     * throws.
     */
    private String get_Country_ID(){
        int selectedIndex= spn_country.getSelectedItemPosition();
        String str_country_id=country_list.get(selectedIndex).getCountry_id();
        return str_country_id;
    }

    // URL-encodes a query parameter value; falls back to the raw value.
    private static String encode(String value){
        if(value==null){
            return null;
        }
        try{
            return URLEncoder.encode(value, "UTF-8");
        }catch (UnsupportedEncodingException ex){
            return value;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // super has already finished this screen; a new cart screen is started so back always
        // lands on the cart, whatever opened this form.
        Intent intent=new Intent(Screen_Add_Address.this, Screen_Cart.class);
        startActivity(intent);
        finish();
    }

    /**
     * Fetches both lists with one call; the reply is expected to be an array whose first object
     * holds "country" and "state" arrays of objects with "id" and "name".
     */
    private class Get_Country_State_list extends AsyncTask<String, String, String> {


        String responsestr;
        private ProgressDialog dialog;


        @Override
        protected void onPreExecute() {

            //display progress dialog.
            dialog = new ProgressDialog(Screen_Add_Address.this);
            dialog.setMessage("Please Wait...");
            dialog.show();

            super.onPreExecute();
        }

        protected String doInBackground(String... aurl) {

            String url_get_country_list= "https://shop.example/web-service.php?action=getstatecitycounty";

            Log.d("get_country_list_url : ",url_get_country_list);

            // The reply travels to onPostExecute through this field, because doInBackground
            // returns null as its result.
            responsestr= Common.callAPI(Screen_Add_Address.this, url_get_country_list);
            Log.i("res_country_list", "res_country_list :" + responsestr);

            return null;
        }






        protected void onPostExecute(String unused) {


            //Download COmplete.
            try {

                JSONArray jArr = new JSONArray(responsestr);
                JSONObject jObject = jArr.getJSONObject(0);
                JSONArray jArr_country=jObject.getJSONArray("country");
                JSONArray jArr_state=jObject.getJSONArray("state");

                for(int i=0;i<jArr_country.length();i++){
                    JSONObject jObj_country=jArr_country.getJSONObject(i);
                    String str_Country_id=jObj_country.getString("id");
                    String str_Country_name=jObj_country.getString("name");

                    Package_Country country_pack=new Package_Country(str_Country_id,str_Country_name);

                    country_list.add(country_pack);
                }

                for(int i=0;i<jArr_state.length();i++){
                    JSONObject jObj_state=jArr_state.getJSONObject(i);
                    String str_State_id=jObj_state.getString("id");
                    String str_State_name=jObj_state.getString("name");

                    Package_State state_pack=new Package_State(str_State_id,str_State_name);
                    state_list.add(state_pack);
                }



            }catch (Exception ex){
                // Entries parsed before a failure stay in the lists and still reach the spinners
                // below; the toast shows the raw reply text.
                MDToast.makeText(Screen_Add_Address.this, responsestr, MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                ex.printStackTrace();
            }

            dialog.dismiss();

            // Runs after success and failure alike, so both spinners always get an adapter, even
            // an empty one.
            set_spinner_data(country_list);
            set_state_data(state_list);

        }
    }

    /**
     * Prefills the form from the user's saved shipping address; it runs alongside the list fetch,
     * each with its own dialog.
     */
    private class Set_Address extends AsyncTask<String, String, String> {
        String responsestr;
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {

            //display progress dialog.
            dialog = new ProgressDialog(Screen_Add_Address.this);
            dialog.setMessage("Please Wait...");
            dialog.show();

            super.onPreExecute();
        }

        protected String doInBackground(String... aurl) {

            // The stored user id selects whose saved address the service returns.
            String str_user_id= SharedPreferenceManager.getInstance(Screen_Add_Address.this).getValueFromPref(SharedPreferenceManager.KEY_USER_ID);

            String url_get_addresses="https://shop.example/web-service.php?action=getuseraddress&user_id=" + str_user_id;
            Log.d("get_address_url : ", url_get_addresses);
            responsestr= Common.callAPI(Screen_Add_Address.this, url_get_addresses);
            Log.i("res_get_address", "res_get_address :" + responsestr);

            return null;
        }

        protected void onPostExecute(String unused) {

            //Download COmplete.
            try {

                JSONArray jArr = new JSONArray(responsestr);
                // The address is the second object of the first inner array. All keys are read
                // before any field is set, so a missing key leaves every field untouched.
                JSONObject jObject = jArr.getJSONArray(0).getJSONObject(1);
                String str_shipping_first_name=jObject.getString("shipping_first_name");
                String str_shipping_last_name=jObject.getString("shipping_last_name");
                String str_shipping_email=jObject.getString("shipping_email");
                String str_shipping_contact=jObject.getString("shipping_contact");
                String str_shipping_city=jObject.getString("shipping_city");
                String str_shipping_postal_code=jObject.getString("shipping_postal_code");
                String str_shipping_address=jObject.getString("shipping_address");

                edt_first_name.setText(str_shipping_first_name);
                edt_last_name.setText(str_shipping_last_name);
                edt_email.setText(str_shipping_email);
                edt_mobile.setText(str_shipping_contact);
                edt_address.setText(str_shipping_address);
                edt_city.setText(str_shipping_city);
                edt_pin_code.setText(str_shipping_postal_code);

            }catch (Exception ex){
                MDToast.makeText(Screen_Add_Address.this, responsestr, MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                ex.printStackTrace();
            }

            dialog.dismiss();

        }
    }

    /**
     * Sends the checked form to the service and returns to the cart when it reports success.
     */
    private class Add_Address extends AsyncTask<String, String, String> {
        String responsestr;
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {

            //display progress dialog.
            dialog = new ProgressDialog(Screen_Add_Address.this);
            dialog.setMessage("Please Wait...");
            dialog.show();

            super.onPreExecute();
        }

        protected String doInBackground(String... aurl) {

            String str_user_id= SharedPreferenceManager.getInstance(Screen_Add_Address.this).getValueFromPref(SharedPreferenceManager.KEY_USER_ID);
            // These spinner positions are only valid because the submit check ruled out empty
            // spinners before this task started.
            String str_state_id=get_State_ID();
            String str_country_id=get_Country_ID();

            // Free-text fields pass through encode; the country and state IDs come from the
            // service's own lists.
            String url_add_address="https://shop.example/web-service.php?action=checkout&user_id=" + str_user_id
                    + "&shipping_first_name=" + encode(str_first_name) + "&shipping_last_name=" + encode(str_last_name)
                    + "&shipping_email=" + encode(str_email) + "&shipping_contact=" + encode(str_mobile)
                    + "&shipping_country_id=" + str_country_id + "&shipping_state_id=" + str_state_id
                    + "&shipping_city=" + encode(str_city) + "&shipping_postal_code=" + encode(str_pin_code)
                    + "&shipping_address=" + encode(str_address);



            Log.d("url_add_address : ", url_add_address);

            // The reply is kept for onPostExecute, which decides between success and failure.
            responsestr= Common.callAPI(Screen_Add_Address.this, url_add_address);
            Log.i("res_add_address", "res_add_address :" + responsestr);

            return null;
        }

        protected void onPostExecute(String unused) {

            //Download COmplete.
            try {

                // Only a reply of SUCCESS "1" means the address was saved; one that does not
                // parse (such as a failed call) goes to the catch below.
                if(new JSONArray(responsestr).getJSONArray(0).getJSONObject(0).getString("SUCCESS").equals("1")){
                    // The cart is opened and this screen finished before the success toast is
                    // shown.
                    Intent intent=new Intent(Screen_Add_Address.this, Screen_Cart.class);
                    startActivity(intent);
                    finish();
                MDToast.makeText(Screen_Add_Address.this, "Address Add Successfully", MDToast.LENGTH_SHORT, MDToast.TYPE_SUCCESS).show();
                }else{
                    MDToast.makeText(Screen_Add_Address.this, "Address not saved, please try again", MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                }

            }catch (Exception ex){
                MDToast.makeText(Screen_Add_Address.this, responsestr, MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                ex.printStackTrace();
            }

            // Reached on every path, including after finish(), so the dialog never stays open.
            dialog.dismiss();

        }
    }
}
