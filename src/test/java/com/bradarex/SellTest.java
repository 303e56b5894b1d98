/*
 * Walks the sell flow: the item details form, the photo slots, the confirm screen, the
 * congratulations screen, and editing an existing listing. The product passes between screens as a
 * Parcelable inside a bb_bundle extra: bb_prod when opening the form to edit, and bb_prod_to_sell
 * from the form onward. Tests build that extra themselves to start partway through the flow. Each
 * photo goes through two results, gallery or camera and then the Crop library's screen, which the
 * tests answer by hand after writing a small JPEG to the crop output path. The final state is read
 * back from the service with myListings.
 */
package com.bradarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.app.bradarex.R;
import com.bradarex.app.App;
import com.bradarex.app.HomeActivity;
import com.bradarex.app.WebActivity;
import com.bradarex.ui.activities.mylisting.CongratulationActivity;
import com.bradarex.ui.activities.mylisting.ItemDetailsActivity;
import com.bradarex.ui.activities.mylisting.MyListingHomeActivity;
import com.bradarex.ui.activities.sellitem.ConfirmDetailsActivity;
import com.bradarex.ui.activities.sellitem.PutItemImagesActivity;
import com.bradarex.ui.activities.sellitem.SellItemhomeActivity;
import com.bradarex.ws.models.Product;
import com.soundcloud.android.crop.Crop;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SellTest extends AppTest {

    private static final String F = "activity_fill_item_details_";

    /**
     * The category and state buttons stay disabled until their lists load, so the form is usable
     * only after this wait.
     */
    private static SellItemhomeActivity openSell(Intent intent) {
        SellItemhomeActivity sell = open(SellItemhomeActivity.class, intent);
        waitFor(() -> sell.findViewById(R.id.activity_fill_item_details_btn_category).isEnabled()
                && sell.findViewById(R.id.activity_fill_item_details_btn_state).isEnabled());
        return sell;
    }

    /**
     * For pickers that are plain AlertDialog item lists, chosen by position rather than by text.
     * For example, condition item 1 shows as Used and payment item 0 as Cash on the confirm
     * screen.
     */
    private static void choose(Activity activity, int button, int item) {
        click(activity, button);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /**
     * The suburb button becomes enabled only after the chosen state's suburbs have loaded.
     */
    private static void pickStateAndSuburb(SellItemhomeActivity sell, String state, String suburb) {
        click(sell, R.id.activity_fill_item_details_btn_state);
        pick(state);
        waitFor(() -> sell.findViewById(R.id.activity_fill_item_details_btn_suburb).isEnabled());
        click(sell, R.id.activity_fill_item_details_btn_suburb);
        pick(suburb);
    }

    /** Fills the whole form: a used drill in Penrith, NSW, for $40.00 cash */
    private static void fillForm(SellItemhomeActivity sell) {
        click(sell, R.id.activity_fill_item_details_btn_category);
        pick("Tools");
        // Tools fills the subcategory with Power tools, which is stored as subcategory id 11, as
        // the listing check in the first test shows.
        waitFor(() -> text(sell, R.id.activity_fill_item_details_btn_subcategory).equals("Power tools"));
        type(sell, R.id.activity_fill_item_details_txt_name, "Drill");
        type(sell, R.id.activity_fill_item_details_txt_desc, "Cordless drill");
        ((EditText) sell.findViewById(R.id.activity_fill_item_details_txt_price)).append("40.00");
        pickStateAndSuburb(sell, "New South Wales", "Penrith");
        type(sell, R.id.activity_fill_item_details_txt_contact, "0433333333");
        choose(sell, R.id.activity_fill_item_details_btn_condition, 1);
        choose(sell, R.id.activity_fill_item_details_btn_paymenttype, 0);
        ((CheckBox) sell.findViewById(R.id.activity_fill_item_details_chk_terms)).setChecked(true);
    }

    /** Picks a gallery photo for the slot and answers the crop result that the crop screen would give */
    private static void attachPhoto(PutItemImagesActivity images, int slot, String content) throws IOException {
        click(images, slot);
        // Item 1 of the source dialog starts a gallery pick. The recreate test uses item 0 for the
        // camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(images).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The gallery result carries a content URI, and the screen answers it by starting the crop
        // screen.
        shadowOf(images).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadowOf(images).getNextStartedActivity();
        // The crop screen belongs to the Crop library, so it is matched by its class name.
        assertEquals("com.soundcloud.android.crop.CropImageActivity", crop.getComponent().getClassName());
        cropped(images, crop, content);
    }

    /** Writes the photo that the crop screen gives and answers its result */
    private static void cropped(PutItemImagesActivity images, Intent crop, String content) throws IOException {
        // Crop.getOutput reads the output URI the screen put into the crop intent. The test writes
        // a real 8x8 JPEG there, with one pixel taken from content's hash so that different slots
        // hold different bytes.
        Uri output = Crop.getOutput(crop);
        BufferedImage photo = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        photo.setRGB(0, 0, content.hashCode());
        ImageIO.write(photo, "jpg", new File(output.getPath()));
        // The result intent is empty; the photo reaches the screen only through the file written
        // above.
        shadowOf(images).receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void sellANewItemWithPhotosThroughToCongratulations() throws IOException {
        int userId = signedIn("sam@example.com");
        HomeActivity home = open(HomeActivity.class, null);
        click(home, R.id.btn_home_sell_item);
        SellItemhomeActivity sell = next(home, SellItemhomeActivity.class);
        // Only the category is awaited here; fillForm does its own waits for the subcategory and
        // the suburb.
        waitFor(() -> sell.findViewById(R.id.activity_fill_item_details_btn_category).isEnabled());
        fillForm(sell);
        click(sell, R.id.activity_fill_item_details_btn_save);

        PutItemImagesActivity images = next(sell, PutItemImagesActivity.class);
        // Slot 2 stays disabled until slot 1 holds a photo, so photos fill the slots in order.
        assertFalse(images.findViewById(R.id.activity_put_item_images_img_2).isEnabled());
        attachPhoto(images, R.id.activity_put_item_images_img_1, "first photo");
        assertTrue(images.findViewById(R.id.activity_put_item_images_img_2).isEnabled());
        attachPhoto(images, R.id.activity_put_item_images_img_2, "second photo");
        click(images, R.id.activity_put_item_images_btn_save_and_continue);
        // Save and continue starts the confirm screen only after background work, so the test
        // waits until some activity has been started.
        waitFor(() -> shadowOf(images).peekNextStartedActivity() != null);

        ConfirmDetailsActivity confirm = next(images, ConfirmDetailsActivity.class);
        assertEquals("Drill", text(confirm, R.id.activity_listing_confirm_details_lbl_name));
        // The shown price keeps the leading $ from the field.
        assertEquals("$40.00", text(confirm, R.id.activity_listing_confirm_details_lbl_price));
        assertEquals("Power tools", text(confirm, R.id.activity_listing_confirm_details_lbl_subCategory));
        assertEquals("Penrith", text(confirm, R.id.activity_listing_confirm_details_lbl_suburb));
        assertEquals("Used", text(confirm, R.id.activity_listing_confirm_details_lbl_condition));
        assertEquals("Cash", text(confirm, R.id.activity_listing_confirm_details_lbl_paymentType));
        click(confirm, R.id.activity_listing_confirm_details_btn_listitemnow);
        // Listing also finishes in the background before the congratulations screen starts.
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        next(confirm, CongratulationActivity.class);

        // The service stores the listing with both photos, served back as image.php URLs under
        // BASE_URL.
        Product listed = myListings(userId).data.get(0);
        assertEquals("Drill", listed.getName());
        assertEquals("New South Wales", listed.getState());
        assertEquals("11", listed.getSubcategory_id());
        assertEquals(2, listed.getProduct_images().size());
        assertTrue(listed.getProduct_images().get(0).startsWith(App.BASE_URL + "/image.php"));
    }

    @Test
    public void eachMissingValueIsAskedFor() {
        signedIn("sam@example.com");
        SellItemhomeActivity sell = openSell(null);
        // Each save shows one message for the first gap, in this order: category, name, price,
        // state, contact, condition, payment type, terms. Picker gaps show a toast and text gaps
        // set an error on the field.
        click(sell, R.id.activity_fill_item_details_btn_save);
        assertEquals("Please provide the value for Category", toast());
        click(sell, R.id.activity_fill_item_details_btn_category);
        pick("Tools");
        waitFor(() -> sell.findViewById(R.id.activity_fill_item_details_btn_subcategory).isEnabled());
        click(sell, R.id.activity_fill_item_details_btn_save);
        assertEquals("Please enter the item name", ((EditText) sell.findViewById(R.id.activity_fill_item_details_txt_name)).getError().toString());
        type(sell, R.id.activity_fill_item_details_txt_name, "Drill");
        click(sell, R.id.activity_fill_item_details_btn_save);
        EditText price = sell.findViewById(R.id.activity_fill_item_details_txt_price);
        assertEquals("Please enter the item price", price.getError().toString());
        price.append("10");
        // The description is filled together with the price, so its own message is not checked
        // here.
        type(sell, R.id.activity_fill_item_details_txt_desc, "Drill");
        click(sell, R.id.activity_fill_item_details_btn_save);
        assertEquals("Please provide the value for State", toast());
        pickStateAndSuburb(sell, "Victoria", "Ballarat");
        // Contact numbers shorter than 8 digits are refused. 0412 has 4 digits and fails; 04121234
        // has exactly 8 and passes.
        type(sell, R.id.activity_fill_item_details_txt_contact, "0412");
        click(sell, R.id.activity_fill_item_details_btn_save);
        assertEquals("Minimum 8 digits required", ((EditText) sell.findViewById(R.id.activity_fill_item_details_txt_contact)).getError().toString());
        type(sell, R.id.activity_fill_item_details_txt_contact, "04121234");
        click(sell, R.id.activity_fill_item_details_btn_save);
        assertEquals("Please provide the value for Condition", toast());
        choose(sell, R.id.activity_fill_item_details_btn_condition, 0);
        click(sell, R.id.activity_fill_item_details_btn_save);
        assertEquals("Please provide the value for Payment type", toast());
        choose(sell, R.id.activity_fill_item_details_btn_paymenttype, 2);
        click(sell, R.id.activity_fill_item_details_btn_save);
        assertEquals("Please check the terms and conditions", toast());
        // Even after the last check passes and the terms toast shows, no next screen has been
        // started.
        assertNull(shadowOf(sell).getNextStartedActivity());

        stub.stop();
        click(open(SellItemhomeActivity.class, null), R.id.advertising_banner_img); // no ad came: nothing opens
    }

    @Test
    @Config(shadows = AddressGeocoder.class)
    public void freeToggleTermsLinkAndLocationFillTheForm() {
        int userId = signedIn("sam@example.com");
        placeDevice(-16.9, 145.7, "Queensland", "Cairns");

        SellItemhomeActivity sell = openSell(null);
        waitFor(() -> text(sell, R.id.activity_fill_item_details_btn_state).equals("Queensland"));
        // The form fills state and suburb from the device location, and the address lookup must
        // not run on the main thread.
        assertFalse(AddressGeocoder.onMainThread);
        assertEquals("Cairns", text(sell, R.id.activity_fill_item_details_btn_suburb));

        ((ToggleButton) sell.findViewById(R.id.activity_fill_item_details_tbtn_free)).setChecked(true);
        assertEquals("$0.00", text(sell, R.id.activity_fill_item_details_txt_price));
        assertFalse(sell.findViewById(R.id.activity_fill_item_details_txt_price).isEnabled());

        click(sell, R.id.activity_fill_item_details_lbl_link_terms);
        WebActivity terms = next(sell, WebActivity.class);
        assertEquals("Terms and Conditions", text(terms, R.id.header_lbl_activity_name));
        // The terms page URL carries the user id, like the other web pages.
        assertEquals(App.BASE_URL + "/terms_conditions.php?userid=" + userId,
                shadowOf((android.webkit.WebView) terms.findViewById(R.id.activity_web_webview)).getLastLoadedUrl());
    }

    @Test
    public void aPhotoAfterTheFirstIsRemovedByLongPress() throws IOException {
        signedIn("sam@example.com");
        // An empty Product under bb_prod_to_sell opens the photo screen without going through the
        // details form.
        Product product = new Product();
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putParcelable("bb_prod_to_sell", product);
        PutItemImagesActivity images = open(PutItemImagesActivity.class, new Intent().putExtra("bb_bundle", bundle));
        // Saving with no photos only shows a toast and starts nothing.
        click(images, R.id.activity_put_item_images_btn_save_and_continue);
        waitFor(() -> "Please attach images".equals(toast()));
        assertNull(shadowOf(images).getNextStartedActivity());
        attachPhoto(images, R.id.activity_put_item_images_img_1, "first");
        attachPhoto(images, R.id.activity_put_item_images_img_2, "second");
        ImageView second = images.findViewById(R.id.activity_put_item_images_img_2);
        // The long press registers slot 2 for the context menu. Remove is then delivered straight
        // to onContextItemSelected and applies to that slot.
        assertTrue(second.performLongClick());
        images.onContextItemSelected(new RoboMenuItem(R.id.context_menu_remove));
        click(images, R.id.activity_put_item_images_btn_save_and_continue);
        // After saving, the static App.base64ImageList has four entries: slot 1 holds its encoded
        // photo and slot 2 is an empty string after the removal.
        waitFor(() -> App.base64ImageList.size() == 4);
        assertNotEquals("", App.base64ImageList.get(0));
        assertEquals("", App.base64ImageList.get(1));
    }

    @Test
    public void aPhotoTakenWhileTheScreenIsRecreatedLandsInItsSlot() throws IOException {
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putParcelable("bb_prod_to_sell", new Product());
        ActivityController<PutItemImagesActivity> controller = Robolectric.buildActivity(PutItemImagesActivity.class,
                new Intent().putExtra("bb_bundle", bundle)).setup();
        click(controller.get(), R.id.activity_put_item_images_img_1);
        // Item 0 of the source dialog starts the camera, with an EXTRA_OUTPUT URI in its intent.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(controller.get()).getNextStartedActivity();
        // recreate replaces the activity the way a configuration change does. The camera result
        // then reaches the new instance with no data, and it must still crop the same output URI.
        PutItemImagesActivity images = controller.recreate().get();
        shadowOf(images).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(images).getNextStartedActivity();
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
        cropped(images, crop, "taken");
        // Slot 2 becoming enabled shows that the photo landed in slot 1.
        assertTrue(images.findViewById(R.id.activity_put_item_images_img_2).isEnabled());
    }

    @Test
    @Config(shadows = AddressGeocoder.class)
    public void editingKeepsTheItemsStateAndMatchesEachPickToItsId() {
        signedIn("sam@example.com");
        // The device is placed in Queensland, while the edited item is in Victoria.
        placeDevice(-16.9, 145.7, "Queensland", "Cairns");
        Product product = new Product();
        product.setName("Saw");
        product.setDescription("Saw");
        product.setPrice("$");
        product.setCategory_id("1");
        product.setSubcategory_id("12");
        product.setState("Victoria");
        product.setSuburb("Ballarat");
        product.setCondition("Used");
        product.setPayment("Cash");
        product.setCustomer_mobile("0444444444");
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putParcelable("bb_prod", product);
        SellItemhomeActivity sell = openSell(new Intent().putExtra("inEditMode", true).putExtra("bb_bundle", bundle));
        // In edit mode the item's own state and suburb take precedence over the device location.
        assertEquals("Victoria", text(sell, R.id.activity_fill_item_details_btn_state));
        assertEquals("Ballarat", text(sell, R.id.activity_fill_item_details_btn_suburb));

        click(sell, R.id.activity_fill_item_details_btn_category);
        pick("Free stuff");
        // Free stuff has no subcategories: the button goes back to its placeholder text and is
        // disabled.
        waitFor(() -> !sell.findViewById(R.id.activity_fill_item_details_btn_subcategory).isEnabled());
        assertEquals(sell.getString(R.string.sub_category), text(sell, R.id.activity_fill_item_details_btn_subcategory));
        click(sell, R.id.activity_fill_item_details_btn_category);
        pick("Vehicles");
        // Vehicles fills in Cars as the subcategory.
        waitFor(() -> text(sell, R.id.activity_fill_item_details_btn_subcategory).equals("Cars"));
        ((EditText) sell.findViewById(R.id.activity_fill_item_details_txt_price)).append("9");
        click(sell, R.id.activity_fill_item_details_btn_save);
        Product sent = next(sell, PutItemImagesActivity.class).getIntent().getBundleExtra("bb_bundle").getParcelable("bb_prod_to_sell");
        // Ids are looked up from the chosen names: Cars is sent as subcategory 21 and Victoria as
        // state 2.
        assertEquals("21", sent.getSubcategory_id());
        assertEquals("2", sent.getState_id());
    }

    @Test
    public void aRefusedListingGivesItsToastAndStays() {
        signedIn("sam@example.com");
        // The saved user id is overwritten with 999, for which the stub refuses to post the
        // listing.
        com.bradarex.utils.SPManager.saveInt("USERID", 999);
        Product product = new Product();
        product.setName("Ghost");
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putParcelable("bb_prod_to_sell", product);
        ConfirmDetailsActivity confirm = open(ConfirmDetailsActivity.class, new Intent().putExtra("bb_bundle", bundle));
        click(confirm, R.id.activity_listing_confirm_details_btn_listitemnow);
        waitFor(() -> "Unable to post your item".equals(toast()));
        // On refusal the confirm screen stays open and starts nothing.
        assertFalse(confirm.isFinishing());
        assertNull(shadowOf(confirm).getNextStartedActivity());
    }

    @Test
    public void editAListingFromMyListings() throws IOException {
        int userId = signedIn("sam@example.com");
        // addListing returns the new product id. Category 1, subcategory 12 and state 2 show in
        // the form as Tools, Hand tools and Victoria.
        String id = addListing(userId, "Old drill", "1", "12", "2", "Ballarat", "0444444444");
        MyListingHomeActivity listings = open(MyListingHomeActivity.class, new Intent().putExtra("activity_name", "HomeActivity"));
        ListView list = listings.findViewById(R.id.list_my_listing);
        waitFor(() -> list.getCount() == 1);
        list.performItemClick(null, 0, 0);
        ItemDetailsActivity details = next(listings, ItemDetailsActivity.class);
        // The owner's own item shows the edit button and hides contact-seller.
        assertTrue(shown(details, R.id.header_ibtn_edit));
        assertFalse(shown(details, R.id.btn_contact_seller));
        click(details, R.id.header_ibtn_edit);

        SellItemhomeActivity sell = next(details, SellItemhomeActivity.class);
        waitFor(() -> text(sell, R.id.activity_fill_item_details_btn_subcategory).equals("Hand tools"));
        assertEquals("Tools", text(sell, R.id.activity_fill_item_details_btn_category));
        assertEquals("Old drill", text(sell, R.id.activity_fill_item_details_txt_name));
        assertEquals("0444444444", text(sell, R.id.activity_fill_item_details_txt_contact));
        assertEquals("Used", text(sell, R.id.activity_fill_item_details_btn_condition));
        // The stored price shows as $25.00, and the Free toggle stays off.
        assertEquals("$25.00", text(sell, R.id.activity_fill_item_details_txt_price));
        assertFalse(((ToggleButton) sell.findViewById(R.id.activity_fill_item_details_tbtn_free)).isChecked());
        click(sell, R.id.activity_fill_item_details_btn_state);
        pick("Victoria");
        // Picking the same state again still ends with Ballarat as the suburb.
        waitFor(() -> text(sell, R.id.activity_fill_item_details_btn_suburb).equals("Ballarat"));
        type(sell, R.id.activity_fill_item_details_txt_name, "Better drill");
        EditText price = sell.findViewById(R.id.activity_fill_item_details_txt_price);
        // Deletes everything after the leading $ and then appends 5, so the price is saved as $5.
        price.getText().delete(1, price.length());
        price.append("5");
        click(sell, R.id.activity_fill_item_details_btn_save);

        PutItemImagesActivity images = next(sell, PutItemImagesActivity.class);
        attachPhoto(images, R.id.activity_put_item_images_img_1, "new photo");
        click(images, R.id.activity_put_item_images_btn_save_and_continue);
        waitFor(() -> shadowOf(images).peekNextStartedActivity() != null);
        ConfirmDetailsActivity confirm = next(images, ConfirmDetailsActivity.class);
        click(confirm, R.id.activity_listing_confirm_details_btn_listitemnow);
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        // The congratulations screen is told through the inEditMode extra that it follows an edit.
        assertTrue(next(confirm, CongratulationActivity.class).getIntent().getBooleanExtra("inEditMode", false));

        Product edited = myListings(userId).data.get(0);
        // The same product id proves the existing listing was updated rather than a second one
        // created.
        assertEquals(id, edited.getProduct_id());
        assertEquals("Better drill", edited.getName());
        assertEquals("$5", edited.getPrice());
        assertEquals("Ballarat", edited.getSuburb());
        // The edited listing holds just the one new photo.
        assertEquals(1, edited.getProduct_images().size());
    }

    @Test
    public void congratulationsLeadHomeToAnotherListingOrToMyListings() {
        signedIn("sam@example.com");
        CongratulationActivity done = open(CongratulationActivity.class, null);
        // The three buttons start different screens: home, a fresh sell form, and my listings.
        click(done, R.id.btn_see_ya_later);
        next(done, HomeActivity.class);
        click(done, R.id.btn_add_another_listing);
        next(done, SellItemhomeActivity.class);
        click(done, R.id.btn_view_listing);
        MyListingHomeActivity listings = next(done, MyListingHomeActivity.class);
        // Back from my listings starts home and finishes the listings screen.
        click(listings, R.id.header_lbl_back);
        next(listings, HomeActivity.class);
        assertTrue(listings.isFinishing());
    }
}
