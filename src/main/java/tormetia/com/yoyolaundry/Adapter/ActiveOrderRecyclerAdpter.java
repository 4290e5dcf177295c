/*
 * Shows a list of orders, one row per position across parallel string lists, and opens the order
 * detail screen for the row the user taps. The constructor stores the caller's lists in place of
 * the empty lists the fields start with. The row count comes from the order number list alone, so
 * every other list that binding reads must have at least that many entries or binding throws
 * IndexOutOfBoundsException. A tap passes that row's order number to the detail screen as the
 * "order_id" extra.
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
import tormetia.com.yoyolaundry.fonts.MyTextViewMedium;

public class ActiveOrderRecyclerAdpter extends RecyclerView.Adapter<ActiveOrderRecyclerAdpter.ViewHolder> {


    /**
     * Kept so the click handler can build the Intent and start the detail activity.
     */
    Context context;
    /**
     * Each list is read by the same row position, so entry i of every list belongs to the same
     * order.
     */
    ArrayList<String> orderNumber=new ArrayList<>();
    ArrayList<String> orderquantity=new ArrayList<>();
    ArrayList<String> orderPrice=new ArrayList<>();
    ArrayList<String> orderType=new ArrayList<>();
    ArrayList<String> orderDate=new ArrayList<>();

    /**
     * Arguments come in the order date, number, price, type, quantity, which differs from the
     * field order, so callers must pass the lists in exactly this order.
     */
    public ActiveOrderRecyclerAdpter(Context context, ArrayList<String> orderDate, ArrayList<String>orderNumber, ArrayList<String>orderPrice,ArrayList<String> orderType, ArrayList<String> orderquantity) {
        this.orderDate=orderDate;
        this.orderNumber=orderNumber;
        this.context =context;
        this.orderPrice=orderPrice;
        this.orderType=orderType;
        this.orderquantity=orderquantity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // attachToRoot is false because RecyclerView adds the row to itself; parent is still
        // passed so the row's layout params are resolved.
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.active_order,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {

        viewHolder.ordernumber.setText(orderNumber.get(i));
        // The rupee sign is appended after the raw price string, so "250" is shown as "250 ₹".
        viewHolder.orderprice.setText(orderPrice.get(i)+" ₹");
   viewHolder. ordertype.setText(orderType.get(i));
        // An empty date string is shown as "No Date". A null entry would throw here, so entries
        // must be non-null.
        if(orderDate.get(i).equalsIgnoreCase("")){
            viewHolder. orderdate.setText("No Date");
        }else{
            viewHolder.orderdate.setText(orderDate.get(i));
        }
        // The handler keeps the position i it was bound with; a recycled row gets a new handler on
        // its next bind.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,Completeorderdetial.class);
                intent.putExtra("order_id",orderNumber.get(i));
                // NEW_TASK together with CLEAR_TASK clears the current task, so the detail screen
                // becomes its only activity and Back from it does not return to this list.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);            }
        });

    }

    @Override
    public int getItemCount() {
        return orderNumber.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views are looked up once when the holder is created, so each bind only sets text.
         */
        MyTextViewMedium ordernumber,ordertype,orderprice,orderdate;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ordernumber=itemView.findViewById(R.id.ordernumber);
            ordertype=itemView.findViewById(R.id.ordertype);
            orderprice=itemView.findViewById(R.id.orderprice);
            orderdate=itemView.findViewById(R.id.orderdate);
        }
    }
}
