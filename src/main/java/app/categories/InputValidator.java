package app.categories;

/**
 * The password check StreamUpdateActivity calls under this name; the callers ignore the result.
 * It is ContentLoader.isPasswordValid.
 */
public class InputValidator {

    public static boolean isPasswordValid(String password) {
        return ContentLoader.isPasswordValid(password);
    }
}
