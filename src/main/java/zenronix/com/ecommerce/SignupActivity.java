/*
 * Drives registration from a form through three chained background requests. The button click
 * copies the form into the str_ fields, and each AsyncTask reads those fields and the product
 * fields on its worker thread. Each task starts the next from its onPostExecute, so the order is
 * always Sign_up, then Login, then Add_To_Cart. A failure at any step shows a toast and starts no
 * further task. Each task shows its own progress dialog and dismisses it after its response is
 * handled.
 */
package zenronix.com.ecommerce;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import zenronix.com.ecommerce.customfonts.Button_sfuitext_regular;
import zenronix.com.ecommerce.customfonts.EditText_SFUI_Regular;

import com.valdesekamdem.library.mdtoast.MDToast;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.FormBody;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Runs a chain of requests: sign up, then log in with the same credentials, store the user id, add
 * the product passed in extras to the cart, and open the cart (or home, when no product was passed).
 */
public class SignupActivity extends AppCompatActivity {

    EditText_SFUI_Regular edt_first_name, edt_last_name, edt_email, edt_mobile, edt_pswd;
    Button_sfuitext_regular btn_login;
    /**
     * Set only after every field passes the blank check, and execute() is called after these
     * assignments, so the tasks see the current values.
     */
    String str_first_name, str_last_name, str_email, str_mobile, str_password;
    /**
     * These stay null when the activity starts without extras, and Login then takes a null
     * product_id as the signal to open home instead of adding to the cart.
     */
    String product_id, color_id, size_id, qty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_registration );



        // Extras are optional. Without them the product fields stay null and no product is added.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            product_id = bundle.getString( "product_id" );
            color_id = bundle.getString( "color_id" );
            size_id = bundle.getString( "size_id" );
            qty = bundle.getString( "qty" );

            // Any empty or missing color or size becomes "0": color "" with size "3" gives color
            // "0" and size "3", and both empty give "0" and "0". qty gets no default.
            if(TextUtils.isEmpty(color_id) && TextUtils.isEmpty(size_id))
            {
                color_id="0";
                size_id="0";
            }
            else if(TextUtils.isEmpty(color_id)) {
                color_id="0";
            }
            else if(TextUtils.isEmpty(size_id)){
                size_id = "0";
            }
            else {
                color_id = bundle.getString( "color_id" );
                size_id = bundle.getString( "size_id" );
            }

        }

        edt_first_name = findViewById( R.id.edt_first_name );
        edt_last_name = findViewById( R.id.edt_last_name );
        edt_email = findViewById( R.id.edt_email );
        edt_mobile = findViewById( R.id.edt_mobile );
        edt_pswd = findViewById( R.id.edt_pswd );


        btn_login = (Button_sfuitext_regular) findViewById( R.id.btn_login );

        btn_login.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first blank field, checked top to bottom, gets an error. The check uses
                // the raw text but the stored values are trimmed, so a field holding only spaces
                // passes here and is sent empty.
                if (edt_first_name.getText().toString().length() == 0) {
                    edt_first_name.setError( "First Name cannot be Blank" );
                } else if (edt_last_name.getText().toString().length() == 0) {
                    edt_last_name.setError( "Last Name cannot be Blank" );
                } else if (edt_email.getText().toString().length() == 0) {
                    edt_email.setError( "Email cannot be Blank" );
                } else if (edt_mobile.getText().toString().length() == 0) {
                    edt_mobile.setError( "Mobile No cannot be Blank" );
                } else if (edt_pswd.getText().toString().length() == 0) {
                    edt_pswd.setError( "Password cannot be Blank" );
                } else {

                    str_first_name = edt_first_name.getText().toString().trim();
                    str_last_name = edt_last_name.getText().toString().trim();
                    str_email = edt_email.getText().toString().trim();
                    str_mobile = edt_mobile.getText().toString().trim();
                    str_password = edt_pswd.getText().toString().trim();

                    // Starts the chain; Login runs only if this request reports success.
                    new Sign_up().execute();

                }
            }
        } );

    }


    /**
     * Signs in with the same email and password that were just used to register.
     */
    private class Login extends AsyncTask<String, String, String> {
        String responsestr;
        private ProgressDialog dialog;

        protected void onPreExecute() {
            dialog = new ProgressDialog(
                    SignupActivity.this);
            dialog.setMessage( "Login..." );
            dialog.show();
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            // The email is URL-encoded so characters such as '&' or '+' cannot split the query.
            String login_url = Utils.url_login + encodeParam( str_email );
            Log.d( "login_url : ", login_url );
            // The password travels in the request body, not in the URL.
            responsestr = Common.callAPI( SignupActivity.this, login_url, new FormBody.Builder().add( "password", str_password ).build() );

            Log.i( "res_login", "res_login :" + responsestr );

            return null;
        }

        protected void onPostExecute(String result) {
            Log.i( "res_login", "res_login : " + responsestr );
            try {
                JSONObject jsonobj = new JSONObject( responsestr );
                // All three keys must be present even when login fails. A missing one jumps to the
                // catch, which shows the raw response instead of the server message.
                String success = jsonobj.getString( "success" );
                String message = jsonobj.getString( "message" );
                String user_id = jsonobj.getString( "user_id" );


                // A success value of "0" means signed in. The user id is stored before any
                // navigation so that later screens can read it from preferences.
                if (success.equals( 0 ) || success.equals( "0" )) {
                    SharedPreferenceManager preferenceManager=SharedPreferenceManager.getInstance(SignupActivity.this);
                    preferenceManager.setValueInPref(SharedPreferenceManager.KEY_USER_ID,user_id);
                    if (product_id == null) {
                        // Opened without a product: nothing to add, so home opens as this user.
                        startActivity(new Intent(SignupActivity.this, HomeActivity.class));
                        finish();
                    } else {
                        // Passes the returned user id straight to the task, so the cart request
                        // does not depend on reading the preference back.
                        new Add_To_Cart(user_id).execute();
                    }
                } else if (success.equals( 1 ) || success.equals( "1" )) {
                    // A value of "1" shows the server's own message, and any other value shows a
                    // fixed error.
                    Toast.makeText( SignupActivity.this, message, Toast.LENGTH_SHORT ).show();
                } else {
                    Toast.makeText( SignupActivity.this, "Invalid User", Toast.LENGTH_SHORT ).show();
                }

            } catch (Exception ex) {
                MDToast mdToast=MDToast.makeText(SignupActivity.this, responsestr, MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR);
                mdToast.show();

                ex.printStackTrace();
            }

            // When the chain continues, this dialog closes after the cart task has started, and
            // that task shows its own dialog.
            dialog.dismiss();


        }
    }

    /**
     * Adds the product from the extras to the cart for the user id given to the constructor.
     */
    private class Add_To_Cart extends AsyncTask<String, String, String> {
        String responsestr;
        private ProgressDialog dialog;
        String str_user_id;


        public Add_To_Cart(String user_id) {
            this.str_user_id=user_id;
        }

        protected void onPreExecute() {
            dialog = new ProgressDialog(SignupActivity.this);
            dialog.setMessage( "Please Wait..." );
            dialog.show();
            super.onPreExecute();

        }
        @Override
        protected String doInBackground(String... params) {
            // For user 42, product 7, no color or size and qty 2, the query ends in
            // 42&product_id=7&color_id=0&size_id=0&qty=2.
            String add_to_cart_url = Utils.url_add_to_cart_item + str_user_id+"&product_id="+product_id+"&color_id="+color_id+"&size_id="+size_id+"&qty="+qty;
            Log.d("add_to_cart_url : ", add_to_cart_url);
            responsestr = Common.callAPI( SignupActivity.this, add_to_cart_url );

            Log.i("res_add_cart", "res_add_cart :" + responsestr);

            return null;
        }

        protected void onPostExecute(String result) {

            Log.i("res_add_cart", "res_add_cart : " + responsestr);

            try {

                JSONArray jsonarr = new JSONArray( responsestr );
                // The response is expected to be an array whose first element is an array with an
                // object holding "SUCCESS". Only "1" is reported as added to the cart.
                JSONObject obj = jsonarr.getJSONArray( 0 ).getJSONObject( 0 );
                // getString throws if SUCCESS is missing, which sends control to the catch toast.
                String str_success = obj.getString( "SUCCESS" );

                if (str_success.equals( "1" )) {
                    MDToast mdToast=MDToast.makeText(SignupActivity.this, "Your Order Successfully Cart", MDToast.LENGTH_SHORT, MDToast.TYPE_SUCCESS);
                    mdToast.show();
                    Intent intent=new Intent(SignupActivity.this,Screen_Cart.class);
                    startActivity(intent);
                    finish();
                } else {
                    MDToast.makeText(SignupActivity.this, "Product not added to cart", MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                }

            } catch (Exception ex) {
                MDToast mdToast=MDToast.makeText(SignupActivity.this, responsestr, MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR);
                mdToast.show();

                ex.printStackTrace();
            }

            dialog.dismiss();
            // Runs after both the success path and the failure path, so the activity closes
            // whatever the cart outcome.
            finish();
        }
    }


    /**
     * First request of the chain; it sends the registration form.
     */
    private class Sign_up extends AsyncTask<String, String, String> {
        String responsestr;
        private ProgressDialog dialog;

        protected void onPreExecute() {
            dialog = new ProgressDialog(
                    SignupActivity.this );
            dialog.setMessage( "Login..." );
            dialog.show();
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            // Every user-entered value is URL-encoded, while role id and gender are fixed in the
            // query.
            String signup_url = "https://shopfront.example/user/security/signup_api/?action=register&roleid=2&firstname=" + encodeParam( str_first_name ) + "&lastname=" + encodeParam( str_last_name ) + "&contactnumber=" + encodeParam( str_mobile ) + "&emailid=" + encodeParam( str_email ) + "&gender=male";
            Log.d( "signup_url : ", signup_url );
            // The password travels in the request body, not in the URL.
            responsestr = Common.callAPI( SignupActivity.this, signup_url, new FormBody.Builder().add( "password", str_password ).build() );

            Log.i( "res_signup", "res_signup :" + responsestr );

            return null;
        }

        protected void onPostExecute(String result) {
            Log.i( "res_signup", "res_signup : " + responsestr );
            try {
                JSONObject jsonobj = new JSONObject( responsestr );
                // SUCCESS is read as a string, so a JSON boolean true arrives as "true" and
                // matches the first test.
                String flag = jsonobj.getString( "SUCCESS" );

                // Only "true" continues to Login. "false" shows a validation toast, and any other
                // value just closes the dialog.
                if (flag.equals( "true" ) || flag.equals( true )) {
                    new Login().execute();

                } else if (flag.equals( "false" ) || flag.equals( false )) {
                    Toast.makeText( SignupActivity.this, "Please Enter Valid Data", Toast.LENGTH_SHORT ).show();
                }


            } catch (Exception ex) {
                MDToast mdToast=MDToast.makeText(SignupActivity.this, responsestr, MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR);
                mdToast.show();

                ex.printStackTrace();
            }

            dialog.dismiss();


        }
    }

    /**
     * URL-encodes one query value as UTF-8 form data, so "a b&c" becomes "a+b%26c". UTF-8 is
     * always supported by the Java platform, so the catch is not expected to run, and it turns the
     * checked exception into an unchecked one.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode( value, "UTF-8" );
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException( e );
        }
    }

}
