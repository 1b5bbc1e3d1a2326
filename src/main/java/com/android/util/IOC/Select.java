package com.android.util.IOC;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 根据当前背景的状态设置对应状态的背景
 * 
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.FIELD })
public @interface Select {
	/**
	 * 被选中时的背景
	 * 
	 * @return
	 */
	String selected();

	/**
	 * 未选中的背景
	 * 
	 * @return
	 */
	String noSelected() default "";
}
