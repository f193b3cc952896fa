// Stand-in for the Weex engine's WXComponentProp annotation (com.taobao.weex, not served by any
// registry): names the page property that a component setter takes.
package com.taobao.weex.ui.component;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface WXComponentProp {
    String a();
}
