/*
 * Shows a list of email alerts, one row each, filling a recycled row layout with the alert's
 * search title, category and creation date. Any empty field shows "NA" instead. The row count and
 * each row's data are both read from the list given to the constructor.
 */
package com.bradarex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.app.bradarex.R;
import com.bradarex.utils.Methods;
import com.bradarex.ws.models.EmailAlert;

import java.util.ArrayList;

public class EmailListAdapter extends ArrayAdapter<EmailAlert> {

    /**
     * This is the same list passed to the superclass; getCount and getView read it directly.
     */
    ArrayList<EmailAlert> alertList;
    Context ctx;
    LayoutInflater inflater;
    public EmailListAdapter(Context ctx, ArrayList<EmailAlert> objects) {
        super(ctx, 0, objects);
        this.ctx = ctx;
        this.alertList = objects;
    }

    @Override
    public int getCount() {
        return alertList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A null convertView means no row is available for reuse, so a new row is inflated and its
        // views are looked up once and cached in a Holder kept in the row's tag. Reused rows fetch
        // that Holder back instead of searching again.
        if(convertView==null){
            convertView = LayoutInflater.from(ctx).inflate(R.layout.email_alert_list_item,null);
            holder = new Holder();

            holder.lblAlertFor = (TextView) convertView.findViewById(R.id.email_alert_listing_lbl_alert_for);
            holder.lblCategory= (TextView) convertView.findViewById(R.id.email_alert_listing_lbl_category);
            holder.lblDateCreated = (TextView) convertView.findViewById(R.id.email_alert_listing_lbl_date_created);
            holder.ibtnDelete = (ImageButton) convertView.findViewById(R.id.email_alert_list_item_ibtn_delete);

            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }

        EmailAlert alert = alertList.get(position);

        // The delete button carries the row's EmailAlert as its tag, so a click listener can read
        // which alert the button belongs to without knowing the position.
        holder.ibtnDelete.setTag(alert);


        // Each field, including the "NA" fallback, is written on every call, because a reused row
        // would otherwise still show the previous alert's text.
        if(!Methods.isStringEmpty(alert.getSearch_title()))
            holder.lblAlertFor.setText(alert.getSearch_title());
        else
            holder.lblAlertFor.setText("NA");


        if(!Methods.isStringEmpty(alert.getCategory()))
            holder.lblCategory.setText(alert.getCategory());
        else
            holder.lblCategory.setText("NA");

        if(!Methods.isStringEmpty(alert.getCreated_at()))
            holder.lblDateCreated.setText(alert.getCreated_at());
        else
            holder.lblDateCreated.setText("NA");

        return convertView;
    }
    static class Holder{
        TextView lblAlertFor,lblCategory,lblDateCreated;
        ImageButton ibtnDelete;

    }
}
