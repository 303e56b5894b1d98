/*
 * Main menu screen that sends each button press to the matching screen. Most destinations need a
 * signed-in user. When the LOGGED_IN preference is false, SignInActivity opens instead, with a
 * "button" extra naming the requested choice. The games menu opens without that check. Leaving
 * this screen with Back also clears the logged-in flag.
 */
package com.bradarex.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.app.bradarex.R;
import com.bradarex.ui.activities.buyitem.SearchBuyItemActivity;
import com.bradarex.ui.activities.games.GameMenuActivity;
import com.bradarex.ui.activities.myaccount.MyAccount;
import com.bradarex.ui.activities.mylisting.MyListingHomeActivity;
import com.bradarex.ui.activities.partners.PartnersListingActivity;
import com.bradarex.ui.activities.sellitem.SellItemhomeActivity;
import com.bradarex.utils.SPManager;

public class HomeActivity extends Activity implements View.OnClickListener{

	/**
	 * The stored user id is appended directly to this URL when the info button is pressed.
	 */
	private static String INFO_URL = "http://www.marketplace.example/mobileversion/ws_new/infopage.php?userid=";
	
	Button btn_home_buy_item,btn_home_my_listing,btn_home_sell_item,btn_home_bb_games,btn_home_partners,btn_home_info,btn_home_account;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		btn_home_buy_item = (Button)findViewById(R.id.btn_home_buy_item);
		btn_home_my_listing = (Button)findViewById(R.id.btn_home_my_listing);
		btn_home_sell_item = (Button)findViewById(R.id.btn_home_sell_item);
		btn_home_bb_games = (Button)findViewById(R.id.btn_home_bb_games);
		btn_home_partners = (Button)findViewById(R.id.btn_home_partners);
		btn_home_info = (Button)findViewById(R.id.btn_home_info);
		btn_home_account= (Button)findViewById(R.id.btn_home_my_account);
		
		btn_home_buy_item.setOnClickListener(this);
		btn_home_my_listing.setOnClickListener(this);
		btn_home_sell_item.setOnClickListener(this);
		btn_home_bb_games.setOnClickListener(this);
		btn_home_partners.setOnClickListener(this);
		btn_home_info.setOnClickListener(this);
		btn_home_account.setOnClickListener(this);
	}

	/**
	 * Buttons are matched by identity against the fields set in onCreate, so each new button needs
	 * its own field, listener and branch here.
	 */
	@Override
	public void onClick(View v) {
		if(v==btn_home_buy_item){
			if (SPManager.retriveBoolean("LOGGED_IN")) {
				startActivity(new Intent(HomeActivity.this,
						SearchBuyItemActivity.class));
			} else {
				Intent intent = new Intent(HomeActivity.this,
						SignInActivity.class);
				// The "button" extra names the requested choice for the sign-in screen. The other
				// branches use "my_listing", "sell_item", "partners", "info" and "account".
				intent.putExtra("button", "buy_item");
				startActivity(intent);
			}
		}
		else if(v==btn_home_my_listing){
			if (SPManager.retriveBoolean("LOGGED_IN")) {
				// This passes this class's simple name, so the listing screen receives which
				// screen opened it.
				startActivity(new Intent(HomeActivity.this,
						MyListingHomeActivity.class)
						.putExtra("activity_name", HomeActivity.class.getSimpleName()));
			} else {
				Intent intent = new Intent(HomeActivity.this,
						SignInActivity.class);
				intent.putExtra("button", "my_listing");
				startActivity(intent);
			}
		}
		else if(v==btn_home_sell_item){
			if (SPManager.retriveBoolean("LOGGED_IN")) {
				startActivity(new Intent(HomeActivity.this,
						SellItemhomeActivity.class).putExtra("inEditMode", false));
			} else {
				Intent intent = new Intent(HomeActivity.this,
						SignInActivity.class);
				intent.putExtra("button", "sell_item");
				startActivity(intent);
			}
		}
		else if(v==btn_home_bb_games){
			Intent intent = new Intent(HomeActivity.this, GameMenuActivity.class);
			startActivity(intent);
		}
		else if(v==btn_home_partners){
			if (SPManager.retriveBoolean("LOGGED_IN")) {
				startActivity(new Intent(HomeActivity.this,
						PartnersListingActivity.class));
			} else {
				Intent intent = new Intent(HomeActivity.this,
						SignInActivity.class);
				intent.putExtra("button", "partners");
				startActivity(intent);
			}
		}
		else if(v==btn_home_info){
			// The URL is built before the login check so it can go either to WebActivity or, along
			// with the info choice, to SignInActivity. For example, a user id of 42 gives a URL
			// ending in userid=42.
			String url = INFO_URL + SPManager.retriveInt("USERID");
			if (SPManager.retriveBoolean("LOGGED_IN")) {
				Intent intent = new Intent(HomeActivity.this,WebActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("activity_name", "Info");
				startActivity(intent);
			} else {
				Intent intent = new Intent(HomeActivity.this,SignInActivity.class);
				intent.putExtra("button", "info");
				intent.putExtra("url", url);
				startActivity(intent);
			}
		}
		else if(v==btn_home_account){
			if (SPManager.retriveBoolean("LOGGED_IN")) {
				startActivity(new Intent(HomeActivity.this,
						MyAccount.class));
			} else {
				Intent intent = new Intent(HomeActivity.this,
						SignInActivity.class);
				intent.putExtra("button", "account");
				startActivity(intent);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back first lets the activity finish as usual and then clears the logged-in flag. Opening
		// a gated button afterwards therefore requires signing in again.
		super.onBackPressed();
		App.logout();
	}
}
