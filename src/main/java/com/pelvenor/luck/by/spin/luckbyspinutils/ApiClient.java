package com.pelvenor.luck.by.spin.luckbyspinutils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pelvenor.luck.by.spin.R;
import com.pelvenor.luck.by.spin.model.ConfigResponse;

import cz.msebera.android.httpclient.Header;

import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiClient {
    SweetAlertDialog progressDialog;
    DataCallback listener;
    Context context;

    public ApiClient(Context context, DataCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    public void sendRequest(final boolean isLoading, String url, RequestParams params, final int requestCode) {

        if (AppUtils.detectVpnOrRoot((Activity) context)) {
            AppUtils.showExitDialog((Activity) context, context.getString(R.string.msg_alert_root_vpn));
            return;
        }

        AsyncHttpClient client = new AsyncHttpClient();
        if (!AppUtils.getPrefString(context, PrefKeys.USER_DATA).equalsIgnoreCase("")) {
            ConfigResponse configResponse = new Gson().fromJson(AppUtils.getPrefString(context, PrefKeys.USER_DATA), ConfigResponse.class);

            params.put(PrefKeys.USER_ID, configResponse.getData().getId());
            params.put(configResponse.getData().getUserGenderType(), configResponse.getData().getUserGender());
        }
        TimeZone tz = TimeZone.getDefault();
        params.put(PrefKeys.DEVICE_ID, Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + "");
        params.put(PrefKeys.MAC_ADDRESS, AppUtils.getMacAddress(context));
        params.put(PrefKeys.ANDROID_ID, AppUtils.getAndroidId(context));
        params.put("gsf", AppUtils.getGsfId(context));
        params.put("time_zone", tz.getID());
        params.put("time_zone_gmt", tz.getDisplayName(false, TimeZone.SHORT));
        params.put(PrefKeys.APP_SIGNATURE, AppUtils.getAppSignatureBase64(context));
        params.put(PrefKeys.PUSH_ID, AppUtils.getPrefString(context, PrefKeys.PUSH_ID));
        params.put(PrefKeys.CERT_FINGERPRINT, AppUtils.getCertificateFingerprint(context));
        params.put("lbs", AppUtils.getCertificateFingerprint(context));
        params.put(PrefKeys.FINGERPRINT_PART, AppUtils.getCertificateFingerprint(context).substring(16, Math.min(AppUtils.getCertificateFingerprint(context).length(), 32)));
        params.put("pkg_name", context.getPackageName());
        params.put("version_name", "9.0");
        params.put("version_code", "9");
        try {
            params.put("lbs_sign", context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].toCharsString());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        client.post(url, params, new JsonHttpResponseHandler() {


            @Override
            public void onFinish() {
                try {
                    if (isLoading) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismissWithAnimation();
                            progressDialog = null;
                        }
                    }
                } catch (Exception exception) {
                }
            }

            @Override
            public void onStart() {
                if (isLoading) {
                    progressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
                    progressDialog.getProgressHelper().setBarColor(context.getResources().getColor(R.color.colorPrimary));
                    progressDialog.setTitleText("Loading");
                    progressDialog.setCancelable(false);
                    try {
                        if (isLoading) {
                            if (progressDialog != null && !progressDialog.isShowing()) {
                                progressDialog.show();
                            }
                        }
                    } catch (Exception exception) {
                    }
                }

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (isLoading) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismissWithAnimation();
                            progressDialog = null;

                        }
                    }
                } catch (Exception exception) {
                }
                if (response != null) {
                    JSONObject jObject = new JSONObject();
                    try {
                        ApiHelper apiHelper = new ApiHelper(context);
                        jObject.put("status", response.getInt("status"));
                        jObject.put("msg", response.getString("msg"));
                        if (response.has("is_gvideo_watch")) {
                            jObject.put("is_gvideo_watch", response.getString("is_gvideo_watch"));
                        }
                        if (response.has("is_unity_video_watch")) {
                            jObject.put("is_unity_video_watch", response.getString("is_unity_video_watch"));
                        }
                        if (response.has("unity_video_remain_time")) {
                            jObject.put("unity_video_remain_time", response.getDouble("unity_video_remain_time"));
                        }
                        if (response.has("is_box_watch")) {
                            jObject.put("is_box_watch", response.getString("is_box_watch"));
                        }
                        if (response.has("user_box_id")) {
                            jObject.put("user_box_id", response.getString("user_box_id"));
                        }
                        if (response.has("min_wait")) {
                            jObject.put("min_wait", response.getString("min_wait"));
                        }
                        if (response.has("last_time")) {
                            jObject.put("last_time", response.getString("last_time"));
                        }
                        if (response.has("current_date_time")) {
                            jObject.put("current_date_time", response.getString("current_date_time"));
                        }
                        if (response.has("is_user_exist")) {
                            jObject.put("is_user_exist", response.getInt("is_user_exist"));
                        }
                        if (response.has("is_hourly_scratch_watch")) {
                            jObject.put("is_hourly_scratch_watch", response.getInt("is_hourly_scratch_watch"));
                        }
                        jObject.put("hourly_scratch_min", 0);
                        if (response.has("hourly_scratch_min")) {
                            jObject.put("hourly_scratch_min", response.getInt("hourly_scratch_min"));
                        }
                        jObject.put("is_daily_spin_jp_show", 0);
                        if (response.has("is_daily_spin_jp_show")) {
                            jObject.put("is_daily_spin_jp_show", response.getInt("is_daily_spin_jp_show"));
                        }
                        if (response.has("data")) {
                            if (AppUtils.decodeJsonObject(response.getString("data"), apiHelper).length() == 0)
                                jObject.put("data", AppUtils.decodeJsonArray(response.getString("data"), apiHelper));
                            else
                                jObject.put("data", AppUtils.decodeJsonObject(response.getString("data"), apiHelper));
                        }
                        if (response.has("config_data")) {
                            jObject.put("config_data", AppUtils.decodeJsonObject(response.getString("config_data"), apiHelper));
                        }
                        if (response.has("box_data")) {
                            jObject.put("box_data", AppUtils.decodeJsonArray(response.getString("box_data"), apiHelper));
                        }
                        
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    listener.onDataReceived(jObject, requestCode);

                } else {
                    AppUtils.showAlert(context, context.getResources().getString(R.string.msg_oops), "Something went wrong!");
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                try {
                    if (isLoading) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismissWithAnimation();
                            progressDialog = null;

                        }
                    }
                } catch (Exception exception) {
                }
                AppUtils.showAlert(context, context.getResources().getString(R.string.msg_oops), "Something went wrong!");

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }
        });
    }
}
