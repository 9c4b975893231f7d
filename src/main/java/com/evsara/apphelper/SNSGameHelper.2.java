package com.evsara.apphelper;

import android.os.HandlerThread;
import android.util.Log;
import com.evsara.snsutils.PackageType;
import com.evsara.snsutils.SNSApplicationListener;
import com.evsara.snsutils.SNSConfigManager;
import com.evsara.snsutils.SNSDialogListener;
import com.evsara.snsutils.SNSFacebookListener;
import com.evsara.snsutils.SNSGameDataListener;
import com.evsara.snsutils.SNSGoogleBillingHelper;
import com.evsara.snsutils.SNSMaxisBillingHelper;
import com.evsara.snsutils.SNSMultiIAPBillingHelper;
import com.evsara.snsutils.SNSStringUtil;
import com.evsara.snsutils.WeiXinListener;
import java.util.ArrayList;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SNSGameHelper
    implements SNSGameDataListener, SNSFacebookListener, WeiXinListener, SNSApplicationListener {
    private AppBaseActivity slotsCasino = null;
    private JSONObject extraInfo = null;
    private JSONObject iapItemList = null;
    public String curItemID = null;
    static long prevTime1 = 0L;
    private SNSConfigManager mgr2 = null;
    long prevtime = 0L;
    

    @Override
    public void onBuyIAPItem(String itemID, int amount, String tid) {
        boolean isLocal = false;
        if (itemID.contains("local")) {
            Log.i("quill", "quill onBuyIAPItem amount" + amount);
            isLocal = true;
            itemID = itemID.substring(5);

        } else if (System.currentTimeMillis() - prevTime1 < 1000) {
            return;
        }
        prevTime1 = System.currentTimeMillis();

        if (PackageType.instance().getPackageType() == 10) {

            this.runOnGLThread(new Runnable() {

                @Override
                public void run() {

                    showPurchaseReward();
                }
            });
        }

        SNSConfigManager mgr = SNSConfigManager.getConfigManager();
        if (iapItemList == null) {
            loadIapItemList();
        }

        if (itemID.equals("android.test.purchased")) {
            itemID = curItemID;
        }

        JSONObject record = iapItemList.optJSONObject(itemID);
        JSONObject rec = new JSONObject();
        try {
            rec.put("itemID", itemID);
            rec.put("tid", tid); // transaction id
        } catch (Exception ex) {

        }
        String[] btns = {"OK"};
        if (PackageType.instance().getPackageType() == 10) {
            btns = new String[] {"확인"};
        }
        if (record == null) {
            JSONArray arr = null;
            if (extraInfo != null) {
                arr = extraInfo.optJSONArray("pendingIAP");
            }
            if (arr == null) {
                arr = new JSONArray();
            }
            try {

                arr.put(rec);
                extraInfo.put("pendingIAP", arr);
            } catch (Exception ex) {

            }
            mgr.showAlertDialog("Invalid SKU" + itemID, "No item found:" + itemID, btns, null);
            return;
        }
        int price = record.optInt("Price");
        int quantity = record.optInt("Quantity");

        // check duplicated tid
        JSONArray tids = extraInfo.optJSONArray("iapList");
        if (tids == null) {
            tids = new JSONArray();
        }
        mgr.logErrorInfo("transactionList:" + tids.toString());
        boolean isDuplicate = false;
        if (!SNSConfigManager.DEBUG_MODE) { // avoid duplicate transaction
            // check
            try {
                int count = tids.length();
                if (count > 0) {
                    for (int i = count - 1; i >= 0; i--) {
                        JSONObject item = tids.optJSONObject(i);
                        String lastTid = item.optString("tid");
                        if (lastTid.equals(tid) && tid.length() > 0) {
                            mgr.logErrorInfo("duplicate tid:" + tid);
                            isDuplicate = true;
                            break;
                        }
                    }
                }
                if (isDuplicate) {
                    return;
                }
                tids.put(rec);
                extraInfo.put("iapList", tids); // save to extra info for
                                                // restore
                int totalPayment = getExtraInfoInt("totalPay");
                setExtraInfoInt("totalPay", totalPayment + price * 100 - 1); // cents
                                                                             // ->
                                                                             // .99
                                                                             // ->
                                                                             // integer

            } catch (Exception ex) {

            }
        }

        int itemCount = record.optInt(isKakaoIAPOffer() ? "kakaoQuantity" : "Quantity");
        if (SNSConfigManager.PLATFORM_CURRENT == 0
            || (SNSConfigManager.PLATFORM_CURRENT == 13)
            || (SNSConfigManager.PLATFORM_CURRENT == 15)) {
            String p = "" + (price - 1);
            p = p + ".99";
          SNSConfigManager.callPluginMethod("SNSAdxHelper", "getHelper", "trackPurchase", p, "USD", "");
          SNSConfigManager.callPluginMethod("SNSiOmniataHelper", "getHelper", "trackPurchase", itemID, p);
          SNSConfigManager.callPluginMethod("SNSFacebookHelper", "getHelper", "logPayment",
              Float.valueOf(p), "USD");

            if (PackageType.instance().getPackageType() == 10) {
              int currentGoldNum = mgr.getGameDataListener().getGameResource(2);
              SNSConfigManager.callPluginMethod("SNSAvocadoHelper", "getHelper",
                  "trackBIPurchase", itemID, tid == null ? "" : tid, currentGoldNum,
                  itemCount);
            }
        }
        if (SNSConfigManager.PLATFORM_CURRENT == 13) {
            double price2 = price - 1;
            price2 = price2 + 0.99;
            SNSConfigManager.callPluginMethod("SNSUMengHelper", "getHelper", "trackRevenue", price2);
        } else {
            SNSConfigManager.callPluginMethod("SNSUMengHelper", "getHelper", "trackRevenue",
                       price, quantity, 2);
        }

        if ((PackageType.instance().getPackageType() == 4
                || PackageType.instance().getPackageType() == 16
                || PackageType.instance().getPackageType() == 6)
                && price == 0) {
            try {
                extraInfo.put("iapSkipCount", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        int addup = mgr.getSpecialIapBonusAmount(itemID, itemCount);
        itemCount += addup; // special item
        Log.i("quill", "quill itemCount += addup = " + itemCount);
        String itemName = record.optString("ItemName");

        int itemType = this.getIAPItemType(itemName);

        if (itemType > 0) {
            if (amount > 0) {
                itemCount = amount;
            }
            Log.i("quill", "quill itemCount = amount = " + itemCount);
            if ("icecream".equals(PackageType.instance()
                .getPackageAppKeyword())
                || "farmfree".equals(PackageType.instance().getPackageAppKeyword())) {
                if (this.isIapWheelShown()) {
                    final int ic = itemCount;
                    this.runOnGLThread(new Runnable() {

                        @Override
                        public void run() {

                            showIapWheel(ic);
                        }
                    });
                    Log.i("quill", "quill isIapWheelShown");
                    return;
                }

                final int ic = itemCount;
                this.runOnGLThread(new Runnable() {

                    @Override
                    public void run() {

                        showIapWheel(ic);
                    }
                });
            }

            Log.i("quill", "quill SNSGameHelper addGameResource itemType = " + itemType + " itemCount = " + itemCount);
            this.addGameResource(itemType, itemCount);
            if (itemID.equalsIgnoreCase("diamonds1") || itemID.equalsIgnoreCase("diamonds19")
                || itemID.equalsIgnoreCase("diamonds30")
                || itemID.equalsIgnoreCase("diamonds60") // send iap record data
                || itemID.equalsIgnoreCase("silverkitty5")
                || itemID.equalsIgnoreCase("silverkitty10")
                || itemID.equalsIgnoreCase("goldkitty5")) {

                sendIapDataRecord("com.naughtycat.restaurant." + itemName, itemName);
            }

        } else {

            this.purchaseSucceedNative(itemID);
        }
        if ("Jigsaw".equals(mgr.getGameDataListener().getGameConfigParam(5))) {
            if ("gem".equals(itemName)) {
                itemName = mgr2.getLocalizedString("CoinName2", " diamond");
            }
        }

        if ("farmwar".equals(mgr.getGameDataListener().getGameConfigParam(5))) {
            if ("gold".equals(itemName)) {
                itemName = mgr2.getLocalizedString("CoinName1", " gem");
            }
        }

        String itemNamePlural = SNSStringUtil.getPluralWord(itemName, itemCount);
        Log.i("quill", "quill itemNamePlural = " + itemNamePlural + "itemName " + itemName + "itemCount = " + itemCount
            + "itemID =" + itemID);
        String msg = String.format(mgr2.getLocalizedString("BUY_MSG_SUCCESS", "You just bought %s %s successfully!"), ""
            + itemCount, "" + itemNamePlural);
        if (itemID.equals("upgradelife30") || itemID.equals("升级到8个体力")) {
            msg = mgr2.getLocalizedString("BUY_MSG_SUCCESS_upgradelives30",
                    "You have successfully upgraded max lives to 8 with all lives remaining.");
        } else if (itemID.equals("upgradelives30") || itemID.equals("升级到8个体力")) {
            msg = mgr2.getLocalizedString("BUY_MSG_SUCCESS_upgradelives30",
                    "You have successfully upgraded max lives to 8 with all lives remaining.");
        }else if (itemID.equals("superpower1") || itemID.equals("钥匙1")) {
            msg = mgr2.getLocalizedString("BUY_MSG_SUCCESS_superpower1",
                    "Level unlocked. You have also received 3 QUEST levels.");
        }
        else if(itemName.equals("beans") || itemName.equals("超级星星")){
            msg = String.format(mgr2.getLocalizedString("BUY_MSG_SUCCESS","You just bought %s %s successfully!"), itemCount,mgr2.getLocalizedString("CoinName1"," beans"));
        }
        else if(itemName.equals("move") || itemName.equals("额外的移动步数")){
            msg = String.format(mgr2.getLocalizedString("BUY_MSG_SUCCESS2","Your purchase is successful!"));
        }

        if (isLocal) {
            mgr.showDialog("小贴士", msg, "OK", null, null);
        } else {
            mgr.showAlertDialog(mgr2.getLocalizedString("prompt_thank", "Thank You"), msg, btns, null);
        }

        SNSMultiIAPBillingHelper.getHelper().closePopupView();

        final String itemNameTmp = itemID;
        this.runOnGLThread(new Runnable() { 
          @Override
          public void run() {
            onBuyIapItemCompleted(itemNameTmp);
          }
        });
      }

    @Override
    public int getIAPItemCount(String itemID) {
        if (iapItemList == null) {
            this.loadIapItemList();
        }
        String item = convertAndroidItemID(itemID);
        JSONObject record = iapItemList.optJSONObject(item);
        return record == null ? 0
                : record.optInt(this.isKakaoIAPOffer() ? "kakaoQuantity" : "Quantity");
    }

    public String convertAndroidItemID(String itemID) {
        String id = itemID.toLowerCase(Locale.US);
        if (id.startsWith("special_gems")) {
            id = id.replace("special_gems", "gem");
        }
        return id;
    }

    private String pendingParam = null;
    private HandlerThread pendingThread = null;


  public String getIAPItemShowName(String itemID) {
    if (iapItemList == null) {
      this.loadIapItemList();
    }
    String showName;
    if (itemID.equals("升级到8个体力")){
        showName = "升级到8个体力";
    }else if (itemID.equals("钥匙1")){
        showName = String.format("%s把钥匙", getIAPItemCount(itemID));
    }else if (itemID.equals("额外的移动步数1")){
        showName = String.format("%s步额外的移动步数", getIAPItemCount(itemID));
    } else {
        JSONObject record = iapItemList.optJSONObject(itemID);
        String showItemName = record.optString("ItemName");
        if (showItemName.equals("宝石")){
            showName = String.format("%s个金币", getIAPItemCount(itemID));
        }else if (showItemName.equals("超级星星")){
            showName = String.format("%s个超级星星", getIAPItemCount(itemID));
        }else{
            showName = "";
        }
    }
    return showName;
  }

  public String getIAPItemDes(String itemID){

    if (iapItemList == null) {
        this.loadIapItemList();
    }
    JSONObject record = iapItemList.optJSONObject(itemID);
    String itemDes = record.optString("ItemName");

    if (itemDes.equals("超级星星")){
        itemDes = "超级星星可以购买收获加成和水壶道具";
    }else if (itemDes.equals("宝石")){
        itemDes = "宝石可以购买道具";
    }else if (itemDes.equals("体力")){
        itemDes = "体力从5个升级到8个";
    }else if (itemDes.equals("钥匙")){
        itemDes = "购买钥匙可以立即解锁新章节";
    }else if (itemDes.equals("额外的移动步数")){
        itemDes = "5步额外的移动步数";
    }else{
        itemDes = "";
    }
    return itemDes;

  }

    @Override
    public void buyIAPItem(String itemID) {
        Log.i("quill", "quill itemID = " + itemID);
        if (System.currentTimeMillis() - prevtime < 1000) {
            return;
        }
        String[] splitString = itemID.split("\\.");
        if (splitString.length > 0) {
            itemID = splitString[splitString.length - 1];
        }

        prevtime = System.currentTimeMillis();
        this.onBuyIAPItemFinished();
        if (SNSConfigManager.PLATFORM_CURRENT != 13) {
            itemID = this.convertAndroidItemID(itemID);
        }
        pendingParam = itemID;
        if (SNSConfigManager.PLATFORM_CURRENT == 0
            || (SNSConfigManager.PLATFORM_CURRENT == 15)) {

            this.runOnUIThread(new Runnable() {

                @Override
                public void run() {

                    if (SNSConfigManager.DEBUG_MODE) {
                        onBuyIAPItem(pendingParam, 0, "");
                    } else {
                        try {
                            SNSGoogleBillingHelper.getHelper().buyItem(pendingParam);
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        } else if (SNSConfigManager.PLATFORM_CURRENT == 1) {
            String s = slotsCasino.getIAPPrefix() + itemID;
            SNSConfigManager.callPluginMethod("SNSAmazonHelper", "getHelper", "buyItem", itemID);

        } else if (SNSConfigManager.PLATFORM_CURRENT == 3) {
            if (this.iapItemList == null) {
                this.loadIapItemList();
            }
            final JSONObject rec = iapItemList.optJSONObject(itemID);

            slotsCasino.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    final String productID = rec.optString("ID");
                    final int itemCount = 1;
                    SNSConfigManager.callPluginMethod("SNSMMBillingHelper", "getHelper", "purchaseProduct",
                            productID, itemCount);
                }
            });

        } else if (SNSConfigManager.PLATFORM_CURRENT == 2) {
            purchaseAlipay(itemID);

        } else if (SNSConfigManager.PLATFORM_CURRENT == 6
            || SNSConfigManager.PLATFORM_CURRENT == 10) {
            if (this.iapItemList == null) {
                this.loadIapItemList();
            }
            final JSONObject rec = iapItemList.optJSONObject(itemID);
            slotsCasino.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    final String productID = rec.optString("ID");
                    final int itemCount = 1;
                    if (SNSConfigManager.PLATFORM_CURRENT == 10) {
                        SNSMultiIAPBillingHelper.getHelper().purchaseProductByMultiIAPId(productID,
                                itemCount);
                    } else {
                        SNSMultiIAPBillingHelper.getHelper().purchaseProductAuto(productID,
                                itemCount);
                    }
                }
            });
        } else if (SNSConfigManager.PLATFORM_CURRENT == 4) {
            SNSMaxisBillingHelper.getHelper().buyItem(itemID);
        } else if (SNSConfigManager.PLATFORM_CURRENT == 5) {
            SNSConfigManager.callPluginMethod("SNSCYPayHelper", "getHelper", "buyItem", itemID);
        } else if (SNSConfigManager.PLATFORM_CURRENT == 7) {
            SNSConfigManager.callPluginMethod("SNSMolBillingHelper", "getHelper", "buyItem", itemID);

        } else if (SNSConfigManager.PLATFORM_CURRENT == 8) {
            SNSConfigManager.callPluginMethod("SNSParbatFtmBillingHelper", "getHelper", "buyItem",
                itemID);
        } else if (SNSConfigManager.PLATFORM_CURRENT == 9) {
            SNSConfigManager.callPluginMethod("SNSParbatThaiBillingHelper", "getHelper", "buyItem",
                itemID);
        } else if (SNSConfigManager.PLATFORM_CURRENT == 13) {

            SNSConfigManager.callPluginMethod("GpayHelper", "getHelper", "buyItem", itemID);

        } else if (SNSConfigManager.PLATFORM_CURRENT == 14) {
            SNSConfigManager.callPluginMethod("SNSMiguBillingHelper", "getHelper", "buyItem", itemID);
        } else if (SNSConfigManager.PLATFORM_CURRENT == 16) {
            // let the user choose between WeChat Pay and Alipay
            SNSDialogListener handle = new SNSDialogListener() {
                @Override
                public void onButtonClick(int i) {
                    if (i == 0)
                        SNSConfigManager.callPluginMethod("WeiXinHelper", "getHelper", "IWXBilling", pendingParam);
                    else if (i == 1)
                        SNSConfigManager.callPluginMethod("AlipayHelper", "getHelper", "AliBilling", pendingParam);
                }
            };
            SNSConfigManager mgr = SNSConfigManager.getConfigManager();
            mgr.showAlertDialog("支付", "请选择支付方式", new String[]{mgr.getLocalizedString("cn_pay1", "微信支付"), mgr.getLocalizedString("cn_pay2", "支付宝支付")}, handle);
        }
    }


    @Override
    public int getIAPItemPriceInt(String itemID) {
        if (iapItemList == null) {
            this.loadIapItemList();
        }
        JSONObject rec = iapItemList.optJSONObject(itemID);
        return rec == null ? 0 : rec.optInt("Price");

    }


    public String getIAPItemPriceString(String itemID) {
        if (iapItemList == null) {
            this.loadIapItemList();
        }
        JSONObject rec = iapItemList.optJSONObject(itemID);
        String p;
        if (rec == null) {
            p = "6";
        } else {
            double price = rec.optDouble("Price");
            if (SNSConfigManager.PLATFORM_CURRENT == 2) {
                price *= 6;
            }
            if (PackageType.instance().getPackageType() == 10) {
                // scale to the local amount and insert a thousands separator
                String priceText = "" + (int) price * 1100;
                p = priceText.substring(0, priceText.length() - 3) + ","
                    + priceText.substring(priceText.length() - 3);
            } else {
                p = String.valueOf(price);
            }
        }
        return p;
    }

    @Override
    public String getIAPItemName(String itemID) {
        JSONObject rec = iapItemList.optJSONObject(itemID);

        String itemNameTmp = rec.optString("ItemName");
        if (itemNameTmp.equals("gold")) {
            itemNameTmp = mgr2.getLocalizedString("CoinName1", "gold");
        } else if (itemNameTmp.equals("beans")) {
            itemNameTmp = mgr2.getLocalizedString("CoinName2", "beans");
        } else if (itemNameTmp.equals("lives")) {
            itemNameTmp = mgr2.getLocalizedString("lives", "lives");
        } else if (itemNameTmp.equals("superpower")) {
            itemNameTmp = mgr2.getLocalizedString("superpower", "superpower");
        } else if (itemNameTmp.equals("move")){
            itemNameTmp = mgr2.getLocalizedString("move", "move");
        } else {
            itemNameTmp = "";
        }
        return itemNameTmp;
    }


  @Override
	public String getIAPItemPrice(String itemID) {

        if (iapItemList == null) {
            this.loadIapItemList();
        }
        String price = SNSGoogleBillingHelper.getHelper().getItemPrice(itemID);
        mgr2.logErrorInfo("getIAPItemPrice(" + itemID + "):" + price);
        if (price == null) {
            JSONObject rec = iapItemList.optJSONObject(itemID);

            if (rec == null) {
                return null;
            }
            int p = rec.optInt("Price");
            price = "$" + String.valueOf(p - 1) + ".99";
        }

        return price;
    }

    @Override
    public ArrayList<String> getStoredTransactionIDList() {
        JSONArray arr = extraInfo.optJSONArray("iapList");
        if (arr == null) {
            return null;
        }
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject rec = arr.optJSONObject(i);
            if (rec != null) {
                list.add(rec.optString("tid"));
            }
        }
        return list;
    }

    public void onBuyIAPItemFinished() {
        if (pendingThread != null) {
            pendingThread.quit();
            pendingThread = null;
        }
    }

    @Override
    public void onAddItem(String itemID, int count) {}

}
