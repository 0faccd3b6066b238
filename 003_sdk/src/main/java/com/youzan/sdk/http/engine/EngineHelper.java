/*
 * Declares an empty, package-private final class with no fields or methods.
 */
package com.youzan.sdk.http.engine;

final class EngineHelper {
}
