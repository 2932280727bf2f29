/*
 * Loads HOME_URL in an in-app WebView with JavaScript on. A press of the download button passes
 * the URL the WebView shows at that moment to the host activity.
 */
package comm.pintrdownloder.imgandvideosaver.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import comm.pintrdownloder.imgandvideosaver.R;
import comm.pintrdownloder.imgandvideosaver.interfaces.PTiktokStartDownloadListener;
import comm.pintrdownloder.imgandvideosaver.utils.DebouncedOnClickListener;

/**
 * Browses the pin site; download hands the page shown to the host activity's
 * PTiktokStartDownloadListener, as a pasted link would be.
 */
public class PBrowser extends Fragment {

    public static final String HOME_URL = "https://www.pinterest.com/";

    WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pbrowser, container, false);
        webView = view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps tapped links inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(HOME_URL);

        // The host activity must implement PTiktokStartDownloadListener, or the cast throws
        // ClassCastException on a tap; getUrl can return null before the first page starts
        // loading.
        view.findViewById(R.id.download).setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onClicked(View v) {
                ((PTiktokStartDownloadListener) getActivity()).startDownload(webView.getUrl());
            }
        });
        return view;
    }
}
