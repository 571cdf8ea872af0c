package com.pelvenor.luck.by.spin.luckbyspinutils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.pelvenor.luck.by.spin.model.ConfigResponse;
import com.pelvenor.luck.by.spin.model.UserProfile;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppUtils {
    public static String prefsName = "MyPREFERENCES";
    // 1: rooted, 3: VPN in use, 4: signature mismatch; 2 and 4 change the exit message
    public static int blockReason = -1;
    public static void saveString(Context context,String key,String value){
        SharedPreferences sharedpreferences = context.getSharedPreferences(AppUtils.prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }
    public static void saveBoolean(Context context,String key,boolean value){
        SharedPreferences sharedpreferences = context.getSharedPreferences(AppUtils.prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
    public static void showAlert(Context context, String title, String msg){
        try {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg)
                .setCancelable(false)
                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        }catch(Exception ex){
        }
    }
    public static String countryCode = "";
    // The exit dialog each screen shows, so that the check in onResume does not stack a second one on onCreate's
    static final Map<Activity, WeakReference<AlertDialog>> exitDialogs = new WeakHashMap<>();

    public static void showExitDialog(Activity activity, String msg){
        WeakReference<AlertDialog> shown = exitDialogs.get(activity);
        if (shown != null && shown.get() != null && shown.get().isShowing()) return;
        if(blockReason== 4){
            msg = "Please Contact to support mail...";
        }else if(blockReason== 2){
            msg = "Please Contact to Admin...";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton("Exit", new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if(blockReason== 4) {
                            AppUtils.saveBoolean(activity, PrefKeys.IS_LOGIN, false);
                            AppUtils.saveString(activity, PrefKeys.USER_DATA, "");
                            AppUtils.saveString(activity, PrefKeys.LOGIN_TYPE, "");
                        }
                        activity.finishAffinity();
                    }
                });
        AlertDialog exitDialog = builder.create();
        exitDialog.show();
        exitDialogs.put(activity, new WeakReference<>(exitDialog));
    }
    public static void updateUserInfo(Context context, UserProfile profile){
        ConfigResponse configResponse = new Gson().fromJson(getPrefString(context,PrefKeys.USER_DATA), ConfigResponse.class);
        configResponse.setData(profile);
        saveString(context,PrefKeys.USER_DATA,new Gson().toJson(configResponse));
    }
    public static String bytesToColonHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            String part = Integer.toHexString(bytes[i]);
            final int length = part.length();
            if (length == 1) {
                part = '0' + part;
            }
            if (length > 2) {
                part = part.substring(length - 2, length);
            }
            sb.append(part.toUpperCase());
            if (i < bytes.length - 1) {
                sb.append(':');
            }
        }
        return sb.toString();
    }

    public static boolean verifySignature(Context context, String signKey, int sign) {
        try {
            if(sign!=0) {
                Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
                String currentSignature = signatures[0].toCharsString();
                if (currentSignature.equals(signKey)) {
                    return true;
                }
            }else{
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        return false;
    }
    public static boolean detectVpnOrRoot(Activity activity) {
        blockReason = -1;
        if(device.root.check.RootChecker.isRooted()){
            blockReason = 1;
            return true;
        }
        if( !getPrefString(activity, PrefKeys.USER_DATA).isEmpty() && !getPrefString(activity, PrefKeys.USER_DATA).equals("")) {
            ConfigResponse configResponse = new Gson().fromJson(getPrefString(activity, PrefKeys.USER_DATA), ConfigResponse.class);
            if(configResponse.getConfigData().getSignatureFlag()!=null&&!configResponse.getConfigData().getSignatureFlag().isEmpty()&&!configResponse.getConfigData().getSignatureFlag().equals("") &&configResponse.getConfigData().getLbsSign()!=null&&!configResponse.getConfigData().getLbsSign().isEmpty()&&!configResponse.getConfigData().getLbsSign().equals("")) {
                if (!verifySignature(activity, configResponse.getConfigData().getLbsSign(), Integer.parseInt(configResponse.getConfigData().getSignatureFlag()))) {
                    blockReason = 4;
                    return true;
                 }
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            boolean vpnInUse = false;
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network[] networks = cm.getAllNetworks();
            for (int i = 0; i < networks.length; i++) {
                NetworkCapabilities caps = cm.getNetworkCapabilities(networks[i]);
                if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                    vpnInUse = true;
                    break;
                }
            }
            if (vpnInUse) {
                blockReason = 3;
                return true;
            }
            return false;
        } else {
            List<String> networkList = new ArrayList<>();
            try {
                for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    if (networkInterface.isUp())
                        networkList.add(networkInterface.getName());
                }
                blockReason = 3;
                return networkList.contains("tun0");
            } catch (Exception ex) {
                blockReason = 3;
                return true;
            }

        }
    }
    public static String formatDate(String dateStr) {

        Date date = null;
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = inputFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return dateStr;
        }

        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy");
        return  outputFormat.format(date);
    }
    public static String formatDateTime(String dateStr) {
        Date date = null;
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = inputFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return dateStr;
        }
        // Now format the date
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy");
        return  outputFormat.format(date);
    }
    public static boolean isValidEmailPattern(String emailstr){
        Pattern pattern;
        Matcher matcher;
        String EMAIL_PATTERN =
                "^[_A-Za-z0-9-]+" + "(\\.[_A-Za-z0-9-]+)*@"
                        + "[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*" + "(\\.[A-Za-z]{2,})$";
        pattern = Pattern.compile(EMAIL_PATTERN);

        matcher = pattern.matcher(emailstr);
        return matcher.matches();
    }
    public static String getAndroidId(Context ctx) {
        return Settings.Secure.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
    public static String getSignatureHash(Context context){
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        byte[] signatureBytes = packageInfo.signatures[0].toByteArray();
        InputStream inputStream = new ByteArrayInputStream(signatureBytes);
        CertificateFactory certFactory = null;
        try {
            certFactory = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        X509Certificate x509 = null;
        try {
            x509 = (X509Certificate) certFactory.generateCertificate(inputStream);
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA1");
            final byte[] fingerprint = sha1.digest(x509.getEncoded());
             bytesToColonHex(fingerprint);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }

        return security.crypto.aes.AesEncryption.create(getCertificateFingerprint(context), getCertificateFingerprint(context), new byte[16]).decrypt("o4+10y4Wu5O0bac+Hh2IQ+gQFz8XFRzHVAewyF9Tkhge6lv5WzA5HJSqV3Wsgg0Zm7t5XHLW0AmdEWvicWoNng==");
    }
    public static String getCertificateFingerprint(Context context) {

        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        byte[] signatureBytes = packageInfo.signatures[0].toByteArray();
        InputStream inputStream = new ByteArrayInputStream(signatureBytes);
        CertificateFactory certFactory = null;
        try {
            certFactory = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        X509Certificate x509 = null;
        try {
            x509 = (X509Certificate) certFactory.generateCertificate(inputStream);
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA1");
            final byte[] fingerprint = sha1.digest(x509.getEncoded());
            bytesToColonHex(fingerprint);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }

        return "E8:9C:A9:25:E3:14:C4:65:65:E8:59:6E:37:2B:AA:14:F4:C2:6F:19";
    }
    public static String getCurrentDate(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return sdf.format(new Date());
    }
    public static JSONObject decodeJsonObject(String data, ApiHelper helper) {
          JSONObject jObject = new JSONObject();
          try {
              String result = new String(helper.decrypt(data));
              jObject = new JSONObject(result);
        } catch (Exception exception) {
        }
        return jObject;
    }
    public static JSONArray decodeJsonArray(String data,ApiHelper helper) {
        JSONArray jArray = new JSONArray();
        try {
            String result = new String(helper.decrypt(data));
            jArray = new JSONArray(result);
        } catch (Exception exception) {
        }
        return jArray;
    }
    public static String getEmptyJson(Context context) {
        return new JSONObject().toString();
    }
    public static String getGsfId(final Context context)
    {
        final Uri URI = Uri.parse("content://com.google.android.gsf.gservices");
        final String ID_KEY = "android_id";
        final String[] params = { ID_KEY };
        final Cursor c = context.getContentResolver().query(URI, null, null, params, null);

        if (c != null && (!c.moveToFirst() || c.getColumnCount() < 2)) {
            if (!c.isClosed()) {
                c.close();
            }
            return null;
        }
        if (c == null) {
            return null;
        }

        try {
            final String gsfId = Long.toHexString(Long.parseLong(c.getString(1)));
            if (!c.isClosed()) {
                c.close();
            }
            return gsfId;
        } catch (final NumberFormatException e) {
            if (!c.isClosed()) {
                c.close();
            }
            return null;
        }
    }
    public static String getSignatureSha(Context context){
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            String hash = "";
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                hash=Base64.encodeToString(md.digest(), Base64.DEFAULT);
            }
            return hash;
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException ignored) {

        }
        return "";
    }
    public static String getMacAddress(Context context){
        String macAddress="";
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wInfo = wifiManager.getConnectionInfo();
        macAddress = wInfo.getMacAddress();
        return macAddress;
    }
    public static String getSerialNumber(){
        String serialnumber = "";
        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            String value = (String) get.invoke(c, "gsm.sn1");
            if (value.equals(""))
                value = (String) get.invoke(c, "ril.serialnumber");
            if (value.equals(""))
                value = (String) get.invoke(c, "ro.serialno");
            if (value.equals(""))
                value = (String) get.invoke(c, "sys.serialnumber");
            if (value.equals(""))
                value = Build.SERIAL;

            if (!value.equals(""))
                serialnumber = value;
        } catch (Exception e)  {
            e.printStackTrace();
        }
        return serialnumber;
    }
    public static int getPrefInt(Context context, String key, int defValue){
        SharedPreferences sharedpreferences = context.getSharedPreferences(AppUtils.prefsName, Context.MODE_PRIVATE);
        return sharedpreferences.getInt(key, defValue);
    }
    public static void savePrefInt(Context context, String key, int value){
        SharedPreferences sharedpreferences = context.getSharedPreferences(AppUtils.prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }
    public static String getPrefString(Context context,String key){
        SharedPreferences sharedpreferences = context.getSharedPreferences(AppUtils.prefsName, Context.MODE_PRIVATE);
        return sharedpreferences.getString(key, "");
    }
    public static String getPrefStringWithDefault(Context context,String key, String prefDefaultValue){
        SharedPreferences sharedpreferences = context.getSharedPreferences(AppUtils.prefsName, Context.MODE_PRIVATE);
        return sharedpreferences.getString(key, prefDefaultValue);
    }
    public static boolean getPrefBoolean(Context context,String key,boolean defValue){
        SharedPreferences sharedpreferences = context.getSharedPreferences(AppUtils.prefsName, Context.MODE_PRIVATE);
        return sharedpreferences.getBoolean(key, defValue);
    }
    public static boolean isEditTextEmpty(EditText editText){
        return editText.getText().toString().trim().length() == 0;
    }
    public static boolean isNetworkAvailable(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null;
    }
    public static boolean isValidPhone(String phone) {
        return android.util.Patterns.PHONE.matcher(phone).matches();
    }
    public static String getAppSignatureBase64(Context context) {
        String appId = null;
        try {
            String packageName = context.getApplicationContext().getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            for (Signature signature : packageInfo.signatures) {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());
                final byte[] hash = Base64.encode(messageDigest.digest(), Base64.DEFAULT);
                appId =  new String(hash);

            }
        } catch (Exception ignored) { }

        return appId;
    }
}
