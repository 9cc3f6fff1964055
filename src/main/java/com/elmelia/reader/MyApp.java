/*
 * Application subclass that builds and holds the app-wide state as statics: resources, context,
 * preferences, the database manager, user notes, the account and device ids, and the update
 * checker. The activities read these directly. The pending fields pass book, chapter and search
 * values between screens; DisplayIntro, for example, reads pendingBookId and then clears it. The
 * static helpers cover resource lookup by name, diacritic replacement, weekday names, dialog title
 * styling, forcing popup-menu icons, runtime permissions and network checks. Most of them depend
 * on onCreate having set resources, appContext and prefs first.
 */
package com.elmelia.reader;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

@TargetApi(Build.VERSION_CODES.FROYO)
public class MyApp extends Application {

    public static DatabaseManager dataManager;
	static String readAloudAppPackage = "com.example.talk";

    static NoteDatabase userData;
	static Resources resources;
	static String elmeLiaServer;
    static String packListPath;
	static Context appContext;
    public static String userEmail;
    public static String deviceKey;
    public static byte[] secretKey;
	static SharedPreferences prefs;
	static boolean initialized=false;

    static String pendingKeyword="";
    static String pendingLanguage="";
    static String pendingType="";

	static float textSizeScale=0f;

	/**
	 * Read and then reset to null by the activity that takes them over.
	 */
	static String pendingBookId=null;
    static String pendingSongId=null;
    static String pendingChapterNum=null;
    static String pendingTitle=null;
    static String pendingSubtitle=null;
	static boolean debugMode=false;

	static Database getCurrentBookSource(){
		return dataManager.getCurrentDatabase();
	}

	static Database getBookSource(String type, String lang){
		return dataManager.findDatabase(type, lang);
	}

    static String accountName="";
	static String deviceId="";
	static String versionName="";

    static UpdateChecker updateChecker;

	/**
	 * An unknown name resolves to id 0, so getString throws and an empty string is returned.
	 */
	public static String getStringByName(Context context, String name) {
		String text="";
		try {
			String packageName = context.getPackageName();
			int resId = context.getResources().getIdentifier(name, "string", packageName);
			text= context.getString(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text;
	}

	/**
	 * Each resource is a colon-separated list, and the i-th From entry is replaced by the i-th To
	 * entry. For example, "a:b" and "x:y" turn a into x and then b into y. The entries are used as
	 * regular expressions. If either list is missing, the text is returned unchanged.
	 */
	public static String replaceDiacritics(Context context, String txt, String lang) {
		try {
			String dFrom = getStringByName(context,"sys_diakritics_"+lang);
			String dTo = getStringByName(context,"sys_diakritics_trimmed_"+lang);
			if (dFrom.equals("")||dTo.equals("")) return txt;
			String[] mFrom = dFrom.split(":");
			String[] mTo = dTo.split(":");
			for (int i=0;i<mFrom.length;i++)
			{
				txt=txt.replaceAll(mFrom[i],mTo[i]);
			}
		} catch (Exception e) {
			// If the To list is shorter, the replacements already made are kept.
			e.printStackTrace();
		}
		return txt;

	}

	static public String getWeekdayName(Date d){
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		String[] wday = resources.getStringArray(R.array.weekdays);
		// DAY_OF_WEEK runs from 1 for Sunday to 7, so the weekdays array must start with Sunday
		// and have seven entries.
		return String.valueOf(wday[dayOfWeek-1]);
	}

	static void styleDialogTitle(AlertDialog dialog){
		// The platform ids are looked up by name. A view that is not found comes back as null and
		// is left unstyled.
		int dividerId = resources.getIdentifier( "titleDivider", "id", "android");
		int textViewId = resources.getIdentifier( "alertTitle", "id", "android");
		TextView tv = dialog.findViewById(textViewId);
		if (tv!=null)
			tv.setTextColor(resources.getColor(R.color.titlebar_dark_bak2));
		View divider = dialog.findViewById(dividerId);
		if (divider!=null)
			divider.setBackgroundColor(resources.getColor(R.color.titlebar_dark_bak2));
	}

    private static void showPermissionRationale(Context context, String title, String rationale, String permission, int permissionRequestCode) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setMessage(rationale);
            builder.setPositiveButton("Ok", new DialogActionListener(context, permission, permissionRequestCode));
            builder.setNegativeButton("Cancel", new NoOpClickListener());
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reaches the popup's private helper by reflection and calls setForceShowIcon(true) on it.
     * getDeclaredFields looks only at the runtime class itself. Any failure is printed, and the
     * menu keeps its default icon handling.
     */
    public static void forceMenuIcons(PopupMenu popupMenu){
        try {
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it either explains the
     * need in a dialog or asks the system directly, and returns false. The answer then arrives
     * later through the activity's permission result callback. The context must be an Activity
     * because of the casts.
     */
    public static boolean checkPermission(Context context, String permission, int permissionRequestCode, String permissionRationale) {
        boolean granted=true;
        if (ContextCompat.checkSelfPermission(context,
                permission)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity)context,
                    permission)) {
                showPermissionRationale(context, MyApp.resources.getString(R.string.txt_perm_request_title), permissionRationale, permission, permissionRequestCode);
               granted=false;
            } else {
                requestPermission(context, permission, permissionRequestCode);
                granted=false;
            }
        }
        return granted;
    }

	static void requestPermission(Context context, String permissionName, int permissionRequestCode) {
		ActivityCompat.requestPermissions((Activity)context,
				new String[]{permissionName},
				permissionRequestCode);
	}

    public static boolean isNetworkAvailable()
    {
        boolean isConnected=false;
        try {
            ConnectivityManager cm= (ConnectivityManager)MyApp.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            android.net.NetworkInfo info=cm.getActiveNetworkInfo();
            // With no active network getActiveNetworkInfo returns null, the call throws, and the
            // result stays false.
            isConnected=info.isConnectedOrConnecting();
        }catch (Exception e){
            e.printStackTrace();
        }

        return isConnected;
    }

	public static boolean hasAcceptedTerms(){
		return prefs.getBoolean("PREF_HasUserAcceptedTC", false);
	}

	@Override
    public void onCreate() {
	super.onCreate();

	try {
		// Set first because the other static helpers and later steps here read resources and
		// appContext.
		resources = getResources();
		appContext =getApplicationContext();

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ServerConfig.initConfig();

        dataManager = new DatabaseManager(appContext);

		userData = new NoteDatabase(this);

        // The current static value is used as the default when no server preference is saved.
        elmeLiaServer = MyApp.prefs.getString("elmelia_server",elmeLiaServer);

        AccountManager accountManager = AccountManager.get(appContext);
        Account[] accounts = accountManager.getAccounts();
         // Below API level 8, the first account is taken as is, which throws when there are no
         // accounts. From API level 8, the loop keeps the last account whose name looks like an
         // email address.
         if (Build.VERSION.SDK_INT < 8) {
             accountName=accounts[0].name;
         } else {
             Pattern emailPattern = Patterns.EMAIL_ADDRESS; // API level 8+
             for (Account account : accounts) {
                 if (emailPattern.matcher(account.name).matches()) {
                     accountName = account.name;
                 }
             }
         }

        deviceId=new DeviceIdProvider(appContext).getId().toString();
        versionName=getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        // The update checker gets the account, device id and version name, then restores its saved
        // state.
        updateChecker = new UpdateChecker(accountName, deviceId, versionName);
        if (updateChecker!=null)
            updateChecker.loadState();
    }catch (Exception e ){
		// A failure here leaves every static that has not been assigned yet as null.
		e.printStackTrace();
        Log.e("MyApp",String.valueOf(e.getMessage()));
	}
}

}
