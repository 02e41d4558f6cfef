/*
 * Stand-in for the OneTrust consent SDK, which is not available here: keeps the parameters it is
 * given (there is no server to fetch data from), shows a plain consent banner with an Accept
 * button and keeps the consent in the SharedPreferences "OneTrust".
 */
package com.onetrust.otpublishers.headless.Public;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.onetrust.otpublishers.headless.Public.DataModel.OTSdkParams;
import com.onetrust.otpublishers.headless.Public.Response.OTResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class OTPublishersHeadlessSDK {
    private static final String TAG = "OneTrust";
    private static final String PREFERENCES = "OneTrust";
    private static final String CONSENT_GIVEN = "consentGiven";
    private static final String BANNER_TAG = "OneTrustBanner";

    private final Context context;
    private String domainUrl;
    private String domainId;
    private String languageCode;
    private OTSdkParams params;

    public OTPublishersHeadlessSDK(Context context) {
        this.context = context;
    }

    public void initOTSDKData(String domainUrl, String domainId, String languageCode, OTSdkParams params, final OTCallback callback) {
        Log.i(TAG, "initOTSDKData " + domainUrl + " " + domainId + " " + languageCode);
        this.domainUrl = domainUrl;
        this.domainId = domainId;
        this.languageCode = languageCode;
        this.params = params;
        final OTResponse success = new OTResponse("success", 200, "OneTrust data initialised from the given parameters");
        // No data is downloaded in this stub, unlike OneTrust: onSuccess is always posted to the
        // main thread, and onFailure is never called.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(success);
            }
        });
    }

    public JSONObject getOTSDKData() {
        // Returns only the arguments last given to initOTSDKData, not domain data from OneTrust's
        // servers.
        JSONObject data = new JSONObject();
        try {
            data.put("domainUrl", domainUrl);
            data.put("domainId", domainId);
            data.put("languageCode", languageCode);
            if (params != null) {
                data.put("countryCode", params.getOTCountryCode());
                data.put("regionCode", params.getOTRegionCode());
                data.put("apiVersion", params.getAPIVersion());
                data.put("bannerHeightRatio", params.getOtBannerHeightRatio());
            }
        } catch (JSONException ex) {
            Log.e(TAG, "getOTSDKData", ex);
        }
        return data;
    }

    public boolean shouldShowBanner() {
        // Only the Accept flag stored by the banner decides here.
        return !preferences().getBoolean(CONSENT_GIVEN, false);
    }

    /**
     * The plain banner needs no setting up.
     */
    public void setupUI(FragmentActivity activity, int uiType) {
        Log.i(TAG, "setupUI " + activity.getClass().getSimpleName() + " " + uiType);
    }

    public void showBannerUI(FragmentActivity host) {
        Log.i(TAG, "showBannerUI " + host.getClass().getSimpleName());
        if (host.getWindow().getDecorView().findViewWithTag(BANNER_TAG) != null) {
            return;
        }
        // Unlike OneTrust's banner, this one offers only Accept, with no reject or settings
        // choice.
        final LinearLayout banner = new LinearLayout(host);
        banner.setOrientation(LinearLayout.VERTICAL);
        banner.setTag(BANNER_TAG);

        TextView text = new TextView(host);
        text.setText("We use cookies and similar technologies. Press Accept to agree to their use.");
        banner.addView(text);

        Button accept = new Button(host);
        accept.setText("Accept");
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferences().edit().putBoolean(CONSENT_GIVEN, true).apply();
                ViewGroup parent = (ViewGroup) banner.getParent();
                if (parent != null) {
                    parent.removeView(banner);
                }
                Log.i(TAG, "consent given");
            }
        });
        banner.addView(accept);

        host.addContentView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
