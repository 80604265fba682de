// Stand-in for the xUtils 2 @ContentView annotation: the layout ViewUtils.inject(Activity) sets; written from this app's calls.
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Layout resource of an activity, set by {@link com.lidroid.xutils.ViewUtils#inject(android.app.Activity)}. */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ContentView {
    int value();
}
