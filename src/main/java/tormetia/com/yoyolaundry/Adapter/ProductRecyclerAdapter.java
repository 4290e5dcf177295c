/*
 * Shows a subcategory's items, each with a price, a quantity stepper and a wash/dry/iron choice,
 * and mirrors every change to the server cart. All item data sits in parallel lists indexed by
 * adapter position, plus a service array sized when the adapter is built. The plus, minus and
 * radio listeners update that shared state for their position, refresh the row and call
 * insertCart. insertCart posts the position's current quantity and its quantity times rate.
 * Because rate feeds both, the displayed price and the posted amount always follow the same
 * service choice.
 */
package tormetia.com.yoyolaundry.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tormetia.com.yoyolaundry.R;
import tormetia.com.yoyolaundry.Utils.APIURL;
import tormetia.com.yoyolaundry.fonts.MyTextView;
import tormetia.com.yoyolaundry.fonts.MyTextViewMedium;

/**
 * Lists the items of a subcategory from parallel lists. On each row the user sets a quantity and
 * picks wash, dry or iron; every change sets that item's line in the user's cart.
 */
public class ProductRecyclerAdapter extends RecyclerView.Adapter<ProductRecyclerAdapter.ViewHolder> {
    public static String insert_tempcart = APIURL.URl + "insert_tempcart.php?";

    /**
     * Every list is indexed by position and must be at least name.size() long. The quantity list
     * is changed in place, so the caller's list sees the new counts.
     */
    Context context;
    ArrayList<Double> dry, iron, wash, price;
    ArrayList<String> category, subcategory, id, image, name;
    ArrayList<Integer> quantity;
    /** The picked service's radio button id per item, 0 while none is picked. */
    int[] service;

    public ProductRecyclerAdapter(Context context, ArrayList<Double> dry, ArrayList<Double> iron, ArrayList<Double> wash, ArrayList<String> category, ArrayList<String> subcategory, ArrayList<Integer> quantity, ArrayList<String> id, ArrayList<String> image, ArrayList<String> name, ArrayList<Double> price) {
        this.context = context;
        this.dry = dry;
        this.iron = iron;
        this.wash = wash;
        this.category = category;
        this.subcategory = subcategory;
        this.quantity = quantity;
        this.id = id;
        this.image = image;
        this.name = name;
        this.price = price;
        // Sized once from name, so items must not be added to the lists after the adapter is
        // built. Java fills the array with zeros, meaning no service picked.
        this.service = new int[name.size()];
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int i) {
        // An empty image string loads the placeholder directly. Otherwise the placeholder shows
        // until the URL finishes loading.
        if (image.get(i).equalsIgnoreCase("")) {
            Picasso.with(context).load(R.drawable.placeholder).into(viewHolder.image);
        } else {
            Picasso.with(context).load(image.get(i)).placeholder(R.drawable.placeholder).into(viewHolder.image);
        }
        viewHolder.title.setText(name.get(i));
        viewHolder.price.setText("₹" + rate(i));
        viewHolder.quantity.setText(String.valueOf(quantity.get(i)));
        // The listener is removed before the check is restored. A recycled holder still carries
        // the previous position's listener, and clearCheck or check would fire it, overwriting
        // that position's choice and posting a cart update.
        viewHolder.services.setOnCheckedChangeListener(null);
        if (service[i] == 0) viewHolder.services.clearCheck();
        else viewHolder.services.check(service[i]);
        viewHolder.services.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Stores the chosen radio id, then shows the new rate and posts the change, even
                // when the quantity is still 0.
                service[i] = checkedId;
                viewHolder.price.setText("₹" + rate(i));
                insertCart(i);
            }
        });
        viewHolder.plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quantity has no upper bound.
                quantity.set(i, quantity.get(i) + 1);
                viewHolder.quantity.setText(String.valueOf(quantity.get(i)));
                insertCart(i);
            }
        });
        viewHolder.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minus does nothing at 0, so quantity never goes negative. Stepping from 1 to 0
                // still posts, sending qty 0.
                if (quantity.get(i) > 0) {
                    quantity.set(i, quantity.get(i) - 1);
                    viewHolder.quantity.setText(String.valueOf(quantity.get(i)));
                    insertCart(i);
                }
            }
        });
    }

    /** The price of the picked service, or the plain price while none is picked. */
    private double rate(int i) {
        if (service[i] == R.id.wash) return wash.get(i);
        if (service[i] == R.id.dry) return dry.get(i);
        if (service[i] == R.id.iron) return iron.get(i);
        // Any id other than the three buttons, such as -1 from a cleared group, falls through to
        // the plain price.
        return price.get(i);
    }

    private void insertCart(final int i) {
        // Read on each post, so the cart uses whatever email login saved last, or "" if none was
        // saved.
        final String email = context.getSharedPreferences("Detail", Context.MODE_PRIVATE).getString("email", "");
        // Each change gets its own request queue, and the reply is only logged.
        RequestQueue rq = Volley.newRequestQueue(context);
        StringRequest sr = new StringRequest(Request.Method.POST, insert_tempcart, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("tempcart", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // getParams runs when Volley sends the request, so qty and amount are read at that
                // moment, not at the tap. For example, quantity 3 with wash at 40.0 sends qty "3"
                // and amount "120.0"; with no service picked and price 25.0, it sends "75.0".
                Map<String, String> para = new HashMap<>();
                para.put("email", email);
                para.put("product_id", id.get(i));
                para.put("product_name", name.get(i));
                para.put("qty", String.valueOf(quantity.get(i)));
                para.put("amount", String.valueOf(quantity.get(i) * rate(i)));
                para.put("category", category.get(i));
                para.put("subcategory", subcategory.get(i));
                return para;
            }
        };
        sr.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        rq.add(sr);
    }

    @Override
    public int getItemCount() {
        return name.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        MyTextViewMedium title, quantity;
        MyTextView price;
        Button plus, minus;
        RadioGroup services;

        /**
         * Finds the product_list views once per inflated row.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            price = itemView.findViewById(R.id.price);
            quantity = itemView.findViewById(R.id.quantity);
            plus = itemView.findViewById(R.id.plus);
            minus = itemView.findViewById(R.id.minus);
            services = itemView.findViewById(R.id.services);
        }
    }
}
