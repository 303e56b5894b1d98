/*
 * Shows one product passed in through the intent: its images in a swipeable pager, its text
 * fields, and a partner ad. The launching screen decides the action button:
 * "MyListingHomeActivity" shows Edit, which reopens the selling flow in edit mode, and
 * "BuyItemListActivity" shows Contact seller. Both forward the same bundle that carried the
 * product, so the next screen reads the product the same way. All clicks go through one onClick
 * that compares the view with the stored fields.
 */
package com.bradarex.ui.activities.mylisting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.bradarex.R;
import com.bradarex.app.App;
import com.bradarex.ui.activities.buyitem.ContactSellerActivity;
import com.bradarex.ui.activities.buyitem.ImageFragment;
import com.bradarex.ui.activities.sellitem.SellItemhomeActivity;
import com.bradarex.utils.SPManager;
import com.bradarex.ws.models.Advertise;
import com.bradarex.ws.models.Product;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ItemDetailsActivity extends FragmentActivity implements View.OnClickListener {
    ViewPager pager;
    TextView lblName, lblDesc, lblState, lblSuburb, lblSku, lblCondition, lblPrice;
    TextView back;
    Button btnEdit;
    Product product;
    Intent recdIntent;
    Bundle bundle;
    ImageView imgAd_logo, imgAd_banner;
    Button btnContactSeller;
    String ad_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_show);
        recdIntent = getIntent();
        // The intent must carry a Bundle under "bb_bundle" holding a Parcelable Product under
        // "bb_prod"; without the bundle the next line throws.
        bundle = recdIntent.getBundleExtra("bb_bundle");
        product = bundle.getParcelable("bb_prod");

        // Runs after product is read because Initialize builds the pager from
        // product.getProduct_images().
        Initialize();
        lblName.setText(product.getName());
        lblDesc.setText(product.getDescription());
        lblCondition.setText(product.getCondition());
        lblPrice.setText(product.getPrice());
        lblState.setText(product.getState());
        lblSuburb.setText(product.getSuburb());
        lblSku.setText(product.getSku());
        getAdBanner();
        // The "activity_name" extra is required: getStringExtra returns null when it is missing
        // and equalsIgnoreCase then throws. The match ignores case, and any other name leaves both
        // buttons as the layout has them.
        if (recdIntent.getStringExtra("activity_name").equalsIgnoreCase("MyListingHomeActivity")) {
            btnEdit.setVisibility(View.VISIBLE);
            btnContactSeller.setVisibility(View.GONE);
        } else if (recdIntent.getStringExtra("activity_name").equalsIgnoreCase("BuyItemListActivity"))
        {
            btnEdit.setVisibility(View.GONE);
            btnContactSeller.setVisibility(View.VISIBLE);
        }

    }

    private void Initialize() {

        pager = (ViewPager) findViewById(R.id.pager);
        // getSupportFragmentManager is used because the image pages are support-library fragments.
        pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(),product.getProduct_images()));

        lblName = (TextView) findViewById(R.id.activity_product_show_lbl_name);
        lblDesc = (TextView) findViewById(R.id.activity_product_show_lbl_desc);
        lblState = (TextView) findViewById(R.id.activity_product_show_lbl_state);
        lblSuburb = (TextView) findViewById(R.id.activity_product_show_lbl_suburb);
        lblSku = (TextView) findViewById(R.id.activity_product_show_lbl_sku);
        lblCondition = (TextView) findViewById(R.id.activity_product_show_lbl_condition);
        lblPrice = (TextView) findViewById(R.id.activity_product_show_lbl_price);
        back = (TextView) findViewById(R.id.header_lbl_back);
        btnEdit = (Button) findViewById(R.id.header_ibtn_edit);
        btnContactSeller = (Button) findViewById(R.id.btn_contact_seller);
        // Edit, contact seller and back share this activity's listener; the ad views are
        // registered later in getAdBanner.
        btnEdit.setOnClickListener(this);
        btnContactSeller.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if (v == back)
        {
            finish();
        } else if (v == btnEdit)
        {
            // The original bundle is forwarded unchanged, and inEditMode true tells the selling
            // screen it is editing this product.
            Intent i = new Intent(this, SellItemhomeActivity.class);
            i.putExtra("bb_bundle", bundle);
            i.putExtra("inEditMode", true);
            startActivity(i);
        }
        else if (v == imgAd_banner || v == imgAd_logo) {
            // the ad link is only known once the advertising request has succeeded
            if (ad_url != null)
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad_url)));
        }
        else if (v==btnContactSeller)
        {
            // Forwards the bundle so ContactSellerActivity gets the same product.
            Intent i= new Intent(this,ContactSellerActivity.class);
            i.putExtra("bb_bundle",bundle);
            startActivity(i);
        }
    }

    /**
     * Requests ads for the "Item detail" placement; only the first entry's url, banner and logo
     * are used, and an empty result or a failure leaves ad_url null, so clicks on the ad do
     * nothing.
     */
    private void getAdBanner() {
        imgAd_logo = (ImageView) findViewById(R.id.advertising_logo);
        imgAd_banner = (ImageView) findViewById(R.id.advertising_banner_img);
        imgAd_banner.setOnClickListener(this);
        imgAd_logo.setOnClickListener(this);

        App.getRetroInterfaceInstance().getAdvertising("" + SPManager.retriveInt("USERID"), "Item detail", new retrofit.Callback<ArrayList<Advertise>>() {
            @Override
            public void success(ArrayList<Advertise> result, Response response) {
                if (result.size() > 0) {
                    ad_url = result.get(0).getUrl();
                    Picasso.with(ItemDetailsActivity.this)
                            .load(result.get(0).getPartner_advertisement_banner()).fit().into(imgAd_banner);
                    Picasso.with(ItemDetailsActivity.this)
                            .load(result.get(0).getPartner_logo()).fit().into(imgAd_logo);
                }

            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * One page per image URI, each an ImageFragment made from that URI. FragmentPagerAdapter keeps
     * created fragments in the fragment manager, so getItem is only called the first time a
     * position is needed.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        ArrayList<String> imageUriList=new ArrayList<>();

        public MyPagerAdapter(FragmentManager fm,ArrayList<String> imageUri) {
            super(fm);
            // The initial empty list is replaced by the caller's list, held by reference, so
            // getCount reads its current size; a null list passed in would make getCount throw.
            imageUriList=imageUri;
        }

        @Override
        public Fragment getItem(int pos) {
            return ImageFragment.newInstance(imageUriList.get(pos));
        }

        @Override
        public int getCount() {
            return imageUriList.size();
        }
    }


}
