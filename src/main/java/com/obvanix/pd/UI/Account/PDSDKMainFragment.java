/*
 * Shows the SDK's login-choice dialog and runs three sign-in paths: guest registration by device,
 * Facebook and Google. Each path shows a progress HUD and obtains a credential: a device
 * registration reply, a Facebook access token or a Google ID token. It sends that to the server
 * through PDRegisterRequest or PDLoginRequest. A reply carrying "token" and "userid" is reported
 * through PDReflectResult.callBackLogin, recorded in PDDBManager, and then the host activity
 * finishes. Sign-in results return through onActivityResult, which routes request code 7 to Google
 * handling and every other code to the Facebook CallbackManager created in initData. The host must
 * be a PDSDKMainActivity, because it is cast both for Google init and for switching to the
 * account-login fragment.
 */
package com.obvanix.pd.UI.Account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.obvanix.pd.Callback.PDReflectResult;
import com.obvanix.pd.Callback.ResultCode;
import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.pd.GoogleLoginHelper.GLoginHelper;
import com.obvanix.pd.UI.Base.BaseDialogFragment;
import com.obvanix.pd.httpResquest.PDLoginRequest;
import com.obvanix.pd.httpResquest.PDRegisterRequest;
import com.obvanix.utils.LogUtils.PDLog;
import com.obvanix.utils.PDUtils.PDGuestImageUtils;
import com.obvanix.utils.PDUtils.PDPopMsg;
import com.obvanix.utils.PDUtils.ResourcesUtil;
import com.obvanix.utils.ProgressUtils.PDProgressHelper;
import com.obvanix.utils.network.HttpMoudleBase;
import com.obvanix.utils.network.PDHttpBase;

import java.util.Arrays;

import org.json.JSONObject;

public class PDSDKMainFragment extends BaseDialogFragment implements View.OnClickListener, TextView.OnEditorActionListener {
    private Button btnFaceBook;
    private Button btnGooglePlus;
    private Button btnGuestLogin;
    private Button btnGuestConfirm;
    private Button btnOtherLogin;
    private ImageView back;
    private ImageView imageTitle;
    /**
     * The guest confirmation AlertDialog, built anew on every onGuestLogin call and dismissed by
     * either of its two buttons.
     */
    private AlertDialog dialog;
    private boolean isNetwork = false;
    private Activity mActivity;
    /**
     * Arguments given through newInstance, read in initData and passed unchanged to the
     * "PDSDKLoginFragment" screen.
     */
    private Bundle bundle;

    /**
     * Created in FaceBookInit during onCreateView; onActivityResult forwards every non-Google
     * result to it, so it must exist before any activity result arrives.
     */
    private CallbackManager callbackManager;
    private Profile mProfile;
    private boolean isOut = false;

    /**
     * At most one tracker is live at a time: FbLoginSuccess stops the previous one before
     * replacing it, and onDestroy stops any that is still waiting.
     */
    private ProfileTracker mProfileTracker;

    @Override
    public void onDestroy() {
        super.onDestroy();
        btnGuestLogin = null;
        btnOtherLogin = null;
        btnGuestConfirm = null;
        dialog = null;
        back = null;
        btnFaceBook = null;
        imageTitle = null;
        if (mProfileTracker != null)
            mProfileTracker.stopTracking();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtil.getLayout("pd_sdk_dialog_user_login_main"), container, false);
        mActivity.getWindowManager().getDefaultDisplay();
        // initView must run before initEvent, which attaches listeners to the buttons it finds;
        // initEvent also installs a key listener on getDialog().
        initView(view);
        initData();
        initEvent();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the dialog window size from dimension resources each time the fragment
        // resumes.
        int w = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_w"));
        int h = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_h"));
        getDialog().getWindow().setLayout(w, h);
    }

    @Override
    protected void initView(View view) {
        btnGuestLogin = (Button) view.findViewById(ResourcesUtil.getId("pd_sdk_dialog_login_gu"));
        btnOtherLogin = (Button) view.findViewById(ResourcesUtil.getId("pd_login_phone_button"));
        btnFaceBook = (Button) view.findViewById(ResourcesUtil.getId("pd_sdk_dialog_login_fb"));
        btnGooglePlus = (Button) view.findViewById(ResourcesUtil.getId("pd_sdk_dialog_login_gp"));
        imageTitle = (ImageView) view.findViewById(ResourcesUtil.getId("pd_sdk_main_title_image"));
        // The title image is optional in the layout, so it is only set when the view exists.
        if (imageTitle != null)
            imageTitle.setImageBitmap(ResourcesUtil.GetBitmapByName(mActivity, ResourcesUtil.getDrawable("pd_sdk_logo_head")));
    }

    @Override
    protected void initEvent() {
        btnGuestLogin.setOnClickListener(this);
        btnOtherLogin.setOnClickListener(this);
        btnGooglePlus.setOnClickListener(this);
        btnFaceBook.setOnClickListener(this);
        onHandleSystemEvent();
    }

    public void onHandleSystemEvent() {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming Back makes the dialog impossible to dismiss with the back key; every
                // other key returns false and is handled normally.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        bundle = getArguments();
        FaceBookInit();
        GoogleInit();

    }

    @Override
    public void onClick(View v) {
        // View ids are looked up by name at runtime through ResourcesUtil, so they are not
        // compile-time constants and must be compared with if/else instead of a switch.
        if (v.getId() == ResourcesUtil.getId("pd_sdk_dialog_login_gu")) {
            onGuestLogin();
        } else if (v.getId() == ResourcesUtil.getId("pd_login_phone_button")) {
            ((PDSDKMainActivity) mActivity).changeDialogFragment("PDSDKLoginFragment", bundle);
        } else if (v.getId() == ResourcesUtil.getId("pd_sdk_dialog_login_fb")) {
            onFbLogin();
        } else if (v.getId() == ResourcesUtil.getId("pd_sdk_dialog_login_gp")) {
            onGoogleLogin();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 7 is the request code used to start the Google sign-in
        if (requestCode == 7) {
            // Parses the Google sign-in outcome from the returned intent; handleSignInResult then
            // either logs in to the server or hides the HUD.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else {
            // Facebook's CallbackManager routes the result to the callback registered in
            // FaceBookInit.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onGuestLogin() {
        // Builds a confirmation dialog: confirm runs doGuestConfirm and then dismisses it, while
        // back only dismisses it.
        View view = LayoutInflater.from(mActivity).inflate(ResourcesUtil.getLayout("pd_sdk_dialog_user_guest_login"), null);
        dialog = new AlertDialog.Builder(mActivity).create();
        btnGuestConfirm = (Button) view.findViewById(ResourcesUtil.getId("pd_sdk_guest_login_ok"));
        back = (ImageView) view.findViewById(ResourcesUtil.getId("pd_sdk_login_guest_back"));
        btnGuestConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doGuestConfirm();
                dialog.dismiss();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The size and the custom view are applied after show(), because AlertDialog installs its
        // own content when first shown and would replace a view set earlier.
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_main_w"));
        params.height = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_main_h"));
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setContentView(view);
    }

    public void onFbLogin() {
        // The HUD stays up until a Facebook callback or the server request hides it.
        PDProgressHelper.getInstance().showHud(mActivity, (String) mActivity.getText(ResourcesUtil.getString("pd_sdk_loading_facebook_tips")));
        // Clearing the current Facebook session makes the login flow run again and produce a fresh
        // access token.
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile", "email"));
    }

    public void onGoogleLogin() {
        // Without Google Play services support, no HUD is shown; the user gets an error dialog and
        // a message instead.
        if (GLoginHelper.getInstance().isbSupportGoogleService()) {
            //authenticating with google
            PDProgressHelper.getInstance().showHud(mActivity, (String) mActivity.getText(ResourcesUtil.getString("pd_sdk_loading_google_tips")));
            Intent signInIntent = GLoginHelper.getInstance().doLogin();
            // Request code 7 must match the check in onActivityResult, or the result goes to the
            // Facebook CallbackManager.
            startActivityForResult(signInIntent, 7);
        } else {
            GLoginHelper.getInstance().showGoogleErrorDialog(mActivity);
            PDPopMsg.showMsg(mActivity, mActivity.getString(ResourcesUtil.getString("pd_sdk_tips_google_nosupport")));
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false lets the default editor action proceed.
        return false;
    }

    /**
     * Arguments are attached before the fragment is shown and are read back in initData; the style
     * is also set here, before any dialog is created.
     */
    public static PDSDKMainFragment newInstance(Bundle bundle) {
        PDSDKMainFragment pdDialogFragment = new PDSDKMainFragment();
        pdDialogFragment.setArguments(bundle);
        pdDialogFragment.setStyle(STYLE_NORMAL, ResourcesUtil.getStyle("pd_sdk_main_dialog"));
        return pdDialogFragment;
    }

    /**
     * Registers a guest account tied to this device. Success passes the reply data as JSON text to
     * doGuestLoginSuccess. Failure only logs and hides the HUD, with no PDReflectResult callback,
     * and the main dialog stays open.
     */
    private void doGuestConfirm() {
        PDLog.i("Start regist by guest");
        PDProgressHelper.getInstance().showHud(mActivity, (String) mActivity.getText(ResourcesUtil.getString("pd_sdk_msg_registering")));
        PDRegisterRequest.RegistByDevice(mActivity, new PDHttpBase.OnRequestListener<HttpMoudleBase>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, HttpMoudleBase result) {
                PDLog.i("guest login success");
                PDProgressHelper.getInstance().hideHud();
                doGuestLoginSuccess(result.getData().toString());
            }

            @Override
            public void onFailed(int statusCode, String content) {
                PDLog.e("guest login failed " + statusCode + " " + content);
                PDProgressHelper.getInstance().hideHud();
            }
        });
    }

    protected void GoogleInit() {
        // The cast requires the host activity to be a PDSDKMainActivity.
        GLoginHelper.getInstance().doInit((PDSDKMainActivity) mActivity);
    }

    protected void FaceBookInit() {
        // Registers this fragment's CallbackManager with the shared LoginManager, so Facebook
        // results forwarded in onActivityResult reach the callback below.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                FbLoginSuccess(loginResult);
            }

            @Override
            public void onCancel() {
                // A cancelled Facebook login shows the generic login-failure message; no
                // PDReflectResult callback is made.
                PDProgressHelper.getInstance().hideHud();
                PDPopMsg.showMsg(mActivity, mActivity.getString(ResourcesUtil.getString("pd_sdk_error_login_fail")));
            }

            @Override
            public void onError(FacebookException exception) {
                exception.printStackTrace();
                PDProgressHelper.getInstance().hideHud();
                PDPopMsg.showMsg(mActivity, mActivity.getString(ResourcesUtil.getString("pd_sdk_error_login_fail")));
            }
        });
    }

    /**
     * Right after a Facebook login the profile may not be loaded yet. The tracker waits for the
     * next profile change and calls getFbUserInfo with it, while the direct call below tries the
     * already-present profile. If that profile is null, getFbUserInfo just hides the HUD and
     * returns.
     */
    private void FbLoginSuccess(LoginResult loginResult) {
        if (mProfileTracker != null)
            mProfileTracker.stopTracking();
        mProfileTracker = new ProfileTracker() {

            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                if (currentProfile != null)
                    getFbUserInfo(currentProfile);
                // Stops after the first change, whether or not the new profile is null, so a
                // tracker triggers at most one login attempt.
                mProfileTracker.stopTracking();
            }
        };
        mProfileTracker.startTracking();
        if (loginResult.getAccessToken() != null)
            getFbUserInfo(Profile.getCurrentProfile());
    }

    /**
     * Needs both the current access token and a profile; if either is missing, it only hides the
     * HUD. The Facebook token is sent as a "facebook" open login, and the stored account is
     * labelled "fb_" plus the profile name, so the name X gives "fb_X".
     */
    private void getFbUserInfo(Profile currentProfile) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null || currentProfile == null) {
            PDProgressHelper.getInstance().hideHud();
            return;
        }
        final String token = accessToken.getToken();
        final String openId = accessToken.getUserId();
        final String userName = currentProfile.getName();
        // Both the token and the Facebook user id must be non-empty; otherwise the HUD is hidden
        // and no request is made.
        if (!TextUtils.isEmpty(token)
                && !TextUtils.isEmpty(openId)) {
            try {
                PDProgressHelper.getInstance().showHud(mActivity, mActivity.getString(ResourcesUtil.getString("pd_sdk_msg_logining")));
                PDLoginRequest.PDOpenLogin(mActivity, "facebook", token, new PDHttpBase.OnRequestListener<HttpMoudleBase>() {

                    @Override
                    public void onSuccess(int statusCode, HttpMoudleBase result) {
                        PDProgressHelper.getInstance().hideHud();
                        try {
                            JSONObject replyData = new JSONObject(result.getData().toString());
                            String strToken = replyData.getString("token");
                            String strUserid = replyData.getString("userid");
                            Bundle bundle = new Bundle();
                            bundle.putString("token", strToken);
                            bundle.putString("userid", strUserid);
                            // Success is reported before the local record is written, and the
                            // database call's exceptions are swallowed, so a failed write still
                            // counts as a successful login.
                            PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_SUCCESS, bundle);
                            try {
                                if (PDDBManager.getInstance() != null)
                                    PDDBManager.getInstance().login("fb_" + userName, strToken, strUserid, "ACCOUNT", "fb_acc_type");
                            } catch (Exception e) {
                            }
                            // Reached only if "token" and "userid" were both present. A missing
                            // key throws and is caught below, which reports failure with the
                            // token "errorToken" and leaves the dialog open.
                            mActivity.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Bundle errorbundle = new Bundle();
                            errorbundle.putString("token", "errorToken");
                            PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, errorbundle);
                        }
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFailed(int statusCode, String content) {
                        // A failed server request only hides the HUD; no callback is made and the
                        // dialog stays open for another attempt.
                        PDProgressHelper.getInstance().hideHud();
                    }
                });
            } catch (Exception ex) {
                // Covers exceptions thrown while starting the request, so the HUD does not stay
                // up.
                ex.printStackTrace();
                PDProgressHelper.getInstance().hideHud();
            }
        } else {
            PDProgressHelper.getInstance().hideHud();
        }
    }

    /**
     * On success, sends the Google ID token as a "google" open login and stores the account as
     * "G_" plus the display name with type "gp_acc_type". On failure, it only hides the HUD that
     * onGoogleLogin showed.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d("tg", "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            // Signed in successfully
            GoogleSignInAccount acct = result.getSignInAccount();
            Log.e("tg", "display name: " + acct.getDisplayName());

            final String personName = acct.getDisplayName();
            final String idToken = acct.getIdToken();
            PDProgressHelper.getInstance().showHud(mActivity, mActivity.getString(ResourcesUtil.getString("pd_sdk_msg_logining")));
            PDLoginRequest.PDOpenLogin(mActivity, "google", idToken, new PDHttpBase.OnRequestListener<HttpMoudleBase>() {

                @Override
                public void onSuccess(int statusCode, HttpMoudleBase result) {
                    PDProgressHelper.getInstance().hideHud();
                    try {
                        JSONObject replyData = new JSONObject(result.getData().toString());
                        String strToken = replyData.getString("token");
                        String strUserid = replyData.getString("userid");
                        Bundle bundle = new Bundle();
                        bundle.putString("token", strToken);
                        bundle.putString("userid", strUserid);
                        // As in the Facebook path, success is reported first and a failing
                        // database write is ignored.
                        PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_SUCCESS, bundle);
                        try {
                            if (PDDBManager.getInstance() != null)
                                PDDBManager.getInstance().login("G_" + personName, strToken, strUserid, "ACCOUNT", "gp_acc_type");
                        } catch (Exception e) {
                        }
                        // Runs only when both "token" and "userid" were read; a missing key throws
                        // to the catch below, which reports failure with "errorToken" and keeps
                        // the activity open.
                        mActivity.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Bundle errorbundle = new Bundle();
                        errorbundle.putString("token", "errorToken");
                        PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, errorbundle);
                    }
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFailed(int statusCode, String content) {
                    // Hides the HUD only; the user stays on the choice dialog.
                    PDProgressHelper.getInstance().hideHud();
                }
            });

        } else {
            PDProgressHelper.getInstance().hideHud();
        }
    }

    /**
     * Expects a JSON reply with "id", "recode", "token" and "userid". The guest id and recode are
     * saved into an image before the token is read, so a reply that lacks "token" still saves
     * guest info but reports failure. The account is stored as "Guest_" plus the id, so id 42
     * gives "Guest_42".
     */
    private void doGuestLoginSuccess(String strdata) {
        try {
            JSONObject replyData = new JSONObject(strdata);
            Bundle bundle = new Bundle();

            //save Guest user info to image
            String gid = replyData.getString("id");
            String gecode = replyData.getString("recode");
            PDGuestImageUtils.onSaveGuestInfoToImage(mActivity, gid, gecode);

            String strToken = replyData.getString("token");
            String strUserid = replyData.getString("userid");
            bundle.putString("token", strToken);
            bundle.putString("userid", strUserid);
            PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_SUCCESS, bundle);
            try {
                if (PDDBManager.getInstance() != null)
                    PDDBManager.getInstance().login("Guest_" + gid, strToken, strUserid, "ACCOUNT", "guest_acc_type");
            } catch (Exception e) {
            }
            mActivity.finish();
        } catch (Exception e) {
            PDLog.e("登录失败，解析json异常");
            PDLog.e(e);
            // Failure carries only the "errorToken" token with no userid, and the host activity is
            // not finished.
            Bundle errorbundle = new Bundle();
            errorbundle.putString("token", "errorToken");
            PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, errorbundle);
        }
    }

}
