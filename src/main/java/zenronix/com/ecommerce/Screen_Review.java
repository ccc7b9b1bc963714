/*
 * Lists the reviews of one product in a vertical RecyclerView. onCreate reads the product id from
 * the intent extras and starts the Review task. That task shows a progress dialog and fetches the
 * product data on a background thread, sending the stored user id or 0. Back on the main thread it
 * flattens every nested "review" entry into review_list. The adapter over that list is built and
 * attached only after this parse, so no rows appear until the task finishes.
 */
package zenronix.com.ecommerce;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import zenronix.com.ecommerce.customfonts.MyTextView_Roboto_Regular;
import zenronix.com.ecommerce.customfonts.MyTextView_sfuitext_regular;

import com.valdesekamdem.library.mdtoast.MDToast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Screen_Review extends AppCompatActivity {

    RecyclerView rv_review;
    /**
     * Filled only in Review.onPostExecute; the adapter keeps this same list object rather than a
     * copy.
     */
    ArrayList<Package_Review> review_list;
    Adapter_Review review_adapter;
    String Product_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_review);

        review_list=new ArrayList<>();
        // The intent must carry extras holding "Product_id"; with no extras getExtras() returns
        // null and this line throws.
        Product_id=getIntent().getExtras().getString("Product_id");
        rv_review= (RecyclerView) findViewById(R.id.rv_review);
        LinearLayoutManager layoutManager=new LinearLayoutManager(Screen_Review.this,LinearLayoutManager.VERTICAL,false);
        rv_review.setLayoutManager(layoutManager);
        rv_review.setItemAnimator(new DefaultItemAnimator());

        // Runs asynchronously, so rv_review has no adapter until this task's onPostExecute sets
        // one.
        new Review().execute();

        ImageView imv_back=(ImageView)findViewById(R.id.imv_back);
        imv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        MyTextView_sfuitext_regular tv_title = (MyTextView_sfuitext_regular) findViewById(R.id.tv_title);
        tv_title.setText("Review");


    }

    /**
     * The response is handed from doInBackground to onPostExecute through the responsestr field,
     * not through the AsyncTask result, which stays null.
     */
    private class Review extends AsyncTask<String, String, String> {
        String responsestr;
        private ProgressDialog dialog;

        protected void onPreExecute() {
            dialog = new ProgressDialog(
                    Screen_Review.this );
            dialog.setMessage( "Please Wait..." );
            dialog.show();
            super.onPreExecute();

        }
        @Override
        protected String doInBackground(String... params) {
            String review_url;
            SharedPreferenceManager preferenceManager = SharedPreferenceManager.getInstance(Screen_Review.this);
            String valueFromPref = preferenceManager.getValueFromPref(SharedPreferenceManager.KEY_USER_ID);
            // A missing preference (null) and the literal text "null" both count as no logged-in
            // user, so user_id=0 is sent; a stored "42" instead ends the query with user_id=42.
            if(valueFromPref != null && !valueFromPref.equals("null"))
            {
                review_url=Utils.url_single_product+Product_id+"&user_id="+valueFromPref;
            }
            else
            {
                review_url=Utils.url_single_product+Product_id+"&user_id=0";
            }

            Log.d("review_url : ",review_url);
            // Blocking network call made on the worker thread; its raw text is parsed later on the
            // main thread.
            responsestr = Common.callAPI( Screen_Review.this,review_url);

            Log.i("res_review", "res_review :" + responsestr);

            return null;
        }

        protected void onPostExecute(String result) {

            Log.i("res_review", "res_review : " + responsestr);

            try {


                // Expects a top-level JSON array whose objects each hold a "review" array of
                // entries with review_id, username and review_msg; reviews from all objects are
                // appended in order to one flat list.
                JSONArray jsonarr = new JSONArray( responsestr );

                for (int i = 0; i < jsonarr.length(); i++) {

                    JSONObject jsonobj = jsonarr.getJSONObject( i );
                    JSONArray review = jsonobj.getJSONArray( "review" );

                    // An object with an empty "review" array adds nothing, while a missing key or
                    // field throws and ends the parse.
                    for (int k = 0; k < review.length(); k++) {

                        JSONObject review_obj = review.getJSONObject(k);

                        String review_id=review_obj.getString("review_id");
                        String username=review_obj.getString("username");
                        String review_msg=review_obj.getString("review_msg");

                        Package_Review package_Review=new Package_Review(review_id,username,review_msg);
                        review_list.add(package_Review);

                    }
                }


            } catch (Exception ex) {
                // On any parse error the raw response text is shown as an error toast, and reviews
                // appended before the failing entry stay in the list and are still displayed.
                MDToast mdToast=MDToast.makeText(Screen_Review.this, responsestr, MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR);
                 mdToast.show();

                ex.printStackTrace();
            }

            // Reached in every case, because the catch block does not return.
            dialog.dismiss();

            // Attached even when the list is empty or parsing failed, in which case the screen
            // shows no rows.
            review_adapter=new Adapter_Review(Screen_Review.this,review_list);
            rv_review.setAdapter(review_adapter);

        }
    }


    /**
     * Binds each Package_Review to an item_review row showing its message and user name, and the
     * list size gives the row count.
     */
    public class Adapter_Review  extends RecyclerView.Adapter<Adapter_Review.ViewHolder> {

        private Context context;
        ArrayList<Package_Review> pkg_review;
        public Adapter_Review(Context context, ArrayList<Package_Review> pkg_review) {
            this.context=context;
            this.pkg_review = pkg_review;

        }

        @Override
        public Adapter_Review.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate( R.layout.item_review, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(Adapter_Review.ViewHolder holder, final int pos) {

            // Tags the row view with its Package_Review so that code holding only the view can get
            // the item back.
            holder.itemView.setTag(pkg_review.get(pos));
            // Reads from the activity's review_list, which is the same list the activity passed in
            // as pkg_review, so both give the same entry for pos.
            Package_Review pkg = review_list.get(pos);

            final String str_review=pkg.getReview_msg();
            final String str_name=pkg.getUsername();



            holder.tv_review_msg.setText(str_review);
            holder.tv_user_name.setText(str_name);

        }

        @Override
        public int getItemCount() {
            return pkg_review.size();
        }

        /**
         * Holds the two text views, looked up once per inflated row so that binding does not
         * search the view tree again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            MyTextView_Roboto_Regular tv_review_msg,tv_user_name;
            public ViewHolder(final View itemView) {
                super(itemView);

                tv_review_msg= (MyTextView_Roboto_Regular) itemView.findViewById(R.id.tv_review_msg);
                tv_user_name= (MyTextView_Roboto_Regular) itemView.findViewById(R.id.tv_user_name);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        }
    }
}
