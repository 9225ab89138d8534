/*
 * Shows the optional-update dialog, filled from the ZlDownloadAppInfo stored in the arguments
 * under "DownloadAppInfo". "Update" queues the package with the system DownloadManager, dismisses
 * the dialog and finishes the host activity. "Later", or a cancel, dismisses the dialog, reports
 * onSuccess to the callback held by PDPlatformUpdateManager and finishes the host. showVersion is
 * package-level so the forced-update dialog fills its view the same way. It reads an int
 * "package_size" from the arguments, and an absent one shows as 0.
 */
package com.obvanix.sdk.channel.platform.ui.Update.Fragment;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obvanix.sdk.channel.platform.tools.DownloadUtils.bean.ZlDownloadAppInfo;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;
import com.obvanix.sdk.channel.platform.tools.ResourcesUtil;
import com.obvanix.sdk.channel.platform.ui.Update.PDPlatformUpdateManager;

/**
 * Optional update (update_level 1): "update" downloads the new package with DownloadManager into
 * the app's external files dir; "later" (or back) closes the screen and lets the game go on.
 */
public class PDSDKUpdateFragment extends DialogFragment {

    private ZlDownloadAppInfo mAppInfo;

    public static PDSDKUpdateFragment newInstance(Bundle bundle) {
        PDSDKUpdateFragment fragment = new PDSDKUpdateFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // The arguments must carry a serializable DownloadAppInfo, because showVersion and both
        // button handlers read this field.
        mAppInfo = (ZlDownloadAppInfo) getArguments().getSerializable("DownloadAppInfo");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout and the ids are looked up by name, so ResourcesUtil.init must have run first.
        // The layout must define the three text views and both buttons.
        View view = inflater.inflate(ResourcesUtil.getLayout("pd_platform_update_dialog"), container, false);
        PDSDKUpdateFragment.showVersion(this, view, mAppInfo);
        view.findViewById(ResourcesUtil.getId("pd_update_now_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download();
            }
        });
        view.findViewById(ResourcesUtil.getId("pd_update_later_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                later();
            }
        });
        return view;
    }

    /** Shows the new version's title, description, version and package size in the dialog's view. */
    static void showVersion(DialogFragment fragment, View view, ZlDownloadAppInfo info) {
        ((TextView) view.findViewById(ResourcesUtil.getId("pd_update_title_tv"))).setText(info.getUpdate_title());
        ((TextView) view.findViewById(ResourcesUtil.getId("pd_update_description_tv"))).setText(info.getUpdate_description());
        ((TextView) view.findViewById(ResourcesUtil.getId("pd_update_size_tv"))).setText(fragment.getString(
                ResourcesUtil.getString("pd_sdk_update_version_size_str"), info.getApp_new_version(),
                fragment.getArguments().getInt("package_size")));
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Back or an outside tap cancels the dialog. Routing the cancel to later means it also
        // lets the game go on through onSuccess.
        later();
    }

    /**
     * Queues the package download (file name: the url's last path segment) and closes the screen;
     * the system download notification shows its progress.
     */
    private void download() {
        FragmentActivity activity = getActivity();
        try {
            Uri uri = Uri.parse(mAppInfo.getDownload_url());
            String name = uri.getLastPathSegment();
            // A url with no path gives no last segment. The name is then built from the new
            // version, so version 2.1 gives update_2.1.apk.
            if (TextUtils.isEmpty(name)) {
                name = "update_" + mAppInfo.getApp_new_version() + ".apk";
            }
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setTitle(mAppInfo.getUpdate_title());
            // The notification stays visible during the download and after it finishes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, name);
            ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
            // Only the enqueue has happened at this point, so the toast reports that the download
            // was queued, not that it finished.
            Toast.makeText(activity, ResourcesUtil.getString("pd_sdk_update_downloading_str"), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            PlatformLog.e(e);
            // A url that cannot be parsed or queued only produces a toast; the screen still closes
            // below.
            Toast.makeText(activity, ResourcesUtil.getString("pd_sdk_update_download_failed_str"), Toast.LENGTH_SHORT).show();
        }
        // Dismiss and finish run in both outcomes, and this path never calls onUpdateCallback.
        dismiss();
        activity.finish();
    }

    private void later() {
        FragmentActivity activity = getActivity();
        // later can run from onCancel, while the dialog is already closing, so dismiss is called
        // only while the dialog still shows.
        if (getDialog() != null && getDialog().isShowing()) {
            dismiss();
        }
        // Here onSuccess means the optional update was skipped and the game may continue.
        OnUpdateCallback callback = PDPlatformUpdateManager.getInstance().onUpdateCallback;
        if (callback != null) {
            callback.onSuccess();
        }
        // getActivity returns null once the fragment is detached.
        if (activity != null) {
            activity.finish();
        }
    }
}
