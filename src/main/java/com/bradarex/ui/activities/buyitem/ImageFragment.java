/*
 * Shows one product image loaded from a URL. newInstance puts the URL in the arguments under
 * "IAMGE_URI", the setArguments override copies it into imageUrl, and onCreateView hands it to
 * Picasso.
 */
package com.bradarex.ui.activities.buyitem;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.bradarex.R;
import com.squareup.picasso.Picasso;

public class ImageFragment extends Fragment {
    private String imageUrl;

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        // A null bundle leaves imageUrl unset.
        if (bundle != null) {
            Log.e("BUNDL", "Image URI is = " + bundle.getString("IAMGE_URI"));
            imageUrl = bundle.getString("IAMGE_URI");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.buy_item_fragment, container, false);
        ImageView iv = (ImageView) v.findViewById(R.id.buy_item_fragment_imageview);
        // The loading drawable shows until the image arrives, and no_image replaces it if the load
        // fails.
        Picasso.with(getActivity()).load(imageUrl).placeholder(R.drawable.loading).error(R.drawable.no_image).into(iv);
        return v;
    }

    public static ImageFragment newInstance(String uri) {
        final ImageFragment f = new ImageFragment();
        Bundle b = new Bundle();
        b.putString("IAMGE_URI", uri);
        f.setArguments(b);
        return f;
    }

}
