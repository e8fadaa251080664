/*
 * Fetches JSON over HTTP GET and converts JSON text to and from Gson-typed lists, string maps and
 * keyed wrappers. getJsonString returns array text even when the body is a single object, so its
 * result suits getList or getListofGson, which expect an array. Every method is static and builds
 * its own parser or Gson per call, so no state is shared between calls.
 */
package tw.gov.prilerix.fortzeelandia.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParserUtil {
    public static String getJsonString(String strUrl)
            throws Exception {
        // Milliseconds, used for both the connect and the read timeout, so about 8.3 minutes each.
        final int _Timeout = 500000;

        HttpParams connPre = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(connPre, _Timeout);
        HttpConnectionParams.setSoTimeout(connPre, _Timeout);
        String result = null;
        DefaultHttpClient client = null;
        Log.i("Fortzeelandia", strUrl);
        try {
            client = new DefaultHttpClient();
            client.setParams(connPre);
            // A '?' at index 0 does not count as a query start. Each value is decoded and then
            // encoded, so text that is already escaped is not escaped twice: q=a%20b and q=a b
            // both become q=a+b. Pieces without '=', or with '=' as their first character, are
            // copied unchanged.
            if (strUrl.indexOf('?') > 0) {
                // Re-encode every query parameter value separately
                String base = strUrl.substring(0, strUrl.indexOf('?'));
                String[] queryParams = strUrl.substring(strUrl.indexOf('?') + 1).split("\\&");
                String encodedUrl = base + "?";
                for (int i = 0; i < queryParams.length; i++) {
                    if (i != 0) {
                        encodedUrl = encodedUrl + "&";
                    }
                    if (queryParams[i].indexOf('=') > 0) {
                        encodedUrl = encodedUrl + queryParams[i].substring(0, queryParams[i].indexOf('=')) + "="
                                + URLEncoder.encode(URLDecoder.decode(queryParams[i].substring(queryParams[i].indexOf('=') + 1)));
                    } else {
                        encodedUrl = encodedUrl + queryParams[i];
                    }
                }
                strUrl = encodedUrl;
            }
            HttpResponse response = client.execute(new HttpGet(strUrl));

            result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            JsonElement json = new JsonParser().parse(result);
            // A lone object is wrapped so callers always get array text, e.g. {"id":1} becomes
            // [{"id":1}]. A body that is not valid JSON makes the parser throw to the caller.
            if (json.isJsonObject()) {
                result = "[" + result + "]";
            } else if (json.isJsonArray()) {
            }
        } catch (Exception e) {
            throw e;
        } finally {
            // Runs after both success and failure, so the client's connections are shut down
            // either way.
            client.getConnectionManager().closeExpiredConnections();
            client.getConnectionManager().shutdown();
        }
        return result;
    }
    /**
     * Deserializes into the given type with Gson. On any parse error it logs and returns null
     * instead of throwing.
     */
    public static <T>List<T> getListofGson(String json,Type objType){
    	 List<T> list=null;
    	try {
    		Gson gson = new Gson();
    		list= gson.fromJson(json, objType);
		} catch (Exception e) {
			Log.e("Fortzeelandia", e.getMessage(), e);
		}
    
		return list;
        
    }
    
    /**
     * Wraps the list as the only entry of a map, e.g. key items with list [1,2] gives
     * {"items":[1,2]}.
     */
    public static <T>  String listToJson(String key,List<T> list){
    	Gson  gson= new Gson();
    	 Map<String, List<T>> repos = new HashMap<String, List<T>>();
    	    repos.put(key, list);
    	String json= gson.toJson(repos);
    			
    	return json;
    }
    
    
    /**
     * Converts each array element with getMap. If the text is not an array the list stays empty,
     * and a failure part way through keeps the elements already added.
     */
    public static ArrayList<HashMap<String,String>> getList(String json){
    	
    	ArrayList<HashMap<String,String>> list=new ArrayList<HashMap<String,String>>();
    	try {
			JSONArray jr=new JSONArray(json);
			list=new ArrayList<HashMap<String,String>>();
			for(int i=0;i<jr.length();i++){
				list.add(getMap(jr.getJSONObject(i).toString()));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	
    	return list;
    }
    
    public static HashMap<String,String> getMap(String json){
    	JSONObject jobj;
    	HashMap<String,String> map=null;
		try {
			jobj = new JSONObject(json);
			Iterator<String> it= jobj.keys();
			map=new HashMap<String,String>();
			while(it.hasNext()){
				String key=it.next();
				// Every value is stored in its string form, so nested objects and arrays become
				// JSON text. JSON null, and also the literal string null, become an empty string.
				String value =jobj.get(key)+"";
				if ("null".equals(value))value="";
				map.put(key,value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
    }
    
    /**
     * Flattens like getMap but keeps JSON null as the text null, and still stores every value as a
     * String.
     */
    public static HashMap<String,Object> getObject(String json){
    	JSONObject jobj;
    	HashMap<String,Object> map=null;
		try {
			jobj = new JSONObject(json);
			Iterator<String> it= jobj.keys();
			map=new HashMap<String,Object>();
			while(it.hasNext()){
				String key=it.next();
				map.put(key,jobj.get(key)+"");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
    }
    
    /**
     * Unlike getListofGson, parse errors propagate to the caller instead of yielding null.
     */
    public static List<?> jsonToList(String json,Type objType){
    	
    	List<?> list= new Gson().fromJson(json, objType);
    	return list;
    }
}
