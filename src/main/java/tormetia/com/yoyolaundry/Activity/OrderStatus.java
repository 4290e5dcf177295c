/*
 * Shows the signed-in user's orders in two vertical lists. onCreate reads the email saved at login
 * and sends it as "user_id" in a single POST. Each returned order goes to the history lists when
 * its status is "Delivered" (in any letter case) and to the active lists otherwise. Both adapters
 * are attached after the loop, so either list may end up empty. The back icon opens a fresh
 * dashboard in place of the current task.
 */
package tormetia.com.yoyolaundry.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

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

import tormetia.com.yoyolaundry.Adapter.ActiveOrderRecyclerAdpter;
import tormetia.com.yoyolaundry.Adapter.OrderhistoryRecyclerAdapter;
import tormetia.com.yoyolaundry.R;
import tormetia.com.yoyolaundry.Utils.APIURL;

/** The user's open orders and, below them, the delivered ones. */
public class OrderStatus extends AppCompatActivity {
    public static String order_fetch = APIURL.URl + "fetch_cart.php?";
    ImageView back;
    RecyclerView activeRecycler, historyRecycler;
    /**
     * The email from the "Detail" preferences, or "" if none was saved. In that case the request
     * still goes out, with an empty user_id.
     */
    String EMAILADDRESS = "";
    /**
     * Active-order lists, one index per order, filled only from entries that are not delivered.
     */
    ArrayList<String> orderDate = new ArrayList<>();
    ArrayList<String> orderNumber = new ArrayList<>();
    ArrayList<String> orderPrice = new ArrayList<>();
    ArrayList<String> orderType = new ArrayList<>();
    ArrayList<String> orderQuantity = new ArrayList<>();
    /**
     * Delivered-order lists. They keep a different set of fields from the active ones: a title
     * instead of a date and delivery type.
     */
    ArrayList<String> historyId = new ArrayList<>();
    ArrayList<String> historyName = new ArrayList<>();
    ArrayList<String> historyPrice = new ArrayList<>();
    ArrayList<String> historyQuantity = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_status);
        SharedPreferences detail = getSharedPreferences("Detail", MODE_PRIVATE);
        EMAILADDRESS = detail.getString("email", "");
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the task restarts Dashboard, which then fetches its categories and
                // coupons again.
                Intent intent = new Intent(getApplicationContext(), Dashboard.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        activeRecycler = findViewById(R.id.activeRecycler);
        activeRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        historyRecycler = findViewById(R.id.historyRecycler);
        historyRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        orderApi();
    }

    private void orderApi() {
        RequestQueue rq = Volley.newRequestQueue(getApplicationContext());
        StringRequest sr = new StringRequest(Request.Method.POST, order_fetch, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("orders", response);
                try {
                    JSONArray array = new JSONObject(response).getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        // Any status other than "Delivered", including a blank one, counts as
                        // active. For example, the statuses Pending, Delivered and Picked give two
                        // active rows and one history row, each list keeping the server's order.
                        if (object.getString("status").equalsIgnoreCase("Delivered")) {
                            historyId.add(object.getString("order_id"));
                            historyName.add(object.getString("title"));
                            historyPrice.add(object.getString("amount"));
                            historyQuantity.add(object.getString("qty"));
                        } else {
                            orderNumber.add(object.getString("order_id"));
                            orderDate.add(object.getString("pdate"));
                            orderPrice.add(object.getString("amount"));
                            orderType.add(object.getString("delivery_type"));
                            orderQuantity.add(object.getString("qty"));
                        }
                    }
                    // Reached only when the whole array parses. A missing field in any entry
                    // throws before this point, and neither list gets an adapter.
                    activeRecycler.setAdapter(new ActiveOrderRecyclerAdpter(getApplicationContext(), orderDate, orderNumber, orderPrice, orderType, orderQuantity));
                    historyRecycler.setAdapter(new OrderhistoryRecyclerAdapter(getApplicationContext(), historyId, historyName, historyPrice, historyQuantity));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Runs when Volley sends the request, which is after onCreate has set
                // EMAILADDRESS.
                Map<String, String> para = new HashMap<>();
                para.put("user_id", EMAILADDRESS);
                return para;
            }
        };
        sr.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        rq.add(sr);
    }
}
