/*
 * Runs a registration form in which plain text fields are typed in and the group, tradie type,
 * country, state and suburb fields are picked from one shared searchable list dialog. A tag in
 * selectedEditText records which field the dialog is serving, so onClick, the search text watcher
 * and onItemClick all choose the matching adapter from it. Choosing a state fetches that state's
 * suburbs and swaps in a new suburb adapter. The continue button checks for blanks, a password
 * match and connectivity, then sends the form to the web service; on success it stores the
 * returned user id and adds a fragment over the form. At start it also fills the app-wide region
 * list if empty and loads an advertisement banner.
 */
package com.bradarex.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.bradarex.R;
import com.bradarex.adapters.StateAdapter;
import com.bradarex.adapters.SuburbAdapter;
import com.bradarex.adapters.ValueLabelAdapter;
import com.bradarex.utils.Methods;
import com.bradarex.utils.SPManager;
import com.bradarex.ws.models.Advertise;
import com.bradarex.ws.models.Region;
import com.bradarex.ws.models.Regions;
import com.bradarex.ws.models.Suburb;
import com.bradarex.ws.models.Suburbs;
import com.bradarex.ws.models.ValueLabelClass;
import com.bradarex.ws.models.WsResult;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements both listener interfaces so one onClick dispatches every click by view id and one
 * onItemClick serves the shared dialog list whatever field opened it.
 */
public class RegisterActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The order of this list is the order in which blanks are checked; isAnyTextFieldEmpty flags
     * only the first blank it meets.
     */
    ArrayList<EditText> txtList;
    Button btn_register_continue;
    EditText txtFirstName, txtLastName, txtEmail, txtGroup, txtTradieType, txtMobile, txtTelephone, txtAddress,
            txtSuburb, txtRegion, txtPostCode, txtCountry, txtPassword, txtConfirmPassword;
    TextView lblBack;
    TextView lblACtivityName;
    ProgressDialog dialog;
    /**
     * Filled from the chosen group's value parsed as an int, not from the text shown in txtGroup.
     */
    int groupid;
    String countryId;
    /**
     * Set only when a tradie type is picked; when the chosen group is not Tradie, the field is
     * hidden and this keeps whatever it last held (0 if never set).
     */
    int tradieType;
    /**
     * These tags are stored in selectedEditText so later callbacks know which field and adapter
     * the shared dialog is serving.
     */
    private static final String COUNTRY = "Country";
    private static final String GROUP = "Group";
    private static final String TRADIE = "Tradie";
    private static final String STATE = "State";
    private static final String SUBURB = "Suburb";
    Dialog infoDialog;
    AlertDialog mAlertDialog;
    View inflatedDialogView;
    TextView lbl_closeDialog, lblNoResultsFound;
    ListView list_dialogListview;
    EditText txt_dialogSearch;
    SuburbAdapter suburbAdapter;
    StateAdapter stateAdapter;
    ValueLabelAdapter groupAdapter, tradieTypeAdapter, countryAdapter;
    /**
     * Empty until a picker field is clicked, so before that no branch in the text watcher or
     * onItemClick matches.
     */
    String selectedEditText = "";
    /**
     * Sent as a string with the region and suburb requests, separate from the USERID value stored
     * after registering.
     */
    int userId = 4935;

    ImageView imgAd_logo, imgAd_banner;
    /**
     * Stays null until an advertisement loads, which the image click handler checks before opening
     * it.
     */
    String ad_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        initializeUiObjects();
        infoDialog = new Dialog(this);
        btn_register_continue.setOnClickListener(this);
        lblBack.setOnClickListener(this);
        txtCountry.setOnClickListener(this);
        txtGroup.setOnClickListener(this);
        txtTradieType.setOnClickListener(this);
        txtRegion.setOnClickListener(this);
        txtSuburb.setOnClickListener(this);

        // initializeUiObjects must run first because the region callback notifies stateAdapter,
        // which is built there.
        getStates();

        Methods.getOtherInfo();
        // Looks up the advertising images, attaches this activity as their click listener and
        // starts the advertisement request.
        getAdBanner();

    }

    private void initializeUiObjects() {
        btn_register_continue = (Button) findViewById(R.id.btn_register_continue);
        lblBack = (TextView) findViewById(R.id.header_lbl_back);
        lblACtivityName = (TextView) findViewById(R.id.header_lbl_activity_name);

        txtFirstName = (EditText) findViewById(R.id.activity_register_txtFirstName);
        txtLastName = (EditText) findViewById(R.id.activity_register_txtLastName);
        txtEmail = (EditText) findViewById(R.id.activity_register_txtEmail);
        txtPassword = (EditText) findViewById(R.id.activity_register_txtPassword);
        txtConfirmPassword = (EditText) findViewById(R.id.activity_register_txtConfirmPassword);
        txtGroup = (EditText) findViewById(R.id.activity_register_txtGroup);
        txtTradieType = (EditText) findViewById(R.id.activity_register_txtTradieType);
        txtMobile = (EditText) findViewById(R.id.activity_register_txtMobile);
        txtTelephone = (EditText) findViewById(R.id.activity_register_txtTelephone);
        txtAddress = (EditText) findViewById(R.id.activity_register_txtAddress);
        txtSuburb = (EditText) findViewById(R.id.activity_register_txtSuburb);
        txtRegion = (EditText) findViewById(R.id.activity_register_txtState);
        txtPostCode = (EditText) findViewById(R.id.activity_register_txtPostalCode);
        txtCountry = (EditText) findViewById(R.id.activity_register_txtCountry);

        lblACtivityName.setText(R.string.register);

        // Adding Edittext to list
        txtList = new ArrayList<EditText>();
        // A field added here is checked for blanks only while visible, so hidden fields never
        // block registration.
        txtList.add(txtFirstName);
        txtList.add(txtLastName);
        txtList.add(txtEmail);
        txtList.add(txtGroup);
        txtList.add(txtTradieType);
        txtList.add(txtMobile);
        txtList.add(txtTelephone);
        txtList.add(txtAddress);
        txtList.add(txtSuburb);
        txtList.add(txtRegion);
        txtList.add(txtPostCode);
        txtList.add(txtCountry);
        txtList.add(txtPassword);
        txtList.add(txtConfirmPassword);

        // Not cancelable so the user cannot dismiss it while a request runs; both registration
        // callbacks dismiss it.
        dialog = new ProgressDialog(this);
        dialog.setTitle(getString(R.string.registering));
        dialog.setMessage(getString(R.string.please_wait));
        dialog.setCancelable(false);

        // Inflated once and reused as the content of the single picker dialog, so it must exist
        // before getDialog is called on the next lines.
        inflatedDialogView = getLayoutInflater().inflate(R.layout.search_list_view, null);

        mAlertDialog = (AlertDialog) getDialog();
        list_dialogListview = (ListView) inflatedDialogView.findViewById(R.id.search_lv);
        txt_dialogSearch = (EditText) inflatedDialogView.findViewById(R.id.search_inputSearch);
        lblNoResultsFound = (TextView) inflatedDialogView.findViewById(R.id.search_lbl_no_results);

        list_dialogListview.setOnItemClickListener(this);

        // The group, tradie type, country and region adapters wrap the app-wide lists themselves;
        // getStates refills regionList in place, which is why notifying stateAdapter is enough to
        // show new regions.
        groupAdapter = new ValueLabelAdapter(this, App.groupList);
        tradieTypeAdapter = new ValueLabelAdapter(this, App.tradieTypeList);
        countryAdapter = new ValueLabelAdapter(this, App.countryList);
        stateAdapter = new StateAdapter(this, App.regionList);


        // Typing filters only the adapter of the group, tradie type or country picker; for the
        // state and suburb tags no branch matches and the list is left as is.
        txt_dialogSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (selectedEditText.equalsIgnoreCase(GROUP)) {
                    groupAdapter.getFilter().filter(s);
                } else if (selectedEditText.equalsIgnoreCase(TRADIE)) {
                    tradieTypeAdapter.getFilter().filter(s);
                } else if (selectedEditText.equalsIgnoreCase(COUNTRY)) {
                    countryAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Builds a cancelable dialog around the shared inflated search view; it is built once and kept
     * in mAlertDialog for every picker.
     */
    public Dialog getDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(true);
        alertDialog.setTitle(getString(R.string.select));
        alertDialog.setView(inflatedDialogView);
        return alertDialog.create();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_lbl_back:
                finish();
                break;
            // Each picker case sets the tag before showing the dialog, then swaps in its adapter
            // and resets the list and no-results label, which getSuburbData may have left hidden
            // or shown.
            case R.id.activity_register_txtGroup:
                selectedEditText = GROUP;
                list_dialogListview.setAdapter(groupAdapter);
                list_dialogListview.setVisibility(View.VISIBLE);
                lblNoResultsFound.setVisibility(View.GONE);
                mAlertDialog.show();
                break;
            case R.id.activity_register_txtTradieType:
                selectedEditText = TRADIE;
                list_dialogListview.setAdapter(tradieTypeAdapter);
                list_dialogListview.setVisibility(View.VISIBLE);
                lblNoResultsFound.setVisibility(View.GONE);
                mAlertDialog.show();
                break;
            case R.id.activity_register_txtCountry:
                selectedEditText = COUNTRY;
                list_dialogListview.setAdapter(countryAdapter);
                list_dialogListview.setVisibility(View.VISIBLE);
                lblNoResultsFound.setVisibility(View.GONE);
                mAlertDialog.show();
                break;
            case R.id.activity_register_txtState:
                selectedEditText = STATE;
                list_dialogListview.setAdapter(stateAdapter);
                list_dialogListview.setVisibility(View.VISIBLE);
                lblNoResultsFound.setVisibility(View.GONE);
                mAlertDialog.show();
                break;
            // Unlike the other pickers this leaves visibility untouched, so the list or no-results
            // label set by the last getSuburbData response stays in effect.
            case R.id.activity_register_txtSuburb:
                selectedEditText = SUBURB;
                list_dialogListview.setAdapter(suburbAdapter);
                mAlertDialog.show();
                break;
            case R.id.btn_register_continue:
                // Checks run in order: any visible blank field, then password match, then
                // connectivity; each failure stops the click without sending anything.
                if (isAnyTextFieldEmpty())
                    break;
                if (!txtPassword.getText().toString().equals(txtConfirmPassword.getText().toString())) {
                    // Clearing the confirm field forces a retype, and the next press then fails
                    // the blank check on it first.
                    txtConfirmPassword.setText("");
                    txtConfirmPassword.setError(Html
                            .fromHtml("<font color=red>Password mismatch! Please re-type the password</font>"));
                    break;
                }
                if (Methods.isDeviceConnected(RegisterActivity.this)) {
                    registerNewUser();
                } else
                    Toast.makeText(getApplicationContext(), getString(R.string.msg_check_internet_connection),
                            Toast.LENGTH_SHORT).show();
                break;

            // Both advertising images share this case and do nothing until getAdBanner has stored
            // a URL.
            case R.id.advertising_logo:
            case R.id.advertising_banner_img:
                // No advertisement loaded yet
                if (ad_url == null)
                    break;
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad_url)));
                break;

        }
    }

    /**
     * Sends the typed texts plus the ids picked in the dialog (groupid, tradieType, countryId)
     * rather than the labels shown; the progress dialog stays up until one of the callbacks
     * dismisses it.
     */
    private void registerNewUser() {
        dialog.show();
        App.getRetroInterfaceInstance().doRegister(txtFirstName.getText().toString(),
                txtLastName.getText().toString(), txtEmail.getText().toString(), txtPassword.getText().toString(),
                groupid, tradieType, txtMobile.getText().toString(), "", txtTelephone.getText().toString(),
                txtAddress.getText().toString(), txtSuburb.getText().toString(), txtRegion.getText().toString(),
                txtPostCode.getText().toString(), countryId, "YOUR_API_KEY",
                new Callback<WsResult>() {
                    @Override
                    public void success(WsResult result, Response response) {
                        if (dialog.isShowing()) dialog.dismiss();

                        // A nonzero status counts as success: the returned user id is saved under
                        // USERID, the key getAdBanner reads, and the fragment is added with
                        // commitAllowingStateLoss so the commit still runs if the activity state
                        // was saved while the request was pending.
                        if (result.status != 0) {
                            Log.v("TAG", "Result = " + result.status);
                            SPManager.saveInt("USERID", result.userid);

                            // add the fragment
                            getSupportFragmentManager().beginTransaction()
                                    .add(R.id.activity_register_frame_layout, new CustomDialogFragment()).commitAllowingStateLoss();
                        } else {
                            // A zero status shows the server's message and leaves the form as
                            // filled so the user can correct it.
                            Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (dialog.isShowing()) dialog.dismiss();
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.msg_error_Please_try_again), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Walks txtList in order and returns true at the first visible field whose text is exactly
     * empty, marking it with an error; for example with a non-Tradie group the hidden tradie type
     * field is skipped. A field holding only spaces counts as filled.
     */
    private boolean isAnyTextFieldEmpty() {
        // Loop for checking all fields
        for (int i = 0; i < txtList.size(); i++) {
            if (txtList.get(i).getVisibility() == View.VISIBLE && txtList.get(i).getText().toString().equals("")) {
                txtList.get(i).setError(Html.fromHtml("<font color=red>Please fill the blank field</font>"));
                return true;
            }
        }
        return false;
    }

    /**
     * Requests advertisements for the registration placement using the stored user id, and uses
     * only the first entry returned.
     */
    private void getAdBanner() {
        imgAd_logo = (ImageView) findViewById(R.id.advertising_logo);
        imgAd_banner = (ImageView) findViewById(R.id.advertising_banner_img);

        imgAd_banner.setOnClickListener(this);
        imgAd_logo.setOnClickListener(this);

        App.getRetroInterfaceInstance().getAdvertising("" + SPManager.retriveInt("USERID"), "Registeration",
                new Callback<ArrayList<Advertise>>() {
                    @Override
                    public void success(ArrayList<Advertise> result, Response response) {

                        // An empty result leaves ad_url null and the images unchanged, so clicks
                        // on them stay ignored.
                        if (result.size() > 0) {
                            ad_url = result.get(0).getUrl();
                            Picasso.with(RegisterActivity.this).load(result.get(0).getPartner_advertisement_banner())
                                    .fit().into(imgAd_banner);
                            Picasso.with(RegisterActivity.this).load(result.get(0).getPartner_logo()).fit()
                                    .into(imgAd_logo);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A failed advertisement request is only logged; the form works without
                        // it.
                        error.printStackTrace();

                    }
                });
    }

    /**
     * The position refers to the adapter currently set on the dialog list, chosen by the same tag
     * that opened it; group and tradie type values go through Integer.parseInt, while the country
     * value is kept as a string.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ValueLabelClass valueLabel;
        if (selectedEditText.equals(GROUP)) {
            valueLabel = groupAdapter.getItem(position);
            groupid = Integer.parseInt(valueLabel.getValue());
            String groupLabel = valueLabel.getLabel();
            txtGroup.setText(groupLabel);
            // The tradie type field is shown only when the group label equals Tradie, ignoring
            // case; hiding it also drops it from the blank check.
            if (groupLabel.equalsIgnoreCase("Tradie")) {
                txtTradieType.setVisibility(View.VISIBLE);
            } else {
                txtTradieType.setVisibility(View.GONE);
            }
        } else if (selectedEditText.equals(TRADIE)) {
            valueLabel = tradieTypeAdapter.getItem(position);
            tradieType = Integer.parseInt(valueLabel.getValue());
            txtTradieType.setText(valueLabel.getLabel());

        } else if (selectedEditText.equals(COUNTRY)) {
            valueLabel = countryAdapter.getItem(position);
            countryId = valueLabel.getValue();
            txtCountry.setText(valueLabel.getLabel());

        } else if (selectedEditText.equals(STATE)) {
            // The region name both fills the field and is sent to fetch that state's suburbs,
            // replacing the suburb adapter when the reply arrives.
            Region region = stateAdapter.getItem(position);
            txtRegion.setText(region.getName());
            getSuburbData(region.getName());

        } else if (selectedEditText.equals(SUBURB)) {
            Suburb suburb = suburbAdapter.getItem(position);
            txtSuburb.setText(suburb.getName());
        }
        // Closes the dialog after any pick, whichever branch ran.
        mAlertDialog.cancel();
    }

    // Getting regions
    public void getStates() {
        // regionList is app-wide, so it is fetched only while empty and later instances reuse it;
        // an empty reply leaves it empty, so the next creation asks again.
        if (App.regionList.size() == 0) {
            App.getRetroInterfaceInstance().getRegion("" + userId, new Callback<Regions>() {
                @Override
                public void success(Regions result, Response response) {
                    if (result.response.size() != 0) {
                        App.regionList.clear();
                        App.regionList.addAll(result.response);
                        stateAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void failure(RetrofitError err) {
                    err.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Failed to get region data", Toast.LENGTH_LONG).show();
                }

            });
        }
    }

    // Getting Suburbs
    private void getSuburbData(String state) {

        // Suburbs are not cached app-wide; every state pick builds a new adapter from the reply,
        // and the suburb picker shows whatever the last reply set.
        App.getRetroInterfaceInstance().getSuburb("" + userId, state, new Callback<Suburbs>() {

            @Override
            public void success(Suburbs result, Response response) {
                if (result.response.size() != 0) {
                    suburbAdapter = new SuburbAdapter(RegisterActivity.this, result.response);

                    list_dialogListview.setVisibility(View.VISIBLE);
                    lblNoResultsFound.setVisibility(View.GONE);

                    // Preselecting the first suburb fills the field, so the form can pass the
                    // blank check without opening the suburb picker.
                    String mSelectedSuburb = result.response.get(0).name;
                    txtSuburb.setText(mSelectedSuburb);
                } else {
                    // no suburbs in this state: none of the last state's stays chosen
                    suburbAdapter = new SuburbAdapter(RegisterActivity.this, result.response);
                    // Clearing the field makes the blank check stop registration at the suburb
                    // until a state that has suburbs is chosen.
                    txtSuburb.setText("");
                    list_dialogListview.setVisibility(View.GONE);
                    lblNoResultsFound.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void failure(RetrofitError err) {
                err.printStackTrace();
                // On failure the adapter is dropped and the field cleared, so the blank check
                // again stops registration at the suburb until a later state pick succeeds.
                suburbAdapter = null;
                txtSuburb.setText("");
                Toast.makeText(getApplicationContext(), "Failed to get suburbs", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
