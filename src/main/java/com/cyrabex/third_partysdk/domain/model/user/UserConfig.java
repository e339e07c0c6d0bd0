/*
 * Declares an empty final user config type that holds no state.
 */
package com.cyrabex.third_partysdk.domain.model.user;

public final class UserConfig {
}
