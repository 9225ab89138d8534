/*
 * Shows the forced-update dialog from the same arguments as the optional one and reuses
 * PDSDKUpdateFragment.showVersion for its text. Its only button hands download_url to whatever app
 * handles an ACTION_VIEW intent. The dialog stays in place and never reports to a callback.
 */
package com.obvanix.sdk.channel.platform.ui.Update.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvanix.sdk.channel.platform.tools.DownloadUtils.bean.ZlDownloadAppInfo;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.ResourcesUtil;

/**
 * Forced update (update_level 2): not cancelable; its one button opens download_url with an
 * ACTION_VIEW intent. The screen stays until the player updates.
 */
public class PDSDKUpdateUrlFragment extends DialogFragment {

    private ZlDownloadAppInfo mAppInfo;

    public static PDSDKUpdateUrlFragment newInstance(Bundle bundle) {
        PDSDKUpdateUrlFragment fragment = new PDSDKUpdateUrlFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // With cancel disabled, back and outside taps do nothing, so there is no path past this
        // screen.
        setCancelable(false);
        mAppInfo = (ZlDownloadAppInfo) getArguments().getSerializable("DownloadAppInfo");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtil.getLayout("pd_platform_update_url_dialog"), container, false);
        PDSDKUpdateFragment.showVersion(this, view, mAppInfo);
        view.findViewById(ResourcesUtil.getId("pd_update_url_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The dialog is not dismissed after the launch, so the player sees it again on
                    // return. A url that no app can open is only logged.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mAppInfo.getDownload_url())));
                } catch (Exception e) {
                    PlatformLog.e(e);
                }
            }
        });
        return view;
    }
}
