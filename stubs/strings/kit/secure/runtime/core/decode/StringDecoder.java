// Stand-in for the outside string-hiding library's decoder, which can't be had: it hands back the
// text that it is given, so the hidden strings stay as they are written.
package strings.kit.secure.runtime.core.decode;

public class StringDecoder {
    public static String decrypt(String text, String key) {
        return text;
    }
}
