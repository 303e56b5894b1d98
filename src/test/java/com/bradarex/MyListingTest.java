/*
 * Tests the my-listings screen against the stub service. It covers paging of the signed-in user's
 * own items, deleting through a row's button and its confirm dialog, the empty label, and the
 * email alerts list. Each test seeds data through AppTest helpers or direct Retrofit calls before
 * opening the screen, then waits for the asynchronous loads before asserting.
 */
package com.bradarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.app.bradarex.R;
import com.bradarex.app.App;
import com.bradarex.app.HomeActivity;
import com.bradarex.ui.activities.mylisting.AlertListingActivity;
import com.bradarex.ui.activities.mylisting.MyListingHomeActivity;
import com.bradarex.ws.models.EmailAlerts;
import com.bradarex.ws.models.Product;
import com.bradarex.ws.models.Products;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashSet;
import java.util.Set;

public class MyListingTest extends AppTest {

    /** Taps the delete button of the list's row and confirms */
    private static void deleteRow(ListView list, int row, int button) {
        // The row is inflated from the adapter because the ListView may not have laid out that
        // child. The button's click must open an AlertDialog, whose positive button is then
        // pressed.
        View view = list.getAdapter().getView(row, null, list);
        assertTrue(view.findViewById(button).performClick());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void myListingsPageOwnItemsAndDeleteKeepsPagingRight() {
        int userId = signedIn("max@example.com");
        int other = register("other@example.com", "secret");
        // A listing owned by another user, which must never appear in this user's list.
        addListing(other, "Not mine", "1", "11", "1", "Penrith", "0411111111");
        for (int i = 1; i <= 10; i++)
            addListing(userId, "Lamp " + i, "3", "31", "1", "Penrith", "0411111111");
        HomeActivity home = open(HomeActivity.class, null);
        click(home, R.id.btn_home_my_listing);
        MyListingHomeActivity listings = next(home, MyListingHomeActivity.class);
        ListView list = listings.findViewById(R.id.list_my_listing);
        // Ten own items but only eight shown: the first page holds eight, newest first, so Lamp 10
        // comes first.
        waitFor(() -> list.getCount() == 8);
        assertEquals("Lamp 10", ((Product) list.getItemAtPosition(0)).name);

        deleteRow(list, 0, R.id.my_listing_list_item_btn_delete);
        waitFor(() -> "Item deleted successfully".equals(toast()));
        // After the delete, the count drops to seven without the page being fetched again.
        assertEquals(7, list.getCount());
        // Selecting row 6, near the end, makes the list load the next page. The server now holds
        // nine own items, and nine distinct names prove that no item was skipped or repeated
        // across the page boundary.
        list.setSelection(6);
        waitFor(() -> list.getCount() > 7);
        assertEquals(9, list.getCount());
        Set<String> names = new HashSet<>();
        for (int i = 0; i < list.getCount(); i++)
            names.add(((Product) list.getItemAtPosition(i)).name);
        assertEquals(9, names.size());
        assertFalse(names.contains("Lamp 10"));
        assertFalse(names.contains("Not mine"));
        // The service itself confirms that Lamp 10 is gone and Lamp 9 is now the newest.
        assertEquals("Lamp 9", myListings(userId).data.get(0).name);
    }

    @Test
    public void deletingTheLastItemShowsTheNoItemsLabel() {
        int userId = signedIn("max@example.com");
        addListing(userId, "Only lamp", "3", "31", "1", "Penrith", "0411111111");
        MyListingHomeActivity listings = open(MyListingHomeActivity.class, new Intent().putExtra("activity_name", "HomeActivity"));
        ListView list = listings.findViewById(R.id.list_my_listing);
        waitFor(() -> list.getCount() == 1);
        deleteRow(list, 0, R.id.my_listing_list_item_btn_delete);
        waitFor(() -> shown(listings, R.id.activity_my_listing_home_lbl_noitems));
        // Both the label is shown and the list is empty.
        assertEquals(0, list.getCount());
    }

    @Test
    public void emailAlertsAreListedAndDeleted() {
        int userId = signedIn("max@example.com");
        // Two searches, for kayak and for tent, leave behind the two alerts that the list later
        // shows.
        for (String key : new String[] {"kayak", "tent"})
            call((retrofit.Callback<Products> callback) -> App.getRetroInterfaceInstance().getSearchListing("" + userId,
                    "search", "", "0", "0", key, "0", "", "", "1", callback));
        MyListingHomeActivity listings = open(MyListingHomeActivity.class, new Intent().putExtra("activity_name", "HomeActivity"));
        click(listings, R.id.activity_my_listing_btn_email_alerts);
        AlertListingActivity alerts = next(listings, AlertListingActivity.class);
        ListView list = alerts.findViewById(R.id.list_email_alerts);
        waitFor(() -> list.getCount() == 2);
        // Row 1 holds the second search, tent, so alerts are listed in the order they were made.
        // Its creation date must be filled in rather than "NA".
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("tent", text(row, R.id.email_alert_listing_lbl_alert_for));
        assertFalse(text(row, R.id.email_alert_listing_lbl_date_created).equals("NA"));

        // Row 0 is deleted twice: after the first delete, the remaining alert moves up to row 0.
        deleteRow(list, 0, R.id.email_alert_list_item_ibtn_delete);
        waitFor(() -> list.getCount() == 1);
        deleteRow(list, 0, R.id.email_alert_list_item_ibtn_delete);
        waitFor(() -> shown(alerts, R.id.activity_my_listing_home_lbl_noalerts));
        // The service confirms that no alert is left.
        EmailAlerts left = call(callback -> App.getRetroInterfaceInstance().getAlertListing("" + userId, callback));
        assertEquals(0, left.getCount());
    }
}
