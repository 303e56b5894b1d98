/*
 * Sign-in screen that prefills stored credentials when remember-me was saved, checks connectivity
 * and blank fields, then calls the login service. On a nonzero user id it stores the id, username,
 * optional password and flags through SPManager, starts fetching categories and regions into App's
 * shared lists, and opens the screen named by the launching intent's "button" extra before
 * finishing. A forgot-password dialog sends a reset request for a valid email. One ProgressDialog
 * is shared by login, reset and the data fetch, with its title and message changed along the way.
 */
package com.bradarex.app;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.app.bradarex.R;
import com.bradarex.ui.activities.buyitem.SearchBuyItemActivity;
import com.bradarex.ui.activities.games.GameLeaderboardActivity;
import com.bradarex.ui.activities.games.GamePlayActivity;
import com.bradarex.ui.activities.myaccount.MyAccount;
import com.bradarex.ui.activities.mylisting.MyListingHomeActivity;
import com.bradarex.ui.activities.partners.PartnersListingActivity;
import com.bradarex.ui.activities.sellitem.SellItemhomeActivity;
import com.bradarex.utils.Methods;
import com.bradarex.utils.SPManager;
import com.bradarex.utils.UserLocationProvider;
import com.bradarex.ws.models.Authenticate;
import com.bradarex.ws.models.Category;
import com.bradarex.ws.models.Regions;
import com.bradarex.ws.models.WsResult;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SignInActivity extends BaseActivity implements OnClickListener {

	Button btn_signin, btn_register;
	EditText txtUserName, txtPassword;
	ToggleButton tbtnRememberMe;
	TextView lbl_forgotPwd;
	ProgressDialog progDialog;
	/**
	 * Holds the username field and then the password field, for the blank check in
	 * isAnyEditTextEmpty.
	 */
	ArrayList<EditText> mEditTextArrList;
	UserLocationProvider locationProvider;
	/**
	 * Replaced by a new dialog on each showDialog call; the reset callback dismisses whichever one
	 * is current.
	 */
	Dialog forgetPasswordDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signin);
		initializeUiObjects();
		if (SPManager.retriveBoolean("REMEMBER_ME")) {
			txtUserName.setText(SPManager.retrive("USERNAME"));
			txtPassword.setText(SPManager.retrive("PASSWORD"));
			// The checked-change listener is attached only after this, so the background has to be
			// set by hand on the next line.
			tbtnRememberMe.setChecked(true);
			tbtnRememberMe.setBackgroundResource(R.drawable.on);
		}
		// Swaps the on and off drawables whenever the user toggles remember-me.
		tbtnRememberMe.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					tbtnRememberMe.setBackgroundResource(R.drawable.on);
				}else{
					tbtnRememberMe.setBackgroundResource(R.drawable.off);
				}
			}
		});
	}

	/**
	 * Builds a fresh dialog each time the forgot-password label is tapped.
	 */
	public void showDialog() {
		forgetPasswordDialog = new Dialog(this);
		forgetPasswordDialog.setContentView(R.layout.dialog_forgot_password);
		forgetPasswordDialog.setTitle("Forgot Password");
		Button btnPositive = (Button) forgetPasswordDialog.findViewById(R.id.btn_dialog_submit);
		Button btnNegative = (Button) forgetPasswordDialog.findViewById(R.id.btn_dialog_cancel);
		final EditText txtEmail = (EditText) forgetPasswordDialog.findViewById(R.id.txt_dialog_email);
		String enteredUsername = txtUserName.getText().toString();
		// The email box is prefilled only when the typed username already passes the email check.
		if ((enteredUsername != null && enteredUsername.length() > 0) && (Methods.isValidEmail(enteredUsername))) {
			txtEmail.setText(enteredUsername);
		}
		btnPositive.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An invalid address shows an inline error and keeps the dialog open without any
				// network call.
				if (Methods.isValidEmail(txtEmail.getText().toString())) {
					resetPassword(txtEmail.getText().toString());
				} else {
					txtEmail.setError(Html.fromHtml("<font color=red>Please enter valid email address</font>"));
				}
			}
		});
		btnNegative.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				forgetPasswordDialog.dismiss();
			}
		});
		forgetPasswordDialog.show();
	}

	/**
	 * Reuses the progress dialog from initializeUiObjects; only its message is replaced, so its
	 * title stays whatever was set last.
	 */
	private void resetPassword(final String email) {
		progDialog.setMessage("Please wait \n Submitting request");
		progDialog.show();
		App.getRetroInterfaceInstance().forgotPassword(
								email, new Callback<WsResult>() {

									@Override
									public void success(
											WsResult result,
											Response response) {
										// A nonzero status counts as accepted. On zero, the
										// server's message is shown and the dialog stays open so
										// the user can retry.
										if (result.status != 0) {
											forgetPasswordDialog.dismiss();
											Toast.makeText(
													getApplicationContext(),
													"If there is an account associated with "
															+ email
															+ " you will receive an email with a link to reset your password.",
													Toast.LENGTH_LONG)
													.show();
										} else {
											Toast.makeText(
													getApplicationContext(),
													""
															+ result.message,
													Toast.LENGTH_LONG)
													.show();
										}
										progDialog.dismiss();
									}

									@Override
									public void failure(
											RetrofitError err) {
										// On failure the forgot-password dialog stays open and
										// only the progress dialog closes.
										err.printStackTrace();
										progDialog.dismiss();
										smallToast("Request failed! Please try again");
									}
								});
	}

	/**
	 * Must run after setContentView, because every lookup here needs the inflated layout.
	 */
	private void initializeUiObjects() {
		locationProvider = UserLocationProvider.getInstance(getApplicationContext());
		btn_signin = (Button) findViewById(R.id.btn_signin);
		btn_register = (Button) findViewById(R.id.btn_register);
		txtUserName = (EditText) findViewById(R.id.txtUserName);
		txtPassword = (EditText) findViewById(R.id.txtPassword);
		tbtnRememberMe = (ToggleButton) findViewById(R.id.activity_signin_tbtnRemeberMe);
		lbl_forgotPwd = (TextView) findViewById(R.id.lbl_forget_pwd);
		lbl_forgotPwd.setOnClickListener(this);
		btn_signin.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		mEditTextArrList = new ArrayList<EditText>();
		mEditTextArrList.add(txtUserName);
		mEditTextArrList.add(txtPassword);
		// Not cancelable, so Back cannot close it while a request is pending.
		progDialog = new ProgressDialog(this);
		progDialog.setTitle(getString(R.string.authenticating));
		progDialog.setMessage(getString(R.string.please_wait));
		progDialog.setCancelable(false);

	}

	/**
	 * Each button is tested separately, and a click matches at most one of them.
	 */
	public void onClick(View v) {
		if (v == btn_signin) {
			if (Methods.isDeviceConnected(this)) {
				// The blank check looks at the untrimmed text, so a field holding only spaces
				// passes here and is then trimmed before sending.
				if (!isAnyEditTextEmpty()) {
					doAuthenticate(txtUserName.getText().toString().trim(),txtPassword.getText().toString().trim());
				} else {
					smallToast(getString(R.string.msg_check_blank_fields));
				}
			} else {
				smallToast(getString(R.string.msg_check_internet_connection));
			}
		}
		if (v == btn_register) {
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
		}
		if (v == lbl_forgotPwd) {
			showDialog();
		}
	}

	// Opens the screen chosen by the "button" extra that led to sign-in
	private void launchNextActivity() {
		Intent intent = null;
		if (getIntent().getStringExtra("button").equals("buy_item")) {
			intent = new Intent(this, SearchBuyItemActivity.class);
		} else if (getIntent().getStringExtra("button").equals("my_listing")) {
			intent = new Intent(this, MyListingHomeActivity.class);
			intent.putExtra("activity_name", SignInActivity.class.getSimpleName());
		} else if (getIntent().getStringExtra("button").equals("sell_item")) {
			// The sell screen is opened with inEditMode false, so it starts a new listing rather
			// than editing one.
			intent = new Intent(this, SellItemhomeActivity.class).putExtra("inEditMode", false);
			
		} else if (getIntent().getStringExtra("button").equals("bB_games")) {
			intent = new Intent(this, GamePlayActivity.class);
		} else if (getIntent().getStringExtra("button").equals("bB_leaderboard")) {
			intent = new Intent(this, GameLeaderboardActivity.class);
		} else if (getIntent().getStringExtra("button").equals("info")) {
			// The url extra is passed through unchanged, with "Info" given to the web screen as
			// its activity name.
			String url = getIntent().getStringExtra("url");
			intent = new Intent(this, WebActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("activity_name", "Info");
		} else if (getIntent().getStringExtra("button").equals("partners")) {
			intent = new Intent(this, PartnersListingActivity.class);
		} else if (getIntent().getStringExtra("button").equals("account")) {
			intent = new Intent(this, MyAccount.class);
		}
		startActivity(intent);
		// Finishing takes sign-in off the back stack, so Back from the next screen does not return
		// here.
		finish();
	}

	/**
	 * Called only after the connectivity and blank-field checks in onClick have passed.
	 */
	private void doAuthenticate(final String username, final String password) {
		progDialog.show();
		App.getRetroInterfaceInstance().doLogin(username, password,
				new Callback<Authenticate>() {

					@Override
					public void success(Authenticate result,
							Response response) {
						// A user id of 0 means the credentials were rejected.
						if (result.userid != 0) {
							SPManager.saveInt("USERID", result.userid);
							SPManager.save("USERNAME",username);
							// the password is kept only to fill the form for a remembered user
							SPManager.save("PASSWORD", tbtnRememberMe.isChecked() ? password : "");
							// This flag is what onCreate reads on the next launch to decide
							// whether to prefill the form.
							SPManager.saveBoolean("REMEMBER_ME", tbtnRememberMe.isChecked());
							SPManager.saveBoolean("LOGGED_IN", true);
							// The fetch is asynchronous. The next screen is opened and this one
							// finished right away, so the shared lists may fill in after
							// navigation.
							getBasicDataFromServer(result.userid);
							launchNextActivity();
						} else {
							smallToast(getString(R.string.msg_check_email_and_password));
							// Only the password is cleared; the username is kept for another
							// attempt.
							txtPassword.setText("");
						}
						// On success this closes the dialog that getBasicDataFromServer just
						// retitled, even though its requests are still running.
						if (progDialog.isShowing())
							progDialog.dismiss();
					}

					@Override
					public void failure(RetrofitError err) {
						smallToast("Network error! Please try again later");
						err.printStackTrace();
						if (progDialog.isShowing())
							progDialog.dismiss();
					}
				});
	}

	/**
	 * Returns true at the first field whose text is exactly empty, and false when neither field
	 * is.
	 */
	private boolean isAnyEditTextEmpty() {
		for (int i = 0; i < mEditTextArrList.size(); i++) {
			if (mEditTextArrList.get(i).getText().toString().equals("")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sends two independent requests with the user id as a string. Only the region callbacks close
	 * the dialog on success.
	 */
	private void getBasicDataFromServer(final int userId) {
		progDialog.setTitle(getString(R.string.getting_updates));
		if (!progDialog.isShowing()) {
			progDialog.show();
		}
		App.getRetroInterfaceInstance().getCatList(""+userId, new Callback<ArrayList<Category>>() {
			@Override
			public void success(ArrayList<Category> result,
						Response response) {
				vLog("#getCatList#"+response.getStatus());
				vLog("UserId = " + userId);
				vLog("result.size() = " + result.size());
				// An empty result keeps the previous App.categoryList instead of clearing it.
				if (result.size() != 0) {
					App.categoryList.clear();
					App.categoryList.addAll(result);
				}
			}
	
			@Override
			public void failure(RetrofitError err) {
				smallToast(getString(R.string.msg_failed_to_update));
				if (progDialog.isShowing()) {
					progDialog.cancel();
				}
			}
		});
		App.getRetroInterfaceInstance().getRegion(""+userId, new Callback<Regions>() {
			@Override
			public void success(Regions result,
					Response response) {
				vLog("#getRegion#"+response.getStatus());
				vLog("UserId = " + userId);
				vLog("result.response.size() = " + result.response.size());
				// As with categories, an empty region list leaves the earlier App.regionList in
				// place.
				if (result.response.size() != 0) {
					App.regionList.clear();
					App.regionList.addAll(result.response);
				}
				if (progDialog.isShowing()) {
					progDialog.cancel();
				}
			}

			@Override
			public void failure(RetrofitError err) {
				if (progDialog.isShowing()) {
					progDialog.cancel();
				}
				smallToast(getString(R.string.msg_failed_to_update));
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Location updates are stopped only if the provider reports that a location was obtained.
		if(locationProvider.gotLocation){
			locationProvider.stopLocations();
			vLog("locationProvider.stopLocations() called");
		}
	}

}
