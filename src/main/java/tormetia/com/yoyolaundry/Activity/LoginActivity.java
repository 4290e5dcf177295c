/*
 * Runs the email-and-password sign-in. A tap on login checks both fields and, if neither is blank,
 * posts them to the login endpoint while a progress dialog shows. A reply whose "success" is "1"
 * saves the email under the "Detail" preferences, which other screens read to identify the user,
 * and opens the dashboard as a fresh task. Any other reply shows a toast, and a network error only
 * closes the dialog. The forgot link opens the password reset flow.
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

import tormetia.com.yoyolaundry.ForgetPasswordOne;
import tormetia.com.yoyolaundry.R;
import tormetia.com.yoyolaundry.Utils.APIURL;
import tormetia.com.yoyolaundry.fonts.MyTextViewMedium;

public class LoginActivity extends AppCompatActivity {
    public static String login_url = APIURL.URl + "login.php?";
    EditText email, password;
    Button login;
    MyTextViewMedium forgot;
    /**
     * Copied from the text fields at each tap, then read again by getParams when the request is
     * sent.
     */
    String EMAIL = "", PASSWORD = "";
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        login = findViewById(R.id.login);
        forgot = findViewById(R.id.forgot);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMAIL = email.getText().toString();
                PASSWORD = password.getText().toString();
                // Email is checked before password, so only the first blank field gets an error.
                // Comparing with "" is just an emptiness test, so whitespace-only input counts as
                // filled.
                if (EMAIL.equalsIgnoreCase("")) {
                    email.setError("can'nt be blank");
                } else if (PASSWORD.equalsIgnoreCase("")) {
                    password.setError("can'nt be blank");
                } else {
                    loginApi();
                }
            }
        });
        forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), ForgetPasswordOne.class));
            }
        });
    }

    private void loginApi() {
        // A new dialog is made for each attempt, and both the success and error callbacks dismiss
        // it.
        pd = new ProgressDialog(this);
        pd.setMessage("Loading");
        pd.show();
        RequestQueue queue = Volley.newRequestQueue(this);

        StringRequest jsonObjR = new StringRequest(Request.Method.POST, login_url,
                new com.android.volley.Response.Listener<String>() {
                    public void onResponse(String response) {
                        pd.dismiss();
                        Log.e("res", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString turns a numeric 1 into "1" as well, so either form counts
                            // as success. A reply without "success" throws; the exception is only
                            // printed, and the screen stays as it was.
                            if (jsonObject.getString("success").equalsIgnoreCase("1")) {
                                // apply writes the preference asynchronously. The email is the
                                // only value stored.
                                SharedPreferences.Editor editor = getSharedPreferences("Detail", MODE_PRIVATE).edit();
                                editor.putString("email", EMAIL).apply();
                                Intent intent = new Intent(getApplicationContext(), Dashboard.class);
                                // NEW_TASK combined with CLEAR_TASK empties the back stack, so
                                // Back from the dashboard does not return to this screen.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            } else {
                                Toast.makeText(LoginActivity.this, "Invalid Email or Password", Toast.LENGTH_SHORT).show();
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
            // Sent as form fields in the POST body.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", EMAIL);
                params.put("password", PASSWORD);
                return params;
            }
        };
        // Uses the same zero-timeout policy as the app's other requests.
        jsonObjR.setRetryPolicy(new DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjR);
    }
}
