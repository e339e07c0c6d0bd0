/*
 * Declares a singleton-scoped component built from ApplicationModule whose only entry point fills
 * the injectable fields of a QFApi.
 */
package com.cyrabex.third_partysdk.app.core.di.components;

import com.cyrabex.third_partysdk.QFApi;
import com.cyrabex.third_partysdk.app.core.di.modules.ApplicationModule;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {ApplicationModule.class})
public interface ApplicationComponent {

    void inject(QFApi qfApi);

}
