/*
 * Exercises the secondary screens: games, partners, info pages and the advertising banners,
 * through the shared AppTest helpers. Most tests first take the loaded path, then call stub.stop()
 * and expect the no-data or nothing-happens path. Web screens are checked by the URL last handed
 * to their WebView. Outside links are checked by the ACTION_VIEW intent the screen starts.
 */
package com.bradarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.app.bradarex.R;
import com.bradarex.app.App;
import com.bradarex.app.HomeActivity;
import com.bradarex.app.SignInActivity;
import com.bradarex.app.WebActivity;
import com.bradarex.ui.activities.buyitem.BuyItemListActivity;
import com.bradarex.ui.activities.buyitem.SearchBuyItemActivity;
import com.bradarex.ui.activities.games.GameLeaderboardActivity;
import com.bradarex.ui.activities.games.GameMenuActivity;
import com.bradarex.ui.activities.games.GamePlayActivity;
import com.bradarex.ui.activities.info.InfoActivity;
import com.bradarex.ui.activities.info.InfoVisitWebsiteActivity;
import com.bradarex.ui.activities.mylisting.MyListingHomeActivity;
import com.bradarex.ui.activities.partners.PartnersListingActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreScreensTest extends AppTest {

    /**
     * Returns the URL the screen's WebView was last told to load, as recorded by Robolectric's
     * WebView shadow, so the assertions compare strings only.
     */
    private static String loadedUrl(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.activity_web_webview)).getLastLoadedUrl();
    }

    @Test
    public void gamesAskForSignInThenPlayAndShowTheLeaderboard() {
        HomeActivity home = open(HomeActivity.class, null);
        click(home, R.id.btn_home_bb_games);
        GameMenuActivity menu = next(home, GameMenuActivity.class);
        // The placeholder game button only shows a toast.
        click(menu, R.id.activity_game_menu_btn_moretocome);
        assertEquals("Under development", toast());
        // While signed out, both game entries lead to sign-in. The "button" extra tells the
        // sign-in screen which entry was tapped: bB_games for play, bB_leaderboard for the board.
        click(menu, R.id.activity_game_menu_btn_drivinggame);
        assertEquals("bB_games", next(menu, SignInActivity.class).getIntent().getStringExtra("button"));
        click(menu, R.id.activity_game_menu_btn_leaderboard);
        assertEquals("bB_leaderboard", next(menu, SignInActivity.class).getIntent().getStringExtra("button"));

        // Once signedIn returns the user id, the same buttons skip sign-in. The game page URL
        // embeds that id, so id 3 gives BASE_URL + "/game.php?userid=3".
        int userId = signedIn("gus@example.com");
        click(menu, R.id.activity_game_menu_btn_drivinggame);
        GamePlayActivity game = next(menu, GamePlayActivity.class);
        assertEquals(App.BASE_URL + "/game.php?userid=" + userId, loadedUrl(game));
        assertEquals("bB games", text(game, R.id.header_lbl_activity_name));

        click(menu, R.id.activity_game_menu_btn_leaderboard);
        GameLeaderboardActivity board = next(menu, GameLeaderboardActivity.class);
        ListView list = board.findViewById(R.id.activity_game_leaderboard_list_view);
        // The leaderboard adapter is set only after the asynchronous fetch, so the test waits for
        // it before counting rows.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getCount());
        // Row 0 is built straight from the adapter instead of from the ListView's children, which
        // layout may not have created yet.
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("speedy", text(row, R.id.leaderboard_item_lbl_name));
        assertEquals("01:02.5", text(row, R.id.leaderboard_item_lbl_score));
        click(board, R.id.activity_game_leaderboard_btn_close);
        assertTrue(board.isFinishing());

        // With the stub stopped no ad arrives, so tapping the banner must start nothing and must
        // not fail. The leaderboard then shows its no-data label instead of rows.
        stub.stop();
        click(open(GameMenuActivity.class, null), R.id.advertising_banner_img); // no ad came: nothing opens
        GameLeaderboardActivity none = open(GameLeaderboardActivity.class, null);
        waitFor(() -> text(none, R.id.activity_game_leaderboard_lbl_nodata).equals("Sorry! No data found"));
    }

    @Test
    public void partnersGridOpensAPartnersUrl() {
        signedIn("pat@example.com");
        HomeActivity home = open(HomeActivity.class, null);
        click(home, R.id.btn_home_partners);
        PartnersListingActivity partners = next(home, PartnersListingActivity.class);
        GridView grid = partners.findViewById(R.id.activity_partners_listing_gridview);
        waitFor(() -> grid.getCount() == 2);
        // performItemClick with a null view still reaches the grid's item listener. The first
        // partner opens its URL through an ACTION_VIEW intent.
        grid.performItemClick(null, 0, 0);
        Intent visit = shadowOf(partners).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, visit.getAction());
        assertEquals("http://www.partner-one.example/", visit.getDataString());
        // Tapping the second partner must start no activity at all.
        grid.performItemClick(null, 1, 1);
        assertNull(shadowOf(partners).getNextStartedActivity());

        // partnerList is static on App and would still hold the two partners loaded above.
        // Clearing it lets the new screen start empty, so the stopped stub leads to the no-data
        // label.
        App.partnerList.clear();
        stub.stop();
        PartnersListingActivity none = open(PartnersListingActivity.class, null);
        waitFor(() -> shown(none, R.id.activity_partners_listing_lbl_nodata));
    }

    @Test
    public void infoPagesLeadToTheWebsiteAndBackHome() {
        int userId = signedIn("ida@example.com");
        HomeActivity home = open(HomeActivity.class, null);
        click(home, R.id.btn_home_info);
        WebActivity web = next(home, WebActivity.class);
        assertEquals("Info", text(web, R.id.header_lbl_activity_name));
        // The info page URL carries the signed-in user id the same way the game page does.
        assertEquals(App.BASE_URL + "/infopage.php?userid=" + userId, loadedUrl(web));
        click(web, R.id.header_lbl_back);
        assertTrue(web.isFinishing());

        // InfoActivity is opened directly. Its close button, like the website page's close button,
        // starts HomeActivity rather than only finishing.
        InfoActivity info = open(InfoActivity.class, null);
        click(info, R.id.activity_info_lbl_info);
        InfoVisitWebsiteActivity website = next(info, InfoVisitWebsiteActivity.class);
        // Visiting the website starts an outside intent whose data is the company URL.
        click(website, R.id.activity_info_visit_website_btn_visit_website);
        assertEquals("http://www.company.example/", shadowOf(website).getNextStartedActivity().getDataString());
        click(website, R.id.activity_info_visit_website_btn_close);
        next(website, HomeActivity.class);
        click(info, R.id.activity_info_btn_close);
        next(info, HomeActivity.class);
    }

    @Test
    public void partnerAdsLoadAndATapOpensTheirUrl() {
        signedIn("ada@example.com");
        // Three different screens that each carry the advertising banner and logo. Each gets the
        // extra it needs to open: a search mode for the list, and the calling activity's name for
        // my listings.
        Activity[] screens = {open(SearchBuyItemActivity.class, null),
                open(BuyItemListActivity.class, new Intent().putExtra("mode", "search")),
                open(MyListingHomeActivity.class, new Intent().putExtra("activity_name", "HomeActivity"))};
        for (Activity screen : screens) {
            ImageView banner = screen.findViewById(R.id.advertising_banner_img);
            ImageView logo = screen.findViewById(R.id.advertising_logo);
            // Both images fill in only after the ad request completes, so the test waits on each
            // screen separately.
            waitFor(() -> banner.getDrawable() != null && logo.getDrawable() != null);
            // Drops the activities started while the screen opened, so getNextStartedActivity
            // below sees only the ad tap.
            shadowOf(screen).clearNextStartedActivities();
            for (ImageView ad : new ImageView[] {banner, logo}) {
                // performClick returns true only when a click listener is set, so this also proves
                // each image is tappable. The banner and the logo lead to the same advertiser URL.
                assertTrue(ad.performClick());
                Intent visit = shadowOf(screen).getNextStartedActivity();
                assertNotNull(visit);
                assertEquals("http://www.advertiser.example/", visit.getDataString());
            }
        }
    }
}
