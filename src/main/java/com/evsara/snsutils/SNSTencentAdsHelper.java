/*
 * Shows Tencent GDT banner and interstitial ads through a singleton that keeps the activity and ad
 * ids. `initSession` reads the ids from system info and records the activity; `showBanner` and
 * `showInterstitialAd` build SDK views from those ids. A video request is served by the
 * interstitial: `showVideo` stores a callback that the interstitial listener completes with -1
 * when no ad is available, or 1 on a click or close. A permission helper gathers the dangerous
 * permissions not yet granted. `onRequestPermissionsResult` shows both ad types once phone-state
 * and storage access are both granted.
 */
package com.evsara.snsutils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.interstitial.InterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class SNSTencentAdsHelper extends SNSPluginBase{
    private static SNSTencentAdsHelper mHelper = null;
    private Activity activity;
    private String TAG = "SNSTencentAdsHelper";
    /**
     * Set only when an app id is present; `showBanner` checks it, but `showInterstitialAd` does
     * not.
     */
    private boolean  initialized = false;
    private static final int REQUEST_DANGEROUS_PERMISSIONS_CODE = 100;
    private boolean mHasPhonePMS = false;
    private boolean mHasStoragePMS = false;
    /**
     * `requestDangerousPermissions` appends missing permissions here and sends them all in one
     * request.
     */
    private List<String> mNeedRequestPMSList = new ArrayList<String>();
    public static SNSTencentAdsHelper getHelper(){
        if(mHelper== null){
            mHelper =  new SNSTencentAdsHelper();
        }
        return mHelper;
    }
    private String mAppID = null;
    private String mBannerID = null;
    private String mInterstitialID = null;
    private String mVideoID = null;
    @SuppressLint("NewApi")
    public void initSession(final Activity context) {
        if(initialized) return;
        SNSConfigManager mgr = SNSConfigManager.getConfigManager();
        mAppID =  mgr.getSystemInfoValue("kGDTAdsAppID");
        mBannerID =  mgr.getSystemInfoValue("kGDTAdsBannerId");
        mInterstitialID =  mgr.getSystemInfoValue("kGDTAdsInterstitialId");
        mVideoID =  mgr.getSystemInfoValue("kGDTAdsVideolId");
        // Without an app id, `activity` stays null and `initialized` stays false, so a later call
        // retries.
        if (mAppID == null || mAppID.length() == 0) return;
        this.activity = context;
        initialized = true;
    }
    public void initActivity(final Activity context) {

    }
    public boolean isVideoLoaded(){
       // Always reports true, so callers go straight to `showVideo`.
       return true;
    }
    public void exit(){
    }
    public void showVideo(SNSFBFuncCallback cb)   {
        // `showInterstitialAd` resets `_callback` to null, so the callback must be stored after
        // this call; swapping the two lines would lose `cb`.
        showInterstitialAd();
        _callback = cb;
    }
    boolean bInterstitialAdLoaded = false;
    private SNSFBFuncCallback _callback = null;
    InterstitialAD mInterstitialAD = null;
    final Handler handler = new Handler();
    public void showInterstitialAd() {
        // A plain interstitial request drops any pending video callback, so its outcome is not
        // reported to an earlier `showVideo` caller.
        _callback = null;
        if (mInterstitialAD == null) {
            // The ad object and its listener are built once and reused; later calls only reload.
            mInterstitialAD = new InterstitialAD(activity, mAppID, mInterstitialID);
            mInterstitialAD.setADListener(new InterstitialADListener() {
                @Override
                public void onADReceive() {
                    printLog("onADReceive:" );
                    bInterstitialAdLoaded = true;

                    // The ad is shown as soon as it arrives, so each `loadAD` that gets an ad
                    // leads to a display.
                    mInterstitialAD.show();
                }

                @Override
                public void onNoAD(AdError adError) {
                    printLog("onNoAD:" + adError.toString());
                    bInterstitialAdLoaded = false;
                    // A video request with no ad to show is reported as not rewarded.
                    if (_callback != null) {
                        _callback.onFuncCompleted(-1, null);
                        _callback = null;
                    }
                }

                @Override
                public void onADOpened() {
                    printLog("onADOpened:");
                }

                @Override
                public void onADExposure() {
                    printLog("onADExposure:");
                }

                @Override
                public void onADClicked() {
                    printLog("onADClicked:");
                    // A click counts as a reward (1). Clearing `_callback` means a later close
                    // does not report a second time.
                    bInterstitialAdLoaded = false;
                    if (_callback != null) {
                        _callback.onFuncCompleted(1, null);
                        _callback = null;
                    }
                }

                @Override
                public void onADLeftApplication() {
                    printLog("onADLeftApplication:");
                }

                @Override
                public void onADClosed() {
                    printLog("onADClosed:");
                    // A close without an earlier click also reports 1, so the callback fires at
                    // most once per `showVideo`.
                    if (_callback != null) {
                        _callback.onFuncCompleted(1, null);
                        _callback = null;
                    }
                }
            });
        }
        mInterstitialAD.loadAD();
    }
    public void showBanner(){
        if(!initialized) return;
        Display display = activity.getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);

        final FrameLayout.LayoutParams layoutParams;

        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The banner spans the full width and sits at the bottom of the content.
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;

        BannerView adView = new BannerView(activity, ADSize.BANNER, mAppID, mBannerID);
        adView.setRefresh(30);
        adView.setADListener(new BannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                    printLog("onNoAD: " + adError.toString());
            }

            @Override
            public void onADReceiv() {
                printLog("onADReceiv: ");
            }

            @Override
            public void onADExposure() {
                printLog("onADExposure: ");
            }

            @Override
            public void onADClosed() {
                printLog("onADClosed: ");
            }

            @Override
            public void onADClicked() {
                printLog("onADClicked: ");
            }

            @Override
            public void onADLeftApplication() {
                printLog("onADLeftApplication: ");
            }

            @Override
            public void onADOpenOverlay() {
                printLog("onADOpenOverlay: ");
            }

            @Override
            public void onADCloseOverlay() {
                printLog("onADCloseOverlay: ");
            }
        });
        adView.loadAD();
        if (adView != null) {
            // Each call adds another banner view. `s_hasBanner` records that a banner is on
            // screen.
            activity.addContentView(adView, layoutParams);
            SNSConfigManager.s_hasBanner = true;
        }
    }

    /**
     * 动态申请危险权限，包括：<br />
     * 1.读取电话状态权限 <br />
     * 2.SD卡读写权限 <br />
     * 3.日历读写权限 <br />
     */
    private void requestDangerousPermissions() {
            // 检查该权限是否已经获取
            int i = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
            // 权限是否已经 授权 GRANTED---授权  DINIED---拒绝
            if (i == PackageManager.PERMISSION_GRANTED) {
                mHasPhonePMS = true;
            } else {
                // 如果没有授予该权限，就去提示用户请求
                mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
            }
        i = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (i == PackageManager.PERMISSION_GRANTED) {
                mHasStoragePMS = true;
            } else {
                mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR) !=
                    PackageManager.PERMISSION_GRANTED) {
                mNeedRequestPMSList.add(Manifest.permission.WRITE_CALENDAR);
            }
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_CALENDAR) !=
                    PackageManager.PERMISSION_GRANTED) {
                mNeedRequestPMSList.add(Manifest.permission.READ_CALENDAR);
            }

            // The request is made only when something is missing, with code 100, which
            // `onRequestPermissionsResult` matches.
            if (mNeedRequestPMSList.size() > 0) {
                String[] temp = new String[mNeedRequestPMSList.size()];
                mNeedRequestPMSList.toArray(temp);
                ActivityCompat.requestPermissions(activity, temp, REQUEST_DANGEROUS_PERMISSIONS_CODE);

            }
    }
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_DANGEROUS_PERMISSIONS_CODE:
                // 处理危险权限的申请结果
                if (permissions.length > 0 && grantResults.length > 0) {
                    // `permissions` and `grantResults` are paired by index.
                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            if (Manifest.permission.READ_PHONE_STATE.equals(permissions[i])) {
                                mHasPhonePMS = true;
                                //去初始化
                                if (mHasPhonePMS && mHasStoragePMS) {
                                    showInterstitialAd();
                                    showBanner();
                                }
                            }
                            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                                mHasStoragePMS = true;
                                //去初始化
                                if (mHasPhonePMS && mHasStoragePMS) {
                                    showInterstitialAd();
                                    showBanner();
                                }
                            }
                            Toast.makeText(activity, "用户授予了 " + permissions[i] + " 危险权限", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, "用户拒绝了 " + permissions[i] + " 危险权限", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    public void printLog(String str){
        Log.d(TAG, str);
        Toast.makeText(activity, str, Toast.LENGTH_SHORT);
    }



}
