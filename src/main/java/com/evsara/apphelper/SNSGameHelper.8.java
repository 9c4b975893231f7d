package com.evsara.apphelper;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.MediaStore;
import com.evsara.snsutils.PackageType;
import com.evsara.snsutils.SNSApplicationListener;
import com.evsara.snsutils.SNSConfigManager;
import com.evsara.snsutils.SNSFBFuncCallback;
import com.evsara.snsutils.SNSFacebookListener;
import com.evsara.snsutils.SNSFeedbackActivity;
import com.evsara.snsutils.SNSGameDataListener;
import com.evsara.snsutils.WeiXinListener;
import java.io.IOException;
import java.io.InputStream;
import org.json.JSONException;
import org.json.JSONObject;

public final class SNSGameHelper implements SNSGameDataListener, SNSFacebookListener, WeiXinListener, SNSApplicationListener{
	/**
	 * Entry point for calls from the game side. The JSON "func" code picks the action. Only 104
	 * returns a value; every other code returns null, as does malformed JSON. Results for deferred
	 * work come back through the native processFuncCallback* methods, keyed by the request's
	 * "reqId".
	 */
	public String doJavaFunction(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			final int func = obj.optInt("func");
			switch (func) {
			case 100: {
				// All four networks are asked to show a spot ad, unless the kCloseSpotAdAndroid
				// config is non-zero. Which of them actually responds depends on which plugins are
				// present.
				runOnUIThread(new Runnable() {
					public void run() {
						int closeSpot = SNSConfigManager.getConfigManager().getConfigInt("kCloseSpotAdAndroid");
						if (closeSpot == 0)
						{
							SNSConfigManager.callPluginMethod("SNSAdmobHelper", "getHelper", "showInterstitialAd");
							SNSConfigManager.callPluginMethod("SNSYouMiHelper", "getHelper", "showSpotAd");
							SNSConfigManager.callPluginMethod("SNSOppoAdsHelper", "getHelper", "showInterstitialAd");
							SNSConfigManager.callPluginMethod("SNSTencentAdsHelper", "getHelper", "showInterstitialAd");
						}
					};
				});
			}
				break;
			case 101: {
				final JSONObject fobj = obj;
				runOnUIThread(new Runnable() {
					public void run() {
						int close = SNSConfigManager.getConfigManager().getConfigInt("kCloseVideoAdAndroid");
						if (close == 0)
						{
							// Each network's result is posted back on the GL thread, because the
							// native callbacks are meant to run there. For this network, the
							// result is a String, and only "rewarded" maps to 0 while anything
							// else maps to -1. The other networks pass on their Integer as is. If
							// more than one network completes, the same reqId may be reported more
							// than once.
							SNSConfigManager.callPluginMethod("SNSAdmobHelper", "getHelper", "showVideo", new SNSFBFuncCallback() {
								public void onFuncCompleted(final Object result, Object userData) {
									runOnGLThread(new Runnable() {
										public void run() {
											String res = (String)result;
											int reqId = fobj.optInt("reqId");
											processFuncCallback(reqId, res.equals("rewarded") ? 0 : -1);
										}
									});
								}
							});
							SNSConfigManager.callPluginMethod("SNSYouMiHelper", "getHelper", "showVideo", new SNSFBFuncCallback() {
								public void onFuncCompleted(final Object result, Object userData) {
									runOnGLThread(new Runnable() {
										public void run() {
											Integer res = (Integer)result;
											int reqId = fobj.optInt("reqId");
											processFuncCallback(reqId, res);
										}
									});
								}
							});
							SNSConfigManager.callPluginMethod("SNSOppoAdsHelper", "getHelper", "showVideo", new SNSFBFuncCallback() {
								public void onFuncCompleted(final Object result, Object userData) {
									runOnGLThread(new Runnable() {
										public void run() {
											Integer res = (Integer)result;
											int reqId = fobj.optInt("reqId");
											processFuncCallback(reqId, res);
										}
									});
								}
							});
							SNSConfigManager.callPluginMethod("SNSTencentAdsHelper", "getHelper", "showVideo", new SNSFBFuncCallback() {
								public void onFuncCompleted(final Object result, Object userData) {
									runOnGLThread(new Runnable() {
										public void run() {
											Integer res = (Integer)result;
											int reqId = fobj.optInt("reqId");
											processFuncCallback(reqId, res);
										}
									});
								}
							});
						}
					};
				});
			}
				break;
			case 102: {
				runOnUIThread(new Runnable() {
					public void run() {
						SNSConfigManager.callPluginMethod("SNSYouMiHelper", "getHelper", "showOfferWall");
					};
				});
			}
				break;
			case 103: {
				runOnUIThread(new Runnable() {
					public void run() {
						SNSConfigManager.callPluginMethod("SNSYouMiHelper", "getHelper", "showBanner");
					};
				});
			}
				break;
			case 104: {
				// Runs synchronously on the calling thread so the point total can be returned. A
				// missing plugin, or a null result, reports 0, and any fraction is dropped.
				Float p = (Float) SNSConfigManager.callPluginMethod("SNSYouMiHelper", "getHelper", "qureyPoints");
				return String.valueOf(p != null ? p.intValue() : 0);
			}
			case 105: {
				final JSONObject fobj = obj;
				runOnUIThread(new Runnable() {
					public void run() {
						int p = fobj.optInt("points");
						SNSConfigManager.callPluginMethod("SNSYouMiHelper", "getHelper", "spendPoints", p);
					};
				});
			}
				break;
			case 106: {
				final JSONObject fobj = obj;
				int saveId = fobj.optInt("saveid");
				int hours = fobj.optInt("hours");
				String nick = fobj.optString("nick");
				String name = fobj.optString("name");
				// On completion, the result is 1 with the returned string, or 0 with null.
				SNSFeedbackActivity.createHelpOprWithsaveID(saveId, nick, name, hours, 1, 86400, 10, new SNSFBFuncCallback() {
					public void onFuncCompleted(final Object result, Object userData) {
						runOnGLThread(new Runnable() {
							public void run() {
								int reqId = fobj.optInt("reqId");
								processFuncCallbackISS(reqId, result != null ? 1 : 0, (String) result);
							}
						});
					}
				});
			}
				break;
			case 107: {
				final JSONObject fobj = obj;
				String uuid = fobj.optString("uuid");
				SNSFeedbackActivity.queryHelpOprWithUUID(uuid, new SNSFBFuncCallback() {
					public void onFuncCompleted(final Object result, Object userData) {
						runOnGLThread(new Runnable() {
							public void run() {
								int reqId = fobj.optInt("reqId");
								processFuncCallbackIIV(reqId, result != null ? 1 : 0, (String) result);
							}
						});
					}
				});
			}
				break;
				// 分享截屏
			case 108: {
				final JSONObject fobj = obj;
				runOnUIThread(new Runnable() {
					public void run() {
						String image = fobj.optString("image");
						String title = fobj.optString("title");
						String url = fobj.optString("url");
						String bkimage = fobj.optString("bkimage");
						// An empty image path falls back to a text-only share of the title and
						// URL.
						if (image.length() > 0) {

							Intent intent = new Intent(Intent.ACTION_SEND);
							Bitmap mBitmap;
							Bitmap mBitmapbk;
							// A path that starts with "assets" is read from the APK's assets, with
							// the "assets/" prefix removed. Any other path is decoded straight
							// from the file system.
							if(bkimage.startsWith("assets")){
								mBitmapbk = getImageFromAssetsFile(bkimage.substring("assets/".length()));
							}else{
								mBitmapbk = BitmapFactory.decodeFile(bkimage);
							}
							mBitmap = BitmapFactory.decodeFile(image);
							//要加上底板的图片
							mBitmap = drawImageToImage(mBitmapbk,mBitmap);
							// The composited bitmap must be saved to the media store to get a
							// content URI that other apps can read. When the insert returns null,
							// nothing is shared, and the caller is not told.
							String str = MediaStore.Images.Media.insertImage(
									slotsCasino.getContentResolver(),
									mBitmap, "screenshot", "screenshot");
							
							if (str != null) {
								Uri uri = Uri.parse(str);
								intent.putExtra(Intent.EXTRA_STREAM, uri);
								intent.putExtra(Intent.EXTRA_SUBJECT, title);
								intent.putExtra(Intent.EXTRA_TEXT, url);
								// NEW_TASK is needed because the activity is started from a
								// Runnable and not from inside an activity's own flow.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setType("image/*");
								
								slotsCasino.startActivity(Intent.createChooser(intent, "分享到"));
							}
						} else {
							Intent intent = new Intent(Intent.ACTION_SEND);
							intent.putExtra(Intent.EXTRA_SUBJECT, title);
							intent.putExtra(Intent.EXTRA_TEXT, url);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setType("text/plain");
							slotsCasino.startActivity(Intent.createChooser(intent, "分享到"));
						}
					};
				});
			}
				break;									
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
    private Bitmap getImageFromAssetsFile(String fileName)   
    {   
         Bitmap image = null;   
         AssetManager am = slotsCasino.getResources().getAssets();   
         try  
         {   
              InputStream is = am.open(fileName);   
              image = BitmapFactory.decodeStream(is);   
              is.close();   
         }  
         catch (IOException e)  
         {   
              e.printStackTrace();   
         }   
         return image;   
    }
    /**
     * Composites a centered vertical strip of the screenshot onto the background and returns a new
     * bitmap the size of the background. Neither argument may be null; a failed decode in the
     * share path reaches here as null and throws.
     */
    public Bitmap drawImageToImage(Bitmap bkimage,Bitmap image){
    	//原图下方78%的部分进行裁切
    	float bottomPercent = 0.78f;
    	float rateHW = 1.432f;
    	// The strip keeps the lower 78% of the screenshot's height, and its width follows the
    	// 1.432 height-to-width ratio. For a 1000x1920 screenshot, originH = 1497.6 and originW ≈
    	// 1045.8, which is wider than the image, so the source rect runs past both edges.
    	float originH = image.getHeight() * bottomPercent;
    	float originW = originH / rateHW;
    	RectF cropRect = new RectF();
    	cropRect.set((image.getWidth() - originW) / 2, image.getHeight() * (1-bottomPercent), 
    			(image.getWidth() - originW) / 2 + originW,image.getHeight() * (1 - bottomPercent) + originH);
    	//缩放底层图片
    	float rate = (float) bkimage.getHeight() / image.getHeight();
    	//底层缩放后的截图区域
    	RectF putRect = new RectF();
    	// Centred horizontally, and top-aligned at the same 22% mark as on the screenshot, so the
    	// strip ends exactly at the background's bottom edge.
    	float left = (bkimage.getWidth() - cropRect.width() * rate) / 2;
    	float top = bkimage.getHeight() * (1 - bottomPercent);
    	putRect.set(left,top,
    			left + cropRect.width() * rate, top + cropRect.height() * rate);
    	//生成缩放后的图片
    	Bitmap result = Bitmap.createBitmap(bkimage.getWidth(),bkimage.getHeight(),Bitmap.Config.ARGB_8888);
    	Canvas canvas = new Canvas(result);
    	Rect srcRect = new Rect();
    	Rect dstRect = new Rect();
    	// The float edges are truncated to whole pixels, so the strip can lose up to one pixel on
    	// each side.
    	srcRect.set((int)cropRect.left, (int)cropRect.top, (int)cropRect.right, (int)cropRect.bottom);
    	dstRect.set((int)putRect.left, (int)putRect.top, (int)putRect.right, (int)putRect.bottom);
    	// The background goes down first so the strip is painted over it, not under it.
    	canvas.drawBitmap(bkimage, 0, 0, null);
    	canvas.drawBitmap(image, srcRect, dstRect, null);
    	return result;
    }
    /**
     * 检测是否有emoji表情
     * 
     * @param str
     */
    private boolean isContainsEmoji(String str) {
    	int len = str.length();
        for (int i = 0; i < len; i++) {
        	if (isEmojiCharacter(str.charAt(i))) {
        		return true;
        	}
        }
        return false;
    }
    
    private boolean isEmojiCharacter(char codePoint) {
        // Flags any char outside the XML-allowed character ranges. Since a Java char never exceeds
        // 0xFFFF, the 0x10000 range never matches, and each half of a surrogate pair
        // (0xD800–0xDFFF) is flagged. This is how emoji outside the BMP are caught.
        return !((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
    }
	private AppBaseActivity slotsCasino = null;
	public void shareTo(String jsonStr) {
		
	}
	
	@SuppressLint("NewApi") public void copyToClipboard(final String content) {
			runOnUIThread(new Runnable() {
				@Override
				public void run() {
					// The label passed to newPlainText is only descriptive; paste targets read
					// just the text.
					ClipboardManager mClipboardManager = (ClipboardManager) slotsCasino.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData mClipData = ClipData.newPlainText("test", content);
		            mClipboardManager.setPrimaryClip(mClipData);
				}
			});
	}
	
	public void shakeSelf() {
		runOnUIThread(new Runnable() {
			@SuppressLint("NewApi") public void run() {
				Vibrator vib = (Vibrator) slotsCasino.getSystemService(Context.VIBRATOR_SERVICE);
				// Vibrates for 100 ms, and only on devices that report having a vibrator.
				if (vib.hasVibrator()) {
					vib.vibrate(100);
				}
			}
		});
	}
	
	/**
	 * Package type 1 asks one network, type 25 asks another, and all other types ask a third. A
	 * missing plugin, or a null answer, counts as not loaded.
	 */
	public boolean isVideoPrepared() {
		boolean b = false;
		if (PackageType.instance().getPackageType() == 1) {
			Boolean b2 = (Boolean)SNSConfigManager.callPluginMethod("SNSAdmobHelper", "getHelper", "isVideoLoaded");
			b = b2 != null ? b2 : false;
		} else if (PackageType.instance().getPackageType() == 25) {
			Boolean b2 = (Boolean)SNSConfigManager.callPluginMethod("SNSOppoAdsHelper", "getHelper", "isVideoLoaded");
			b = b2 != null ? b2 : false;
		} else {
			Boolean b2 = (Boolean)SNSConfigManager.callPluginMethod("SNSTencentAdsHelper", "getHelper", "isVideoLoaded");
			b = b2 != null ? b2 : false;
		}
		return b;
	}
	public boolean hasBanner() {
		return SNSConfigManager.s_hasBanner;
	}
	public boolean isInterstitialAdLoaded() {
		Boolean b = (Boolean)SNSConfigManager.callPluginMethod("SNSOppoAdsHelper", "getHelper", "isInterstitialAdLoaded");
		return b != null ? b : false;
	}
	/**
	 * Always returns true, even when no ad is loaded or the type is not recognised; in those cases
	 * nothing is shown and no callback fires. For video, the raw result string is passed back
	 * under reqId.
	 */
	public boolean showPopupAd(final int reqId, String type) {
		final SNSConfigManager mgr = SNSConfigManager.getConfigManager();
		if ("interstitial".equals(type)) {
			runOnUIThread(new Runnable() {
				public void run() {
					Boolean b = (Boolean)SNSConfigManager.callPluginMethod("SNSAdmobHelper", "getHelper", "isInterstitialAdLoaded");
					if (b != null && b) {
						SNSConfigManager.callPluginMethod("SNSAdmobHelper", "getHelper", "showInterstitialAd");
					}
				}
			});
		} else if ("video".equals(type)) {
			runOnUIThread(new Runnable() {
				public void run() {
					Boolean b = (Boolean)SNSConfigManager.callPluginMethod("SNSAdmobHelper", "getHelper", "isVideoLoaded");
					if (b != null && b) {
						SNSConfigManager.callPluginMethod("SNSAdmobHelper", "getHelper", "showVideo", new SNSFBFuncCallback() {
							public void onFuncCompleted(Object result, Object userData) {
								final String res = (String)result;
								runOnGLThread(new Runnable() {
									public void run() {
										processFuncCallbackString(reqId, res);
									}
								});
							}
						});
					}
				}
			});
		}
		return true;
	}
	

	/**
	 * Implemented in the game's native library, so the signatures must stay in step with it.
	 */
	private native int addGameResourceNative(int aType, int aCount);

	private native int getGameResourceNative(int aType);

	public native int getServerKey(Context context);

	private native void onDestroyNative();

	private native void setLoadingDoneNative();

	private native void purchaseSucceedNative(String aIAPType);
	public native void addIapDataNative(final String aIAPType, final String aIAPResult);

	private native void setGoldsAmount();
	public native void zbarCallBack(String aResult);

	public native void getFacebookAppMessageCompleted(final String dataString);

	public native void getSystemMessageCallback(final int resultCode, final String data);

	public native void getFriendsRandkingDataCompleted(final String dataString);

	public native void petGameFeedCallBack(final int resultCode, final String dataString);

	public native void gameFeedCallBack(final int resultCode);

	public native void helpOrderCarCarCallBack(final int resultCode, final String dataString);

	public native void queryHelpsOrderCarCallBack(final int resultCode, final String dataString);

	public native void syncGGLRewardCallback(final int resultCode, final String dataString);
	public native void queryGGLListCallback(final int resultCode, final String dataString);

	public native void syncSmashRewardCallback(final int resultCode, final String dataString);
	public native void querySmashRewardsCallback(final int resultCode, final String dataString);


	public native void getFacebookAllFriendsCompleted(String dataString);

	public native void processCallbackFunc0(int aFuncId);
	public native void processFacebookInviteCallback();
	public native void processSendLifeCallback();

	public native void processFuncCallback(int aFuncId, int result);
	public native void processFuncCallbackString(int aFuncId, String result);
	public native void processFuncCallbackISS(int funcId, int result, String strArg);
	public native void processFuncCallbackIIV(int funcId, int result, String data);

	public native void getFriendWeiXinRedDataCallback(final String dataString);

	public native void videoAdReward();
	public native void gameReliveReward();

	public native int getWorldIndexNative();
	
	public native String getLimitPropsChar();
	
	public native void getActivityListCallback(final int resultCode, final String data);

	public native void addWeekGameRewardNative();

	public native int getGameLevel();

	public native void onWeixinFeedSucceedNative();
	
	public native String getRestaurantNotice(); 
	
	//排行榜用到的
	public native String GetFacebookRankingData();
	public native void WeeklyBonusTimes(final int bTimes);

	public native String getResolutionDirNative();
	
	public native String getGameData();

	public native boolean setGameData(String dataString);

	public native void addGMEmail(String title, String content, int index);

	public native int getCorrentNonceKey(String nonce, String bc);

	public native void postNewCrossGameCountChangedNotificationNative();

	public native void showPurchaseReward();
	
	public native long getNonceKey();
	
	public native String getUserNameNative();

	public native int getUserIconNative();
	public native int getUserDocumentSaveId();
	
	public native String getUIDNative();

	public native void initGame();
	public native void petQueryFeedbackHttpCallBack(final int resultCode,final String data);
	public native void purchaseAlipayNative(String res);
	public native boolean isIapWheelShown();
	public native boolean showIapWheel(int wheelType);
	public native void buyGroupPruchaseItemCallback(int resultCode, String purchaseID);	
	public native void queryGroupPurchaseListCallback(int resultCode, String data);
	public native void requestHelpOrderCarCallBack(int resultCode, String data);
	public native void updateWorldMapUINative();
	public native void sendEmailReslut(int bType, int type);
	public native void severToSetMissionByTag(int missionID, int missionIndex);
	public native void queryFeedbackCallback(int resultCode, String dataString);
	public native void restaurantNoticeCallback(String aNotice);
	public native void onKakaoLogoutSeccess();
	public native void sendGiftCompleted(String list);
	public native void kakaoLogoutFinished();
	public native void queryRedBoxExpireSaveIdCallback(int resultCode, String dataString);

	public native void onKakaoInviteSend(String receiver, boolean success);

	public native void alertCallBackNative(int type, String tag);
	public native void receiveRedBoxSaveIdCallbackN(int acquired, String coins);
	
	
	public native boolean onBackKeyPressed();
	public native void onPhoneShaked();
	public native void onPhoneUpdateLocation(double lat, double lgt);
	public native String  getSerialNumberOfSaveFile(); 
	public native void onBuyIapItemCompleted(String productId);
	public native void setGameDataFB(String gameData);
	public native void onReceivedFrdRequest(String userId, String fdInfo);
	public native void onFacebookLoginFinished();
	public native void onFacebookGetFrds(String name);
	public native void onFacebookGetInviteFrds(String idString);
	public native int getKakaoMessageStampNative();
	public native void addFBMessage(String fromId , String name, String info, String link, String picture);
	public native void clearFBMessage();
	public native void addKakaoFriend(String kakaoID, String userName, int isPlugin, int iconID);
	public native void addSendedFacebookName(String currHolderName);
	public native int getKakaoInviteCount();
	public native void removeAllKakaoFriend();
	public native void requestFriendDataFromMainScene();
	public native void onGameCenterSignIn(String playerID);
	public native void updateMessageUI(boolean bValue);
	public native void updateConfigUI();
	public native void alertCallback(boolean alertValue, int nIndex);
	public native void updateGooglePlayButtons(int type);
	public native void onRequestFinishedNative(int requestId, int errorCode, String data); 
	public native void postRequestNative(int requestId); 
	public native void updateDownLoadPercent(String aModelName, int aPercent);
	public native void bindSNSIdNative(String aSNSId, String aAccount);
	public native void pauseGame(boolean aFlag);
	public native void updateUnlimitlifDataAndUI(int freq, int cnt, String startTime, String endTime);
	public native void updateWorldMapNodeUINative(String wordMapData); 
}
