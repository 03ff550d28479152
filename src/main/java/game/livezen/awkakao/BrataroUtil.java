/*
 * Registers this device's push token with a remote HTTP server and fetches pending messages from
 * it. initBrataRo checks the GCM setup and either asks GCM for a registration id, which the
 * library then delivers to the service's onRegistered, or registers an id it already has.
 * registerBrataro and recvReserves build form fields, POST them through httpPost and parse the
 * JSON reply with Gson. The server host and port can be overridden by system properties.
 * gBrataroMemberId and gPhoneNumber are static state shared with the service and the popup
 * activity, and registerBrataro updates the member id when the reply parses.
 */
package game.livezen.awkakao;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import brataro.gcm.data.JsonResultRecvReserve;
import brataro.gcm.data.JsonResultRegister;

public final class BrataroUtil {

	/**
	 * The same sender id is passed to GCMRegistrar.register here and to the GCMIntentService
	 * constructor, so the two must stay equal.
	 */
	public static final String 	GCM_SENDER_ID 					= "YOUR_GCM_SENDER_ID"; 	// 아이카루스프로젝트
	
	public static final String BRATARO_SERVER_IP				= "203.0.113.10"; 
	public static final String BRATARO_SERVER_PORT				= "4001";
	
	/**
	 * "0" means no member id is known yet; PopupActivity reloads it from preferences while it
	 * still equals "0".
	 */
	public static String 		gBrataroMemberId 				= "0";
	/**
	 * "001" is a placeholder; PopupActivity replaces it with the MAC-derived string while it still
	 * equals "001".
	 */
	public static String 		gPhoneNumber 					= "001"; // 초기 전화번호 셋팅
	
	 public static void initBrataRo(Context aContext, String aPhone){
		 GCMRegistrar.checkDevice(aContext); // GCM 기기 유효성 확인
		 GCMRegistrar.checkManifest(aContext); // GCM 단말기 확인
		 final String regId = GCMRegistrar.getRegistrationId(aContext); // GCM 리스트 전달받음
		 // An empty id means this device has no GCM registration yet.
		 if (regId.equals("")) {
		   // 비어있으면 다시 GCM 아이디값 전달요구!
		   GCMRegistrar.register(aContext, GCM_SENDER_ID);
		 } else {
		   Log.v("GCM", "Already registered");
		   // os_type "2" matches the Korean choice in onRegistered, and recv_on is always 1 here.
		   registerBrataro(regId, aPhone, 1, "2"); // 한국어
		 }
	 }
	 
	 public static String registerBrataro(String aRegiId, String aPhone, int aRecvOn, String aOSType){
		 List<NameValuePair> lNameValuePairs;
		 lNameValuePairs = new ArrayList<NameValuePair>(1);
		 lNameValuePairs.add(new BasicNameValuePair("token", aRegiId));
		 lNameValuePairs.add(new BasicNameValuePair("phone", aPhone));
		 lNameValuePairs.add(new BasicNameValuePair("os_type", aOSType));
		 lNameValuePairs.add(new BasicNameValuePair("recv_on", String.valueOf(aRecvOn)));
		 String lResult = httpPost(  String.format("http://%s:%s/Register", 
												   System.getProperty("brataro.server.ip", BRATARO_SERVER_IP), System.getProperty("brataro.server.port", BRATARO_SERVER_PORT)), 
												   lNameValuePairs);

		 // On a failed POST lResult is "" and Gson returns null, so getMemberId throws; the catch
		 // swallows it and the member id keeps its old value. The raw text is returned either way.
		 try {
			JsonResultRegister lResultRegister = new Gson().fromJson(lResult, JsonResultRegister.class);
			gBrataroMemberId = String.valueOf(lResultRegister.getMemberId());
			
		} catch(Exception e) {
		}
		 
		 return lResult;
	 }
	 
	 public static String recvReserves(String aMemberId, String aPhone){
		 List<NameValuePair> lNameValuePairs;
		 lNameValuePairs = new ArrayList<NameValuePair>(1);
		 lNameValuePairs.add(new BasicNameValuePair("member_id", aMemberId));
		 lNameValuePairs.add(new BasicNameValuePair("phone", aPhone));
		 String lResult = httpPost(  String.format("http://%s:%s/RecvReserve", 
												   System.getProperty("brataro.server.ip", BRATARO_SERVER_IP), System.getProperty("brataro.server.port", BRATARO_SERVER_PORT)), 
										   		   lNameValuePairs);
		 
		 Log.e("PushMSG", lResult);
		 String lMsg = "";
		 try {
			JsonResultRecvReserve lResultRecvReserve = new Gson().fromJson(lResult, JsonResultRecvReserve.class);
			// Only the first reserve's msg is used; an empty list or any parse failure leaves "".
			if(lResultRecvReserve.getReserves().size() > 0){
				lMsg = lResultRecvReserve.getReserves().get(0).getMsg();
			}
		} catch (Exception e) {
		}
		
		return lMsg;
	 }
	 
	 public static String httpPost(String aUrl, List<NameValuePair> aNameValuePairs) {
	 	HttpClient lHttpClient = new DefaultHttpClient();
	 	// Turns off Expect: 100-continue, so the form body is sent without waiting for an interim
	 	// reply.
	 	lHttpClient.getParams().setParameter("http.protocol.expect-continue", false);

	 	// 타임아웃 설정
	 	lHttpClient.getParams().setParameter("http.connection.timeout", 5000);
	 	// Both the connect and read timeouts are 5000 ms; a timeout raises IOException, so the
	 	// caller gets "".
	 	lHttpClient.getParams().setParameter("http.socket.timeout", 5000);

	 	HttpPost lPost = new HttpPost(aUrl);
	 	String lResult = "";
	 	try {
	 		lPost.setEntity(new UrlEncodedFormEntity(aNameValuePairs));
	 		HttpResponse lResponse = lHttpClient.execute(lPost);

	 		BufferedReader lReadder = new BufferedReader(
                                        new InputStreamReader(lResponse.getEntity().getContent(), "UTF-8"));
	 		// Lines are joined without separators, so a reply of "{" and "}" on two lines becomes
	 		// "{}", which is still valid JSON.
	 		while(true)
	 		{
	 			final String lLine = lReadder.readLine();
	 			if(lLine != null)
	 			{
	 				lResult += lLine;
	 			}else{
	 				break;
	 			}
	 		}
	 	} catch (IOException e) {
	 		e.printStackTrace();
	 		lResult = ""; // 실패: 받다 만 글은 답이 아니다
	 	} finally {
	 		// A new client is made per call, and its connections are released on success and on
	 		// failure.
	 		lHttpClient.getConnectionManager().shutdown(); // 연결 닫기
	 	}
	 	return lResult;
	 }
}
