/*
 * Lists past order lines, each showing an order id, product name, price and quantity read by
 * position from four parallel lists. Tapping a row opens the order detail screen with that row's
 * order id. The row count follows the order_id list, so the other three lists must have at least
 * that many entries.
 */
package tormetia.com.yoyolaundry.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import tormetia.com.yoyolaundry.Activity.Completeorderdetial;
import tormetia.com.yoyolaundry.R;
import tormetia.com.yoyolaundry.fonts.MyTextView;
import tormetia.com.yoyolaundry.fonts.MyTextViewMedium;

public class OrderhistoryRecyclerAdapter extends RecyclerView.Adapter<OrderhistoryRecyclerAdapter.ViewHolder> {

    /**
     * Used in the click handler to start the detail activity.
     */
    Context context;
    ArrayList<String> order_id=new ArrayList<>();
    ArrayList<String> productname=new ArrayList<>();
    ArrayList<String> productprice=new ArrayList<>();
    ArrayList<String> productquantity=new ArrayList<>();

    /**
     * Arguments come in the order order_id, product name, price, quantity; callers must pass the
     * lists in that order.
     */
    public OrderhistoryRecyclerAdapter(Context context, ArrayList<String>order_id, ArrayList<String>productname, ArrayList<String>productprice, ArrayList<String>productquantity) {
        this.context =context;
        this.order_id=order_id;
        this.productname=productname;
        this.productprice=productprice;
        this.productquantity=productquantity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.orderhistory_list,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {
        // Every value is shown as given, with no formatting or currency sign added.
        viewHolder.quan.setText(productquantity.get(i));
        viewHolder.price.setText(productprice.get(i));
        viewHolder.title.setText(productname.get(i));
        viewHolder.orderid.setText(order_id.get(i));

        // The handler keeps the bound position i; a recycled row gets a fresh handler on its next
        // bind.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,Completeorderdetial.class);
                // The order id goes out under the same "order_id" key the active order list uses,
                // so both lists open the same detail screen in the same way.
                intent.putExtra("order_id",order_id.get(i));
                // NEW_TASK with CLEAR_TASK replaces the whole task, so Back from the detail screen
                // does not return to this list.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count comes from the order_id list only.
        return order_id.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The id and price use the medium font view and the quantity and title use the regular
         * one, matching the views in the row layout.
         */
        MyTextViewMedium orderid,price;
        MyTextView quan,title;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            orderid=itemView.findViewById(R.id.orderid);
            price=itemView.findViewById(R.id.price);
            quan=itemView.findViewById(R.id.quan);
            title=itemView.findViewById(R.id.title);
        }
    }
}
