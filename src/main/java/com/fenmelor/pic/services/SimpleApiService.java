/*
 * Inherits all request and parsing behaviour unchanged, with the default base URL.
 */
package com.fenmelor.pic.services;

public class SimpleApiService extends BaseApiService {
}
