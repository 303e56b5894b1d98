/*
 * Collects the search criteria for buying an item and passes them to BuyItemListActivity. On
 * creation it wires the views and, when online, requests an advert and fills the shared
 * App.categoryList and App.regionList from the server, or reuses them if they are already filled,
 * then builds the adapters that enable the category and state buttons. A single AlertDialog
 * holding a filterable list is reused for the category, state and suburb picks, and buttonPressed
 * records which of the three is open so the text watcher and onItemClick use the matching adapter.
 * Picking a state starts a suburb request that preselects the first suburb. The search button
 * packs the mode, ids, suburb, search text and email flag into an Intent.
 */
package com.bradarex.ui.activities.buyitem;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.app.bradarex.R;
import com.bradarex.adapters.CategoryAdapter;
import com.bradarex.adapters.StateAdapter;
import com.bradarex.adapters.SuburbAdapter;
import com.bradarex.app.App;
import com.bradarex.app.BaseActivity;
import com.bradarex.utils.Methods;
import com.bradarex.utils.SPManager;
import com.bradarex.ws.models.Advertise;
import com.bradarex.ws.models.Category;
import com.bradarex.ws.models.Region;
import com.bradarex.ws.models.Regions;
import com.bradarex.ws.models.Suburb;
import com.bradarex.ws.models.Suburbs;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SearchBuyItemActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	Button btn_buy_item_search, btnCategory, btnState, btnSuburb;
	ToggleButton tbtn_email;
	RadioGroup rgrp_mode;
	EditText txt_dialogSearch, txtSearch;
	TextView back, lblACtivityName,lblNoResultsFound;
	ImageView imgAd_banner, imgAd_logo;
	ListView list_dialogListview;
	CategoryAdapter catAdapter;
	StateAdapter stateAdapter;
	SuburbAdapter suburbAdapter;
	LayoutInflater mInflater;
	View inflatedDialogView;
	AlertDialog mAlertDialog;
	/**
	 * The ids default to "0" and the names to empty strings, and these are what the Intent carries
	 * when nothing is picked; an empty mSelectedCategory is how onClick detects a missing category
	 * in category mode.
	 */
	String mSelectedCategoryId = "0", mSelectedStateId = "0", mSelectedCategory = "", ad_url;
	String mSelectedState = "", mSelectedSuburb = "";
	ProgressDialog prog_dialog;
	/**
	 * Holds CATEGORY, STATE or SUBURB once a picker button is clicked; while it is empty, the text
	 * watcher and onItemClick match no branch and do nothing.
	 */
	String buttonPressed = "";
	int userId = 0;
	/**
	 * Either "search" or "category", set by the radio group and sent as the "mode" extra.
	 */
	String selected_mode = "search";


	/**
	 * These values are compared with equalsIgnoreCase against buttonPressed.
	 */
	static final String CATEGORY = "Category", STATE = "State", SUBURB = "Suburb";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_buy_item);
		vLog("Lat = " + App.latitude);
		vLog("Long = " + App.longitude);
		// Must run before the listeners below, because it creates the dialog views that
		// txt_dialogSearch and the list belong to.
		InitializeUIObjects();

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});
		
		// Each picker button is enabled only after its adapter exists (prepareCategoryData,
		// prepareStateData, getSuburbData), so the dialog is never opened on an adapter that was
		// never set.
		btnCategory.setEnabled(false);
		btnState.setEnabled(false);
		btnSuburb.setEnabled(false);
		
		// The stored user id is sent as a string with every server request on this screen.
		userId = SPManager.retriveInt("USERID");
		
		tbtn_email.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					tbtn_email.setBackgroundResource(R.drawable.on);
				} else {
					tbtn_email.setBackgroundResource(R.drawable.off);
				}

			}
		});

		rgrp_mode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// The mode is chosen by comparing the checked button's label with the categories
				// string; any other label counts as search mode. Category mode shows only the
				// category button, and search mode shows state, suburb and the text field.
				RadioButton rbtn = (RadioButton) findViewById(rgrp_mode.getCheckedRadioButtonId());
	
				if (rbtn.getText().toString().equalsIgnoreCase(getResources().getString(R.string.categories))) {
					selected_mode = "category";
					btnState.setVisibility(View.GONE);
					btnSuburb.setVisibility(View.GONE);
					txtSearch.setVisibility(View.GONE);
					btnCategory.setVisibility(View.VISIBLE);
				} else {
					selected_mode = "search";
					btnState.setVisibility(View.VISIBLE);
					btnSuburb.setVisibility(View.VISIBLE);
					txtSearch.setVisibility(View.VISIBLE);
					btnCategory.setVisibility(View.GONE);
				}
			}
		});

		txt_dialogSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Filters whichever adapter the dialog currently shows. The box is cleared after
				// every pick, so the next opening starts unfiltered.
				if (buttonPressed.equalsIgnoreCase(CATEGORY))
					catAdapter.getFilter().filter(s);
				else if (buttonPressed.equalsIgnoreCase(STATE))
					stateAdapter.getFilter().filter(s);
				else if (buttonPressed.equalsIgnoreCase(SUBURB)) {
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

		// Without a connection neither the advert nor the lists load, so the picker buttons stay
		// disabled.
		if (Methods.isDeviceConnected(this)) {
			getAdBanner();
			getBasicDataFromServer(userId);
		} else {
			smallToast(getString(R.string.msg_check_internet_connection));
		}

	}

	private void InitializeUIObjects() {
		btn_buy_item_search = (Button) findViewById(R.id.btn_buy_item_search);
		btnCategory = (Button) findViewById(R.id.activity_search_buy_item_btn_category);
		btnState = (Button) findViewById(R.id.activity_search_buy_item_btn_state);
		btnSuburb = (Button) findViewById(R.id.activity_search_buy_item_btn_suburb);
		tbtn_email = (ToggleButton) findViewById(R.id.activity_search_buy_item_tbtn_email_alert);
		rgrp_mode = (RadioGroup) findViewById(R.id.activity_search_buy_item_rgrp_searchtype);
		txtSearch = (EditText) findViewById(R.id.activity_search_buy_item_txt_search);
		back = (TextView) findViewById(R.id.header_lbl_back);
		lblACtivityName = (TextView) findViewById(R.id.header_lbl_activity_name);
		lblACtivityName.setText(R.string.buy_an_item);
		// setting listener on widgets
		btn_buy_item_search.setOnClickListener(this);
		btnCategory.setOnClickListener(this);
		btnState.setOnClickListener(this);
		btnSuburb.setOnClickListener(this);

		// setting progress dailog default instance
		prog_dialog = new ProgressDialog(this);
		prog_dialog.setMessage(getString(R.string.please_wait));
		prog_dialog.setCancelable(false);
		// making dialog object that will hold listview
		mInflater = getLayoutInflater();
		// The dialog's view is inflated once and reused for all three lists; getDialog must run
		// after this line because the builder takes inflatedDialogView.
		inflatedDialogView = mInflater.inflate(R.layout.search_list_view, null);
		this.mAlertDialog = (AlertDialog) this.getDialog();
		// giving reference of views from search list, activity
		list_dialogListview = (ListView) inflatedDialogView.findViewById(R.id.search_lv);
		txt_dialogSearch = (EditText) inflatedDialogView.findViewById(R.id.search_inputSearch);
		lblNoResultsFound = (TextView)inflatedDialogView.findViewById(R.id.search_lbl_no_results);

		// This activity handles picks from all three lists in onItemClick, telling them apart by
		// buttonPressed.
		list_dialogListview.setOnItemClickListener(this);
	}

	/**
	 * Builds a cancelable dialog titled with the select string around the shared list view; it is
	 * called once, during InitializeUIObjects.
	 */
	public Dialog getDialog() {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setCancelable(true);
		alertDialog.setTitle(getString(R.string.select));
		alertDialog.setView(this.inflatedDialogView);
		return alertDialog.create();
	}

	// handling clicks
	@Override
	public void onClick(View v) {
		// starting activity (on Click of List button)
		if (v == btn_buy_item_search) {

			// A category is required only in category mode. In search mode nothing is checked, so
			// untouched fields go out with their defaults, for example category_id "0" and suburb
			// "".
			if (selected_mode.equalsIgnoreCase("category") && mSelectedCategory.length() <= 0) {
				smallToast(getString(R.string.msg_please_select_category));
			} else {
				vLog("mSelectedCategoryId = " + mSelectedCategoryId);
				vLog("selected_mode = " + selected_mode);
				vLog("mSelectedStateId = " + mSelectedStateId);
				Intent intent = new Intent(SearchBuyItemActivity.this, BuyItemListActivity.class);		
				intent.putExtra("mode", selected_mode);
				intent.putExtra("category_id", mSelectedCategoryId);
				intent.putExtra("state_id", mSelectedStateId);
				intent.putExtra("suburb", mSelectedSuburb);
				intent.putExtra("searchkey", txtSearch.getText().toString());
				// The toggle is sent as the int 1 when checked and 0 otherwise.
				intent.putExtra("email_alert", tbtn_email.isChecked()?1:0);
				startActivity(intent);
			}
		} else if (v == this.btnCategory) {
			buttonPressed = CATEGORY;
			this.list_dialogListview.setAdapter(this.catAdapter);
			list_dialogListview.setVisibility(View.VISIBLE);
			lblNoResultsFound.setVisibility(View.GONE);
			this.mAlertDialog.show();

		} else if (v == this.btnState) {
			buttonPressed = STATE;
			this.list_dialogListview.setAdapter(this.stateAdapter);
			list_dialogListview.setVisibility(View.VISIBLE);
			lblNoResultsFound.setVisibility(View.GONE);
			this.mAlertDialog.show();

		} else if (v == this.btnSuburb) {
			// Unlike the other two branches, this one keeps the list and no-results visibility
			// left by the last getSuburbData response.
			buttonPressed = SUBURB;
			this.list_dialogListview.setAdapter(this.suburbAdapter);
			this.mAlertDialog.show();

		} else if (v == imgAd_banner || v == imgAd_logo) {
			// the ad link is only known once the advertising request has succeeded
			if (ad_url != null) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad_url)));
			}
		}
	}

	// getting suburbs data from server
	private void getSuburbData(String state) {
		// The title is updated even when the progress dialog is already showing; show is only
		// called if it is not.
		prog_dialog.setTitle(getString(R.string.getting_suburbs));
		if (!prog_dialog.isShowing()) {
			prog_dialog.show();
		}
		// The state's name, not its id, is sent for the suburb lookup.
		App.getRetroInterfaceInstance().getSuburb(userId + "", state, new Callback<Suburbs>() {

			@Override
			public void success(Suburbs result, Response response) {
				vLog("#getSuburb#" + response.getStatus());
				vLog("UserId = " + userId);
				vLog("result.response.size() = " + result.response.size());

				if (result.response.size() == 0) {
					// no suburbs in this state: none of the last state's stays chosen
					suburbAdapter = new SuburbAdapter(SearchBuyItemActivity.this, result.response);
					mSelectedSuburb = "";
					btnSuburb.setText("Select suburb");
					btnSuburb.setEnabled(false);
					list_dialogListview.setVisibility(View.GONE);
					lblNoResultsFound.setVisibility(View.VISIBLE);
				} else {

					// For example, if the response holds suburbs A and B, the button shows A and
					// mSelectedSuburb becomes "A", which is searched with unless another suburb is
					// picked.
					suburbAdapter = new SuburbAdapter(SearchBuyItemActivity.this, result.response);
					// preselecting the first suburb
					mSelectedSuburb = result.response.get(0).name;
					btnSuburb.setText(mSelectedSuburb);
					btnSuburb.setTextColor(getResources().getColor(R.color.text_orange_color));
					btnSuburb.setEnabled(true);
					list_dialogListview.setVisibility(View.VISIBLE);
					lblNoResultsFound.setVisibility(View.GONE);
				}

				if (prog_dialog.isShowing()) {
					prog_dialog.cancel();
				}

			}

			@Override
			public void failure(RetrofitError err) {
				// On failure, the previous suburb adapter, selection and button state are left as
				// they were.
				smallToast("Failed to get suburbans");
				vLog(err.getMessage());
				if (prog_dialog.isShowing()) {
					prog_dialog.cancel();
				}
			}
		});
	}

	// getting data from server
	private void getBasicDataFromServer(final int userId) {
		// first check if Category list is empty or not
		if (App.categoryList.size() == 0) {
			// The lists are cached in App, so only a visit that finds App.categoryList empty
			// fetches categories; otherwise the adapter is built straight from the cache.
			if (Methods.isDeviceConnected(this)) {
				prog_dialog.setTitle("Getting categories");
				prog_dialog.show();
				App.getRetroInterfaceInstance().getCatList(userId+"", new Callback<ArrayList<Category>>() {
					@Override
					public void success(ArrayList<Category> result, Response response) {
						vLog("#getCatList#" + response.getStatus());
						vLog("UserId = " + userId);

						vLog("result.size() = " + result.size());

						// An empty answer leaves the cache empty, so the category button stays
						// disabled and the next visit fetches again.
						if (result.size() != 0) {
							App.categoryList.clear();
							App.categoryList.addAll(result);
							prepareCategoryData();
						}
						// with the states at hand no other answer is awaited
						if (prog_dialog.isShowing() && !App.regionList.isEmpty()) {
							prog_dialog.cancel();
						}
					}

					@Override
					public void failure(RetrofitError err) {
						smallToast("Failed to get categories");
						vLog(err.getMessage());
						if (prog_dialog.isShowing()) {
							prog_dialog.cancel();
						}
					}
				});
			} else {
				smallToast(getString(R.string.msg_check_internet_connection));
			}
		} else {
			prepareCategoryData();
		}
		// now check if State data is present or not
		if (App.regionList.size() == 0) {
			// The category and state requests can be in flight together. If the category request
			// already showed the progress dialog, only its title changes here.
			if (Methods.isDeviceConnected(this)) {
				if (prog_dialog.isShowing())
					prog_dialog.setTitle("Getting states");
				else
					prog_dialog.show();

				App.getRetroInterfaceInstance().getRegion(userId+"", new Callback<Regions>() {
					@Override
					public void success(Regions result, Response response) {
						vLog("#getRegion#" + response.getStatus());
						vLog("UserId = " + userId);
						vLog("result.response.size() = " + result.response.size());

						// As with categories, an empty answer keeps the cache empty and the state
						// button disabled.
						if (result.response.size() != 0) {
							App.regionList.clear();
							App.regionList.addAll(result.response);
							prepareStateData();
						}
						// The region response closes the progress dialog whether or not the
						// category response has arrived.
						if (prog_dialog.isShowing())
							prog_dialog.cancel();

					}

					@Override
					public void failure(RetrofitError err) {
						// Region failures are only toasted, not logged, and the state button stays
						// disabled.
						smallToast("Failed to get region data");

						if (prog_dialog.isShowing()) {
							prog_dialog.cancel();
						}
					}
				});
			} else {
				smallToast(getString(R.string.msg_check_internet_connection));
			}
		} else {
			prepareStateData();
		}
	}

	/**
	 * Wraps the shared App.categoryList in a new adapter and enables the category button. If the
	 * list is empty, it shows the no-results label in the dialog instead.
	 */
	public void prepareCategoryData() {

		vLog("inside prepareCategoryData()");

		if (!App.categoryList.isEmpty()) {
			this.catAdapter = new CategoryAdapter(this, App.categoryList);
			btnCategory.setEnabled(true);
			list_dialogListview.setVisibility(View.VISIBLE);
			lblNoResultsFound.setVisibility(View.GONE);

		} else {
			list_dialogListview.setVisibility(View.GONE);
			lblNoResultsFound.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Same pattern as prepareCategoryData, but for App.regionList and the state button.
	 */
	public void prepareStateData() {
		vLog("inside prepareStateData()");
		if (!App.regionList.isEmpty()) {
			this.stateAdapter = new StateAdapter(this, App.regionList);
			btnState.setEnabled(true);
			list_dialogListview.setVisibility(View.VISIBLE);
			lblNoResultsFound.setVisibility(View.GONE);
		} else {
			list_dialogListview.setVisibility(View.GONE);
			lblNoResultsFound.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (buttonPressed.equalsIgnoreCase(CATEGORY)) {
			// Reads the item from catAdapter at the clicked position and keeps both its name, used
			// for the button label and the mode check, and its id, which is sent as "category_id".
			Category category = this.catAdapter.getItem(position);
			mSelectedCategory = category.name;
			mSelectedCategoryId = category.category_id;
			vLog("mSelectedCategory =" + mSelectedCategory);
			vLog("mSelectedCategoryId =" + mSelectedCategoryId);
			btnCategory.setText(mSelectedCategory);
			btnCategory.setTextColor(getResources().getColor(R.color.text_orange_color));
			txt_dialogSearch.setText("");

			mAlertDialog.cancel();

		} else if (buttonPressed.equalsIgnoreCase(STATE)) {
			Region region = this.stateAdapter.getItem(position);
			mSelectedState = region.name;
			// The region's value becomes the "state_id" extra, while its name is used for the
			// suburb request.
			mSelectedStateId = region.value;

			btnState.setText(mSelectedState);
			btnState.setTextColor(getResources().getColor(R.color.text_orange_color));
			txt_dialogSearch.setText("");
			mAlertDialog.cancel();
			// now on click get respective suburb data
			if (Methods.isDeviceConnected(this)) {
				getSuburbData(mSelectedState);
			} else {
				smallToast(getString(R.string.msg_check_internet_connection));
			}

		} else if (buttonPressed.equalsIgnoreCase(SUBURB)) {
			// Only the suburb's name is kept; it is sent as the "suburb" extra.
			Suburb suburb = this.suburbAdapter.getItem(position);
			mSelectedSuburb = suburb.name;
			btnSuburb.setText(mSelectedSuburb);
			btnSuburb.setTextColor(getResources().getColor(R.color.text_orange_color));
			txt_dialogSearch.setText("");
			mAlertDialog.cancel();
		}

	}

	/**
	 * The advert views are looked up here rather than in InitializeUIObjects, so when offline they
	 * stay null; onClick then compares against null, which never equals a clicked view.
	 */
	private void getAdBanner() {
		imgAd_logo = (ImageView) findViewById(R.id.advertising_logo);
		imgAd_banner = (ImageView) findViewById(R.id.advertising_banner_img);
		imgAd_banner.setOnClickListener(this);
		imgAd_logo.setOnClickListener(this);

		// Requests adverts for the "Buy an Item" section with the stored user id as a string.
		App.getRetroInterfaceInstance().getAdvertising(SPManager.retriveInt("USERID") + "", "Buy an Item",
				new Callback<ArrayList<Advertise>>() {

					@Override
					public void failure(RetrofitError e) {
						// On failure ad_url stays null, so taps on the banner or logo do nothing.
						e.printStackTrace();
					}

					@Override
					public void success(ArrayList<Advertise> result, Response response) {
						// Only the first advert is used. Setting ad_url makes banner and logo taps
						// open that link with ACTION_VIEW, and Picasso loads both images scaled to
						// fit their views.
						if (result.size() > 0) {
							ad_url = result.get(0).getUrl();
							vLog("in success ad_url = " + ad_url);
							Picasso.with(SearchBuyItemActivity.this).load(result.get(0).getPartner_advertisement_banner()).fit().into(imgAd_banner);
							Picasso.with(SearchBuyItemActivity.this).load(result.get(0).getPartner_logo()).fit().into(imgAd_logo);

						}
					}
				});

	}
}
