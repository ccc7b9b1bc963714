package zenronix.com.ecommerce;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.HashMap;

import zenronix.com.ecommerce.customfonts.MyTextView_sfuitext_regular;

/**
 * Online payment. Puts the order number, amount and email from the intent into the payment
 * fields, adds their hash and opens the payment page with them in a WebView.
 */
public class checksum extends AppCompatActivity {

    WebView web_pay;
    ProgressBar progressBar;
    MyTextView_sfuitext_regular tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_about_us);

        Bundle extras = getIntent().getExtras();
        String str_order_id = extras.getString("orderid");
        String str_amount = extras.getString("Amount");
        String str_email = extras.getString("email");

        web_pay = (WebView) findViewById(R.id.web_about);
        progressBar = (ProgressBar) findViewById(R.id.prb_loader);
        tv_title = (MyTextView_sfuitext_regular) findViewById(R.id.tv_title);

        tv_title.setText("Payment");

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key", getString(R.string.merchant_key));
        params.put("txnid", str_order_id);
        params.put("amount", str_amount);
        params.put("productinfo", getString(R.string.app_name));
        params.put("firstname", str_email.split("@")[0]);
        params.put("email", str_email);
        params.put("hash", Utils.generateHash(params, getString(R.string.merchant_salt)));

        Uri.Builder builder = Uri.parse(Utils.url_pay_u_money).buildUpon();
        for (String name : params.keySet()) {
            builder.appendQueryParameter(name, params.get(name));
        }

        web_pay.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });
        web_pay.getSettings().setJavaScriptEnabled(true);
        web_pay.loadUrl(builder.build().toString());

        ImageView imv_back = (ImageView) findViewById(R.id.imv_back);
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
