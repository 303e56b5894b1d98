/*
 * Runs a profile screen that loads the signed-in user's account from the web service, shows it
 * read-only, and lets the user edit and save it. On create it fills the shared country list if it
 * is empty, then fetches the profile, so country names exist before the user can pick one. The
 * edit button unlocks the fields, may overwrite address fields from a geocoded device location,
 * and switches state and suburb between free text and list pickers depending on whether the
 * country is Australia. One search dialog is reused for the country, state and suburb pickers,
 * with selectedEditText recording which one is open.
 */
package com.bradarex.ui.activities.myaccount;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.bradarex.R;
import com.bradarex.adapters.StateAdapter;
import com.bradarex.adapters.SuburbAdapter;
import com.bradarex.adapters.ValueLabelAdapter;
import com.bradarex.app.App;
import com.bradarex.app.BaseActivity;
import com.bradarex.utils.LocationClass;
import com.bradarex.utils.Methods;
import com.bradarex.utils.SPManager;
import com.bradarex.ws.models.Account;
import com.bradarex.ws.models.Region;
import com.bradarex.ws.models.Suburb;
import com.bradarex.ws.models.Suburbs;
import com.bradarex.ws.models.ValueLabelClass;
import com.bradarex.ws.models.WsResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as its own click listener for the header, save button and picker fields, and as the item
 * listener for the shared dialog list.
 */
public class MyAccount extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	/**
	 * Every field except the two password boxes is also collected into txtList, which drives
	 * enabling and the empty-field check.
	 */
	EditText				txtFirstName,
							txtLastName,
							txtEmail,
							txtPassword,
							txtConfirmPassword,
							txtCompany,
							txtFax,
							txtMobile,
							txtTelephone,
							txtAddress,
							txtSuburb,
							txtRegion,
							txtPostCode,
							txtCountry;
	Button					save;
	CheckBox				mCBChangePassword;
	ListView				list_dialogListview;
	private Dialog			infoDialog;
	EditText				txt_dialogSearch;
	TextView				lblNoResultsFound,
							lblBack,
							lblCompany;
	/**
	 * Values stored in selectedEditText; the text watcher compares them ignoring case, onItemClick
	 * compares them exactly.
	 */
	private static final String	COUNTRY = "Country", STATE = "State", SUBURB = "Suburb";
	ArrayList<EditText>		txtList;
	ProgressDialog			dialog;
	ValueLabelAdapter		countryAdapter;
	StateAdapter			stateAdapter;
	SuburbAdapter			suburbAdapter;
	View					inflatedDialogView;
	AlertDialog				mAlertDialog;
	LocationClass			locationClass;
	/**
	 * Filled from the profile response; the save call sends the region name text rather than this
	 * id.
	 */
	String					regionId = "0";
	/**
	 * Empty until a picker is opened, so typing in the search box before then filters nothing.
	 */
	String					selectedEditText = "";
	/**
	 * Sent with the save call; set by the profile, by a country pick, or by a geocoded country
	 * whose label matches the country list.
	 */
	String					countryId;
	private LinearLayout	linearLayout;
	private Button			btnEdit;
	/**
	 * True while the user has been sent to location settings, so onResume knows to retry reading
	 * the location.
	 */
	private boolean			isRedirectedToSettings;
	/**
	 * Read once from shared preferences and sent as text with every web call.
	 */
	private int				userId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account);
		init();
		// Built after init() so the views exist; changeEditableStateTo and isAnyTextFieldEmpty
		// rely on this list.
		txtList = new ArrayList<EditText>();
		txtList.add(txtFirstName);
		txtList.add(txtLastName);
		txtList.add(txtEmail);
		txtList.add(txtCompany);
		txtList.add(txtFax);
		txtList.add(txtMobile);
		txtList.add(txtTelephone);
		txtList.add(txtAddress);
		txtList.add(txtSuburb);
		txtList.add(txtRegion);
		txtList.add(txtPostCode);
		txtList.add(txtCountry);
		// One progress dialog serves both the profile load and the save; editUserInfo changes its
		// title to "Updating" and does not set it back.
		dialog = new ProgressDialog(MyAccount.this);
		dialog.setTitle(getString(R.string.profileInfo));
		dialog.setMessage(getString(R.string.please_wait));
		dialog.setCancelable(false);
		userId = SPManager.retriveInt("USERID");
		locationClass = new LocationClass(MyAccount.this);
		// The search view must be inflated before getDialog() runs, because the alert dialog is
		// built around this view.
		inflatedDialogView = this.getLayoutInflater().inflate(R.layout.search_list_view, null);
		// The same alert dialog instance is shown for all three pickers; only the list adapter
		// swapped in by onClick changes.
		mAlertDialog = (AlertDialog) getDialog();
		list_dialogListview = (ListView) inflatedDialogView.findViewById(R.id.search_lv);
		txt_dialogSearch = (EditText) inflatedDialogView.findViewById(R.id.search_inputSearch);
		lblNoResultsFound = (TextView) inflatedDialogView.findViewById(R.id.search_lbl_no_results);
		
		list_dialogListview.setOnItemClickListener(this);
		
		countryAdapter = new ValueLabelAdapter(MyAccount.this, App.countryList);
		stateAdapter = new StateAdapter(MyAccount.this, App.regionList);
		// Starts in read-only mode, with save hidden and the company field visible.
		changeEditableStateTo(false);
		
		// Both branches end in getProfileInfo, since getCountries calls it after a non-empty
		// result and also after a failure.
		if (App.countryList.size() <=0) {
			// load countryList first from webServices
			getCountries();
		} else {
			//fetch profile info
			getProfileInfo();
		}
		// Each keystroke filters whichever adapter matches the open picker, so the list narrows
		// while the user types.
		txt_dialogSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (selectedEditText.equalsIgnoreCase(COUNTRY)) {
					countryAdapter.getFilter().filter(s);
				} else if (selectedEditText.equalsIgnoreCase(STATE)) {
					stateAdapter.getFilter().filter(s);
				} else if (selectedEditText.equalsIgnoreCase(SUBURB)) {
					// the suburb list only exists once a state has been chosen
					if (suburbAdapter != null) {
						suburbAdapter.getFilter().filter(s);
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{}
			
			@Override
			public void afterTextChanged(Editable s)
			{}
		});
		// Checking the box shows the password layout; unchecking hides it and also stops
		// checkLogin from comparing the passwords.
		mCBChangePassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked) {
					linearLayout.setVisibility(View.VISIBLE);
				} else {
					linearLayout.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * Shows the progress dialog, requests the account by user id, and copies each value into its
	 * field through checkForNull.
	 */
	private void getProfileInfo()
	{
		//show progress 
		dialog.show();
		//get info from server
		App.getRetroInterfaceInstance().getProfile(userId + "", new Callback<Account>() {

			@Override
			public void success(Account account, Response response)
			{ 
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				txtFirstName.setText(checkForNull(account.getFirstname()));
				txtLastName.setText(checkForNull(account.getLastname()));
				// Appending "" turns a null value into the text "null", which checkForNull then
				// maps to an empty string.
				txtEmail.setText(checkForNull(account.getEmail() + ""));
				txtPassword.setText(checkForNull(account.getPassword() + ""));
				txtConfirmPassword.setText(checkForNull(account.getPassword() + ""));
				txtCompany.setText(checkForNull(account.getCompany()));
				txtFax.setText(checkForNull(account.getFax()));
				txtMobile.setText(checkForNull(account.getMobile() + ""));
				txtTelephone.setText(checkForNull(account.getTelephone()+""));
				txtAddress.setText(checkForNull(account.getStreet()+""));
				txtSuburb.setText(checkForNull(account.getCity()+""));
				txtRegion.setText(checkForNull(account.getRegion_name()));
				// Region id and country id are kept raw, without checkForNull, because they are
				// ids rather than display text.
				regionId = account.getRegion();
				txtPostCode.setText(checkForNull(account.getPostcode()+""));
				txtCountry.setText(checkForNull(account.getCountry_name()));
				countryId = account.getCountry_id();
			}
			
			@Override
			public void failure(RetrofitError err)
			{
				err.printStackTrace();
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				smallToast("Failed to get your profile");
			}
		});
	}
	
	/**
	 * Binds the views and wires the click listeners; state and suburb listeners are added later,
	 * only by AustraliaSelected.
	 */
	private void init()
	{
		lblBack = (TextView) findViewById(R.id.header_lbl_back);
		txtFirstName = (EditText) findViewById(R.id.activity_myaccount_txtFirstName);
		txtLastName = (EditText) findViewById(R.id.activity_myaccount_txtLastName);
		txtEmail = (EditText) findViewById(R.id.activity_myaccount_txtEmail);
		txtPassword = (EditText) findViewById(R.id.activity_myaccount_txtPassword);
		txtConfirmPassword = (EditText) findViewById(R.id.activity_myaccount_txtConfirmPassword);
		txtCompany = (EditText) findViewById(R.id.activity_myaccount_txtCompany);
		lblCompany = (TextView) findViewById(R.id.activity_myaccount_lblCompany);
		txtFax = (EditText) findViewById(R.id.activity_myaccount_txtFax);
		txtMobile = (EditText) findViewById(R.id.activity_myaccount_txtMobile);
		txtTelephone = (EditText) findViewById(R.id.activity_myaccount_txtTelephone);
		txtAddress = (EditText) findViewById(R.id.activity_myaccount_txtAddress);
		txtSuburb = (EditText) findViewById(R.id.activity_myaccount_txtSuburb);
		txtRegion = (EditText) findViewById(R.id.activity_myaccount_txtState);
		txtPostCode = (EditText) findViewById(R.id.activity_myaccount_txtPostalCode);
		txtCountry = (EditText) findViewById(R.id.activity_myaccount_txtCountry);
		save = (Button) findViewById(R.id.btn_save);
		btnEdit = (Button) findViewById(R.id.header_ibtn_edit);
		linearLayout = (LinearLayout) findViewById(R.id.linearLayoutLogin);
		mCBChangePassword = (CheckBox) findViewById(R.id.checkboxLogin);
		infoDialog = new Dialog(this);
		
		save.setOnClickListener(this);
		lblBack.setOnClickListener(this);
		// The country field always opens the picker on tap, whatever mode the form is in.
		txtCountry.setOnClickListener(this);
		btnEdit.setOnClickListener(this);
		isRedirectedToSettings = false;
	}
	
	/**
	 * Loads the country list into the App-wide list shared with countryAdapter, then continues to
	 * the profile.
	 */
	private void getCountries()
	{
		App.getRetroInterfaceInstance().getCountries("YOUR_API_SIGNATURE", new Callback<ArrayList<ValueLabelClass>>() {
			
			@Override
			public void success(ArrayList<ValueLabelClass> result, Response response)
			{
				// An empty result leaves the shared list unchanged and does not go on to fetch the
				// profile.
				if (result.size() > 0) {
					App.countryList.clear();
					App.countryList.addAll(result);
					getProfileInfo();
				}
			}
			
			@Override
			public void failure(RetrofitError err)
			{
				err.printStackTrace();
				smallToast("Failed to get countries");
				// The profile still loads after a failure, though the country picker then has no
				// entries.
				getProfileInfo();
			}
		});
		
	}
	
	/**
	 * Builds a cancelable "select" dialog around the inflated search view; onCreate calls it once
	 * and keeps the result.
	 */
	public Dialog getDialog()
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setCancelable(true);
		// Setting Dialog Title
		alertDialog.setTitle(getString(R.string.select));
		// set the view
		alertDialog.setView(inflatedDialogView);
		return alertDialog.create();
	}
	
	/**
	 * Enables or disables every field in txtList, and toggles save and the password checkbox with
	 * it; company and its label do the opposite, hidden while editing. It always returns false.
	 */
	private boolean changeEditableStateTo(boolean state)
	{
		for (int i = 0; i < txtList.size(); i++) {
			txtList.get(i).setEnabled(state);
		}
		if (state) {
			save.setVisibility(View.VISIBLE);
			mCBChangePassword.setVisibility(View.VISIBLE);
			txtCompany.setVisibility(View.GONE);
			lblCompany.setVisibility(View.GONE);
		} else {
			save.setVisibility(View.GONE);
			mCBChangePassword.setVisibility(View.GONE);
			txtCompany.setVisibility(View.VISIBLE);
			lblCompany.setVisibility(View.VISIBLE);
		}
		return false;
	}
	
	/**
	 * Function checks if any of the editText field is empty and put an error msg
	 */
	private boolean isAnyTextFieldEmpty()
	{
		// Stops at the first visible field with empty text and marks only that one, so after a fix
		// the next save reports the next blank; hidden fields such as company in edit mode are
		// skipped.
		boolean flag = false;
		for (int pointer = 0; pointer < txtList.size(); pointer++) {
			if (txtList.get(pointer).getVisibility() == View.VISIBLE && txtList.get(pointer).getText().toString().equals("")) {
				txtList.get(pointer).setError(Html.fromHtml("<font color=red>" + "Please fill the blank field" + "</font>"));
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	/**
	 * Routes header, picker-field and save clicks by view id.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.header_lbl_back:
			finish();
			break;
		// Location lookup starts before the fields unlock; its result arrives later on another
		// thread and may overwrite region, suburb, address and country.
		case R.id.header_ibtn_edit:
			getLocationData();
			changeEditableStateTo(true);
			// The country currently shown decides whether state and suburb become pickers or stay
			// free text.
			if (txtCountry.getText().toString().equalsIgnoreCase("Australia")) {
				AustraliaSelected(true);
			} else {
				AustraliaSelected(false);
			}
			break;
		// Shows the full country list with the "no results" label hidden before opening the
		// dialog.
		case R.id.activity_myaccount_txtCountry:
			selectedEditText = COUNTRY;
			list_dialogListview.setAdapter(countryAdapter);
			list_dialogListview.setVisibility(View.VISIBLE);
			lblNoResultsFound.setVisibility(View.GONE);
			mAlertDialog.show();
			break;
		case R.id.activity_myaccount_txtState:
			selectedEditText = STATE;
			list_dialogListview.setAdapter(stateAdapter);
			list_dialogListview.setVisibility(View.VISIBLE);
			lblNoResultsFound.setVisibility(View.GONE);
			mAlertDialog.show();
			break;
		// Uses whatever suburb adapter the last state pick produced; visibility of the list is
		// left as getSuburbData set it.
		case R.id.activity_myaccount_txtSuburb:
			selectedEditText = SUBURB;
			list_dialogListview.setAdapter(suburbAdapter);
			mAlertDialog.show();
			break;
		case R.id.btn_save:
			// Order of checks: passwords must match when changing them, then no visible field may
			// be blank, then the device must be online before editUserInfo is called.
			if (checkLogin() && !isAnyTextFieldEmpty()) {
				if (!txtPassword.getText().toString().equals(txtConfirmPassword.getText().toString())) {
					txtConfirmPassword.setText("");
					txtConfirmPassword.setError(Html.fromHtml("<font color=red>" + "Password mismatch! Please re-type the password" + "</font>"));
				} else {
					if (Methods.isDeviceConnected(MyAccount.this)) {
						editUserInfo();
					} else {
						Toast.makeText(getApplicationContext(), getString(R.string.msg_check_internet_connection), Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only when the change-password box is checked, a mismatch clears the confirm field, marks it
	 * with an error and returns false.
	 */
	private boolean checkLogin()
	{
		boolean flag = true;
		if (mCBChangePassword.isChecked()) {
			if (!txtPassword.getText().toString().equals(txtConfirmPassword.getText().toString())) {
				txtConfirmPassword.setText("");
				txtConfirmPassword.setError(Html.fromHtml("<font color=red>" + "Password mismatch! Please re-type the password" + "</font>"));
				flag = false;
			}
		}
		return flag;
	}
	
	/**
	 * Maps null, an empty string, or the literal text "null" in any case to ""; for example "NULL"
	 * becomes "" while "Nullarbor" is kept.
	 */
	private String checkForNull(String string)
	{
		String temp = "";
		if (string == null || string.length()==0 || string.equalsIgnoreCase("null")) {
			temp = "";
		}else{
			temp = string;
		}
		return temp;
	}
	
	/**
	 * Sends every form value plus countryId and the user id, then relocks the form when the update
	 * succeeds.
	 */
	private void editUserInfo()
	{
		dialog.setTitle("Updating");
		dialog.show();
		App.getRetroInterfaceInstance().editProfile(txtFirstName.getText().toString(), txtLastName.getText().toString(), txtEmail.getText().toString(),
					txtPassword.getText().toString(), txtCompany.getText().toString(), txtFax.getText().toString(), txtMobile.getText().toString(),
					txtTelephone.getText().toString(), txtAddress.getText().toString(), txtSuburb.getText().toString(), txtRegion.getText().toString(),
					txtPostCode.getText().toString(), countryId, "YOUR_API_SIGNATURE", userId + "", new Callback<WsResult>() {
				
				@Override
				public void success(WsResult result, Response response)
				{
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					// A non-zero status counts as success; zero shows the server's own message and
					// keeps the form editable.
					if (result.status!=0) {
						Log.v("TAG", "Result = "+result.status);
						smallToast("Profile updated successfully");
						changeEditableStateTo(false);
					} else {
						Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void failure(RetrofitError err)
				{
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					Toast.makeText(getApplicationContext(), getString(R.string.msg_error_Please_try_again), Toast.LENGTH_SHORT).show();
				}
			});
	}
	
	/**
	 * Fetches suburbs for the chosen state name and replaces suburbAdapter with the result, used
	 * by the suburb picker and the search filter.
	 */
	private void getSuburbData(String state)
	{

		App.getRetroInterfaceInstance().getSuburb(""+userId, state, new Callback<Suburbs>() {
			
			@Override
			public void success(Suburbs result, Response response)
			{
				if (result.response.size() != 0) {
					suburbAdapter = new SuburbAdapter(MyAccount.this, result.response);
					list_dialogListview.setVisibility(View.VISIBLE);
					lblNoResultsFound.setVisibility(View.GONE);
					// The first suburb returned is filled in at once, so the field never keeps a
					// suburb from the previous state.
					String mSelectedSuburb = result.response.get(0).name;
					txtSuburb.setText(mSelectedSuburb);
				} else {
					// no suburbs in this state: none of the last state's stays chosen
					suburbAdapter = new SuburbAdapter(MyAccount.this, result.response);
					txtSuburb.setText("");
					list_dialogListview.setVisibility(View.GONE);
					lblNoResultsFound.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void failure(RetrofitError err)
			{
				err.printStackTrace();
				// Clearing the adapter makes the text watcher skip filtering until another state
				// pick succeeds.
				suburbAdapter = null;
				smallToast("Failed to get suburbs");
			}
		});
	}
	
	/**
	 * Applies the tapped item to the field of the open picker, then clears the search text and
	 * closes the dialog.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		ValueLabelClass valueLabelClass;
		
		if (selectedEditText.equals(COUNTRY)) {
			valueLabelClass = countryAdapter.getItem(position);
			countryId = valueLabelClass.getValue();
			txtCountry.setText(valueLabelClass.getLabel());
			// Picking Australia switches state and suburb to pickers; any other country makes them
			// free text.
			if (valueLabelClass.getLabel().equalsIgnoreCase("Australia")) {
				AustraliaSelected(true);
			} else {
				AustraliaSelected(false);
			}
		} else if (selectedEditText.equals(STATE)) {
			Region region = stateAdapter.getItem(position);
			txtRegion.setText(region.getName());
			// A new state triggers a suburb fetch, whose result also resets the suburb field.
			getSuburbData(region.getName());
		} else if (selectedEditText.equals(SUBURB)) {
			Suburb suburb = suburbAdapter.getItem(position);
			txtSuburb.setText(suburb.getName());
		}
		// Clearing the search also resets the adapter filter through the text watcher before the
		// dialog closes.
		txt_dialogSearch.setText("");
		mAlertDialog.cancel();
	}
	
	/**
	 * With true, state and suburb open pickers on tap; with false, their listeners are removed and
	 * they take typed input.
	 */
	private void AustraliaSelected(boolean flag)
	{
		if (flag) {
			txtRegion.setOnClickListener(this);
			// Turning off focus in touch mode makes a tap reach the click listener instead of
			// opening the keyboard.
			txtRegion.setFocusableInTouchMode(false);
			txtSuburb.setOnClickListener(this);
			txtSuburb.setFocusableInTouchMode(false);
		} else {
			txtRegion.setOnClickListener(null);
			txtSuburb.setOnClickListener(null);
			txtRegion.setFocusableInTouchMode(true);
			txtSuburb.setFocusableInTouchMode(true);
			// Moves focus to the state field so the user can type straight away.
			txtRegion.requestFocus();
		}
	}
	
	/**
	 * Uses the current location when it is available; otherwise it shows the settings prompt and
	 * flags a retry for onResume.
	 */
	protected void getLocationData()
	{
		if (locationClass.canGetLocation()) {
			getAddressDetails(locationClass.getLocation());
			isRedirectedToSettings = false;
		} else {
			// can't get location
			// GPS or Network is not enabled
			// Ask user to enable GPS/network in settings
			locationClass.showSettingsAlert();
			// Stays true until a later call finds the location available.
			isRedirectedToSettings = true;
		}
	}
	
	/**
	 * After returning from settings, tries the location again; if it is still off, the prompt is
	 * shown again.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		if (isRedirectedToSettings) {
			getLocationData();
		}
	}
	
	/**
	 * Does nothing but log when the location is null; otherwise it reverse-geocodes to at most one
	 * address and fills the form from it.
	 */
	private void getAddressDetails(final Location location)
	{
		if (location == null) {
			Log.e("getAddressDetails", "location = null");
		} else {
			final Geocoder gcd = new Geocoder(getBaseContext());
			// the geocoder may ask the network: it runs off the main thread, the fields are filled on it
			new Thread(new Runnable() {
				@Override
				public void run()
				{
					try {
						// Asks for one result only, so only the first address is ever used.
						final List<Address> addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
						runOnUiThread(new Runnable() {
							@Override
							public void run()
							{
								if (addresses.size() > 0) {
									txtRegion.setText(addresses.get(0).getAdminArea());
									txtSuburb.setText(addresses.get(0).getSubAdminArea());
									txtAddress.setText(addresses.get(0).getFeatureName() + "\n" + addresses.get(0).getLocality());
									txtCountry.setText(addresses.get(0).getCountryName());
									// The last country whose label matches wins; with no match
									// countryId keeps its previous value even though the country
									// text changed.
									for (ValueLabelClass country : App.countryList) {
										if (country.getLabel().equalsIgnoreCase(addresses.get(0).getCountryName()))
											countryId = country.getValue();
									}
									// Re-applies the picker mode because the geocoded country may
									// differ from the one shown when edit was pressed.
									AustraliaSelected(txtCountry.getText().toString().equalsIgnoreCase("Australia"));
									System.out.println("getLocality = " + addresses.get(0).getLocality());
									System.out.println("Admin Area = " + addresses.get(0).getAdminArea());
									System.out.println("getCountryCode = " + addresses.get(0).getCountryCode());
									System.out.println("getCountryName = " + addresses.get(0).getCountryName());
									System.out.println("getFeatureName = " + addresses.get(0).getFeatureName());
									System.out.println("getMaxAddressLineIndex = " + addresses.get(0).getMaxAddressLineIndex());
									System.out.println("getPhone = " + addresses.get(0).getPhone());
									System.out.println("getPostalCode = " + addresses.get(0).getPostalCode());
									System.out.println("getPremises = " + addresses.get(0).getPremises());
									System.out.println("getSubAdminArea = " + addresses.get(0).getSubAdminArea());
									System.out.println("getSubLocality = " + addresses.get(0).getSubLocality());
									System.out.println("getSubThoroughfare = " + addresses.get(0).getSubThoroughfare());
									System.out.println("getUrl = " + addresses.get(0).getUrl());
									System.out.println("getExtras = " + addresses.get(0).getExtras());
								}
							}
						});
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						Log.e("SellItemhomeActivity", "Other than IOException occured");
						e.printStackTrace();
					}
				}
			}).start();
		}
	}
}
