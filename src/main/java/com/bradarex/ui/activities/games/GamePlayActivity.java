package com.bradarex.ui.activities.games;

import android.os.Bundle;

import com.app.bradarex.R;
import com.bradarex.app.WebActivity;
import com.bradarex.utils.SPManager;

/**
 * The driving game, played online on the web service's game page for the signed-in user
 */
public class GamePlayActivity extends WebActivity
{
    private static final String GAME_URL = "http://www.marketplace.example/mobileversion/ws_new/game.php?userid=";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        getIntent().putExtra("url", GAME_URL + SPManager.retriveInt("USERID"));
        getIntent().putExtra("activity_name", getString(R.string.bB_games));
        super.onCreate(savedInstanceState);
    }
}
