/*
 * Sends requests to the app's server through one shared OkHttp client. The two posts build a JSON
 * string from their arguments, encrypt it with DecryptionAESUtil and send it as the single form
 * field "data"; the activity list is fetched with a plain GET. Each call is synchronous and
 * returns the response body as a string, or null when any step throws, so callers must run these
 * methods off the main thread and check for null.
 */
package tw.gov.prilerix.fortzeelandia.util;

import android.util.Log;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ApiHelper {

    /**
     * Shared by all three methods, so OkHttp pools connections and threads across calls.
     */
    static OkHttpClient client = new OkHttpClient();


    /**
     * 活動報名
     */
    public static String sendReg(String guid ,String name,String email ,String phone, String actType, String actId) {

        //未加密的字串
        String tmepStr = "{\"guid\":" + JSONObject.quote(guid) + ",\"name\":" + JSONObject.quote(name) + ",\"email\":" + JSONObject.quote(email) + ",\"phone\":" + JSONObject.quote(phone) + ",\"actType\":" + JSONObject.quote(actType) + ",\"actId\":" + JSONObject.quote(actId) + "}";
        //只記錄活動，不記錄個人資料
        Log.i("temp", "temp:" + actType + "," + actId);
        // JSONObject.quote escapes quotes and control characters and turns null into an empty
        // quoted string, so the JSON built above stays well formed for any argument.
        try {
            //加密
            String params = DecryptionAESUtil.encrypt(tmepStr);
            Log.i("params", "params:" + params);

            RequestBody formBody = new FormBody.Builder()
                    .add("data", params)
                    .build();

            Request request = new Request.Builder()
                    .url(CommonUtil.API + "tainan/anping/activity/reg")
                    .post(formBody)
                    .build();

            // execute blocks until the server answers; a non-2xx status raises no exception, so
            // its body comes back like a success.
            Response response = client.newCall(request).execute();
            // string() reads the whole body into memory and closes it.
            String message = response.body().string();
            Log.i("sendReg response", "sendReg response" + message);

            return message;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when a step above throws; the exception is just printed.
        return null;
    }

    /**
     * 送出活動同意
     */
    public static String sendAgree(String value, String actType, String actId) {

        //未加密的字串
        String tmepStr = "{\"value\":" + JSONObject.quote(value) + ",\"actType\":" + JSONObject.quote(actType) + ",\"actId\":" + JSONObject.quote(actId) + "}";
        Log.i("temp", "temp:" + tmepStr);
        try {
            //加密
            String params = DecryptionAESUtil.encrypt(tmepStr);
            Log.i("params", "params:" + params);

            RequestBody formBody = new FormBody.Builder()
                    .add("data", params)
                    .build();

            Request request = new Request.Builder()
                    .url(CommonUtil.API + "tainan/anping/activity/agree")
                    .post(formBody)
                    .build();

            Response response = client.newCall(request).execute();
            String message = response.body().string();
            Log.i("sendAgree", "sendAgree response" + message);

            return message;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * A GET with no parameters; on failure it returns null, like the two posts.
     */
    public static String sendActivity() {
        Request request = new Request.Builder()
                .url(CommonUtil.API + "tainan/anping/activity")
                .build();

        try {
            return client.newCall(request).execute().body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


}
