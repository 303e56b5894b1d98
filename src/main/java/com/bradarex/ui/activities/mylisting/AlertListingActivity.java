/*
 * Shows the signed-in user's email search alerts in a list and lets the user delete them one at a
 * time, with a partner advertisement above the list. onCreate builds the views and then, only when
 * the device is online, starts two independent Retrofit requests: one for the ad and one for the
 * alerts. The alerts go into productAlertList, the same list the EmailListAdapter was given, so
 * rows appear and disappear by changing that list and calling notifyDataSetChanged. One
 * ProgressDialog is reused for loading and for deleting; its title is changed before each show,
 * and every success and failure path dismisses it.
 */
package com.bradarex.ui.activities.mylisting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.bradarex.R;
import com.bradarex.adapters.EmailListAdapter;
import com.bradarex.app.App;
import com.bradarex.app.BaseActivity;
import com.bradarex.utils.Methods;
import com.bradarex.utils.SPManager;
import com.bradarex.ws.models.Advertise;
import com.bradarex.ws.models.EmailAlert;
import com.bradarex.ws.models.EmailAlerts;
import com.bradarex.ws.models.WsResult;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AlertListingActivity extends BaseActivity implements View.OnClickListener
{
    EmailListAdapter alertListAdapter;
    ArrayList<EmailAlert> productAlertList;
    TextView lblACtivityName, lblNoAlerts;
    ListView list_email_alerts;
    TextView back;
    ProgressDialog prog_dialog;
    AlertListingActivity alertActivity;
    /**
     * userId is read once from SPManager under "USERID" and sent as text with every request.
     */
    int userId, mposition;
    /**
     * The alert picked in deleteAlert; the confirm handler and the delete callback read this field
     * rather than a local, so it holds the most recently tapped alert.
     */
    EmailAlert alert;
    AlertDialog.Builder alertBuilder;
    /**
     * Stays null until an advertising response with at least one entry arrives, which is why
     * onClick checks it.
     */
    String ad_url;
    ImageView imgAd_logo, imgAd_banner;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        alertActivity = this;
        setContentView(R.layout.activity_alert_listing);
        InitializeUIObjects();

        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        // Without a connection neither request is made, so the list stays empty and the progress
        // dialog is never shown.
        if (Methods.isDeviceConnected(this))
        {
            getAdBanner();
            getAlertListing();
        } else
        {
            smallToast(getString(R.string.msg_check_internet_connection));
        }
    }

    /**
     * Must run before getAlertListing, because its callbacks use the adapter, labels and dialog
     * created here.
     */
    private void InitializeUIObjects()
    {
        userId = SPManager.retriveInt("USERID");
        list_email_alerts = (ListView) findViewById(R.id.list_email_alerts);
        back = (TextView) findViewById(R.id.header_lbl_back);
        lblACtivityName = (TextView) findViewById(R.id.header_lbl_activity_name);
        lblNoAlerts = (TextView) findViewById(R.id.activity_my_listing_home_lbl_noalerts);
        lblACtivityName.setText(R.string.email_alerts);
        productAlertList = new ArrayList<>();
        // The adapter holds productAlertList itself; later code changes that list in place instead
        // of setting a new adapter.
        alertListAdapter = new EmailListAdapter(this, productAlertList);
        list_email_alerts.setAdapter(alertListAdapter);
        prog_dialog = new ProgressDialog(this);
        prog_dialog.setTitle(getString(R.string.getting_items));
        prog_dialog.setMessage(getString(R.string.please_wait));
        // Not cancelable, so the user can't close it with back or an outside tap; only the request
        // callbacks close it.
        prog_dialog.setCancelable(false);

    }

    public void getAlertListing()
    {
        // Overwrites the title set in InitializeUIObjects; the isShowing check avoids showing an
        // already visible dialog.
        prog_dialog.setTitle(getString(R.string.loading));
        if (!prog_dialog.isShowing())
            prog_dialog.show();

        // The id is sent as text, so 42 becomes "42".
        App.getRetroInterfaceInstance().getAlertListing("" + userId,
                new Callback<EmailAlerts>()
                {
                    @Override
                    public void success(EmailAlerts result, Response response)
                    {
                        Log.e("AlertListingActivity", "result.getCount() = " + result.getCount());
                        // A count above zero shows the list and appends result.data; a count of
                        // zero or less shows the no-alerts label instead. Items are appended, so
                        // calling this again adds to rows already present.
                        if (result.getCount() > 0)
                        {
                            lblNoAlerts.setVisibility(View.GONE);
                            list_email_alerts.setVisibility(View.VISIBLE);
                            productAlertList.addAll(result.data);
                            alertListAdapter.notifyDataSetChanged();
                            for (int i = 0; i < result.data.size(); i++)
                                Log.d("AlertListingActivity", "Alert Id = " + productAlertList.get(i).searchalert_id);
                        } else
                        {
                            lblNoAlerts.setVisibility(View.VISIBLE);
                            list_email_alerts.setVisibility(View.GONE);
                        }

                        if (prog_dialog.isShowing())
                            prog_dialog.dismiss();

                    }

                    @Override
                    public void failure(RetrofitError err)
                    {
                        // On a network or parse failure the screen falls back to the no-alerts
                        // label.
                        err.printStackTrace();
                        smallToast("Failed to get email alerts");
                        lblNoAlerts.setVisibility(View.VISIBLE);
                        list_email_alerts.setVisibility(View.GONE);
                        if (prog_dialog.isShowing())
                            prog_dialog.dismiss();
                    }
                });
    }


    /**
     * Expects the clicked view's tag to be an EmailAlert; any other tag makes the cast throw.
     * Nothing is sent to the server until the user confirms in the dialog.
     */
    public void deleteAlert(View view)
    {
        alert = (EmailAlert) view.getTag();
        System.out.println("Searchalert_id to delete : " + alert.getSearchalert_id());
        alertBuilder = new AlertDialog.Builder(AlertListingActivity.this);
        alertBuilder.setTitle(getString(R.string.confirm_delete));
        alertBuilder.setMessage(getString(R.string.sure_to_delete));
        alertBuilder.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                prog_dialog.setTitle(getString(R.string.deleting));
                prog_dialog.show();
                vLog("userId = " + userId);
                vLog("alertList size before delete = " + list_email_alerts.getCount());
                // The id sent is searchalert_id of the alert stored in the field when confirm is
                // tapped.
                App.getRetroInterfaceInstance().deleteAlert("" + userId,
                        "" + alert.searchalert_id, new Callback<WsResult>() {
                            @Override
                            public void success(WsResult result, Response response) {
                                Log.d("deleteAlert", "deleteAlert success - result.status = " + result.status);
                                // A status above zero counts as success; only then is the row
                                // removed locally, taking out the first element equal to the
                                // tagged alert. If that leaves the list empty, the no-alerts label
                                // replaces the list.
                                if (result.status > 0) {
                                    smallToast("Email alert deleted successfully");
                                    productAlertList.remove(alert);
                                    alertListAdapter.notifyDataSetChanged();
                                    if (productAlertList.size() == 0) {
                                        lblNoAlerts.setVisibility(View.VISIBLE);
                                        list_email_alerts.setVisibility(View.GONE);
                                    }
                                    vLog("alertList size after delete = " + list_email_alerts.getCount());

                                } else {
                                    // With a status of zero or less the list is left untouched and
                                    // the server message only goes to the log.
                                    smallToast("Unable to delete");
                                    vLog(result.message);
                                }
                                if (prog_dialog.isShowing())
                                    prog_dialog.dismiss();

                            }

                            @Override
                            public void failure(RetrofitError err) {
                                // A transport failure also leaves the list unchanged.
                                vLog(err.getMessage());
                                smallToast("Failed to delete alert");
                                if (prog_dialog.isShowing())
                                    prog_dialog.dismiss();
                            }
                        });
            }
        });
        alertBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // nothing to do
            }
        });
        alertBuilder.show();

    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }

    /**
     * Looks up the two ad views here rather than in InitializeUIObjects, makes this activity their
     * click listener, and requests ads for the "My listings" placement.
     */
    private void getAdBanner()
    {
        imgAd_logo = (ImageView) findViewById(R.id.advertising_logo);
        imgAd_banner = (ImageView) findViewById(R.id.advertising_banner_img);
        imgAd_banner.setOnClickListener(this);
        imgAd_logo.setOnClickListener(this);
        App.getRetroInterfaceInstance().getAdvertising("" + SPManager.retriveInt("USERID"), "My listings", new Callback<ArrayList<Advertise>>() {
            @Override
            public void success(ArrayList<Advertise> result, Response response) {
                // Only the first Advertise is used, for its url, banner and logo; an empty list
                // leaves ad_url null and the images as the layout has them.
                if (result.size() > 0) {
                    ad_url = result.get(0).getUrl();
                    vLog("in success ad_url = "+ad_url);
                    Picasso.with(AlertListingActivity.this)
                            .load(result.get(0).getPartner_advertisement_banner()).fit().into(imgAd_banner);
                    Picasso.with(AlertListingActivity.this)
                            .load(result.get(0).getPartner_logo()).fit().into(imgAd_logo);
                }

            }

            @Override
            public void failure(RetrofitError error) {
                // A failure is only logged, and clicks on the ad views then do nothing.
                error.printStackTrace();
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        // the ad link is only known once the advertising request has succeeded
        if ((v == imgAd_banner || v == imgAd_logo) && ad_url != null)
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad_url)));
        }
    }

}
