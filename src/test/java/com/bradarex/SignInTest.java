/*
 * Robolectric tests that drive the sign-in screen through its own views: they type an email and
 * password, press sign in, and then check the toast, the next started activity and the values kept
 * in SPManager. Each test first registers a user with register and opens SignInActivity with a
 * "button" extra, which picks the screen to open after a successful sign-in. Some results depend
 * on the sign-in request finishing, so the tests wait on a condition with waitFor before asserting
 * them.
 */
package com.bradarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.app.bradarex.R;
import com.bradarex.app.App;
import com.bradarex.app.HomeActivity;
import com.bradarex.app.SignInActivity;
import com.bradarex.app.WebActivity;
import com.bradarex.ui.activities.buyitem.SearchBuyItemActivity;
import com.bradarex.ui.activities.games.GameLeaderboardActivity;
import com.bradarex.ui.activities.games.GamePlayActivity;
import com.bradarex.ui.activities.myaccount.MyAccount;
import com.bradarex.ui.activities.mylisting.MyListingHomeActivity;
import com.bradarex.ui.activities.partners.PartnersListingActivity;
import com.bradarex.ui.activities.sellitem.SellItemhomeActivity;
import com.bradarex.utils.SPManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class SignInTest extends AppTest {

    /**
     * Opens a fresh sign-in screen for the given button extra, fills both fields and presses sign
     * in. It returns at once, so callers must wait for any result that depends on the request.
     */
    private static SignInActivity signIn(String button, String email, String password) {
        SignInActivity signIn = open(SignInActivity.class, new Intent().putExtra("button", button));
        type(signIn, R.id.txtUserName, email);
        type(signIn, R.id.txtPassword, password);
        click(signIn, R.id.btn_signin);
        return signIn;
    }

    @Test
    public void signInFromHomeLoadsDataOpensTheScreenAndRemembersTheUser() {
        // The id returned here is the value that a successful sign-in is expected to store under
        // USERID.
        int userId = register("ann@example.com", "secret");
        HomeActivity home = open(HomeActivity.class, null);
        // Without a signed-in user, the home screen's buy item button is expected to lead to the
        // sign-in screen rather than to the search screen.
        click(home, R.id.btn_home_buy_item);
        SignInActivity signIn = next(home, SignInActivity.class);
        type(signIn, R.id.txtUserName, "ann@example.com");
        type(signIn, R.id.txtPassword, "secret");
        ((ToggleButton) signIn.findViewById(R.id.activity_signin_tbtnRemeberMe)).setChecked(true);
        click(signIn, R.id.btn_signin);

        // Finishing alone is not enough here: the region and category lists must also hold five
        // entries each before the assertions on their first items can run.
        waitFor(() -> signIn.isFinishing() && App.regionList.size() == 5 && App.categoryList.size() == 5);
        next(signIn, SearchBuyItemActivity.class);
        assertEquals(userId, SPManager.retriveInt("USERID"));
        assertTrue(SPManager.retriveBoolean("LOGGED_IN"));
        assertEquals("Tools", App.categoryList.get(0).name);
        assertEquals("New South Wales", App.regionList.get(0).getName());

        // A new instance with nothing typed into it should come up filled from the remembered
        // email and password, with the toggle still on.
        SignInActivity again = open(SignInActivity.class, new Intent().putExtra("button", "buy_item"));
        assertEquals("ann@example.com", text(again, R.id.txtUserName));
        assertEquals("secret", text(again, R.id.txtPassword));
        assertTrue(((ToggleButton) again.findViewById(R.id.activity_signin_tbtnRemeberMe)).isChecked());
    }

    @Test
    public void blankFieldOrWrongPasswordKeepsTheUserOut() {
        register("bob@example.com", "secret");
        // A blank password is rejected before any request is sent, so the toast is asserted
        // without waiting and no screen may have been started.
        SignInActivity blank = signIn("buy_item", "bob@example.com", "");
        assertEquals(blank.getString(R.string.msg_check_blank_fields), toast());
        assertNull(shadowOf(blank).getNextStartedActivity());

        SignInActivity wrong = signIn("buy_item", "bob@example.com", "guess");
        // A wrong password is only found out from the service's answer, so this waits for the
        // toast.
        waitFor(() -> wrong.getString(R.string.msg_check_email_and_password).equals(toast()));
        // After a failed sign-in the password field is cleared, while the remembered login flag
        // stays false.
        assertEquals("", text(wrong, R.id.txtPassword));
        assertFalse(SPManager.retriveBoolean("LOGGED_IN"));
        assertNull(shadowOf(wrong).getNextStartedActivity());
    }

    @Test
    public void eachButtonExtraOpensItsScreen() {
        register("cy@example.com", "secret");
        // Each row pairs a button extra with the activity that a successful sign-in should start
        // for it.
        Object[][] screens = {{"buy_item", SearchBuyItemActivity.class}, {"my_listing", MyListingHomeActivity.class},
                {"sell_item", SellItemhomeActivity.class}, {"bB_games", GamePlayActivity.class},
                {"bB_leaderboard", GameLeaderboardActivity.class}, {"info", WebActivity.class},
                {"partners", PartnersListingActivity.class}, {"account", MyAccount.class}};
        for (Object[] screen : screens) {
            // Every round signs in through its own new activity, so each started intent is read
            // from that activity's shadow alone.
            SignInActivity signIn = signIn((String) screen[0], "cy@example.com", "secret");
            waitFor(signIn::isFinishing);
            Intent intent = shadowOf(signIn).getNextStartedActivity();
            assertEquals(((Class<?>) screen[1]).getName(), intent.getComponent().getClassName());
        }
        // without remember me the password is not kept, and no request or answer goes to the log
        assertEquals("", SPManager.retrive("PASSWORD"));
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            assertFalse(item.msg, item.msg.contains("secret"));
    }

    @Test
    public void forgotPasswordChecksTheEmailAndAsksTheService() {
        register("di@example.com", "secret");
        SignInActivity signIn = open(SignInActivity.class, new Intent().putExtra("button", "buy_item"));
        click(signIn, R.id.lbl_forget_pwd);
        // Pressing the forgot-password label shows a dialog, which is taken as the latest dialog
        // shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText email = dialog.findViewById(R.id.txt_dialog_email);
        email.setText("not-an-email");
        dialog.findViewById(R.id.btn_dialog_submit).performClick();
        // A badly formed address is rejected on the field itself, before any request is made.
        assertEquals("Please enter valid email address", email.getError().toString());

        email.setText("nobody@example.com");
        dialog.findViewById(R.id.btn_dialog_submit).performClick();
        // For an unknown address the service's message appears as a toast and the dialog stays
        // open for another try.
        waitFor(() -> "No account is registered with nobody@example.com".equals(toast()));
        assertTrue(dialog.isShowing());

        email.setText("di@example.com");
        dialog.findViewById(R.id.btn_dialog_submit).performClick();
        // A registered address closes the dialog, and the toast is then checked only by its
        // opening words.
        waitFor(() -> !dialog.isShowing());
        assertTrue(toast().startsWith("If there is an account associated with di@example.com"));
    }
}
