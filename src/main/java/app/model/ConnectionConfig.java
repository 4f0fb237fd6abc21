package app.model;

import java.util.Date;

/**
 * This class represents the connection configuration parameters.
 * It does host an endpoint and credentials information.
 */
public class ConnectionConfig {

    /**
     * The endpoint of the connection
     */
    public String endpoint;

    /**
     * The login name of the user
     */
    public String userName;

    /**
     * The password of the user
     */
    public String password;

    /**
     * The token of the connection
     */
    public String token;

    /**
     * The number of retries of the connection
     */
    public int retryCount;

    /**
     * The timeout of the connection
     */
    public int timeout;


    /**
     * This is the main constructor of this class
     *
     * @param user       the name of the user
     * @param secret     the password of the user
     * @param token      the token of the connection
     * @param retries    the number of retries of the connection
     * @param timeout    the timeout of the connection
     * @param endpoint   the endpoint of the connection
     */
    public ConnectionConfig(long identifier, String address, String user,
                            String secret, String type, Date protocol,
                            String key, String token, int retries, int timeout,
                            String endpoint) {

        // Initialise the connection configurations
        this.userName = user;
        // Only the user, secret, token, retries, timeout and endpoint arguments are kept.
        // Identifier, address, type, protocol and key are accepted but not stored.
        this.password = secret;
        this.token = token;
        this.retryCount = retries;
        // Neither retries nor timeout is range-checked, and the unit of timeout is not defined in
        // this class.
        this.timeout = timeout;
        this.endpoint = endpoint;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getToken() {
        return token;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
