/*
 * Shows one static tutorial image chosen by the page index given to newInstance, which travels in
 * the arguments bundle so it is available again when the fragment is re-created.
 */
package comm.pintrdownloder.imgandvideosaver.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import comm.pintrdownloder.imgandvideosaver.R;

public class PTutorialPage extends Fragment {
    int index = 0;
    ImageView imageView;

    public static PTutorialPage newInstance(int index) {
        PTutorialPage fragment = new PTutorialPage();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ptutorial_page, container, false);
        imageView = view.findViewById(R.id.imageView);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            index = getArguments().getInt("index");
        }

        // Indices 1 to 3 select tut_1 to tut_3; index stays 0 when arguments are absent, and 0 or
        // any other value leaves the image set by the layout.
        if (index == 1) {
            imageView.setImageResource(R.drawable.tut_1);
        } else if (index == 2) {
            imageView.setImageResource(R.drawable.tut_2);
        } else if (index == 3) {
            imageView.setImageResource(R.drawable.tut_3);
        }
    }
}
