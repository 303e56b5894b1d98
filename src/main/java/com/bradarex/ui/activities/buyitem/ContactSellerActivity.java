/*
 * Lets a buyer send a written enquiry about one product to its seller or phone the seller, with a
 * partner advert on screen. The product arrives in the intent under the same bundle keys
 * BuyItemListActivity uses when it opens item details, and it must be read before
 * InitializeUIObjects, which shows its name and price. One onClick serves the send and call
 * buttons and both advert images, telling them apart by view identity. sendEnquiry receives the
 * stored user id, the product id, the typed text and the sendCopy flag, which the checkbox keeps
 * up to date.
 */
package com.bradarex.ui.activities.buyitem;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.bradarex.R;
import com.bradarex.app.App;
import com.bradarex.app.BaseActivity;
import com.bradarex.utils.Methods;
import com.bradarex.utils.SPManager;
import com.bradarex.ws.models.Advertise;
import com.bradarex.ws.models.Product;
import com.bradarex.ws.models.WsResult;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ContactSellerActivity extends BaseActivity implements View.OnClickListener {
    TextView lblName, lblPrice, back, lblACtivityName;
    Button btn_send, btn_call;
    EditText txt_enquiry;
    CheckBox chkSendCopy;
    ProgressDialog prog_dialog;
    Product product;
    /**
     * sendCopy is 1 while the checkbox is ticked and 0 otherwise.
     */
    int userId, sendCopy;

    ImageView imgAd_banner, imgAd_logo;
    String ad_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_seller);
        userId=  SPManager.retriveInt("USERID");
        // Both keys must be present: the caller puts the product under "bb_prod" inside the
        // "bb_bundle" extra.
        product = getIntent().getBundleExtra("bb_bundle").getParcelable("bb_prod");
        InitializeUIObjects();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Keeps sendCopy matched to the checkbox, including when sendMessage unticks it after a
        // successful send.
        chkSendCopy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    sendCopy = 1;
                }else{
                    sendCopy = 0;
                }
            }
        });

        getAdBanner();

    }

    private void InitializeUIObjects() {
        back = (TextView) findViewById(R.id.header_lbl_back);
        lblACtivityName = (TextView) findViewById(R.id.header_lbl_activity_name);
        lblName = (TextView) findViewById(R.id.activity_contact_seller_lbl_name);
        lblPrice = (TextView) findViewById(R.id.activity_contact_seller_lbl_price);
        btn_send = (Button) findViewById(R.id.activity_contact_seller_btn_send_seller);
        btn_call = (Button) findViewById(R.id.activity_contact_seller_btn_call_seller);
        txt_enquiry = (EditText) findViewById(R.id.activity_contact_seller_txt_enquiry);
        chkSendCopy = (CheckBox) findViewById(R.id.activity_contact_seller_chk_send_copy);

        lblName.setText(product.name);
        lblPrice.setText(product.price);
        lblACtivityName.setText(R.string.buy_an_item);

        btn_call.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        // The dialog cannot be cancelled, so the screen stays blocked until a callback dismisses
        // it.
        prog_dialog = new ProgressDialog(ContactSellerActivity.this);
        prog_dialog.setTitle("Sending enquiry");
        prog_dialog.setMessage("Please wait");
        prog_dialog.setCancelable(false);

        // The checkbox starts unticked, so no copy is requested by default.
        sendCopy = 0;
    }

    @Override
    public void onClick(View v) {
        if (v == btn_send) {
            // Empty text shows an error on the field instead of sending; non-empty text is sent
            // only when the device is connected.
            if(txt_enquiry.getText().length()>0) {
                if (Methods.isDeviceConnected(ContactSellerActivity.this)) {
                    sendMessage();
                } else {
                    smallToast("Please check your internet connection");
                }
            } else{
                txt_enquiry.setError(Html.fromHtml("<font color=red>Please enter enquiry text</font>"));;
            }
        } else if (v == btn_call) {
            if(product.customer_mobile!=null && product.customer_mobile.length()>0) {
                // ACTION_CALL dials the number at once instead of opening the dialer, which
                // Android allows only with the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + product.customer_mobile));
                startActivity(intent);
            }else{
                smallToast("Seller contact not available");
            }
        } else if(v == imgAd_banner || v == imgAd_logo) {
            if (ad_url != null) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad_url)));
            }
        }
    }

    /**
     * Shows the progress dialog and sends the enquiry; either callback dismisses the dialog again.
     */
    private void sendMessage() {
        prog_dialog.show();
        vLog("sendMessage - userId = "+userId);
        vLog("sendMessage - product_id = "+product.product_id);
        vLog("sendMessage - Message = "+txt_enquiry.getText().toString());
        vLog("sendMessage - Mail Alert = "+sendCopy);

        App.getRetroInterfaceInstance().sendEnquiry(
                userId,
                product.product_id,
                txt_enquiry.getText().toString(),
                sendCopy,
                new Callback<WsResult>() {
                    @Override
                    public void success(WsResult result, Response response) {
                        // A status above zero counts as success and resets the form; otherwise the
                        // server's message is shown and the text is kept for another try.
                        if(result.status>0) {
                            smallToast("Enquiry sent successfully");
                            txt_enquiry.setText("");
                            // Unticking fires the checkbox listener, which sets sendCopy back to
                            // 0.
                            chkSendCopy.setChecked(false);
                        }else{
                            smallToast(result.message);
                        }
                        if(prog_dialog.isShowing())
                            prog_dialog.dismiss();
                    }

                    @Override
                    public void failure(RetrofitError err) {
                        err.printStackTrace();
                        smallToast("Failed to send your enquiry. Please retry");
                        if(prog_dialog.isShowing())
                            prog_dialog.dismiss();
                    }
                }
        );
    }

    /**
     * Loads the partner advert for the "Item detail" placement; clicks on both images go through
     * onClick, which opens ad_url only after this request has set it.
     */
    private void getAdBanner(){
        imgAd_logo = (ImageView) findViewById(R.id.advertising_logo);
        imgAd_banner = (ImageView) findViewById(R.id.advertising_banner_img);
        imgAd_banner.setOnClickListener(this);
        imgAd_logo.setOnClickListener(this);

        App.getRetroInterfaceInstance().getAdvertising("" + SPManager.retriveInt("USERID"),"Item detail", new Callback<ArrayList<Advertise>>() {
            @Override
            public void success(ArrayList<Advertise> result, Response response) {
                // Only the first advert is used; an empty list leaves the images blank.
                if(result.size()>0) {
                    ad_url = result.get(0).getUrl();
                    vLog("in success ad_url = "+ad_url);
                    Picasso.with(ContactSellerActivity.this).load(result.get(0).getPartner_advertisement_banner()).fit().into(imgAd_banner);
                    Picasso.with(ContactSellerActivity.this).load(result.get(0).getPartner_logo()).fit().into(imgAd_logo);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the advert area simply stays empty.
                error.printStackTrace();
            }
        });
    }

    /**
     * Dismissing a dialog still shown when the activity is destroyed avoids Android's
     * leaked-window error, e.g. when the screen closes while an enquiry is still sending.
     */
    @Override
    protected void onDestroy() {
        // the progress dialog goes with the screen
        if (prog_dialog.isShowing())
            prog_dialog.dismiss();
        super.onDestroy();
    }
}
