package utils;

import java.util.List;

/**
 * Small checks on client data used by the screens.
 */
public class ClientUtils {

    public static boolean isNotEmpty(List<?> list) {
        return list != null && !list.isEmpty();
    }
}
