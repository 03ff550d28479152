// Stand-in for the game's native engine, which cannot be had here; it is not that engine.
package game.livezen.awkakao.stub;

import android.app.Dialog;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import game.livezen.awkakao.Native;
import game.livezen.awkakao.R;

/**
 * Like the engine's JNI side it calls Native's private static up-calls by reflection, one script line each:
 * the up-call's name, then its arguments separated by spaces ("OnCommand 25 1200 0", "OnCommandFloat
 * 0 1.5 2", "NGetGold"; a String argument is the rest of the line). For the player, "tap N" clicks
 * imageButtonN of the popup (1 cancel/close, 2 OK, 3 single OK, 4 help, 5 continue, 6 stop, 7 exit).
 * Empty lines and lines starting with # do nothing.
 */
public class NativeEngineStub {
    private static final int[] BUTTONS = { R.id.imageButton1, R.id.imageButton2, R.id.imageButton3, R.id.imageButton4,
            R.id.imageButton5, R.id.imageButton6, R.id.imageButton7 };

    /** Plays one line; returns what the up-call returned (the NGet* values), else null. */
    public static Object play(String line, Dialog popup) throws Exception {
        String[] w = line.trim().split("\\s+", 2);
        if (w[0].isEmpty() || w[0].startsWith("#"))
            return null;
        String rest = w.length > 1 ? w[1] : "";
        if (w[0].equals("tap")) {
            popup.findViewById(BUTTONS[Integer.parseInt(rest) - 1]).performClick();
            return null;
        }
        for (Method m : Native.class.getDeclaredMethods()) {
            Class<?>[] types = m.getParameterTypes();
            if (!m.getName().equals(w[0]) || !Modifier.isPrivate(m.getModifiers()))
                continue;
            String[] words = types.length == 1 && types[0] == String.class ? new String[] { rest }
                    : rest.isEmpty() ? new String[0] : rest.split("\\s+");
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++)
                args[i] = types[i] == int.class ? Integer.valueOf(words[i])
                        : types[i] == float.class ? (Object) Float.valueOf(words[i]) : words[i];
            m.setAccessible(true);
            return m.invoke(null, args);
        }
        throw new IllegalArgumentException("no up-call " + w[0]);
    }
}
