/*
 * Signs a user in with email and password against the web service and, on a successful reply,
 * stores the returned user id and goes to HomeActivity. The click handler checks the fields and
 * copies them into str_email and str_password, which the Login task then reads on a background
 * thread. The email goes in the URL and the password in a POST form body. The sign-up link and the
 * back button each replace this screen with another one.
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
import android.widget.LinearLayout;
import android.widget.Toast;

import zenronix.com.ecommerce.customfonts.Button_sfuitext_regular;
import zenronix.com.ecommerce.customfonts.EditText_SFUI_Regular;

import org.json.JSONObject;

import okhttp3.FormBody;

public class Direct_LoginActivity extends AppCompatActivity {

    EditText_SFUI_Regular edt_email, edt_pswd;
    Button_sfuitext_regular btn_login;
    LinearLayout ll_sign_up;
    String str_email, str_password, size_id, color_id, product_id, qty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);


        edt_email = (EditText_SFUI_Regular) findViewById(R.id.edt_email);
        edt_pswd = (EditText_SFUI_Regular) findViewById(R.id.edt_pswd);
        btn_login = (Button_sfuitext_regular) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Email is checked before password, so at most one error shows per click.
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


        // Opens Direct_SignupActivity and finishes this screen; that screen's back button opens
        // this one again in turn.
        ll_sign_up = (LinearLayout) findViewById(R.id.ll_sign_up);
        ll_sign_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Direct_LoginActivity.this, Direct_SignupActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * After the default back handling finishes this activity, HomeActivity is started explicitly,
     * so leaving login by back lands on the home screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent intent = new Intent(Direct_LoginActivity.this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    private class Login extends AsyncTask<String, String, String> {
        private ProgressDialog dialog;
        String responsestr;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(Direct_LoginActivity.this);
            dialog.setMessage("Login...");
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {

            // Uri.encode keeps characters such as + or & in an email from being read as query
            // syntax; the password is not part of the URL.
            String login_url = "https://shop.example/web-services?action=login" +
                    "&username=" + Uri.encode(str_email);

            Log.d("login_url : ", login_url);
            // the password travels in the request body, not in the URL
            responsestr = Common.callAPI(Direct_LoginActivity.this, login_url, new FormBody.Builder().add("password", str_password).build());

            Log.i("res_login", "res_login :" + responsestr);

            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            Log.i("res_login", "res_login : " + responsestr);

            try {

                // Unlike the other services, the login reply is a single flat object. success,
                // message and user_id must all be present, since getString throws when a key is
                // missing and the reply then ends in the catch.
                JSONObject json = new JSONObject(responsestr);
                final String success = json.getString("success");
                final String message = json.getString("message");
                final String UserId = json.getString("user_id");

                // A success of "0" is the signed-in case here: the user id is saved so other
                // screens can send it, HomeActivity opens and the server's message is shown. "1"
                // shows only the message; anything else shows Invalid User.
                if (success.equals(0) || success.equals("0")) {
                    SharedPreferenceManager.getInstance(Direct_LoginActivity.this).setValueInPref(SharedPreferenceManager.KEY_USER_ID, UserId);

                    Intent intent = new Intent(Direct_LoginActivity.this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                    Toast.makeText(Direct_LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                } else if (success.equals(1) || success.equals("1")) {
                    Toast.makeText(Direct_LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(Direct_LoginActivity.this, "Invalid User", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                // A reply that is not a JSON object, such as Common.callAPI's could-not-reach
                // text, is shown as it is.
                Toast.makeText(Direct_LoginActivity.this, responsestr, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            dialog.dismiss();
        }
    }
}
