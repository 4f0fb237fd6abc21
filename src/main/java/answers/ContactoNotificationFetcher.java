package answers;

/**
 * Provided by the app's module and held by MyApp; no member of it is called yet.
 */
public class ContactoNotificationFetcher {
}
