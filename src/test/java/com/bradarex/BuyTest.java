package com.bradarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import com.app.bradarex.R;
import com.bradarex.app.App;
import com.bradarex.app.HomeActivity;
import com.bradarex.ui.activities.buyitem.BuyItemListActivity;
import com.bradarex.ui.activities.buyitem.ContactSellerActivity;
import com.bradarex.ui.activities.buyitem.SearchBuyItemActivity;
import com.bradarex.ui.activities.mylisting.AlertListingActivity;
import com.bradarex.ui.activities.mylisting.ItemDetailsActivity;
import com.bradarex.utils.UserLocationProvider;
import com.bradarex.utils.WsExecuter;
import com.bradarex.ws.models.Product;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class BuyTest extends AppTest {

    private SearchBuyItemActivity openSearch() {
        HomeActivity home = open(HomeActivity.class, null);
        click(home, R.id.btn_home_buy_item);
        SearchBuyItemActivity search = next(home, SearchBuyItemActivity.class);
        // Waits until both the state and the category button are enabled, the point at which their
        // pickers can be used.
        waitFor(() -> search.findViewById(R.id.activity_search_buy_item_btn_state).isEnabled()
                && search.findViewById(R.id.activity_search_buy_item_btn_category).isEnabled());
        return search;
    }

    private static BuyItemListActivity results(SearchBuyItemActivity search) {
        click(search, R.id.btn_buy_item_search);
        BuyItemListActivity list = next(search, BuyItemListActivity.class);
        // A search with no matches never gets rows, so the no-data label is the other end
        // condition; without it such a search would wait out the 15 second limit and fail.
        waitFor(() -> listView(list).getCount() > 0 || shown(list, R.id.activity_buy_item_list_txt_nodata));
        return list;
    }

    private static ListView listView(BuyItemListActivity list) {
        return list.findViewById(R.id.activity_buy_item_list_listview);
    }

    @Test
    public void searchByKeywordStateAndSuburbListsTheMatchingItems() {
        int seller = register("seller@example.com", "secret");
        // Two cordless items in different states and a table in another category, so only the
        // drill matches the keyword, state 1 and Penrith together.
        addListing(seller, "Cordless drill", "1", "11", "1", "Penrith", "0411111111");
        addListing(seller, "Cordless sander", "1", "11", "2", "Geelong", "0411111111");
        addListing(seller, "Oak table", "3", "31", "1", "Penrith", "0411111111");
        signedIn("buyer@example.com");
        SearchBuyItemActivity search = openSearch();

        click(search, R.id.activity_search_buy_item_btn_state);
        assertEquals(5, picker().getAdapter().getCount());
        pick("New South Wales");
        // Picking a state loads its suburbs, fills in the first one, Parramatta, and enables the
        // suburb button.
        waitFor(() -> text(search, R.id.activity_search_buy_item_btn_suburb).equals("Parramatta"));
        assertTrue(search.findViewById(R.id.activity_search_buy_item_btn_suburb).isEnabled());
        click(search, R.id.activity_search_buy_item_btn_suburb);
        pick("Penrith");
        type(search, R.id.activity_search_buy_item_txt_search, "cordless");

        BuyItemListActivity list = results(search);
        Intent sent = list.getIntent();
        // The list screen gets the search as extras: mode "search", state id "1" for New South
        // Wales, and email alert 0 since the toggle was left off.
        assertEquals("search", sent.getStringExtra("mode"));
        assertEquals("1", sent.getStringExtra("state_id"));
        assertEquals(0, sent.getIntExtra("email_alert", -1));
        assertEquals(1, listView(list).getCount());
        View row = listView(list).getAdapter().getView(0, null, listView(list));
        assertEquals("Cordless drill in good order", text(row, R.id.buy_item_list_item_lbl_desc));
        assertEquals("$25.00", text(row, R.id.buy_item_list_item_lbl_cost));
        // The place line joins state and suburb with ", ".
        assertEquals("New South Wales, Penrith", text(row, R.id.buy_item_list_item_lbl_place));
        assertEquals("0411111111", text(row, R.id.buy_item_list_item_lbl_contact));
    }

    @Test
    public void categoryModeNeedsACategoryAndFindsItsItems() {
        int seller = register("seller@example.com", "secret");
        addListing(seller, "Trailer", "2", "22", "3", "Cairns", "0411111111");
        addListing(seller, "Hammer", "1", "12", "3", "Cairns", "0411111111");
        signedIn("buyer@example.com");
        SearchBuyItemActivity search = openSearch();
        ((RadioButton) search.findViewById(R.id.activity_search_buy_item_rbtn_categories)).setChecked(true);
        // Category mode swaps the state picker for the category picker.
        assertTrue(shown(search, R.id.activity_search_buy_item_btn_category));
        assertFalse(shown(search, R.id.activity_search_buy_item_btn_state));
        click(search, R.id.btn_buy_item_search);
        // With no category picked, Search shows a toast and starts no activity.
        assertEquals(search.getString(R.string.msg_please_select_category), toast());
        assertNull(shadowOf(search).getNextStartedActivity());

        click(search, R.id.activity_search_buy_item_btn_category);
        EditText filter = picker().getRootView().findViewById(R.id.search_inputSearch);
        // The picker filters as text is typed, off the main thread, so the test waits until "veh"
        // leaves a single row, Vehicles.
        filter.setText("veh");
        waitFor(() -> picker().getAdapter().getCount() == 1);
        pick("Vehicles");
        BuyItemListActivity list = results(search);
        assertEquals("category", list.getIntent().getStringExtra("mode"));
        assertEquals(1, listView(list).getCount());
        // Only the trailer was listed in category 2, which Vehicles stands for here.
        assertEquals("Trailer", ((Product) listView(list).getItemAtPosition(0)).name);

        // The keyword is blank and no seeded listing is in Electronics, so this search ends on the
        // no-data label.
        type(search, R.id.activity_search_buy_item_txt_search, "");
        click(search, R.id.activity_search_buy_item_btn_category);
        pick("Electronics");
        BuyItemListActivity none = results(search);
        assertTrue(shown(none, R.id.activity_buy_item_list_txt_nodata));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilNoMore() {
        int seller = register("seller@example.com", "secret");
        for (int i = 1; i <= 16; i++)
            addListing(seller, "Lamp " + i, "3", "31", "1", "Penrith", i == 16 ? "" : "0411111111");
        signedIn("buyer@example.com");
        BuyItemListActivity list = results(openSearch());
        ListView view = listView(list);
        // Pages hold eight items, newest first, so the first page runs from Lamp 16 down to Lamp
        // 9.
        assertEquals(8, view.getCount());
        assertEquals("Lamp 16", ((Product) view.getItemAtPosition(0)).name);
        // a row shown again for an item without a contact number keeps none of the last item's
        View row = view.getAdapter().getView(0, view.getAdapter().getView(1, null, view), view);
        assertEquals("", text(row, R.id.buy_item_list_item_lbl_contact));

        // a page that can't be had, offline or failed, is asked for again on the next scroll
        ConnectivityManager network = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        // Scrolling to the last row asks for the next page; with no active network only the toast
        // appears and nothing is added.
        view.setSelection(7);
        waitFor(() -> list.getString(R.string.msg_check_internet_connection).equals(toast()));
        shadowOf(network).setActiveNetworkInfo(online);
        // Port 1 makes the proxy unreachable, so the request fails, the failure toast shows and
        // the list keeps eight rows.
        System.setProperty("http.proxyPort", "1");
        view.setSelection(6);
        waitFor(() -> list.getString(R.string.msg_failed_to_get_products).equals(toast()));
        System.setProperty("http.proxyPort", String.valueOf(stub.port()));
        view.setSelection(7);
        waitFor(() -> view.getCount() == 16);
        // Position 8 is the first row of page two, Lamp 8.
        assertEquals("Lamp 8", ((Product) view.getItemAtPosition(8)).name);
        view.setSelection(15);
        // The third page is empty, so the no-more-items toast appears and the count stays at
        // sixteen.
        waitFor(() -> list.getString(R.string.msg_no_more_items).equals(toast()));
        assertEquals(16, view.getCount());
    }

    @Test
    public void cachedStatesAndAStateWithoutSuburbsLeaveThePickersWorking() {
        signedIn("buyer@example.com");
        // The first visit fills the cached lists; clearing only the categories makes the second
        // visit reload them while the states come from the cache.
        openSearch();
        App.categoryList.clear();
        SearchBuyItemActivity search = openSearch();
        // Once loading ends, the last dialog shown, the loading dialog, is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        click(search, R.id.activity_search_buy_item_btn_state);
        pick("New South Wales");
        waitFor(() -> text(search, R.id.activity_search_buy_item_btn_suburb).equals("Parramatta"));
        click(search, R.id.activity_search_buy_item_btn_state);
        pick("Tasmania");
        // Tasmania has no suburbs, so the suburb button is disabled.
        waitFor(() -> !search.findViewById(R.id.activity_search_buy_item_btn_suburb).isEnabled());
        click(search, R.id.activity_search_buy_item_btn_state);
        // The state picker must still open after a state without suburbs.
        assertEquals(View.VISIBLE, picker().getVisibility());
        // The search then goes out with an empty suburb.
        assertEquals("", results(search).getIntent().getStringExtra("suburb"));
    }

    @Test
    public void searchWithEmailAlertOnIsListedInEmailAlerts() {
        signedIn("buyer@example.com");
        SearchBuyItemActivity search = openSearch();
        type(search, R.id.activity_search_buy_item_txt_search, "kayak");
        ((ToggleButton) search.findViewById(R.id.activity_search_buy_item_tbtn_email_alert)).setChecked(true);
        // With the email alert on, this search is saved as an alert for the buyer.
        results(search);

        AlertListingActivity alerts = open(AlertListingActivity.class, null);
        ListView list = alerts.findViewById(R.id.list_email_alerts);
        waitFor(() -> list.getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("kayak", text(row, R.id.email_alert_listing_lbl_alert_for));
        // The alert had no category, so the row shows "NA".
        assertEquals("NA", text(row, R.id.email_alert_listing_lbl_category));
    }

    @Test
    public void aLocationFixGoesOutWithTheSearch() {
        Application app = RuntimeEnvironment.getApplication();
        UserLocationProvider.getInstance(app); // without the permission: no updates asked, no crash

        // With the permission granted, the provider asked for again receives the simulated fix and
        // keeps it as strings in App.latitude and App.longitude.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        signedIn("buyer@example.com");
        SearchBuyItemActivity search = openSearch();
        UserLocationProvider.getInstance(app);
        placeDevice(-33.8, 151.0, null, null);
        waitFor(() -> App.latitude.equals("-33.8"));
        assertEquals("151.0", App.longitude);

        results(search);
        waitFor(() -> stub.lastSearch != null);
        assertEquals("-33.8", stub.lastSearch.get("latitude"));
        assertEquals("151.0", stub.lastSearch.get("longitude"));
    }

    @Test
    public void detailsShowTheItemAndTheBuyerContactsTheSeller() {
        int seller = register("seller@example.com", "secret");
        String id = addListing(seller, "Road bike", "2", "21", "2", "Geelong", "0422222222");
        boolean[] uploaded = {false};
        // Uploads two images to the listing through service 2 with parse id 1 and no progress
        // dialog; the two empty image fields leave the details pager with two pages.
        new WsExecuter(RuntimeEnvironment.getApplication(), WsExecuter.AddImage.getRequest("" + seller, id, "AAAA",
                "BBBB", "", ""), null, 2, 1, new WsExecuter.ServiceHitListner() {
            public void onSuccess(Object result, int parseId) {
                uploaded[0] = true;
            }

            public void onError(String error, int parseId) {
            }
        });
        // onError does nothing, so a failed upload shows up as a timeout here.
        waitFor(() -> uploaded[0]);
        signedIn("buyer@example.com");
        BuyItemListActivity list = results(openSearch());
        // Tapping the only result opens its details.
        listView(list).performItemClick(null, 0, 0);
        ItemDetailsActivity details = next(list, ItemDetailsActivity.class);
        assertEquals("Road bike", text(details, R.id.activity_product_show_lbl_name));
        assertEquals("Used", text(details, R.id.activity_product_show_lbl_condition));
        assertEquals("Victoria", text(details, R.id.activity_product_show_lbl_state));
        assertEquals("Geelong", text(details, R.id.activity_product_show_lbl_suburb));
        // The SKU is "BRX" followed by the product id.
        assertEquals("BRX" + id, text(details, R.id.activity_product_show_lbl_sku));
        assertEquals(2, ((ViewPager) details.findViewById(R.id.pager)).getAdapter().getCount());
        // The buyer sees the contact button and no edit button, since the listing is the seller's.
        assertTrue(shown(details, R.id.btn_contact_seller));
        assertFalse(shown(details, R.id.header_ibtn_edit));

        click(details, R.id.btn_contact_seller);
        ContactSellerActivity contact = next(details, ContactSellerActivity.class);
        assertEquals("Road bike", text(contact, R.id.activity_contact_seller_lbl_name));
        click(contact, R.id.activity_contact_seller_btn_send_seller);
        // An empty enquiry is refused with an error on the enquiry field.
        assertEquals("Please enter enquiry text",
                ((EditText) contact.findViewById(R.id.activity_contact_seller_txt_enquiry)).getError().toString());
        type(contact, R.id.activity_contact_seller_txt_enquiry, "Is it still available?");
        ((CheckBox) contact.findViewById(R.id.activity_contact_seller_chk_send_copy)).setChecked(true);
        click(contact, R.id.activity_contact_seller_btn_send_seller);
        waitFor(() -> "Enquiry sent successfully".equals(toast()));
        assertEquals("", text(contact, R.id.activity_contact_seller_txt_enquiry));
        assertFalse(((CheckBox) contact.findViewById(R.id.activity_contact_seller_chk_send_copy)).isChecked());
        assertEquals(1, stub.enquiries.size());
        assertEquals(id, stub.enquiries.get(0).get("product_id"));
        assertEquals("1", stub.enquiries.get(0).get("send_copy"));

        click(contact, R.id.activity_contact_seller_btn_call_seller);
        Intent call = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call dials the mobile number given when the item was listed.
        assertEquals("tel:0422222222", call.getDataString());
    }

    @Test
    public void callingASellerWithoutANumberSaysSo() {
        // A product with no contact number, so calling shows a toast and starts no activity.
        Product product = new Product();
        product.name = "Chair";
        Bundle bundle = new Bundle();
        bundle.putParcelable("bb_prod", product);
        ContactSellerActivity contact = open(ContactSellerActivity.class, new Intent().putExtra("bb_bundle", bundle));
        click(contact, R.id.activity_contact_seller_btn_call_seller);
        assertEquals("Seller contact not available", toast());
        assertNull(shadowOf(contact).getNextStartedActivity());
    }
}
