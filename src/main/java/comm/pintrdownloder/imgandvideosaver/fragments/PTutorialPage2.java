/*
 * Fills one tutorial page, a heading, two step captions and two images, chosen by the index passed
 * to newInstance through the arguments bundle. Index 1 describes getting the link by copying it
 * and index 2 by sharing it.
 */
package comm.pintrdownloder.imgandvideosaver.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import comm.pintrdownloder.imgandvideosaver.R;

public class PTutorialPage2 extends Fragment {
    int index = 0;

    TextView title, title1, title2;
    ImageView image1, image2;

    public static PTutorialPage2 newInstance(int index) {
        PTutorialPage2 fragment = new PTutorialPage2();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ptutorial2, container, false);
        title = view.findViewById(R.id.title);
        title1 = view.findViewById(R.id.title1);
        title2 = view.findViewById(R.id.title2);
        image1 = view.findViewById(R.id.image1);
        image2 = view.findViewById(R.id.image2);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            index = getArguments().getInt("index");
        }

        // Only 1 and 2 are handled; index stays 0 if arguments are absent, getInt gives 0 for a
        // missing key, and any unhandled value leaves the layout's own text and images.
        if (index == 1) {
            title.setText("1. By copying the link:");
            title1.setText("Click on copy link.");
            title2.setText("Now click on the notification to download the video.");

            image1.setImageResource(R.drawable.tut_2);
            image2.setImageResource(R.drawable.tut_5);

        } else if (index == 2) {
            title.setText("1. By sharing the link:");
            title1.setText("Click on more option.");
            title2.setText("Select 'Video Saver for Tiktok' from the options.");
            // This page uses tut_3 and tut_4, index 1 uses tut_2 and tut_5, and tut_2 and tut_3
            // also appear in PTutorialPage.
            image1.setImageResource(R.drawable.tut_3);
            image2.setImageResource(R.drawable.tut_4);
        }
    }
}
