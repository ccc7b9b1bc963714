/*
 * Shows the signed-in user's name, email, phone and shipping address. onCreate binds the four text
 * views and starts two independent requests keyed by the user id from SharedPreferenceManager.
 * profile_data fills the name, email and phone; Set_Address fills the address. Each task keeps its
 * response in its own responsestr field, shows its own progress dialog and dismisses it in
 * onPostExecute. On a parse failure, each task toasts the raw response.
 */
package zenronix.com.ecommerce;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import zenronix.com.ecommerce.customfonts.MyTextView_Roboto_Regular;
import zenronix.com.ecommerce.customfonts.MyTextView_sfuitext_regular;

import com.valdesekamdem.library.mdtoast.MDToast;

import org.json.JSONArray;
import org.json.JSONObject;

public class Screen_Profile extends AppCompatActivity {

    MyTextView_Roboto_Regular tv_name, tv_mobile_no;
    MyTextView_sfuitext_regular tv_email, tv_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_profile);

        tv_name = (MyTextView_Roboto_Regular) findViewById(R.id.tv_name);
        tv_mobile_no = (MyTextView_Roboto_Regular) findViewById(R.id.tv_mobile_no);
        tv_email = (MyTextView_sfuitext_regular) findViewById(R.id.tv_email);
        tv_address = (MyTextView_sfuitext_regular) findViewById(R.id.tv_address);

        // Both tasks start back to back, so two progress dialogs open; neither uses the other's
        // result, and each fills only its own views.
        new profile_data().execute();
        new Set_Address().execute();

    }

    private class Set_Address extends AsyncTask<String, String, String> {
        private ProgressDialog dialog;
        String responsestr;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(Screen_Profile.this);
            dialog.setMessage("Please Wait...");
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // Address request for the stored user id; the response is read back in onPostExecute.
            String url_get_address = "https://shop.example/web-service.php?action=getuseraddress&user_id=" + SharedPreferenceManager.getInstance(Screen_Profile.this).getValueFromPref(SharedPreferenceManager.KEY_USER_ID);

            Log.d("get_address_url : ", url_get_address);

            responsestr = Common.callAPI(Screen_Profile.this, url_get_address);

            Log.i("res_get_address", "res_get_address :" + responsestr);

            return null;
        }

        @Override
        protected void onPostExecute(String json) {
            try {

                JSONArray array = new JSONArray(responsestr);
                // The inner array holds a status object at index 0 and, on success, the address
                // object at index 1.
                array = array.getJSONArray(0);

                // the address follows {"SUCCESS":"1"}; a user without one gets {"SUCCESS":"0"} alone
                if (array.getJSONObject(0).getString("SUCCESS").equals("1")) {
                    JSONObject json_objectdata = array.getJSONObject(1);
                    String state = json_objectdata.getString("state_name");
                    String country = json_objectdata.getString("country_name");
                    String city = json_objectdata.getString("shipping_city");
                    String pincode = json_objectdata.getString("shipping_postal_code");
                    String add = json_objectdata.getString("shipping_address");

                    // Formatted as "street, city, state, country postcode."; when SUCCESS is not
                    // "1", the view keeps the text set in the layout.
                    tv_address.setText(add + ", " + city + ", " + state + ", " + country + " " + pincode + ".");
                }

            } catch (Exception e) {
                MDToast.makeText(Screen_Profile.this, responsestr, MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                e.printStackTrace();
            }

            // Reached on both the success and the failure path.
            dialog.dismiss();
        }
    }

    private class profile_data extends AsyncTask<String, String, String> {
        private ProgressDialog dialog;
        String responsestr;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(Screen_Profile.this);
            dialog.setMessage("Please Wait...");
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // Profile request for the same stored user id.
            String url = "https://shop.example/web-service.php?action=getprofile&user_id=" + SharedPreferenceManager.getInstance(Screen_Profile.this).getValueFromPref(SharedPreferenceManager.KEY_USER_ID);

            Log.d("profile_url : ", url);

            responsestr = Common.callAPI(Screen_Profile.this, url);

            Log.i("res_profile", "res_profile :" + responsestr);

            return null;
        }

        @Override
        protected void onPostExecute(String json) {
            try {

                JSONArray array = new JSONArray(responsestr);
                array = array.getJSONArray(0);

                // The profile is the first object of the inner array; user_id is read but not
                // used, so a response without it ends in the error toast.
                JSONObject json_objectdata = array.getJSONObject(0);
                json_objectdata.getString("user_id");
                String fname = json_objectdata.getString("first_name");
                String phone = json_objectdata.getString("contact_number");
                String email = json_objectdata.getString("email_id");
                String lname = json_objectdata.getString("last_name");

                tv_name.setText(fname + " " + lname);
                tv_email.setText(email);
                // The "+91 " prefix is fixed; contact_number is shown after it unchanged.
                tv_mobile_no.setText("+91 " + phone);

            } catch (Exception e) {
                MDToast.makeText(Screen_Profile.this, responsestr, MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                e.printStackTrace();
            }
            dialog.dismiss();
        }
    }
}
