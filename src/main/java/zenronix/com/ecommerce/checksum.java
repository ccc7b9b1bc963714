package zenronix.com.ecommerce;

import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;

/**
 * Online payment. Puts the order number, amount and email from the intent into the payment
 * fields, adds their hash and opens the payment page with them in the web page screen.
 */
public class checksum extends Screen_About_Us {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        String str_order_id = extras.getString("orderid");
        String str_amount = extras.getString("Amount");
        String str_email = extras.getString("email");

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

        getIntent().putExtra("url", builder.build().toString());
        getIntent().putExtra("title", "Payment");
        super.onCreate(savedInstanceState);
    }
}
