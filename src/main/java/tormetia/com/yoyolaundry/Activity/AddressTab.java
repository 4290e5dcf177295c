/*
 * Shows and edits the signed-in user's saved address. onCreate reads the email from the "Detail"
 * preferences, wires the buttons and calls ProfileFetch, which posts that email and puts the
 * returned address parts into the three fields as hints. Submit checks the fields and calls
 * editAddress, whose request reads the shared ADDONE, ADDTWO and ZIPCODE fields. When the reply's
 * "success" is "1", it calls ProfileFetch again so the hints show the stored values. Both back
 * paths restart Dashboard as a fresh task.
 */
package tormetia.com.yoyolaundry.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tormetia.com.yoyolaundry.R;
import tormetia.com.yoyolaundry.Utils.APIURL;

public class AddressTab extends AppCompatActivity {
    public static String address_edit = APIURL.URl+"address_update.php?";
    public static String profile_fetch = APIURL.URl+"profile_fetch.php?";
    /**
     * These are shared by the submit handler, the request parameters and the fetch response, so
     * the last writer wins. After a successful edit, ProfileFetch overwrites them with the
     * server's values.
     */
    String ZIPCODE = "",ADDTWO = "",ADDONE = "",EMAILADDRESS = "";
    ImageView back;
    Button submi;
    EditText zipcode,addone,addtwo;
    String check;
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_tab);
        // With no stored "email", the default "" is what both requests send.
        SharedPreferences detail = getSharedPreferences("Detail",MODE_PRIVATE);
        EMAILADDRESS = detail.getString("email","");
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),Dashboard.class);
                // NEW_TASK together with CLEAR_TASK empties the current task, so Dashboard becomes
                // the only screen and this one cannot be returned to.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        addone = findViewById(R.id.addone);
        addtwo = findViewById(R.id.addtwo);
        zipcode = findViewById(R.id.zipcode);
        submi = findViewById(R.id.submi);
        submi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               ZIPCODE = zipcode.getText().toString();
               ADDONE = addone.getText().toString();
               ADDTWO = addtwo.getText().toString();
               // The checks run in order: zip code, first line, second line. Only the first blank
               // field gets an error, and no request is sent until all three are non-empty.
               // Comparing against "" matches only an empty field, so a field holding just spaces
               // passes.
               if(ZIPCODE.equalsIgnoreCase(""))
               {
                   zipcode.setError("can'nt be blank");
               }
               else if(ADDONE.equalsIgnoreCase(""))
               {
                   addone.setError("can'nt be blank");
               }
               else if(ADDTWO.equalsIgnoreCase(""))
               {
                   addtwo.setError("can'nt be blank");
               }
               else
               {
                   editAddress();
               }

            }
        });
            // This runs on every creation, so the hints are refreshed each time the screen opens.
            ProfileFetch();

    }

    /**
     * The dialog is dismissed before parsing, so a malformed reply leaves the hints unchanged and
     * shows the user no message.
     */
    private void ProfileFetch() {
        pd = new ProgressDialog(this);
        pd.setTitle("Fething Profile....");
        pd.show();
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());

        StringRequest jsonObjR = new StringRequest(Request.Method.POST, profile_fetch,
                new com.android.volley.Response.Listener<String>() {
                    public void onResponse(String response) {
                        Log.e("category",response);
                        pd.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // Each element of "data" overwrites all three values, so with several
                            // rows the last one's hints remain. An empty array leaves the hints as
                            // they were.
                            JSONArray jsonArray = jsonObject.getJSONArray("data");

                            for (int i =0;i<jsonArray.length();i++)
                            {

                                JSONObject object1 = jsonArray.getJSONObject(i);
                                // The server keys map crosswise onto the fields: "address" fills
                                // the second line, "address1" the first and "address2" the zip
                                // code. These match the keys editAddress sends.
                                ADDTWO = object1.getString("address");
                                ADDONE = object1.getString("address1");
                                ZIPCODE = object1.getString("address2");
                                // The values are set as hints, not text, so the fields stay empty
                                // and a submit without typing is still rejected as blank.
                                zipcode.setHint(ZIPCODE);
                                addone.setHint(ADDONE);
                                addtwo.setHint(ADDTWO);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }


                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();

            }


        }) {

            // Volley calls this when it builds the POST body, so the email read here is the value
            // held at send time.
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("email", EMAILADDRESS);
                return params;

            }

        };
        // The first argument is the initial timeout in milliseconds, here 0; the retry count and
        // backoff multiplier are Volley's defaults.
        jsonObjR.setRetryPolicy(new DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjR);

    }

    /**
     * Sends the edited address and, on success, fetches the profile again. Any other "success"
     * value or a network error shows a toast.
     */
    private void editAddress() {
        pd = new ProgressDialog(this);
        pd.setTitle("Loading....");
        pd.show();
        RequestQueue queue = Volley.newRequestQueue(this);

        StringRequest jsonObjR = new StringRequest(Request.Method.POST, address_edit,
                new com.android.volley.Response.Listener<String>() {
                    public void onResponse(String response) {
                        pd.dismiss();
                        //Handling Response Here
                        Log.e("res",response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            check = jsonObject.getString("success");
                            // The flag is compared as the string "1". A missing "success" key
                            // throws JSONException, which is only printed.
                            if(check.equalsIgnoreCase("1"))
                            {

                                ProfileFetch();

                            }

                            else
                            {
                                Toast.makeText(AddressTab.this.getApplicationContext(), "Some Error Occured", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }


                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                Toast.makeText(AddressTab.this.getApplicationContext(), "Some Error Occured", Toast.LENGTH_SHORT).show();
            }


        }) {

            protected Map<String, String> getParams() {

                // The keys mirror those ProfileFetch reads, so the second line goes out as
                // "address" and the zip code as "address2".
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", EMAILADDRESS);
                Log.e("email",EMAILADDRESS);
                params.put("address", ADDTWO);
                params.put("address1", ADDONE);
                params.put("address2", ZIPCODE);
                return params;

            }

        };
        jsonObjR.setRetryPolicy(new DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjR);

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity first; the Dashboard intent then replaces the
        // whole task.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(),Dashboard.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
