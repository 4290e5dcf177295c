/*
 * Lists one category's subcategories by name and opens the item screen for the one tapped. The
 * category id and name arrive in the launching intent, and the id is posted as "cid". The reply
 * fills two parallel lists, which an inner adapter reads straight from the activity. Each row tap
 * passes the category id, subcategory id and subcategory name on to Product.
 */
package tormetia.com.yoyolaundry.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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

import tormetia.com.yoyolaundry.R;
import tormetia.com.yoyolaundry.Utils.APIURL;
import tormetia.com.yoyolaundry.fonts.MyTextViewMedium;

/** Lists the subcategories of one category; a tap opens their items. */
public class Subcategory extends AppCompatActivity {
    public static String subcategory_url = APIURL.URl + "subcategory_fetch.php?";
    ImageView back;
    MyTextViewMedium title;
    RecyclerView subcategoryRecycler;
    /**
     * Taken from the "cat_id" extra; it is null if the launcher did not supply it.
     */
    String cat_id = "";
    /**
     * Filled together from each reply entry, so a given index names the same subcategory in both
     * lists.
     */
    ArrayList<String> SubId = new ArrayList<>();
    ArrayList<String> SubName = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subcategory);
        cat_id = getIntent().getStringExtra("cat_id");
        title = findViewById(R.id.title);
        title.setText(getIntent().getStringExtra("cat_name"));
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes this screen, returning to whatever launched it.
                finish();
            }
        });
        subcategoryRecycler = findViewById(R.id.subcategoryRecycler);
        subcategoryRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        subcategoryApi();
    }

    private void subcategoryApi() {
        RequestQueue rq = Volley.newRequestQueue(getApplicationContext());
        StringRequest sr = new StringRequest(Request.Method.POST, subcategory_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("subcategory", response);
                try {
                    JSONArray array = new JSONObject(response).getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        SubId.add(object.getString("id"));
                        SubName.add(object.getString("name"));
                    }
                    // Attached after the loop. The adapter reads SubId and SubName directly rather
                    // than taking copies.
                    subcategoryRecycler.setAdapter(new SubcategoryAdapter());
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
                Map<String, String> para = new HashMap<>();
                para.put("cid", cat_id);
                return para;
            }
        };
        sr.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        rq.add(sr);
    }

    /**
     * An inner, non-static class, so it can reach the activity's lists, cat_id and startActivity.
     */
    class SubcategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
            // The platform's one-line list row. Its root view is a TextView, which the cast in
            // onBindViewHolder relies on.
            View v = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the row.
            return new RecyclerView.ViewHolder(v) {};
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
            ((TextView) viewHolder.itemView).setText(SubName.get(i));
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), Product.class);
                    intent.putExtra("cat_id", cat_id);
                    // i is the position at bind time, and the extras use that same index into both
                    // lists.
                    intent.putExtra("sub_id", SubId.get(i));
                    intent.putExtra("subname", SubName.get(i));
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count comes from SubName's size; SubId always grows alongside it.
            return SubName.size();
        }
    }
}
