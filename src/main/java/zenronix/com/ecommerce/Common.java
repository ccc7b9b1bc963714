package zenronix.com.ecommerce;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Common {

    public static String callAPI(Context context, String url) {
        String responseStr = null;

        try {

            Request request = new Request.Builder()
                    .url(url)
                    .build();

            OkHttpClient client = new OkHttpClient();
            Response response = client.newCall(request).execute();

            responseStr = response.body().string();

            Log.i("responseStr", "responseStr:" + responseStr);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return responseStr;
    }
}
