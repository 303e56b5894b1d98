package com.bradarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Address;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.app.bradarex.R;
import com.bradarex.app.App;
import com.bradarex.app.HomeActivity;
import com.bradarex.app.SignInActivity;
import com.bradarex.ui.activities.myaccount.MyAccount;
import com.bradarex.utils.SPManager;
import com.bradarex.ws.models.Account;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class AccountTest extends AppTest {

    private static final String M = "activity_myaccount_";

    /** Home, My account, then sign in as the user, as the app joins them */
    private static MyAccount openAccount(String email) {
        register(email, "secret");
        HomeActivity home = open(HomeActivity.class, null);
        click(home, R.id.btn_home_my_account);
        SignInActivity signIn = next(home, SignInActivity.class);
        type(signIn, R.id.txtUserName, email);
        type(signIn, R.id.txtPassword, "secret");
        click(signIn, R.id.btn_signin);
        // The wait covers both the sign-in screen finishing and the five states arriving in
        // App.regionList, which the state picker lists later.
        waitFor(() -> signIn.isFinishing() && App.regionList.size() == 5);
        MyAccount account = next(signIn, MyAccount.class);
        // An empty email field means the profile hasn't arrived yet, so this waits until it shows.
        waitFor(() -> text(account, R.id.activity_myaccount_txtEmail).length() > 0);
        return account;
    }

    @Test
    public void profileShowsDisabledThenEditsAndSaves() {
        MyAccount account = openAccount("kim@example.com");
        int userId = SPManager.retriveInt("USERID");
        assertEquals(3, App.countryList.size());
        // The name and state are those that register sent, "Jo" and "New South Wales".
        assertEquals("Jo", text(account, R.id.activity_myaccount_txtFirstName));
        assertEquals("New South Wales", text(account, R.id.activity_myaccount_txtState));
        assertEquals("Australia", text(account, R.id.activity_myaccount_txtCountry));
        // Until Edit is pressed the fields are disabled and Save is hidden.
        assertFalse(account.findViewById(R.id.activity_myaccount_txtFirstName).isEnabled());
        assertFalse(shown(account, R.id.btn_save));

        click(account, R.id.header_ibtn_edit);
        assertTrue(account.findViewById(R.id.activity_myaccount_txtFirstName).isEnabled());
        // The company field stays hidden even while editing.
        assertFalse(shown(account, R.id.activity_myaccount_txtCompany));
        click(account, R.id.activity_myaccount_txtState);
        pick("Tasmania");
        waitFor(() -> text(account, R.id.activity_myaccount_txtSuburb).isEmpty());
        click(account, R.id.activity_myaccount_txtState);
        assertEquals(View.VISIBLE, picker().getVisibility());
        pick("Queensland");
        // Picking Queensland loads its suburbs and fills in the first one, Cairns.
        waitFor(() -> text(account, R.id.activity_myaccount_txtSuburb).equals("Cairns"));
        click(account, R.id.activity_myaccount_txtSuburb);
        pick("Townsville");
        type(account, R.id.activity_myaccount_txtFirstName, "Kim");
        type(account, R.id.activity_myaccount_txtFax, "0299999999");

        click(account, R.id.btn_save);
        waitFor(() -> "Profile updated successfully".equals(toast()));
        assertFalse(account.findViewById(R.id.activity_myaccount_txtFirstName).isEnabled());
        Account saved = call(callback -> App.getRetroInterfaceInstance().getProfile("" + userId, callback));
        assertEquals("Kim", saved.getFirstname());
        assertEquals("Queensland", saved.getRegion_name());
        assertEquals("3", saved.getRegion());
        assertEquals("Townsville", saved.getCity());
    }

    @Test
    public void blankFieldsAndPasswordMismatchAreRefused() {
        MyAccount account = openAccount("lee@example.com");
        click(account, R.id.header_ibtn_edit);
        type(account, R.id.activity_myaccount_txtFax, "");
        click(account, R.id.btn_save);
        // A blank fax field stops the save with an error on that field.
        assertEquals("Please fill the blank field",
                ((EditText) account.findViewById(R.id.activity_myaccount_txtFax)).getError().toString());

        type(account, R.id.activity_myaccount_txtFax, "0299999999");
        ((CheckBox) account.findViewById(R.id.checkboxLogin)).setChecked(true);
        // Checking the login box reveals the password fields.
        assertTrue(shown(account, R.id.linearLayoutLogin));
        type(account, R.id.activity_myaccount_txtPassword, "newpass");
        type(account, R.id.activity_myaccount_txtConfirmPassword, "other");
        click(account, R.id.btn_save);
        EditText confirm = account.findViewById(R.id.activity_myaccount_txtConfirmPassword);
        // A mismatched confirmation gets an error and is emptied, as the next assertion checks.
        assertEquals("Password mismatch! Please re-type the password", confirm.getError().toString());
        assertEquals("", confirm.getText().toString());
    }

    @Test
    @Config(shadows = AddressGeocoder.class)
    public void editFillsTheAddressFromTheLocation() {
        // The geocoder shadow answers this address for the fix, with Victoria as admin area and
        // Geelong as sub-admin area.
        Address address = placeDevice(-37.8, 144.9, "Victoria", "Geelong");
        address.setFeatureName("5 Bay St");
        address.setLocality("Geelong");
        address.setCountryName("Australia");

        MyAccount account = openAccount("mo@example.com");
        click(account, R.id.header_ibtn_edit);
        waitFor(() -> text(account, R.id.activity_myaccount_txtState).equals("Victoria"));
        // The address lookup has to run off the main thread.
        assertFalse(AddressGeocoder.onMainThread);
        assertEquals("Geelong", text(account, R.id.activity_myaccount_txtSuburb));
        // The address field joins the feature name and the locality with a newline.
        assertEquals("5 Bay St\nGeelong", text(account, R.id.activity_myaccount_txtAddress));
    }
}
