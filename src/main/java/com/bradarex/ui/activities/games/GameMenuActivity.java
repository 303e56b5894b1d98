/*
 * Menu screen that offers the driving game, a placeholder entry and the leaderboard, and shows a
 * partner advertisement. A single onClick handler serves every clickable view by comparing view
 * references. The game and leaderboard entries need the stored LOGGED_IN flag and a connection. A
 * logged-out user is sent to SignInActivity with a "button" extra naming the entry that was
 * tapped. getAdBanner binds the ad views and requests advertising. The first returned entry fills
 * ad_url and the two images, and onClick reads ad_url when an ad image is tapped.
 */
package com.bradarex.ui.activities.games;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.bradarex.R;
import com.bradarex.app.App;
import com.bradarex.app.SignInActivity;
import com.bradarex.app.BaseActivity;
import com.bradarex.utils.Methods;
import com.bradarex.utils.SPManager;
import com.bradarex.ws.models.Advertise;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GameMenuActivity extends BaseActivity implements View.OnClickListener
{
    Button btnDrivingGame, btnMoreToCome, btnViewLeaderboard;
    TextView lblBack, lblActivityName;
    ImageView imgAd_banner, imgAd_logo;
    /**
     * Stays null until an advertising request succeeds with at least one entry; onClick checks it
     * before opening a link.
     */
    String ad_url;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_menu);
        initializeUIObjects();
        // getAdBanner finds and wires the two ad image views itself, so they are not bound in
        // initializeUIObjects.
        getAdBanner();
    }

    /**
     * Initialize the UI components
     */
    private void initializeUIObjects()
    {
        btnDrivingGame = (Button) findViewById(R.id.activity_game_menu_btn_drivinggame);
        btnMoreToCome = (Button) findViewById(R.id.activity_game_menu_btn_moretocome);
        btnViewLeaderboard = (Button) findViewById(R.id.activity_game_menu_btn_leaderboard);
        lblBack = (TextView) findViewById(R.id.header_lbl_back);
        lblActivityName = (TextView) findViewById(R.id.header_lbl_activity_name);
        lblActivityName.setText(R.string.bB_games);

        lblBack.setOnClickListener(this);

        btnDrivingGame.setOnClickListener(this);
        btnMoreToCome.setOnClickListener(this);
        btnViewLeaderboard.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Views are compared by reference, so each branch matches exactly one bound field.
        if (v == btnDrivingGame)
        {
            // Login is checked before connectivity, so a logged-out user reaches the sign-in
            // screen even when offline.
            if (SPManager.retriveBoolean("LOGGED_IN"))
            {
                if (Methods.isDeviceConnected(this))
                {
                    Intent intent = new Intent(this, GamePlayActivity.class);
                    startActivity(intent);
                }
                else
                {
                    smallToast(getString(R.string.msg_check_internet_connection));
                }
            }
            else
            {
                Intent intent = new Intent(this, SignInActivity.class);
                // The extra value "bB_games" under key "button" tells SignInActivity which entry
                // led there; the leaderboard branch passes "bB_leaderboard" instead.
                intent.putExtra("button", "bB_games");
                startActivity(intent);
            }

        }
        else if (v == btnMoreToCome)
        {
            // This entry has no screen behind it and only shows a message.
            smallToast("Under development");
        }
        else if (v == btnViewLeaderboard)
        {
            if (SPManager.retriveBoolean("LOGGED_IN"))
            {
                if (Methods.isDeviceConnected(this))
                {
                    Intent intent = new Intent(this, GameLeaderboardActivity.class);
                    startActivity(intent);
                }
                else
                {
                    smallToast(getString(R.string.msg_check_internet_connection));
                }
            }
            else
            {
                Intent intent = new Intent(this, SignInActivity.class);
                intent.putExtra("button", "bB_leaderboard");
                startActivity(intent);
            }
        }
        else if (v == imgAd_banner || v == imgAd_logo)
        {
            // the ad link is only known once the advertising request has succeeded
            if (ad_url != null)
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad_url)));
        }
        else if (v == lblBack)
        {
            finish();
        }
    }

    private void getAdBanner()
    {
        imgAd_logo = (ImageView) findViewById(R.id.advertising_logo);
        imgAd_banner = (ImageView) findViewById(R.id.advertising_banner_img);
        imgAd_banner.setOnClickListener(this);
        imgAd_logo.setOnClickListener(this);
        // The stored USERID is passed as a string by concatenation, together with the literal "bb
        // games" as the second argument.
        App.getRetroInterfaceInstance().getAdvertising("" + SPManager.retriveInt("USERID"), "bb games", new Callback<ArrayList<Advertise>>()
        {

            @Override
            public void success(ArrayList<Advertise> result, Response response)
            {
                // Only the first advertisement is used; any further entries are ignored.
                if (result.size() > 0)
                {
                    ad_url = result.get(0).getUrl();
                    vLog("in success ad_url = " + ad_url);
                    // fit() scales each image to its ImageView's size, so Picasso waits until the
                    // view has been measured before loading it.
                    Picasso.with(GameMenuActivity.this).load(result.get(0).getPartner_advertisement_banner()).fit().into(imgAd_banner);
                    Picasso.with(GameMenuActivity.this).load(result.get(0).getPartner_logo()).fit().into(imgAd_logo);
                }
                else
                {
                    // With an empty result ad_url stays null, so taps on the ad images do nothing.
                    smallToast("No advertizes received");
                }
            }

            @Override
            public void failure(RetrofitError error)
            {
                // A failed request also leaves ad_url null and the ad images unchanged.
                smallToast("failed to fetch advertizes");
                error.printStackTrace();
            }
        });
    }
}
