/*
 * Offers a close button that returns to HomeActivity with FLAG_ACTIVITY_CLEAR_TOP and a button
 * that opens a fixed website through an ACTION_VIEW intent.
 */
package com.bradarex.ui.activities.info;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.app.bradarex.R;
import com.bradarex.app.HomeActivity;

public class InfoVisitWebsiteActivity extends Activity {
    Button btn_close, btn_visit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_visit_website);
        init();

    }

    /**
     * Binds both buttons and attaches their listeners in one step, so onCreate needs only this
     * call after setContentView.
     */
    private void init() {
        btn_close = (Button) findViewById(R.id.activity_info_visit_website_btn_close);
        btn_visit = (Button) findViewById(R.id.activity_info_visit_website_btn_visit_website);
        btn_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                // CLEAR_TOP removes this screen from the back stack when HomeActivity is already
                // running beneath it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        btn_visit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW on an http URI lets the system choose an app that can show web
                // pages. This screen is not finished, so Back from that app returns here.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.company.example/"));
                startActivity(intent);
            }
        });
    }

}
