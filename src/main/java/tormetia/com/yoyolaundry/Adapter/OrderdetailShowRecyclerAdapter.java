/*
 * Shows the items of one order as rows with a quantity, an amount, a name and a per-item price,
 * read by position from four parallel lists. The delete icon in the row layout is hidden on every
 * bind, so rows here cannot be removed. The row count follows the quantity list, so the other
 * lists must be at least as long.
 */
package tormetia.com.yoyolaundry.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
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

public class OrderdetailShowRecyclerAdapter extends RecyclerView.Adapter<OrderdetailShowRecyclerAdapter.ViewHolder> {

    Context context;
    ArrayList<String> quantity=new ArrayList<>();
    ArrayList<String> price=new ArrayList<>();
    ArrayList<String> name=new ArrayList<>();
    ArrayList<String> item_price=new ArrayList<>();
    /**
     * Filled from the "Detail" preferences each time a holder is created, and left as an empty
     * string when no email is saved.
     */
    String EMAILADDRESS = "";

    /**
     * Arguments come in the order item_price, quantity, price, name; callers must pass the lists
     * in that order.
     */
    public OrderdetailShowRecyclerAdapter(Context context, ArrayList<String>item_price, ArrayList<String>quantity, ArrayList<String>price, ArrayList<String>name) {
        this.context =context;
        this.quantity=quantity;
        this.price=price;
        this.name=name;
        this.item_price=item_price;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.order_order_list,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {

        viewHolder.quantity.setText(quantity.get(i));
        // The price list fills the amount view, while item_price fills the category view further
        // down.
        viewHolder.amount.setText(price.get(i));
        viewHolder.title_w_Subcat.setText(name.get(i));
        // Hidden on every bind, because a recycled row could otherwise still show the icon.
        viewHolder.delete.setVisibility(View.GONE);
        viewHolder.category.setText(item_price.get(i));
    }

    @Override
    public int getItemCount() {
     // The row count comes from the quantity list only.
     return quantity.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The holder is an inner class, not a static one, so its constructor can reach the
         * adapter's context and EMAILADDRESS.
         */
        MyTextView title_w_Subcat,quantity,category;
        MyTextViewMedium amount;
        ImageView delete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            quantity=itemView.findViewById(R.id.quantity);
            title_w_Subcat=itemView.findViewById(R.id.title_w_Subcat);
            category=itemView.findViewById(R.id.category);
            amount=itemView.findViewById(R.id.amount);
            delete=itemView.findViewById(R.id.delete);

            // MODE_PRIVATE keeps the file readable only by this app. The lookup repeats for every
            // holder that is created.
            SharedPreferences preferences = context.getSharedPreferences("Detail", Context.MODE_PRIVATE);
            EMAILADDRESS = preferences.getString("email", "");


        }
    }
}
