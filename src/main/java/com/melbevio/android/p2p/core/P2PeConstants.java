package com.melbevio.android.p2p.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.melbevio.android.p2p.core.settings.Env;
import com.melbevio.android.p2p.core.util.logger.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/**
 * The Class P2PeConstants.
 */
public final class P2PeConstants {
    /** The Constant CORE_PACKAGE. */
    public final static String CORE_PACKAGE = "com.melbevio.android.p2p.core";
    
    /** The Constant SDK_PACKAGE. */
    public final static String SDK_PACKAGE = "com.melbevio.android.p2p.sdk";
    
    /** The environment setting package. */
    private final static String environmentSettingPackage_ = 
                                    CORE_PACKAGE + ".settings.";
    
    /** The logger. */
    private Logger logger = Logger.getLogger(getClass().getName());

	
    /** The Constant ENGINE_SERVICE_NAME. */
    public static final String ENGINE_SERVICE_NAME = 
                                            P2PeConstants.ENGINE_PACKAGE + ".RCSeService";
    
    /** The Constant SESSION_EXPIRE_TIME. */
    public static final long SESSION_EXPIRE_TIME = 60;
	
	/** The Constant SESSION_STARTED. */
	public static final int SESSION_STARTED = 8; 

	/** The Constant SESSION_STARTING. */
	public static final int SESSION_STARTING = 9;

	/** The Constant SESSION_TERMINATED. */
	public static final int SESSION_TERMINATED = 7;

	/** The Constant SESSION_TERMINATED_BY_REMOTE. */
	public static final int SESSION_TERMINATED_BY_REMOTE = 6;

	/** The Constant SESSION_START_FAILED. */
	public static final int SESSION_START_FAILED = 5;
	
	/** The Constant INFO_SESSION_CANCELLED. */
	public static final int INFO_SESSION_CANCELLED = 4;
    
    /** The Constant INFO_SESSION_REJECTED. */
    public static final int INFO_SESSION_REJECTED = 3;
    
    /** The Constant INFO_SESSION_TIMEOUT. */
    public static final int INFO_SESSION_TIMEOUT = 2;
    
    /** The Constant INFO_USER_NOT_ONLINE. */
    public static final int INFO_USER_NOT_ONLINE = 1;
    
    /** The Constant INFO_USER_UNKNOWN. */
    public static final int INFO_USER_UNKNOWN = 0;
    
    /** The Constant DIRECTION_INACTIVE. */
    public static final int DIRECTION_INACTIVE = 0;
    
    /** The Constant DIRECTION_SEND. */
    public static final int DIRECTION_SEND = 1;
    
    /** The Constant DIRECTION_RECEIVE. */
    public static final int DIRECTION_RECEIVE = 2;
    
    /** The Constant DIRECTION_SEND_RECEIVE. */
    public static final int DIRECTION_SEND_RECEIVE = 3;
    
    /** The Constant MAX_PORT_NUMBER. */
    public static final int MAX_PORT_NUMBER = 1550;
    
    /** The Constant MIN_PORT_NUMBER. */
    public static final int MIN_PORT_NUMBER = 1500;
    
    /** The Constant PORT_REJECT. */
    public static final int PORT_REJECT = 0;
    
    /** The Constant PORT_CHOOSE. */
    public static final int PORT_CHOOSE = Integer.MAX_VALUE-1;
    
    /** The Constant ENGINE_PACKAGE. */
    public static final String ENGINE_PACKAGE = "com.melbevio.android.p2p.engine";
    

    /**
     * A mode is one of these three values.
     */
    public static final int MEDIA_DATA_HANDLING_DEFAULT = 0;
    public static final int MEDIA_DATA_HANDLING_STACK = 1;
    public static final int MEDIA_DATA_HANDLING_CLIENT = 2;

    /**
     * Holds one of the ENGINE_DOWNLOAD_* values below; 2 selects ENGINE_DOWNLOAD_DOWNLOAD.
     */
    public static final int ENGINE_DOWNLOAD_TYPE = 2;

    public static final int ENGINE_DOWNLOAD_MARKET = 0;
    public static final int ENGINE_DOWNLOAD_PAGE = 1;
    public static final int ENGINE_DOWNLOAD_DOWNLOAD = 2;
    
    public static final int RTPSTREAM_PPS = 50;
    public static final int RTPSTREAM_READ_BUFFER_SIZE = 75;

    
	/**
	 * The Class P2PeIntents.
	 */
	public class P2PeIntents {
	    
	    /** The BASE_PACKAGE_INTENT_. */
	    private final String BASE_PACKAGE_INTENT_ = CORE_PACKAGE + ".intent.";
	    
	    /** The ACTIO n_ common_ service. */
	    public final String ACTION_COMMON_SERVICE = BASE_PACKAGE_INTENT_ 
	                                                + "action.USE_P2PE";
	    
	    /** The ACTIO n_ p2 pengin e_ installed. */
	    public final String ACTION_P2PENGINE_INSTALLED = BASE_PACKAGE_INTENT_ 
                                    + "action.INSTALLED_P2PE";
	    
	    /** The ACTIO n_ CHALLENG e_ sessio n_. */
	    public final String ACTION_CHALLENGE_SESSION_ = BASE_PACKAGE_INTENT_ 
	                                               + "action.incomingSession.";
	    
	    /** The EXT r_ sessionid. */
	    public final String EXTRA_SESSIONID = BASE_PACKAGE_INTENT_ 
	                                               + "EXTRA_SESSIONID";
	    /** The EXT r_ displayname. */
	    public final String EXTRA_DISPLAYNAME = BASE_PACKAGE_INTENT_ 
	                                               + "EXTRA_DISPLAYNAME";
	    /** The EXT r_ consumerkey. */
	    public final String EXTRA_CONSUMERKEY = BASE_PACKAGE_INTENT_ 
	                                               + "EXTRA_CONSUMERKEY";
	    /** The EXT r_ memberid. */
	    public final String EXTRA_MEMBERID = BASE_PACKAGE_INTENT_ 
	                                               + "EXTRA_MEMBERID";
	    /** The EXTR a_ message. */
	    public final String EXTRA_MESSAGE = BASE_PACKAGE_INTENT_ 
                + "EXTRA_MESSAGE";
	    /** The EXTR a_ invitation_ time. */
	    public final String EXTRA_INVITATION_TIME = BASE_PACKAGE_INTENT_ 
                + "EXTRA_INVITATION_TIME";
	    /** The EXTR a_ invitation_ timemillis. */
	    public final String EXTRA_INVITATION_TIMEMILLIS = BASE_PACKAGE_INTENT_ 
                + "EXTRA_INVITATION_TIMEMILLIS";

	    /**
    	 * Instantiates a new intents.
    	 */
    	private P2PeIntents(){}
	}
	
	/**
	 * Plain notification strings, so the core does not need Android resources.
	 */
	public class Res {
        public  final String notification_ticker = "challenge!";
        public final String notification_text = "challenge from";
    }

	/** The shared instance. */
	private static final P2PeConstants p2pe = new P2PeConstants();

	/** The env. */
	public static Env ENV;
	
	/** The Intents. */
	public static final P2PeIntents INTENT; 

	public static final Res R; 
	
	static {
	    // p2pe must already exist here. It is declared above this block, and static initializers
	    // run in textual order, so moving this block above it would leave p2pe null.
	    INTENT = p2pe.new P2PeIntents();
	    // ENV stays null if none of the environment settings classes can be loaded and
	    // instantiated.
	    ENV = p2pe.newEnv();
	    // Constants are reached as P2PeConstants.R, which is a separate class from the app's
	    // generated R.
	    R = p2pe.new Res();
	}

	/**
	 * Instantiates a new p2 pe constants.
	 */
	private P2PeConstants(){
	    // Initializes logging before the version line below is written.
	    Logger.initialize();
	    // getVersion() returns an empty string when no Version class is found, so this line may
	    // log only the stars.
	    logger.info("***** " + getVersion());
	}
	
	/**
	 * New env.
	 * 
	 * @return the env
	 */
	private Env newEnv(){
	    Env env = null;
	    // Order decides priority. The first class that loads and instantiates wins, so Vendor is
	    // preferred over Production when several are present.
	    List<String> tag = Arrays.asList("Vendor", "Develop", "Staging", 
	                                                "Sandbox", "Production");
	    for (String type : tag) {
    	    Class<?> cls = null;
            try {
                // For example, "Production" loads com.melbevio.android.p2p.core.settings.Production.
                cls = Class.forName(environmentSettingPackage_+type);
            } catch (ClassNotFoundException e) {
            }
            if (cls == null) continue;
            try {
                // Needs an accessible no-arg constructor. A loaded class that is not an Env throws
                // ClassCastException, which is not caught here.
                env = (Env) cls.newInstance();
            } catch (InstantiationException e) {
            } catch (IllegalAccessException e) {
            }
            if (env != null) break;
	    }
	    // Null when all five attempts fail.
	    return env;
	}
    
	/**
	 * Select env.
	 * 
	 * @param tag the tag
	 */
	public static void setEnv(String tag){
	    // A null tag leaves ENV unchanged. An empty tag throws from substring(0, 1).
	    if (tag == null) return;
	    // Normalizes case to match the class names, e.g. "sTAGING" becomes "Staging".
	    tag = tag.substring(0, 1).toUpperCase() 
	            + tag.substring(1).toLowerCase();
	    Class<?> cls = null;
        try {
            cls = Class.forName(environmentSettingPackage_+tag);
        } catch (ClassNotFoundException e) {
        }
        // An unknown tag, or a failed instantiation below, keeps the previous ENV.
        if (cls == null) return;
        try {
            ENV = (Env) cls.newInstance();
        } catch (InstantiationException e) {
        } catch (IllegalAccessException e) {
        }
	}

    /**
     * Set env.
     * 
     * @param context
     *            the context
     */
	public static void setEnv(Context context) {
	    if (context == null) return;
        ApplicationInfo app = null;
        try {
            app = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }
        String env = null;
        int id = (app == null || app.metaData == null) ? 0 : app.metaData.getInt("environment");
        if (id != 0)
            env = context.getString(id);
	    // If the application info lookup failed or the manifest names no environment, env is null
	    // here and ENV stays unchanged.
	    setEnv(env);
	}

    /**
     * Version.
     * 
     * @return the string
     */
    public static String getVersion() {
        // Array order sets the order of the parts in the returned string.
        String packages[] = {ENGINE_PACKAGE, CORE_PACKAGE, SDK_PACKAGE};
        String version = "";
        for (String pkg : packages) {
    	    Class<?> cls = null;
            try {
                // For example, com.melbevio.android.p2p.core.settings.Version; packages without such
                // a class are skipped.
                cls = Class.forName(pkg + ".settings.Version");
            } catch (ClassNotFoundException e) {
            }
            if (cls == null) continue;
            Object obj = null;
            Field field;
            try {
                field = cls.getField("VERSION");
                // VERSION is static, so no instance is passed.
                obj = field.get(null);
                // Each found part adds a leading space, e.g. two packages give " A B". A missing
                // or inaccessible field is skipped.
                version += " " + (String)obj;
            } catch (SecurityException e) {
            } catch (NoSuchFieldException e) {
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            }
        }
        return version;
    }

	/**
	 * Reads res/drawable/<resource>.png through the class loader, from the classpath rather than
	 * Android resources.
	 */
	public static Drawable getDrawable(String resource) {
        InputStream in = p2pe.getClass().getClassLoader()
                                .getResourceAsStream("res/drawable/" + resource + ".png");
        try {
            return Drawable.createFromStream(in, null /* name */);
        } finally {
            try {
                if (in != null) in.close();
            } catch (IOException e) {
            }
        }
	}

	
}
