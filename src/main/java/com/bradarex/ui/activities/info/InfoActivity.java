/*
 * Info screen with two ways out: the close button brings HomeActivity forward with
 * FLAG_ACTIVITY_CLEAR_TOP, and the label opens InfoVisitWebsiteActivity and finishes this screen.
 */
package com.bradarex.ui.activities.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.bradarex.R;
import com.bradarex.app.HomeActivity;

public class InfoActivity extends Activity {
    Button btn_close;
    TextView lblClickHere;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        // init must run before the listeners are attached, because both view fields are null until
        // it binds them.
        init();
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                // If HomeActivity is already in the back stack, CLEAR_TOP removes the activities
                // above it, this one included, so finish is not called here.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        lblClickHere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), InfoVisitWebsiteActivity.class);
                startActivity(intent);
                // Finishing here means Back from the website screen does not return to this info
                // screen.
                finish();
            }
        });
    }

    private void init() {
        btn_close = (Button) findViewById(R.id.activity_info_btn_close);
        lblClickHere = (TextView) findViewById(R.id.activity_info_lbl_info);
    }

}
