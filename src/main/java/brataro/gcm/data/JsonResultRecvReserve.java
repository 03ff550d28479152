/*
 * Holds a result code, a description and a list of VzReserveT records, with each setter returning
 * the same instance so calls can be chained; the constructor starts at code 0, an empty
 * description and an empty list.
 */
package brataro.gcm.data;

import java.util.ArrayList;

public class JsonResultRecvReserve {
	private int mResultCode;
	private String mResultDesc;
	private ArrayList<VzReserveT> mReserves;
	
	public JsonResultRecvReserve(){
		mResultCode = 0;
		mResultDesc = "";
		mReserves = new ArrayList<VzReserveT>();
	}	
	
	public JsonResultRecvReserve setResultCode(int aResultCode){
		mResultCode = aResultCode;
		return this;
	}
	
	public int getResultCode(){
		return mResultCode;
	}
	
	public JsonResultRecvReserve setResultDesc(String aResultDesc){
		mResultDesc = aResultDesc;
		return this;
	}
	
	public String getResultDesc(){
		return mResultDesc;
	}
	
	public JsonResultRecvReserve setReserves(ArrayList<VzReserveT> aReserves){
		// Keeps the caller's list reference rather than a copy, so later changes through either
		// reference are shared, and null is accepted as is.
		mReserves = aReserves;
		
		return this;
	}
	
	public ArrayList<VzReserveT> getReserves(){
		return mReserves;
	}
}
