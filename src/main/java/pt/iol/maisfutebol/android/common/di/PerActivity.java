/*
 * Declares a runtime-retained Dagger scope annotation, built the same way as PerView.
 */
package pt.iol.maisfutebol.android.common.di;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface PerActivity {}
