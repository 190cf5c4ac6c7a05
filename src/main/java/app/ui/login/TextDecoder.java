/*
 * Identity decoder: decode returns its argument unchanged, null included, with no state.
 */
package app.ui.login;

/** Hands back the text that it is given: the hidden strings stay as they are written. */
public class TextDecoder {
    public static String decode(String text) {
        return text;
    }
}
