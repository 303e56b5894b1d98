/*
 * Shows partner logos in a grid and opens a partner's link in the browser when its tile is tapped.
 * The grid's adapter wraps the shared App.partnerList directly, so the list itself is the data
 * source. That list is fetched from the server only when it is empty and the device is online. A
 * successful fetch appends the results and calls preparePartnerListing, which reveals the grid and
 * refreshes the adapter. The thanks message, the no-data label and the grid are shown or hidden
 * together to match the outcome: cached data, a fetch that returned items, an empty or failed
 * fetch, or no connection.
 */
package com.bradarex.ui.activities.partners;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.bradarex.R;
import com.bradarex.app.App;
import com.bradarex.app.BaseActivity;
import com.bradarex.utils.Methods;
import com.bradarex.utils.SPManager;
import com.bradarex.ws.models.Partner;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PartnersListingActivity extends BaseActivity
{
	TextView back, lblActivityName;
	TextView lblThanksMsg, lblNoData;
	GridView grid_partners;
	/**
	 * Holds a reference to App.partnerList, not a copy, so partners appended to that list appear
	 * after notifyDataSetChanged.
	 */
	PartnerGridAdapter gridAdapter;
	ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_partners_listing);

		init();

		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		// A non-empty shared list is reused without a network call, so partners loaded on an
		// earlier visit are shown straight away.
		if (App.partnerList.isEmpty())
		{
			if (Methods.isDeviceConnected(this))
			{
				getPartners();
			}
			else
			{
				smallToast(getString(R.string.msg_check_internet_connection));
				lblNoData.setVisibility(View.VISIBLE);
				lblThanksMsg.setVisibility(View.INVISIBLE);
				grid_partners.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			preparePartnerListing();
		}

		grid_partners.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				// The position indexes the same list the adapter draws from. A URL that is null,
				// empty or the literal text "false" (in any case) is ignored and the tap does
				// nothing.
				String url = App.partnerList.get(position).getUrl();
				if (url != null && !url.equalsIgnoreCase("false") && !url.equalsIgnoreCase(""))
				{
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				}
			}
		});
	}

	private void getPartners()
	{
		pDialog.show();
		// The stored user id is turned into a string by concatenation. Both callbacks change views
		// directly.
		App.getRetroInterfaceInstance().getPartnerListing("" + SPManager.retriveInt("USERID"), new Callback<ArrayList<Partner>>()
		{
			@Override
			public void success(ArrayList<Partner> result, Response response)
			{
				if (result.size() > 0)
				{
					vLog("Partner List size = " + result.size());
					lblThanksMsg.setVisibility(View.VISIBLE);
					lblNoData.setVisibility(View.INVISIBLE);
					grid_partners.setVisibility(View.VISIBLE);
					// Appends rather than replaces. This path runs only when the list was empty at
					// the start, so a first load produces no duplicates.
					App.partnerList.addAll(result);
					preparePartnerListing();
				}
				else
				{
					lblThanksMsg.setVisibility(View.INVISIBLE);
					lblNoData.setVisibility(View.VISIBLE);
					grid_partners.setVisibility(View.INVISIBLE);
				}
				// The dialog is cancelable, so the user may already have dismissed it. The check
				// avoids dismissing it a second time.
				if (pDialog.isShowing())
				{
					pDialog.dismiss();
				}
			}

			@Override
			public void failure(RetrofitError err)
			{
				err.printStackTrace();
				smallToast("Failed to fetch partners listing");
				lblThanksMsg.setVisibility(View.INVISIBLE);
				lblNoData.setVisibility(View.VISIBLE);
				grid_partners.setVisibility(View.INVISIBLE);
				if (pDialog.isShowing())
				{
					pDialog.dismiss();
				}
			}
		});
	}

	private void preparePartnerListing()
	{
		lblThanksMsg.setVisibility(View.VISIBLE);
		lblNoData.setVisibility(View.INVISIBLE);
		grid_partners.setVisibility(View.VISIBLE);
		// The adapter already points at the updated list, so notifying it is enough to redraw the
		// grid.
		gridAdapter.notifyDataSetChanged();
	}

	private void init()
	{
		back = (TextView) findViewById(R.id.header_lbl_back);
		lblActivityName = (TextView) findViewById(R.id.header_lbl_activity_name);
		lblActivityName.setText(getString(R.string.bB_partners));
		grid_partners = (GridView) findViewById(R.id.activity_partners_listing_gridview);
		lblThanksMsg = (TextView) findViewById(R.id.activity_partners_listing_lbl_thanks_msg);
		lblNoData = (TextView) findViewById(R.id.activity_partners_listing_lbl_nodata);
		gridAdapter = new PartnerGridAdapter(this, App.partnerList);
		grid_partners.setAdapter(gridAdapter);
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Loading partner listing. Please wait");
		// Cancelling only hides the dialog. The request keeps running and its callback still
		// updates the views.
		pDialog.setCancelable(true);
	}

	private class PartnerGridAdapter extends BaseAdapter
	{
		ArrayList<Partner> partner_list;
		Context ctx;
		LayoutInflater inflater;

		public PartnerGridAdapter(Context ctx, ArrayList<Partner> list)
		{
			this.ctx = ctx;
			this.partner_list = list;
		}

		@Override
		public int getCount()
		{
			// A null list is treated as empty.
			return partner_list == null ? 0 : partner_list.size();
		}

		@Override
		public Partner getItem(int position)
		{
			return partner_list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			inflater = getLayoutInflater();
			View view = convertView;
			Holder holder;
			// View-holder pattern: a new row is inflated only when no recycled view is offered.
			// Otherwise the holder stored in the view's tag is reused.
			if (view == null)
			{
				view = inflater.inflate(R.layout.partner_grid_item, parent, false);
				holder = new Holder();
				holder.imgPartnerLogo = (ImageView) view.findViewById(R.id.partner_grid_item_img);
				view.setTag(holder);
			}
			else
			{
				holder = (Holder) view.getTag();
			}
			// Picasso shows the loading drawable while fetching and no_image if the load fails.
			// Loading into a recycled ImageView replaces any earlier request for that view.
			Picasso.with(PartnersListingActivity.this).load(partner_list.get(position).getImage())
					.placeholder(R.drawable.loading)
					.error(R.drawable.no_image)
					.into(holder.imgPartnerLogo);
			return view;
		}

		class Holder
		{
			ImageView imgPartnerLogo;
		}
	}
}
