/*
 * Shows a paged list of products matching the category, state, suburb, keyword and mode passed in
 * the starting intent, with a partner advert above it. onCreate binds the list to
 * CustomListAdapter, which shares the activity's productList, and then asks for the first page.
 * getProductListing appends each page to that list and moves last_id to the id of the last
 * product, so the next request continues after it. onScroll requests another page when the last
 * row becomes visible, and the loadMore flag keeps it from firing again while a request is pending
 * or after paging has stopped. Tapping a row opens ItemDetailsActivity with that product in a
 * bundle.
 */
package com.bradarex.ui.activities.buyitem;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.bradarex.R;
import com.bradarex.app.App;
import com.bradarex.app.BaseActivity;
import com.bradarex.ui.activities.mylisting.ItemDetailsActivity;
import com.bradarex.utils.Methods;
import com.bradarex.utils.SPManager;
import com.bradarex.ws.models.Advertise;
import com.bradarex.ws.models.Product;
import com.bradarex.ws.models.Products;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BuyItemListActivity extends BaseActivity implements AbsListView.OnScrollListener {

    TextView lblNoItems;
    ProgressBar prog_bar;
    ArrayList<Product> productList;
    ListView listview;
    CustomListAdapter listAdapter;
    Intent recievedIntent;
    TextView back, lblACtivityName;
    String category_id = "0";
    /**
     * last_id is the paging cursor: 0 means no page has loaded yet, which both callbacks use to
     * tell the first request from later ones.
     */
    int last_id, userId;
    String state_id = "0", searchKeyword = "", mode = "",suburb="";
    int email_alert;

    ImageView imgAd_banner, imgAd_logo;
    String ad_url;

    /**
     * When true, onScroll sends no request; it is set by onScroll and cleared only by a full page,
     * a failure or being offline.
     */
    boolean loadMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_item_list);
        lblNoItems = (TextView) findViewById(R.id.activity_buy_item_list_txt_nodata);
        prog_bar = (ProgressBar) findViewById(R.id.header_progress_bar);
        productList = new ArrayList<>();
        listview = (ListView) findViewById(R.id.activity_buy_item_list_listview);
        listview.setOnScrollListener(this);
        // The adapter keeps the same productList object, so appending to productList and calling
        // notifyDataSetChanged is enough to show new rows.
        listAdapter = new CustomListAdapter(BuyItemListActivity.this, productList);
        listview.setAdapter(listAdapter);
        recievedIntent = getIntent();
        userId =  SPManager.retriveInt("USERID");
        // getStringExtra returns null for any extra the caller left out, replacing the field
        // defaults; these values go unchanged into every search request.
        category_id = recievedIntent.getStringExtra("category_id");
        mode = recievedIntent.getStringExtra("mode");
        state_id = recievedIntent.getStringExtra("state_id");
        suburb = recievedIntent.getStringExtra("suburb");
        searchKeyword = recievedIntent.getStringExtra("searchkey");
        // email_alert is 0 when the extra is missing.
        email_alert = recievedIntent.getIntExtra("email_alert",0);
        back = (TextView) findViewById(R.id.header_lbl_back);
        lblACtivityName = (TextView) findViewById(R.id.header_lbl_activity_name);
        lblACtivityName.setText(R.string.buy_an_item);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(BuyItemListActivity.this, ItemDetailsActivity.class);
                Bundle bundle = new Bundle();
                // position indexes productList directly, matching the adapter rows because no
                // header views are added to this list.
                bundle.putParcelable("bb_prod", productList.get(position));
                intent.putExtra("bb_bundle", bundle);
                intent.putExtra("activity_name","BuyItemListActivity");
                startActivity(intent);

            }
        });

        // The advert is requested on its own, before and regardless of the connectivity check.
        getAdBanner();

        // Only the first page is requested here; later pages come from onScroll.
        if (Methods.isDeviceConnected(BuyItemListActivity.this)) {
            getProductListing();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.msg_check_internet_connection), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Requests one page of search results after last_id and appends it. userId, last_id and
     * email_alert are sent as strings, together with the current location held in App. The
     * progress bar stays visible until one of the callbacks hides it.
     */
    private void getProductListing() {
        prog_bar.setVisibility(View.VISIBLE);
        Log.v("getProductListing","last_id = " + last_id);
        Log.v("getProductListing","lat/lng = " + App.latitude+"/"+ App.longitude);
            App.getRetroInterfaceInstance().getSearchListing(
                    userId + "",
                    mode,
                    suburb,
                    state_id,
                    category_id,
                    searchKeyword,
                    last_id+"",
                    App.latitude,
                    App.longitude,
                    email_alert+"",
                    new Callback<Products>() {
                        @Override
                        public void success(Products result, Response response) {

                            // A non-zero count means new products came back; they are added after
                            // the rows already shown, not in their place. A page of fewer than 8
                            // leaves loadMore as it was.
                            if (result.count > 0) {
                                Log.v("BuyItemListActivity","getSearchListing Response = " + response.getStatus());
                                Log.v("BuyItemListActivity","getSearchListing ItemCount = " + result.count);
                                productList.addAll(result.data);
                                listAdapter.notifyDataSetChanged();
                                Log.v("BuyItemListActivity","result.data.size() = " + result.data.size());
                                // The cursor becomes the numeric id of the last product now in the
                                // list, e.g. a page ending with product id "412" makes the next
                                // request send last_id "412".
                                last_id = Integer.parseInt(productList.get(productList.size()-1).getProduct_id());
                                Log.d("getProductListing","New list size = " + result.data.size());
                                for (int i = 0; i < result.data.size(); i++) {
                                    Log.v("BuyItemListActivity", "prod" + i + " = " + result.data.get(i).product_id);
                                }
                                Log.d("getProductListing","New product_id = " + productList.get(productList.size() - 1).getProduct_id());
                                // A full page allows loading the next one on scroll
                                if(result.count >= 8) {
                                    loadMore = false;
                                }
                            } else {
                                // An empty answer to the first request shows the no-items label;
                                // after earlier pages it only marks the end, and loadMore stays as
                                // onScroll set it, so scrolling sends no further request.
                                if (last_id == 0) {
                                    lblNoItems.setVisibility(View.VISIBLE);
                                } else {
                                    Toast.makeText(getApplicationContext(), getString(R.string.msg_no_more_items), Toast.LENGTH_SHORT).show();
                                }

                            }

                            prog_bar.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void failure(RetrofitError err) {
                            Log.v("BuyItemListActivity",err.getMessage());
                            // Log the error before resetting the flag and hiding the progress bar.
                            loadMore = false; // the next scroll asks for the page again
                            prog_bar.setVisibility(View.INVISIBLE);
                            Toast.makeText(getApplicationContext(), getString(R.string.msg_failed_to_get_products), Toast.LENGTH_SHORT).show();
                            // If nothing has loaded yet, a failed first request closes the screen;
                            // once rows are shown they stay, and scrolling to the end tries again.
                            if (last_id == 0) {
                                finish();
                            }
                        }
                    });

    }


    /**
     * Loads the partner advert for the "Items listing" placement and makes both the banner and the
     * logo open its URL. A click does nothing until an advert has arrived and set ad_url.
     */
    private void getAdBanner(){
        imgAd_logo = (ImageView) findViewById(R.id.advertising_logo);
        imgAd_banner = (ImageView) findViewById(R.id.advertising_banner_img);
        View.OnClickListener openAd = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ad_url != null) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad_url)));
                }
            }
        };
        imgAd_banner.setOnClickListener(openAd);
        imgAd_logo.setOnClickListener(openAd);

        App.getRetroInterfaceInstance().getAdvertising("" +SPManager.retriveInt("USERID"),"Items listing", new Callback<ArrayList<Advertise>>() {
            @Override
            public void success(ArrayList<Advertise> result, Response response) {
                // Only the first advert is used; an empty list leaves both images blank and ad_url
                // null. fit() scales each image to its ImageView.
                if(result.size()>0) {
                    ad_url = result.get(0).getUrl();
                    Picasso.with(BuyItemListActivity.this).load(result.get(0).getPartner_advertisement_banner()).fit().into(imgAd_banner);
                    Picasso.with(BuyItemListActivity.this).load(result.get(0).getPartner_logo()).fit().into(imgAd_logo);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the advert area simply stays empty.
                error.printStackTrace();
            }
        });
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The last row is on screen when first visible plus visible count reaches the total, e.g.
        // first 5 with 3 visible and 8 rows gives 8 == 8. totalItemCount != 0 keeps an empty list
        // from starting requests.
        if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0)
            if (loadMore == false) {
                vLog("calling new items");
                // Set before the request so the many onScroll calls during the same scroll do not
                // send duplicate requests.
                loadMore = true;
                if (Methods.isDeviceConnected(BuyItemListActivity.this)) {
                    getProductListing();
                } else {
                    loadMore = false; // offline: the next scroll asks again
                    Toast.makeText(getApplicationContext(), getString(R.string.msg_check_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }

    }


    /**
     * Adapter over the activity's productList that fills one buy_item_list_item row per product.
     */
    private class CustomListAdapter extends BaseAdapter {
        LayoutInflater inflater;
        Context ctx;
        ArrayList<Product> prod_list;

        public CustomListAdapter(Context ctx, ArrayList<Product> list) {
            this.ctx = ctx;
            this.prod_list = list;
        }

        @Override
        public int getCount() {
            // A null list shows zero rows.
            return prod_list == null ? 0 : prod_list.size();
        }

        @Override
        public Product getItem(int position) {
            return prod_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;

            // The inflater comes from the enclosing activity on each call.
            inflater = getLayoutInflater();
            // A new row is inflated only when there is none to reuse; its views are looked up once
            // and kept in a Holder stored as the row's tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.buy_item_list_item, parent, false);
                holder = new Holder();
                holder.imgItem = (ImageView) convertView.findViewById(R.id.buy_item_list_item_img);
                holder.lblDesc = (TextView) convertView.findViewById(R.id.buy_item_list_item_lbl_desc);
                holder.lblCost = (TextView) convertView.findViewById(R.id.buy_item_list_item_lbl_cost);
                holder.lblPlace = (TextView) convertView.findViewById(R.id.buy_item_list_item_lbl_place);
                holder.lblContact = (TextView) convertView.findViewById(R.id.buy_item_list_item_lbl_contact);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Each field is set in both branches because convertView may be a recycled row still
            // showing another product; null or empty values clear the text.
            if (prod_list.get(position).description != null && !prod_list.get(position).description.equals("")) {
                holder.lblDesc.setText(prod_list.get(position).description);
            } else {
                holder.lblDesc.setText("");
            }
            if (prod_list.get(position).price != null && !prod_list.get(position).price.equals("")) {
                holder.lblCost.setText(prod_list.get(position).price);
            } else {
                holder.lblCost.setText("");
            }
            if (prod_list.get(position).state != null && !prod_list.get(position).state.equals("")) {
                // The place is shown only when state is present, as the state followed by a comma
                // and the suburb.
                holder.lblPlace.setText(prod_list.get(position).state + ", " + prod_list.get(position).suburb);
            } else {
                holder.lblPlace.setText("");
            }
            if (prod_list.get(position).customer_mobile != null && !prod_list.get(position).customer_mobile.equals("")) {
                holder.lblContact.setText(prod_list.get(position).customer_mobile);
            } else {
                holder.lblContact.setText("");
            }
            // The first image is loaded into a 100 by 100 square cropped from the centre. Without
            // images, any pending load for this recycled ImageView is cancelled and the picture
            // cleared, so it cannot show an earlier product's image.
            if (prod_list.get(position).product_images.size() > 0) {
                Picasso.with(BuyItemListActivity.this).load(prod_list.get(position).product_images.get(0)).resize(100, 100).centerCrop().into(holder.imgItem);
            } else {
                Picasso.with(BuyItemListActivity.this).cancelRequest(holder.imgItem);
                holder.imgItem.setImageDrawable(null);
            }

            return convertView;
        }

        /**
         * Caches the row's view lookups so a recycled row skips findViewById.
         */
        class Holder {
            ImageView imgItem;
            TextView lblDesc, lblPlace, lblCost, lblContact;
        }
    }

}
