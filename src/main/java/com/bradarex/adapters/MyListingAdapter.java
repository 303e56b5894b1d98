/*
 * Lists the user's products in rows showing name, price and a thumbnail, reusing row views through
 * a cached Holder. getItem and getCount both read the list given to the constructor. Each row's
 * delete button is tagged with its Product so a listener can tell which product was pressed.
 */
package com.bradarex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.bradarex.R;
import com.bradarex.ws.models.Product;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MyListingAdapter extends ArrayAdapter<Product>{

	ArrayList<Product> prod_list; 
	Context ctx;
	LayoutInflater inflater;
	
	static class Holder{
		TextView lblName;
		TextView lblPrice;
		ImageButton ibtnDelete;
		ImageView imgPicture;
	}
	
	public MyListingAdapter(Context ctx,ArrayList<Product> list) {
		super(ctx, 0, list);
		this.ctx = ctx;
		this.prod_list = list;
	}
	
	@Override
	public int getCount() {

		return prod_list.size();
	}
	
	@Override
	public Product getItem(int position) {
		return prod_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		
		// Views are inflated and looked up only when no recycled row is given; otherwise the
		// Holder stored in the row's tag is reused.
		if(convertView==null){
			convertView = LayoutInflater.from(ctx).inflate(R.layout.my_listing_list_item, null);
			holder=new Holder();
			
			holder.lblName = (TextView)convertView.findViewById(R.id.my_listing_list_item_lbl_name);
			holder.lblPrice = (TextView)convertView.findViewById(R.id.my_listing_list_item_lbl_price);
			holder.ibtnDelete = (ImageButton)convertView.findViewById(R.id.my_listing_list_item_btn_delete);
			holder.imgPicture = (ImageView)convertView.findViewById(R.id.my_listing_list_item_img_image);
			
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}

		final Product p = prod_list.get(position);
		holder.ibtnDelete.setTag(p);
		
		// A null or empty name shows "No Name", and the same check shows "No Price" for the price.
		// Both labels are set on every call so that reused rows don't keep old text.
		if(prod_list.get(position).name!=null && !prod_list.get(position).name.equals("")){
			holder.lblName.setText(getItem(position).name);
		}else{
			holder.lblName.setText("No Name");
		}
		
		if(prod_list.get(position).price!=null && !prod_list.get(position).price.equals("")){
			holder.lblPrice.setText(getItem(position).price);
		}else{
			holder.lblPrice.setText("No Price");
		}

		// Only the first product image is loaded, scaled to 100 by 100 pixels and centre-cropped
		// to fill the thumbnail. When the product has no images, the load is skipped.
		if(getItem(position).getProduct_images().size() > 0)
			Picasso.with(ctx).load(getItem(position).getProduct_images().get(0)).resize(100, 100).centerCrop().into(holder.imgPicture);
		
		return convertView;
	}
	
}
