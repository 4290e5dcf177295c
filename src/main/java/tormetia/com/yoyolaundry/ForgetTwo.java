/*
 * Second step of a password reset. It reads the email saved by ForgetPasswordOne from the "em"
 * preferences, collects the OTP and a new password typed twice, and posts email, otp and newpass.
 * A JSON reply whose "success" is "1" opens LoginActivity; any other value is reported as an
 * invalid OTP. Back returns to ForgetPasswordOne as a fresh task.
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

import org.json.JSONException;
import org.json.JSONObject;

import tormetia.com.yoyolaundry.Activity.LoginActivity;
import tormetia.com.yoyolaundry.Utils.APIURL;

public class ForgetTwo extends AppCompatActivity {
    public static String changepassword_url = APIURL.URl + "new_pass.php?";

    Button Submit;
    EditText otp,password,conf;
    /**
     * Filled from the fields on each click. getParams reads them when Volley builds the body, so
     * the request carries the values of the latest submit that passed the checks.
     */
    String OTP  ="",PASSWORD = "", EMAILADDRESS = "",CONFF = "";
    String check = "";
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_two);
        SharedPreferences ms = getSharedPreferences("em",MODE_PRIVATE);
        // If the preference is missing, the email stays "" and that is what gets sent.
        EMAILADDRESS = ms.getString("email","");
        otp = findViewById(R.id.otp);
        password = findViewById(R.id.password);
        conf = findViewById(R.id.conf);
        Submit = findViewById(R.id.Submit);
        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OTP = otp.getText().toString();
                PASSWORD = password.getText().toString();
                CONFF = conf.getText().toString();
                // The checks run in order: OTP, password, confirmation; only the first failure
                // gets an error. The confirm field has no blank check of its own but must equal
                // the password, so an empty confirm fails once a password is typed.
                if(OTP.equalsIgnoreCase(""))
                {
                    otp.setError("can'nt be blank");
                }
                else if(PASSWORD.equalsIgnoreCase(""))
                {
                    password.setError("can'nt be blank");
                }
               else if(!PASSWORD.equals(CONFF))
                {
                    conf.setError("Password not matched");
                }
                else
                {
                    changepassword();
                }

            }
        });

    }

    private void changepassword() {
        pd = new ProgressDialog(this);
        pd.setMessage("Loading");
        pd.show();
        RequestQueue queue = Volley.newRequestQueue(this);

        StringRequest jsonObjR = new StringRequest(Request.Method.POST, changepassword_url,
                new com.android.volley.Response.Listener<String>() {
                    public void onResponse(String response) {

                        pd.dismiss();
                        Log.e("res",response);
                        try {
                            // A non-JSON body or a missing "success" key lands in the catch and
                            // shows the generic error toast.
                            JSONObject jsonObject = new JSONObject(response);
                            check = jsonObject.getString("success");
                            if(check.equalsIgnoreCase("1"))
                            {
                                Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                Toast.makeText(ForgetTwo.this, "Password changed successfully", Toast.LENGTH_SHORT).show();
                            }

                            else
                            {
                                Toast.makeText(ForgetTwo.this, "Insert Valid OTP", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(ForgetTwo.this, "Some Error Occured", Toast.LENGTH_SHORT).show();

                        }


                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the dialog is dismissed; a network error shows no message.
                pd.dismiss();

            }


        }) {

            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                // The email comes from preferences, not from a field on this screen; the OTP and
                // new password come from the last submit.
                params.put("email", EMAILADDRESS);
                params.put("otp", OTP);
                params.put("newpass", PASSWORD);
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
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(),ForgetPasswordOne.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
