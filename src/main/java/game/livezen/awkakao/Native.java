/*
 * Static bridge that forwards callbacks to one registered EventListener. setListener stores the
 * listener in a single static field; each private static On method passes its arguments unchanged
 * to the matching interface method and does nothing while no listener is set. The three NGet
 * methods return the listener's value or -1. Being private, the forwarding methods are reachable
 * only from this class, through reflection or through JNI.
 */
package game.livezen.awkakao;

public class Native {

    /**
     * 리스너를 설정한다.
     * @param l 설정할 리스너
     */
    public static void setListener(EventListener l) {
        // Replaces any earlier listener; passing null makes every forwarding method a no-op and
        // the getters return -1.
        listener = l;
    }

    /**
     * 네이티브로부터 String 인자를 받을 때 호출된다.
     * @param str 네이티브가 보낸 String
     */
    private static void OnMessage(String str) {
        if (listener != null) {
            listener.OnMessage(str);
        }
    }

    private static void OnMessageInt(int v) {
        if (listener != null) {
            listener.OnMessageInt(v);
        }
    }

    /**
     * Volume values are forwarded unchecked; any range check is left to the listener.
     */
    private static void OnEffectVolume(int v) {
        if (listener != null) {
            listener.OnEffectVolume(v);
        }
    }
    
    private static void OnMusicVolume(int v) {
        if (listener != null) {
            listener.OnMusicVolume(v);
        }
    }
    
    private static void OnPreloadStageEffects(int stage) {
        if (listener != null) {
            listener.OnPreloadStageEffects(stage);
        }
    }
    
    private static void OnPreloadUIEffects(int n) {
        if (listener != null) {
            listener.OnPreloadUIEffects(n);
        }
    }
    
    private static void OnSound(int signal) {
    	if (listener != null) {
    		listener.OnSound(signal);
    	}
    }
    
    private static void OnReset(int signal) {
    	if (listener != null) {
    		listener.OnReset(signal);
    	}
    }
    
    private static void OnStopSound(int signal) {
    	if (listener != null) {
    		listener.OnStopSound(signal);
    	}
    }

    private static void OnResumeSound(int signal) {
    	if (listener != null) {
    		listener.OnResumeSound(signal);
    	}
    }
    
    private static void OnLoadingBGM(int signal) {
    	if (listener != null) {
    		listener.OnLoadingBGM(signal);
    	}
    }
    
    private static void OnEffect(int signal) {
    	if (listener != null) {
    		listener.OnEffect(signal);
    	}
    }
    
    /**
     * The two ints are passed in order, so signal arrives as the interface's title parameter and
     * index as msg.
     */
    private static void OnDialog(int signal, int index) {
    	if (listener != null) {
    		listener.OnDialog(signal, index);
    	}
    }

    private static void OnStopEffect(int signal){
    	if (listener != null) {
    		listener.OnStopEffect(signal);
    	}
    }

    private static void OnPauseEffect(int signal){
    	if (listener != null) {
    		listener.OnPauseEffect(signal);
    	}
    }
    
    private static void OnResumeEffect(int signal){
    	if (listener != null) {
    		listener.OnResumeEffect(signal);
    	}
    }
    
    private static void OnEffectLoop(int signal){
    	if (listener != null) {
    		listener.OnEffectLoop(signal);
    	}
    }
    
    private static void OnConfSound(int v) {
        if (listener != null) {
            listener.OnConfSound(v);
        }
    }
    
    private static void OnConfEffect(int v) {
        if (listener != null) {
            listener.OnConfEffect(v);
        }
    }

    /**
     * The command and both arguments are forwarded untouched in a single call.
     */
    private static void OnCommand(int command, int arg1, int arg2) {
    	if (listener != null) {
    		listener.OnCommand(command, arg1, arg2);
    	}
    }

    /**
     * Float arguments go through as floats, with no conversion to the int overload.
     */
    private static void OnCommandFloat(int command, float arg1, float arg2) {
    	if (listener != null) {
    		listener.OnCommandFloat(command, arg1, arg2);
    	}
    }
    
    /**
     * The string is forwarded as it arrives, including null.
     */
    private static void OnConfXML(String conf) {
    	if (listener != null) {
    		listener.OnConfXML(conf);
    	}
    }
    
    private static void OnRequestLoad(int request) {
    	if (listener != null) {
    		listener.OnRequestLoad(request);
    	}
    }
    
    private static void OnCallOF(int _diff, int _score) {
    	if (listener != null) {
    		listener.OnCallOF(_diff, _score);
    	}
    }
    
    private static void OnCafe(int request) {
    	if (listener != null) {
    		listener.OnCafe(request);
    	}
    }
    
    private static void OnConnectNetwork(int request) {
    	if (listener != null) {
    		listener.OnConnectNetwork(request);
    	}
    }
    
    /**
     * Returns -1 when no listener is set, so a caller cannot tell that case from a listener that
     * itself returns -1; NGetWing and NGetRuby follow the same rule.
     */
    private static int NGetGold() {
    	if (listener != null) {
    		return listener.NGetGold();
    	}
    	
    	return -1;
    }
    
    private static int NGetWing() {
    	if (listener != null) {
    		return listener.NGetWing();
    	}
    	
    	return -1;
    }
    
    private static int NGetRuby() {
    	if (listener != null) {
    		return listener.NGetRuby();
    	}
    	
    	return -1;
    }
    
    /**
     * Static initialization sets it to null before any method runs, and setListener is its only
     * writer.
     */
    private static EventListener listener = null;

    /**
     * 네이티브 이벤트를 핸들링할 리스너
     */
    public interface EventListener {
    	
        /**
         * 네이티브로부터 String 인자를 받을 때 호출된다.
         * @param str 네이티브가 보낸 String
         */
        void OnMessage(String str);
        
        void OnMessageInt(int v);
        
        void OnEffectVolume(int v);
        
        void OnMusicVolume(int v);
        
        void OnPreloadStageEffects(int stage);
        
        void OnPreloadUIEffects(int n);
        
        void OnSound(int signal);
        
        void OnReset(int signal);
        
        void OnStopSound(int signal);
        
        void OnResumeSound(int signal);
    	
        void OnLoadingBGM(int signal);
    	
        void OnEffect(int signal);
    	
        void OnStopEffect(int signal);
    	
        void OnPauseEffect(int signal);
    	
        void OnResumeEffect(int signal);
    	
        void OnEffectLoop(int signal);
    	
        void OnDialog(int title, int msg);
        
        void OnConfSound(int v);
        
        void OnConfEffect(int v);
        
        void OnCommand(int command, int arg1, int arg2);
        
        void OnCommandFloat(int command, float arg1, float arg2);
        
        void OnConfXML(String conf);
        
        void OnRequestLoad(int request);
        
        void OnCallOF(int _diff, int _score);
        
        void OnCafe(int request);
        
        void OnConnectNetwork(int request);
        
        /**
         * Values returned here pass straight back through Native's NGet methods, which substitute
         * -1 only when no listener is registered.
         */
        int NGetGold();
        
        int NGetWing();
        
        int NGetRuby();
    }
}
