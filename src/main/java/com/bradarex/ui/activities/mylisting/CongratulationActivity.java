/*
 * After a listing is saved, offers three ways on: back to home, selling another item, or viewing
 * the user's listings. Each button starts its target with FLAG_ACTIVITY_CLEAR_TOP, so an existing
 * instance of that activity in the task is brought forward and the activities above it are closed.
 */
package com.bradarex.ui.activities.mylisting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.app.bradarex.R;
import com.bradarex.app.HomeActivity;
import com.bradarex.ui.activities.sellitem.SellItemhomeActivity;

public class CongratulationActivity extends Activity {
    Button btn_see_ya_later, btn_add_another_listing, btn_view_your_listing;
    boolean inEditMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_congratulation);
        // Defaults to false when the launching intent has no "inEditMode" extra.
        inEditMode = getIntent().getBooleanExtra("inEditMode", false);
        btn_see_ya_later = (Button) findViewById(R.id.btn_see_ya_later);
        btn_add_another_listing = (Button) findViewById(R.id.btn_add_another_listing);
        btn_view_your_listing = (Button) findViewById(R.id.btn_view_listing);
        btn_see_ya_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CongratulationActivity.this, HomeActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        btn_add_another_listing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CongratulationActivity.this, SellItemhomeActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        btn_view_your_listing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(CongratulationActivity.this, MyListingHomeActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Tells MyListingHomeActivity which screen opened it; the value is the simple
                // class name "CongratulationActivity".
                i.putExtra("activity_name", CongratulationActivity.class.getSimpleName());
                Log.v("CongratulationActivity", "Activity Name = " + CongratulationActivity.class.getSimpleName());
                startActivity(i);
                // Only this button finishes the screen itself after starting the next one.
                finish();

            }
        });
    }
}
