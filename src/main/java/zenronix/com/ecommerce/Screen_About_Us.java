/*
 * Shows a web page in an in-app WebView, with the page address and the header title both taken
 * from the starting intent's extras. JavaScript is enabled, and links tapped in the page open in
 * the same view instead of leaving the app. The loader bar is shown when such a link starts
 * loading and hidden when any page finishes. The back key first steps back through the view's
 * history and only leaves the screen once there is none left.
 */
package zenronix.com.ecommerce;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import zenronix.com.ecommerce.customfonts.MyTextView_sfuitext_regular;

public class Screen_About_Us extends Activity {

    WebView web_about;
    ProgressBar progressBar;
    MyTextView_sfuitext_regular tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_about_us);

        // The starting intent must carry extras; without any, extras is null and the getString
        // call below throws.
        Bundle extras = getIntent().getExtras();
        String str_url = extras.getString("url");
        String str_title=extras.getString("title");

        web_about = (WebView) findViewById(R.id.web_about);
        progressBar = (ProgressBar) findViewById(R.id.prb_loader);
        tv_title=(MyTextView_sfuitext_regular)findViewById(R.id.tv_title);

        tv_title.setText(str_title);

        web_about.setWebViewClient(new myWebClient());
        web_about.getSettings().setJavaScriptEnabled(true);
        web_about.loadUrl(str_url);

        ImageView imv_back=(ImageView)findViewById(R.id.imv_back);
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here, and only while the view has history; every other key
        // goes to the normal handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && web_about.canGoBack()) {
            web_about.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        /**
         * Loading the URL here and returning true keeps link navigation inside this WebView.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            progressBar.setVisibility(View.VISIBLE);
            view.loadUrl(url);
            return true;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Runs for the first load as well as for followed links, so the bar ends up hidden
            // after each page.
            progressBar.setVisibility(View.GONE);
        }
    }
}
