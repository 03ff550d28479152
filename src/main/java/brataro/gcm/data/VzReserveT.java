/*
 * Holds one reserve record with ids for reserve, task and member, a message text, a state and a
 * last-time string, each set through setters that return the same instance so calls can be
 * chained.
 */
package brataro.gcm.data;

public class VzReserveT {
	/**
	 * The three state values are 0, 1 and 2, and a new record starts at RESERVE_STATE_READY.
	 */
	public static final int RESERVE_STATE_READY = 0;
	public static final int RESERVE_STATE_SEND = 1;
	public static final int RESERVE_STATE_READ = 2;
	
	private int mReserveId;
	private int mTaskId;
	private String mMsg;
	private int mMemberId;
	private int mReserveState;
	private String mLastTime;
	
	public VzReserveT(){
		mReserveId = 0;
		mTaskId = 0;
		mMsg = "";
		mMemberId = 0;
		mReserveState = RESERVE_STATE_READY;
		mLastTime = "";
	}
	
	public VzReserveT setReserveId(int aReserveId){
		mReserveId = aReserveId;
		return this;
	}
	
	public int getReserveId(){
		return mReserveId;
	}
	
	public VzReserveT setTaskId(int aTaskId){
		mTaskId = aTaskId;
		return this;
	}
	
	public int getTaskId(){
		return mTaskId;
	}
	
	public VzReserveT setMsg(String aMsg){
		mMsg = aMsg;
		return this;
	}
	
	public String getMsg(){
		return mMsg;
	}
	
	public VzReserveT setMemberId(int aMemeberId){
		mMemberId = aMemeberId;
		return this;
	}
	
	public int getMemberId(){
		return mMemberId;
	}
	
	/**
	 * Any int is stored as given; nothing checks it against the three state constants.
	 */
	public VzReserveT setReserveState(int aState){
		mReserveState = aState;
		return this;
	}
	
	public int getReserveState(){
		return mReserveState;
	}
	
	/**
	 * The time is kept as plain text and is not parsed or checked for format.
	 */
	public VzReserveT setLastTime(String aLastTime){
		mLastTime = aLastTime;
		return this;
	}
	
	public String getLastTime(){
		return mLastTime;
	}
}
