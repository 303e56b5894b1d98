/*
 * Collects the details of an item for sale, or of an existing ad being edited, and hands them on
 * as a Product to PutItemImagesActivity. onCreate fills the form from the parcelled product in
 * edit mode. It then starts async requests for an advertising banner, the categories and the
 * regions, while onResume fills state and suburb from the device location for new ads. Category,
 * sub-category, state and suburb share one search list dialog, whose adapter and meaning depend on
 * buttonPressed; picking a category or a state chains a request for sub-categories or suburbs,
 * whose callback enables the next button. Save runs inputsValid, which also resolves the state id
 * from App.regionList, before copying the fields into the product.
 */
package com.bradarex.ui.activities.sellitem;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.app.bradarex.R;
import com.bradarex.adapters.CategoryAdapter;
import com.bradarex.adapters.StateAdapter;
import com.bradarex.adapters.SubCategoryAdapter;
import com.bradarex.adapters.SuburbAdapter;
import com.bradarex.app.App;
import com.bradarex.app.WebActivity;
import com.bradarex.app.BaseActivity;
import com.bradarex.utils.LocationClass;
import com.bradarex.utils.Methods;
import com.bradarex.utils.SPManager;
import com.bradarex.ws.models.Advertise;
import com.bradarex.ws.models.Category;
import com.bradarex.ws.models.Product;
import com.bradarex.ws.models.Region;
import com.bradarex.ws.models.Regions;
import com.bradarex.ws.models.Suburb;
import com.bradarex.ws.models.Suburbs;
import com.google.android.gms.location.LocationListener;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Activity for a user to enter details of an item to be sold. User can also update a previous
 * ad using this screen
 *
 */
public class SellItemhomeActivity extends BaseActivity implements View.OnClickListener ,
		AdapterView.OnItemClickListener ,LocationListener {

	/**
	 * Minimum length of the trimmed contact number accepted by inputsValid; the inline error text
	 * there repeats the same eight.
	 */
	private static final int CONTACT_NUMBER_LEGTH = 8;

	/**
	 * Values of buttonPressed, which tell the shared list dialog, the search watcher and
	 * DialogListener which field the current pick belongs to.
	 */
	private static final String CATEGORY = "Category";
	private static final String SUB_CATEGORY = "SubCategory";	
	private static final String STATE = "State";
	private static final String SUBURB = "Suburb";
	private static final String CONDITION = "Condition";
	private static final String PAYMENT_TYPE = "PaymentType";

	/**
	 * Placeholders until initializeUIObjects loads the string arrays; DialogListener indexes these
	 * arrays with the clicked position, so they must be the same arrays given to getDialog.
	 */
	String[] conditions = { "" };
	String[] paymentTypes = { "" };

	TextView 
		back;

	ImageView 
    	imgAd_logo, 
    	imgAd_banner;

	Button
		btn_save,
		btn_selectCategory, 
		btn_subCategory, 
		btn_state, 
		btn_suburb,
		btn_condition, 
		btn_paymentType;	

	/**
	 * Lives inside inflatedDialogView, the single search dialog reused for category, sub-category,
	 * state and suburb lists.
	 */
	ListView 
		list_dialogListview;

	EditText 
		txt_itemName, 
		txt_description, 
		txt_salePrice,
		txt_contactNumber, 
		txt_dialogSearch;

	ToggleButton 		
		tbtn_free;
	CheckBox
		chk_terms;
	TextView 
		lbl_terms,
		lblACtivityName, 
		lblNoResultsFound;

	/**
	 * Each adapter is rebuilt when its data arrives and is null before that; the matching button
	 * stays disabled until then, so the dialog is not opened with a missing adapter.
	 */
	CategoryAdapter
		catAdapter;
	SubCategoryAdapter 
		subCatAdapter;
	StateAdapter
		stateAdapter;
	SuburbAdapter
		suburbAdapter;

	/**
	 * The product being built or edited: taken from the intent in edit mode, otherwise new, and
	 * filled and parcelled to the next screen on save.
	 */
	Product
		product;


	/**
	 * One progress dialog shared by every request; titles are overwritten as requests start and
	 * each callback cancels it only if it is showing.
	 */
	ProgressDialog
		prog_dialog;

	LayoutInflater 
		mInflater;

	View 
		inflatedDialogView;

	/**
	 * mAlertDialog wraps the shared search view; the other two list the fixed condition and
	 * payment arrays.
	 */
	AlertDialog
		mAlertDialog,
		conditionDialog,paymentTypeDialog;
	LocationClass
		locationClass;

	/**
	 * The ids start at "0", meaning nothing chosen, and stateKnown uses "0" as its not-found
	 * marker; buttonPressed holds one of the constants above.
	 */
	String
		ad_url,
		mSelectedCategoryId = "0",
		mSelectedSubCategoryId = "0",
		mSelectedStateId = "0",
		mSelectedSuburbId = "0",
		mSelectedCategory = "",
		mSelectedSubCategory = "",
		mSelectedState = "",
		mSelectedSuburb = "",
		mSelectedCondition = "",
		buttonPressed = "";

	/**
	 * Base of the terms page address; onClick appends the user id to it.
	 */
	private String 
		termsLink = "http://www.marketplace.example/mobileversion/ws_new/terms_conditions.php?userid=";

	/**
	 * Read from shared preferences in onCreate and sent as a string with every request.
	 */
	int
		userId = 0;
	/**
	 * Set from the intent extra; it decides how the form is filled, whether the terms check
	 * applies, the save button label, and whether onResume looks up the location.
	 */
	boolean
		inEditMode = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// The layout must be set before initializeUIObjects looks the views up.
		setContentView(R.layout.activity_fill_item_details);
		
		initializeUIObjects();	
		userId = SPManager.retriveInt("USERID");
		
		// Built here so that onResume can query it.
		locationClass = new LocationClass(this);
		
		//Check if in edit mode, i.e. a user wants to update an item
		Intent recdIntent = getIntent();
		inEditMode = recdIntent.getBooleanExtra("inEditMode", false);	
		
		/*If activity is  in edit mode, then repopulate fields with the original data of the 
		 * product. Else prepare a new product object */
		if (inEditMode){
			// The product comes in a Bundle under "bb_bundle" with key "bb_prod"; on save it
			// leaves under "bb_prod_to_sell".
			product = recdIntent.getBundleExtra("bb_bundle").getParcelable("bb_prod");
			txt_itemName.setText(product.getName());
			// Puts the cursor after the restored name.
			txt_itemName.setSelection(txt_itemName.getText().length());			
			txt_description.setText(product.getDescription());
			txt_contactNumber.setText(product.getCustomer_mobile());			
			btn_condition.setText(product.getCondition());	
			// Orange text marks a button that holds a chosen value rather than its prompt.
			btn_condition.setTextColor(this.getResources().getColor(R.color.text_orange_color));		
			btn_paymentType.setText(product.getPayment());	
			btn_paymentType.setTextColor(this.getResources().getColor(R.color.text_orange_color));		
			btn_paymentType.clearFocus();
			// Only the names are restored; the state id is resolved from the button text by
			// stateKnown during validation on save.
			mSelectedState = product.getState();
			btn_state.setText(mSelectedState);
			mSelectedSuburb = product.getSuburb();
			btn_suburb.setText(mSelectedSuburb);
			
			String strPrice = product.getPrice();
			txt_salePrice.setText(strPrice);
			// the stored price may lack the $ or hold nothing else: no amount is not free
			strPrice = strPrice.replace("$", "").trim();
			Log.d("SellItemhomeActivity", "altered strPrice = " + strPrice);
			// Example: "$12.50" becomes "12.50", which is positive, so the price stays editable;
			// "$0.00" becomes 0, so the free toggle is on and the field is locked; "$" becomes
			// empty and counts as not free.
			if (strPrice.length() == 0 || Float.parseFloat(strPrice) > 0) {
				tbtn_free.setChecked(false);
				txt_salePrice.setEnabled(true);
				tbtn_free.setBackgroundResource(R.drawable.nofree);
			} else {
				tbtn_free.setChecked(true);
				txt_salePrice.setEnabled(false);
				tbtn_free.setBackgroundResource(R.drawable.free);
			}
			
			// In edit mode the checkbox is hidden, and inputsValid skips the terms check for the
			// same flag.
			chk_terms.setVisibility(View.INVISIBLE);
			lbl_terms.setVisibility(View.GONE);
			btn_save.setText(getResources().getString(R.string.upload_photos));
			
		} else {
			//Ad is added for the first time
			product = new Product();
		}		

		// This listener is attached after the setChecked calls above, so restoring the edit-mode
		// toggle does not overwrite the stored price. Turning free on writes "$0.00" and locks the
		// field; turning it off leaves only "$", with the cursor after it, so the amount is typed
		// behind the sign.
		tbtn_free.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					txt_salePrice.setText("$0.00");
					txt_salePrice.setEnabled(false);
					tbtn_free.setBackgroundResource(R.drawable.free);
				} else {
					txt_salePrice.setText("$");
					txt_salePrice.setEnabled(true);
					tbtn_free.setBackgroundResource(R.drawable.nofree);
					txt_salePrice.setSelection(1);
				}
				//Clear previous errors
				txt_salePrice.setError(null);
			}
		});		

		/*Filter the relevant adapter when the search field text is changed,
		 depending on which list dialog is open*/
		txt_dialogSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {				
				// CONDITION and PAYMENT_TYPE match no branch here, because their dialogs have no
				// search field.
				if (buttonPressed.equalsIgnoreCase(CATEGORY)) {	
					catAdapter.getFilter().filter(s);
					vLog("List item count = " + CategoryAdapter.ItemCount);
				}else if(buttonPressed.equalsIgnoreCase(SUB_CATEGORY)) {								
					subCatAdapter.getFilter().filter(s);					
				}else if (buttonPressed.equalsIgnoreCase(STATE)) {	
					stateAdapter.getFilter().filter(s);
				} else if (buttonPressed.equalsIgnoreCase(SUBURB)) {	
					suburbAdapter.getFilter().filter(s);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		//Call to get required basic data from server
		if (Methods.isDeviceConnected(this)){
			// Both requests return at once; their callbacks fill the banner and the lists later.
			getAdBanner();//Async
			getBasicDataFromServer(userId);//Method is async
		} else {
			// Offline, getBasicDataFromServer is not called at all, so the category and state
			// buttons stay disabled even when the lists are already cached in App.
			smallToast(getString(R.string.msg_check_internet_connection));
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every resume, so for a new ad the state and suburb are refilled from the
		// location each time the screen comes back, and the settings alert is shown again each
		// time the location is unavailable.
		if (inEditMode) {
			// An edited item keeps the state and suburb it was listed in
		} else if (locationClass.canGetLocation()) {

			// Fill state and suburb from the current location
			getAddressDetails(locationClass.getLocation());

		} else {
			// Can't get user's current location
			locationClass.showSettingsAlert();
		}
	}
	
	/**
	 * Reverse-geocodes one address. Its admin area goes to the state and its sub-admin area to the
	 * suburb. Only names are set here: the state id comes later from stateKnown, which accepts the
	 * name only if a region has it, ignoring case.
	 */
	private void getAddressDetails(final Location location) {

		// With no location nothing is filled and the buttons keep their prompts.
		if (location == null) {
			Log.e("getAddressDetails", "location = null");
		} else {

			final Geocoder gcd = new Geocoder(getBaseContext());
			// the geocoder may ask the network: it runs off the main thread, the buttons are filled on it
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// maxResults of 1, so only the first address is ever used.
						final List<Address> addresses = gcd.getFromLocation(location.getLatitude(),
								location.getLongitude(), 1);
						// Views may only be touched on the UI thread, so the result is posted back
						// to it.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// An empty result leaves the state and suburb as they were.
								if (addresses.size() > 0) {
									// Dumps every address field to standard output for inspection;
									// nothing here affects the form.
									System.out
											.println("getLocality = " + addresses.get(0).getLocality());
									System.out
											.println("Admin Area = " + addresses.get(0).getAdminArea());
									System.out
											.println("getCountryCode = " + addresses.get(0).getCountryCode());
									System.out
											.println("getCountryName = " + addresses.get(0).getCountryName());
									System.out
											.println("getFeatureName = " + addresses.get(0).getFeatureName());
									System.out
											.println("getMaxAddressLineIndex = " + addresses.get(0).getMaxAddressLineIndex());
									System.out
											.println("getPhone = " + addresses.get(0).getPhone());
									System.out
											.println("getPostalCode = " + addresses.get(0).getPostalCode());
									System.out
											.println("getPremises = " + addresses.get(0).getPremises());
									System.out
											.println("getSubAdminArea = " + addresses.get(0).getSubAdminArea());
									System.out
											.println("getSubLocality = " + addresses.get(0).getSubLocality());
									System.out
											.println("getSubThoroughfare = " + addresses.get(0).getSubThoroughfare());
									System.out
											.println("getUrl = " + addresses.get(0).getUrl());
									System.out
											.println("getExtras = " + addresses.get(0).getExtras());
									// The suburb button is only relabelled here; it stays disabled
									// until a state is picked from the list and suburbs are
									// loaded.
									mSelectedState = addresses.get(0).getAdminArea();
									mSelectedSuburb = addresses.get(0).getSubAdminArea();
									btn_state.setText(mSelectedState);
									btn_state.setTextColor(getResources().getColor(R.color.text_orange_color));
									btn_suburb.setText(mSelectedSuburb);
									btn_suburb.setTextColor(getResources().getColor(R.color.text_orange_color));
								}
							}
						});
					} catch (IOException e) {
						// On a geocoder I/O failure nothing is filled and the user gets no
						// message.
						e.printStackTrace();
					} catch (Exception e) {
						Log.e("SellItemhomeActivity", "Other than IOException occured");
						e.printStackTrace();
					}
				}
			}).start();

		}
	}
	
	/**
	 * Must run before anything touches the views. It also builds the dialogs, which need the
	 * arrays loaded and the search view inflated first.
	 */
	private void initializeUIObjects(){
		// Initialize UI objects
		btn_save = (Button) findViewById(R.id.activity_fill_item_details_btn_save);
		btn_selectCategory = (Button) findViewById(R.id.activity_fill_item_details_btn_category);
		btn_subCategory = (Button) findViewById(R.id.activity_fill_item_details_btn_subcategory);
		btn_state = (Button) findViewById(R.id.activity_fill_item_details_btn_state);
		btn_suburb = (Button) findViewById(R.id.activity_fill_item_details_btn_suburb);
		btn_condition = (Button) findViewById(R.id.activity_fill_item_details_btn_condition);
		btn_paymentType = (Button) findViewById(R.id.activity_fill_item_details_btn_paymenttype);

		tbtn_free = (ToggleButton) findViewById(R.id.activity_fill_item_details_tbtn_free);

		chk_terms = (CheckBox) this
				.findViewById(R.id.activity_fill_item_details_chk_terms);

		txt_itemName = (EditText) findViewById(R.id.activity_fill_item_details_txt_name);
		txt_description = (EditText) findViewById(R.id.activity_fill_item_details_txt_desc);
		txt_salePrice = (EditText) findViewById(R.id.activity_fill_item_details_txt_price);
		txt_contactNumber = (EditText) findViewById(R.id.activity_fill_item_details_txt_contact);

		back = (TextView) findViewById(R.id.header_lbl_back);
		lblACtivityName = (TextView) findViewById(R.id.header_lbl_activity_name);
		lblACtivityName.setText(R.string.sell_an_item);
		

		// Initialise lables which are click-able
		lbl_terms = (TextView) this
				.findViewById(R.id.activity_fill_item_details_lbl_link_terms);

		// Set listeners
		back.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		btn_selectCategory.setOnClickListener(this);
		btn_subCategory.setOnClickListener(this);
		btn_state.setOnClickListener(this);
		btn_suburb.setOnClickListener(this);
		btn_condition.setOnClickListener(this);
		btn_paymentType.setOnClickListener(this);
		lbl_terms.setOnClickListener(this);

		// The four list buttons stay disabled until their data arrives: in prepareCategoryData, in
		// prepareStateData, and in the sub-category and suburb callbacks.
		btn_selectCategory.setEnabled(false);
		btn_subCategory.setEnabled(false);
		btn_state.setEnabled(false);
		btn_suburb.setEnabled(false);

		
		// Loaded before getDialog so that the dialog items and the arrays indexed by
		// DialogListener are the same.
		conditions =this.getResources().getStringArray(R.array.condition_array);
		paymentTypes = this.getResources().getStringArray(R.array.payment_type_array);
		
		conditionDialog = (AlertDialog) getDialog(conditions);
		paymentTypeDialog = (AlertDialog) getDialog(paymentTypes);
		prog_dialog = new ProgressDialog(this);
		prog_dialog.setMessage("Please wait");
		// Not cancelable, so the user waits until a callback cancels it.
		prog_dialog.setCancelable(false);
		mInflater = getLayoutInflater();

		// Inflated once with no parent; every list dialog shows this same view.
		inflatedDialogView = mInflater.inflate(R.layout.search_list_view,
				null);

		// getDialog() wraps inflatedDialogView, so it must follow the inflate; a view can have
		// only one parent, so this dialog is built once and reused.
		mAlertDialog = (AlertDialog) getDialog();
		list_dialogListview = (ListView) inflatedDialogView
				.findViewById(R.id.search_lv);
		txt_dialogSearch = (EditText) inflatedDialogView
				.findViewById(R.id.search_inputSearch);
		lblNoResultsFound = (TextView) inflatedDialogView
				.findViewById(R.id.search_lbl_no_results);

		// onItemClick serves all four list kinds and tells them apart by buttonPressed.
		list_dialogListview.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		Bundle bundle = null;
		switch (v.getId()) {
		case R.id.header_lbl_back:
			finish();
			break;
		case R.id.activity_fill_item_details_btn_category:
			// Each list case sets buttonPressed before showing, so the search watcher and
			// onItemClick act on this list. setAdapter swaps the contents of the shared list, and
			// the no-results label is reset.
			buttonPressed = CATEGORY;
			list_dialogListview.setAdapter(catAdapter);
			list_dialogListview.setVisibility(View.VISIBLE);
			lblNoResultsFound.setVisibility(View.GONE);
			mAlertDialog.show();
			break;
		case R.id.activity_fill_item_details_btn_subcategory :
			buttonPressed = SUB_CATEGORY;
			list_dialogListview.setAdapter(subCatAdapter);
			list_dialogListview.setVisibility(View.VISIBLE);
			lblNoResultsFound.setVisibility(View.GONE);
			mAlertDialog.show();
			break;			
		case R.id.activity_fill_item_details_btn_state:
			buttonPressed = STATE;
			list_dialogListview.setAdapter(stateAdapter);
			list_dialogListview.setVisibility(View.VISIBLE);
			lblNoResultsFound.setVisibility(View.GONE);
			mAlertDialog.show();
			break;
		case R.id.activity_fill_item_details_btn_suburb:
			buttonPressed = SUBURB;
			list_dialogListview.setAdapter(suburbAdapter);
			list_dialogListview.setVisibility(View.VISIBLE);
			lblNoResultsFound.setVisibility(View.GONE);
			mAlertDialog.show();
			break;
		case R.id.activity_fill_item_details_btn_condition:
			// buttonPressed also routes DialogListener, which is shared by the condition and
			// payment dialogs.
			buttonPressed = CONDITION;
			conditionDialog.show();
			break;
		case R.id.activity_fill_item_details_btn_paymenttype:
			buttonPressed = PAYMENT_TYPE;
			paymentTypeDialog.show();
			break;
		case R.id.activity_fill_item_details_lbl_link_terms:
			// The user id is read again from preferences; for example, id 42 gives the base
			// address followed by "42".
			String url = new StringBuilder(termsLink).append(SPManager.retriveInt("USERID")).toString();
			intent = new Intent(this, WebActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("activity_name", "Terms and Conditions");
			startActivity(intent);	
			break;
		case R.id.activity_fill_item_details_btn_save:

			// inputsValid shows its own message on failure, and save does nothing more.
			if (inputsValid()) {

				// Store contents of fields to product
				product.setName(txt_itemName.getText().toString());
				// Button texts are stored as the chosen values; inputsValid has already rejected
				// the prompt texts, so they hold real picks.
				product.setCategory_name(btn_selectCategory.getText().toString());
				product.setSubcategory_name(btn_subCategory.getText().toString());
				product.setState(btn_state.getText().toString());
				product.setSuburb(btn_suburb.getText().toString());
				product.setPrice(txt_salePrice.getText().toString());
				product.setCondition(btn_condition.getText().toString());
				product.setPayment(btn_paymentType.getText().toString());
				vLog("btn_paymentType.getText().toString() = " + btn_paymentType.getText().toString());
				product.setCustomer_mobile(txt_contactNumber.getText().toString());
				product.setDescription(txt_description.getText().toString());

				// The state id was just set by stateKnown inside inputsValid, so it matches the
				// button text even when the name came from the location or from the edited
				// product.
				product.setCategory_id(mSelectedCategoryId);
				product.setSubcategory_id(mSelectedSubCategoryId);
				product.setState_id(mSelectedStateId);

				// Launch next activity
				intent = new Intent(this, PutItemImagesActivity.class);
				// The product travels inside a Bundle stored under "bb_bundle", together with the
				// edit-mode flag.
				bundle = new Bundle();
				bundle.putParcelable("bb_prod_to_sell", product);
				intent.putExtra("bb_bundle", bundle);
				intent.putExtra("inEditMode", inEditMode);
				startActivity(intent);
			}
			break;	
			case R.id.advertising_banner_img:
				case R.id.advertising_logo:
					//Open the advertiser's page, once the advertising request has given it
					if (ad_url != null)
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad_url)));
					break;	
		default:
			break;
		}

	}

	/*
	 * Validate user inputs; Do not accept any empty contents or
	 * 'select xx' default values, too short contact numbers, or unchecked check
	 * box
	 */
	private boolean inputsValid() {
		// Checks run in a fixed order and stop at the first failing field, so only one message
		// shows. Text fields get an inline error and focus, while buttons fail with a toast while
		// they still show their prompt string, compared after trim and ignoring case.
		if (btn_selectCategory.getText().toString().trim()
				.equalsIgnoreCase(getString(R.string.select_category))) {
			showSmallToast("Category");
		} else if (btn_subCategory.getText().toString().trim()
				.equalsIgnoreCase(getString(R.string.sub_category))) {
			showSmallToast("Sub-category");
		} else if (txt_itemName.getText().toString().trim().length()==0) {		
			txt_itemName.setError(Html.fromHtml("<font color=red>Please enter the item name</font>"));			
			txt_itemName.requestFocus();
		} else if (txt_salePrice.getText().toString().replace("$", "").trim().length()==0) {
			txt_salePrice.setError(Html.fromHtml("<font color=red>Please enter the item price</font>"));			
			txt_salePrice.requestFocus();
		} else if (txt_description.getText().toString().trim().length()==0) {
			txt_description.setError(Html.fromHtml("<font color=red>Please enter the item description</font>"));			
			txt_description.requestFocus();
		} else if (btn_state.getText().toString().trim()
				.equalsIgnoreCase(getString(R.string.state_item_located)) || !stateKnown()) {
			showSmallToast("State");
		} else if (btn_suburb.getText().toString().trim()
				.equalsIgnoreCase(getString(R.string.suburb_item_located))) {
			showSmallToast("Suburban");
		} else if (txt_contactNumber.getText().toString().trim()
				.length() < CONTACT_NUMBER_LEGTH ) {	
			txt_contactNumber.setError(Html.fromHtml("<font color=red>Minimum 8 digits required</font>"));			
			txt_contactNumber.requestFocus();
		} else if (btn_condition.getText().toString().trim()
				.equalsIgnoreCase(getString(R.string.item_condition))) {
			showSmallToast("Condition");
		} else if (btn_paymentType.getText().toString().trim()
				.equalsIgnoreCase(getString(R.string.payment_type))) {		
			showSmallToast("Payment type");
		} else {
			//Skip terms check if in edit mode
			if (!chk_terms.isChecked() && !inEditMode) {	
				smallToast("Please check the terms and conditions");
			} else {
				return true;
			}
		}
		return false;
	}
	/*
	 * Takes the id of the state that the button shows, whether picked, located or edited;
	 * false where no region has its name */
	private boolean stateKnown() {
		// Reset first, so an id from an earlier pick cannot survive a name that no longer matches.
		// The loop has no break, so if names repeat the last match wins. Example: the button shows
		// "north" and a region named "North" has value "3", so the id becomes "3" and true is
		// returned. An empty regionList always gives false and blocks saving.
		mSelectedStateId = "0";
		for (Region region : App.regionList) {
			if (region.getName().equalsIgnoreCase(btn_state.getText().toString().trim()))
				mSelectedStateId = region.value;
		}
		return !mSelectedStateId.equals("0");
	}

	private void showSmallToast(String field){
		smallToast("Please provide the value for " + field);
	}


	/*
	 *  Get the categories and regions data from server */
	private void getBasicDataFromServer(final int userId) {

		// Categories are cached in App.categoryList and fetched only when it is empty; otherwise
		// the cached list is used straight away.
		if (App.categoryList.size() == 0) {
			prog_dialog.setTitle("Getting categories");
			prog_dialog.show();
			
			App.getRetroInterfaceInstance().getCatList(userId + "",
					new Callback<ArrayList<Category>>() {
						@Override
						public void success(ArrayList<Category> result,
								Response response) {
							vLog("#getCatList#" + response.getStatus());
							vLog("UserId = " + userId);
							vLog("result.size() = " + result.size());

							// An empty result leaves the category button disabled, but the
							// progress dialog is still cancelled.
							if (result.size() != 0) {
								App.categoryList.clear();
								App.categoryList.addAll(result);
								prepareCategoryData();
							}
							if (prog_dialog.isShowing())
								prog_dialog.cancel();
						}

						@Override
						public void failure(RetrofitError err) {
							smallToast("Failed to get categories");
							err.printStackTrace();
							if (prog_dialog.isShowing())
								prog_dialog.cancel();
						}
					});
		} else {
			// categoryList is not empty, so show the list
			prepareCategoryData();
		}
		
		// Both requests can be in flight at once and share the progress dialog; whichever finishes
		// first cancels it.
		if (App.regionList.size() == 0) {
			prog_dialog.setTitle("Getting States");
			// Not shown again if the category request already showed it.
			if (!prog_dialog.isShowing())
				prog_dialog.show();
			App.getRetroInterfaceInstance().getRegion(userId + "",
					new Callback<Regions>() {

						@Override
						public void success(Regions result, Response response) {
							vLog("#getRegion#" + response.getStatus());
							vLog("UserId = " + userId);
							vLog("result.response.size() = "
									+ result.response.size());

							if (result.response.size() != 0) {
								App.regionList.clear();
								App.regionList.addAll(result.response);
								prepareStateData();
								
							}
							if (prog_dialog.isShowing())
								prog_dialog.cancel();
						}

						@Override
						public void failure(RetrofitError err) {
							if (prog_dialog.isShowing())
								prog_dialog.cancel();
							smallToast("Failed to get region data");
							
						}
					});
		} else {
			// regionList is not empty, so show the list
			prepareStateData();
		}
		

	}

	/**
	 * Fetches the sub-categories of parentId and builds a fresh adapter. The first result is
	 * preselected, so a category pick alone gives a valid sub-category without opening the dialog.
	 */
	private void getSubcategoriesData(final String parentId) {
		prog_dialog.setTitle("Getting sub-categories");
		if (!prog_dialog.isShowing())
			prog_dialog.show();

		App.getRetroInterfaceInstance().getSubCatList(userId + "",
				parentId , new Callback<ArrayList<Category>>() {

					@Override
					public void success(ArrayList<Category> result,
							Response response) {
						vLog("#getSubCatList#" + response.getStatus());
						vLog("UserId = " + userId);
						vLog("parentId = " + parentId);
						vLog("result.size() = " + result.size());

						if (result.size() != 0) {							
							subCatAdapter = new SubCategoryAdapter(SellItemhomeActivity.this, result);
							btn_subCategory.setText(result.get(0).name);
							btn_subCategory.setTextColor(getResources().getColor(R.color.text_orange_color));
							mSelectedSubCategory = result.get(0).name;
							mSelectedSubCategoryId = result.get(0).category_id;
							btn_subCategory.setEnabled(true);
							list_dialogListview.setVisibility(View.VISIBLE);
							lblNoResultsFound.setVisibility(View.GONE);
							
							//Set subcat if in edit mode, while the item's own category is chosen
							if (inEditMode && parentId.equals(product.getCategory_id())){
								mSelectedSubCategoryId = product.getSubcategory_id();
								
								//Make the corresponding sub cat name selected
								for (int i = 0 ; i < result.size(); i++){
									if (mSelectedSubCategoryId.equalsIgnoreCase(result.get(i).category_id)){
										btn_subCategory.setText(result.get(i).name);
										btn_subCategory.setTextColor(getResources().getColor(R.color.text_orange_color));
										break;
									}
								}
								
							} //end -- in Edit mode
							
						} else {
							// no sub-categories: none of the last category's stays chosen
							mSelectedSubCategory = "";
							mSelectedSubCategoryId = "0";
							// Putting the prompt back makes inputsValid reject the sub-category
							// until a category with sub-categories is picked.
							btn_subCategory.setText(R.string.sub_category);
							btn_subCategory.setEnabled(false);
							list_dialogListview.setVisibility(View.GONE);
							lblNoResultsFound.setVisibility(View.VISIBLE);
						} //end - if (result.size != 0)

						if (prog_dialog.isShowing())
							prog_dialog.cancel();

					}

					@Override
					public void failure(RetrofitError err) {
						smallToast("Failed to get sub-categories");
						if (prog_dialog.isShowing())
							prog_dialog.cancel();
					}
				});

	}

	/**
	 * The state is sent by name, not by id.
	 */
	private void getSuburbData(String state) {
		if (!prog_dialog.isShowing()) {
			prog_dialog.show();
			prog_dialog.setTitle(R.string.getting_suburbs);
		}
		App.getRetroInterfaceInstance().getSuburb(userId + "", state,
				new Callback<Suburbs>() {

					@Override
					public void success(Suburbs result, Response response) {
						vLog("#getSuburb#" + response.getStatus());
						vLog("UserId = " + userId);
						vLog("result.response.size() = "
								+ result.response.size());

						if (result.response.size() != 0) {
							suburbAdapter = new SuburbAdapter(
									SellItemhomeActivity.this, result.response);
							btn_suburb.setEnabled(true);
							list_dialogListview.setVisibility(View.VISIBLE);
							lblNoResultsFound.setVisibility(View.GONE);
							// The first suburb is preselected, as with sub-categories.
							mSelectedSuburb = result.response.get(0).name;
							
							//Set suburb default value
							btn_suburb.setText(mSelectedSuburb);
						  	btn_suburb.setTextColor(getResources().getColor(R.color.text_orange_color));
						  	mSelectedSuburbId = result.response.get(0).suburb_id;
						  	
						  	//Set suburb if in edit mode
						  	if (inEditMode){
						  		mSelectedSuburb = product.getSuburb();
						  		//Get corresponding suburb id
						  		for (int i=0; i<result.response.size(); i++){
						  			if (mSelectedSuburb.equalsIgnoreCase(result.response.get(i).name)){
						  				mSelectedSuburbId = result.response.get(i).suburb_id;
						  				btn_suburb.setText(mSelectedSuburb);
									  	btn_suburb.setTextColor(getResources().getColor(R.color.text_orange_color));
									  	break;
						  			}
						  		}
						  	}
						} else {
							// no suburbs in this state: none of the last state's stays chosen
							mSelectedSuburb = "";
							// Putting the prompt back makes inputsValid reject the suburb.
							btn_suburb.setText(R.string.suburb_item_located);
							btn_suburb.setEnabled(false);
							list_dialogListview.setVisibility(View.GONE);
							lblNoResultsFound.setVisibility(View.VISIBLE);
						}

						if (prog_dialog.isShowing())
							prog_dialog.cancel();

					}

					@Override
					public void failure(RetrofitError err) {
						smallToast("Failed to get suburbans");
						err.printStackTrace();
						if (prog_dialog.isShowing())
							prog_dialog.cancel();
					}
				});

	}

	/**
	 * Called both from the cached path and from the fetch callback.
	 */
	public void prepareCategoryData() {
		if (!App.categoryList.isEmpty()) {			
			catAdapter = new CategoryAdapter(this, App.categoryList);
			btn_selectCategory.setEnabled(true);
			list_dialogListview.setVisibility(View.VISIBLE);
			lblNoResultsFound.setVisibility(View.GONE);
			
			//If in edit mode then set the relevant cat name and load relevant sub cat
			if(inEditMode){
				mSelectedCategoryId = product.getCategory_id();
				for (int i=0; i<App.categoryList.size(); i++){
					if (mSelectedCategoryId.equalsIgnoreCase(App.categoryList.get(i).category_id)){
						btn_selectCategory.setText(App.categoryList.get(i).name);
						btn_selectCategory.setTextColor(getResources().getColor(R.color.text_orange_color));
						break;
					}
				}//end - for
				//Load corresponding sub cat
				getSubcategoriesData(mSelectedCategoryId);
			} //end - if inEditMode
		} else {
			list_dialogListview.setVisibility(View.GONE);
			lblNoResultsFound.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Building the adapter is what enables the state button.
	 */
	public void prepareStateData() {
		if (!App.regionList.isEmpty()) {			
			stateAdapter = new StateAdapter(SellItemhomeActivity.this, App.regionList);
			btn_state.setEnabled(true);		
			list_dialogListview.setVisibility(View.VISIBLE);
			lblNoResultsFound.setVisibility(View.GONE);			
			
		} else {
			list_dialogListview.setVisibility(View.GONE);
			lblNoResultsFound.setVisibility(View.VISIBLE);
		}

	}

	
	/**
	 * Both item dialogs share one listener type, which reads buttonPressed to know which array the
	 * clicked index belongs to.
	 */
	public Dialog getDialog(String[] items) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setCancelable(true);
		alertDialog.setTitle("Select");
		alertDialog.setItems(items, new DialogListener());
		return alertDialog.create();

	}

	/**
	 * Relies on onClick having set buttonPressed before the dialog was shown.
	 */
	private class DialogListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			if (buttonPressed.equalsIgnoreCase(CONDITION)) {
				// The index maps straight into the array, so item 2 gives conditions[2].
				mSelectedCondition = conditions[which];
				btn_condition.setText(mSelectedCondition);
				btn_condition.setTextColor(getResources().getColor(R.color.text_orange_color));
				conditionDialog.cancel();
			} else if (buttonPressed.equalsIgnoreCase(PAYMENT_TYPE)) {
				String selectedPaymentType = paymentTypes[which];
				btn_paymentType.setText(selectedPaymentType);
				btn_paymentType.setTextColor(getResources().getColor(R.color.text_orange_color));
				paymentTypeDialog.cancel();
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//Category object is used to access both cat and subcat details in subcategory
		if (buttonPressed.equalsIgnoreCase(CATEGORY)) {
			
			// The position is handed straight to the adapter the list currently shows.
			Category category = catAdapter.getItem(position);
			mSelectedCategory = category.name;
			mSelectedCategoryId = category.category_id;
			vLog("mSelectedCategory =" + mSelectedCategory);
			vLog("mSelectedCategoryId =" + mSelectedCategoryId);
			btn_selectCategory.setText(mSelectedCategory);
			btn_selectCategory.setTextColor(getResources().getColor(R.color.text_orange_color));
			// Clearing the search text fires the watcher while buttonPressed still names this
			// list, so its filter is reset for the next open.
			txt_dialogSearch.setText("");
			
			//Get the corresponding sub catgories list
			if (Methods.isDeviceConnected(this)){
				// A new category replaces the sub-category choices; the callback preselects the
				// first one.
				getSubcategoriesData(mSelectedCategoryId);
			} else {
				smallToast(getString(R.string.msg_check_internet_connection));
			}
			mAlertDialog.cancel();
			
		}else if (buttonPressed.equalsIgnoreCase(SUB_CATEGORY)){
			
			Category sub_category=subCatAdapter.getItem(position);			
			mSelectedSubCategory = sub_category.name;
			mSelectedSubCategoryId = sub_category.category_id;
			vLog("mSelectedSubCategory =" + mSelectedSubCategory);
			vLog("mSelectedSubCategoryId =" + mSelectedSubCategoryId);
			btn_subCategory.setText(mSelectedSubCategory);
			btn_subCategory.setTextColor(getResources().getColor(R.color.text_orange_color));
			txt_dialogSearch.setText("");
			mAlertDialog.cancel();
			
		} else if (buttonPressed.equalsIgnoreCase(STATE)) {
			// region.value is the id and region.name is the name sent to getSuburbData.
			Region region = stateAdapter.getItem(position);
			mSelectedState = region.name;
			mSelectedStateId = region.value;
			btn_state.setText(mSelectedState);
			btn_state.setTextColor(getResources().getColor(R.color.text_orange_color));
			txt_dialogSearch.setText("");
			if (Methods.isDeviceConnected(this)){
				getSuburbData(mSelectedState);
			} else {
				smallToast(getString(R.string.msg_check_internet_connection));
			}
			mAlertDialog.cancel();
		} else if (buttonPressed.equalsIgnoreCase(SUBURB)) {
			Suburb suburb = suburbAdapter.getItem(position);
			mSelectedSuburb = suburb.name;
			btn_suburb.setText(mSelectedSuburb);
			btn_suburb.setTextColor(getResources().getColor(R.color.text_orange_color));
			txt_dialogSearch.setText("");
			mAlertDialog.cancel();
		}

	}

	/**
	 * Wraps the shared search view; it is built once in initializeUIObjects and shown again for
	 * each list.
	 */
	public Dialog getDialog() {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setCancelable(true);
		alertDialog.setTitle(getString(R.string.select));
		alertDialog.setView(inflatedDialogView);

		return alertDialog.create();

	}
	/**
	 * The ad views are looked up here, and this runs only when the device is online. The request
	 * asks for ads for the "Sell an Item" screen; only the first ad is used, its address is kept
	 * in ad_url for clicks, and its banner and logo are loaded with Picasso, fitted to the views.
	 */
	private void getAdBanner() {
		imgAd_logo = (ImageView) findViewById(R.id.advertising_logo);
		imgAd_banner = (ImageView) findViewById(R.id.advertising_banner_img);
		imgAd_banner.setOnClickListener(this);
		imgAd_logo.setOnClickListener(this);
		App.getRetroInterfaceInstance().getAdvertising(
				SPManager.retriveInt("USERID") + "", "Sell an Item",
				new Callback<ArrayList<Advertise>>() {

					@Override
					public void success(ArrayList<Advertise> result,
							Response response) {
						if (result.size() > 0) {
							ad_url = result.get(0).getUrl();
							vLog("in success ad_url = "+ad_url);
							Picasso.with(SellItemhomeActivity.this)
									.load(result.get(0)
											.getPartner_advertisement_banner())
									.fit().into(imgAd_banner);
							Picasso.with(SellItemhomeActivity.this)
									.load(result.get(0).getPartner_logo()).fit()
									.into(imgAd_logo);
						} else {
							// With no ad, the images keep whatever the layout gives them and
							// ad_url stays null, so clicks do nothing.
							smallToast("No advertizes received");
						}

					}

					@Override
					public void failure(RetrofitError error) {
						smallToast("failed to fetch advertizes");
						error.printStackTrace();
					}
				});
	}

	@Override
	public void onLocationChanged(Location location) {
		
	}
	
}
