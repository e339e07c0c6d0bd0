/*
 * Declares, as Observables, a query by token and encrypted AES key, the user, and its cached copy.
 */
package com.cyrabex.qtsdk.core.repository;

import com.cyrabex.qtsdk.domain.repository.model.User;

import io.reactivex.Observable;

public interface UserRepository {
    Observable<Object> query(String token, String encryptedAesKey);

    Observable<User> getUser();

    Observable<User> getCachedUser();
}
