/*
 * Lets the user narrow a category's products by subcategory, size, colour and price, then hands
 * the chosen filter back to the screen that started it as a request URL. On creation a background
 * task fetches the filter options for the category_id extra. Its reply fills three lists that back
 * the spinners position for position, and it sets the price labels and the range bar limits. The
 * price labels are state shared by the range bar listener, the loaded reply and the Done button,
 * which parses the numbers back out of them. Done returns the URL with RESULT_OK, and Back returns
 * RESULT_CANCELED.
 */
package zenronix.com.ecommerce;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import zenronix.com.ecommerce.customfonts.MyTextView_Roboto_Medium;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterActivity extends AppCompatActivity {

    Spinner spinner_sub_category,spinner_size,spinner_color;
    MyTextView_Roboto_Medium tv_done;
    TextView tvMin, tvMax;
    CrystalRangeSeekbar rangeSeekbar;
    /**
     * Loaded subcategories; index i matches spinner_sub_category position i, which
     * getSubCategoryId relies on.
     */
    ArrayList<Package_Country> category_list;
    ArrayList<Package_Color> color_list;
    ArrayList<Package_Size> size_list;
    /**
     * Kept as a field so onDestroy can reach the task's loading dialog.
     */
    Get_Filter_Data get_filter_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_filter);

        spinner_sub_category = (Spinner)findViewById(R.id.spinner_sub_category);
        spinner_size = (Spinner)findViewById(R.id.spinner_size);
        spinner_color = (Spinner)findViewById(R.id.spinner_color);
        tv_done = (MyTextView_Roboto_Medium)findViewById(R.id.tv_done);
        rangeSeekbar = (CrystalRangeSeekbar) findViewById(R.id.rangeSeekbar1);

        tvMin = (TextView)findViewById(R.id.textMin1);
        tvMax = (TextView)findViewById(R.id.textMin2);

        // Keeps both labels in the "Rs. <value>" form that the Done handler later splits apart.
        rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                tvMin.setText("Rs. "+String.valueOf(minValue));
                tvMax.setText("Rs. "+String.valueOf(maxValue));
            }
        });

        // The task's onPostExecute runs on the main thread only after onCreate returns, so the
        // lists created just below already exist when it adds to them.
        get_filter_data = new Get_Filter_Data();
        get_filter_data.execute();

        category_list = new ArrayList<>();
        color_list = new ArrayList<>();
        size_list = new ArrayList<>();

        tv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The category id comes from the launching Intent; the same extra drives the
                // options request in Get_Filter_Data.
                String category_id = getIntent().getExtras().getString("category_id");
                String user_id = SharedPreferenceManager.getInstance(FilterActivity.this).getValueFromPref(SharedPreferenceManager.KEY_USER_ID);
                String color_id = getColorId();
                String size_id = getSizeId();
                String subcategory_id = getSubCategoryId();
                String min = tvMin.getText().toString().trim();
                String max = tvMax.getText().toString().trim();

                // Splitting "Rs. 500" on "Rs. " yields ["", "500"], so index 1 holds the bare
                // number; this depends on both labels still carrying that prefix.
                String[] separated_min = min.split("Rs. ");
                String[] separated_max = max.split("Rs. ");

                // Values are concatenated as they are, without URL encoding, and the caller
                // receives the whole request rather than the separate ids.
                String url_filter_result = "https://shop-api.example/web-service.php?action=getcategoryfilterdata" +
                        "&user_id="+user_id+
                        "&categoryid="+category_id+
                        "&subcategoryid="+subcategory_id+
                        "&size_id="+size_id+
                        "&color_id="+color_id+
                        "&min="+separated_min[1]+
                        "&max="+separated_max[1];

                Intent intent = new Intent();
                intent.putExtra("URL", url_filter_result);
                setResult(101, intent);

                // The second setResult replaces the code set by the first, so the caller sees
                // RESULT_OK together with the URL extra.
                setResult(RESULT_OK, intent);
                finish();

            }
        });

    }

    /**
     * Stores the list in the field (the task passes that same object) and shows each entry's name;
     * adapter position i maps to list index i, so an empty list leaves the spinner with no
     * selection.
     */
    private void set_spinner_data_category(ArrayList<Package_Country> category_list) {

        this.category_list = category_list;

        String[] arr_country = new String[0 + this.category_list.size()];

        for (int i = 0; i < this.category_list.size(); i++) {
            arr_country[i] = this.category_list.get(i).getCountry_name();
        }

        ArrayAdapter nationadapter = new ArrayAdapter<String>(FilterActivity.this, R.layout.spinner_item, R.id.spinner_text, arr_country);
        spinner_sub_category.setAdapter(nationadapter);
    }

    /**
     * Same pattern as the category setter, for colours; getColorId depends on the one-to-one
     * mapping from position to list index.
     */
    private void set_spinner_data_color(ArrayList<Package_Color> color_list) {

        this.color_list = color_list;

        String[] arr_colors = new String[0 + this.color_list.size()];

        for (int i = 0; i < this.color_list.size(); i++) {
            arr_colors[i] = this.color_list.get(i).getColor_name();
        }

        ArrayAdapter color_adapter = new ArrayAdapter<String>(FilterActivity.this, R.layout.spinner_item, R.id.spinner_text, arr_colors);
        spinner_color.setAdapter(color_adapter);
    }

    /**
     * Same pattern for sizes, feeding getSizeId.
     */
    private void set_spinner_data_size(ArrayList<Package_Size> size_list) {

        this.size_list = size_list;

        String[] arr_size = new String[0 + this.size_list.size()];

        for (int i = 0; i < this.size_list.size(); i++) {
            arr_size[i] = this.size_list.get(i).getSize_name();
        }

        ArrayAdapter size_adapter = new ArrayAdapter<String>(FilterActivity.this, R.layout.spinner_item, R.id.spinner_text, arr_size);
        spinner_size.setAdapter(size_adapter);
    }

    /**
     * Loads the filter options: the request runs off the main thread and leaves its raw reply in
     * responsestr, and onPostExecute parses it on the main thread.
     */
    private class Get_Filter_Data extends AsyncTask<String,String,String>{

        private ProgressDialog dialog;
        String responsestr;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(FilterActivity.this);
            dialog.setMessage("Please Wait...");
            dialog.show();

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {

            String category_id = getIntent().getExtras().getString("category_id");

            String url_filter_category = "https://shop-api.example/web-service.php?action=categoryfilter&id="+category_id;

            Log.d("url_filter_category : ",url_filter_category);

            // The reply is kept in the field rather than returned, which is why doInBackground
            // returns null and onPostExecute ignores its argument.
            responsestr = Common.callAPI(FilterActivity.this, url_filter_category);
            Log.i("res_category_filter", "res_category_filter :" + responsestr);

            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            try {

                // The expected reply is an array whose first object holds subcategory, size, color
                // and price arrays; a missing key or a reply that is not an array throws and lands
                // in the catch.
                JSONArray array = new JSONArray(responsestr);

                JSONObject object = array.getJSONObject(0);

                JSONArray array_subCategory = object.getJSONArray("subcategory");
                JSONArray array_size = object.getJSONArray("size");
                JSONArray array_color = object.getJSONArray("color");
                JSONArray array_price = object.getJSONArray("price");

                /** array_sub_category */

                for(int i=0; i<array_subCategory.length(); i++){

                    JSONObject obj = array_subCategory.getJSONObject(i);

                    // optString yields an empty string for an absent field, so an entry lacking a
                    // field is still added rather than failing.
                    String category_id = obj.optString("tbl_product_subcategory_scategory_id");
                    String category_name = obj.optString("scategory_name");

                    category_list.add(new Package_Country(category_id, category_name));
                }

                /** array_size */

                for(int i=0; i<array_size.length(); i++){

                    JSONObject obj = array_size.getJSONObject(i);
                    String size_id = obj.optString("size_id");
                    String size_name = obj.optString("size_name");

                    size_list.add(new Package_Size(size_id, size_name));
                }

                /** array_color */

                for(int i=0; i<array_color.length(); i++){

                    JSONObject obj = array_color.getJSONObject(i);
                    String color_id = obj.optString("color_id");
                    String color_name = obj.optString("color_name");

                    color_list.add(new Package_Color(color_id, color_name));
                }

                /** array_price */

                JSONObject obj_price = array_price.getJSONObject(0);
                String min_price = obj_price.optString("min_price");
                String max_price = obj_price.optString("max_price");

                // Labels are set before parsing, so they show the server's prices even if the
                // parsing below fails.
                tvMin.setText("Rs. "+min_price);
                tvMax.setText("Rs. "+max_price);

                // A non-integer price such as "499.50" throws NumberFormatException, which is
                // caught below, and the range bar limits are then left unchanged.
                int minValue = Integer.parseInt(min_price);
                int maxValue = Integer.parseInt(max_price);

                /** set price range */
                rangeSeekbar.setMinValue(minValue);
                rangeSeekbar.setMaxValue(maxValue);

            } catch (Exception e) {

                // On any failure the raw reply is shown as the error text.
                MDToast mdToast = MDToast.makeText(FilterActivity.this,
                        responsestr, MDToast.LENGTH_SHORT,
                        MDToast.TYPE_ERROR);
                mdToast.show();

                e.printStackTrace();
            }

            /** hide dialog */
            dialog.dismiss();

            /** set spinner */
            set_spinner_data_category(category_list);
            // The spinners are filled after the try in every case, so entries parsed before a
            // failure still appear.
            set_spinner_data_color(color_list);
            set_spinner_data_size(size_list);
        }
    }

    // A spinner whose list did not load has no selection; "0" is the service's "All".
    private String getSubCategoryId() {

        // getSelectedItemPosition returns -1 (INVALID_POSITION) when the adapter is empty, which
        // is the negative case checked here.
        int sub_cat_pos = spinner_sub_category.getSelectedItemPosition();
        return sub_cat_pos < 0 ? "0" : category_list.get(sub_cat_pos).getCountry_id();
    }

    private String getSizeId() {

        int size_pos = spinner_size.getSelectedItemPosition();
        return size_pos < 0 ? "0" : size_list.get(size_pos).getSize_id();
    }

    private String getColorId() {

        int color_pos = spinner_color.getSelectedItemPosition();
        return color_pos < 0 ? "0" : color_list.get(color_pos).getColor_id();
    }

    @Override
    protected void onDestroy() {
        // The loading dialog closes with the screen, so a reply that comes later does not dismiss
        // it on a window that is gone.
        get_filter_data.dialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // RESULT_CANCELED with an empty Intent tells the caller that no filter URL is returned.
        super.onBackPressed();

        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }
}
