package answers;

/**
 * Provided by the app's module; no member of it is called yet.
 */
public class TokenCache {
}
