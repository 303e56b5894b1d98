/*
 * Fragment that shows the custom_dialog layout and closes its hosting activity when the close
 * image is tapped.
 */
package com.bradarex.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.bradarex.R;

public class CustomDialogFragment extends Fragment{

	TextView lblClose;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView =  inflater.inflate(R.layout.custom_dialog, null);
		
		mainView.findViewById(R.id.custom_dialog_img_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This ends the whole hosting activity, not just the fragment.
				getActivity().finish();
			}
		});
		
		return mainView;
	};
}
