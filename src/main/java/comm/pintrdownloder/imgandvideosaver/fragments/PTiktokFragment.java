/*
 * Screen that takes a link from an argument, the clipboard or the paste button and passes it to
 * the host activity's startDownload once it passes a simple check. The download button first tries
 * to show an interstitial from the network named by check_ad_main_act in
 * My_App.arrAdSettings.get(0). If an ad is shown, the check and hand-off run in that ad's close
 * callback and the next ad is requested; otherwise they run at once. onCreateView picks the
 * network and starts loading. onViewCreated captures context and wires the buttons. Both rely on
 * onAttach having stored the listener.
 */
package comm.pintrdownloder.imgandvideosaver.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;

import comm.pintrdownloder.imgandvideosaver.Main_Manager.AdManager4;
import comm.pintrdownloder.imgandvideosaver.PTutorial;
import comm.pintrdownloder.imgandvideosaver.R;
import comm.pintrdownloder.imgandvideosaver.ads.CustomTabsBuilder;
import comm.pintrdownloder.imgandvideosaver.ads.CustomTabsUtil;
import comm.pintrdownloder.imgandvideosaver.ads.My_App;
import comm.pintrdownloder.imgandvideosaver.interfaces.PTiktokStartDownloadListener;
import comm.pintrdownloder.imgandvideosaver.utils.DebouncedOnClickListener;

public class PTiktokFragment extends Fragment {
    public static final String ARG_URL = "url";
    EditText editText;
    View paste;
    View download;
    View hint;
    /**
     * Host activity, set in onAttach and cleared in onDetach; every check that passes ends in its
     * startDownload, so it must be non-null whenever a click or ad callback runs.
     */
    PTiktokStartDownloadListener listener;
    /**
     * Captured in onViewCreated; every toast in the ad callbacks and click handlers reads it, so
     * those paths depend on the view having been created.
     */
    Context context;
    public ClipboardManager myClipboard;
    /**
     * Assigned only by loadfbinter, which runs only when the settings select "fb"; it stays null
     * otherwise, which is why the download handler null-checks it.
     */
    private InterstitialAd interstitialAd;

    /**
     * Assigned only by appnext_inter when the settings select "apnxt"; null in every other
     * configuration.
     */
    private Interstitial appnextinterstitial;

    private ImageView gamesope;

    //**** Start Facebook
    public void loadfbinter() {
       try
       {
           // The placement id comes from the first settings entry, and the listener below is
           // attached before loadAd so its callbacks cover this load.
           interstitialAd = new InterstitialAd(getActivity(), My_App.arrAdSettings.get(0).fb_inter4);
           InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
               @Override
               public void onInterstitialDisplayed(Ad ad) {
                   // Interstitial ad displayed callback
               }

               @Override
               public void onInterstitialDismissed(Ad ad) {
                   // Interstitial dismissed callback
                   if (TextUtils.isEmpty(editText.getText())) {
                       // When an ad was shown, dismissal is where the download really starts:
                       // empty text toasts, text containing "pin" goes to startDownload, and
                       // anything else toasts as invalid.
                       Toast.makeText(context, "Enter Pinterest url", Toast.LENGTH_SHORT).show();
                   } else if (editText.getText().toString().contains("pin")) {
                       listener.startDownload(editText.getText().toString());
                   } else {
                       Toast.makeText(context, "Enter a valid Pinterest url", Toast.LENGTH_SHORT).show();
                   }
                   // Requests the next ad so a later click can show one again; until it loads,
                   // isAdLoaded is false and clicks take the direct branch in the download
                   // handler.
                   interstitialAd.loadAd();
               }

               @Override
               public void onError(Ad ad, AdError adError) {
                   // Ad error callback
               }

               @Override
               public void onAdLoaded(Ad ad) {
                   // Interstitial ad is loaded and ready to be displayed
               }

               @Override
               public void onAdClicked(Ad ad) {
                   // Ad clicked callback
               }

               @Override
               public void onLoggingImpression(Ad ad) {
                   // Ad impression logged callback
               }
           };
           interstitialAd.setAdListener(interstitialAdListener);
                   // If creating or loading throws, the exception is swallowed; either no ad
                   // object exists or it never reports loaded, and clicks fall back to validating
                   // directly.
                   interstitialAd.loadAd();
       } catch (Exception e)
       {

       }
    }

    //**** Start Appnext
    public void appnext_inter() {
        try
        {
            // Same pattern as loadfbinter for the apnxt setting: the close callback runs the link
            // check and then reloads.
            appnextinterstitial = new Interstitial(getActivity(), My_App.arrAdSettings.get(0).apnxt_inter_id);
            appnextinterstitial.setOnAdClickedCallback(new OnAdClicked() {

                @Override
                public void adClicked() {
                }
            });
            appnextinterstitial.setOnAdClosedCallback(new OnAdClosed() {

                @Override
                public void onAdClosed() {
                    if (TextUtils.isEmpty(editText.getText())) {
                        Toast.makeText(context, "Enter Pinterest url", Toast.LENGTH_SHORT).show();
                    } else if (editText.getText().toString().contains("pin")) {
                        listener.startDownload(editText.getText().toString());
                    } else {
                        Toast.makeText(context, "Enter a valid Pinterest url", Toast.LENGTH_SHORT).show();
                    }
                    // Reloading after each close keeps an ad ready for the next click; until it
                    // loads, isAdLoaded is false and clicks validate directly.
                    appnextinterstitial.loadAd();
                }
            });
            appnextinterstitial.setOnAdErrorCallback(new OnAdError() {
                @Override
                public void adError(String error) {
                }
            });
            appnextinterstitial.setOnAdLoadedCallback(new OnAdLoaded() {
                @Override
                public void adLoaded(String bannerID, AppnextAdCreativeType creativeType) {
                }
            });
            appnextinterstitial.loadAd();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * getInstance always sets arguments, even for a null url, so onViewCreated fills the box from
     * them and skips the clipboard prefill.
     */
    public static PTiktokFragment getInstance(String url) {
        PTiktokFragment fragment = new PTiktokFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_URL, url);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement PTiktokStartDownloadListener; any other host fails here at
        // attach time rather than later on the first download click.
        if (context instanceof PTiktokStartDownloadListener) {
            listener = (PTiktokStartDownloadListener) context;
        } else {
            throw new RuntimeException("PTiktokStartDownloadListener interface not implemented");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to an activity it is no longer attached to.
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ptiktokfragment, container, false);
        editText = view.findViewById(R.id.editText);
        paste = view.findViewById(R.id.paste);
        download = view.findViewById(R.id.download);
        hint = view.findViewById(R.id.hint);
        gamesope = view.findViewById(R.id.gamesope);

        // Ads and the games button are set up only when settings exist; otherwise the button keeps
        // its layout visibility, no ad is loaded, and every download click validates directly.
        if (My_App.arrAdSettings != null && My_App.arrAdSettings.size() > 0) {

            // Only "on" and "off" (any case) change visibility; any other value leaves the
            // visibility the layout gives it.
            if (My_App.arrAdSettings.get(0).check_gamezop_btn.equalsIgnoreCase("on")) {
                gamesope.setVisibility(View.VISIBLE);
            } else if (My_App.arrAdSettings.get(0).check_gamezop_btn.equalsIgnoreCase("off")) {
                gamesope.setVisibility(View.GONE);
            }

            if (My_App.arrAdSettings.get(0).check_ad_main_act.equals("admob")) {
                // AdManager4 holds a static interstitial; this gives it a listener whose close
                // callback runs this fragment's link check and then asks AdManager4 for a fresh
                // ad.
                AdManager4.mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdClosed() {
                        if (TextUtils.isEmpty(editText.getText())) {
                            Toast.makeText(context, "Enter Pinterest url", Toast.LENGTH_SHORT).show();
                        } else if (editText.getText().toString().contains("pin")) {
                            listener.startDownload(editText.getText().toString());
                        } else {
                            Toast.makeText(context, "Enter a valid Pinterest url", Toast.LENGTH_SHORT).show();
                        }
                        AdManager4.requestNewInterstitial();
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                    }
                });
            }
            // These branches compare the same field with distinct values, so at most one network
            // is set up per view creation.
            if (My_App.arrAdSettings.get(0).check_ad_main_act.equals("fb")) {
                loadfbinter();
            }
            if (My_App.arrAdSettings.get(0).check_ad_main_act.equals("apnxt")) {
                appnext_inter();
            }
        }

        gamesope.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Open the games page in a Chrome custom tab
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Bundle extras = new Bundle();
                // Under the custom tabs protocol, a session extra, even a null binder, is what
                // marks this ACTION_VIEW intent as a custom tab request for browsers that support
                // it.
                extras.putBinder("android.support.customtabs.extra.SESSION", null);
                intent.putExtras(extras);
                intent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR",
                        CustomTabsUtil.getToolbarColor(getActivity(), R.color.colorPrimary));
                intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
                CustomTabsBuilder tabIntent = new CustomTabsBuilder(intent, null);
                // Pinned to the com.android.chrome package; the games url is read from the first
                // settings entry when the button is clicked, not when the view is built.
                tabIntent.intent.setPackage("com.android.chrome");
                tabIntent.intent.setData(Uri.parse(My_App.arrAdSettings.get(0).gamezop_url));
                CustomTabsUtil.launchCustomTab(getActivity(), tabIntent.intent, tabIntent.options);
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getContext();
        // The clipboard service is fetched here rather than in onCreateView because it needs the
        // context captured on the line above.
        myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        // Arguments take priority. The clipboard is read only when the fragment was created
        // without arguments.
        if (getArguments() != null) {
            editText.setText(getArguments().getString(ARG_URL));
            editText.setSelection(editText.getText().length());
        } else {
            if (!TextUtils.isEmpty(myClipboard.getText())) {
                String word = myClipboard.getText().toString();

                if (word != null && Patterns.WEB_URL.matcher(word).matches() && word.contains("pin")) {
                    editText.setText(word);
                    editText.setSelection(editText.getText().length());
                }
            }

        }
        hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the PTutorial screen as its own activity.
                startActivity(new Intent(context, PTutorial.class));
            }
        });
        paste.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onClicked(View view) {
                // Only the first clip item is used; no clip, no items or an item without text
                // shows a toast and leaves the current text in place.
                ClipData clip = myClipboard.getPrimaryClip();
                ClipData.Item item = clip != null && clip.getItemCount() > 0 ? clip.getItemAt(0) : null;

                if (item != null && item.getText() != null) {
                    editText.setText(item.getText().toString());
                    editText.setSelection(editText.getText().length());
                } else {
                    Toast.makeText(context, "Nothing to paste!", Toast.LENGTH_SHORT).show();
                }


            }
        });
        download.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onClicked(View view) {

                // Each network branch shows its ad only when it is ready, and the check then waits
                // for that ad's close callback. When no ad is ready, or no network matches, the
                // same check runs immediately.
                if (My_App.arrAdSettings != null && My_App.arrAdSettings.size() > 0) {
                    if (My_App.arrAdSettings.get(0).check_ad_main_act.equals("admob")) {
                        // When the shared ad is loaded, showing it defers the download to the
                        // onAdClosed set in onCreateView; nothing is validated on this click.
                        if (AdManager4.mInterstitialAd.isLoaded()) {
                            AdManager4.mInterstitialAd.show();
                        } else {

                            if (TextUtils.isEmpty(editText.getText())) {
                                Toast.makeText(context, "Enter Pinterest url", Toast.LENGTH_SHORT).show();
                            } else if (editText.getText().toString().contains("pin")) {
                                listener.startDownload(editText.getText().toString());
                            } else {
                                Toast.makeText(context, "Enter a valid Pinterest url", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else if (My_App.arrAdSettings.get(0).check_ad_main_act.equals("fb")) {
                        // interstitialAd is still null if loadfbinter was never reached or threw
                        // in the constructor, so the null check keeps this branch working without
                        // an ad.
                        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                            interstitialAd.show();
                        } else {
                            if (TextUtils.isEmpty(editText.getText())) {
                                Toast.makeText(context, "Enter Pinterest url", Toast.LENGTH_SHORT).show();
                            } else if (editText.getText().toString().contains("pin")) {
                                listener.startDownload(editText.getText().toString());
                            } else {
                                Toast.makeText(context, "Enter a valid Pinterest url", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else if (My_App.arrAdSettings.get(0).check_ad_main_act.equals("apnxt")) {
                        // appnextinterstitial is null if appnext_inter threw before assigning it.
                        if (appnextinterstitial != null && appnextinterstitial.isAdLoaded()) {
                            appnextinterstitial.showAd();
                        } else {
                            if (TextUtils.isEmpty(editText.getText())) {
                                Toast.makeText(context, "Enter Pinterest url", Toast.LENGTH_SHORT).show();
                            } else if (editText.getText().toString().contains("pin")) {
                                listener.startDownload(editText.getText().toString());
                            } else {
                                Toast.makeText(context, "Enter a valid Pinterest url", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else if (My_App.arrAdSettings.get(0).check_ad_getstarted.equals("off")) {
                        if (TextUtils.isEmpty(editText.getText())) {
                            Toast.makeText(context, "Enter Pinterest url", Toast.LENGTH_SHORT).show();
                        } else if (editText.getText().toString().contains("pin")) {
                            listener.startDownload(editText.getText().toString());
                        } else {
                            Toast.makeText(context, "Enter a valid Pinterest url", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (TextUtils.isEmpty(editText.getText())) {
                            Toast.makeText(context, "Enter Pinterest url", Toast.LENGTH_SHORT).show();
                        } else if (editText.getText().toString().contains("pin")) {
                            listener.startDownload(editText.getText().toString());
                        } else {
                            Toast.makeText(context, "Enter a valid Pinterest url", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // No settings loaded: no ad was prepared in onCreateView, so the link is
                    // checked and passed on straight away.
                    if (TextUtils.isEmpty(editText.getText())) {
                        Toast.makeText(context, "Enter Pinterest url", Toast.LENGTH_SHORT).show();
                    } else if (editText.getText().toString().contains("pin")) {
                        listener.startDownload(editText.getText().toString());
                    } else {
                        Toast.makeText(context, "Enter a valid Pinterest url", Toast.LENGTH_SHORT).show();
                    }
                }


            }
        });
    }
}
