/*
 * Runs the checkout screen: it loads the user's temporary cart and profile from the server, shows
 * the items with a running total, and lets the user pick delivery type, coupon, pickup date, time
 * slot and payment option before placing the order. The total is kept as the text of the
 * totalprice label: each step that changes the price rewrites "Total Amount ₹…" and later steps
 * parse the number back out. setTotalprice then takes a wallet discount from the static credits
 * that onResume loads. Cash on delivery posts the order at once. Paytm first gets a checksum, runs
 * the payment, and posts the order only on TXN_SUCCESS. After a successful post the screen redeems
 * wallet credits, mails the order details, opens OrderStatus and shows a notification.
 */
package tormetia.com.yoyolaundry.Activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.creativityapps.gmailbackgroundlibrary.BackgroundMail;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import tormetia.com.yoyolaundry.Adapter.ShowReviewOrderRecyclerAdapter;
import tormetia.com.yoyolaundry.PaytmPaymentsGateway.Api;
import tormetia.com.yoyolaundry.PaytmPaymentsGateway.Checksum;
import tormetia.com.yoyolaundry.PaytmPaymentsGateway.Paytm;
import tormetia.com.yoyolaundry.R;
import tormetia.com.yoyolaundry.Utils.APIURL;
import tormetia.com.yoyolaundry.fonts.MyTextViewMedium;

/**
 * Network callbacks and click listeners all read and write the fields below, so a field's value at
 * any moment depends on which callbacks have already run.
 */
public class ConfirmOrder extends AppCompatActivity {


    RecyclerView ShowrevieworderRecycler;
    /**
     * Cart endpoint; the email is sent in the POST body from getParams, not in the query string.
     */
    public static String review_fetch = APIURL.URl+"fetch_tempcart.php?";
    /**
     * Parallel lists: index i of each list belongs to the same cart row. Only Review_fetch appends
     * to them, and it runs once from onCreate.
     */
    ArrayList<String> Quantity = new ArrayList<>();
    ArrayList<String> Price = new ArrayList<>();
    ArrayList<String> Name = new ArrayList<>();
    ArrayList<String> Category = new ArrayList<>();
    ArrayList<String> subcategory = new ArrayList<>();
    /**
     * Read from the "Detail" preferences in onCreate and sent as email or user_id in every
     * request; it is an empty string if nothing was stored.
     */
    String EMAILADDRESS="";

    public static String profile_fetch_url = APIURL.URl + "profile_fetch.php?";
    public static String insertcart_url = APIURL.URl + "insert_cart_new.php?";
    public static String coupoun_match = APIURL.URl + "apply_coupon.php?";
    public static String order_fetch = APIURL.URl + "fetch_cart.php?";
    /**
     * mobileno and address1 are prefilled by profilefetch; insert_cart falls back to the profile
     * values when these fields are left blank.
     */
    EditText  address1, address2, mobileno, city, pincode, entercode;
    MyTextViewMedium  name, code, date, time, timePick, timePicktwo,timetwo;
    Button confirm, applycoupoun;
    /**
     * Holds the last "success" value read from a coupon or order response.
     */
    String check = "";
    String NAME = "";
    String ADDRESS = "";
    String MOBILE = "";
    String CITY_S = "";
    String ADDRESS1 = "";
    String ADDRESS2 = "";
    int year,month,dayOfMonth;
    /**
     * DATE is day/month/year text from the date picker; TIME and TIMETWO are the start and end of
     * the chosen slot. An empty string means not chosen yet, and the confirm button checks for
     * that.
     */
    String DATE = "";
    String TIME = "";
    String TIMETWO = "";
    Calendar calendar;
    DatePickerDialog datePickerDialog;
    /**
     * Coupon discount in rupees, stored as text; it stays "0" until a coupon is accepted. Example:
     * am 500.0 with a 10 % coupon gives "50.0".
     */
    String minusValue="0";

    MyTextViewMedium totalprice,totalquantity,coupounprice,wallet_discount,havepromo,datePick;
    ImageView back;
    String price="";
    TextView error;
    ProgressDialog progressDialog;
    ProgressDialog pd;
    MaterialSpinner payment, deliverytype;
    /**
     * Sum of all cart quantities, built in Review_fetch.
     */
    int t1=0;
    /**
     * Sum of all cart amounts before any discount; the coupon percentage and the express doubling
     * are both based on it.
     */
    Double am=0.0;
    private int mHour;
    private int mMinute;
    /**
     * Index chosen in the payment spinner: 0 is the prompt, 1 Paytm, 2 Cash On Delivery, following
     * the order of paymentoption.
     */
    private int mPayments;
    final Calendar myCalendar = Calendar.getInstance();
    /**
     * Total after delivery type and coupon, before the wallet discount is taken off.
     */
    String totalperAmount="";
    /**
     * Coupon percentage returned by the server.
     */
    int per=0;
    /**
     * Whole rupees taken off by the wallet, computed by setTotalprice; insert_cart redeems five
     * credits for each rupee.
     */
    int walletdiscount = 0;

    String COUPOUNCODE  = "";
    String COUPOUNPRICE = "";

    /**
     * DELIVERYTYPE starts as the first entry here, so it matches what the spinner shows before the
     * user touches it.
     */
    ArrayList<String> Delivery = new ArrayList<String>(Arrays.asList("Normal Delivery", "Express Delivery"));
    /**
     * The positions in this list are the values mPayments can take.
     */
    ArrayList<String> paymentoption = new ArrayList<String>(Arrays.asList("Select Payment Option","Paytm","Cash On Delivery"));


    String DELIVERYTYPE="Normal Delivery";
    /**
     * Double of am, set only when express delivery is picked.
     */
    Double expressAmount=0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);

        totalprice=findViewById(R.id.totalprice);
        totalquantity=findViewById(R.id.totalquantity);
        // Branch is set up here, before onResume and insert_cart call Branch.getInstance to load
        // and redeem reward credits.
        Branch.enableLogging();
        Branch.getAutoInstance(this);

        // The email must be stored before profilefetch and Review_fetch run, because their request
        // parameters read EMAILADDRESS.
        SharedPreferences pref = getSharedPreferences("Detail", MODE_PRIVATE);
        EMAILADDRESS = pref.getString("email", "");
        profilefetch();
        back=findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        deliverytype=findViewById(R.id.deliverytype);
        deliverytype.setItems(Delivery);
        // Rebuilds the pre-wallet total from am each time, so switching back and forth never adds
        // up. Express doubles am and then subtracts the coupon value, which was computed on the
        // undoubled am. Example: am 300.0 and minusValue "30.0" give 570.0 for express and 270.0
        // for normal. setTotalprice then takes the wallet off the label that was just written, so
        // the setText must come first.
        deliverytype.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                DELIVERYTYPE=String.valueOf(item);
                Log.e("d_type",DELIVERYTYPE);

                if(DELIVERYTYPE.equalsIgnoreCase("Express Delivery")){

                    Log.e("vv",DELIVERYTYPE);

                    expressAmount=am*2;
                    Log.e("sad",String.valueOf(expressAmount));
                    totalperAmount=String.valueOf(expressAmount-Double.valueOf(minusValue));
                    Log.e("p",totalperAmount);
                    totalprice.setText("Total Amount ₹"+totalperAmount);
                    setTotalprice();
                    // The promo link is hidden while express is chosen and shown again for normal
                    // delivery.
                    havepromo.setVisibility(View.GONE);

                }
                else {
                    totalperAmount=String.valueOf(am-Double.valueOf(minusValue));
                    totalprice.setText("Total Amount ₹"+totalperAmount);
                    setTotalprice();
                    havepromo.setVisibility(View.VISIBLE);

                }




            }
        });



        // Starting at 0 makes the confirm button refuse to order until a payment option is picked.
        mPayments=0;
        payment=findViewById(R.id.payment);
        payment.setItems(paymentoption);
        payment.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int i, long l, String item) {
                mPayments=i;
            }
        });

   entercode=findViewById(R.id.entercode);
   applycoupoun=findViewById(R.id.applycoupoun);
   coupounprice=findViewById(R.id.coupounprice);
   wallet_discount=findViewById(R.id.walletdiscount);


        havepromo=findViewById(R.id.havepromo);
        // Shows or hides the code field and apply button together. If either one is hidden, the
        // click makes both visible.
        havepromo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(entercode.getVisibility()!=View.GONE&&applycoupoun.getVisibility()!=View.GONE) {
                    entercode.setVisibility(View.GONE);
                    applycoupoun.setVisibility(View.GONE);
                }
                else {
                    entercode.setVisibility(View.VISIBLE);
                    applycoupoun.setVisibility(View.VISIBLE);
                }
            }
        });

applycoupoun.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
       COUPOUNCODE=entercode.getText().toString();

       // A blank code is flagged on the field and no request is sent.
       if(COUPOUNCODE.equalsIgnoreCase("")){
           entercode.setError("can'nt be blank");
       }
       else {
           applycoupounCode();
       }

    }
});
name=findViewById(R.id.name);
mobileno=findViewById(R.id.mobileno);
address1=findViewById(R.id.address1);
address2=findViewById(R.id.address2);
city=findViewById(R.id.city);
pincode=findViewById(R.id.pincode);

        ShowrevieworderRecycler=findViewById(R.id.ShowrevieworderRecycler) ;
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        ShowrevieworderRecycler.setLayoutManager(layoutManager);
        // Starts the asynchronous cart load; the total and the list fill in when the response
        // arrives.
        Review_fetch();

        timePicktwo = findViewById(R.id.timePicktwo);
        timePicktwo.setOnClickListener(new View.OnClickListener() {

            // The dialog's pos indexes this array: 0 maps to 12 PM–2 PM and 1 to 5 PM–8 PM.
            final String[] slots = new String[]{"12 PM to 2 PM", "5 PM to 8 PM"};

            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(ConfirmOrder.this);
                builder.setTitle("Pick a timing slot");

                builder.setItems(slots, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int pos) {

                        // Both ends of the slot are set together, because the confirm check needs
                        // TIME and TIMETWO.
                        if (pos == 0) {
                            TIME = "12 PM";
                            TIMETWO = "2 PM";
                        } else if (pos == 1) {
                            TIME = "5 PM";
                            TIMETWO = "8 PM";
                        }

                        // time and timetwo are looked up later in onCreate, but always before the
                        // user can tap a slot.
                        time.setText(TIME);
                        timetwo.setText(TIMETWO);

                    }

                });

                builder.show();

            }
        });

        timetwo=findViewById(R.id.timetwo);

        datePick = findViewById(R.id.datePick);
        datePick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Today's date is read on every tap so the dialog opens on the current day.
                calendar    =   Calendar.getInstance();
                year        =   calendar.get(Calendar.YEAR);
                month       =   calendar.get(Calendar.MONTH);
                dayOfMonth  =   calendar.get(Calendar.DAY_OF_MONTH);

                datePickerDialog            =   new DatePickerDialog(ConfirmOrder.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {

                        // i is the year, i1 the zero-based month and i2 the day. Example: day 5
                        // with month index 2 gives "5/3/" followed by the year.
                        DATE = i2+"/"+(i1+1)+"/"+i;
                        date.setText(i2+"/"+(i1+1)+"/"+i);

                    }
                }, year, month, dayOfMonth);


                // Dates before the current moment cannot be picked.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });


        timePick = findViewById(R.id.timePick);
        // Works the same as the timePicktwo picker and writes the same TIME and TIMETWO fields, so
        // either view sets the slot.
        timePick.setOnClickListener(new View.OnClickListener() {

            final String[] slots = new String[]{"12 PM to 2 PM", "5 PM to 8 PM"};

            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(ConfirmOrder.this);
                builder.setTitle("Pick a timing slot");

                builder.setItems(slots, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int pos) {

                        if (pos == 0) {
                            TIME = "12 PM";
                            TIMETWO = "2 PM";
                        } else if (pos == 1) {
                            TIME = "5 PM";
                            TIMETWO = "8 PM";
                        }

                        time.setText(TIME);
                        timetwo.setText(TIMETWO);

                    }

                });

                builder.show();

            }
        });

        date=findViewById(R.id.date);
        time=findViewById(R.id.time);
confirm=findViewById(R.id.confirm);
confirm.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {

        // Checks run in order and only the first missing item is reported: date, then slot, then
        // payment option.
        if (DATE.equalsIgnoreCase("")) {
            Toast.makeText(ConfirmOrder.this, "Select date", Toast.LENGTH_SHORT).show();
        } else if (TIME.equalsIgnoreCase("")) {
            Toast.makeText(ConfirmOrder.this, "Select time", Toast.LENGTH_SHORT).show();
        }else if (TIMETWO.equalsIgnoreCase("")) {
            Toast.makeText(ConfirmOrder.this, "Select time", Toast.LENGTH_SHORT).show();
        }

        else if(mPayments==0)
        {
            Toast.makeText(ConfirmOrder.this, "Select Payment Option", Toast.LENGTH_SHORT).show();

        }
        else if(mPayments==1){

            // With Paytm the order is posted only after the payment SDK reports success, in
            // initializePaytmPayment.
            generateChecksum();

        }
        else if (mPayments==2){
            // Cash on delivery posts the order at once with status "Due".
            insert_cart("Due", "COD");

        }
    }
});


    }

    /**
     * Sends the code and user_id. The "success" value is either one of two message strings or an
     * object holding the coupon percentage. getString also returns an object value as its JSON
     * text, so check falls through to the else branch, where the value is read again as an object.
     */
    private void applycoupounCode() {

        RequestQueue request = Volley.newRequestQueue(getApplicationContext());
        StringRequest sr = new StringRequest(Request.Method.POST, coupoun_match, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("coupoun", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    check = jsonObject.getString("success");
                    if(check.equalsIgnoreCase("Coupon Code Does Not Match."))
                    {
                        // The message is written only when the label is hidden, so a label already
                        // showing keeps its earlier text.
                        if(coupounprice.getVisibility()==View.GONE) {
                            coupounprice.setVisibility(View.VISIBLE);
                            coupounprice.setText("Coupon Code Does Not Match.");
                        }
                    }
                    else if(check.equalsIgnoreCase("Coupon is already used.")) {
                        if(coupounprice.getVisibility()==View.GONE) {
                            coupounprice.setVisibility(View.VISIBLE);
                            coupounprice.setText("Coupon is already used.");
                        }
                    }
                    else
                    {
                        JSONObject cartObject = jsonObject.getJSONObject("success");

                        per = cartObject.getInt("price");
                        Log.e("per", String.valueOf(per));

                        coupounprice.setVisibility(View.VISIBLE);
                        coupounprice.setText("Coupon Price "+per+" %");

                        // The discount is taken from the undiscounted cart sum even under express.
                        // Example: am 400.0 with per 15 gives 60.0.
                        double couponDiscount=(am*per)/100;

                        minusValue=String.valueOf(couponDiscount);
                        Log.e("ammm",String.valueOf(am));
                        Log.e("ss",String.valueOf(couponDiscount));

                        // The base is chosen by delivery type. Example: express with expressAmount
                        // 800.0 and a 60.0 discount gives 740.0; normal gives 340.0.
                        Double discountedTotal=(DELIVERYTYPE.equalsIgnoreCase("Express Delivery") ? expressAmount : am)-couponDiscount;
                        Log.e("sss",String.valueOf(discountedTotal));

                        totalperAmount=String.valueOf(discountedTotal);
                        Log.e("tAm",totalperAmount);
                        totalprice.setText("Total Amount ₹"+discountedTotal);
                        // The label now holds the pre-wallet total, which setTotalprice reduces by
                        // the wallet discount.
                        setTotalprice();

                        // Hiding the button after success stops the same code from being sent
                        // again from this view.
                        applycoupoun.setVisibility(View.GONE);

                    }


                } catch (JSONException je) {
                    je.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(ConfirmOrder.this, "Some Error Occured", Toast.LENGTH_SHORT).show();
            }
        }) {
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {

                Map<String, String> param = new HashMap<>();
                param.put("code", COUPOUNCODE);
                param.put("user_id",EMAILADDRESS);
                return param;
            }
        };

        // Every request in this class uses this same retry policy: initial timeout 0, with
        // Volley's default retry count and backoff multiplier.
        sr.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.add(sr);
    }

    /**
     * Caps the wallet discount at credits / 5 (integer division) and subtracts it from the number
     * currently on the label. Each call subtracts again, so callers first write the pre-wallet
     * total to the label. Example: credits 120 gives a cap of 24; a total of 570.0 becomes 546.0
     * with walletdiscount 24; a total of 20.7 gives walletdiscount 20 and 0.7.
     */
    private void setTotalprice() {

        String totalprice1 = totalprice.getText().toString().replace("Total Amount ₹", "").trim();

        // A total at or under the cap is covered as far as its whole rupees go, because the cast
        // drops the fraction.
        if (Double.valueOf(totalprice1) <= ConfirmOrder.credits / 5) {
            walletdiscount = (int) (double) Double.valueOf(totalprice1);
            Log.i("yoyoyo1", String.valueOf(credits));
        } else {
            walletdiscount = ConfirmOrder.credits / 5;
            Log.i("yoyoyo2", String.valueOf(credits));
        }
        totalprice.setText("Total Amount ₹" + (Double.valueOf(totalprice1) - walletdiscount));
        wallet_discount.setText("Wallet Discount: "+walletdiscount);
        Log.i("yoyoyo3", wallet_discount.getText().toString());

    }




    /**
     * paymentStatus and paymentType are "Due"/"COD" for cash or "Success"/"paytm" after a Paytm
     * payment. Only a "success" of "1" runs the follow-up steps; any other value just shows an
     * error toast.
     */
    private void insert_cart(final String paymentStatus, final String paymentType) {

        progressDialog = new ProgressDialog(ConfirmOrder.this);
        progressDialog.setTitle("Loading...");
        progressDialog.show();

        RequestQueue request = Volley.newRequestQueue(getApplicationContext());
        StringRequest sr = new StringRequest(Request.Method.POST, insertcart_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Log.e("category", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    check = jsonObject.getString("success");
                    if (check.equalsIgnoreCase("1")) {

                        Toast.makeText(ConfirmOrder.this, "Order Placed Successfully", Toast.LENGTH_SHORT).show();

                        Branch branch = Branch.getInstance(getApplicationContext());
                        // Turns the rupee discount back into credits at the same five-to-one rate
                        // setTotalprice used. Example: walletdiscount 24 redeems 120 credits.
                        branch.redeemRewards(walletdiscount * 5);


                        // A second request fetches the user's orders only to learn the new order's
                        // id for the mail.
                        RequestQueue requestQueue = Volley.newRequestQueue(ConfirmOrder.this);
                        StringRequest sr = new StringRequest(Request.Method.POST, order_fetch, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.e("category", response);

                                try {
                                    //getting the whole json object from the response
                                    JSONObject jsonObject = new JSONObject(response);


                                    //the newest order is the last element of the "data" array
                                    JSONArray dataArray = jsonObject.getJSONArray("data");
                                    // An empty "data" array makes this index -1, which throws
                                    // JSONException; the catch below then skips the mail.
                                    JSONObject dataObject = dataArray.getJSONObject(dataArray.length() - 1);
                                    String order_id = dataObject.getString("order_id");


                                    // The mail body reads the fields when this response arrives.
                                    // Amount is the label value after the wallet discount, and the
                                    // coupon and wallet discounts are listed separately.
                                    BackgroundMail.newBuilder(ConfirmOrder.this)
                                        .withUsername("sender@mail.example")
                                        .withPassword("YOUR_MAIL_PASSWORD")
                                        .withSenderName("Yoyo Laundry")
                                        .withMailTo("orders@mail.example")
                                        .withType("text/plain")
                                        .withSubject("New Order Received")
                                        .withBody("Order ID: " + order_id + "\nName: " + NAME + "\nEmail: " + EMAILADDRESS + "\nMobile number: " + mobileno.getText().toString() + "\nAddress: " + address1.getText().toString() + ", " + address2.getText().toString() + ", " + city.getText().toString() + ", " + pincode.getText().toString() + "\nPickup Date: " + DATE + "\nPickup Time: " + TIME + " - " + TIMETWO + "\nAmount: " + totalprice.getText().toString().replace("Total Amount ₹", "").trim() + "\nDelivery Type: " + DELIVERYTYPE + "\nDiscount Amount: Coupon Discount: " + minusValue + " Wallet Discount: " + walletdiscount + "\nCoupon Code: "  + COUPOUNCODE + "\nPayment: " + paymentStatus + "\nPayment method: " + paymentType)
                                        .withOnSuccessCallback(new BackgroundMail.OnSendingCallback() {
                                            @Override
                                            public void onSuccess() {
                                                //callback when the mail is sent
                                                Log.d("GmailBackground: ", "Email sent successfully");
                                            }

                                            @Override
                                            public void onFail(Exception e) {
                                                //callback when the there is some error in sending
                                                Log.e("GmailBackground: ", e.getMessage());
                                            }
                                        })
                                        .send();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                        }
                    }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed fetch only logs, so no mail is sent and the placed order is unaffected.
                Log.e("GmailBackground: ", "Order fetch failed: " + volleyError);
            }
        }) {
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("user_id", EMAILADDRESS);

                return param;
            }

        };

        sr.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(sr);


                        // OrderStatus opens right after the fetch is queued; it does not wait for
                        // the order id or the mail.
                        Intent trans = new Intent(getApplicationContext(), OrderStatus.class);
                        trans.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(trans);


                        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
                        bigStyle.bigText("Your Order Is Been Placed Successfully");
                        bigStyle.setBigContentTitle("Yoyo Laundry");
                        bigStyle.setSummaryText("Yoyo yoyolaundry");

                        NotificationCompat.Builder mBuilder =
                                new NotificationCompat.Builder(getApplicationContext())
                                        .setSmallIcon(R.drawable.logo)
                                        .setContentTitle("Order Placed")
                                        .setContentText("Yoyo Laundry")
                                        .setStyle(bigStyle);

                        NotificationManager mNotificationManager =
                                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        // Every order posts with id 0, so a newer order notification replaces the
                        // earlier one.
                        mNotificationManager.notify(0, mBuilder.build());


                    } else {
                        Toast.makeText(ConfirmOrder.this, "Error While Placed Order", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException je) {
                    je.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network failure the dialog closes with no message and no order is recorded.
                progressDialog.dismiss();
            }
        }) {
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> param = new HashMap<>();

                param.put("user_id", EMAILADDRESS);

                // A blank mobile field falls back to the profile number.
                if (mobileno.getText().toString().equalsIgnoreCase("")) {
                    param.put("mobile", MOBILE);
                    Log.e("mob", MOBILE);
                } else {
                    param.put("mobile", mobileno.getText().toString());
                    Log.e("mob", mobileno.getText().toString());
                }
                // The profile address is used only when all four address fields are blank.
                // Otherwise the four are joined with commas even if some are empty, for example
                // "A,,City,123".
                if((address1.getText().toString()+address2.getText().toString()+city.getText().toString()+pincode.getText().toString()).equalsIgnoreCase(""))
                {
                  param.put("address", ADDRESS);
                  Log.e("add", ADDRESS);
                }
                else
                {
                    param.put("address", address1.getText().toString()+","+address2.getText().toString()+","+city.getText().toString()+","+pincode.getText().toString());
                    Log.e("add", address1.getText().toString()+","+address2.getText().toString()+","+city.getText().toString()+","+pincode.getText().toString());

                }

                param.put("ptime", TIME + "-" +TIMETWO);
                param.put("pdate", DATE);
                param.put("pstatus", paymentStatus);
                param.put("ptype", paymentType);
                // The price sent is the label value, that is the total after coupon, express and
                // wallet.
                param.put("price", totalprice.getText().toString().replace("Total Amount ₹",""));
                Log.e("pricetotal",totalprice.getText().toString().replace("Total Amount ₹",""));
                param.put("delivery_type",DELIVERYTYPE);
                Log.e("delivery_type,",DELIVERYTYPE);

                // The discount sent is coupon plus wallet. Example: "60.0" plus 24 gives "84.0".
                param.put("dis_amount", String.valueOf(Double.valueOf(minusValue)+walletdiscount));
                Log.e("dis_amount", minusValue);
                param.put("dis_code", COUPOUNCODE);
                Log.e("dis_code",COUPOUNCODE);
                return param;
            }
        };

        sr.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.add(sr);

    }

    /**
     * Posts the email and fills the name, mobile and address views from the profile. Each row of
     * "data" overwrites the previous one, so the last row wins, and it replaces anything typed
     * before the response arrives.
     */
    private void profilefetch() {


        RequestQueue request = Volley.newRequestQueue(getApplicationContext());
        StringRequest sr = new StringRequest(Request.Method.POST, profile_fetch_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("category", response);
                try {
                    //getting the whole json object from the response
                    JSONObject jsonObject = new JSONObject(response);

                    //getting the "data" array inside the object
                    JSONArray dataArray = jsonObject.getJSONArray("data");

                    //now looping through all the elements of the json array
                    for (int i = 0; i < dataArray.length(); i++) {
                        //getting the json object of the particular index inside the array
                        JSONObject dataObject = dataArray.getJSONObject(i);
                        CITY_S = dataObject.getString("city");
                        NAME = dataObject.getString("name");
                        MOBILE = dataObject.getString("mobile");
                        ADDRESS = dataObject.getString("address");
                        ADDRESS1 = dataObject.getString("address1");

                        name.setText(NAME);
                        mobileno.setText(MOBILE);
                        // address1 shows the profile's address1 and address joined by a space;
                        // ADDRESS on its own is kept as the fallback for insert_cart.
                        address1.setText(ADDRESS1 + " " + ADDRESS);

                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                }





            }
        }, new Response.ErrorListener() {
            // Errors are ignored, so the fields stay empty and insert_cart falls back to the
            // still-empty profile values.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> param = new HashMap<>();

                param.put("email", EMAILADDRESS);


                return param;
            }
        };

        sr.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.add(sr);

    }

    /**
     * Wallet credits set by onResume from Branch (0 on error) and read by setTotalprice. Being
     * static, the value carries over between instances of this screen until the next load.
     */
    public static int credits;

    /**
     * Asks the checksum endpoint, through Retrofit, for a checksum over the order values, using
     * the amount now on the label. The same Paytm object then goes to initializePaytmPayment, so
     * the payment parameters match the ones sent for the checksum.
     */
    private void generateChecksum(){
        String totalprice1 = totalprice.getText().toString().replace("Total Amount ₹", "").trim();
        //tell the Retrofit to which url we are connecting to
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        //create the Api instance
        Api api = retrofit.create(Api.class);
        final Paytm paytm = new Paytm(
                "YOUR_PAYTM_MERCHANT_ID",
                "WAP",
                totalprice1,
                "DEFAULT",
                "Retail"
        );
        Call<Checksum> call = api.getChecksum(
                paytm.getmId(),
                paytm.getOrderId(),
                paytm.getCustId(),
                paytm.getIndustryTypeId(),
                paytm.getChannelId(),
                paytm.getTxnAmount(),
                paytm.getWebsite(),
                paytm.getCallBackUrl()
        );
        call.enqueue(new retrofit2.Callback<Checksum>() {
            @Override
            public void onResponse(Call<Checksum> call, retrofit2.Response<Checksum> response) {
                // A missing body, as Retrofit returns for a non-success status, stops the payment
                // before it starts.
                if (response.body() == null) {
                    Toast.makeText(getApplicationContext(), "Unable to start payment: Server error", Toast.LENGTH_LONG).show();
                    return;
                }
                initializePaytmPayment(response.body().getChecksumHash(), paytm);
                Log.d("ConfirmOrder", "onResponse: " + response.body());
            }
            @Override
            public void onFailure(Call<Checksum> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "Network connection error: Check your internet connectivity", Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Builds the parameter map from the same Paytm object used for the checksum and starts the
     * transaction on the production service. Only a STATUS of TXN_SUCCESS places the order; every
     * other callback just shows a toast, so nothing is recorded.
     */
    private void initializePaytmPayment(String checksumHash, Paytm paytm) {
        //getting paytm service
        PaytmPGService Service = PaytmPGService.getProductionService();
        //creating a hashmap and adding all the values required
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("MID", "YOUR_PAYTM_MERCHANT_ID");
        paramMap.put("ORDER_ID", paytm.getOrderId());
        paramMap.put("CUST_ID", paytm.getCustId());
        paramMap.put("CHANNEL_ID", paytm.getChannelId());
        paramMap.put("TXN_AMOUNT", paytm.getTxnAmount());
        paramMap.put("WEBSITE", paytm.getWebsite());
        paramMap.put("CALLBACK_URL",paytm.getCallBackUrl());
        paramMap.put("CHECKSUMHASH", checksumHash);
        paramMap.put("INDUSTRY_TYPE_ID", paytm.getIndustryTypeId());
        //creating a paytm order object using the hashmap
        PaytmOrder order = new PaytmOrder(paramMap);
        //intializing the paytm service
        Service.initialize(order, null);
        //finally starting the payment transaction
        Service.startPaymentTransaction(this, true, true, new PaytmPaymentTransactionCallback() {
            @Override
            public void onTransactionResponse(Bundle bundle) {
                Toast.makeText(getApplicationContext(), "Payment Transaction response "  + bundle.toString(), Toast.LENGTH_LONG).show();
                if(bundle.get("STATUS").equals("TXN_SUCCESS"))
                    insert_cart("Success", "paytm");

            }
            @Override
            public void networkNotAvailable() {
                Toast.makeText(getApplicationContext(), "Network connection error: Check your internet connectivity", Toast.LENGTH_LONG).show();
            }
            @Override
            public void clientAuthenticationFailed(String inErrorMessage) {
                Toast.makeText(getApplicationContext(), "Authentication failed: Server error" + inErrorMessage.toString(), Toast.LENGTH_LONG).show();
            }
            @Override
            public void someUIErrorOccurred(String inErrorMessage) {
                Toast.makeText(getApplicationContext(), "UI Error " + inErrorMessage , Toast.LENGTH_LONG).show();
            }
            @Override
            public void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl) {
                Toast.makeText(getApplicationContext(), "Unable to load webpage " + inErrorMessage.toString(), Toast.LENGTH_LONG).show();
            }
            @Override
            public void onBackPressedCancelTransaction() {
                Toast.makeText(getApplicationContext(), "Transaction cancelled" , Toast.LENGTH_LONG).show();
            }
            @Override
            public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {
                Toast.makeText(getApplicationContext(), "Transaction Cancelled" + inResponse.toString(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Loads the cart, fills the parallel lists and sums amounts into am and quantities into t1.
     * Example: rows with amounts "200" and "150" and quantities "2" and "1" give am 350.0 and t1
     * 3. It then writes the label, applies the wallet discount and attaches the adapter.
     */
    private void Review_fetch() {
        pd = new ProgressDialog(ConfirmOrder.this);
        pd.setTitle("Loading.....");
        pd.show();

        RequestQueue request = Volley.newRequestQueue(getApplicationContext());
        StringRequest sr = new StringRequest(Request.Method.POST, review_fetch, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pd.dismiss();
                Log.e("category", response);
                try {
                    //getting the whole json object from the response
                    JSONObject jsonObject = new JSONObject(response);

                    //getting the "data" array inside the object
                    JSONArray dataArray = jsonObject.getJSONArray("data");

                    //now looping through all the elements of the json array
                    for (int i = 0; i < dataArray.length(); i++) {
                        //getting the json object of the particular index inside the array
                        JSONObject dataObject = dataArray.getJSONObject(i);

                        Quantity.add(dataObject.getString("qty"));
                        Price.add(dataObject.getString("amount"));
                        Name.add(dataObject.getString("product_name"));
                        Category.add(dataObject.getString("category"));
                        subcategory.add(dataObject.getString("subcategory"));
                        price = dataObject.getString("amount");
                        // am is only ever added to, so it must start at 0.0 and this loop must run
                        // once.
                        am = am + Double.parseDouble(price);
                        String quantity=dataObject.getString("qty");
                        t1=t1+Integer.parseInt(quantity);
                        Log.e("am", String.valueOf(am));

                    }

                    totalprice.setText("Total Amount ₹" + am);




                    // The label was just set to the raw cart sum, which setTotalprice reduces by
                    // the wallet discount.
                    setTotalprice();
                    totalquantity.setText("Total Quantity "+t1);



                    ShowReviewOrderRecyclerAdapter reviewAdapter = new ShowReviewOrderRecyclerAdapter(getApplicationContext(), Quantity, Price, Name, Category, subcategory);
                    // Setting the adapter also marks the cart as loaded for the check in onResume.
                    ShowrevieworderRecycler.setAdapter(reviewAdapter);
                    ShowrevieworderRecycler.setHasFixedSize(true);
                    ShowrevieworderRecycler.setNestedScrollingEnabled(false);
                    ShowrevieworderRecycler.setFocusableInTouchMode(false);




                } catch (JSONException je) {
                    je.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
               // On failure the dialog closes and am stays 0.0, so later totals start from zero.
               pd.dismiss();
            }
        }) {
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                Map<String, String> param = new HashMap<>();

                param.put("email", EMAILADDRESS);


                return param;
            }
        };

        sr.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.add(sr);

    }
    @Override
    public void onBackPressed() {

        super.onBackPressed();

        finish();
    }

    /**
     * Reloads reward credits on every resume; a Branch error sets them to 0.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Branch branch = Branch.getInstance(this);
        branch.loadRewards((boolean changed, BranchError error) -> {
            if (error == null) {
                ConfirmOrder.credits = Branch.getInstance(getApplicationContext()).getCredits();
            } else {
                ConfirmOrder.credits = 0;
            }
            // Once the cart is shown, adding the old walletdiscount back restores the pre-wallet
            // total, and setTotalprice recalculates with the new credits. Example: label 546.0
            // plus 24 gives 570.0; with 50 credits the cap is 10, giving 560.0. Before the cart
            // loads this step is skipped, because Review_fetch calls setTotalprice itself.
            if (ShowrevieworderRecycler.getAdapter() != null) {
                totalprice.setText("Total Amount ₹" + (Double.valueOf(totalprice.getText().toString().replace("Total Amount ₹", "").trim()) + walletdiscount));
                setTotalprice();
            }
        });

    }

}
