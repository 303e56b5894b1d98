/*
 * Checks the home screen. Each of the seven menu entries must be a plain Button. The games entry
 * opens the game menu without sign-in. Buying while signed out goes to sign-in first, carrying
 * which button was pressed.
 */
package com.bradarex;

import static org.junit.Assert.assertEquals;

import android.widget.Button;

import com.app.bradarex.R;
import com.bradarex.app.HomeActivity;
import com.bradarex.app.SignInActivity;
import com.bradarex.ui.activities.games.GameMenuActivity;

import org.junit.Test;

public class HomeTest extends AppTest {

    @Test
    public void homeShowsSevenButtonsAndAsksForSignInBeforeBuying() {
        HomeActivity home = open(HomeActivity.class, null);
        int[] buttons = {R.id.btn_home_buy_item, R.id.btn_home_sell_item, R.id.btn_home_my_listing,
                R.id.btn_home_bb_games, R.id.btn_home_partners, R.id.btn_home_info, R.id.btn_home_my_account};
        // This compares the exact class, so a subclass of Button would fail here.
        for (int id : buttons)
            assertEquals(Button.class, home.findViewById(id).getClass());

        click(home, R.id.btn_home_bb_games);
        next(home, GameMenuActivity.class);

        click(home, R.id.btn_home_buy_item);
        SignInActivity signIn = next(home, SignInActivity.class);
        assertEquals("buy_item", signIn.getIntent().getStringExtra("button"));
    }
}
