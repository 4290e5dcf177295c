/*
 * Fills each order_order_list row from the lists at the same index and shows the values as given,
 * with no formatting. The row's delete icon is hidden, so lines cannot be removed here.
 */
package tormetia.com.yoyolaundry.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import tormetia.com.yoyolaundry.R;
import tormetia.com.yoyolaundry.fonts.MyTextView;
import tormetia.com.yoyolaundry.fonts.MyTextViewMedium;

/** The cart's lines at checkout, from parallel lists. */
public class ShowReviewOrderRecyclerAdapter extends RecyclerView.Adapter<ShowReviewOrderRecyclerAdapter.ViewHolder> {

    Context context;
    /**
     * All five lists are indexed together by position. Quantity's size sets the row count, so the
     * others must be at least as long.
     */
    ArrayList<String> quantity, price, name, category, subcategory;

    public ShowReviewOrderRecyclerAdapter(Context context, ArrayList<String> quantity, ArrayList<String> price, ArrayList<String> name, ArrayList<String> category, ArrayList<String> subcategory) {
        this.context = context;
        this.quantity = quantity;
        this.price = price;
        this.name = name;
        this.category = category;
        this.subcategory = subcategory;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_order_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        viewHolder.quantity.setText(quantity.get(i));
        viewHolder.amount.setText(price.get(i));
        // Joins the name and subcategory; for example, "Shirt" and "Cotton" become "Shirt
        // (Cotton)".
        viewHolder.title_w_Subcat.setText(name.get(i) + " (" + subcategory.get(i) + ")");
        viewHolder.category.setText(category.get(i));
        // Set on every bind because holders are recycled. The shared layout includes a delete icon
        // that this list does not use.
        viewHolder.delete.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return quantity.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        MyTextView title_w_Subcat, quantity, category;
        MyTextViewMedium amount;
        ImageView delete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            quantity = itemView.findViewById(R.id.quantity);
            title_w_Subcat = itemView.findViewById(R.id.title_w_Subcat);
            category = itemView.findViewById(R.id.category);
            amount = itemView.findViewById(R.id.amount);
            delete = itemView.findViewById(R.id.delete);
        }
    }
}
