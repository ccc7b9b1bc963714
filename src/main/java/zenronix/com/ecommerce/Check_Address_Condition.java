/*
 * Shows no layout of its own: it asks the web service about the logged-in user's address, then
 * hands over to one of two address screens and closes itself. The user id is read from
 * SharedPreferenceManager under KEY_USER_ID, so a login must have stored it first.
 */
package zenronix.com.ecommerce;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.valdesekamdem.library.mdtoast.MDToast;

import org.json.JSONArray;
import org.json.JSONObject;

public class Check_Address_Condition extends AppCompatActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The request starts at once in onCreate; no view is set, so only the progress dialog is
        // visible while it runs.
        new Check_Address().execute();
    }

    private class Check_Address extends AsyncTask<String, String, String> {
        private ProgressDialog dialog;
        String responsestr;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(Check_Address_Condition.this);
            dialog.setMessage("Please Wait...");
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {

            String getaddress_url = "https://shop.example/web-service.php?action=getuseraddress" +
                    "&user_id=" + SharedPreferenceManager.getInstance(Check_Address_Condition.this).getValueFromPref(SharedPreferenceManager.KEY_USER_ID);

            Log.d("get_address_url : ", getaddress_url);
            responsestr = Common.callAPI(Check_Address_Condition.this, getaddress_url);

            Log.i("res_get_address", "res_get_address :" + responsestr);

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                // Same nested reply shape as the other services: the SUCCESS value sits in the
                // first object of the first inner array.
                JSONArray transactionArray = new JSONArray(responsestr);
                JSONArray GetAddressArray = transactionArray.getJSONArray(0);
                JSONObject GetAddressArray_object = GetAddressArray.getJSONObject(0);
                String SUCCESS = GetAddressArray_object.getString("SUCCESS");

                // A SUCCESS of "1" opens New_Screen_Add_Address; any other value, including "0",
                // opens Screen_Add_Address.
                if (SUCCESS.equals(1) || SUCCESS.equals("1")) {
                    Intent intent = new Intent(Check_Address_Condition.this, New_Screen_Add_Address.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(Check_Address_Condition.this, Screen_Add_Address.class);
                    startActivity(intent);
                    finish();
                }

            } catch (Exception e) {
                MDToast.makeText(Check_Address_Condition.this, responsestr, MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                e.printStackTrace();
                // this screen has no layout, so it closes instead of staying blank
                finish();
            }
            // Dismissed after every branch; finish() has already been requested by then, but the
            // dialog is still closed here explicitly.
            dialog.dismiss();
        }
    }
}
