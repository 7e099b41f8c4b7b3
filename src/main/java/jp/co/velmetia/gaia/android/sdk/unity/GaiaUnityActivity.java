/*
 * Bridges a Unity game to a Gaia platform SDK and to local payment, login and settings helpers,
 * exposing public methods for the Unity side to call. Most methods forward to the Gaia instance
 * built in onCreate, pass a GaiaUnity constant as the callback argument, and return the result
 * through the identity helper UnityReturn. Work that opens dialogs, web viewers or payment screens
 * is posted to a Handler created in onCreate rather than run on the calling thread. Static fields
 * in Const (payment state, login type codes, server address) are shared with the payment and login
 * code. Startup restores the last login type from stored settings and then runs a version check
 * that may start an automatic update.
 */
package jp.co.velmetia.gaia.android.sdk.unity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.velvolix.game.common.Const;
import com.velvolix.game.common.GameStatistics;
import com.velvolix.game.login.LoginDialog;
import com.velvolix.game.payment.PaymentManager;
import com.velvolix.game.tools.DataSaveUtil;
import com.ixvovan.game.bean.LastVersion;
import com.ixvovan.game.util.AutoUpdateUtil;
import com.ixvovan.game.util.HttpUtil;
import com.ixvovan.game.util.SystemUtils;
import com.tellelio.gaia.android.platform.entagjp.sdk.util.mopita.Base64;
import com.tellelio.gaia.android.sdk.base.Gaia;
import com.tellelio.gaia.android.sdk.base.GaiaFactory;
import com.tellelio.gaia.android.sdk.util.GaiaAsyncRequest;
import com.tellelio.gaia.android.sdk.util.GaiaResourceManager;
import com.unity3d.player.UnityPlayer;

import java.net.URLEncoder;

import jp.co.velmetia.android.app10237.ch360.R;

public class GaiaUnityActivity extends Activity
{
    /**
     * Set to this activity near the start of onCreate and cleared to null in onDestroy, so it is
     * non-null only between those two calls.
     */
    public static GaiaUnityActivity sInstance = null;

    /**
     * Gaia SDK instance taken from GaiaFactory and initialised in onCreate; nearly every bridge
     * method dereferences it, so none may be called before onCreate has run.
     */
    private Gaia mGaia = null;
    /**
     * Created in onCreate, so it is bound to the looper of the thread running onCreate (the UI
     * thread); runnables posted through it run there, whatever thread the bridge method was called
     * from.
     */
    private Handler mMainThreadHandler = null;
    /**
     * Unity player whose view is the activity's whole content; the lifecycle and key callbacks
     * below forward to it.
     */
    private UnityPlayer mUnityPlayer = null;

    // パラメータ付きスレッドのベースクラス
    private abstract class CustomRunnable implements Runnable
    {
        /**
         * Argument captured at construction for run() to read back, for example the URL that the
         * web viewer runnables cast back to String.
         */
        protected Object mParam = null;

        // デフォルトコンストラクタ
        public CustomRunnable()
        {
            this(null);
        }

        // コンストラクタ
        public CustomRunnable(Object iParam)
        {
            mParam = iParam;
        }
    };
    
    /**
     * 返回支付结果（0：失败；1：成功；2：等待中；3：其他）
     */
    public int CheckIsPaySuccess(){
    	// Const.payState is static state written by the payment code; Unity polls this method and
    	// then calls ReSetIsPaySuccessFlag, which sets the state to Other, so later polls return 3
    	// until a new result is written.
    	switch (Const.payState) {
		case Success:
			return 1;
		case Faild:
			return 0;
		case Waiting:
			return 2;
		case Other:
			return 3;
		default:
			return 3;
		}
    }
    
    /**
     * 重置开始判断支付结果标示符
     */
    public void ReSetIsPaySuccessFlag(){
    	// Other maps to 3 in CheckIsPaySuccess, so a reset state reads the same as an unknown one.
    	Const.payState = Const.PayState.Other;
    }
    
    /**
     * 将游戏道具类型比配成相应的产品ID
     * @param itemtype 游戏道具类型（0：4关；1：炸弹；2：计时器）
     * @return
     */
    public String GetPayIdByItemType(int itemtype){
    	// Starts as null so that an unmatched type code is passed on as null.
    	Const.ItemType item = null;
    	switch (itemtype) {
		case 0:
			// 4关价格
			item = Const.ItemType.Level4;
			break;
		case 1:
			// 炸弹价格
			item = Const.ItemType.Bom;
			break;
		case 2:
			// 计时器价格
			item = Const.ItemType.Timer;
			break;
		// Any code other than 0, 1 or 2 leaves item null, and null goes on to
		// PaymentManager.getPayIdByItemType.
		default:
			break;
		}
    	// The actual product ID lookup for the chosen item is done by PaymentManager using this
    	// activity as context.
    	return PaymentManager.getPayIdByItemType(this, item);
    }
    
    public void Information(String iMessage)
    {
        // Information, Warning, Error and SetCallbackObjectName below do no work here; each hands
        // its argument straight to the static method of the same name on GaiaUnity.
        GaiaUnity.Information(iMessage);
    }
    
    public void Warning(String iMessage)
    {
        GaiaUnity.Warning(iMessage);
    }
    
    public void Error(String iMessage)
    {
        GaiaUnity.Error(iMessage);
    }
    
    public void SetCallbackObjectName(String iName)
    {
        GaiaUnity.SetCallbackObjectName(iName);
    }
    
    public void StartUpdaterService()
    {
    }
    
    public String GetVersion()
    {
        // UnityReturn returns its argument unchanged, so this is exactly the string Gaia reports.
        return UnityReturn(mGaia.getVersion());
    }

    public boolean IsLoggedIn()
    {
        return false;
    }
    
    public void PlatformLogin()
    {
        // Posted rather than called directly so the login dialog is shown on the handler's thread;
        // this method returns before the dialog appears.
        mMainThreadHandler.post(PLATFORM_LOGIN());
    }
    
    private CustomRunnable PLATFORM_LOGIN()
    {
        return new CustomRunnable()
        {
            // スレッド内容
            @Override
            public void run()
            {
                // Passes the activity and the shared Gaia instance to the login dialog, with null
                // as the third argument.
                LoginDialog.showLoginDialog(GaiaUnityActivity.this,mGaia,null);
            };
        };
    }
    
    public String GetUserAgent()
    {
        // NotLogin ignores the default passed here and just returns Get's value, so this is
        // mGaia.getUserAgent().
        return UnityReturn(GET_USER_AGENT.NotLogin(this, null));
    }
    private final IsLogin<String> GET_USER_AGENT = new IsLogin<String>()
    {
        String Get(Context UnityActivity)
        {
            return mGaia.getUserAgent();
        }
    };
    
    //获取玩家账号信息
    public String GetMemberId()
    {
    	return UnityReturn(GET_MEMBER_ID.NotLogin(this, null));
    }
    private final IsLogin<String> GET_MEMBER_ID = new IsLogin<String>()
    {
    	@Override
    	String Get(Context UnityActivity)
    	{
    		// An empty Gaia member ID falls back to the "UserID" value stored through
    		// DataSaveUtil; otherwise Gaia's ID is returned, and getMemberId is called a second
    		// time to produce it.
    		return mGaia.getMemberId(UnityActivity).length()<=0 ?
    				DataSaveUtil.getSharePersistent(UnityActivity,"UserID")
    				: mGaia.getMemberId(UnityActivity);
    	}
    };
    
    // Gaia のメソッドを呼び出すベースクラス
    private abstract class IsLogin<T_TYPE>
    {
        public T_TYPE NotLogin(Context UnityActivity, T_TYPE iDefault)
        {
        	// Runs Get for every call; the second parameter does not change the result.
        	return Get(UnityActivity);
        }
        
        // Gaia のメソッドを実行する
        abstract T_TYPE Get(Context UnityActivity);
    }
    
    public boolean SetAppdata(String iField, String iValue)
    {
        // The appdata, payment, coin, friend, score and profile wrappers below follow one pattern:
        // call the matching Gaia method with a GaiaUnity constant as the callback argument and
        // return Gaia's boolean as it is.
        return UnityReturn(mGaia.setAppdata(iField, iValue, GaiaUnity.SET_APPDATA));
    }
    
    public boolean GetAppdata(String iField)
    {
        return UnityReturn(mGaia.getAppdata(iField, GaiaUnity.GET_APPDATA));
    }
 
    public boolean DeleteAppdata(String iField)
    {
        return UnityReturn(mGaia.deleteAppdata(iField, GaiaUnity.DELETE_APPDATA));
    }

    public boolean GetPaymentIdAsync(String iJsonString)
    {
        // The JSON string from Unity is first turned into payment data by GaiaUnity.GetPaymentData
        // before Gaia sees it.
        return UnityReturn(mGaia.getPaymentIdAsync(GaiaUnity.GetPaymentData(iJsonString), GaiaUnity.GET_PAYMENT_ID_ASYNC));
    }
    
    public boolean GetPaymentStatusAsync(String iPaymentId)
    {
        return UnityReturn(mGaia.getPaymentStatusAsync(iPaymentId, GaiaUnity.GET_PAYMENT_STATUS_ASYNC));
    }
    
    public boolean GetCoin()
    {
        return UnityReturn(mGaia.getCoin(GaiaUnity.GET_COIN));
    }
    
    public boolean DoVirtualCurrency(String iJsonString)
    {
        return UnityReturn(mGaia.doVirtualCurrency(GaiaUnity.GetActionMap(iJsonString), GaiaUnity.DO_VIRTUAL_CURRENCY));
    }
    
    public void PaymentManager(final String userid , final String m_product_id)
    {
    	// When Const.isCanPay is false nothing is posted and the call returns with no signal to
    	// Unity.
    	if(Const.isCanPay)
    		mMainThreadHandler.post(PAYMENT_MANAGER(userid , m_product_id));
    }
    
    private CustomRunnable PAYMENT_MANAGER(final String userid ,final String m_product_id)
    {
        return new CustomRunnable()
        {
            // スレッド内容
            @Override
            public void run()
            {
            	// The user ID and product ID are captured as final parameters instead of through
            	// mParam.
            	mGaia.paymentLogin(GaiaUnityActivity.this, userid, m_product_id);
            };
        };
    }
    
    public void showJFQDialog(final String title , final String content)
    {
    }

    public String GetLoginTypeCode()
    {
    	System.out.println("Unity 获取平台code： " + Const.REGACCOUNTTYPE+" 登录类型code： "+ Const.CURRONT_REGACCOUNTTYPE);
        // Joins the platform code and the current login type with "#": values "A" and "B" give
        // "A#B", and a null current type gives "A#null".
        return Const.REGACCOUNTTYPE+"#"+Const.CURRONT_REGACCOUNTTYPE;
    }
    
    public String GetUserHeadImage()
    {
    	String headURL;
    	headURL = DataSaveUtil.getSharePersistent(this, "UserAvatar");

    	// A missing or empty stored avatar falls back to a fixed icon path under
    	// Const.SERVER_ADDRESS.
    	if(headURL == null || headURL.equals(""))
    		headURL = Const.SERVER_ADDRESS+"/data/image/icon/icon_72.png";
    	
    	return headURL;
    }
    
    //获取玩家昵称
    public String GetUserNiceName()
    {
    	String niceName = "";
		niceName = DataSaveUtil.getSharePersistent(this, "UserNiceName");
    	// Only when no nickname is stored is a masked form of the member ID built as the display
    	// name.
    	if(niceName == null || niceName.equals("")){
    		String account = GetMemberId();
    		// Masks the account, keeping the first 3 and last 4 characters, e.g. "13812345678"
    		// becomes "138****5678"; an account shorter than 4 characters (or none) is shown as it is.
    		if(account == null) account = "";
    		niceName = account.length() < 4 ? account : account.substring(0,3) + "****" + account.substring(account.length()-4);
    	}
    	return niceName;
    }
    
    public String GetUserHeaderUrl()
    {
        // Concatenates the server address with the avatar resize path held in a string resource.
        return Const.SERVER_ADDRESS + getString(R.string.ResizeAvatarURL); 
    }
    
    public String GetSettlementRealUrl()
    {
    	// Resolves to mGaia.getSettlementRealUrl() through the same IsLogin wrapper as
    	// GetUserAgent.
    	return UnityReturn(GET_SETTLEMENT_REAL_URL.NotLogin(this, null));
    }
    private final IsLogin<String> GET_SETTLEMENT_REAL_URL = new IsLogin<String>()
    {
        String Get(Context UnityActivity)
        {
            return mGaia.getSettlementRealUrl();
        }
    };

    public String GetAvatarThumbnailURL()
    {
        return UnityReturn(mGaia.getAvatarThumbnailURL());
    }
    
    public String GetServerAddress()
    {
    	System.out.println("获取服务器域名： " + Const.SERVER_ADDRESS);
        return Const.SERVER_ADDRESS;
    }
    
    public void ApiRequestGet(String iURL)
    {
        // Each ApiRequest method builds a fresh GaiaAsyncRequest with its own GaiaUnity callback
        // constant; only the GET variant also passes this activity.
        new GaiaAsyncRequest(GaiaUnity.API_REQUEST_GET)._apiRequestGet(iURL, this);
    }
    
    public void ApiRequestPost(String iURL, String iPost)
    {
        new GaiaAsyncRequest(GaiaUnity.API_REQUEST_POST)._apiRequestPost(iURL, iPost);
    }
    
    public void ApiRequestPut(String iURL, String iPut)
    {
        new GaiaAsyncRequest(GaiaUnity.API_REQUEST_PUT)._apiRequestPut(iURL, iPut);
    }
    
    public void ApiRequestDelete(String iURL)
    {
        new GaiaAsyncRequest(GaiaUnity.API_REQUEST_DELETE)._apiRequestDelete(iURL);
    }
    
    public void StartSubWebViewer(String iURL)
    {
    	System.out.println("GaiaUnityActivity.java StartSubWebViewer() iURL:" + iURL);
        // The URL travels to run() through CustomRunnable's mParam, and the viewer is opened on
        // the handler's thread.
        mMainThreadHandler.post(START_SUB_WEB_VIEWER(iURL));
    }
    private CustomRunnable START_SUB_WEB_VIEWER(String iURL)
    {
        return new CustomRunnable(iURL)
        {
            // スレッド内容
            @Override
            public void run()
            {
                // The cast is valid because START_SUB_WEB_VIEWER only ever constructs this
                // runnable with a String.
                mGaia.startSubWebViewer(GaiaUnityActivity.this, (String)mParam);
            };
        };
    }
    
    public void StartDialogWebViewer(String iURL)
    {
    	System.out.println("GaiaUnityActivity.java StartDialogWebViewer() iURL:" + iURL);
        mMainThreadHandler.post(START_DIALOG_WEB_VIEWER(iURL));
    }
    private CustomRunnable START_DIALOG_WEB_VIEWER(String iURL)
    {
        return new CustomRunnable(iURL)
        {
            // スレッド内容
            @Override
            public void run()
            {
                // Same pattern as the sub web viewer, but opens Gaia's dialog-style viewer.
                mGaia.startDialogWebViewer(GaiaUnityActivity.this, (String)mParam);
            };
        };
    }

    public void ShowLeaderBoard()
    {
        // The leaderboard, achievement, info and invite screens are all posted to the handler so
        // they open on its thread; captured final parameters take the place of mParam.
        mMainThreadHandler.post(new Runnable()
        {
            // スレッド内容
            @Override
            public void run()
            {
                mGaia.showLeaderBoard(GaiaUnityActivity.this);
            }
        });
    }
    
    public void ShowLeaderBoardCategory(final String iCategory)
    {
        mMainThreadHandler.post(new Runnable()
        {
            // スレッド内容
            @Override
            public void run()
            {
                mGaia.showLeaderBoardCategory(GaiaUnityActivity.this, iCategory);
            }
        });
    }
    
    public void ShowAchievement()
    {
        mMainThreadHandler.post(new Runnable()
        {
            // スレッド内容
            @Override
            public void run()
            {
                mGaia.showAchievement(GaiaUnityActivity.this);
            }
        });
    }

    public void ShowSapInfo()
    {
        mMainThreadHandler.post(new Runnable()
        {
            // スレッド内容
            @Override
            public void run()
            {
                mGaia.showSapInfo(GaiaUnityActivity.this);
            }
        });
    }
    
    public void ShowInviteFriendDialog(final String iUrl, final String iSubject, final String iBody)
    {
        mMainThreadHandler.post(new Runnable()
        {
            // スレッド内容
            @Override
            public void run()
            {
                mGaia.showInviteFriendDialog(GaiaUnityActivity.this, iUrl, iSubject, iBody);
            }
        });
    }
    
    public void ShowInviteFriendDialog()
    {
        mMainThreadHandler.post(new Runnable()
        {
            // スレッド内容
            @Override
            public void run()
            {
                mGaia.showInviteFriendDialog(GaiaUnityActivity.this);
            }
        });
    }
    
    public String GetResourceString(String iKey)
    {
        // Looks the key up in the shared GaiaResourceManager instance and returns the string as it
        // is.
        return UnityReturn(GaiaResourceManager._getInstance()._getString(iKey));
    }

    // 取 MemberId 中第一个 "_" 后面的部分
    public String GetNickname()
    {
    	// Returns only the piece between the first and second "_": "a_b_c" gives "b", "a" gives "".
    	String[] parts = GetMemberId().split("_");
    	return parts.length > 1 ? parts[1] : "";
    }
    
    public boolean SetActivity(String iTitle, String iUrl, String iFeatureUrl, String iWebUrl)
    {
        return UnityReturn(mGaia.setActivity(iTitle, iUrl, iFeatureUrl, iWebUrl, GaiaUnity.SET_ACTIVITY));
    }
    
    public boolean SetMessage(String iJsonString)
    {
        return UnityReturn(mGaia.setMessage(GaiaUnity.GetMessageData(iJsonString), GaiaUnity.SET_MESSAGE));
    }
    
    public boolean GetFreeWordByGroupAsync(String iGroup, int iCount, int iStartIndex)
    {
        return UnityReturn(mGaia.getFreeWordByGroupAsync(iGroup, iCount, iStartIndex, GaiaUnity.GET_FREE_WORD_BY_GROUP_ASYNC));
    }
    
    public boolean GetFreeWordByGroupIdAsync(String iGroup, String iId, int iCount, int iStartIndex)
    {
        return UnityReturn(mGaia.getFreeWordByGroupIdAsync(iGroup, iId, iCount, iStartIndex, GaiaUnity.GET_FREE_WORD_BY_GROUP_ID_ASYNC));
    }
    
    public boolean SetFreeWordAsync(String iGroup, String iData)
    {
        return UnityReturn(mGaia.setFreeWordAsync(iGroup, iData, GaiaUnity.SET_FREE_WORD_ASYNC));
    }

    public boolean DeleteFreeWordAsync(String iGroup, String iId)
    {
        return UnityReturn(mGaia.deleteFreeWordAsync(iGroup, iId, GaiaUnity.DELETE_FREE_WORD_ASYNC));
    }

    public boolean GetSelfRejectListAsync(int iCount, int iStartIndex)
    {
        return UnityReturn(mGaia.getSelfRejectListAsync(iCount, iStartIndex, GaiaUnity.GET_SELF_REJECT_LIST_ASYNC));
    }

    public boolean GetPersonRejectListAsync(String iUserId, int iCount, int iStartIndex)
    {
        return UnityReturn(mGaia.getPersonRejectListAsync(iUserId, iCount, iStartIndex, GaiaUnity.GET_PERSON_REJECT_LIST_ASYNC));
    }

    public boolean IsSelfRejectedByAppAsync()
    {
        // This overload returns false directly without contacting Gaia; the three-argument
        // overload makes the real request.
        return UnityReturn(false);
    }
    
    public boolean IsSelfRejectedByAppAsync(String iUserId, int iCount, int iStartIndex)
    {
        return UnityReturn(mGaia.isSelfRejectedByAppAsync(iUserId, iCount, iStartIndex, GaiaUnity.IS_SELF_REJECTED_BY_APP_ASYNC));
    }
    
    public boolean GetAppRejectInfoAsync(int iCount, int iStartIndex)
    {
        return UnityReturn(mGaia.getAppRejectInfoAsync(iCount, iStartIndex, GaiaUnity.GET_APP_REJECT_INFO_ASYNC));
    }
    
    public String GetMinimailUrl()
    {
        return UnityReturn(mGaia.getMinimailUrl());
    }

    public String GetFriendInviteUrl()
    {
        return UnityReturn(mGaia.getFriendInviteUrl());
    }

    public boolean GetFriendListAsync(int iCount, int iStartIndex, boolean iHasApp)
    {
        return UnityReturn(mGaia.getFriendListAsync(iCount, iStartIndex, iHasApp, GaiaUnity.GET_FRIEND_LIST_ASYNC));
    }

    public boolean GetScoreAsync()
    {
        return UnityReturn(mGaia.getScoreAsync(GaiaUnity.GET_SCORE_ASYNC));
    }

    public boolean GetScoreAsync(String iCategory)
    {
        return UnityReturn(mGaia.getScoreAsync(iCategory, GaiaUnity.GET_SCORE_ASYNC));
    }
    
    public boolean PostScoreAsync(String iValue)
    {
        // The score posting and self-info calls also pass this activity as a final argument,
        // unlike the friend and designated-user variants.
        return UnityReturn(mGaia.postScoreAsync(iValue, GaiaUnity.POST_SCORE_ASYNC, this));
    }

    public boolean PostScoreAsync(String iValue, String iCategory)
    {
        return UnityReturn(mGaia.postScoreAsync(iValue, iCategory, GaiaUnity.POST_SCORE_ASYNC, this));
    }
    
    
    public boolean GetUserBasicInfoSelfAsync()
    {
        return UnityReturn(mGaia.getUserBasicInfoSelfAsync(GaiaUnity.GET_USER_BASIC_INFO_SELF_ASYNC, this));
    }

    public boolean GetUserBasicInfoFriendAsync(String iUserId)
    {
        return UnityReturn(mGaia.getUserBasicInfoFriendAsync(iUserId, GaiaUnity.GET_USER_BASIC_INFO_FRIEND_ASYNC));
    }

    public boolean GetUserProfileSelfAsync()
    {
        return UnityReturn(mGaia.getUserProfileSelfAsync(GaiaUnity.GET_USER_PROFILE_SELF_ASYNC, this));
    }

    public boolean GetUserProfileFriendAsync(String iUserId)
    {
        return UnityReturn(mGaia.getUserProfileFriendAsync(iUserId, GaiaUnity.GET_USER_PROFILE_FRIEND_ASYNC));
    }
    
    public boolean GetUserThumbnailUrlFriendAsync(String iUserId)
    {
        return UnityReturn(mGaia.getUserThumbnailUrlFriendAsync(iUserId, GaiaUnity.GET_USER_THUMBNAIL_URL_FRIEND_ASYNC));
    }

    public boolean GetDesignatedUserBasicInfoAsync(String iUserId)
    {
        return UnityReturn(mGaia.getDesignatedUserBasicInfoAsync(iUserId, GaiaUnity.GET_DESIGNATED_USER_BASIC_INFO_ASYNC));
    }

    public boolean GetDesignatedUserProfileAsync(String iUserId)
    {
        return UnityReturn(mGaia.getDesignatedUserProfileAsync(iUserId, GaiaUnity.GET_DESIGNATED_USER_PROFILE_ASYNC));
    }

    public boolean GetUserBasicInfoFriendsAsync(int iCount, int iStartIndex, boolean iHasApp)
    {
        return UnityReturn(mGaia.getUserBasicInfoFriendsAsync(iCount, iStartIndex, iHasApp, GaiaUnity.GET_USER_BASIC_INFO_FRIENDS_ASYNC));
    }

    public boolean GetUserProfileFriendsAsync(int iCount, int iStartIndex, boolean iHasApp)
    {
        return UnityReturn(mGaia.getUserProfileFriendsAsync(iCount, iStartIndex, iHasApp, GaiaUnity.GET_USER_PROFILE_FRIENDS_ASYNC));
    }

	/**
	 * Identity helper: every bridge method routes its return value through here, and it changes
	 * nothing.
	 */
	private static <T_TYPE> T_TYPE UnityReturn(T_TYPE iValue) {
		return iValue;
	}

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
         super.onCreate(savedInstanceState);
         System.out.println("onCreate");
         // Full-screen, landscape and no-title are set before setContentView; Android requires
         // requestWindowFeature to come before content is added.
         getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // 游戏全屏
         setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 横屏
         requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
         Log.i("GaiaUnityActivity", "begin GaiaUnity.Initialize()");
         // GaiaUnity is initialised before sInstance and mGaia are assigned.
         GaiaUnity.Initialize();
         Log.i("GaiaUnityActivity", "end GaiaUnity.Initialize()");
         GaiaUnityActivity.sInstance = this;
         mGaia = GaiaFactory.getGaia();
         // Passes resource IDs for the environment, application ID and full name so Gaia reads its
         // configuration from resources.
         mGaia.initAll(this, R.string.environment, R.string.application_id, R.string.application_fullname, null);
         // Must exist before any posting bridge method runs, since those methods dereference it
         // without a null check.
         mMainThreadHandler = new Handler();
         mUnityPlayer = new UnityPlayer(this);
         // Reads the GLES mode from Unity's settings, defaulting to 1, and initialises without
         // 32-bit colour.
         int glesMode = mUnityPlayer.getSettings().getInt("gles_mode", 1);
         boolean trueColor8888 = false;
         mUnityPlayer.init(glesMode, trueColor8888);
         Log.i("GaiaUnityActivity", "begin setContentView");

         // The Unity view becomes the whole content, which is why the key and lifecycle callbacks
         // are forwarded to the player.
         setContentView(mUnityPlayer.getView());

         Log.i("GaiaUnityActivity", "end setContentView");
         
         //统计启动游戏
         GameStatistics.gameStartStatistics(this);

         //获取上一次的登录类型code
         if(Const.CURRONT_REGACCOUNTTYPE==null || Const.CURRONT_REGACCOUNTTYPE.equals("")){
        	 // Restores the last login type only when Const holds none yet; this must precede
        	 // checkNewVersion, which reads that value to decide whether to add the data
        	 // parameter.
        	 String regAccountType = DataSaveUtil.getSharePersistent(this, "regAccountType");
     		if(regAccountType!=null && !regAccountType.equals(""))
     			Const.CURRONT_REGACCOUNTTYPE = regAccountType;
        }

     	// Runs synchronously at the end of onCreate, so its network request completes before
     	// onCreate returns.
     	checkNewVersion();

     }
    
    private void checkNewVersion(){
        try {
        	//先判断是否可以连接网络
            if(!SystemUtils.isOnline(GaiaUnityActivity.this))
                Toast.makeText(GaiaUnityActivity.this, "当前没有上网哦", Toast.LENGTH_SHORT).show();

            // Going offline only shows a toast; the check still goes ahead, and any failure ends
            // in the catch block below.
            String url = Const.SERVER_ADDRESS+getString(R.string.checkVersionAPI);
    		// With a known login type, adds a data parameter: the JSON {"platformType":
    		// REGACCOUNTTYPE} is Base64-encoded and then URL-encoded, since Base64 may contain
    		// "+", "/" and "=".
    		if(Const.CURRONT_REGACCOUNTTYPE!=null && !Const.CURRONT_REGACCOUNTTYPE.equals("")){
    			String date = "{\"platformType\":\"" + Const.REGACCOUNTTYPE + "\"}";
    			date = Base64.encodeBytes(date.getBytes());
    			url = url + "?data=" + URLEncoder.encode(date, "UTF-8");
    			System.out.println("url:"+url);
    		}
			LastVersion result = HttpUtil.GameApkUpdateCheck(url);
			// The server's version code is parsed as a double and compared with the installed
			// integer code: "12" against an installed 11 starts an update, and "11" does nothing.
			double lastestVersion =Double.parseDouble(result.versionCode);
			int nowVersion = SystemUtils.getVersionCode(GaiaUnityActivity.this);
			Log.i(AutoUpdateUtil.class.getName(), result.versionCode);
			if(lastestVersion>nowVersion){
				AutoUpdateUtil.autoUpdate(GaiaUnityActivity.this, result);
			}
		} catch (Exception e) {
    		// Every exception, whether network, parsing or a null result, is logged and swallowed,
    		// so a failed check never stops the game from starting.
    		Log.i("checkNewVersion() error", e.toString());
		}
    }
    
    @Override protected void onDestroy ()
    {
        // The player is shut down before super.onDestroy, and the static instance is cleared only
        // afterwards.
        mUnityPlayer.quit();
        System.out.println("onDestroy");        
        super.onDestroy();
        GaiaUnityActivity.sInstance = null;
    }
    
    @Override protected void onResume ()
    {
        super.onResume();
        System.out.println("onResume");
        // Both onStart and onResume resume the player, and both onPause and onStop pause it, so
        // every path into or out of the foreground is covered.
        mUnityPlayer.resume();
    }
    
    @Override protected void onPause()
    {
        // Pausing happens before the superclass call, the reverse of the resume order.
        mUnityPlayer.pause();
        System.out.println("onPause");
        super.onPause();
    }
    
    @Override protected void onStart()
    {
        super.onStart();
        System.out.println("onStart");
        mUnityPlayer.resume();
    }
    
    @Override protected void onStop()
    {
        mUnityPlayer.pause();
        System.out.println("onStop");
        super.onStop();
    }
    
    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Forwarded so Unity can react to configuration changes delivered to this activity.
        mUnityPlayer.configurationChanged(newConfig);
    }
    
    @Override public boolean onKeyDown(int ikeyCode, KeyEvent iEvent)
    {
        // Key events go to Unity entirely; the activity adds no handling of its own.
        return mUnityPlayer.onKeyDown(ikeyCode, iEvent);
    }
    
    @Override public boolean onKeyUp(int ikeyCode, KeyEvent iEvent)
    {
        return mUnityPlayer.onKeyUp(ikeyCode, iEvent);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Screens opened through Gaia or the payment flow return here, so the Unity player is
		// resumed to redraw the game.
		super.onActivityResult(requestCode, resultCode, data);
		// 回到游戏后恢复画面
		mUnityPlayer.resume();
		System.out.println("返回游戏,保存Cookie");
	}
}
