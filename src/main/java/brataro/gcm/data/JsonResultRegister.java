/*
 * Holds a result code, a description and a member id, each with a setter that returns the same
 * instance for chaining; the constructor starts every field at 0 or an empty string, so getters
 * return these until set.
 */
package brataro.gcm.data;

public class JsonResultRegister {
	private int mResultCode;
	private String mResultDesc;
	private int mMemberId;
	
	public JsonResultRegister(){
		mResultCode = 0;
		mResultDesc = "";
		mMemberId = 0;
	}
	
	public JsonResultRegister setResultCode(int aResultCode){
		mResultCode = aResultCode;
		return this;
	}
	
	public int getResultCode(){
		return mResultCode;
	}
	
	public JsonResultRegister setResultDesc(String aResultDesc){
		mResultDesc = aResultDesc;
		return this;
	}
	
	public String getResultDesc(){
		return mResultDesc;
	}
	
	public JsonResultRegister setMemberId(int aMemberId){
		mMemberId = aMemberId;
		return this;
	}
	
	public int getMemberId(){
		return mMemberId;
	}
}
