package zenronix.com.ecommerce;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Common {

    public static String callAPI(Context context, String url) {
        return callAPI(context, url, null);
    }

    /** With a body the request is a POST, so values such as a password stay out of the URL. */
    public static String callAPI(Context context, String url, RequestBody body) {
        String responseStr = null;

        try {

            Request.Builder builder = new Request.Builder()
                    .url(url);
            if (body != null) builder.post(body);
            Request request = builder.build();

            OkHttpClient client = new OkHttpClient();
            Response response = client.newCall(request).execute();

            responseStr = response.body().string();

            Log.i("responseStr", "responseStr:" + responseStr);

        } catch (IOException e) {
            e.printStackTrace();
            // callers show this text when it does not parse as a reply
            responseStr = "Could not reach the server, please try again";
        }

        return responseStr;
    }
}
