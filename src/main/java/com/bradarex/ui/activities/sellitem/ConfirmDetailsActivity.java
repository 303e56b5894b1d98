/*
 * Shows a read-only summary of an item the user is about to list, then submits it in two steps
 * when "list item now" is pressed. The product arrives as a Parcelable inside the intent's
 * "bb_bundle" extra. Step one sends the text details through Retrofit, calling editListing in edit
 * mode and addListing otherwise. Step two uploads four base64 images from App.base64ImageList
 * through WsExecuter for the current productId. The productDetailsSent flag makes a later press
 * skip step one once the details are accepted. One progress dialog stays open across both steps
 * and is closed in whichever callback ends the flow.
 */
package com.bradarex.ui.activities.sellitem;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.bradarex.R;
import com.bradarex.app.App;
import com.bradarex.app.BaseActivity;
import com.bradarex.ui.activities.mylisting.CongratulationActivity;
import com.bradarex.utils.Methods;
import com.bradarex.utils.SPManager;
import com.bradarex.utils.WsExecuter;
import com.bradarex.ws.models.Product;
import com.bradarex.ws.models.WsResult;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ConfirmDetailsActivity extends BaseActivity implements
		View.OnClickListener {
	TextView txt_itemName, txt_salePrice, txt_description, txt_contactNumber,
			txt_category, txt_subCategory, txt_state, txt_suburb,
			txt_condition, txt_paymentType, back, lblACtivityName;
	Button btn_listItemNow;
	ProgressDialog prog_dialog;
	Product product;
	private int userid;
	/**
	 * inEditMode comes from the intent. productDetailsSent decides whether a button press starts
	 * at the details step or at the image step.
	 */
	boolean inEditMode = false, productDetailsSent = false,
			productImagesSent = false;
	/**
	 * Stays "0" until edit mode copies the product's own id or addListing returns a
	 * server-assigned id.
	 */
	String productId = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listing_confirm_details);
		init();
		userid = SPManager.retriveInt("USERID");
		// Requires the caller to supply "bb_bundle" containing "bb_prod_to_sell". If the bundle is
		// missing, b is null and the next line throws.
		Bundle b = getIntent().getBundleExtra("bb_bundle");
		product = b.getParcelable("bb_prod_to_sell");
		inEditMode = getIntent().getBooleanExtra("inEditMode", false);
		if (inEditMode) {
			productId = product.getProduct_id();
		}
		vLog("Cat_ID = " + product.getCategory_id());
		vLog("SubCat_ID = " + product.getSubcategory_id());
		vLog("State_ID = " + product.getState_id());
		// Also requires getProduct_images() to be non-null, because size() is called on it here.
		vLog("ArrayList Size = " + product.getProduct_images().size());
		txt_itemName.setText(product.getName());
		txt_salePrice.setText(product.getPrice());
		txt_description.setText(product.getDescription());
		txt_contactNumber.setText(product.getCustomer_mobile());
		txt_category.setText(product.getCategory_name());
		txt_subCategory.setText(product.getSubcategory_name());
		txt_state.setText(product.getState());
		txt_suburb.setText(product.getSuburb());
		txt_condition.setText(product.getCondition());
		txt_paymentType.setText(product.getPayment());
	}

	private void init() {
		btn_listItemNow = (Button) findViewById(R.id.activity_listing_confirm_details_btn_listitemnow);
		txt_itemName = (TextView) findViewById(R.id.activity_listing_confirm_details_lbl_name);
		txt_salePrice = (TextView) findViewById(R.id.activity_listing_confirm_details_lbl_price);
		txt_description = (TextView) findViewById(R.id.activity_listing_confirm_details_lbl_description);
		txt_contactNumber = (TextView) findViewById(R.id.activity_listing_confirm_details_lbl_contact);
		txt_category = (TextView) findViewById(R.id.activity_listing_confirm_details_lbl_category);
		txt_subCategory = (TextView) findViewById(R.id.activity_listing_confirm_details_lbl_subCategory);
		txt_state = (TextView) findViewById(R.id.activity_listing_confirm_details_lbl_state);
		txt_suburb = (TextView) findViewById(R.id.activity_listing_confirm_details_lbl_suburb);
		txt_condition = (TextView) findViewById(R.id.activity_listing_confirm_details_lbl_condition);
		txt_paymentType = (TextView) findViewById(R.id.activity_listing_confirm_details_lbl_paymentType);
		back = (TextView) findViewById(R.id.header_lbl_back);
		lblACtivityName = (TextView) findViewById(R.id.header_lbl_activity_name);
		lblACtivityName.setText(R.string.item_details);

		btn_listItemNow.setOnClickListener(this);
		back.setOnClickListener(this);

		prog_dialog = new ProgressDialog(this);
		prog_dialog.setMessage(getString(R.string.msg_submitting_your_listing));
		// Not cancelable, so the user cannot dismiss it while a request is pending and press the
		// button again.
		prog_dialog.setCancelable(false);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_listing_confirm_details_btn_listitemnow:
			if (Methods.isDeviceConnected(ConfirmDetailsActivity.this)) {
				// Once the details are accepted, a retry re-sends only the images, so the listing
				// itself is not posted a second time.
				if (!productDetailsSent) {
					sendProductDetails();
				} else {
					sendProductImages();
				}
			} else {
				smallToast(getString(R.string.msg_check_internet_connection));
			}
			break;
		case R.id.header_lbl_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void sendProductDetails() {
		prog_dialog.show();
		// Both calls send the same eleven fields. editListing also sends the existing product id,
		// while addListing receives a new id in its result.
		if (inEditMode) {
			App.getRetroInterfaceInstance().editListing(
					product.getCategory_id(),
					product.getSubcategory_id(),
					"" + userid,
					product.getName(),
					product.getDescription(),
					product.getPrice(),
					product.getState_id(),
					product.getSuburb(),
					product.getCondition(),
					product.getPayment(),
					product.getCustomer_mobile(),
					product.getProduct_id(),
					new Callback<WsResult>() {
						@Override
						public void success(WsResult result, Response response) {
							// In edit mode any positive status counts as success. The add path
							// below accepts only status 1.
							if (result.status > 0) {
								vLog("editListing Status = " + result.status);
								productDetailsSent = true;
								// The dialog is left open on purpose. sendProductImages reuses it
								// and only changes its message.
								sendProductImages();
							} else {
								smallToast("Failed to update item");
								if (prog_dialog.isShowing())
									prog_dialog.dismiss();
								productDetailsSent = false;
							}
						}

						@Override
						public void failure(RetrofitError err) {
							vLog(err.getMessage());
							smallToast("Failed to update item");
							if (prog_dialog.isShowing())
								prog_dialog.dismiss();
							productDetailsSent = false;
						}
					});
		} else {
			App.getRetroInterfaceInstance().addListing(
					product.getCategory_id(),
					product.getSubcategory_id(),
					"" + userid,
					product.getName(),
					product.getDescription(),
					product.getPrice(),
					product.getState_id(),
					product.getSuburb(),
					product.getCondition(),
					product.getPayment(),
					product.getCustomer_mobile(),
					new Callback<WsResult>() {
						@Override
						public void success(WsResult result, Response response) {
							if (result.status == 1) {
								// This id is the one the image upload uses to attach the images to
								// the new listing.
								productId = result.product_id;
								vLog("addListing Status = " + result.status);
								vLog("addListing Prod_id = " + productId);
								sendProductImages();
								productDetailsSent = true;
							} else {
								smallToast("Unable to post your item");
								if (prog_dialog.isShowing())
									prog_dialog.dismiss();
								productDetailsSent = false;
							}
						}

						@Override
						public void failure(RetrofitError err) {
							if (prog_dialog.isShowing())
								prog_dialog.dismiss();
							vLog(err.getMessage());
							smallToast("Failed to post your product. Please retry");
						}
					});
		}
	}

	private void sendProductImages() {
		// When chained from the details step the dialog is already showing. When started from a
		// retry it is shown here.
		if (!prog_dialog.isShowing())
			prog_dialog.show();
		prog_dialog.setMessage("Uploading images");
		vLog("Images for Prduct Id = " + productId);
		// Indexes 0 to 3 are read unconditionally, so App.base64ImageList must hold at least four
		// entries or get throws IndexOutOfBoundsException. The trailing 1 is the parse id handed
		// back to the listener.
		new WsExecuter(ConfirmDetailsActivity.this, WsExecuter.AddImage.getRequest(""
				+ userid, productId, App.base64ImageList.get(0),
				App.base64ImageList.get(1), App.base64ImageList.get(2),
				App.base64ImageList.get(3)), null, WsExecuter.AddImage.SERVICE_ID,
				1, new WsExecuter.ServiceHitListner() {

			@Override
			public void onSuccess(Object result, int parseId) {
				WsResult model = (WsResult) result;
				// Only status 1 counts as success. Any other value shows a failure toast and
				// leaves the user on this screen.
				if (model.status == 1) {
					{
						vLog("addListingImages Status = " + model.status);
						Intent in = new Intent(ConfirmDetailsActivity.this,
								CongratulationActivity.class);
						// These extras tell CongratulationActivity which screen opened it and
						// whether an edit or a new listing was made.
						in.putExtra("activity_name", "ConfirmDetailsActivity");
						in.putExtra("inEditMode", inEditMode);
						startActivity(in);
						smallToast(getString(R.string.msg_uploaded_listing_successfully));
						productImagesSent = true;
					} 
				} 
				else {
					smallToast("Failed to load Images");
					productImagesSent = false;
				}
				if (prog_dialog.isShowing())
					prog_dialog.dismiss();
				productImagesSent = false;
			}

			@Override
			public void onError(String error, int parseId) {

				Log.e("TAG", "Error: " + error);
				if (prog_dialog.isShowing())
					prog_dialog.dismiss();
				smallToast("Failed to post product images. Please retry");
				// productDetailsSent is not reset here, so the next press goes straight back to
				// the image upload.
				productImagesSent = false;
			}
		});
	}
}
