/*
 * Drives the address screen against the test backend. Opened from the dashboard, it shows the
 * saved lines and zip code as field hints; submitting new lines saves them and the hints refresh,
 * while a blank first line is refused.
 */
package tormetia.com.yoyolaundry;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import tormetia.com.yoyolaundry.Activity.AddressTab;
import tormetia.com.yoyolaundry.Activity.Dashboard;

public class AddressTest extends BackendTest {

    /**
     * Gives an empty string when the field has no hint, so waitFor conditions can call equals
     * before the answer arrives.
     */
    static String hint(AddressTab tab, int id) {
        CharSequence hint = ((EditText) tab.findViewById(id)).getHint();
        return hint == null ? "" : hint.toString();
    }

    @Test
    public void addressShowsAndSavedLinesComeBackInTheirFields() throws Exception {
        signedIn();
        Robolectric.buildActivity(Dashboard.class).setup().get().findViewById(R.id.address).performClick();
        AddressTab tab = openNext(AddressTab.class);
        waitFor(() -> hint(tab, R.id.zipcode).equals("411001"));
        assertEquals("Flat 4, Green Court", hint(tab, R.id.addone));
        assertEquals("Lake Road", hint(tab, R.id.addtwo));

        type(tab, R.id.addone, "House 9");
        type(tab, R.id.addtwo, "Hill Street");
        type(tab, R.id.zipcode, "411002");
        tab.findViewById(R.id.submi).performClick();
        // The refresh arrives asynchronously, so only the zip code hint is polled before the other
        // lines are checked.
        waitFor(() -> hint(tab, R.id.zipcode).equals("411002"));
        assertEquals("House 9", hint(tab, R.id.addone));
        assertEquals("Hill Street", hint(tab, R.id.addtwo));
    }

    @Test
    public void blankLineGetsError() {
        signedIn();
        AddressTab tab = Robolectric.buildActivity(AddressTab.class).setup().get();
        type(tab, R.id.zipcode, "411002");
        tab.findViewById(R.id.submi).performClick();
        assertEquals("can'nt be blank", ((EditText) tab.findViewById(R.id.addone)).getError().toString());
    }
}
