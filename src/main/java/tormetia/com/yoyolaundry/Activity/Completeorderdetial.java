/*
 * Loads one order, chosen by the "order_id" intent extra, and shows its item lines and totals.
 * onCreate wires the views and calls fetchOrder, which posts the id. The response handler fills
 * four parallel item lists for OrderdetailShowRecyclerAdapter, copies the order-level fields into
 * the header views and sums item quantities into t1. totalquantity is looked up after fetchOrder
 * is called; this works because Volley delivers the response only after onCreate has returned.
 * Back navigation restarts Dashboard as a new task.
 */
package tormetia.com.yoyolaundry.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tormetia.com.yoyolaundry.Adapter.OrderdetailShowRecyclerAdapter;
import tormetia.com.yoyolaundry.R;
import tormetia.com.yoyolaundry.Utils.APIURL;
import tormetia.com.yoyolaundry.fonts.MyTextViewMedium;

public class Completeorderdetial extends AppCompatActivity {
    public static String fetch_order = APIURL.URl+"order_fetch.php?";
    MyTextViewMedium totalquantity, name, mobile, address, date, time, discountprice, coupon, tam,totalamount;
    ImageView back;

    String order_id = "";
    /**
     * The four lists are kept in step: each "data" element appends one entry to every list, so
     * index i in all of them describes the same item when they are handed to the adapter.
     */
    ArrayList<String> Quantity = new ArrayList<>();
    ArrayList<String> Price = new ArrayList<>();
    ArrayList<String> Name = new ArrayList<>();
    ArrayList<String> item_price = new ArrayList<>();
    RecyclerView orderdetailShowRecycler;
    /**
     * Running total of item_qty across the response. Neither it nor the lists are ever cleared, so
     * a second fetchOrder call would add to the previous total and duplicate the rows.
     */
    int t1 = 0;
    ProgressDialog progressDialog;
    Double am = 0.0;
    ProgressDialog pd;
    String price = "",tm = "",NAME = "",MOBILE = "",ADDRESS = "",DATE = "",TIME = "",DISCOUNTPRICE = "",COUPOUNCODE = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_completeorderdetial);
        // getStringExtra returns null when the extra is absent, and that value goes into the
        // request parameters.
        order_id = getIntent().getStringExtra("order_id");
        name = findViewById(R.id.name);
        mobile = findViewById(R.id.mobile);
        address = findViewById(R.id.address);
        date = findViewById(R.id.date);
        time = findViewById(R.id.time);
        discountprice = findViewById(R.id.discountprice);
        coupon = findViewById(R.id.coupon);
         tam = findViewById(R.id.tam);
        back = findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Dashboard.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        orderdetailShowRecycler = findViewById(R.id.orderdetailShowRecycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        orderdetailShowRecycler.setLayoutManager(linearLayoutManager);
        fetchOrder();
        totalquantity = findViewById(R.id.totalquantity);

    }

    /**
     * Volley delivers the response on the main thread, so the views can be updated directly inside
     * the parsing loop.
     */
    private void fetchOrder() {
        pd = new ProgressDialog(this);
        pd.setTitle("Loading.....");
        pd.show();
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());

        StringRequest jsonObjR = new StringRequest(Request.Method.POST, fetch_order,
                new com.android.volley.Response.Listener<String>() {
                    public void onResponse(String response) {
                        pd.dismiss();
                        Log.e("category",response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            JSONArray jsonArray = jsonObject.getJSONArray("data");

                            // Order-level fields such as address, mobile, date, time, name,
                            // discount and coupon repeat in every element. Each pass rewrites the
                            // views, so the last element's values are what stay shown.
                            for (int i =0;i<jsonArray.length();i++)
                            {
                                JSONObject object1 = jsonArray.getJSONObject(i);
                                Quantity.add(object1.getString("item_qty"));//Getting quantity
                                Price.add(object1.getString("item_amount"));//Getting price
                                Name.add(object1.getString("title"));//Getting title

                                // The total comes from the order's "amount" field, not from
                                // summing item_amount. With an empty array it stays "", and the
                                // label reads "Total amount₹ ".
                                price = object1.getString("amount"); //getting total amount
                                item_price.add(object1.getString("item_price")); //Price of individual item
                                ADDRESS = object1.getString("address"); //address
                                MOBILE = object1.getString("mobile");// mobile
                                DATE = object1.getString("pdate");
                                TIME = object1.getString("ptime");
                                NAME = object1.getString("name");
                                DISCOUNTPRICE = object1.getString("discount_amount");
                                COUPOUNCODE = object1.getString("discount_code");
                                // An empty discount shows as "Discount : 0.0 ₹". Otherwise the
                                // server string is shown as-is; for example, "50" becomes
                                // "Discount : 50  ₹".
                                if (DISCOUNTPRICE.equalsIgnoreCase("")){
                                    discountprice.setText("Discount : 0.0 ₹");
                                }else {
                                    discountprice.setText("Discount : " +DISCOUNTPRICE + "  ₹");
                                }if (COUPOUNCODE.equalsIgnoreCase(""))
                                {
                                    // INVISIBLE hides the coupon view but keeps its space in the
                                    // layout.
                                    coupon.setVisibility(View.INVISIBLE);
                                }else {
                                    coupon.setText(COUPOUNCODE);
                                }
                                address.setText(ADDRESS);
                                mobile.setText(MOBILE);
                                date.setText(DATE);
                                time.setText(TIME);
                                name.setText(NAME);
                                // Quantity strings are parsed to int for the sum. For example,
                                // items with "2" and "3" give t1 = 5 and the label "Total Quantity
                                // : 5".
                                String Value1 = object1.getString("item_qty"); //Parsing quantity value into int
                                int quantity = Integer.parseInt(Value1);
                                t1 = t1 + quantity; //total quantity
                            }
                            totalquantity.setText("Total Quantity : " + t1);
                            tam.setText("Total amount₹ " + price);
                            // The adapter is built only after the loop, so it receives the
                            // complete lists. Argument order is item prices, quantities, line
                            // amounts, then titles.
                            OrderdetailShowRecyclerAdapter orderdetailShowRecyclerAdapter = new OrderdetailShowRecyclerAdapter(getApplicationContext(),item_price,Quantity,Price,Name);
                            orderdetailShowRecycler.setAdapter(orderdetailShowRecyclerAdapter);

                        } catch (JSONException e) {
                            // A missing key stops parsing mid-loop: views already set keep their
                            // values, the adapter is not attached, and a toast reports the error.
                            e.printStackTrace();
                            Toast.makeText(Completeorderdetial.this, "Some Error Occured", Toast.LENGTH_SHORT).show();

                        }


                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                Toast.makeText(Completeorderdetial.this, "Some Error Occured", Toast.LENGTH_SHORT).show();

            }


        }) {

            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("order_id", order_id);
                return params;

            }

        };
        // Initial timeout of 0 ms, with Volley's default retry count and backoff multiplier.
        jsonObjR.setRetryPolicy(new DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjR);
    }
    @Override
    public void onBackPressed() {
        // Finishes this screen, then clears the task and opens Dashboard, so Back never returns to
        // earlier screens.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(),Dashboard.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
