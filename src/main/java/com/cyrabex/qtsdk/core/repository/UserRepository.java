package com.cyrabex.qtsdk.core.repository;

import com.cyrabex.qtsdk.domain.repository.model.User;

import io.reactivex.Observable;

public interface UserRepository {
    Observable<Object> query(String appId, String appSecret);

    Observable<User> getUser();

    Observable<User> getCachedUser();
}
