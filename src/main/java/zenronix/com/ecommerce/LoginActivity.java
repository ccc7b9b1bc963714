/*
 * Signs a user in and, when the screen is opened with a pending product, adds that product to the
 * new user's cart before showing the cart. The product, colour, size and quantity extras are read
 * once in onCreate, with an empty colour or size replaced by "0". They are either forwarded to
 * sign-up or used by the add-to-cart request. The Login task posts the credentials, stores the
 * returned user id in shared preferences on success, and then either opens the home screen or
 * starts Add_To_Cart. Each task keeps its raw reply in a field and shows it as the error text when
 * parsing fails.
 */
package zenronix.com.ecommerce;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import zenronix.com.ecommerce.customfonts.Button_sfuitext_regular;
import zenronix.com.ecommerce.customfonts.EditText_SFUI_Regular;

import com.valdesekamdem.library.mdtoast.MDToast;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.FormBody;

public class LoginActivity extends AppCompatActivity {

    EditText_SFUI_Regular edt_email, edt_pswd;
    Button_sfuitext_regular btn_login;
    LinearLayout ll_sign_up;

    String str_email;
    String str_password;

    /**
     * Pending cart item from the launching Intent; product_id stays null when there are no extras,
     * and Login's success branch uses that to skip the cart step.
     */
    String product_id;
    String color_id;
    String size_id;
    String qty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {

            product_id = extras.getString("product_id");
            color_id = extras.getString("color_id");
            size_id = extras.getString("size_id");
            qty = extras.getString("qty");

            // Any empty colour or size becomes "0"; for example color_id "" with size_id "7" gives
            // color_id "0" and size_id "7". The last branch reads the same extras again, leaving
            // the values unchanged.
            if (TextUtils.isEmpty(color_id) && TextUtils.isEmpty(size_id)) {

                color_id = "0";
                size_id = "0";

            } else if (TextUtils.isEmpty(color_id)) {

                color_id = "0";

            } else if (TextUtils.isEmpty(size_id)) {

                size_id = "0";

            } else {

                color_id = extras.getString("color_id");
                size_id = extras.getString("size_id");
            }

        }

        edt_email = findViewById(R.id.edt_email);
        edt_pswd = findViewById(R.id.edt_pswd);
        btn_login = findViewById(R.id.btn_login);

        btn_login.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {
                // Emptiness is checked on the untrimmed text, while the values stored and sent are
                // trimmed.
                if (edt_email.getText().toString().length() == 0) {

                    edt_email.setError("Email cannot be Blank");

                } else if (edt_pswd.getText().toString().length() == 0) {

                    edt_pswd.setError("Password cannot be Blank");

                } else {

                    str_email = edt_email.getText().toString().trim();
                    str_password = edt_pswd.getText().toString().trim();

                    new Login().execute();
                }

            }
        });

        ll_sign_up = findViewById(R.id.ll_sign_up);

        ll_sign_up.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The pending product is passed on so sign-up can carry it forward, and this
                // screen finishes.
                Intent intent = new Intent(LoginActivity.this, SignupActivity.class);
                intent.putExtra("product_id", product_id);
                intent.putExtra("color_id", color_id);
                intent.putExtra("size_id", size_id);
                intent.putExtra("qty", qty);
                startActivity(intent);
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {

        // Back always leads to the home screen and closes the login screen.
        super.onBackPressed();

        Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    private class Login extends AsyncTask<String, String, String> {

        String responsestr;
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {

            dialog = new ProgressDialog(LoginActivity.this);
            dialog.setMessage("Login...");
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {

            // Only the username goes in the query; Uri.encode escapes characters such as '@' or
            // '&' so they cannot split the query.
            String saveurl = "https://shop-api.example/web-services?action=login"
                    + "&username=" + Uri.encode(str_email);

            Log.d("login_url : ", saveurl);

            // the password travels in the request body, not in the URL
            responsestr = Common.callAPI(LoginActivity.this, saveurl, new FormBody.Builder().add("password", str_password).build());
            Log.i("res_login", "res_login :" + responsestr);

            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            Log.i("res_login", "res_login : " + responsestr);

            try {

                // All three keys must be present; getString throws for a missing one, so a reply
                // without user_id goes to the catch branch whatever its success value.
                JSONObject jsonObject = new JSONObject(responsestr);

                String success = jsonObject.getString("success");
                String message = jsonObject.getString("message");
                String id = jsonObject.getString("user_id");

                // A success value of "0" means signed in, "1" means refused with a server message,
                // and anything else is reported as an invalid user.
                if (success.equals(0) || success.equals("0")) {

                    // The id is stored before navigating, so later screens can read the signed-in
                    // user from preferences.
                    SharedPreferenceManager.getInstance(LoginActivity.this).setValueInPref(SharedPreferenceManager.KEY_USER_ID, id);

                    if (product_id == null) {

                        // opened without a product: nothing to add, back home as this user
                        Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                        startActivity(intent);
                        finish();

                    } else {

                        /** api call */
                        new Add_To_Cart(id).execute();
                    }

                } else if (success.equals(1) || success.equals("1")) {

                    Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();

                } else {

                    Toast.makeText(LoginActivity.this, "Invalid User", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {

                MDToast mdToast = MDToast.makeText(LoginActivity.this,
                        responsestr,
                        MDToast.LENGTH_SHORT,
                        MDToast.TYPE_ERROR);
                mdToast.show();

                e.printStackTrace();
            }

            // This dialog closes on every path; Add_To_Cart shows its own dialog.
            dialog.dismiss();

        }
    }

    /**
     * Adds the pending product for the given user; the id comes through the constructor because
     * the task reads only fields, not execute arguments.
     */
    private class Add_To_Cart extends AsyncTask<String, String, String> {

        String responsestr;
        private ProgressDialog dialog;
        String str_user_id;
        String url;

        public Add_To_Cart(String id) {

            str_user_id = id;
        }

        @Override
        protected void onPreExecute() {

            dialog = new ProgressDialog(LoginActivity.this);
            dialog.setMessage("Please Wait...");
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {

            // The product fields come from onCreate, with colour and size already set to "0" when
            // they were empty.
            url = "https://shop-api.example/web-service.php?action=singleproductaddtocart" +
                    "&user_id=" + str_user_id +
                    "&product_id=" + product_id +
                    "&color_id=" + color_id +
                    "&size_id=" + size_id +
                    "&qty=" + qty;

            Log.d("add_to_cart_url : ", url);

            responsestr = Common.callAPI(LoginActivity.this, url);
            Log.i("res_add_cart", "res_add_cart :" + responsestr);

            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            Log.i("res_add_cart", "res_add_cart : " + responsestr);

            try {

                // The expected reply is an array whose first element is itself an array whose
                // first object has SUCCESS; "1" opens the cart, and anything else leaves the user
                // here with an error.
                JSONArray arr = new JSONArray(responsestr);

                JSONArray jsonArray = arr.getJSONArray(0);

                if (jsonArray.getJSONObject(0).getString("SUCCESS").equals("1")) {

                    // The login screen finishes, so back from the cart does not return to it.
                    Intent intent = new Intent(LoginActivity.this, Screen_Cart.class);
                    startActivity(intent);
                    finish();

                } else {

                    MDToast.makeText(LoginActivity.this, "Product not added to cart", MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                }

            } catch (Exception e) {

                // Parse failures show the raw reply as the error text.
                MDToast mdToast = MDToast.makeText(LoginActivity.this,
                        responsestr,
                        MDToast.LENGTH_SHORT,
                        MDToast.TYPE_ERROR);
                mdToast.show();

                e.printStackTrace();

            }

            dialog.dismiss();
        }
    }

}
