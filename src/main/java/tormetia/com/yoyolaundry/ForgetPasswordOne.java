/*
 * First step of a password reset. It takes an email, posts it to the forgot-password endpoint and,
 * if the plain-text reply is "Success", saves the email in the "em" preferences and opens
 * ForgetTwo, which reads it from there to finish the reset. A blank field is rejected before any
 * request is sent. Back returns to LoginActivity as a new task.
 */
package tormetia.com.yoyolaundry;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import tormetia.com.yoyolaundry.Activity.LoginActivity;
import tormetia.com.yoyolaundry.Utils.APIURL;

public class ForgetPasswordOne extends AppCompatActivity {
    public static String enter_email = APIURL.URl + "forgot_pass.php?";
    Button Submit;
    EditText email;
    /**
     * Set from the field on each click and read by getParams when Volley builds the body, so the
     * request carries the value from the latest click.
     */
    String EMAIl = "";
    String check = "";
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password_one);
        Submit = findViewById(R.id.Submit);
        email = findViewById(R.id.email);
        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMAIl = email.getText().toString();
                // Comparing with "" matches only an empty field. No format check is done here; the
                // server's reply decides whether the address is accepted.
                if(EMAIl.equalsIgnoreCase(""))
                {
                    email.setError("can'nt be blank");
                }
                else
                {
                    submitapi();
                }

            }
        });

    }

    private void submitapi() {
        pd = new ProgressDialog(this);
        pd.setMessage("Loading");
        pd.show();
        RequestQueue queue = Volley.newRequestQueue(this);

        StringRequest jsonObjR = new StringRequest(Request.Method.POST, enter_email,
                new com.android.volley.Response.Listener<String>() {
                    public void onResponse(String response) {

                        pd.dismiss();
                        Log.e("res",response);
                        try {
                            // The reply is compared as plain text, not parsed as JSON. Any other
                            // body, including "Success" with extra whitespace, is treated as an
                            // invalid address.
                            if(response.equalsIgnoreCase("Success"))
                            {
                                Intent intent = new Intent(getApplicationContext(),ForgetTwo.class);
                                // ForgetTwo reads the "email" key of the "em" preferences in its
                                // onCreate, so this write has to happen before it starts.
                                SharedPreferences sharedPreferences = getSharedPreferences("em",MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("email",EMAIl).apply();
                                editor.apply();
                                editor.commit();
                                // CLEAR_TOP removes any activities above an existing ForgetTwo in
                                // the task before showing it.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);

                                Toast.makeText(ForgetPasswordOne.this, "Otp send to your:-    "+ EMAIl, Toast.LENGTH_SHORT).show();

                            }

                            else
                            {
                                Toast.makeText(ForgetPasswordOne.this, "Insert Valid Email Address", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();

                        }


                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and HTTP error statuses end up here rather than in the response
                // listener.
                pd.dismiss();
                Toast.makeText(ForgetPasswordOne.this, "Some Error Occured", Toast.LENGTH_SHORT).show();

            }


        }) {

            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("email", EMAIl);
                return params;

            }

        };
        // Initial timeout of 0 ms; the retry count and backoff multiplier are Volley's defaults.
        jsonObjR.setRetryPolicy(new DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjR);
    }
    @Override
    public void onBackPressed() {
        // Finishes this screen, then replaces the whole task with LoginActivity.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

}
