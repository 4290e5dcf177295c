/*
 * Tests the confirm screen against the test backend with a cart set up before each test: Cotton
 * Shirt at quantity 2 and Jeans at quantity 1, each line with amount 40.0, giving quantity 3 and
 * total 80.0. Helpers open the screen and wait for its data, pick spinner rows, apply coupons and
 * schedule through the dialogs. The tests trace how delivery type, coupons and wallet credits
 * change the shown total, which checks block a confirm, and how cash and Paytm payments write the
 * order into backend.data, empty the cart, send mail and notify.
 */
package tormetia.com.yoyolaundry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.paytm.pgsdk.PaytmPGService;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tormetia.com.yoyolaundry.Activity.ConfirmOrder;
import tormetia.com.yoyolaundry.Activity.OrderStatus;
import tormetia.com.yoyolaundry.Utils.APIURL;

public class CheckoutTest extends BackendTest {

    @Before
    public void fillCart() throws Exception {
        signedIn();
        post("insert_tempcart", "email=" + EMAIL + "&product_id=101&product_name=Cotton+Shirt&qty=2&amount=40.0&category=Men&subcategory=Shirts");
        post("insert_tempcart", "email=" + EMAIL + "&product_id=103&product_name=Jeans&qty=1&amount=40.0&category=Men&subcategory=Trousers");
    }

    /**
     * Waits for both the cart lines and the profile name, which arrive in separate answers, so
     * totals and profile fields are complete before a test reads them.
     */
    static ConfirmOrder checkout() throws Exception {
        ConfirmOrder order = Robolectric.buildActivity(ConfirmOrder.class).setup().get();
        list(order, R.id.ShowrevieworderRecycler);
        waitFor(() -> text(order, R.id.name).equals("Asha Rao"));
        return order;
    }

    /** Taps the spinner's dropdown row, which leaves out the item already selected. */
    static void pick(ConfirmOrder order, int spinner, int row) {
        ((MaterialSpinner) order.findViewById(spinner)).getListView().performItemClick(null, row, row);
    }

    /**
     * Taps havepromo, types the code into entercode and taps apply; the verdict shows later in
     * coupounprice, so callers wait on it.
     */
    static void applyCoupon(ConfirmOrder order, String code) {
        order.findViewById(R.id.havepromo).performClick();
        type(order, R.id.entercode, code);
        order.findViewById(R.id.applycoupoun).performClick();
    }

    /**
     * Sets 15 January 2030; the picker's month is zero-based, so month 0 shows as 15/1/2030. The
     * time dialog's item 1 is the slot saved as 5 PM-8 PM in the cash-on-delivery test.
     */
    static void schedule(ConfirmOrder order) throws Exception {
        order.findViewById(R.id.datePick).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2030, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(order, R.id.date).equals("15/1/2030"));
        order.findViewById(R.id.timePick).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
    }

    Map<String, String> lastOrder() {
        List<Map<String, String>> orders = backend.data.get("orders");
        return orders.get(orders.size() - 1);
    }

    @Test
    public void reviewShowsCartTotalsProfileAndDelivery() throws Exception {
        ConfirmOrder order = checkout();
        RecyclerView lines = order.findViewById(R.id.ShowrevieworderRecycler);
        assertEquals(2, lines.getAdapter().getItemCount());
        View shirt = row(lines, 0);
        assertEquals("Cotton Shirt (Shirts)", text(shirt, R.id.title_w_Subcat));
        assertEquals("2", text(shirt, R.id.quantity));
        assertEquals("40.0", text(shirt, R.id.amount));
        assertEquals("Total Quantity 3", text(order, R.id.totalquantity));
        assertEquals("Total Amount ₹80.0", text(order, R.id.totalprice));
        assertEquals("9876543210", text(order, R.id.mobileno));
        assertEquals("Flat 4, Green Court Lake Road", text(order, R.id.address1));

        // Row 0 is the other delivery type, since the dropdown leaves out the current one;
        // switching from normal moves the total from 80.0 to 160.0.
        pick(order, R.id.deliverytype, 0);
        assertEquals("Total Amount ₹160.0", text(order, R.id.totalprice));
    }

    @Test
    public void walletDiscountComesFromReferralCredits() throws Exception {
        ConfirmOrder order = checkout();
        // credits is static and takes effect when the totals are recomputed at the next pick, so
        // it can be set after the screen opens.
        ConfirmOrder.credits = 100;
        pick(order, R.id.deliverytype, 0);
        // The express total of 160.0, less a wallet discount of 20, gives 140.0.
        assertEquals("Total Amount ₹140.0", text(order, R.id.totalprice));
        assertEquals("Wallet Discount: 20", text(order, R.id.walletdiscount));
        ConfirmOrder.credits = 1000;
        // This pick switches back to normal at 80.0; the discount becomes 80, the whole total, so
        // the amount shown is 0.0.
        pick(order, R.id.deliverytype, 0);
        assertEquals("Total Amount ₹0.0", text(order, R.id.totalprice));
        assertEquals("Wallet Discount: 80", text(order, R.id.walletdiscount));
        // Reset so that later tests in the same run start without a wallet discount.
        ConfirmOrder.credits = 0;
    }

    @Test
    public void couponTakesItsPercentageOrIsRefused() throws Exception {
        ConfirmOrder order = checkout();
        // A blank code is refused on the click itself with a field error.
        applyCoupon(order, "");
        assertEquals("can'nt be blank", ((EditText) order.findViewById(R.id.entercode)).getError().toString());
        type(order, R.id.entercode, "FIRST10");
        order.findViewById(R.id.applycoupoun).performClick();
        waitFor(() -> text(order, R.id.coupounprice).equals("Coupon Price 10 %"));
        // 10 percent of 80.0 is 8.0, so the total shows 72.0.
        assertEquals("Total Amount ₹72.0", text(order, R.id.totalprice));

        // A second screen with no coupon applied checks that an unknown code leaves the 80.0 total
        // alone.
        ConfirmOrder other = checkout();
        applyCoupon(other, "NOPE");
        waitFor(() -> text(other, R.id.coupounprice).equals("Coupon Code Does Not Match."));
        assertEquals("Total Amount ₹80.0", text(other, R.id.totalprice));
    }

    @Test
    public void couponDiscountStaysWhenDeliveryChanges() throws Exception {
        ConfirmOrder order = checkout();
        applyCoupon(order, "FIRST10");
        waitFor(() -> text(order, R.id.coupounprice).equals("Coupon Price 10 %"));
        pick(order, R.id.deliverytype, 0);
        // The coupon's 8.0 comes off the express total: 160.0 less 8.0 is 152.0, and switching
        // back gives 72.0 again.
        assertEquals("Total Amount ₹152.0", text(order, R.id.totalprice));
        pick(order, R.id.deliverytype, 0);
        assertEquals("Total Amount ₹72.0", text(order, R.id.totalprice));

        ConfirmOrder express = checkout();
        // Here delivery switches to express before the coupon is applied, and the total is again
        // 152.0, so the discount is 10 percent of the 80.0 cart, not of 160.0.
        express.findViewById(R.id.havepromo).performClick();
        pick(express, R.id.deliverytype, 0);
        type(express, R.id.entercode, "FIRST10");
        express.findViewById(R.id.applycoupoun).performClick();
        waitFor(() -> text(express, R.id.coupounprice).equals("Coupon Price 10 %"));
        assertEquals("Total Amount ₹152.0", text(express, R.id.totalprice));
    }

    @Test
    public void confirmNeedsDateTimeAndPayment() throws Exception {
        ConfirmOrder order = checkout();
        order.findViewById(R.id.confirm).performClick();
        assertEquals("Select date", ShadowToast.getTextOfLatestToast());
        // Accepting the picker's default date is enough to pass the date check.
        order.findViewById(R.id.datePick).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !text(order, R.id.date).isEmpty());
        order.findViewById(R.id.confirm).performClick();
        assertEquals("Select time", ShadowToast.getTextOfLatestToast());
        schedule(order);
        order.findViewById(R.id.confirm).performClick();
        assertEquals("Select Payment Option", ShadowToast.getTextOfLatestToast());
        // Only the seeded order is present, so none of these refused confirms placed one.
        assertEquals(1, backend.data.get("orders").size());
    }

    @Test
    public void cashOnDeliveryPlacesOrderMailsAndNotifies() throws Exception {
        // An SMTP server on localhost port 2525 without authentication receives the order mail; it
        // is stopped in finally so the port is released even when an assertion fails.
        GreenMail mail = new GreenMail(new ServerSetup(2525, "localhost", "smtp"))
                .withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
        mail.start();
        try {
            ConfirmOrder order = checkout();
            applyCoupon(order, "FIRST10");
            waitFor(() -> text(order, R.id.coupounprice).equals("Coupon Price 10 %"));
            schedule(order);
            // Payment row 1 leads to cash on delivery, recorded below as COD.
            pick(order, R.id.payment, 1);
            order.findViewById(R.id.confirm).performClick();
            openNext(OrderStatus.class);

            Map<String, String> placed = lastOrder();
            // The seeded order is the only one, so this order gets id 2; its price is 80.0 less
            // the 8.0 coupon.
            assertEquals("2", placed.get("order_id"));
            assertEquals("Due", placed.get("pstatus"));
            assertEquals("COD", placed.get("ptype"));
            assertEquals("72.0", placed.get("price"));
            assertEquals("15/1/2030", placed.get("pdate"));
            assertEquals("5 PM-8 PM", placed.get("ptime"));
            assertEquals("8.0", placed.get("dis_amount"));
            assertEquals("FIRST10", placed.get("dis_code"));
            assertEquals("Normal Delivery", placed.get("delivery_type"));
            assertEquals("{\"data\":[]}", post("fetch_tempcart", "email=" + EMAIL));

            waitFor(() -> mail.getReceivedMessages().length == 1);
            assertTrue(GreenMailUtil.getBody(mail.getReceivedMessages()[0]).contains("Order ID: 2"));
            NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
            Notification posted = shadowOf(notifications).getAllNotifications().get(0);
            assertEquals("Order Placed", posted.extras.getString(Notification.EXTRA_TITLE));

            // A fresh screen shows FIRST10 refused now that the placed order has used it.
            ConfirmOrder again = checkout();
            applyCoupon(again, "FIRST10");
            waitFor(() -> text(again, R.id.coupounprice).equals("Coupon is already used."));
        } finally {
            mail.stop();
        }
    }

    @Test
    public void paytmPlacesOrderOnlyWhenPaid() throws Exception {
        ConfirmOrder order = checkout();
        schedule(order);
        // Payment row 0 is Paytm; setup sets the payment service to answer unpaid, so the first
        // confirm only shows a TXN_FAILURE toast and places no order.
        pick(order, R.id.payment, 0);
        order.findViewById(R.id.confirm).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains("TXN_FAILURE"));
        assertEquals(1, backend.data.get("orders").size());

        // Once the service answers paid, the same screen's confirm places the order with status
        // Success.
        PaytmPGService.setAnswerPaid(true);
        order.findViewById(R.id.confirm).performClick();
        openNext(OrderStatus.class);
        assertEquals("Success", lastOrder().get("pstatus"));
        assertEquals("paytm", lastOrder().get("ptype"));
    }

    @Test
    public void checksumServerErrorIsShown() throws Exception {
        ConfirmOrder order = checkout();
        schedule(order);
        pick(order, R.id.payment, 0);
        // The backend is stopped and a server on its port answers every request with status 500,
        // so the checksum request made on confirm fails.
        backend.stop();
        HttpServer failing = HttpServer.create(new InetSocketAddress("localhost", new URL(APIURL.URl).getPort()), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        try {
            order.findViewById(R.id.confirm).performClick();
            waitFor(() -> "Unable to start payment: Server error".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            failing.stop(0);
            // Restarts the backend so that the shared teardown has a running backend to stop.
            startBackend();
        }
    }
}
