/*
 * Shows the signed-in user's own product listings in a paged list, and lets them delete an entry,
 * open its details or follow a partner advertisement. onCreate reads the stored user id, builds
 * the views, then starts the ad request and the first page request. Later pages are requested from
 * onScroll when the list reaches its bottom. last_id carries the paging cursor between responses,
 * deletions and the next request, and loadMore keeps onScroll from starting another request. List
 * changes go through productList, which the adapter shares, followed by notifyDataSetChanged.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.bradarex.R;
import com.bradarex.adapters.MyListingAdapter;
import com.bradarex.app.App;
import com.bradarex.app.HomeActivity;
import com.bradarex.app.BaseActivity;
import com.bradarex.utils.Methods;
import com.bradarex.utils.SPManager;
import com.bradarex.ws.models.Advertise;
import com.bradarex.ws.models.Product;
import com.bradarex.ws.models.Products;
import com.bradarex.ws.models.WsResult;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MyListingHomeActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener
{
	TextView back, lblACtivityName, lblNoItems;
	Button btn_email_alerts;
	ListView list_my_listing;
	ArrayList<Product> productList;
	MyListingAdapter prodListAdapter;
	ImageView imgAd_banner, imgAd_logo;
	int userId;
	/**
	 * Paging cursor sent with each request: 0 asks for the first page, otherwise it holds the id
	 * of the last product in productList.
	 */
	int last_id = 0;
	/**
	 * When true, onScroll will not request another page; it is set before a request and after a
	 * short page.
	 */
	boolean loadMore = false;
	AlertDialog.Builder alertBuilder;
	ProgressDialog prog_dialog;
	ProgressBar prog_bar;
	/**
	 * Product chosen for deletion, kept in a field so the delete callbacks can remove it after the
	 * dialog and network round trip.
	 */
	Product product;
	String mCallingActivity;
	/**
	 * Target of the ad banner and logo clicks; stays null until an ad response arrives.
	 */
	String ad_url;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_listing_home);

		// Read before any request, because getProductListing and deleteListing send this id.
		userId = SPManager.retriveInt("USERID");

		// Must run before the dialog is shown below, since prog_dialog is created inside it.
		InitializeUIObjects();

		mCallingActivity = getIntent().getStringExtra("activity_name");

		list_my_listing.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The position indexes productList directly, which is the same list the adapter
				// displays.
				showItemDetails(productList.get(position));
			}
		});

		getAdBanner();

		if (Methods.isDeviceConnected(MyListingHomeActivity.this))
		{
			prog_dialog.setTitle(getString(R.string.getting_items));
			prog_dialog.show();
			getProductListing();
		}
		else
			smallToast(getString(R.string.msg_check_internet_connection));
	}

	private void InitializeUIObjects()
	{
		list_my_listing = (ListView) findViewById(R.id.list_my_listing);

		back = (TextView) findViewById(R.id.header_lbl_back);
		lblACtivityName = (TextView) findViewById(R.id.header_lbl_activity_name);
		lblNoItems = (TextView) findViewById(R.id.activity_my_listing_home_lbl_noitems);
		btn_email_alerts = (Button) findViewById(R.id.activity_my_listing_btn_email_alerts);

		lblACtivityName.setText(R.string.my_listings);

		productList = new ArrayList<Product>();
		// The adapter is given productList itself, so appending or removing entries here and
		// calling notifyDataSetChanged updates the view.
		prodListAdapter = new MyListingAdapter(MyListingHomeActivity.this, productList);

		list_my_listing.setOnScrollListener(this);
		list_my_listing.setAdapter(prodListAdapter);

		prog_dialog = new ProgressDialog(this);
		prog_dialog.setTitle(getString(R.string.getting_items));
		prog_dialog.setMessage(getString(R.string.please_wait));
		prog_dialog.setCancelable(false);

		prog_bar = (ProgressBar) findViewById(R.id.header_progress_bar);

		back.setOnClickListener(this);
		btn_email_alerts.setOnClickListener(this);
	}

	public void getProductListing()
	{
		prog_bar.setVisibility(View.VISIBLE);

		App.getRetroInterfaceInstance().getProductListing(userId, last_id, new Callback<Products>()
		{
			@Override
			public void success(Products result, Response response)
			{
				// Dismiss bar once the response is received
				if (result.count > 0)
				{
					Log.v("MyListingHomeActivity", "getProductListing Response = " + response.getStatus());
					Log.v("MyListingHomeActivity", "getProductListing ItemCount = " + result.data.size());

					productList.addAll(result.data);

					prodListAdapter.notifyDataSetChanged();

					// Moves the cursor to the last product's id, parsed as an int, so the next
					// request continues after it.
					last_id = Integer.parseInt(productList.get(productList.size() - 1).getProduct_id());

					Log.d("getProductListing", "New list size = " + result.data.size());
					Log.d("getProductListing", "New product_id = " + last_id);

					for (Product pro : productList)
					{
						vLog("Product Id = " + pro.getProduct_id());

						// A page of 8 or more items leaves loadMore false so scrolling fetches
						// again; a page of 5 sets it true and stops further fetches.
						if (result.data.size() >= 8)
							loadMore = false;
						else
							loadMore = true;
					}
				}
				else if (last_id == 0)
				{
					Toast.makeText(getApplicationContext(), "No items found", Toast.LENGTH_SHORT).show();
					lblNoItems.setVisibility(View.VISIBLE);
					list_my_listing.setVisibility(View.GONE);
				}
				else
					Toast.makeText(getApplicationContext(), "No more items", Toast.LENGTH_SHORT).show();

				if (prog_dialog.isShowing())
					prog_dialog.dismiss();

				prog_bar.setVisibility(View.INVISIBLE);
			}

			@Override
			public void failure(RetrofitError err)
			{
				err.printStackTrace();

				Toast.makeText(getApplicationContext(), "Failed to get products", Toast.LENGTH_SHORT).show();
				loadMore = false; // the next scroll asks for the page again

				// Only an empty list at the first page shows the no-items label; a failed later
				// page keeps the loaded items on screen.
				if (last_id == 0)
				{
					Toast.makeText(getApplicationContext(), "No items found", Toast.LENGTH_SHORT).show();
					lblNoItems.setVisibility(View.VISIBLE);
					list_my_listing.setVisibility(View.GONE);
				}

				prog_bar.setVisibility(View.INVISIBLE);

				if (prog_dialog.isShowing())
					prog_dialog.dismiss();
			}
		});
	}

	public void deleteItem(View view)
	{
		// The clicked view's tag is expected to hold the Product for that row.
		product = (Product) view.getTag();

		vLog("Inside deleteItem - prod.getProduct_id() = " + product.getProduct_id());

		alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setTitle(getString(R.string.confirm_delete));
		alertBuilder.setMessage(getString(R.string.sure_to_delete));
		alertBuilder.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				prog_dialog.setTitle(getString(R.string.deleting));
				prog_dialog.show();

				App.getRetroInterfaceInstance().deleteListing(userId, "" + product.getProduct_id(), new Callback<WsResult>()
				{
					@Override
					public void success(WsResult result, Response response)
					{
						Log.e("MyListingActivity", "deleteItem status = " + result.status);

						if (result.status > 0)
						{
							vLog("before remove productList.size() = " + productList.size());

							// Removes by object, so the same Product instance taken from the tag
							// is removed from the shared list.
							productList.remove(product);

							vLog("after remove productList.size() = " + productList.size());

							prodListAdapter.notifyDataSetChanged();

							// The cursor is recomputed from what remains, so the next page request
							// continues after the new last item, or restarts from 0 when the list
							// is empty.
							if (productList.size() == 0)
							{
								lblNoItems.setVisibility(View.VISIBLE);
								list_my_listing.setVisibility(View.GONE);
								last_id = 0;
							}
							else
								last_id = Integer.parseInt(productList.get(productList.size() - 1).getProduct_id());

							smallToast("Item deleted successfully");
						}
						else
							smallToast("Unable to delete");

						if (prog_dialog.isShowing())
							prog_dialog.dismiss();
					}

					@Override
					public void failure(RetrofitError err)
					{
						vLog(err.getMessage());
						smallToast("Failed to delete item");

						if (prog_dialog.isShowing())
							prog_dialog.dismiss();
					}
				});
			}
		});

		alertBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Do nothing
			}
		});

		alertBuilder.show();
	}

	public void showItemDetails(Product prod)
	{
		Bundle b = new Bundle();
		b.putParcelable("bb_prod", prod);

		Intent intent = new Intent(MyListingHomeActivity.this, ItemDetailsActivity.class);
		intent.putExtra("bb_bundle", b);
		intent.putExtra("activity_name", "MyListingHomeActivity");
		startActivity(intent);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Runs after super, so a caller that was CongratulationActivity still gets HomeActivity
		// started before finish.
		onBackButtonPressed();
	}

	public void onBackButtonPressed()
	{
		// Compares against the name passed in the activity_name extra; only when it matches is
		// HomeActivity brought back with CLEAR_TOP, clearing the screens above it.
		if (mCallingActivity.equalsIgnoreCase(CongratulationActivity.class.getSimpleName()))
			startActivity(new Intent(MyListingHomeActivity.this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

		finish();
	}

	private void getAdBanner()
	{
		imgAd_logo = (ImageView) findViewById(R.id.advertising_logo);
		imgAd_banner = (ImageView) findViewById(R.id.advertising_banner_img);

		imgAd_banner.setOnClickListener(this);
		imgAd_logo.setOnClickListener(this);

		// Requests ads for this user and the "My listings" screen; only the first result is used
		// for the URL, banner and logo.
		App.getRetroInterfaceInstance().getAdvertising("" + SPManager.retriveInt("USERID"), "My listings", new Callback<ArrayList<Advertise>>()
		{
			@Override
			public void success(ArrayList<Advertise> result, Response response)
			{
				if (result.size() > 0)
				{
					ad_url = result.get(0).getUrl();
					vLog("in success ad_url = " + ad_url);
					// fit scales each image to its ImageView's measured size.
					Picasso.with(MyListingHomeActivity.this).load(result.get(0).getPartner_advertisement_banner()).fit().into(imgAd_banner);
					Picasso.with(MyListingHomeActivity.this).load(result.get(0).getPartner_logo()).fit().into(imgAd_logo);
				}
			}

			@Override
			public void failure(RetrofitError error)
			{
				error.printStackTrace();
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		// Views are matched by identity against the fields set in InitializeUIObjects and
		// getAdBanner.
		if (v == back)
			onBackButtonPressed();
		else if (v == imgAd_banner || v == imgAd_logo)
		{
			// The ad may not have loaded yet
			if (ad_url != null)
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad_url)));
		}
		else if (v == btn_email_alerts)
			startActivity(new Intent(MyListingHomeActivity.this, AlertListingActivity.class));
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// Bottom reached when the visible range ends at the last item, e.g. first 3 plus 5 visible
		// equals 8 total; an empty list (total 0) never triggers a load.
		if ((firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount != 0)
		{
			if (loadMore == false)
			{
				vLog("calling new items");
				// Set before the request so further scroll events during the call do not start
				// duplicate requests.
				loadMore = true;

				if (Methods.isDeviceConnected(MyListingHomeActivity.this))
					getProductListing();

				else {
					loadMore = false; // offline: the next scroll asks again
					Toast.makeText(getApplicationContext(), getString(R.string.msg_check_internet_connection), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
