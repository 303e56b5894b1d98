/*
 * Covers registration: the group, country and state pickers filled from static lists on App, the
 * searchable picker dialog, field validation, the success dialog, and signing in afterwards. The
 * tests wait until App holds 2 groups, 3 countries and 5 regions, the amounts the stub serves,
 * because the pickers are empty until those loads finish. fill enters every field and chooses New
 * South Wales, which the tests expect to set the suburb to Parramatta.
 */
package com.bradarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.app.bradarex.R;
import com.bradarex.app.App;
import com.bradarex.app.RegisterActivity;
import com.bradarex.app.SignInActivity;
import com.bradarex.ui.activities.buyitem.SearchBuyItemActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class RegisterTest extends AppTest {

    /**
     * The free-text fields apart from email and the passwords. fill types the same short value
     * into each.
     */
    private static final int[] FIELDS = {R.id.activity_register_txtFirstName, R.id.activity_register_txtLastName,
            R.id.activity_register_txtMobile, R.id.activity_register_txtTelephone, R.id.activity_register_txtAddress,
            R.id.activity_register_txtPostalCode};

    private RegisterActivity openRegister() {
        RegisterActivity register = open(RegisterActivity.class, null);
        // These lists load in the background into static fields on App, so the form is usable only
        // once all three sizes match.
        waitFor(() -> App.groupList.size() == 2 && App.countryList.size() == 3 && App.regionList.size() == 5);
        return register;
    }

    /** Fills the form as a general (not tradie) user in Parramatta, Australia */
    private static void fill(RegisterActivity register, String email, String password, String confirm) {
        for (int id : FIELDS)
            type(register, id, "x1");
        type(register, R.id.activity_register_txtEmail, email);
        type(register, R.id.activity_register_txtPassword, password);
        type(register, R.id.activity_register_txtConfirmPassword, confirm);
        // Choosing the General group keeps the tradie type field hidden. Choosing the country and
        // then the state goes through the same kind of picker dialog.
        click(register, R.id.activity_register_txtGroup);
        pick("General");
        click(register, R.id.activity_register_txtCountry);
        pick("Australia");
        click(register, R.id.activity_register_txtState);
        pick("New South Wales");
        // Picking the state fills the suburb without a tap, so the wait keeps callers from reading
        // an empty suburb.
        waitFor(() -> text(register, R.id.activity_register_txtSuburb).equals("Parramatta"));
    }

    @Test
    public void aNewUserRegistersAndThenSignsIn() {
        SignInActivity signIn = open(SignInActivity.class, new Intent().putExtra("button", "buy_item"));
        click(signIn, R.id.btn_register);
        RegisterActivity register = next(signIn, RegisterActivity.class);
        waitFor(() -> App.groupList.size() == 2 && App.countryList.size() == 3 && App.regionList.size() == 5);

        click(register, R.id.activity_register_txtState);
        // No country has been chosen yet, and the state picker offers all five regions.
        assertEquals(5, picker().getAdapter().getCount());
        fill(register, "eve@example.com", "secret", "secret");
        // A General user is never shown the tradie type field.
        assertFalse(shown(register, R.id.activity_register_txtTradieType));
        click(register, R.id.activity_register_txtSuburb);
        pick("Penrith");
        assertEquals("Penrith", text(register, R.id.activity_register_txtSuburb));

        // On success a custom dialog appears. Its close image finishes the register screen, which
        // leaves the sign-in screen underneath.
        click(register, R.id.btn_register_continue);
        waitFor(() -> register.findViewById(R.id.custom_dialog_img_close) != null);
        click(register, R.id.custom_dialog_img_close);
        assertTrue(register.isFinishing());

        type(signIn, R.id.txtUserName, "eve@example.com");
        type(signIn, R.id.txtPassword, "secret");
        // regionList is cleared so that the wait below can pass only after sign-in loads it again,
        // along with the five categories.
        App.regionList.clear();
        click(signIn, R.id.btn_signin);
        // Sign-in finishes itself and, because it was opened with button=buy_item, leads to the
        // buy search screen.
        waitFor(() -> signIn.isFinishing() && App.categoryList.size() == 5 && App.regionList.size() == 5);
        next(signIn, SearchBuyItemActivity.class);
    }

    @Test
    public void searchBoxFiltersThePickersAndTradieShowsItsType() {
        RegisterActivity register = openRegister();
        click(register, R.id.activity_register_txtCountry);
        // The picker dialog has a search box. Typing "new" leaves only New Zealand of the three
        // countries.
        EditText search = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.search_inputSearch);
        search.setText("new");
        waitFor(() -> picker().getAdapter().getCount() == 1);
        assertEquals("New Zealand", picker().getAdapter().getItem(0).toString());
        // The test keeps typing into this same search box for the group and tradie pickers that
        // follow.
        search.setText("");

        click(register, R.id.activity_register_txtGroup);
        search.setText("trad");
        ListView list = picker();
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Choosing Tradie shows the tradie type field, which has its own picker. Typing "plu"
        // narrows that picker to Plumber.
        pick("Tradie");
        assertTrue(shown(register, R.id.activity_register_txtTradieType));
        click(register, R.id.activity_register_txtTradieType);
        search.setText("plu");
        waitFor(() -> picker().getAdapter().getCount() == 1);
        pick("Plumber");
        assertEquals("Plumber", text(register, R.id.activity_register_txtTradieType));

        // a state without suburbs clears the suburb and leaves the other pickers their lists
        click(register, R.id.activity_register_txtState);
        pick("New South Wales");
        waitFor(() -> text(register, R.id.activity_register_txtSuburb).equals("Parramatta"));
        click(register, R.id.activity_register_txtState);
        pick("Tasmania");
        waitFor(() -> text(register, R.id.activity_register_txtSuburb).isEmpty());
        click(register, R.id.activity_register_txtCountry);
        assertEquals(View.VISIBLE, picker().getVisibility());
    }

    @Test
    public void registrationEndingInTheBackgroundShowsItsDialogOnReturn() {
        // The activity is built by hand so the test can pause and stop it while the registration
        // request is still running.
        ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class).setup();
        RegisterActivity register = controller.get();
        waitFor(() -> App.groupList.size() == 2 && App.countryList.size() == 3 && App.regionList.size() == 5);
        fill(register, "gil@example.com", "secret", "secret");
        click(register, R.id.btn_register_continue);
        // The latest dialog at this point is the progress dialog shown during the request.
        Dialog progress = ShadowDialog.getLatestDialog();
        // Saving state and stopping puts the screen in the background. The progress dialog then
        // closes while the screen is stopped, which marks the end of the request.
        controller.pause().saveInstanceState(new Bundle()).stop();
        waitFor(() -> !progress.isShowing());
        // On return the success dialog's close image must be present, so the result that arrived
        // while stopped is not lost.
        controller.restart().resume();
        assertNotNull(register.findViewById(R.id.custom_dialog_img_close));
    }

    @Test
    public void blankMismatchAndTakenEmailAreRefused() {
        // Registers this email through the service first, so the form's email is already taken.
        register("fay@example.com", "secret");
        RegisterActivity register = openRegister();
        // The blank form is refused, with an error on the first name field.
        click(register, R.id.btn_register_continue);
        assertNotNull(((EditText) register.findViewById(R.id.activity_register_txtFirstName)).getError());

        fill(register, "fay@example.com", "secret", "other");
        click(register, R.id.btn_register_continue);
        EditText confirm = register.findViewById(R.id.activity_register_txtConfirmPassword);
        // A mismatch puts the error on the confirm field and empties it, so the user has to retype
        // it.
        assertEquals("Password mismatch! Please re-type the password", confirm.getError().toString());
        assertEquals("", confirm.getText().toString());

        // the hidden tradie type is not asked for; the taken email is refused by the service
        confirm.setText("secret");
        click(register, R.id.btn_register_continue);
        waitFor(() -> "This email is already registered".equals(toast()));
        // A refused email brings up no success dialog.
        assertNull(register.findViewById(R.id.custom_dialog_img_close));
    }
}
