/*
 * Tests the order screens against the test backend, which holds one seeded order with id 1 that
 * appears in the history list. placeOrder adds an open order through a cart line and
 * insert_cart_new, and that order gets id 2. The tests check that open orders fill the active list
 * and older ones the history list, and that a tapped row opens the detail screen with the order id
 * as an extra. They also check that the detail screen and the dashboard's coupon list show the
 * backend's values.
 */
package tormetia.com.yoyolaundry;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import tormetia.com.yoyolaundry.Activity.Completeorderdetial;
import tormetia.com.yoyolaundry.Activity.Dashboard;
import tormetia.com.yoyolaundry.Activity.OrderStatus;

public class OrdersTest extends BackendTest {

    /**
     * Reaches the orders screen through the dashboard's orders button, as a user would.
     */
    static OrderStatus openOrders() throws Exception {
        signedIn();
        Robolectric.buildActivity(Dashboard.class).setup().get().findViewById(R.id.orders).performClick();
        return openNext(OrderStatus.class);
    }

    /** Places an open order of the signed-in user at the stand-in, as checkout does. */
    void placeOrder() throws Exception {
        post("insert_tempcart", "email=" + EMAIL + "&product_id=102&product_name=Silk+Shirt&qty=3&amount=105.0&category=Men&subcategory=Shirts");
        // pdate is sent empty, which the active row later shows as No Date.
        post("insert_cart_new", "user_id=" + EMAIL + "&mobile=9876543210&address=Lake+Road&pdate="
                + "&ptime=12+PM-2+PM&pstatus=Due&ptype=COD&price=105.0&delivery_type=Express+Delivery&dis_amount=5.0&dis_code=FIRST10");
    }

    @Test
    public void activeOrdersListAndOpenTheirDetail() throws Exception {
        placeOrder();
        OrderStatus status = openOrders();
        RecyclerView active = list(status, R.id.activeRecycler);
        assertEquals(1, active.getAdapter().getItemCount());
        View row = row(active, 0);
        assertEquals("2", text(row, R.id.ordernumber));
        // Price and delivery type come straight from the insert_cart_new form.
        assertEquals("105.0 ₹", text(row, R.id.orderprice));
        assertEquals("Express Delivery", text(row, R.id.ordertype));
        assertEquals("No Date", text(row, R.id.orderdate));
        row.performClick();
        Completeorderdetial detail = openNext(Completeorderdetial.class);
        assertEquals("2", detail.getIntent().getStringExtra("order_id"));
        list(detail, R.id.orderdetailShowRecycler);
        // The discount and coupon come from the order's dis_amount and dis_code; with a code set,
        // the coupon view is visible.
        assertEquals("Discount : 5.0  ₹", text(detail, R.id.discountprice));
        assertEquals("FIRST10", text(detail, R.id.coupon));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.coupon).getVisibility());
    }

    @Test
    public void deliveredOrdersListAndOpenTheirDetail() throws Exception {
        OrderStatus status = openOrders();
        RecyclerView history = list(status, R.id.historyRecycler);
        // The only seeded order is not in the active list.
        assertEquals(0, status.<RecyclerView>findViewById(R.id.activeRecycler).getAdapter().getItemCount());
        assertEquals(1, history.getAdapter().getItemCount());
        View row = row(history, 0);
        assertEquals("1", text(row, R.id.orderid));
        // The history row joins its items' names and shows the order's total price and summed
        // quantity.
        assertEquals("Cotton Shirt, Jeans", text(row, R.id.title));
        assertEquals("100.0", text(row, R.id.price));
        assertEquals("4", text(row, R.id.quan));
        row.performClick();
        assertEquals("1", openNext(Completeorderdetial.class).getIntent().getStringExtra("order_id"));
    }

    @Test
    public void orderDetailShowsItemsPersonAndTotals() throws Exception {
        signedIn();
        Completeorderdetial detail = Robolectric.buildActivity(Completeorderdetial.class,
                new android.content.Intent(app(), Completeorderdetial.class).putExtra("order_id", "1")).setup().get();
        RecyclerView items = list(detail, R.id.orderdetailShowRecycler);
        assertEquals(2, items.getAdapter().getItemCount());
        View jeans = row(items, 1);
        assertEquals("Jeans", text(jeans, R.id.title_w_Subcat));
        assertEquals("2", text(jeans, R.id.quantity));
        // For Jeans the category view holds 30.0 and the amount view holds 60.0, that is 2 times
        // 30.0.
        assertEquals("30.0", text(jeans, R.id.category));
        assertEquals("60.0", text(jeans, R.id.amount));
        assertEquals("Asha Rao", text(detail, R.id.name));
        assertEquals("9876543210", text(detail, R.id.mobile));
        assertEquals("Flat 4, Green Court Lake Road", text(detail, R.id.address));
        assertEquals("2/12/2026", text(detail, R.id.date));
        assertEquals("12 PM-2 PM", text(detail, R.id.time));
        assertEquals("Total Quantity : 4", text(detail, R.id.totalquantity));
        // With Jeans at 60.0 of the 100.0 total and 4 items in all, Cotton Shirt accounts for 40.0
        // and quantity 2.
        assertEquals("Total amount₹ 100.0", text(detail, R.id.tam));
        assertEquals("Discount : 0.0 ₹", text(detail, R.id.discountprice));
        // Without a coupon the coupon view is invisible and the discount reads 0.0.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.coupon).getVisibility());
    }

    @Test
    public void dashboardListsCoupons() throws Exception {
        signedIn();
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        RecyclerView coupons = list(dashboard, R.id.coupounRecycler);
        // The dashboard lists both seeded coupons; the first row is FIRST10, the code the checkout
        // tests apply.
        assertEquals(2, coupons.getAdapter().getItemCount());
        View row = row(coupons, 0);
        assertEquals("First wash", text(row, R.id.coupounname));
        assertEquals("FIRST10", text(row, R.id.code));
        assertEquals("10", text(row, R.id.price));
    }
}
