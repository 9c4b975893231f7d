/*
 * Uploads crash reports one at a time. start picks one file from the configured report directory
 * and encodes its bytes into a debug string. It posts that string with user and device fields to
 * the game server's error report endpoint, with this object as the response handler. On success
 * the uploaded file is deleted and a new instance is started, so the directory is drained one file
 * per round trip until it is empty or a request fails. A separate static helper writes a string to
 * a file under the documents root.
 */
package com.evsara.snsutils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.http.Header;

public class SNSCrashReportRequest extends AsyncHttpResponseHandler
{
    String crashFilePath = "";
    /**
     * The file carried by the current request; onSuccess checks it to decide what to delete, so
     * each instance handles exactly one upload.
     */
    File curUploadFile = null;
    
    /**
     * Returns true only when opening, writing and closing all succeed; any exception prints its
     * trace and yields false. The file name is appended to the root path with no separator added,
     * so the root path must already end with one.
     */
    public static boolean writeToDocumentsFile(String infostr, String fillename)
    {
        boolean bReturn = false;
        BufferedOutputStream bos = null;
        try
        {
            // Encodes with the platform default charset.
            byte[] infoBytes = infostr.getBytes();

            SNSConfigManager configManger = SNSConfigManager.getConfigManager();
            String documentPath = configManger.getDocumentRootPath();
            File cfgFile = new File(documentPath+fillename);
            bos = new BufferedOutputStream(new FileOutputStream(cfgFile));
            bos.write(infoBytes);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return bReturn;
        }
        finally
        {
            if (bos != null)
            {
                try
                {
                    // A failure here also makes the method return false.
                    bos.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    return bReturn;
                }
            }
        }
        bReturn = true;
        return bReturn;
    }
    
    public void start()
    {
        SNSConfigManager configManger = SNSConfigManager.getConfigManager();
        crashFilePath = configManger.getReportPath();
        
        File f = new File(crashFilePath);
        if (!f.isDirectory())
        {
            return;
        }
        
        // listFiles gives no guaranteed order, so which pending report goes first is unspecified;
        // it returns null if the directory cannot be read.
        File[] childFiles = f.listFiles();
        if (childFiles == null || childFiles.length == 0)
        {
            return;
        }
        
        if (childFiles[0] == null || !childFiles[0].exists())
        {
            return;
        }
        
        curUploadFile = childFiles[0];
        
        String crashRawData = "";
        // If the first entry is a subdirectory or cannot be opened, the stream fails and no
        // request is sent for this round.
        try (FileInputStream fis = new FileInputStream(curUploadFile))
        {
            byte[] crashBytes = new byte[fis.available()];
            fis.read(crashBytes);
            crashRawData = Base64.encode(crashBytes);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return;
        }
        
        String exceptionName = "android crash";
        String reason = "native code";
        // The encoded file contents fill the stack trace slot, while the exception name and reason
        // are fixed text.
        String errorInfo = String.format("Exception name:%s reason:%s stack trace:%s", exceptionName, reason, crashRawData);
        String saveInfoString = "none";
        
        if (SNSConfigManager.DEBUG_MODE)
        {
            configManger.logErrorInfo(String.format("crashLog:%s", errorInfo));
        }
        
        String userId = configManger.getCurrentUserID();
        String iosVersion = SNSMiscUtil.getOSVersion();
        String countryCode = configManger.getOriginalCountryCode();
        String versionCode = configManger.getPackageVersion();
        String hmac = configManger.getLocalMacAddress();
        String model = SNSMiscUtil.getDeviceModel();
        
        String urlpath = String.format("http://%s/api/errorReport.php", configManger.getConfigValue("kGameServerChina"));
        
        RequestParams params = new RequestParams();
        try
        {
            params.put("UID", userId);
            params.put("iOS", iosVersion);
            params.put("ver", versionCode);
            params.put("osType", "1");  // 1表示Android
            params.put("model", model);
            params.put("brand", "android");
            params.put("country", countryCode);
            params.put("hmac", hmac);
            params.put("debugInfo", errorInfo);
            params.put("saveInfo", saveInfoString);
        }
        catch (Exception e)
        {
        }
        
        // Logged whether or not debug mode is on, so the whole payload, including the encoded
        // report, reaches the error log.
        configManger.logErrorInfo(params.toString());
        
        // The response comes back through onSuccess or onFailure on this same instance.
        SNSHttpHelper.post(urlpath, params, this, 30);
        
        SNSConfigManager.getConfigManager().logErrorInfo("start request errorReport.php, uploadFile: " + curUploadFile.getPath());
    }
    
    @Override
    public void onSuccess(String response)
    {
        SNSConfigManager.getConfigManager().logErrorInfo("Success to request errorReport.php:" + response);
        // Deleting before starting the next request means the new instance lists one file fewer.
        if (curUploadFile != null && curUploadFile.exists())
        {
            curUploadFile.delete();
            
            new SNSCrashReportRequest().start();
        }
    }
    
    @Override
    public void onFailure(Throwable e, String response)
    {
        // The file is left in place and no further request is started, so the remaining reports
        // wait for a later call to start.
        SNSConfigManager.getConfigManager().logErrorInfo("Failed to request errorReport.php:" + response);
    }

    @Override
    public void onReceiveHeaders(Header[] resultHeaders)
    {
    }
};
