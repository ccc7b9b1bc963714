/*
 * Collects a reviewer's name, email and review text for one product and sends them to the shop web
 * service as query parameters. The submit click checks the three fields in order, copies their
 * trimmed text into the activity fields and starts Add_Review. That task reads those fields on a
 * background thread and keeps the raw reply in responsestr. It then parses the reply on the main
 * thread to decide whether to close the screen.
 */
package zenronix.com.ecommerce;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valdesekamdem.library.mdtoast.MDToast;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_Review_Submit extends AppCompatActivity {

    EditText edt_name, edt_email, edt_review;
    Button btn_submit;

    /**
     * Filled by the click handler just before Add_Review starts; the background task reads them,
     * so they must be set first.
     */
    String str_name, str_email, str_review_msg, Product_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_customer_review);

        // The launching intent must carry a Product_id extra; getExtras() returns null when the
        // intent has no extras at all, and onCreate then throws.
        Product_id = getIntent().getExtras().getString("Product_id");

        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_email = (EditText) findViewById(R.id.edt_email);
        edt_review = (EditText) findViewById(R.id.edt_review);

        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first empty field gets an error, and the request is not sent until all
                // three have text.
                if (edt_name.getText().toString().length() == 0) {
                    edt_name.setError("Name cannot be Blank");
                } else if (edt_email.getText().toString().length() == 0) {
                    edt_email.setError("Email cannot be Blank");
                } else if (edt_review.getText().toString().length() == 0) {
                    edt_review.setError("Review cannot be Blank");
                } else {
                    str_name = edt_name.getText().toString().trim();
                    str_email = edt_email.getText().toString().trim();
                    str_review_msg = edt_review.getText().toString().trim();

                    new Add_Review().execute();
                }
            }
        });
    }

    /**
     * The task's String result is unused: doInBackground returns null and the reply reaches
     * onPostExecute through responsestr instead.
     */
    private class Add_Review extends AsyncTask<String, String, String> {
        private ProgressDialog dialog;
        String responsestr;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(Activity_Review_Submit.this);
            dialog.setMessage("Login...");
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {

            // Uri.encode escapes each value so that characters such as & or spaces in a review
            // cannot split the query; for example a&b is sent as a%26b.
            String add_review_url = "https://shop.example/web-service.php?action=productreview" +
                    "&product_id=" + Uri.encode(Product_id) + "" +
                    "&username=" + Uri.encode(str_name) + "" +
                    "&email=" + Uri.encode(str_email) + "" +
                    "&review_msg=" + Uri.encode(str_review_msg);

            Log.d("add_review_url : ", add_review_url);
            responsestr = Common.callAPI(Activity_Review_Submit.this, add_review_url);

            Log.i("res_add_review", "res_add_review :" + responsestr);

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                // The reply is expected as an array whose first element is an array whose first
                // element holds SUCCESS, as in [[{"SUCCESS":"1"}]]; any other shape throws into
                // the catch below.
                JSONObject result_json = new JSONArray(responsestr).getJSONArray(0).getJSONObject(0);

                // The screen closes only once the service has stored the review; otherwise the
                // user's text stays to send again.
                if (result_json.getString("SUCCESS").equals("1")) {
                    MDToast.makeText(Activity_Review_Submit.this, "Your Review Successfully Add", MDToast.LENGTH_SHORT, MDToast.TYPE_SUCCESS).show();
                    finish();
                } else {
                    MDToast.makeText(Activity_Review_Submit.this, "Review not added", MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                }
            } catch (Exception e) {
                // Shows the raw reply, which includes the text Common.callAPI returns when the
                // server cannot be reached.
                MDToast.makeText(Activity_Review_Submit.this, responsestr, MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                e.printStackTrace();
            }
            // Runs after both branches and after the catch, so the dialog closes whatever the
            // reply was.
            dialog.dismiss();
        }
    }
}
