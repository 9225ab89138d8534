/*
 * Shows a login dialog that lists the saved accounts, lets the user pick one and log back in with
 * its stored token, delete saved accounts, or sign in through Facebook or Google instead.
 * onCreateView runs initView, initData and initEvent in that order: initData fills the views that
 * initView found, and initEvent wires listeners onto them. Every successful login parses "token"
 * and "userid" from the server reply, reports them through PDReflectResult.callBackLogin, records
 * the account through PDDBManager.login and finishes the host activity. The fields list and
 * UserChecked are shared by the selection UI, the auto-login call and the delete handlers, so
 * UserChecked must stay a valid index into list. isNetwork, which a timer clears, blocks repeated
 * auto-login taps.
 */
package com.obvanix.pd.UI.Account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.obvanix.pd.Callback.PDReflectResult;
import com.obvanix.pd.Callback.ResultCode;
import com.obvanix.pd.DB.PDDBManager;
import com.obvanix.pd.DB.PDDBMaster;
import com.obvanix.pd.DB.PdAccBean;
import com.obvanix.pd.GoogleLoginHelper.GLoginHelper;
import com.obvanix.pd.UI.Base.BaseDialogFragment;
import com.obvanix.pd.adapter.MyListViewAdapter;
import com.obvanix.pd.httpResquest.PDLoginRequest;
import com.obvanix.utils.LogUtils.PDLog;
import com.obvanix.utils.PDUtils.MyTimer;
import com.obvanix.utils.PDUtils.PDPopMsg;
import com.obvanix.utils.PDUtils.ResourcesUtil;
import com.obvanix.utils.ProgressUtils.PDProgressHelper;
import com.obvanix.utils.network.HttpMoudleBase;
import com.obvanix.utils.network.PDHttpBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * A dialog fragment that handles its own button clicks, Google API connection failures and the
 * delete-icon callback from each row of the account list adapter.
 */
public class PDSDKLoginFragmentSpinner extends BaseDialogFragment implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener, MyListViewAdapter.deleteLisenter {
    private View rootView;
    private TextView account;
    /**
     * Saved accounts from getAccList(5), read again after each delete and before each auto-login;
     * the adapter, the account text and the photo all index it by UserChecked.
     */
    private List<PdAccBean> list;
    private Activity mActivity;
    private RelativeLayout relativeLayout;
    private Button commit, login;
    /**
     * Index of the selected account in list, 0 by default; the delete and failure handlers adjust
     * it so it stays inside the re-read list.
     */
    private int UserChecked = 0;
    private MyListViewAdapter adapter;
    private ListView listView;
    /**
     * Whether the dropdown listView is showing; the header click and the row click flip it
     * together with the arrow image.
     */
    private boolean isShow = false;
    /**
     * Volatile because the Timer thread writes it while onClick reads it on the UI thread.
     */
    private volatile boolean isNetwork = false;
    private String mAccountStr;
    /**
     * Shared argument bundle passed to changeDialogFragment; created in initData before any click
     * can use it.
     */
    private Bundle bundle;
    private ImageView arrow, photo;
    /**
     * Passed as the last argument of PDDBManager.login after an auto-login; onClick sets it to
     * null before each attempt.
     */
    private String type;
    private ImageView imageTitle;
    /**
     * Drawable resource ids resolved by name in initView; setAccountPhoto picks one of them from
     * the account type string.
     */
    private int phone, FB, GP, EM;
    private PDDBMaster pddbMaster;

    //Facebook
    private Button btnFacebook, btnGoogle;
    private ProfileTracker mProfileTracker;
    private Profile mProfile;
    /**
     * Created in FaceBookInit; onActivityResult forwards every result except request code 7 to it,
     * which is how the Facebook LoginManager callback gets invoked.
     */
    private CallbackManager callbackManager;

    /**
     * Drops view references and stops the profile tracker, so a late profile change cannot start
     * getFbUserInfo after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        commit = null;
        login = null;
        list.clear();
        listView = null;
        relativeLayout = null;
        account = null;
        adapter = null;
        mAccountStr = null;
        rootView = null;
        arrow = null;
        photo = null;
        type = null;
        imageTitle=null;
        if (mProfileTracker != null) {
            mProfileTracker.stopTracking();
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the whole lifetime; later code casts it to PDSDKMainActivity, so that activity
        // must be the host.
        mActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout and view ids are looked up by resource name through ResourcesUtil rather than
        // through generated constants.
        rootView = inflater.inflate(ResourcesUtil.getLayout("pd_sdk_dialog_user_login_spinner"), container, false);
        initView(rootView);
        initData();
        initEvent();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs in onResume, when the dialog window exists, and sets its width and height in pixels
        // from the two named dimensions.
        int w = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_w"));
        int h = getResources().getDimensionPixelSize(ResourcesUtil.getDimen("pd_sdk_dialog_layout_h"));
        getDialog().getWindow().setLayout(w, h);

    }


    @Override
    protected void initView(View view) {
        // Cached store used for delete calls; reads of the list still go through
        // PDDBManager.getInstance().
        pddbMaster = PDDBManager.getInstance().getmPddbMaster();
        commit = (Button) view.findViewById(ResourcesUtil.getId("pd_sdk_dialog_spinner_login"));
        login = (Button) view.findViewById(ResourcesUtil.getId("pd_login_phone_spinner_button"));
        listView = (ListView) view.findViewById(ResourcesUtil.getId("pd_sdk_spinner_contants"));
        relativeLayout = (RelativeLayout) view.findViewById(ResourcesUtil.getId("pd_sdk_user_RelativeLayout"));
        account = (TextView) view.findViewById(ResourcesUtil.getId("pd_sdk_user_spinner_accoumt"));
        arrow = (ImageView) view.findViewById(ResourcesUtil.getId("pd_sdk_dialog_spinner_arrow"));
        photo = (ImageView) view.findViewById(ResourcesUtil.getId("pd_sdk_dialog_login_spinner_photo"));
        phone = ResourcesUtil.getDrawable("pd_sdk_dialog_spinner_account_up");
        FB = ResourcesUtil.getDrawable("pd_sdk_dialog_spinner_fb_up");
        GP = ResourcesUtil.getDrawable("pd_sdk_dialog_spinner_gp_up");
        EM = ResourcesUtil.getDrawable("pd_sdk_dialog_spinner_em_up");
        imageTitle=(ImageView)view.findViewById(ResourcesUtil.getId("pd_sdk_main_title_image"));
        // The logo bitmap is applied only when the layout contains the title view.
        if(imageTitle != null){
            imageTitle.setImageBitmap(ResourcesUtil.GetBitmapByName(mActivity, ResourcesUtil.getDrawable("pd_sdk_logo_head")));
        }
        btnFacebook = (Button) view.findViewById(ResourcesUtil.getId("pd_login_facebook"));
        btnGoogle= (Button) view.findViewById(ResourcesUtil.getId("pd_login_google"));
    }

    @Override
    protected void initEvent() {
        commit.setOnClickListener(this);
        login.setOnClickListener(this);
        btnFacebook.setOnClickListener(this);
        btnGoogle.setOnClickListener(this);
        relativeLayout.setOnClickListener(this);
        imageTitle.setVisibility(View.VISIBLE);

        // 添加返回按钮监听
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    protected void initData() {
        bundle = new Bundle();
        // If the store read throws, an empty list is used, so the later size checks never see
        // null.
        try {
            list = PDDBManager.getInstance().getmPddbMaster().getAccList(5);
        } catch (Exception e) {
            PDLog.e(e);
            list = new ArrayList<>();
        }
        // Only with at least one saved account are the text, photo and adapter filled and the
        // Facebook and Google helpers set up; with an empty list none of this runs.
        if (list.size() != 0) {
            // UserChecked is still 0 here, so the first saved account is shown.
            account.setText(list.get(UserChecked).getmAcc());
            setAccountPhoto();
            adapter = new MyListViewAdapter(mActivity, list, this);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row position matches the index into list because the adapter was built
                    // from the same list.
                    UserChecked = position;
                    if (!list.isEmpty()) {
                        account.setText(list.get(UserChecked).getmAcc());
                        // Rows can be clicked only while the list is visible, so isShow is true
                        // here and a pick closes the dropdown and turns the arrow down.
                        if (isShow) {
                            isShow = false;
                            listView.setVisibility(View.GONE);
                            arrow.setImageResource(ResourcesUtil.getDrawable("pd_sdk_dialog_spinner_down"));
                        } else {
                            isShow = true;
                            listView.setVisibility(View.VISIBLE);
                            arrow.setImageResource(ResourcesUtil.getDrawable("pd_sdk_dialog_spinner_up"));
                        }
                        setAccountPhoto();
                    }
                }
            });

            //--------初始化FaceBook---------------
             FaceBookInit();
            //--------初始化GooglePlus------------
             GoogleLoginInit();
        }

    }

    @Override
    public void onClick(View v) {
        // Each branch tests a different view id, so a click matches at most one of them.
        if (v.getId() == ResourcesUtil.getId("pd_sdk_dialog_spinner_login")) {
            type = null;
            // Needs a saved account and no request in flight; setting isNetwork before the request
            // makes a second tap ignored until the timer fires.
            if (list.size() != 0 && !isNetwork) {
                isNetwork = true;
                // Started before DoLogin, so the flag clears after the delay whether the request
                // succeeds, fails or throws.
                startTimer();
                try {
                    // isNetwork stays true even if DoLogin throws. Only the timer started above
                    // clears it.
                    DoLogin();
                } catch (Exception e) {
                    PDLog.e("网络请求异常");
                }
            }
        }
        if (v.getId() == ResourcesUtil.getId("pd_login_facebook")) {
            doFaceBookLogin();
        }

        if (v.getId() == ResourcesUtil.getId("pd_login_google")) {
            doGoogleLogin();
        }
        if (v.getId() == ResourcesUtil.getId("pd_login_phone_spinner_button")) {
            // Stores 1011 under "content_type" in the shared bundle and asks the host activity to
            // show PDSDKLoginFragment.
            bundle.putInt("content_type", 1011);
            ((PDSDKMainActivity) mActivity).changeDialogFragment("PDSDKLoginFragment", bundle);
        }
        // Tapping the account header opens or closes the dropdown and swaps the arrow image to
        // match.
        if (v.getId() == ResourcesUtil.getId("pd_sdk_user_RelativeLayout")) {
            if (isShow) {
                listView.setVisibility(View.GONE);
                arrow.setImageResource(ResourcesUtil.getDrawable("pd_sdk_dialog_spinner_down"));
                isShow = false;
            } else {
                listView.setVisibility(View.VISIBLE);
                arrow.setImageResource(ResourcesUtil.getDrawable("pd_sdk_dialog_spinner_up"));
                isShow = true;
            }
        }

    }

    /*
      *@Description: 计时器，一段时间后初始化等待网络事件
      *
      *@Param: NULL
      *
      *@Return: NULL
    */
    public void startTimer() {
        // TimerTask.run executes on the Timer's background thread, not on the UI thread. It
        // writes the flag and cancels the timer, so that the timer's own thread ends.
        final Timer timer = new Timer();
        // Each call creates a new Timer with its own thread; the task runs once.
        TimerTask task = new TimerTask() {
            public void run() {
                isNetwork = false;
                timer.cancel();
            }
        };

        // Timer.schedule takes milliseconds, so isNetwork stays true for MyTimer.getTimer() ms
        // after a tap.
        long delay = MyTimer.getTimer();
        timer.schedule(task, delay);
    }
    /*
       *@Description: 获取绑定好 fragment的实例
       *
       *@Param: [bundle]
       *
       *@Return: PDSDKLoginFragmentSpinner
     */
    public static PDSDKLoginFragmentSpinner newInstance(Bundle bundle) {
        // Arguments and the dialog style are set before the fragment is shown, since setStyle only
        // affects a dialog created afterwards.
        PDSDKLoginFragmentSpinner fragment = new PDSDKLoginFragmentSpinner();
        fragment.setArguments(bundle);
        fragment.setStyle(STYLE_NORMAL, ResourcesUtil.getStyle("pd_sdk_main_dialog"));
        return fragment;
    }

    private void DoLogin() {
        // Reads the list again so the token and user id come from the current store contents,
        // indexed by UserChecked.
        list = PDDBManager.getInstance().getmPddbMaster().getAccList(5);
        String mToken = list.get(UserChecked).getmToken();
        String mUserId = list.get(UserChecked).getmUserID();

        // The progress display shown here is hidden in onSuccess and at the end of onFailed.
        PDProgressHelper.getInstance().showHud(mActivity, (String) mActivity.getText(ResourcesUtil.getString("pd_sdk_msg_logining")));
        // Auto-login request with a null first argument, the saved token and the saved user id.
        PDLoginRequest.PDAutoLogin(null, mActivity, mToken, mUserId, new PDHttpBase.OnRequestListener<HttpMoudleBase>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, HttpMoudleBase result) {
                PDLog.i("auto login success");
                PDProgressHelper.getInstance().hideHud();
                // The reply data is passed on as JSON text; DoLoginSuccess parses it.
                DoLoginSuccess(result.getData().toString());

            }

            @Override
            public void onFailed(int statusCode, String content) {
                PDLog.e("auto login failed  " + statusCode + " " + content);
                // A NET_ERROR (404) keeps the stored account. Any other failure deletes the selected account,
                // reselects the first one, and, if none are left, switches to PDSDKMainFragment
                // and closes this dialog.
                if(statusCode!=PDHttpBase.NET_ERROR) {
                    try {
                        // Removes the account that failed; UserChecked still points at it in the
                        // list that was read before the request.
                        pddbMaster.delete(list.get(UserChecked));
                        list = PDDBManager.getInstance().getmPddbMaster().getAccList(5);
                        UserChecked = 0;
                        // The adapter gets the new list before the branch, so the dropdown shows
                        // the deletion in both cases.
                        adapter.setList(list);

                        if (list.size() == 0) {
                            account.setText(null);
                            bundle.putInt("content_type", 1011);
                            ((PDSDKMainActivity) mActivity).changeDialogFragment("PDSDKMainFragment", bundle);
                            // After asking the host to switch fragments, this dialog closes
                            // itself.
                            dismiss();
                        } else {
                            account.setText(list.get(0).getmAcc());
                            setAccountPhoto();
                            adapter.setList(list);
                        }
                    } catch (Exception e) {
                        PDLog.e(e);
                    }
                }
                // Runs for every failure, the NET_ERROR case included.
                PDProgressHelper.getInstance().hideHud();
            }
        });

    }

    /*
      *@Description: auto login success
      *
      *@Param: [strdata]
      *
      *@Return: NULL
    */
    private void DoLoginSuccess(String strdata) {
        try {
            // The shown text is the selected account's name, and it is stored as the account name
            // in the local record.
            mAccountStr = account.getText().toString();
            // The reply must contain "token" and "userid"; getString throws if either is missing,
            // and the catch below then reports RESULT_CODE_FAIL with "errorToken".
            JSONObject replyData = new JSONObject(strdata);
            Bundle bundle = new Bundle();
            final String strToken = replyData.getString("token");
            final String strUserid = replyData.getString("userid");
            bundle.putString("token", strToken);
            bundle.putString("userid", strUserid);
            // The success callback fires before the local record is written; an exception while
            // writing that record is swallowed and the activity still finishes.
            PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_SUCCESS, bundle);

            try{
                if(null!=PDDBManager.getInstance())
                    PDDBManager.getInstance().login(mAccountStr,strToken,strUserid, "ACCOUNT",type);
            }catch (Exception e){
            }

            // Finishing the host activity also closes this dialog.
            mActivity.finish();
        } catch (Exception e) {
            PDLog.e("登录失败，解析json异常");
            PDLog.e(e);
            Bundle bundle = new Bundle();
            bundle.putString("token", "errorToken");
            PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, bundle);
        }
    }

    @Override
    public void deleteAccount(View view, int position) {
        // The adapter calls this for a view in a row; only the delete icon's id acts.
        if (view.getId() == ResourcesUtil.getId("pd_sdk_user_spinner_delete")) {
            try {
                // position is the adapter row. After the delete the list is re-read from the
                // database, and UserChecked follows the picked account (row 0 if it was deleted).
                pddbMaster.delete(list.get(position));
                list = PDDBManager.getInstance().getmPddbMaster().getAccList(5);
                if (list.size() == 0) {
                    account.setText(null);
                    bundle.putInt("content_type", 1011);
                    ((PDSDKMainActivity) mActivity).changeDialogFragment("PDSDKMainFragment", bundle);
                } else {
                    // Keeps the same account selected: with row 2 picked and row 0 deleted,
                    // UserChecked becomes 1; if the picked row itself is deleted, row 0 is
                    // selected and the text and photo are refreshed.
                    if (UserChecked == position) {
                        UserChecked = 0;
                        account.setText(list.get(0).getmAcc());
                        setAccountPhoto();
                    } else if (position < UserChecked) {
                        UserChecked--;
                    }
                    adapter.setList(list);
                }
            } catch (Exception e) {
                PDLog.e("删除登录帐号失败");
                PDLog.e(e);
            }
        }
    }

    /**
     * Maps "em_acc_type", "fb_acc_type" and "gp_acc_type" to their icons, and a null or any other
     * type to the phone icon. It reads list at UserChecked, so it needs a non-empty list and must
     * run after UserChecked is updated.
     */
    private void setAccountPhoto() {
        if (list.get(UserChecked).getAccountType() != null) {
            if ("em_acc_type".equals(list.get(UserChecked).getAccountType())) {
                photo.setImageResource(EM);
            } else if ("fb_acc_type".equals(list.get(UserChecked).getAccountType())) {
                photo.setImageResource(FB);
            } else if ("gp_acc_type".equals(list.get(UserChecked).getAccountType())) {
                photo.setImageResource(GP);
            } else {
                photo.setImageResource(phone);
            }
        } else {
            photo.setImageResource(phone);
        }
    }

    //---------------------------------------------第三方登录----------------------------------------------
    private void doGoogleLogin() {

        // When Google services are supported, shows progress and starts the sign-in intent with
        // request code 7, which onActivityResult checks for; otherwise shows an error dialog and a
        // message and no progress.
        if(GLoginHelper.getInstance().isbSupportGoogleService()==true) {
            PDProgressHelper.getInstance().showHud(mActivity, (String) mActivity.getText(ResourcesUtil.getString("pd_sdk_loading_google_tips")));
            startActivityForResult(GLoginHelper.getInstance().doLogin(), 7);
        } else {
            GLoginHelper.getInstance().showGoogleErrorDialog(mActivity);
            PDPopMsg.showMsg(mActivity, mActivity.getString(ResourcesUtil.getString("pd_sdk_tips_google_nosupport")));
        }
    }


    private void doFaceBookLogin(){
        PDProgressHelper.getInstance().showHud(mActivity, (String) mActivity.getText(ResourcesUtil.getString("pd_sdk_loading_facebook_tips")));
        // Logging out first ends any earlier Facebook session before a new login asks for the
        // public_profile and email permissions.
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions(mActivity,  Arrays.asList("public_profile", "email"));

    }
    protected void GoogleLoginInit(){
        // Needs the host to be PDSDKMainActivity for this cast.
        GLoginHelper.getInstance().doInit((PDSDKMainActivity)mActivity);
    }

    protected void FaceBookInit() {
        // Registered once per initData; login results reach this callback only when
        // onActivityResult passes them to callbackManager.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                PDLog.e("登录成功");
                FbLoginSuccess(loginResult);
            }

            @Override
            public void onCancel() {

                PDLog.e("登录取消");
                // Cancel and error both hide progress and show the same failure message, and
                // neither one calls callBackLogin.
                PDProgressHelper.getInstance().hideHud();
                PDPopMsg.showMsg(mActivity, mActivity.getString(ResourcesUtil.getString("pd_sdk_error_login_fail")));

            }

            @Override
            public void onError(FacebookException exception) {
                PDProgressHelper.getInstance().hideHud();
                exception.printStackTrace();
                PDLog.e("登录失败");
                PDPopMsg.showMsg(mActivity, mActivity.getString(ResourcesUtil.getString("pd_sdk_error_login_fail")));

            }
        });
    }


    private void FbLoginSuccess(LoginResult loginResult) {
        // Stops any earlier tracker so only one listens for profile changes.
        if (mProfileTracker != null) {
            mProfileTracker.stopTracking();
        }
        // Covers a profile that arrives after login: the first change calls getFbUserInfo if the
        // profile is non-null, and the tracker then stops itself. The direct call below covers a
        // profile that is already loaded.
        mProfileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                if (currentProfile != null) {
                    getFbUserInfo(currentProfile);
                }
                mProfileTracker.stopTracking();
            }
        };
        mProfileTracker.startTracking();
        if (loginResult.getAccessToken() != null) {
            getFbUserInfo(Profile.getCurrentProfile());
        }
    }

    private void getFbUserInfo(Profile profile) {
        // Needs both the current access token and a profile; if either is null, only the progress
        // display is hidden.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if(accessToken != null && profile != null) {
            final  String token= accessToken.getToken();
            final  String openId= accessToken.getUserId();
            final  String userName= profile.getName();

            // The token and the user id must both be non-empty before the server is called.
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(openId) ) {
                try {
                    PDProgressHelper.getInstance().showHud(mActivity, mActivity.getString(ResourcesUtil.getString("pd_sdk_msg_logining")));
                    // Open-login request tagged "facebook" that sends the Facebook access token.
                    PDLoginRequest.PDOpenLogin(mActivity, "facebook", token, new PDHttpBase.OnRequestListener<HttpMoudleBase>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(int statusCode, HttpMoudleBase result) {
                            PDProgressHelper.getInstance().hideHud();
                            try {
                                //通知sdk
                                JSONObject replyData = new JSONObject(result.getData().toString());
                                final String strToken = replyData.getString("token");
                                final String strUserid = replyData.getString("userid");
                                Bundle bundle = new Bundle();
                                bundle.putString("token", strToken);
                                bundle.putString("userid", strUserid);
                                PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_SUCCESS, bundle);

                                try{
                                    // Stored as "fb_" plus the profile name, so "Ann" becomes
                                    // "fb_Ann", with type "fb_acc_type", which setAccountPhoto
                                    // maps to the FB icon.
                                    if(null!=PDDBManager.getInstance())
                                        PDDBManager.getInstance().login("fb_"+userName,strToken,strUserid, "ACCOUNT","fb_acc_type");
                                }catch (Exception e){
                                }
                                mActivity.finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Bundle errorbundle = new Bundle();
                                errorbundle.putString("token", "errorToken");
                                PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, errorbundle);
                            }

                        }

                        @Override
                        public void onFailed(int statusCode, String content) {
                            // A failed server call only hides progress; no callback or message
                            // follows.
                            PDProgressHelper.getInstance().hideHud();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                PDProgressHelper.getInstance().hideHud();
            }
        } else {
            PDProgressHelper.getInstance().hideHud();
        }
    }

    //-----------------------------google login-----------------------------------------------

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

        // A Google API connection failure only hides the progress display.
        PDProgressHelper.getInstance().hideHud();
    }

    private void handleSignInResult(GoogleSignInResult result) {
        Log.d("tg", "handleSignInResult:" + result.isSuccess());
        // A failed or cancelled sign-in only hides progress.
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            Log.e("tg", "display name: " + acct.getDisplayName());
            final String personName = acct.getDisplayName();

            // The Google ID token is what the server receives with the "google" tag.
            String idToken = acct.getIdToken();

            PDProgressHelper.getInstance().showHud(mActivity, mActivity.getString(ResourcesUtil.getString("pd_sdk_msg_logining")));
            PDLoginRequest.PDOpenLogin(mActivity, "google", idToken, new PDHttpBase.OnRequestListener<HttpMoudleBase>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(int statusCode, HttpMoudleBase result) {
                    PDProgressHelper.getInstance().hideHud();
                    try {
                        //通知sdk
                        JSONObject replyData = new JSONObject(result.getData().toString());
                        final String strToken = replyData.getString("token");
                        final String strUserid = replyData.getString("userid");
                        Bundle bundle = new Bundle();
                        bundle.putString("token", strToken);
                        bundle.putString("userid", strUserid);
                        PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_SUCCESS, bundle);

                        try{
                            if(null!=PDDBManager.getInstance())
                                PDDBManager.getInstance().login("G_"+personName,strToken,strUserid, "ACCOUNT","gp_acc_type");
                        }catch (Exception e){
                        }

                        mActivity.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Bundle errorbundle = new Bundle();
                        errorbundle.putString("token", "errorToken");
                        PDReflectResult.callBackLogin(ResultCode.RESULT_CODE_FAIL, errorbundle);
                    }

                }

                @Override
                public void onFailed(int statusCode, String content) {
                    PDProgressHelper.getInstance().hideHud();
                }
            });

        } else {
            PDProgressHelper.getInstance().hideHud();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result returned from launching the Intent from GoogleLogin API.signin
        if (requestCode == 7) {


            // Parses the sign-in outcome out of the returned intent, then hands it on to
            // handleSignInResult.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);

        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }



}
