/*
 * Builds the home screen: two lists filled from the server, and two buttons that open the order
 * and address screens. onCreate sets up the views first and then sends the category and coupon
 * requests, which run independently of each other. Each response is parsed into its own set of
 * parallel lists, and only then is the matching adapter attached, so a list stays blank until its
 * response arrives. A failed request, or a reply without a usable "data" array, leaves that list
 * blank.
 */
package tormetia.com.yoyolaundry.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tormetia.com.yoyolaundry.Adapter.CategoryRecyclerAdapter;
import tormetia.com.yoyolaundry.Adapter.CoupounRecyclerAdapter;
import tormetia.com.yoyolaundry.R;
import tormetia.com.yoyolaundry.Utils.APIURL;

/** Lists the categories and the current coupons; its buttons open the orders and the address. */
public class Dashboard extends AppCompatActivity {
    /**
     * Full endpoint URLs built once from the shared server root. Both requests are POSTs that send
     * no body parameters.
     */
    public static String category_url = APIURL.URl + "category_fetch.php?";
    public static String coupoun_url = APIURL.URl + "coupon_fetch.php?";
    /**
     * Parallel lists filled by categoryApi. Index k of each list holds one field of the k-th
     * category, so all four must stay the same length.
     */
    ArrayList<String> CategoryId = new ArrayList<>();
    ArrayList<String> CategoryName = new ArrayList<>();
    ArrayList<String> CategoryImage = new ArrayList<>();
    ArrayList<String> CategoryTime = new ArrayList<>();
    /**
     * Parallel lists filled by coupounApi in the same way, with one entry per coupon.
     */
    ArrayList<String> CoupounImage = new ArrayList<>();
    ArrayList<String> CoupounName = new ArrayList<>();
    ArrayList<String> CoupounCode = new ArrayList<>();
    ArrayList<String> CoupounPrice = new ArrayList<>();
    RecyclerView categoryRecycler, coupounRecycler;
    Button orders, address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        categoryRecycler = findViewById(R.id.categoryRecycler);
        // Categories scroll vertically, while coupons scroll horizontally as a strip.
        categoryRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        coupounRecycler = findViewById(R.id.coupounRecycler);
        coupounRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        orders = findViewById(R.id.orders);
        orders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), OrderStatus.class));
            }
        });
        address = findViewById(R.id.address);
        address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), AddressTab.class));
            }
        });
        // Both requests are queued only after the recyclers have layout managers, because the
        // responses attach adapters to them.
        categoryApi();
        coupounApi();
    }

    private void categoryApi() {
        // A new request queue is created on each call rather than shared between requests.
        RequestQueue rq = Volley.newRequestQueue(getApplicationContext());
        StringRequest sr = new StringRequest(Request.Method.POST, category_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("category", response);
                try {
                    // Expects an object with a "data" array. A missing key, or a field absent from
                    // any entry, throws JSONException, which stops the loop and skips setAdapter.
                    // The list then stays empty on screen, though entries parsed before the bad
                    // one remain in the lists.
                    JSONArray array = new JSONObject(response).getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        CategoryId.add(object.getString("id"));
                        CategoryName.add(object.getString("name"));
                        CategoryImage.add(object.getString("image"));
                        CategoryTime.add(object.getString("time"));
                    }
                    // The adapter is attached once, after every entry has been added. Its argument
                    // order (time, id, image, name) differs from the field order.
                    categoryRecycler.setAdapter(new CategoryRecyclerAdapter(getApplicationContext(), CategoryTime, CategoryId, CategoryImage, CategoryName));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // A timeout of 0 ms is passed to the HTTP connection, where 0 means no time limit. The
        // retry count and backoff keep Volley's defaults.
        sr.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        rq.add(sr);
    }

    private void coupounApi() {
        RequestQueue rq = Volley.newRequestQueue(getApplicationContext());
        StringRequest sr = new StringRequest(Request.Method.POST, coupoun_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("coupoun", response);
                try {
                    // Parses the same way as categoryApi, so one bad coupon entry leaves the whole
                    // strip empty.
                    JSONArray array = new JSONObject(response).getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        CoupounImage.add(object.getString("image"));
                        CoupounName.add(object.getString("name"));
                        CoupounCode.add(object.getString("code"));
                        CoupounPrice.add(object.getString("price"));
                    }
                    coupounRecycler.setAdapter(new CoupounRecyclerAdapter(getApplicationContext(), CoupounImage, CoupounName, CoupounCode, CoupounPrice));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        sr.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        rq.add(sr);
    }
}
