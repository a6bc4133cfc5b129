/*
 * Dagger scope annotation kept at runtime, which ViewComponent is declared with.
 */
package pt.iol.maisfutebol.android.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface PerView {
}
