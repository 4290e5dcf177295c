/*
 * Exercises the catalogue path against the test backend: the dashboard's category list opens a
 * subcategory list, which opens the product screen with the chosen ids and name as extras. On the
 * product screen the plus, minus and dry buttons change the user's cart line at the backend, which
 * the tests read back through cart() after each tap. An empty subcategory and an item with an
 * unparsable price both end on the screen's message view.
 */
package tormetia.com.yoyolaundry;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import tormetia.com.yoyolaundry.Activity.ConfirmOrder;
import tormetia.com.yoyolaundry.Activity.Dashboard;
import tormetia.com.yoyolaundry.Activity.Product;
import tormetia.com.yoyolaundry.Activity.Subcategory;

public class CatalogueTest extends BackendTest {

    /**
     * Opens the product screen directly with the given ids; the subcategory name is always Shirts,
     * and the cart line later carries that name back.
     */
    static Product openProduct(String catId, String subId) {
        Intent intent = new Intent(app(), Product.class)
                .putExtra("cat_id", catId).putExtra("sub_id", subId).putExtra("subname", "Shirts");
        return Robolectric.buildActivity(Product.class, intent).setup().get();
    }

    @Test
    public void categoryThenSubcategoryOpensItsItems() throws Exception {
        signedIn();
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        RecyclerView categories = list(dashboard, R.id.categoryRecycler);
        assertEquals(3, categories.getAdapter().getItemCount());
        assertEquals("Men", text(row(categories, 0), R.id.text));
        row(categories, 0).performClick();

        Subcategory subcategory = openNext(Subcategory.class);
        RecyclerView subs = list(subcategory, R.id.subcategoryRecycler);
        assertEquals(2, subs.getAdapter().getItemCount());
        assertEquals("Trousers", ((TextView) row(subs, 1)).getText().toString());
        row(subs, 0).performClick();

        Product product = openNext(Product.class);
        Intent opened = product.getIntent();
        assertEquals("1", opened.getStringExtra("cat_id"));
        assertEquals("11", opened.getStringExtra("sub_id"));
        assertEquals("Shirts", opened.getStringExtra("subname"));
    }

    @Test
    public void quantityAndServiceSetTheCartLine() throws Exception {
        signedIn();
        Product product = openProduct("1", "11");
        RecyclerView items = list(product, R.id.productRecycler);
        assertEquals(2, items.getAdapter().getItemCount());
        View shirt = row(items, 0);
        assertEquals("Cotton Shirt", text(shirt, R.id.title));

        shirt.findViewById(R.id.plus).performClick();
        // The first plus creates the single cart line at 30.0 for quantity 1; each waitFor fetches
        // the cart again, since the button's request finishes asynchronously.
        waitFor(() -> cart().length() == 1);
        assertEquals("30.0", cart().getJSONObject(0).getString("amount"));
        shirt.findViewById(R.id.plus).performClick();
        waitFor(() -> cart().getJSONObject(0).getString("qty").equals("2"));
        shirt.findViewById(R.id.dry).performClick();
        // Choosing dry reprices the existing line: with quantity 2 its amount goes to 100.0.
        waitFor(() -> cart().getJSONObject(0).getString("amount").equals("100.0"));
        JSONObject line = cart().getJSONObject(0);
        assertEquals("Cotton Shirt", line.getString("product_name"));
        assertEquals("Men", line.getString("category"));
        assertEquals("Shirts", line.getString("subcategory"));

        shirt.findViewById(R.id.minus).performClick();
        waitFor(() -> cart().getJSONObject(0).getString("qty").equals("1"));
        // At quantity 1 a minus removes the line entirely, leaving an empty cart.
        shirt.findViewById(R.id.minus).performClick();
        waitFor(() -> cart().length() == 0);

        // Checkout still opens the confirm screen when the cart is empty.
        product.findViewById(R.id.checkout).performClick();
        openNext(ConfirmOrder.class);
    }

    @Test
    public void subcategoryWithoutItemsShowsMessage() throws Exception {
        signedIn();
        Product product = openProduct("3", "31");
        waitFor(() -> product.findViewById(R.id.p).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, product.findViewById(R.id.checkout).getVisibility());
    }

    @Test
    public void itemWithUnreadablePriceShowsMessage() throws Exception {
        signedIn();
        // The seeded data is changed before the screen opens, so the item fetch already sees the
        // first item with an empty price.
        backend.data.get("items").get(0).put("price", "");
        Product product = openProduct("1", "11");
        waitFor(() -> product.findViewById(R.id.p).getVisibility() == View.VISIBLE);
    }

    /** The signed-in user's cart at the backend stand-in. */
    JSONArray cart() throws Exception {
        // Queries fetch_tempcart for the signed-in email and returns its data array, one object
        // per cart line.
        return new JSONObject(post("fetch_tempcart", "email=" + EMAIL)).getJSONArray("data");
    }
}
