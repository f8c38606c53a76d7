/*
 * Fetches order and product data from a remote server with blocking HTTP GET requests and hands
 * each result to the caller's Handler as a Message. All four request methods take the same path:
 * append the caller's query string to GET_ORDER_URL, follow at most one 302 redirect by hand, read
 * a 200 body as UTF-8 text, parse it as JSON and branch on its res_code field. On success, the
 * data object's JSON text goes into Message.obj. Failures are sent to IpUtil.reportWeixinSdkApp
 * with a category byte and code string specific to each method. The Handler tells outcomes apart
 * by Message.what: the success values 11 to 14 differ per method, while the failure values
 * overlap.
 */
package com.cmcm.sdk.weixinpay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class HttpGetUtil {
    public static final String mAppID ="YOUR_WEIXIN_APP_ID";
    /**
     * Base URL ending in a query separator, which the weixinpay.order_url system property can
     * override when the class loads; urlParameter is appended verbatim, so 'a=1&b=2' gives
     * '.../routerjson?a=1&b=2' and callers must pass an already encoded query string.
     */
    public static final String GET_ORDER_URL = System.getProperty("weixinpay.order_url", "https://api.gamepay.example/routerjson?");

    /**
     * 调用微信支付，从服务器得到order_id
     */
    public static void httpGetRequestGetOrdid(String ordid,String urlParameter, Handler mHandler) {
        HttpURLConnection conn = null;
        BufferedReader reader = null;
        String url = GET_ORDER_URL + urlParameter;
        // The message is obtained before the try, so mHandler must be non-null; after that,
        // exactly one message is sent at the end whatever happens inside the try.
        Message mMessage  = mHandler.obtainMessage();
        try {
            IpUtil.showLog("httpGetRequest url = "+url);
            URL getUrl = new URL(url);
            conn = (HttpURLConnection) getUrl.openConnection();
            conn.setUseCaches(false);
            // The 20-second limits apply separately to connecting and to reading, so a stalled
            // server can block the calling thread that long per stage, and these methods belong
            // off the main thread.
            conn.setConnectTimeout(20* 1000);
            conn.setReadTimeout(20 * 1000);
            conn.setRequestMethod("GET");
            // Automatic redirects are off so a 302 can be handled below; only one hop is followed,
            // and any other 3xx such as 301 falls into the non-200 branch, giving what=3 and
            // report code '104-301'.
            conn.setInstanceFollowRedirects(false);
            conn.connect();
            if(conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP){
                // A missing or relative Location makes new URL throw MalformedURLException, which
                // the catch turns into what=3 and report '105'.
                final String location = conn.getHeaderField("Location");
                IpUtil.showLog("302 跳转地址  = "+location);
                getUrl = new URL(location);
                conn.disconnect();
                conn = (HttpURLConnection) getUrl.openConnection();
                conn.setUseCaches(false);
                conn.setConnectTimeout(20* 1000);
                conn.setReadTimeout(20 * 1000);
                conn.setRequestMethod("GET");
                conn.setInstanceFollowRedirects(false);
                conn.connect();
            }
            int responseCode = conn.getResponseCode();
            IpUtil.showLog("httpGetRequest res code  = "+responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                StringBuffer sb = new StringBuffer();
                String line = null;
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"), 8192);
                // Lines are joined without separators; reading stops at end of stream or at the
                // first empty line, so only the text before a blank line is parsed.
                while (!TextUtils.isEmpty((line = reader.readLine()))) {
                    sb.append(line);
                }
                // The reader and connection are closed before parsing; the finally block
                // disconnects again on every path.
                reader.close();
                conn.disconnect();
                String data = sb.toString();
                IpUtil.showLog("服务器返回 data  = "+data);
                if(!TextUtils.isEmpty(data)){
                    JSONObject jsonObject = new JSONObject(data);
                    // optInt returns 0 when res_code is absent or not numeric, so such a body
                    // takes the success branch; getJSONObject then throws if data is missing or
                    // not an object, and the catch turns that into what=3.
                    int code = jsonObject.optInt("res_code");
                    if(code==0){
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        mMessage.obj = jsonData.toString();
                        // 11 signals a created order, with obj carrying the data object serialized
                        // back to a JSON string.
                        mMessage.what = 11;
                    }else{
                        // res_code 2 maps to what=2, the same value as an empty body, while every
                        // other nonzero code maps to what=3.
                        if(code==2) {
                            IpUtil.showLog("code  = " + code);
                            IpUtil.reportWeixinSdkApp((byte) 1, ordid, "101");
                            mMessage.what = 2;
                        }
                        else {
                            IpUtil.reportWeixinSdkApp((byte) 1, ordid, "102");
                            mMessage.what = 3;
                        }
                    }
                }else{
                    // An empty body, including one whose first line is blank, gets what=2 like
                    // res_code 2 but is reported as '103'.
                    IpUtil.reportWeixinSdkApp((byte) 1, ordid, "103");
                    IpUtil.showLog("data  = "+data);
                    mMessage.what = 2;
                }
            } else{
                // The HTTP status is appended to the report code, so a 500 response reports
                // '104-500'.
                IpUtil.reportWeixinSdkApp((byte) 1, ordid, "104-"+responseCode);
                IpUtil.showLog("responseCode  = "+responseCode);
                mMessage.what = 3;
            }

        } catch (Exception e) {
            IpUtil.reportWeixinSdkApp((byte) 1, ordid, "105");
            IpUtil.showLog("httpGetRequest exception = " + e.toString());
            mMessage.what = 3;
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Sent after the finally block so the connection is released first; the Handler processes
        // it on its own Looper's thread.
        mHandler.sendMessage(mMessage);
    }

    /**
     * 产品价格
     */
    public static void httpGetRequestProductList(String urlParameter, Handler mHandler) {
        HttpURLConnection conn = null;
        BufferedReader reader = null;
        String url = GET_ORDER_URL +urlParameter;
        // No order id is involved here, so every report uses category byte 5 with an empty id.
        Message msg = mHandler.obtainMessage();
        try {

            IpUtil.showLog("httpGetRequest url = "+url);
            URL url1 = new URL(url);
            conn = (HttpURLConnection) url1.openConnection();
            conn.setUseCaches(false);
            conn.setConnectTimeout(20* 1000);
            conn.setReadTimeout(20 * 1000);
            conn.setRequestMethod("GET");
            conn.setInstanceFollowRedirects(false);
            conn.connect();
            if(conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP){
                final String location = conn.getHeaderField("Location");
                IpUtil.showLog("302 跳转地址  = "+location);
                url1 = new URL(location);
                conn.disconnect();
                conn = (HttpURLConnection) url1.openConnection();
                conn.setUseCaches(false);
                conn.setConnectTimeout(20* 1000);
                conn.setReadTimeout(20 * 1000);
                conn.setRequestMethod("GET");
                conn.setInstanceFollowRedirects(false);
                conn.connect();
            }
            int responseCode = conn.getResponseCode();
            IpUtil.showLog("httpGetRequest res code  = "+responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                StringBuffer sb = new StringBuffer();
                String line = null;
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"), 8192);
                while (!TextUtils.isEmpty((line = reader.readLine()))) {
                    sb.append(line);
                }
                reader.close();
                conn.disconnect();
                String data = sb.toString();
                IpUtil.showLog("服务器返回 data  = "+data);
                if(!TextUtils.isEmpty(data)){
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.optInt("res_code");
                    if(code==0){
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        if(mHandler!=null){
                            msg.obj = jsonData.toString();
                            // 14 carries the product data JSON; every failure path, exceptions
                            // included, collapses to 141, so only the report codes 501 to 504 tell
                            // the causes apart.
                            msg.what = 14;
                        }
                    }else{
                        IpUtil.reportWeixinSdkApp((byte) 5, "", "501");
                        msg.what = 141;
                    }
                }else{
                    IpUtil.reportWeixinSdkApp((byte) 5, "", "502");
                    IpUtil.showLog("data  = "+data);
                    msg.what = 141;
                }
            } else{
                // Unlike the other three methods, this report code does not include the HTTP
                // status.
                IpUtil.reportWeixinSdkApp((byte) 5, "", "503");
                msg.what = 141;
            }

        } catch (Exception e) {
            IpUtil.reportWeixinSdkApp((byte) 5, "", "504");
            msg.what = 141;
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        mHandler.sendMessage(msg);
    }


    /**
     * 根据orderid 查询微信服务端是否已经下单
     */
    public static void httpGetRequestCheckOrdid(String ordid, String urlParameter, Handler mHandler) {
        HttpURLConnection conn = null;
        BufferedReader reader = null;
        String url = GET_ORDER_URL + urlParameter;
        Message mMessage  = mHandler.obtainMessage();
        try {
            IpUtil.showLog("httpGetRequest url = "+url);
            URL getUrl = new URL(url);
            conn = (HttpURLConnection) getUrl.openConnection();
            conn.setUseCaches(false);
            conn.setConnectTimeout(20* 1000);
            conn.setReadTimeout(20 * 1000);
            conn.setRequestMethod("GET");
            conn.setInstanceFollowRedirects(false);
            conn.connect();
            if(conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP){
                final String location = conn.getHeaderField("Location");
                IpUtil.showLog("302 跳转地址  = "+location);
                getUrl = new URL(location);
                conn.disconnect();
                conn = (HttpURLConnection) getUrl.openConnection();
                conn.setUseCaches(false);
                conn.setConnectTimeout(20* 1000);
                conn.setReadTimeout(20 * 1000);
                conn.setRequestMethod("GET");
                conn.setInstanceFollowRedirects(false);
                conn.connect();
            }
            int responseCode = conn.getResponseCode();
            IpUtil.showLog("httpGetRequest res code  = "+responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                StringBuffer sb = new StringBuffer();
                String line = null;
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"), 8192);
                while (!TextUtils.isEmpty((line = reader.readLine()))) {
                    sb.append(line);
                }
                reader.close();
                conn.disconnect();
                String data = sb.toString();
                IpUtil.showLog("服务器返回 data  = "+data);
                if(!TextUtils.isEmpty(data)){
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.optInt("res_code");
                    if(code==0){
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        //服务端返回成功，发给客户端
                        if (mHandler != null) {
                            mMessage.obj = jsonData.toString();
                            // 12 carries the data JSON for an order the server confirms; the
                            // failure values 2 and 3 match those of httpGetRequestGetOrdid, so a
                            // Handler shared by both needs its own context to know which request
                            // they answer.
                            mMessage.what = 12;
                        }

                    }else{
                        if(code==2) {
                            // Reports here use category byte 3 and codes 301 to 305, following the
                            // same pattern as the 10x codes of the order request.
                            IpUtil.reportWeixinSdkApp((byte) 3, ordid, "301");
                            IpUtil.showLog("code  = " + code);
                            mMessage.what = 2;
                        }
                        else {
                            IpUtil.reportWeixinSdkApp((byte) 3, ordid, "302");
                            mMessage.what = 3;
                        }
                    }
                }else{
                    IpUtil.reportWeixinSdkApp((byte) 3, ordid, "303");
                    IpUtil.showLog("data  = "+data);
                    mMessage.what = 2;
                }
            } else{
                IpUtil.reportWeixinSdkApp((byte) 3, ordid, "304-"+responseCode);
                IpUtil.showLog("responseCode  = "+responseCode);
                mMessage.what = 3;
            }

        } catch (Exception e) {
            IpUtil.reportWeixinSdkApp((byte) 3, ordid, "305");
            IpUtil.showLog("httpGetRequest exception = " + e.toString());
            mMessage.what = 3;
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        mHandler.sendMessage(mMessage);
    }



    /**
     * 根据orderid 重复微信加密签名
     */
    public static void httpGetRequestRepairOrdid(String ordid,String urlParameter, Handler mHandler) {
        HttpURLConnection conn = null;
        BufferedReader reader = null;
        String url = GET_ORDER_URL + urlParameter;
        Message mMessage = mHandler.obtainMessage();
        try {
            IpUtil.showLog("httpGetRequest url = "+url);
            URL getUrl = new URL(url);
            conn = (HttpURLConnection) getUrl.openConnection();
            conn.setUseCaches(false);
            conn.setConnectTimeout(20* 1000);
            conn.setReadTimeout(20 * 1000);
            conn.setRequestMethod("GET");
            conn.setInstanceFollowRedirects(false);
            conn.connect();
            if(conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP){
                final String location = conn.getHeaderField("Location");
                IpUtil.showLog("302 跳转地址  = "+location);
                getUrl = new URL(location);
                conn.disconnect();
                conn = (HttpURLConnection) getUrl.openConnection();
                conn.setUseCaches(false);
                conn.setConnectTimeout(20* 1000);
                conn.setReadTimeout(20 * 1000);
                conn.setRequestMethod("GET");
                conn.setInstanceFollowRedirects(false);
                conn.connect();
            }
            int responseCode = conn.getResponseCode();
            IpUtil.showLog("httpGetRequest res code  = "+responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                StringBuffer sb = new StringBuffer();
                String line = null;
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"), 8192);
                while (!TextUtils.isEmpty((line = reader.readLine()))) {
                    sb.append(line);
                }
                reader.close();
                conn.disconnect();
                String data = sb.toString();
                IpUtil.showLog("服务器返回 data  = "+data);
                if(!TextUtils.isEmpty(data)){
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.optInt("res_code");
                    if(code==0){
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        //服务端返回成功，发给客户端
                        if (mHandler != null) {
                            mMessage.obj = jsonData.toString();
                            // 13 carries the data JSON; every failure, whether res_code 2, another
                            // code, an empty body, a non-200 status or an exception, yields 21,
                            // and only the report codes 401 to 405 tell them apart.
                            mMessage.what = 13;
                        }
                    }else{
                        if(code==2) {
                            IpUtil.reportWeixinSdkApp((byte) 4, ordid, "401");
                            IpUtil.showLog("code  = " + code);
                            mMessage.what = 21;
                        }
                        else {
                            IpUtil.reportWeixinSdkApp((byte) 4, ordid, "402");
                            mMessage.what = 21;
                        }
                    }
                }else{
                    IpUtil.reportWeixinSdkApp((byte) 4, ordid, "403");
                    IpUtil.showLog("data  = "+data);
                    mMessage.what = 21;
                }
            } else{
                IpUtil.reportWeixinSdkApp((byte) 4, ordid, "404-"+responseCode);
                IpUtil.showLog("responseCode  = "+responseCode);
                mMessage.what = 21;
            }

        } catch (Exception e) {
            IpUtil.reportWeixinSdkApp((byte) 4, ordid, "405");
            IpUtil.showLog("httpGetRequest exception = " + e.toString());
            mMessage.what = 21;
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        mHandler.sendMessage(mMessage);
    }

}
