/*
 * Registers a new account with the web service and, when registration succeeds, logs the same user
 * in at once. The click handler checks five fields and copies them into the str_ fields. Sign_up
 * sends them and, on a SUCCESS of "1", starts Login, which reuses str_email and str_password; on
 * success Login saves the user id and opens HomeActivity. Each task shows its own progress dialog,
 * so two may appear in a row. Back returns to Direct_LoginActivity.
 */
package zenronix.com.ecommerce;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import zenronix.com.ecommerce.customfonts.Button_sfuitext_regular;
import zenronix.com.ecommerce.customfonts.EditText_SFUI_Regular;

import com.valdesekamdem.library.mdtoast.MDToast;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.FormBody;

public class Direct_SignupActivity extends AppCompatActivity {

    EditText_SFUI_Regular edt_first_name, edt_last_name, edt_email, edt_mobile, edt_pswd;
    Button_sfuitext_regular btn_login;

    /**
     * Written by the click handler and read later by both tasks; Login depends on them still
     * holding the registration values.
     */
    String str_first_name, str_last_name, str_email, str_mobile, str_password, size_id, color_id, product_id, qty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        edt_first_name = (EditText_SFUI_Regular) findViewById(R.id.edt_first_name);
        edt_last_name = (EditText_SFUI_Regular) findViewById(R.id.edt_last_name);
        edt_email = (EditText_SFUI_Regular) findViewById(R.id.edt_email);
        edt_mobile = (EditText_SFUI_Regular) findViewById(R.id.edt_mobile);
        edt_pswd = (EditText_SFUI_Regular) findViewById(R.id.edt_pswd);
        btn_login = (Button_sfuitext_regular) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked top to bottom, and only the first empty one gets an error per
                // click.
                if (edt_first_name.getText().toString().length() == 0) {
                    edt_first_name.setError("First Name cannot be Blank");
                } else if (edt_last_name.getText().toString().length() == 0) {
                    edt_last_name.setError("Last Name cannot be Blank");
                } else if (edt_email.getText().toString().length() == 0) {
                    edt_email.setError("Email cannot be Blank");
                } else if (edt_mobile.getText().toString().length() == 0) {
                    edt_mobile.setError("Mobile No cannot be Blank");
                } else if (edt_pswd.getText().toString().length() == 0) {
                    edt_pswd.setError("Password cannot be Blank");
                } else {
                    str_first_name = edt_first_name.getText().toString().trim();
                    str_last_name = edt_last_name.getText().toString().trim();
                    str_email = edt_email.getText().toString().trim();
                    str_mobile = edt_mobile.getText().toString().trim();
                    str_password = edt_pswd.getText().toString().trim();

                    new Sign_up().execute();
                }
            }
        });
    }

    /**
     * Back opens Direct_LoginActivity, whose sign-up link opens this screen, so the two screens
     * replace each other.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent intent = new Intent(Direct_SignupActivity.this, Direct_LoginActivity.class);
        startActivity(intent);
        finish();
    }

    private class Sign_up extends AsyncTask<String, String, String> {
        private ProgressDialog dialog;
        String responsestr;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(Direct_SignupActivity.this);
            dialog.setMessage("Login...");
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {

            // roleid=1 and gender=Male are fixed and sent with every registration; the values the
            // user typed go through Uri.encode so that characters such as + or & in them stay part
            // of the value.
            String signup_url = "https://shop.example/web-services?action=register" +
                    "&roleid=1" +
                    "&firstname=" + Uri.encode(str_first_name) + "" +
                    "&lastname=" + Uri.encode(str_last_name) + "" +
                    "&contactnumber=" + Uri.encode(str_mobile) + "" +
                    "&emailid=" + Uri.encode(str_email) + "" +
                    "&gender=Male";

            Log.d("signup_url : ", signup_url);
            // the password travels in the request body, not in the URL
            responsestr = Common.callAPI(Direct_SignupActivity.this, signup_url, new FormBody.Builder().add("password", str_password).build());

            Log.i("res_signup", "res_signup :" + responsestr);

            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            Log.i("res_signup", "res_signup : " + responsestr);

            try {

                // Registration replies nest as [[{"SUCCESS":...}]]; a reply in another shape
                // throws, and its raw text is shown in the catch.
                JSONArray transactionArray = new JSONArray(responsestr);
                JSONArray signupArray = transactionArray.getJSONArray(0);
                JSONObject signupArray_object = signupArray.getJSONObject(0);
                String SUCCESS = signupArray_object.getString("SUCCESS");

                // A SUCCESS of "0" reports the email as already registered and "1" chains the
                // login; any other value shows nothing, and only the dialog is closed.
                if (SUCCESS.equals(0) || SUCCESS.equals("0")) {
                    Toast.makeText(Direct_SignupActivity.this, "Email ID Alraedy Exist", Toast.LENGTH_SHORT).show();
                } else if (SUCCESS.equals(1) || SUCCESS.equals("1")) {
                    // Started from onPostExecute on the main thread; by now the str_ fields hold
                    // the values just registered, so the user does not retype them.
                    new Login().execute();
                }
            } catch (Exception e) {
                MDToast.makeText(Direct_SignupActivity.this, responsestr, MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                e.printStackTrace();
            }
            // Closes this task's dialog; the Login task shows its own.
            dialog.dismiss();
        }
    }

    /**
     * Same request and reply handling as Direct_LoginActivity's Login task, bound to this activity
     * so it can finish it and start HomeActivity.
     */
    private class Login extends AsyncTask<String, String, String> {
        private ProgressDialog dialog;
        String responsestr;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(Direct_SignupActivity.this);
            dialog.setMessage("Login...");
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {

            String login_url = "https://shop.example/web-services?action=login" +
                    "&username=" + Uri.encode(str_email);

            Log.d("login_url : ", login_url);
            // the password travels in the request body, not in the URL
            responsestr = Common.callAPI(Direct_SignupActivity.this, login_url, new FormBody.Builder().add("password", str_password).build());

            Log.i("res_login", "res_login :" + responsestr);

            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            Log.i("res_login", "res_login : " + responsestr);

            try {

                // Login replies are a flat object, not the nested arrays used by registration;
                // success, message and user_id must all be present or the catch runs.
                JSONObject json = new JSONObject(responsestr);
                final String success = json.getString("success");
                final String message = json.getString("message");
                final String UserId = json.getString("user_id");

                // A success of "0" means signed in: the user id is saved for later requests, this
                // screen closes and HomeActivity opens. "1" shows the server's message; any other
                // value shows Invalid User.
                if (success.equals(0) || success.equals("0")) {
                    SharedPreferenceManager.getInstance(Direct_SignupActivity.this).setValueInPref(SharedPreferenceManager.KEY_USER_ID, UserId);

                    Intent intent = new Intent(Direct_SignupActivity.this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                    Toast.makeText(Direct_SignupActivity.this, message, Toast.LENGTH_SHORT).show();
                } else if (success.equals(1) || success.equals("1")) {
                    Toast.makeText(Direct_SignupActivity.this, message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(Direct_SignupActivity.this, "Invalid User", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                // Shows the raw reply, including Common.callAPI's text when the server cannot be
                // reached.
                Toast.makeText(Direct_SignupActivity.this, responsestr, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            dialog.dismiss();
        }
    }
}
