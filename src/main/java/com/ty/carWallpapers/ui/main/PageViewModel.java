/*
 * Fallback model for tabs whose type is none of albums, item or favorite. It inflates
 * fragment_main and labels it with the tab's index.
 */
package com.ty.carWallpapers.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ty.carWallpapers.R;

public  class PageViewModel extends BaseFragmentModel {

    @Override
    View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        final TextView textView = view.findViewById(R.id.section_label);
        textView.setText("Hello world from section: " + mIndex);

        return view;
    }
}
