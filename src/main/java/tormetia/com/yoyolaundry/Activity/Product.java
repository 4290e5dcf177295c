/*
 * Shows the products of one category and subcategory, which it reads from the intent extras, and
 * lets the user go on to checkout. Loading happens in two chained POST requests. The email stored
 * in the "Detail" preferences goes to the profile endpoint, and each returned record sets CITY_S
 * and starts a product request with cid, scid and that city. Each product response is parsed into
 * parallel lists, where index i in every list describes the same product, and those lists are then
 * handed to ProductRecyclerAdapter.
 */
package tormetia.com.yoyolaundry.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tormetia.com.yoyolaundry.Adapter.ProductRecyclerAdapter;
import tormetia.com.yoyolaundry.R;
import tormetia.com.yoyolaundry.Utils.APIURL;
import tormetia.com.yoyolaundry.fonts.MyTextViewMedium;

public class Product extends AppCompatActivity {
    /**
     * Product list endpoint; its parameters travel in the POST body through getParams, not in the
     * query string.
     */
    public static String url=APIURL.URl+"cat_sabcat_fetch.php?";
    ImageView back;
    String sub_id="";
    String cat_id="";
    String subname="";
    MyTextViewMedium title;
    MyTextViewMedium p;
    /**
     * These ten lists are parallel and filled in step by the product response loop. Nothing here
     * clears them, so each product response adds its entries after any earlier ones.
     */
    ArrayList<String> ProductImage = new ArrayList<String>();
    ArrayList<String> ProductName = new ArrayList<String>();
    ArrayList<Double> ProductPrice = new ArrayList<Double>();
    ArrayList<String> Productid = new ArrayList<String>();
    ArrayList<Integer> ProductQuantity = new ArrayList<Integer>();
    ArrayList<String> Productcategory = new ArrayList<String>();
    ArrayList<String> ProductSubcategory = new ArrayList<String >();
    ArrayList<Double> Productiron = new ArrayList<Double>();
    ArrayList<Double> Productwash = new ArrayList<Double>();
    ArrayList<Double> Productdry = new ArrayList<Double>();
    Button checkout;
    ProgressDialog progressDialog;
    RecyclerView productRecycler;
    MyTextViewMedium totalPrice;
    Double total=0.0;
    ProgressDialog pd;
    /**
     * City taken from the profile response and sent as "city". It stays empty until profilefetch
     * succeeds.
     */
    String CITY_S="";
    public static String profile_fetch_url=APIURL.URl+"profile_fetch.php?";
    public static String review_fetch=APIURL.URl+"fetch_tempcart.php?";
    String EMAILADDRESS="";
    String CITYSpinner="";
    int l=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);

        back=findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Missing keys fall back to empty strings, so the profile request may send an empty email.
        SharedPreferences preferences=getSharedPreferences("Detail",MODE_PRIVATE);
        EMAILADDRESS=preferences.getString("email","");
        CITYSpinner=preferences.getString("city","");
        sub_id=getIntent().getStringExtra("sub_id");
        Log.e("sub_id",sub_id);
        cat_id=getIntent().getStringExtra("cat_id");
        Log.e("cat_id",cat_id);
        subname=getIntent().getStringExtra("subname");
        title=findViewById(R.id.title);
        title.setText(subname);
        p=findViewById(R.id.p);
        // Volley delivers responses on the main thread, so neither callback can run until onCreate
        // returns, and by then productRecycler and checkout are assigned below.
        profilefetch();
        productRecycler = findViewById(R.id.productRecycler);
        // Vertical list, not reversed.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        productRecycler.setLayoutManager(layoutManager);
         checkout = findViewById(R.id.checkout);
        checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent starts from the application context, which requires NEW_TASK.
                // CLEAR_TOP finishes any activities above an existing ConfirmOrder in that task.
                Intent intent=new Intent(getApplicationContext(),ConfirmOrder.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });





    }

    // Loads the user's city from the profile, then fetches the product list for it
    private  void profilefetch() {
        // Each call builds its own request queue.
        RequestQueue rq = Volley.newRequestQueue(getApplicationContext());
        StringRequest sr = new StringRequest(Request.Method.POST, profile_fetch_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("category", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    // A response without a "data" array throws JSONException and shows the error
                    // toast, so no product request is made.
                    JSONArray array = obj.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        CITY_S= object.getString("city");
                            // product_listApi runs once per profile record. Two records start two
                            // requests, each with its own dialog, and both append to the same
                            // lists; an empty array starts none and the list stays empty.
                            product_listApi();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(Product.this, "Some Error Occured", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure CITY_S stays empty and no product request follows.
                Toast.makeText(Product.this, "Some Error Occured", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> para = new HashMap<>();
                para.put("email", EMAILADDRESS);
                return para;
            }
        };
        // Initial timeout of zero milliseconds, with Volley's default retry count and backoff
        // multiplier.
        sr.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        rq.add(sr);
    }


    private void product_listApi() {
        // The dialog stays up until the response or error listener dismisses it through this
        // field.
        pd = new ProgressDialog(Product.this);
        pd.setTitle("Loading.....");
        pd.show();

        RequestQueue rq = Volley.newRequestQueue(getApplicationContext());
        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pd.dismiss();
                Log.e("category", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    JSONArray array = obj.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String price=object.getString("price");
                        // Only the text before the first comma is kept, so "120,150" gives 120.0.
                        // A value without a comma is used whole, and an empty or non-numeric first
                        // part throws NumberFormatException.
                        String[] price_f=price.split(",");
                        ProductPrice.add(Double.valueOf(price_f[0]));
                        ProductImage.add(object.getString("image"));
                        String qty=object.getString("qty");
                        // The quantity is parsed as a double and then truncated, so "2.7" gives 2
                        // and "3" gives 3.
                        ProductQuantity.add((int) Double.parseDouble(qty));
                        ProductName.add(object.getString("title"));
                        Productid.add(object.getString("s_no"));
                        Productcategory.add(object.getString("service"));
                        ProductSubcategory.add(object.getString("subservice"));
                        String iron=object.getString("iron");
                        String[] iron_f=iron.split(",");
                        // Iron, dry and wash prices follow the same first-before-comma rule as
                        // price.
                        Productiron.add(Double.valueOf(iron_f[0]));
                        String dry=object.getString("dry");
                        String[] dry_f=dry.split(",");
                        Productdry.add(Double.valueOf(dry_f[0]));
                        String wash=object.getString("wash");
                        String[] wash_f=wash.split(",");
                        Productwash.add(Double.valueOf(wash_f[0]));

                    }
                    // The argument order (dry, iron, wash, category, subcategory, quantity, id,
                    // image, name, price) must match the adapter constructor, because the lists
                    // share a type and a swap would still compile.
                    ProductRecyclerAdapter productRecyclerAdapter = new ProductRecyclerAdapter(getApplicationContext(),Productdry,Productiron,Productwash,Productcategory,ProductSubcategory,ProductQuantity,Productid,ProductImage,ProductName,ProductPrice);
                    productRecycler.setAdapter(productRecyclerAdapter);
                    productRecycler.setFocusableInTouchMode(false);
                    productRecycler.setNestedScrollingEnabled(false);
                    // Item size changes are declared not to affect the RecyclerView's own size,
                    // which lets it skip relayouts of the whole list.
                    productRecycler.setHasFixedSize(true);

                } catch (JSONException | NumberFormatException e) {
                    // This runs when the response is not JSON, has no "data" array, or a price,
                    // iron, dry, wash or qty value is not a number.
                    e.printStackTrace();
                    // Swap visibility between the message view and the checkout button
                    if(p.getVisibility()==View.GONE) {
                        // This branch toggles instead of setting a fixed state, so a failure shows
                        // p and hides checkout only when p was GONE, and a later failure flips
                        // them back. Products parsed before the failing entry stay in the lists,
                        // but no adapter is set, so none of them appear.
                        p.setVisibility(View.VISIBLE);
                        checkout.setVisibility(View.GONE);
                    }else {
                        p.setVisibility(View.GONE);
                        checkout.setVisibility(View.VISIBLE);

                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A request error only closes the dialog; no message is shown and the list stays
                // empty.
                pd.dismiss();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> para = new HashMap<>();
                // getParams is read when the request is sent, so CITY_S already holds the city
                // from the profile record that started this call.
                para.put("cid", cat_id);
                para.put("scid", sub_id);
                para.put("city",CITY_S);
                Log.e("city",CITY_S);
                return para;
            }

        };
        // Same zero initial timeout and default retry settings as the profile request.
        sr.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        rq.add(sr);
    }


}
